package evvirel.commons.ui.adapterview;

import android.view.View;

/**
 * The child views of a row, kept in its tag in the order given.
 */
public class ViewHolder {

	private final View[] mParams;

	public ViewHolder(View... params) {
		mParams = params;
	}

	public View[] getParams() {
		return mParams;
	}
}
