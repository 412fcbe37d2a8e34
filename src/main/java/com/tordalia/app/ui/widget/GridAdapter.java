/*
 * Adapts an array of labels into grid cells that each show an icon and a text, inflated from
 * single_radio and reused via a ViewHolder kept in the view tag. setDataSource builds one map per
 * label holding the shared drawable and the label, and must run before the adapter is attached
 * because getCount reads that list directly. notify(lastItem) stores an index and refreshes the
 * grid; the first cell shows the checked image only while that index is 0, which is also its
 * initial value.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

import java.util.ArrayList;
import java.util.HashMap;

class GridAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private ArrayList<HashMap<String, Object>> data;
  private String[] dataText;
  /**
   * Starts at 0, so the first cell shows the checked image until notify is called with another
   * value.
   */
  private int lastItem;

  static class ViewHolder {
    public ImageView iconImage;
    public TextView radioText;
  }

  public GridAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public void setDataSource(int drawable, String[] sourceData) {
    dataText = sourceData;
    data = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < dataText.length; i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      // Every item gets the same drawable id, stored boxed as an Integer.
      map.put("itemRadioImg", drawable);
      map.put("itemRadioText", dataText[i]);
      data.add(map);
    }
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int pos) {
    return data.get(pos);
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0, so ids cannot tell items apart.
    return 0;
  }

  public void notify(int lastItem) {
    this.lastItem = lastItem;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    if (v == null) {
      holder = new ViewHolder();
      v = inflater.inflate(R.layout.single_radio, null);
      holder.iconImage = (ImageView) v.findViewById(R.id.item_radioimg);
      holder.radioText = (TextView) v.findViewById(R.id.item_radiotext);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    // Only position 0 can show the checked image, and only while lastItem is 0; every other case
    // shows the drawable from setDataSource.
    if (position == 0 && lastItem == 0)
      holder.iconImage.setImageResource(R.drawable.onbooking_checked);
    else
      holder.iconImage.setImageResource(Integer.parseInt(data.get(position).get("itemRadioImg").toString()));
    holder.radioText.setText(data.get(position).get("itemRadioText").toString());
    return v;
  }

}
