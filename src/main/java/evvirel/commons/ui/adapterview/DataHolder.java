package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One row of a GenericAdapter: its data, the image options for its pictures and how to build
 * (onCreateView) and refill (onUpdateView) its view.
 */
public abstract class DataHolder {

	private final Object mData;
	private final DisplayImageOptions[] mOptions;

	public DataHolder(Object data, DisplayImageOptions... options) {
		mData = data;
		mOptions = options;
	}

	public abstract View onCreateView(Context context, int position, Object data);

	public abstract void onUpdateView(Context context, int position, View view, Object data);

	/** The view type of the row, below the adapter's type count. */
	public int getType() {
		return 0;
	}

	public Object getData() {
		return mData;
	}

	public DisplayImageOptions[] getDisplayImageOptions() {
		return mOptions;
	}
}
