package zxc.com.gkdvr.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.danmaku.ijk.widget.media.IjkVideoView;
import zxc.com.gkdvr.R;
import zxc.com.gkdvr.devices.PowerStatusControl;
import zxc.com.gkdvr.etc.EtcConstant;
import zxc.com.gkdvr.fragments.ETCFragment;

/**
 * The driving recorder's main screen: the recorder's live picture above the ETC card panel. While
 * the screen is shown, PowerStatusControl polls the device's power key, which pauses and resumes
 * the picture.
 */
public class MainActivity extends FragmentActivity {

    /** The recorder's live stream on the device. */
    public static final String LIVE_URL = "rtsp://" + EtcConstant.HOST + "/live";

    private IjkVideoView mVideoView;
    private PowerStatusControl mPowerStatusControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mVideoView = new IjkVideoView(this);
        root.addView(mVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout etcPanel = new FrameLayout(this);
        etcPanel.setId(R.id.contentPanel);
        root.addView(etcPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentPanel, new ETCFragment()).commit();
        }
        mVideoView.setVideoPath(LIVE_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
        // A new control each time: stopPowerStatus drops its handler. Built here so that its handler
        // runs on this thread; startPowerStatus blocks, so it polls on its own thread.
        final PowerStatusControl control = new PowerStatusControl(mVideoView);
        mPowerStatusControl = control;
        new Thread(new Runnable() {
            @Override
            public void run() {
                control.startPowerStatus();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        mPowerStatusControl.stopPowerStatus();
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
