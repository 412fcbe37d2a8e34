/*
 * Provides a TextView that, when tapped, opens a PopupWindow holding a ListView directly below
 * itself, matched to its width. The inner DropDownListAdapter supplies parallel key and display
 * arrays; tapping a row sets the box's text, key and value, dismisses the popup, then notifies
 * either registered listener. Programmatic selection goes through setDropDownListAdapter,
 * setDefault or select and updates text and fields without notifying listeners. setDropDownLines
 * caps the list height only when an adapter is already set, so it must be called after
 * setDropDownListAdapter to take effect.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.utils.AndroidUtils;

public class DropDownBox extends TextView {
  private LayoutInflater inflater;

  private String key, value;
  private DropDownListAdapter mAdapter;
  private DropItemClickListener dropItemClickListener;
  private DropItemClickListener2 dropItemClickListener2;
  private PopupWindow popupWindow;
  private ListView listView;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public DropDownBox(Context context) {
    this(context, null);
  }

  public DropDownBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DropDownBox(Context context, AttributeSet attrs, int defStyle) {
    // This four-argument TextView constructor applies R.style.DropDownBox as the default style
    // resource.
    super(context, attrs, defStyle, R.style.DropDownBox);
    inflater = LayoutInflater.from(getContext());
    this.setClickable(true);
    this.setGravity(Gravity.CENTER_VERTICAL);
    this.setBackgroundResource(R.drawable.dropdown);
    View listLayout = inflater.inflate(R.layout.dropdown_list, null);
    listView = (ListView) listLayout.findViewById(R.id.listView1);
    // 添加空的头部和尾部
    listView.addHeaderView(new View(getContext()));
    listView.addFooterView(new View(getContext()));

    // Registered through super because this class overrides setOnClickListener to ignore callers,
    // so this handler cannot be replaced.
    super.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no adapter or no items the tap does nothing and no empty popup appears.
        if (mAdapter == null || mAdapter.getCount() == 0) {
          return;
        }
        popupWindow.setWidth(DropDownBox.this.getWidth());// 设置宽度
        popupWindow.showAsDropDown(DropDownBox.this);
      }
    });
    // 得到一个PopWindow
    popupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置touch属性
    popupWindow.setTouchable(true);
    // 设置背景图
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // 设置region外可以touch
    popupWindow.setOutsideTouchable(true);
    // 设置获取焦点
    popupWindow.setFocusable(true);
    // 更新
    popupWindow.update();
    // No adapter exists yet, so this sets the list to wrap its content rather than capping it.
    setDropDownLines(4);
  }

  public void setDropDownListAdapter(DropDownListAdapter adapter) {
    if (adapter != null) {
      mAdapter = adapter;
      listView.setAdapter(adapter);
      // The first item becomes the shown selection; if the list is empty the text is cleared but
      // key and value keep their old values.
      if (adapter.getCount() > 0 && adapter.getItem(0) != null) {
        String iniValue = adapter.getValue(0);
        setText(iniValue);
        this.value = iniValue;
        this.key = adapter.getKey(0);
      } else {
        setText("");
      }
    }
  }

  public void setDefault(int position) {
    // getItem does not bounds-check, so an out-of-range position throws here; select(int) relies
    // on that to return false.
    if (mAdapter != null && mAdapter.getItem(position) != null) {
      String iniValue = mAdapter.getValue(position);
      setText(iniValue);
      this.value = iniValue;
      this.key = mAdapter.getKey(position);
    }
  }

  /** @param position 0 base */
  public boolean select(int position) {
    try {
      setDefault(position);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /** @return true if select the key success */
  public boolean select(String findKey) {
    if (mAdapter == null) {
      return false;
    }
    // Linear scan returning the first matching key, so with duplicate keys the earliest wins.
    int index = mAdapter.indexOfKey(findKey);
    if (index == -1) {
      return false;
    }
    return select(index);
  }

  /**
   * @param maxLines
   *          maximum of show item
   */
  public void setDropDownLines(int maxLines) {
    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
    if (listView.getAdapter() != null) {
      // The height is capped only when items exceed maxLines, at 48dp per row: for 4 lines the
      // list is 192dp tall.
      if (listView.getAdapter().getCount() > maxLines) {
        int itemHeight = AndroidUtils.dip2px(getContext(), 48);
        layoutParams.height = itemHeight * maxLines;
        listView.setLayoutParams(layoutParams);
      }
    } else {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      listView.setLayoutParams(layoutParams);
    }
  }

  public void setDropItemClickListener(DropItemClickListener dropItemClickListener) {
    this.dropItemClickListener = dropItemClickListener;
  }

  public void setDropItemClickListener2(DropItemClickListener2 dropItemClickListener2) {
    this.dropItemClickListener2 = dropItemClickListener2;
  }

  /**
   * Inner class, so it shares the box's inflater, popup and listeners; key and data are
   * index-aligned arrays.
   */
  public class DropDownListAdapter extends BaseAdapter {
    String[] data;
    String[] key;

    /**
     * @param data
     *          and key is same
     */
    public DropDownListAdapter(String[] data) {
      this.data = data;
      // The same array serves as both key and display text.
      key = data;
    }

    /**
     * @param key
     *          key value
     * @param data
     *          data to show
     */
    public DropDownListAdapter(String[] key, String[] data) {
      this.key = key;
      this.data = data;
    }

    public void clear() {
      // Afterwards getCount returns 0, so the box no longer opens its popup.
      key = null;
      data = null;
    }

    /** it is costly when key array is large */
    public int indexOfKey(String findKey) {
      if (findKey == null) {
        return -1;
      }
      if (key == null || key.length == 0) {
        return -1;
      }
      int i = 0;
      for (; i < key.length; i++) {
        if (key[i].equals(findKey)) {
          return i;
        }
      }
      return -1;
    }

    /**
     * @param key
     *          key value
     * @param data
     *          data to show
     */
    public void setDropDownListAdapter(String[] key, String[] data) {
      this.key = key;
      this.data = data;
    }

    @Override
    public int getCount() {
      if (data != null) {
        return data.length;
      }
      return 0;
    }

    @Override
    public Object getItem(int position) {
      if (data != null) {
        return data[position];
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public String getKey(int index) {
      if (key != null && index >= 0 && index < key.length) {
        return key[index];
      }
      return null;
    }

    public String getValue(int index) {
      if (data != null && index >= 0 && index < data.length) {
        return data[index];
      }
      return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view = null;
      if (convertView == null) {
        view = inflater.inflate(R.layout.dropdown_list_item, null);
      } else {
        view = convertView;
      }
      // The row layout comes from a different R class than the rest of this file.
      LinearLayout linearLayout = (LinearLayout) view.findViewById(com.tordalia.roadlens.R.id.linearLayout1);
      TextView textView = (TextView) linearLayout.findViewById(R.id.textView1);
      textView.setText(data[position]);
      linearLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listeners below read the fields just set, so value here equals data[position].
          DropDownBox.this.setText(data[position]);
          DropDownBox.this.key = key[position];
          DropDownBox.this.value = data[position];
          popupWindow.dismiss();
          if (dropItemClickListener != null) {
            dropItemClickListener.onClick(position, value, DropDownBox.this.key);
          }
          if (dropItemClickListener2 != null) {
            dropItemClickListener2.onClick(DropDownBox.this, position, value, DropDownBox.this.key);
          }
        }
      });
      return view;
    }

  }

  public interface DropItemClickListener2 {
    /**
     * @param self
     *          DropDownBox
     * @param curPosition
     *          start 0
     * @param value
     *          data
     * @param key
     *          key
     */
    void onClick(DropDownBox self, int curPosition, String value, String key);
  }

  public interface DropItemClickListener {
    void onClick(int curPosition, String value, String key);
  }

  /**
   * Deliberately empty: outside click listeners are dropped so the popup handler set in the
   * constructor stays in force.
   */
  @Override
  public void setOnClickListener(OnClickListener l) {
  }


}
