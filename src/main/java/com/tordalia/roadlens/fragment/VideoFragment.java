/*
 * Shows one FileResource either as a zoomable picture or as a video with a seek bar, time labels
 * and play/pause buttons. onCreateView picks the mode from type or fileType, binds the views, then
 * sizes them for the current orientation. For video, a downloaded local file is played directly
 * when it exists; otherwise the network URL is streamed through a shared caching proxy. onStop
 * pauses and saves the position, onResume seeks back to it, and onDestroyView releases the player.
 * Orientation changes resize the content container and switch between the portrait and landscape
 * play buttons.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.video.VideoProgressNotifyListener;
import com.tordalia.roadlens.video.VideoViewManager;
import com.tordalia.roadlens.view.LoadingView;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class VideoFragment extends BaseFragment {

    /**
     * The zoomable image view, bound in both modes, so getIvLogo and showScreenView can use it
     * whichever mode is active.
     */
    private PhotoView ivLogo;
    private LinearLayout llPic;
    /**
     * showScreenView reads rlVideo's visibility to decide whether to toggle the play buttons, and
     * resizes rl_video_content for each orientation.
     */
    private RelativeLayout rlVideo, rl_video_content;

    private VideoView videoView;
    /**
     * Portrait and landscape play/pause buttons. Every place that changes one background changes
     * the other too, so the icon stays correct after rotation.
     */
    private ImageButton btnPlay, btnLandscapePlay;

    /**
     * Lazily builds the process-wide cache server on the application context, so the static field
     * does not keep an activity alive.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        Context app = context.getApplicationContext();
        if(proxy==null){
            proxy = new HttpProxyCacheServer(app);
        }
        return proxy;
    }

    /**
     * Created only in initVideoView; it stays null in picture mode, which is what onResume,
     * onStop, pauseVideo and onDestroyView test for.
     */
    private VideoViewManager videoViewManager;

    /**
     * 记录当前播放到的位置
     */
    private int mPreposition = -1;

    /**
     * Picture mode and the video thumbnail use different placeholder drawables.
     */
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The LoadingView wraps the layout, and each init method calls toSuccess to show its
        // content. "1" selects picture mode and "2" selects video mode, matching either type or
        // fileType; other values initialise neither mode.
        int layoutId = R.layout.roadlens_video;
        LoadingView root = new LoadingView(getActivity(), layoutId, 1);
        // Both init methods read fields of this resource directly, so the argument must be a
        // non-null FileResource.
        FileResource fileResource = (FileResource) getSerializable();

        if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
            initPicView(root, fileResource);
        } else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
            initVideoView(root, fileResource);
        }

        Utilities.getTopBarHeight(getActivity());

        // 检测当前屏幕方向
        int mConfiguration = getResources().getConfiguration().orientation; // 获取屏幕方向
        // Must run after the init methods, because showScreenView uses rl_video_content and
        // ivLogo, which they bind.
        showScreenView(mConfiguration);

        return root;
    }

    /**
     * Returns the bitmap of the area currently visible in the PhotoView, so it reflects the
     * current zoom and pan.
     */
    public Bitmap getIvLogo() {
        Bitmap bitmap = ivLogo.getVisibleRectangleBitmap();
        return bitmap;
    }


    /**
     * Static so every instance of this fragment shares one cache server.
     */
    public static HttpProxyCacheServer proxy;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Chooses the video source, creates the VideoViewManager for it, then wires the prepare,
     * buffering, progress, seek, button, completion and error callbacks, all of which use that
     * manager.
     */
    private void initVideoView(final LoadingView root, final FileResource fileResource) {
        HttpProxyCacheServer proxy = getProxy(getActivity());
        llPic = (LinearLayout) root.findViewById(R.id.ll_picture);
        rlVideo = (RelativeLayout) root.findViewById(R.id.rl_video);
        rl_video_content = (RelativeLayout) root.findViewById(R.id.rl_video_content);
        // Shows the video container and hides the picture container; showScreenView relies on this
        // visibility.
        llPic.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);

        root.toSuccess();

        videoView = (VideoView) root.findViewById(R.id.vv_video);
        final ImageView ivVideo = (ImageView) root.findViewById(R.id.iv_video);
        ivLogo = (PhotoView) root.findViewById(R.id.iv_logo);
        // The thumbnail covers the video until the first click on a play button hides it.
        ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideo, videoOptions);

        /*--判断本地视频是否存在，不存在则播放网络视频--*/
        if (TextUtils.isEmpty(fileResource.categoryType)) {// 未下载，从url进行播放
            boolean isExist = false;
            String uri = fileResource.playUrl;
            String deviceId = SPManager.getDeviceId(getActivity());
            List<FileResource> queryDownloadedInfo = DataBaseManager.queryDownloadedInfo(deviceId, fileResource.resourceId);
            for (FileResource file : queryDownloadedInfo) {
                File localFile = new File(file.getPath());
                if (localFile.exists()) {// 如果本地存在则从本地播放
                    isExist = true;
                    uri = file.getPath();
                    break;
                }
            }

            LogManager.logE(VideoFragment.class, "playUrl==" + uri);
            if (isExist) {
                videoViewManager = new VideoViewManager(videoView, uri);
            } else {
                // A network source is streamed through proxy.getProxyUrl, so the proxy caches the
                // video while it plays.
                videoViewManager = new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
            }
        } else {// 下载后根据categoryType播放
            // A non-empty categoryType means the resource carries its own path. An empty path or a
            // missing file falls back to the proxied network URL.
            if (TextUtils.isEmpty(fileResource.getPath())) {// 播放网络视频
                videoViewManager = new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
            } else {
                File fileFay = new File(fileResource.getPath());
                if (fileFay.exists()) {// 播放本地视频
                    videoViewManager = new VideoViewManager(videoView, fileResource.getPath());

                } else {// 播放网络视频
                    videoViewManager = new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
                }

            }

        }
        final SeekBar seekBar = (SeekBar) root.findViewById(R.id.seek_main);
        final TextView tvTotal = (TextView) root.findViewById(R.id.tv_totalTime);
        final TextView tvCurTime = (TextView) root.findViewById(R.id.tv_curTime);
        ivVideo.setVisibility(View.VISIBLE);
        // The seek bar max is the duration in milliseconds, so progress values are positions that
        // can be passed straight to seekVideo and formatLongToTimeStr.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
                tvTotal.setText(videoViewManager.getVideoDurationFormatTime());
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(0l));
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
                        // Posted to the view's handler so the seek bar is updated on the UI
                        // thread. Example: 40 percent buffered of a 120000 ms video gives a
                        // secondary progress of 48000.
                        videoView.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                seekBar.setSecondaryProgress((int) (percent / 100.0 * videoView.getDuration()));
                            }
                        });

                    }
                });
            }
        });
        // The manager reports the current position; the seek bar and the current-time label follow
        // it. parseLong(valueOf(int)) just widens the int to a long.
        videoViewManager.setProgressNotityListener(new VideoProgressNotifyListener() {

            @Override
            public void notifyProgress(int currentPosition) {
                LogManager.logE(VideoFragment.class, "progress" + currentPosition);
                seekBar.setProgress(currentPosition);
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(currentPosition))));
            }
        });
        btnPlay = (ImageButton) root.findViewById(R.id.ivb_portrait_play);
        btnLandscapePlay = (ImageButton) root.findViewById(R.id.ivb_landscape_play);
        // Seeking happens only when the finger is released; onProgressChanged does nothing, so
        // dragging does not seek. If playback is paused, a click on btnPlay starts it, which also
        // hides the thumbnail and switches the icons.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                videoViewManager.seekVideo(progress);
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(progress))));
                if (!videoViewManager.isPlaying()) {
                    btnPlay.performClick();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Toggles playback. The icons change only when pauseVideo or playVideo returns true, so a
        // failed call leaves them unchanged. The landscape button below repeats the same logic.
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivVideo.setVisibility(View.GONE);
                if (videoViewManager.isPlaying()) {
                    if (videoViewManager.pauseVideo()) {
                        btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                    }
                } else if (videoViewManager.playVideo()) {
                    btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                }
            }
        });
        btnLandscapePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivVideo.setVisibility(View.GONE);
                if (videoViewManager.isPlaying()) {
                    if (videoViewManager.pauseVideo()) {
                        btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                    }
                } else if (videoViewManager.playVideo()) {
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                    btnPlay.setBackgroundResource(R.drawable.button_stop_selector);

                }
            }
        });
        // The label shows the full duration at once. The remaining work is posted to run after
        // this callback returns: it stops the progress updates, fills the seek bar, pauses, and
        // resets both icons to play. Exceptions are only logged.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer mp) {
                tvCurTime.setText(videoViewManager.getVideoDurationFormatTime());
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoViewManager.destoryProgressThread();
                            seekBar.setProgress(mp.getDuration());
                            mp.pause();
                            btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                            btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                        } catch (Exception e) {
                            LogManager.logE(VideoFragment.class, "on complete " + e);
                        }
                    }
                });
            }
        });
        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // does not call the completion listener. bindVideoErrorListener can replace this listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }


    /**
     * Shows the picture mode. For a downloaded resource it looks for an existing local file and
     * shows it when the category is image; otherwise it loads playUrl from the network.
     */
    private void initPicView(final LoadingView root, FileResource fileResource) {
        root.toSuccess();
        llPic = (LinearLayout) root.findViewById(R.id.ll_picture);
        llPic.setGravity(Gravity.CENTER);
        rlVideo = (RelativeLayout) root.findViewById(R.id.rl_video);
        rl_video_content = (RelativeLayout) root.findViewById(R.id.rl_video_content);
        ivLogo = (PhotoView) root.findViewById(R.id.iv_logo);
        // 根据下载状态进行判断
        if (!TextUtils.isEmpty(fileResource.categoryType)) {
            List<FileResource> queryDownloadedInfo = DataBaseManager.queryDownloadedInfo(SPManager.getDeviceId(getActivity()), fileResource.resourceId);
            for (FileResource file : queryDownloadedInfo) {
                File localFile = new File(file.getPath());
                if (localFile.exists()) {// 如果本地存在则从本地播放
                    // Overwrites the passed resource's path, so the getPath call below reads the
                    // file that was found. If no record's file exists, the path is left as it was.
                    fileResource.path = file.getPath();
                    break;
                }
            }
            if (Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId().equals(fileResource.categoryType)) {
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivLogo, pictureOptions);
            } else {
                ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Keeps the last bitmap loaded from the network in the field bitmap.
                    bitmap = loadedImage;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        // The buttons are bound in picture mode too, because showScreenView and pauseVideo
        // dereference them. The portrait button is hidden here.
        btnPlay = (ImageButton) root.findViewById(R.id.ivb_portrait_play);
        btnLandscapePlay = (ImageButton) root.findViewById(R.id.ivb_landscape_play);
        llPic.setVisibility(View.VISIBLE);
        rlVideo.setVisibility(View.GONE);
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * Assigned only by the network-load listener in initPicView.
     */
    Bitmap bitmap = null;

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after onStop saved a position in video mode. The icons follow whether the view
        // reports playing after the seek.
        if (mPreposition != -1 && videoViewManager != null) {
            VideoView videoView = videoViewManager.getVideoView();
            if (videoView != null && btnPlay != null && btnLandscapePlay != null) {
                videoView.seekTo(mPreposition);
                if (videoView.isPlaying()) {//跳转前是否正在播放
                    btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                }
            }
        }
    }

    /**
     * Called when the host activity handles the rotation itself. If the activity is recreated
     * instead, the showScreenView call in onCreateView covers the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 检测屏幕的方向：纵向或横向
        int mConfiguration = newConfig.orientation; //获取屏幕方向
        LogManager.logE(VideoFragment.class, "Configuration===" + mConfiguration);
        showScreenView(newConfig.orientation);
    }

    /**
     * 按屏幕方向调整视频和图片布局
     *
     * @param orientation
     */
    private void showScreenView(int orientation) {
        // The picture area is the screen height minus the status bar and the bottom bar. For
        // example, 1920 - 72 - 144 gives 1704 px in portrait; landh drops only the status bar.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int windowWidth = size.x;
        int windowHeight = size.y - Utilities.STATUS_BAR_HEIGHT - getResources().getDimensionPixelOffset(R.dimen.roadlens_video_detail_bottom_height);
        int landh = size.y - Utilities.STATUS_BAR_HEIGHT;
        // In portrait the video container gets a fixed height and top margin, and the picture gets
        // a fixed centred box. The play buttons are toggled only when the video container is
        // visible.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rlVideo != null) {
                if (rlVideo.getVisibility() == View.VISIBLE) {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnLandscapePlay.setVisibility(View.GONE);
                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height));

            lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
            rl_video_content.setLayoutParams(lp);
            LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(windowWidth, windowHeight);
            llLp.gravity = Gravity.CENTER;
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(llLp);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (rlVideo != null) {
                if (rlVideo.getVisibility() == View.VISIBLE) {
                    btnPlay.setVisibility(View.GONE);
                    btnLandscapePlay.setVisibility(View.VISIBLE);
                }
            }
            rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, landh));
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnLandscapePlay.setVisibility(View.GONE);
            if (rlVideo != null) {
                if (rlVideo.getVisibility() == View.VISIBLE) {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnLandscapePlay.setVisibility(View.GONE);
                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height));

            lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
            rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height)));
            LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(windowWidth, windowHeight);
            llLp.gravity = Gravity.CENTER;
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(llLp);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses and saves the position so onResume can restore it; the pause happens before the
        // position is read.
        if (videoViewManager != null) {
            VideoView videoView = videoViewManager.getVideoView();
            videoViewManager.pauseVideo();
            if (videoView != null) {
                mPreposition = videoView.getCurrentPosition();
            }
        }
    }

    /**
     * Replaces the silent error listener with one that shows an alert. Returning true still
     * suppresses VideoView's own dialog. unbindVideoErrorListener restores the silent behaviour.
     */
    public void bindVideoErrorListener() {
        if (videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogManager.showAlertDialog(getActivity(), R.string.alert_title, R.string.dialog_content_name_videoview_no_play, new int[]{R.string.alert_ok}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false, true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    return true;
                }
            });
        }
    }

    public void unbindVideoErrorListener() {
        if (videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
        }
    }


    /**
     * Unlike the click handlers, this sets the play icons whatever pauseVideo returns. The buttons
     * are always bound whenever the manager exists.
     */
    public void pauseVideo() {
        if (videoViewManager != null) {
            videoViewManager.pauseVideo();
            btnPlay.setBackgroundResource(R.drawable.button_play_selector);
            btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
        }
    }

    /**
     * 重置photoView
     */
    public void resetPhotoView() {
        // Turning zoom off, calling update, then turning zoom back on makes the attacher reset its
        // matrix, discarding the current zoom and pan. The cast requires the PhotoView's
        // implementation to be a PhotoViewAttacher.
        if (ivLogo != null) {
            PhotoViewAttacher attacher = (PhotoViewAttacher) ivLogo.getIPhotoViewImplementation();
            if (attacher != null) {
                attacher.setZoomable(false);
                attacher.update();
                attacher.setZoomable(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player through the manager once the fragment's views are torn down; picture
        // mode has no manager to release.
        if (videoViewManager != null) {
            videoViewManager.destoryVideo();
        }
    }


}
