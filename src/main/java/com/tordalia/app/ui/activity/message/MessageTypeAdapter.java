package com.tordalia.app.ui.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;

/**
 * Shows every DNAMessageType constant in declaration order. Header rows at positions 0 and 9 line
 * up with HeaderViewOne and HeaderViewTwo.
 */
public class MessageTypeAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;

    private DNAMessageType[] messages;

    public MessageTypeAdapter(Context context)
    {
        this.mInflater = LayoutInflater.from(context);
        // The array holds the shared enum constants, so toggling a switch here writes directly to
        // them.
        messages = DNAMessageType.values();

    }

    /**
     * True shows toggles instead of unread badges. Rows already drawn keep their old look until
     * the list is redrawn.
     */
    public void setmIsSwitch(boolean isSwitch)
    {
        this.mIsSwitch = isSwitch;
    }

    @Override
    public int getCount()
    {
        return messages.length;
    }

    @Override
    public DNAMessageType getItem(int position)
    {
        return messages[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return position != 0 && position != 9;
    }

    private boolean mIsSwitch = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder = new ViewHolder();
        if (position == 0 || 9 == position)
        {

            convertView = mInflater.inflate(R.layout.messageheader_listitem, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.maintainguide_name);
            
        }
        else
        {
            convertView = mInflater.inflate(R.layout.messagetypeitem, null);
            holder.imageicon = (ImageView) convertView.findViewById(R.id.imageicon);
            holder.txt_title = (TextView) convertView.findViewById(R.id.msgtype_title);
            holder.btn_unread = (TextView) convertView.findViewById(R.id.msgtype_num);
            holder.indicatorlayout = convertView.findViewById(R.id.indicatorlayout);
            holder.tb_toggle = (ToggleButton) convertView.findViewById(R.id.my_toogle);

            // This fires on every checked-state change, including setChecked during binding, and
            // reads the position from the tag.
            holder.tb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    Integer index = (Integer) buttonView.getTag();
                    DNAMessageType item = getItem(index);
                    if (item != null)
                    {
                        item.setSwitchflag(isChecked ? "1" : "0");
                    }
                }
            });

        }

        convertView.setTag(holder);

        if (position == 0)
        {
            holder.headerText.setText(R.string.vehicle_remind);
            isEnabled(position);
        }
        else if (9 == position)
        {
            holder.headerText.setText(R.string.other_remind);
            isEnabled(position);
        }
        else
        {
            DNAMessageType item = getItem(position);

            if (mIsSwitch)
            {
                holder.indicatorlayout.setVisibility(View.GONE);
                holder.tb_toggle.setVisibility(View.VISIBLE);
                // Positions 10 and 11 (MONTHREPORT and DIDIREPORT) get no toggle in switch mode.
                if (10 == position || 11 == position)
                {
                    holder.tb_toggle.setVisibility(View.GONE);
                }
                else
                {
                    holder.tb_toggle.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.indicatorlayout.setVisibility(View.VISIBLE);
                holder.tb_toggle.setVisibility(View.GONE);
                if (item.getUnread() > 0)
                {
                    holder.btn_unread.setVisibility(View.VISIBLE);
                    String num;
                    // The count is capped for display: 150 shows "99+" and 42 shows "42".
                    if (item.getUnread() > 99)
                    {
                        num = "99+";
                    }
                    else
                    {
                        num = item.getUnread() + "";
                    }
                    holder.btn_unread.setText(num);
                }
                else
                {
                    // Uses INVISIBLE, not GONE, so the badge keeps its space in the layout when
                    // the count is zero or less.
                    holder.btn_unread.setVisibility(View.INVISIBLE);
                }
            }

            holder.txt_title.setText(item.getStringId());

            boolean switchflag = "1".equals(item.getSwitchflag()) ? true : false;
            // The tag must be set before setChecked. A state change fires the listener, which
            // unboxes the tag, and a null tag would throw.
            holder.tb_toggle.setTag(position);
            holder.tb_toggle.setChecked(switchflag);

        }

        return convertView;
    }

    private class ViewHolder
    {
        public ImageView imageicon;
        public TextView txt_title;
        public TextView btn_unread;
        public TextView headerText;
        public View indicatorlayout;
        public ToggleButton tb_toggle;
    }
}
