package com.tordalia.app.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of a popup anchored to a view: a subclass sets its content with setContentView, calls
 * preShow() and then shows the window where it likes; a touch outside dismisses it.
 */
public class PopView {
	protected final View anchor;
	protected final PopupWindow window;
	private View root;

	public PopView(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void dismiss() {
		window.dismiss();
	}
}
