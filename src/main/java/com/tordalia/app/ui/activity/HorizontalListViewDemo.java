/*
 * Shows two horizontal lists built from the "dataobjects" and "priceobjects" string array
 * resources, each highlighting the last item tapped. A panel is shown with a show animation on
 * creation and hidden with a hide animation when the button is pressed. Each list has its own
 * DataAdapter. A tap stores the position in that adapter's curPosition and calls
 * notifyDataSetChanged, so getView repaints every row's background.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.HorizontalListView;

public class HorizontalListViewDemo extends BaseActivtiy {
	HorizontalListView listview;
	HorizontalListView listview2;
	DataAdapter dataAdapter;
	DataAdapter dataAdapter2;
	Button button;
	LinearLayout linearLayout;
	Animation slideUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listviewdemo);
		setTitles(R.string.brandsnews_title);
		mActionBar.hideCar();
		dataAdapter = new DataAdapter(getResources().getStringArray(R.array.dataobjects));
		dataAdapter2 = new DataAdapter(getResources().getStringArray(R.array.priceobjects));
		linearLayout = (LinearLayout) findViewById(R.id.ll_view);
		slideUp = AnimationUtils.loadAnimation(this,R.anim.popup_show);
		// The show animation is attached to the panel as it is made visible.
		linearLayout.setAnimation(slideUp);
		linearLayout.setVisibility(View.VISIBLE);
		listview = (HorizontalListView) findViewById(R.id.listview);
		listview2 = (HorizontalListView) findViewById(R.id.listview2);
		
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A hide animation is loaded on each click and replaces the field's earlier value
				// before the panel is set to GONE.
				slideUp = AnimationUtils.loadAnimation(HorizontalListViewDemo.this, R.anim.popup_hide);
				
				linearLayout.setAnimation(slideUp);
				linearLayout.setVisibility(View.GONE);
			}
		});
		listview.setAdapter(dataAdapter);

		listview2.setAdapter(dataAdapter2);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list's clicks change only its own adapter, so the two highlights are
				// independent.
				dataAdapter.setCurPosition(position);
				dataAdapter.notifyDataSetChanged();
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dataAdapter2.setCurPosition(position);
				dataAdapter2.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Rows map straight to indexes of the given array. curPosition starts at -1, which matches no
	 * row, so nothing is highlighted until the first tap.
	 */
	public class DataAdapter extends BaseAdapter {

		String[] data;
		public int curPosition = -1;

		public void setCurPosition(int curPosition) {
			this.curPosition = curPosition;
		}

		public DataAdapter(String[] data) {
			this.data = data;

		}

		@Override
		public int getCount() {

			return data.length;
		}

		@Override
		public Object getItem(int position) {

			// Items are not exposed through the adapter; the click handlers work from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not used.
			View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, null);
			TextView title = (TextView) item.findViewById(R.id.title);
			title.setText(data[position]);

			// Only the row whose index equals curPosition gets the light blue background; all
			// other rows are reset to transparent.
			if (position == curPosition) {
				title.setBackgroundResource(android.R.color.holo_blue_light);
			} else {
				title.setBackgroundResource(android.R.color.transparent);
			}
			return item;
		}

	}

}
