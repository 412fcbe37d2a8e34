/*
 * Binds business history records into a timeline list. The adapter hands an inflater to its base
 * class, which builds a holder of row views and fills each row with topic, type icon, cost and
 * content. For the timeline, fillThreeTime loads the previous, current and next rows' dates from
 * the adapter into three Calendar fields that every row shares. filldateLine then reads them to
 * decide whether the row shows its month and day, and whether it draws a year marker, a day line
 * or nothing. Those fields hold state only for the row being filled, so fillThreeTime must run
 * before filldateLine for each row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.BusinessHisListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BusinessHisListAdapter extends AbstractPathLikeListAdapter<BusinessHisListBean.Business> {

    public BusinessHisListAdapter(Context context, int ownerId) {
        super(context, ownerId, R.layout.business_history_item);
    }

    /**
     * Passes the adapter itself so the inflater can read neighbouring items by position when it
     * draws the timeline.
     */
    @Override
    ItemInflater initItemInflater(Context context) {
        return new BusinessHisListItemInflater(context, this);
    }

    /**
     * 记录列表项用到的所有数据
     */
    public static class BusinessHisListItem extends ListItem {
        // 业务事项类型
        public ImageView stausView;
        // 主题
        public TextView topicView;
        // 费用
        public TextView costView;
        // 内容
        public TextView contentView;

        // 数据行左侧的线(都有)
        public ImageView dateLine;

        // 有年时的年份
        public TextView yearView;
        // 有年时的圆球
        public ImageView yearIcon;
        // 有年时的线
        public ImageView yearLine;
    }

    /**
     * 列表项初始化和填充器
     */
    public static class BusinessHisListItemInflater extends ItemInflater {
        // 日期格式化器
        private SimpleDateFormat formater;

        // 年份格式串
        private String yearPattern;
        // 保存前面时间
        protected Calendar lastTime = Calendar.getInstance();
        // 保存当前时间
        protected Calendar curTime = Calendar.getInstance();
        // 保存后面时间
        protected Calendar nextTime = Calendar.getInstance();
        /**
         * Format strings read once from resources and applied with String.format to the topic, the
         * content and the formatted cost.
         */
        private String captionPattern;
        private String remarkPattern;
        private String costPattern;
        // 持有宿主适配器的引用
        protected AbstractPathLikeListAdapter mAdapter;

        /**
         * The adapter given here must be a BusinessHisListAdapter, since fillThreeTime casts it
         * back to read items by position.
         */
        public BusinessHisListItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            Resources res = context.getResources();

            // The date pattern comes from resources, and the formatter uses the default locale to
            // print the month-and-day label beside the line.
            formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());

            yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();
            captionPattern = res.getText(R.string.business_his_caption_pattern).toString();

            remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();

            costPattern= res.getText(R.string.business_his_cost_pattern).toString();

            this.mAdapter = adapter;
        }

        @Override
        ListItem initViewHolder(View view) {
            BusinessHisListItem h = new BusinessHisListItem();

            h.stausView = (ImageView) findChildView(view, R.id.status_flag);
            h.contentView = (TextView) findChildView(view, R.id.content);
            h.topicView = (TextView) findChildView(view, R.id.topic);
            h.dateLine = (ImageView) findChildView(view, R.id.date_line);

            h.yearView = (TextView) findChildView(view, R.id.year);
            h.yearIcon = (ImageView) findChildView(view, R.id.year_icon);
            h.yearLine = (ImageView) findChildView(view, R.id.year_line);

            // The cost view lookup sits in its own method, so a subclass can override it and find
            // the cost view another way.
            initOtherHolder(h, view);

            return h;
        }

        protected void initOtherHolder(BusinessHisListItem item, View view) {
            item.costView = (TextView) findChildView(view, R.id.cost);
        }

        @Override
        void fillData(int position, Object obj, ListItem holder) {
            // Layout sizes come from the adapter's fields and are applied on every fill, so each
            // row uses the adapter's current values.
            BusinessHisListItem holder1 = (BusinessHisListItem) holder;

            // 设置年圆点左边距
            adjustViewLeftMargin(holder1.yearIcon, mAdapter.mIconLeftMargin);
            // 设置年字符区域宽度
            adjustViewWidth(holder1.yearView, mAdapter.mMarkAreaWidth);

            // 填充时间线信息
            fillTimeLineData(position, obj, holder1);
        }

        /**
         * 填充日期线数据，日期、线条等
         */
        protected void fillTimeLineData(int position, Object obj, BusinessHisListItem holder) {

            BusinessHisListBean.Business item = (BusinessHisListBean.Business) obj;
            // 填充主题
            holder.topicView.setText(String.format(captionPattern, item.topic));
            // 填充类型
            holder.stausView.setImageResource(changeCodeIcon(item.type));
            // 填充费用
            String s;
            // A cost of exactly "--" is shown as is, and anything else is parsed as a number and
            // formatted. A null or non-numeric cost also ends up as "--" because any exception is
            // caught: "120.5" goes through NUM_FORMAT, while "abc" becomes "--".
            if ("--".equals(item.cost)) {
                s = item.cost;
            } else {
                try {
                    s = NUM_FORMAT.format(Double.parseDouble(item.cost));
                } catch (Exception e) {
                    s = "--";
                }
            }
            holder.costView.setText(String.format(costPattern, s));
            // 填充内容
            holder.contentView.setText(String.format(remarkPattern, item.content));

            // 设置前后时间
            fillThreeTime(position);

            // 填充日期和相关线条信息
            filldateLine(holder, item.getDate());
        }

        /**
         * 保存前面，当前，后面三个时间，保存过程中要处理一些为null以及越界的情况
         */
        protected void fillThreeTime(int position) {

            // Reads the rows at position - 1, position and position + 1, so position must lie
            // within the adapter's count.
            BusinessHisListAdapter adapter = (BusinessHisListAdapter) mAdapter;

            // 保存前时间
            if (position == 0) {
                // Null marks the first row for showDay and showYearOrDayLine. showYearOrDayLine
                // puts a new Calendar back, so the next row's setTime has an object to write to.
                lastTime = null;
            } else {
                lastTime.setTime(adapter.getItem(position - 1).getDate());
            }

            // 保存后时间
            if ((position + 1) == adapter.getCount()) {
                nextTime = null;
            } else {
                // A fresh Calendar is made because nextTime may still be null from an earlier last
                // row. showYearOrDayLine restores it only when it reaches its third check.
                nextTime = Calendar.getInstance();
                nextTime.setTime(adapter.getItem(position + 1).getDate());
            }

            // 保存当前时间
            curTime.setTime(adapter.getItem(position).getDate());
        }

        /**
         * 填充日期时间线相关元素的数据
         */
        protected void filldateLine(BusinessHisListItem holder, Date dateTime) {
            // 1，时间线前边的日期显示
            if (showDay()) {
                // 显示月份和日期
                holder.markView.setText(formater.format(dateTime));
                // Only the first row of each calendar day gets the date label and timeline icon;
                // later rows of the same day blank both.
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);

            } else {
                // 清空数据
                holder.markView.setText("");
                // 清空图标
                holder.iconView.setVisibility(View.GONE);
            }

            // 2，时间线
            int show = showYearOrDayLine();
            // Example for rows on days A, A, B of one year: row 0 has no previous row and gets 2,
            // the year marker. Row 1 shares day A with row 0 and its next row is day B, so it gets
            // 1, the day line. Row 2 is last and gets 0, which hides every line.
            switch (show) {
                case 2:
                    // The year comes from curTime, so the marker shows the current row's year,
                    // filled into yearPattern.
                    holder.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));
                    holder.dateLine.setVisibility(View.GONE);
                    holder.yearLine.setVisibility(View.VISIBLE);
                    holder.yearView.setVisibility(View.VISIBLE);
                    holder.yearIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.dateLine.setVisibility(View.VISIBLE);
                    holder.yearLine.setVisibility(View.GONE);
                    holder.yearView.setVisibility(View.GONE);
                    holder.yearIcon.setVisibility(View.GONE);
                    break;
                case 0:
                    holder.dateLine.setVisibility(View.GONE);
                    holder.yearLine.setVisibility(View.GONE);
                    holder.yearView.setVisibility(View.GONE);
                    holder.yearIcon.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 是否显示月和日
         */
        private boolean showDay() {
            // The first row always shows its day. For other rows, year, month and day of month are
            // all compared, so the same day of month in a different month still counts as a new
            // day.
            if (null == lastTime) {
                return true;
            } else if (lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
                    || lastTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH)
                    || lastTime.get(Calendar.DAY_OF_MONTH) != curTime.get(Calendar.DAY_OF_MONTH)) {
                return true;
            } else {
                return false;
            }
        }

        private int changeCodeIcon(String param) {
            // param must be a decimal integer string; parseInt throws on null or non-numeric
            // input, and this method does not catch it.
            switch (Integer.valueOf(Integer.parseInt(param))) {
                case 1:
                    return R.drawable.cxz_vehicles_history_icon_repair;
                case 2:
                    return R.drawable.cxz_vehicles_history_icon_maintain;
                case 3:
                    return R.drawable.cxz_vehicles_history_icon_insurance;
                case 4:
                    return R.drawable.cxz_vehicles_history_icon_annual_review;
                case 5:
                    return R.drawable.cxz_vehicles_history_icon_collide;
            }
            // Any number other than 1 to 5 falls back to this icon.
            return R.drawable.cxz_vehicles_history_icon_sos;
        }

        /**
         * 是否显示年和线
         * 
         * @return 0 不显示 1显示日时间线(线上的小区域不显示日期) 2显示年
         */
        private int showYearOrDayLine() {
            // Results in order: 2 on the first row or a year change, 0 on the last row, 1 when the
            // next row has another calendar day, else 0. Nulls left by fillThreeTime are replaced
            // here. This must run after showDay, which needs lastTime still null on the first row.
            if (null == lastTime) {
                // Replaces the Calendar that fillThreeTime set to null for the first row, so its
                // setTime on the following row has an object to write to.
                lastTime = Calendar.getInstance();
                return 2;
            } else if (curTime.get(Calendar.YEAR) != lastTime.get(Calendar.YEAR)) {
                return 2;
            } else if (null == nextTime) {
                nextTime = Calendar.getInstance();
                return 0;
            } else if (nextTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
                    || nextTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH)
                    || nextTime.get(Calendar.DAY_OF_MONTH) != curTime.get(Calendar.DAY_OF_MONTH)) {
                return 1;
            }
            return 0;
        }
    }

}
