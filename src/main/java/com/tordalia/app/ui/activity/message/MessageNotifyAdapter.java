package com.tordalia.app.ui.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;

import java.util.List;

/**
 * List adapter for notification switches. Header rows are fixed at positions 0 and 13, so the list
 * passed in must hold header entries at those indexes.
 */
public class MessageNotifyAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;

    private List<MessageNotifyType> dnaMessageTypes;

    private class ViewHolder
    {
        public ImageView imageicon;
        public TextView txt_title;
        public TextView headerText;
        public ToggleButton tb_toggle;
        public LinearLayout llToggle;
    }

    public MessageNotifyAdapter(Context context, List<MessageNotifyType> dnaMessageTypes)
    {
        this.mInflater = LayoutInflater.from(context);
        this.dnaMessageTypes = dnaMessageTypes;

    }

    // 接口方法
    public void setOnSwitchClickListener(SwitchClickListener switchClickListener)
    {
        mSwitchClickListener = switchClickListener;
    }

    @Override
    public int getCount()
    {
        if (dnaMessageTypes.size() == 0)
        { return 0; }
        return dnaMessageTypes.size();
    }

    @Override
    public MessageNotifyType getItem(int position)
    {
        // Returns null only for an empty list. Any other out-of-range position throws from
        // List.get.
        if (dnaMessageTypes.size() == 0)
        { return null; }
        return dnaMessageTypes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header rows cannot be clicked or selected.
        return position != 0 && position != 13;
    }

    private SwitchClickListener mSwitchClickListener;

    public interface SwitchClickListener
    {
        void onSwitch(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is never reused. This means a
        // header layout is never bound to an item position. Reusing rows would need separate view
        // types.
        final ViewHolder holder = new ViewHolder();
        if (position == 0 || 13 == position)
        {
            convertView = mInflater.inflate(R.layout.messageheader_listitem, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.maintainguide_name);
        }
        else
        {
            convertView = mInflater.inflate(R.layout.item_message_notify, null);
            holder.imageicon = (ImageView) convertView.findViewById(R.id.imageicon);
            holder.txt_title = (TextView) convertView.findViewById(R.id.msgtype_title);
            holder.tb_toggle = (ToggleButton) convertView.findViewById(R.id.my_toogle);
            holder.llToggle = (LinearLayout) convertView.findViewById(R.id.ll_toggle);

            // A click flips the stored flag against the toggle's current state: checked becomes
            // "0" and unchecked becomes "1". The toggle itself is left as it is. Nothing happens
            // unless a listener is set, and the listener is given the position.
            holder.llToggle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mSwitchClickListener != null)
                    {
                        // The tag is set during binding below, before the row can be clicked.
                        Integer index = (Integer) holder.tb_toggle.getTag();
                        MessageNotifyType item = getItem(index);
                        if (holder.tb_toggle.isChecked())
                        {
                            if (item != null)
                            {
                                item.setSwitchflag("0");
                            }

                        }
                        else
                        {
                            if (item != null)
                            {
                                item.setSwitchflag("1");
                            }
                        }
                        mSwitchClickListener.onSwitch(position);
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
        else if (13 == position)
        {
            holder.headerText.setText(R.string.other_remind);
            isEnabled(position);
        }
        else
        {
            MessageNotifyType item = getItem(position);
            holder.imageicon.setVisibility(View.GONE);
            holder.txt_title.setText(item.getStringId());

            // Only the exact string "1" counts as on. Null or any other value shows as off.
            boolean switchflag = "1".equals(item.getSwitchflag()) ? true : false;
            holder.tb_toggle.setTag(position);
            holder.tb_toggle.setChecked(switchflag);
        }

        return convertView;
    }
}
