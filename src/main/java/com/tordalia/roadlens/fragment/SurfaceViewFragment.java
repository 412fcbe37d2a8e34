/*
 * Plays a FileResource video once its surface exists. surfaceCreated makes a MediaPlayer bound to
 * the surface, prepares it asynchronously and starts it when prepared, and surfaceDestroyed
 * releases it. A new player is therefore made each time the surface is recreated.
 */
package com.tordalia.roadlens.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.roadlens.entity.FileResource;

import evvirel.commons.ui.ToastManager;

/** Plays a dash-cam video (its local file, else its play URL) on a SurfaceView. */
public class SurfaceViewFragment extends BaseFragment implements SurfaceHolder.Callback {
	private MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView view = new SurfaceView(getActivity());
		view.getHolder().addCallback(this);
		return view;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The fragment's serializable must be a FileResource.
		FileResource r = (FileResource) getSerializable();
		try {
			player = new MediaPlayer();
			player.setDisplay(holder);
			// A non-empty local path is played first. An empty or null path falls back to playUrl.
			player.setDataSource(TextUtils.isEmpty(r.getPath()) ? r.playUrl : r.getPath());
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// prepareAsync keeps the calling thread free, and playback starts only in the prepared
			// callback.
			player.prepareAsync();
		} catch (Exception e) {
			// Any setup failure only shows a toast. A player already made stays in the field and
			// is released when the surface goes.
			ToastManager.showShort(getActivity(), "无法播放该视频");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.release();
			// Clearing the field keeps a later destroy from touching the released player.
			player = null;
		}
	}
}
