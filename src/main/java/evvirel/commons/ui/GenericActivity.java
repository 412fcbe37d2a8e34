/*
 * Builds its layout in code as one FrameLayout with a generated id and puts the requested fragment
 * into it on first creation; after recreation the fragment manager restores the fragment into the
 * same container. sendRefresh broadcasts through LocalBroadcastManager, so only receivers in this
 * app, such as GenericFragment's, see it.
 */
package evvirel.commons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.Serializable;

import evvirel.commons.ui.fragment.GenericFragment;

/**
 * Hosts one fragment: the class named by the extra "TYPE", titled "TITLE", given the optional
 * "DATA". sendRefresh tells the open GenericFragments that some data changed.
 */
public class GenericActivity extends AppCompatActivity {

	public static final String ACTION_REFRESH = "evvirel.commons.action.REFRESH";
	public static final String EXTRA_REFRESH_TYPE = "refreshType";
	public static final String EXTRA_REFRESH_DATA = "refreshData";

	private int mContentId;

	public static void sendRefresh(Context context, String type, Bundle data) {
		Intent intent = new Intent(ACTION_REFRESH).putExtra(EXTRA_REFRESH_TYPE, type);
		if (data != null) {
			intent.putExtra(EXTRA_REFRESH_DATA, data);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("TITLE");
		if (title != null) {
			setTitle(title);
		}
		// The container id is saved and reused because restored fragments are put back into the
		// view with the id they were first added to; a new id would leave them without a
		// container.
		if (savedInstanceState != null) {
			mContentId = savedInstanceState.getInt("contentId");
		} else {
			mContentId = View.generateViewId();
		}
		FrameLayout content = new FrameLayout(this);
		content.setId(mContentId);
		setContentView(content);
		String type = getIntent().getStringExtra("TYPE");
		// The fragment is added only on first creation: after recreation it is already restored,
		// and adding it again would show two.
		if (savedInstanceState == null && type != null) {
			Fragment fragment = Fragment.instantiate(this, type);
			Serializable data = getIntent().getSerializableExtra("DATA");
			if (data != null && fragment instanceof GenericFragment) {
				((GenericFragment) fragment).setSerializable(data);
			}
			getSupportFragmentManager().beginTransaction().add(mContentId, fragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("contentId", mContentId);
	}
}
