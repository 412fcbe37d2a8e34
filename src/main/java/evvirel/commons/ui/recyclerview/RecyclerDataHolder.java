package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.view.View;

/**
 * One item of a RecyclerAdapter: its data and how to build (onCreateView) and refill
 * (onUpdateView) its view; items of one getType() share views.
 */
public abstract class RecyclerDataHolder {

	private final Object mData;

	public RecyclerDataHolder(Object data) {
		mData = data;
	}

	public abstract View onCreateView(Context context, int position, Object data);

	public abstract void onUpdateView(Context context, int position, View view, Object data);

	public int getType() {
		return 0;
	}

	public Object getData() {
		return mData;
	}
}
