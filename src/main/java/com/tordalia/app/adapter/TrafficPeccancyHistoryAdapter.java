/*
 * Binds violation history records to list rows showing time, processing status, code, reason,
 * address, points and fine. Points and fine each appear as a small label followed by a larger red
 * value. Rows reuse their views through a ViewHolder kept in the view tag. The status text is
 * chosen from processStatus together with canSelect. The adapter only reads the list handed to its
 * constructor and registers no listeners.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean.DetailBean;

import java.text.DecimalFormat;
import java.util.List;

public class TrafficPeccancyHistoryAdapter extends BaseAdapter {
    private List<DetailBean.ViolationsBean> trafficPeccancyHistoryBeanList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * These span instances are shared by every row and by both the score and fine texts.
     */
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
    AbsoluteSizeSpan normalSizeSpan = new AbsoluteSizeSpan(14, true);
    /**
     * Formats amounts with two decimals and at least one integer digit, so "8" shows as "8.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    static class ViewHolder {
        TextView tvTime;                                          // 时间
        TextView tvStatus;  // 未处理 已处理 处理中
        TextView tvCode;               // 扣分事由
        TextView tvDetail;                                    // 描述
        TextView tvScore;       //扣分数
        TextView tvMoney;       //罚款数
        TextView tvAddress;
    }


    public TrafficPeccancyHistoryAdapter(Context mContext, List<DetailBean.ViolationsBean> mList) {
        this.mContext = mContext;
        this.trafficPeccancyHistoryBeanList = mList;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position in it.
        return trafficPeccancyHistoryBeanList == null ? 0 : trafficPeccancyHistoryBeanList.size();
    }

    @Override
    public DetailBean.ViolationsBean getItem(int i) {
        return trafficPeccancyHistoryBeanList == null ? null : trafficPeccancyHistoryBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The record is read before the view is prepared. When it is null, the view is returned
        // without rebinding, so a recycled row keeps its earlier contents.
        DetailBean.ViolationsBean dataSource = trafficPeccancyHistoryBeanList.get(i);

        ViewHolder mHolder = null;
        if (view == null) {
            mHolder = new ViewHolder();
            // The holder saved in the tag means each inflated row runs findViewById only once.
            view = inflater.inflate(R.layout.item_traffic_peccancy_history, viewGroup, false);
            mHolder.tvTime = (TextView) view.findViewById(R.id.tv_traffic_history_time);
            mHolder.tvStatus = (TextView) view.findViewById(R.id.tv_traffic_history_status);
            mHolder.tvCode = (TextView) view.findViewById(R.id.tv_traffic_history_code);
            mHolder.tvDetail = (TextView) view.findViewById(R.id.tv_traffic_history_detail);
            mHolder.tvAddress = (TextView) view.findViewById(R.id.tv_traffic_address);
            mHolder.tvScore = (TextView) view.findViewById(R.id.tv_traffic_history_score);
            mHolder.tvMoney = (TextView) view.findViewById(R.id.tv_traffic_history_money);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }


        if (dataSource != null) {

            mHolder.tvTime.setText(dataSource.time == null ? "" : dataSource.time);         //时间
            // Status 1 is untreated, but shows as not supported when canSelect is 0. Statuses 2, 3
            // and 4 map to in process, handled and processing not supported. Any other value clears
            // the status text.
            if (dataSource.processStatus == 1) {
                // canSelect only matters for status 1; statuses 2 to 4 show their text whatever
                // canSelect holds.
                if (dataSource.canSelect == 0) {
                    mHolder.tvStatus.setText(R.string.nosupport);
                } else {
                    mHolder.tvStatus.setText(R.string.untreated);
                }
            } else if (dataSource.processStatus == 2) {
                mHolder.tvStatus.setText(R.string.in_process);
            } else if (dataSource.processStatus == 3) {
                mHolder.tvStatus.setText(R.string.already_deal);
            } else if (dataSource.processStatus == 4) {
                mHolder.tvStatus.setText(R.string.processing_not_supported);
            } else {
                // The empty text clears a status left on a recycled row.
                mHolder.tvStatus.setText("");
            }
            mHolder.tvCode.setText(dataSource.code == null ? "" : dataSource.code);
            mHolder.tvDetail.setText(dataSource.reason == null ? "" : dataSource.reason);        // 具体描述
            // A null address shows as empty text.
            mHolder.tvAddress.setText(dataSource.address == null ? "" : dataSource.address);

            // Characters 0–1 are 14dp and the rest is red and 16dp. A null point shows "0", so a
            // point of "2" shows the label small and "2" large and red.
            SpannableStringBuilder scoreBuilder = new SpannableStringBuilder(mContext.getString(R.string.Points) + (dataSource.point == null ? "0" : dataSource.point));
            scoreBuilder.setSpan(redColorSpan, 2, scoreBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            scoreBuilder.setSpan(normalSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            scoreBuilder.setSpan(absoluteSizeSpan, 2, scoreBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // A null fine shows "0.00" and "200" shows "200.00". A non-numeric fine throws
            // NumberFormatException from Double.valueOf.
            SpannableStringBuilder moneyBuilder = new SpannableStringBuilder(mContext.getString(R.string.fine) + (dataSource.fine == null ? "0.00" : df.format(Double.valueOf(dataSource.fine))));
            moneyBuilder.setSpan(redColorSpan, 2, moneyBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            moneyBuilder.setSpan(normalSizeSpan, 0, 2,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            moneyBuilder.setSpan(absoluteSizeSpan, 2, moneyBuilder.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mHolder.tvScore.setText(scoreBuilder);         //扣分
            mHolder.tvMoney.setText(moneyBuilder);        //罚款

        }

        return view;
    }
}
