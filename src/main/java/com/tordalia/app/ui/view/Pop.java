/*
 * Popup shown over an anchor view, holding a row with a like button. The constructor inflates the
 * popview layout, hands it to the parent class as content and registers this class as the button's
 * click handler. show measures the content and opens the window with its top-left corner on the
 * anchor's top-left corner on screen. A tap on the button passes the stored post id, "1" unless
 * changed, to sendLikeRequestToServer.
 */
package com.tordalia.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.apai.xfinder4personal.R;

public class Pop extends PopView implements View.OnClickListener {
	private final View root;
	private final LayoutInflater inflater;
	private final Context context;

	private int position = -1;

	private ViewGroup mTrack;

	private final Button btnLike;

	Activity parentContext = null;
	private String callActivity = "";

	private String mPostId = "1";

	public interface EmoticonTaskListener {
		void onComplete(int errorCode, String responseData);
	}

	public Pop(View anchor) {
		super(anchor);

		context = anchor.getContext();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.popview, null);

		setContentView(root);

		mTrack = (ViewGroup) root.findViewById(R.id.viewRow);
		btnLike = (Button) mTrack.findViewById(R.id.btnLike);

		btnLike.setOnClickListener(this);

	}

	/*
	 * 显示pppWindow
	 */
	public void show() {
		preShow();

		int[] location = new int[2];
		// Screen coordinates are taken because showAtLocation with NO_GRAVITY places the window by
		// absolute x and y.
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootHeight = root.getMeasuredHeight(); // 获取到pupwindow的高度
		int rootWidth = root.getMeasuredWidth(); // 得到pupwindow的宽度
		int halfRootHeight = rootHeight / 2;
		int xPos = anchorRect.left;
		int yPos = anchorRect.top;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The anchor here only supplies the window token; the position comes from xPos and yPos
		// alone.
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnLike) {

			sendLikeRequestToServer(mPostId);

		}
	}

	class _ServerCommTaskData {
		String post_feed_id;
	}

	private void sendLikeRequestToServer(String post_feed_id) {

		_ServerCommTaskData serverCommTaskData = new _ServerCommTaskData();
		serverCommTaskData.post_feed_id = post_feed_id;
	}
}
