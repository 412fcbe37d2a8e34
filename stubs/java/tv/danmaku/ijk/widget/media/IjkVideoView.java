// Stand-in for ijkplayer's tv.danmaku.ijk.widget.media.IjkVideoView (native player not served): a plain renderer
// that keeps its video path and its playing state and shows its controls (the path and state) on toggle; it
// decodes nothing.
package tv.danmaku.ijk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IjkVideoView extends FrameLayout {
	private String mPath;
	private boolean mPlaying;
	private final TextView mControls;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mControls = new TextView(context);
		mControls.setVisibility(View.GONE);
		addView(mControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setVideoPath(String path) {
		mPath = path;
		mPlaying = false;
		showState();
	}

	public void start() {
		mPlaying = mPath != null;
		showState();
	}

	public void pause() {
		mPlaying = false;
		showState();
	}

	public void stopPlayback() {
		mPlaying = false;
		mPath = null;
		showState();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void toggleMediaControlsVisiblity() {
		mControls.setVisibility(mControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void showState() {
		mControls.setText((mPlaying ? "\u25B6 " : "\u2016 ") + (mPath == null ? "" : mPath));
	}
}
