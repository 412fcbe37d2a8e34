/*
 * Binds a list of violation records to pay-order rows showing time, code, reason, points, fine,
 * service fee, a checkbox and an optional struck-through original fee. The adapter only reads the
 * list and beans passed to its constructor. Selection state comes from each record's canSelect and
 * isSelect fields. A tap on a row's deal area is passed out through onCheckListener with the bound
 * record. The checkbox changes only when getView runs again, so it shows isSelect as it stands at
 * that moment.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean.DetailBean;
import com.tordalia.app.ui.widget.ObliqueLineTextView;

import java.text.DecimalFormat;
import java.util.List;

public class TrafficOrderPayAdapter extends BaseAdapter {
    private Context mContext;
    private List<DetailBean.ViolationsBean> datas;
    private DetailBean detailBean;
    private LayoutInflater inflater;
    private onCheckListener listener;
    /**
     * One instance of each span is shared by every row and by all three amount texts; each builder
     * attaches these same objects rather than new ones.
     */
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
    AbsoluteSizeSpan normalSizeSpan = new AbsoluteSizeSpan(14, true);
    /**
     * The "#0.00" pattern gives at least one integer digit and exactly two decimals, so "5"
     * formats as "5.00" and "12.5" as "12.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    static class ViewHolder {
        TextView tvTime;
        CheckBox cbDeal;
        TextView tvCode;
        TextView tvDetail;
        TextView tvScore;
        TextView tvMoney;
        RelativeLayout rlDeal;
        TextView tvServiceMoney;
        ImageView imgBreak;
        ObliqueLineTextView obliqueLineView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TrafficOrderPayAdapter(Context mContext, List<DetailBean.ViolationsBean> forNow,
                                  DetailBean detailBean) {
        this.mContext = mContext;
        this.datas = forNow;
        this.detailBean = detailBean;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnCheckListener(onCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView or getItem on it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params. The holder stored in the tag means findViewById runs only once per inflated
            // row.
            convertView = inflater.inflate(R.layout.item_traffic_order_pay, parent, false);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_time);
            holder.cbDeal = (CheckBox) convertView.findViewById(R.id.cb_traffic_order_pay_deal);
            holder.rlDeal = (RelativeLayout) convertView.findViewById(R.id.rl_traffic_order_pay_deal);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_code);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_detail);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_score);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_money);
            holder.tvServiceMoney = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay_service_money);
            holder.imgBreak = (ImageView) convertView.findViewById(R.id.tv_traffic_order_pay_break);
            holder.obliqueLineView = (ObliqueLineTextView) convertView.findViewById(R.id.olv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DetailBean.ViolationsBean data = datas.get(position);
        // For a null record the view is returned without rebinding, so a recycled row keeps
        // whatever it showed before.
        if (data != null) {
            holder.tvTime.setText(data.time == null ? "" : data.time);//时间
            holder.tvCode.setText(data.code == null ? "" : data.code);//扣分事由
            holder.tvDetail.setText(data.reason == null ? "" : data.reason);//扣分原因
            // The text is the Points label followed by the point value, or "0" when it is null.
            // Characters 0–1 get 14dp. From index 2 to the end the text is red and 16dp, so a
            // point of "3" shows the label small and "3" large and red.
            SpannableStringBuilder scoreBuilder = new SpannableStringBuilder(mContext.getString(R.string.Points) + (data.point == null ? "0" : data.point));
            scoreBuilder.setSpan(redColorSpan, 2, scoreBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            scoreBuilder.setSpan(normalSizeSpan, 0, 2,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            scoreBuilder.setSpan(absoluteSizeSpan, 2, scoreBuilder.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvScore.setText(scoreBuilder);
            // The fine is parsed with Double.valueOf and then formatted, so "50" shows as "50.00"
            // and null shows as "0.00". A non-numeric fine throws NumberFormatException out of
            // getView.
            SpannableStringBuilder moneyBuilder = new SpannableStringBuilder(mContext.getString(R.string.fine) + (data.fine == null ? "0.00" : df.format(Double.valueOf(data.fine))));
            moneyBuilder.setSpan(redColorSpan, 2, moneyBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            moneyBuilder.setSpan(normalSizeSpan, 0, 2,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            moneyBuilder.setSpan(absoluteSizeSpan, 2, moneyBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvMoney.setText(moneyBuilder);
            // A new listener is set on each bind and replaces the one from the row's earlier
            // position, so a recycled row reports the record it now shows. The adapter's listener
            // is read at click time, so it can be set after binding.
            holder.rlDeal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.checkListener(data);
                }
            });

            // Both states are set explicitly because views are recycled. The box is checked only
            // when canSelect is 1 and isSelect is true.
            if (data.canSelect == 1) {
                if (data.isSelect) {
                    holder.cbDeal.setChecked(true);
                } else {
                    holder.cbDeal.setChecked(false);
                }
            } else {
                holder.cbDeal.setChecked(false);
            }

            // Unlike the score and fine texts, this one splits at index 3: the first three
            // characters stay 14dp and the rest is red and 16dp. A null service fee shows "0.00".
            SpannableStringBuilder serviceFeeBuilder = new SpannableStringBuilder(mContext.getString(R.string.service_charge_) + (data.serviceFee != null ? df.format(Double.valueOf(data.serviceFee)) : "0.00"));
            serviceFeeBuilder.setSpan(redColorSpan, 3, serviceFeeBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            serviceFeeBuilder.setSpan(normalSizeSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            serviceFeeBuilder.setSpan(absoluteSizeSpan, 3, serviceFeeBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvServiceMoney.setText(serviceFeeBuilder);

            //显示原服务费
            if (!TextUtils.isEmpty(data.originalFee)) {
                // A null service fee counts as 0. An original fee of "30" against a service fee of
                // "20" shows the struck view with "30", while "20" against "20" hides it.
                double serviceFee = Double.valueOf(data.serviceFee == null ? "0" : data.serviceFee);
                //原费用必须大于现在的服务费才会显示
                double originalFee = Double.valueOf(data.originalFee == null ? "0" : data.originalFee);
                if (originalFee > serviceFee) {
                    holder.imgBreak.setVisibility(View.VISIBLE);
                    holder.obliqueLineView.setVisibility(View.VISIBLE);
                    holder.obliqueLineView.setText(data.originalFee);
                    holder.obliqueLineView.drawDirectionLine(0);
                } else {
                    // Hiding in every non-qualifying branch clears a struck fee left on a recycled
                    // row.
                    holder.imgBreak.setVisibility(View.GONE);
                    holder.obliqueLineView.setVisibility(View.GONE);
                }
            } else {
                holder.imgBreak.setVisibility(View.GONE);
                holder.obliqueLineView.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Receives the record bound to the row whose deal area was tapped.
     */
    public interface onCheckListener {
        void checkListener(DetailBean.ViolationsBean data);
    }
}
