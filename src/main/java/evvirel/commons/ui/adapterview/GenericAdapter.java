/*
 * Keeps a list of DataHolders and lets each one build or refill its own row in getView; a row's
 * view type and data also come from its holder. getItem returns the holder itself, while
 * getItemData returns what it wraps.
 */
package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over DataHolders: each row's view is built and refilled by its holder.
 */
public class GenericAdapter extends BaseAdapter {

	private final Context mContext;
	private final int mViewTypeCount;
	private List<? extends DataHolder> mHolders;

	public GenericAdapter(Context context, List<? extends DataHolder> holders) {
		this(context, holders, 1);
	}

	public GenericAdapter(Context context, List<? extends DataHolder> holders, int viewTypeCount) {
		mContext = context;
		mViewTypeCount = viewTypeCount;
		// A null list becomes an empty one, so the count is 0 rather than a NullPointerException.
		mHolders = holders != null ? holders : new ArrayList<DataHolder>();
	}

	public void setDataHolders(List<? extends DataHolder> holders) {
		mHolders = holders != null ? holders : new ArrayList<DataHolder>();
		notifyDataSetChanged();
	}

	public DataHolder queryDataHolder(int position) {
		return mHolders.get(position);
	}

	public Object getItemData(int position) {
		return mHolders.get(position).getData();
	}

	public int getRealCount() {
		return mHolders.size();
	}

	@Override
	public int getCount() {
		return mHolders.size();
	}

	@Override
	public Object getItem(int position) {
		return mHolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return mHolders.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = mHolders.get(position);
		// A new row is built only by onCreateView, and onUpdateView is not called after it, so
		// onCreateView must fill the view itself. A recycled row of the same type is refilled by
		// onUpdateView.
		if (convertView == null) {
			return holder.onCreateView(mContext, position, holder.getData());
		}
		holder.onUpdateView(mContext, position, convertView, holder.getData());
		return convertView;
	}
}
