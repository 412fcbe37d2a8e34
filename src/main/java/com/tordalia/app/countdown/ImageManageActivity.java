package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordalia.app.event.FileStateEvent;
import com.tordalia.app.service.CountdownService;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The countdown's photos: tap the add tile to take another, tap photos to mark them and delete the marked
 * ones. While a countdown runs the photos are only shown.
 */
public class ImageManageActivity extends Activity {
	GridViewCompat mGridView;
	ImageGridAdapter mAdapter;
	Button mDelete;
	CapturePhoto mCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mGridView = new GridViewCompat(this);
		mGridView.setNumColumns(3);
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		mAdapter = new ImageGridAdapter(mGridView, this);
		mGridView.setAdapter(mAdapter);
		root.addView(mGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mDelete = new Button(this);
		mDelete.setText(android.R.string.cut);
		root.addView(mDelete);
		setContentView(root);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile is unchecked so it does not stay marked. A new CapturePhoto is kept
				// in mCapture so onActivityResult can hand the result back to it.
				if (mAdapter.getItem(position).contains("drawable://")) {
					mGridView.setItemChecked(position, false);
					mCapture = new CapturePhoto(ImageManageActivity.this);
					mCapture.IntentCameraPhoto("CD_IMG_");
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray checked = mGridView.getCheckedItemPositions();
				for (int i = 0; i < mAdapter.getCount(); i++) {
					// Checked positions index the current adapter, and the add tile is skipped
					// even when checked. refresh then clears all checks and reloads the list.
					if (checked != null && checked.get(i) && !mAdapter.getItem(i).contains("drawable://")) {
						ImageManageFileUtils.deleteFile(mAdapter.getItem(i));
					}
				}
				refresh();
			}
		});
		refresh();
	}

	private void refresh() {
		// Checks are cleared first because the reloaded list can shift positions, and old checks
		// would land on other photos.
		mGridView.clearChoices();
		mDelete.setVisibility(CountdownService.isCountDownNow(this) ? View.GONE : View.VISIBLE);
		mAdapter.setData(ImageManageFileUtils.getCountDownImageFilePaths(this));
		mAdapter.notifyDataSetChanged();
		EventBus.getDefault().post(new FileStateEvent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mCapture is set only by a tap on the add tile, so results with other request codes, or
		// before any capture, skip this branch.
		if (requestCode == CapturePhoto.REQUEST_CAMERA && mCapture != null) {
			mCapture.IntentResultCamera(resultCode, data);
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
