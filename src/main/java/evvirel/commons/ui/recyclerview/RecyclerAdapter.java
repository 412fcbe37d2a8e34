/*
 * Adapts a list of RecyclerDataHolders to a RecyclerView. setDataHolders swaps the whole list and
 * redraws everything, treating a null list as empty.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over RecyclerDataHolders: each item's view is built by the first holder
 * of its type and refilled by its own holder.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;
	private List<? extends RecyclerDataHolder> mHolders = new ArrayList<RecyclerDataHolder>();

	public RecyclerAdapter(Context context) {
		mContext = context;
	}

	public void setDataHolders(List<? extends RecyclerDataHolder> holders) {
		mHolders = holders != null ? holders : new ArrayList<RecyclerDataHolder>();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mHolders.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mHolders.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int position = 0;
		// Scans from the start for the first holder of the requested type; the type comes from
		// getItemViewType of a listed item, so a match exists. That holder's position and data are
		// used only to build the view, which onBindViewHolder then refills for the real position.
		while (mHolders.get(position).getType() != viewType) {
			position++;
		}
		RecyclerDataHolder holder = mHolders.get(position);
		View view = holder.onCreateView(mContext, position, holder.getData());
		// An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		RecyclerDataHolder holder = mHolders.get(position);
		holder.onUpdateView(mContext, position, viewHolder.itemView, holder.getData());
	}
}
