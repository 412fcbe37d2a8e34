/*
 * Shows vehicle brands with a logo and name in a sticky-header list, grouped by the first
 * character of each brand's firstLetter. The list is indexed into 27 sections: "#", then A to Z.
 * getData returns the adapter's own list. The section table is rebuilt only in
 * notifyDataSetChanged, so section jumps reflect list changes only after that call.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.Brand;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class VehicleBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private ArrayList<Brand> data = new ArrayList<Brand>();
	private LayoutInflater inflater;
	private static String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	DisplayImageOptions options ;

	/**
	 * Holds, for each section, the first row at or before it. It stays null until
	 * notifyDataSetChanged first runs.
	 */
	private int[] mPositions;

	public VehicleBrandAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		// The same drawable is used while loading and for an empty URI. Loaded images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
        .showImageForEmptyUri(R.drawable.imagedefault)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
	}

	public ArrayList<Brand> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Brand getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.vehiclebrandlistitem, null);
			holder=new ViewHolder();
			holder.imageview=(ImageView)convertView.findViewById(R.id.imageview01);
			holder.textview=(TextView)convertView.findViewById(R.id.textview01);

			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		Brand item=getItem(position);
		if (item!=null) {
			 holder.textview.setText(item.name);
			 // "{0}" in the image URL is replaced with "3". An empty image passes "", so the
			 // empty-URI drawable shows.
			 String string = TextUtils.isEmpty(item.image)?"":item.image.replace("{0}", "3");
			 ImageLoader.getInstance().displayImage(string, holder.imageview,options);
		}
		
		return convertView;
	}

	class ViewHolder {
		public ImageView imageview;
		public TextView textview;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final TextView tv;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.vehiclebrandheaderitem, null);
			tv=(TextView)convertView.findViewById(R.id.headtext);
			convertView.setTag(tv);
		}
		else{
			tv=(TextView)convertView.getTag();
		}
		Brand item=getItem(position);
		// The header text is the brand's firstLetter. Its first character also serves as the
		// header id, so adjacent rows with the same character share one header.
		tv.setText(item.firstLetter);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Brand item=getItem(position);
		// The header id is the character code of the first character, so "A" gives 65. A null or
		// empty firstLetter throws here.
		return item.firstLetter.charAt(0);
	}

	@Override
	public void notifyDataSetChanged() {
		final int sectionsNumber = mSections.length;
		mPositions = new int[sectionsNumber];
		// -1 marks a section that has no row yet.
		Arrays.fill(mPositions, -1);

		int i = 0;
		for (Brand item : data) {
			int sectionPosition = getSectionIndex(item.firstLetter);
			// Only the first row of each section is recorded; later rows with the same letter
			// leave it unchanged.
			if (mPositions[sectionPosition] == -1) {
				mPositions[sectionPosition] = i;
			}
			i++;
		}

		int lastPosition = -1;
		// Empty sections take the last filled section's position. For rows A, A, C this gives
		// "#"→-1, A→0, B→0, C→2, and D to Z→2.
		for (i = 0; i < sectionsNumber; i++) {
			if (mPositions[i] == -1) {
				mPositions[i] = lastPosition;
			} else {
				lastPosition = mPositions[i];
			}
		}

		super.notifyDataSetChanged();
	}

	public int getSectionIndex(final String c) {
		final int size = mSections.length;
		for (int i = 0; i < size; i++) {
			if (mSections[i].equals(c))
				return i;
		}
		// Any letter outside the list, lower case included, maps to section 0, "#".
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			// Returns -1 for an out-of-range section, or before notifyDataSetChanged has built the
			// table.
			return -1;
		}
		if (mPositions != null) {
			return mPositions[section];
		} else {
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, whatever its letter.
		return 0;
	}

}
