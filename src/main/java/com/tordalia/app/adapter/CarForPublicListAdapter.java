/*
 * Lists public vehicles in the path-like list. The inflater fills each row's owner, plate, phone,
 * service description and a distance label, and loads the brand logo from a remote path. It also
 * turns an all-digit phone text into a link that opens the dialer. Colours and the click listener
 * are built once in the inflater's constructor and shared by every row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleListBean;

/**
 * 公开车辆列表适配器
 */
public class CarForPublicListAdapter extends AbstractPathLikeListAdapter<VehicleListBean.Vehicle> {

    public CarForPublicListAdapter(Context context, int ownerId) {
        super(context, ownerId, R.layout.public_car_list_item);
    }

    @Override
    ItemInflater initItemInflater(Context context) {

        return new CarForPublicListItemInflater(context);
    }

    /**
     * 记录列表项用到的所有数据
     */
    public static class CarListItem extends ListItem {
        public TextView descView;
        public TextView ownerView;
        public TextView phoneView;
        public TextView lpnoView;
        public ImageView brandView;
    }

    /**
     * 列表项初始化和填充器
     */
    public static class CarForPublicListItemInflater extends ItemInflater {

        /**
         * Link and normal colours are resolved once here, so changePhoneView only sets stored
         * values.
         */
        public CarForPublicListItemInflater(Context context) {
            mContext = context;
            // 初始化颜色
            linkColor = context.getResources().getColor(R.color.text_link);
            normalColor = context.getResources().getColor(R.color.black);

            callPhonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the tapped view at click time, so one listener
                    // serves every row.
                    String number = ((TextView) v).getText().toString();
                    Uri uri = Uri.parse("tel:" + number);
                    // 构造拨号意图并启动
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    v.getContext().startActivity(it);
                }
            };
        }

        private int linkColor;

        private int normalColor;
        // 上下文
        private Context mContext;

        private View.OnClickListener callPhonClickListener;

        @Override
        ListItem initViewHolder(View view) {
            CarListItem h = new CarListItem();
            h.ownerView = (TextView) findChildView(view, R.id.owner_content);

            h.brandView = (ImageView) findChildView(view, R.id.img_brand);
            h.phoneView = (TextView) findChildView(view, R.id.phone_content);
            h.descView = (TextView) findChildView(view, R.id.desc);
            h.lpnoView = (TextView) findChildView(view, R.id.lpno_content);

            return h;
        }


        @Override
        void fillData(int position, Object obj, ListItem holder1) {
            VehicleListBean.Vehicle item = (VehicleListBean.Vehicle) obj;
            CarListItem holder = (CarListItem) holder1;
            holder.iconView.setImageResource(R.drawable.cxz_location_icon_overt_vehicles);

            holder.ownerView.setText(item.ownerName);
            holder.lpnoView.setText(item.licensePlateNo);
            holder.phoneView.setText(item.mobilePhone);
            holder.descView.setText(item.serviceTypeDesc);
            // The cast drops the fraction: 999.9 becomes 999 and shows as "999m".
            holder.markView.setText(getDistanceRepresentation((int) item.distance));

            // Must run after the setText above, because it decides from the text now in the view.
            changePhoneView(holder.phoneView);
            displayRemoteImage(item.logoPath, holder.brandView);
        }

        /**
         * 如果是数字，变成超链接形式
         */
        protected void changePhoneView(TextView v) {
            String s = v.getText().toString();
            // The whole text must be digits, so an empty text or one with a plus sign, spaces or
            // dashes stays plain. Setting a null listener clears any listener left by an earlier
            // fill of the same view.
            if (s.matches("\\d+")) {
                v.setTextColor(linkColor);
                v.setOnClickListener(callPhonClickListener);
            } else {
                v.setTextColor(normalColor);
                v.setOnClickListener(null);
            }
        }

        /**
         * Below 1000 the value is shown in metres as a whole number. From 1000 up to 99999 it is
         * divided by 1000 and formatted with NUM_FORMAT, and from 100000 on INT_FORMAT is used
         * instead. For example, 850 gives "850m" and 12345 gives 12.345 through NUM_FORMAT plus
         * "km"; negative values take the metre branch.
         */
        protected static String getDistanceRepresentation(int d) {
            String re;
            if (d < 1000) {
                re = d + "m";
            } else if (d < 100000) {
                re = NUM_FORMAT.format(d * 1.0 / 1000) + "km";
            } else {
                re = INT_FORMAT.format(d * 1.0 / 1000) + "km";
            }

            return re;
        }
    }

}
