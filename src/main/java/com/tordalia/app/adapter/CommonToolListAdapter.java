package com.tordalia.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.DynamicDisplayColumnBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Adapter for the home "common tool" entries. Background, icon, title, note and badge all come
 * from each ColumnDataBean.
 */
public class CommonToolListAdapter extends BaseAdapter{
	private Context mContext;
	private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> datas;
	private LayoutInflater inflater;
    private DisplayImageOptions mSectionOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();

	public CommonToolListAdapter(Context mContext, List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> datas) {
		this.mContext = mContext;
		this.datas = datas;
		inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called and the unchecked get below is
		// not reached.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View contentView = null;
		if (convertView == null) {
			// Inflating against the parent without attaching applies the row's layout params and
			// still returns the view detached, as AdapterView requires.
			contentView = inflater.inflate(R.layout.item_home_common_tool, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) contentView.findViewById(R.id.img_common_tool);
			holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_common_tool_title);
			holder.tvMessage = (TextView) contentView.findViewById(R.id.tv_common_tool_message);
			holder.im_message_count = (TextView) contentView.findViewById(R.id.im_message_count);
			holder.background_rl = (RelativeLayout) contentView.findViewById(R.id.background_rl);
			holder.title_rl = (RelativeLayout) contentView.findViewById(R.id.rl_title);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			contentView = convertView;
		}

		DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean model = datas.get(position);
		if (model != null) {
			// backgroundId and drawableId are used directly as resource ids.
			holder.background_rl.setBackgroundResource(model.backgroundId);
			holder.img.setImageResource(model.drawableId);
			holder.tvTitle.setText(model.name);
			holder.tvMessage.setText(model.note);

			// note must be non-null. An empty note hides the message line and centres the title.
			if (model.note.length() <= 0 && "".equals(model.note)) {
				holder.tvMessage.setVisibility(View.GONE);
				holder.title_rl.setGravity(Gravity.CENTER);
			}

			// pictureUrl carries the unread message count here
			if(!model.pictureUrl.equals("")){
				holder.im_message_count.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(model.pictureUrl)) {
					// Two or more characters use the rectangle badge, and anything over 99 is
					// capped: "150" shows "99+", "42" shows "42". A single character uses the
					// circle badge. Integer.parseInt throws NumberFormatException if a value of
					// two or more characters is not an integer.
					if (model.pictureUrl.length() >= 2) {
						if (Integer.parseInt(model.pictureUrl) > 99) {
							holder.im_message_count.setText("99+");
						} else {
							holder.im_message_count.setText(model.pictureUrl);
						}
						holder.im_message_count.setBackgroundResource(com.tordalia.network.R.drawable.bg_message_retangle_type);
					} else  {
						holder.im_message_count.setBackgroundResource(com.tordalia.network.R.drawable.bg_message_circle_type);
						holder.im_message_count.setText(model.pictureUrl);
					}
				}
			}else{
				holder.im_message_count.setVisibility(View.GONE);
			}
		}
		return contentView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvMessage;
		TextView im_message_count;
		RelativeLayout background_rl;
		RelativeLayout title_rl;
	}
}
