/*
 * Lists the hit events of one pushed event log, lets the user tick pictures and videos, and queues
 * the ticked files for download. onCreateView reads the bound device id from SPManager and the
 * event log id from the fragment argument. A missing device id stops loading, and the loader
 * fetches by event log id alone. Results become ShotPushRecordDataHolder rows in a GenericAdapter,
 * and the action-bar toggle flips the static isSelectStatus flag and the bottom download bar. The
 * download button collects checked files with getSelect, skips those already recorded for the
 * device, queues the rest with PhotoDownloadService and opens the download manager.
 */
package com.tordalia.roadlens.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.ShotPushRecordDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.util.LogManager;

/**
 * Shows the shot records of a pushed event and downloads the selected files.
 */
public class ShotPushFragment extends BaseFragment {
    /**
     * Read from SPManager rather than from the argument. It only gates loading and keys the
     * local-download lookup; the loader request itself does not use it.
     */
    private String deviceId;

    /**
     * Handed with videoOptions to every row holder as a two-element array, picture options first.
     */
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

    /**
     * Null until a load succeeds; every user of it checks for null first.
     */
    private GenericAdapter genericAdapter;

    private Button btnSelect;
    /**
     * Comes from the fragment argument and is the only id sent to GetCollisionLoader.
     */
    private String eventLogId;

    /**
     * Static, so the selection mode is shared across instances and exposed through isVisibility;
     * in this class, only the toggle and setUnVisibility clear it.
     */
    private static boolean isSelectStatus;
    private LinearLayout ll_down_bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_shot_push, 1);
        ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
        deviceId = SPManager.getDeviceId(getActivity());
        eventLogId = (String) getSerializable();
        // With no bound device the loader never starts: the empty state offers refresh, and a
        // toast asks the user to bind a device.
        if (TextUtils.isEmpty(deviceId)) {
            loadingView.toEmpty(new Runnable() {
                public void run() {
                    refresh();
                }
            });
            ToastManager.showShort(getActivity(), R.string.glance_unbind_tips);
        } else {
            initView(loadingView, deviceId);
        }
        // Attached even when loading was skipped; with no adapter, getSelect is empty and the
        // click ends at the "nothing selected" toast.
        Button btnDown = (Button) loadingView.findViewById(R.id.btn_down);
        btnDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<FileResource> infos = new ArrayList<>();
                ArrayList<Downloadable> arrayList = getSelect();
                if (arrayList.size() < 1) {
                    ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
                    return;
                }
                // Leaves selection mode before queuing, without telling AlbumManagerFragment.
                ll_down_bottom.setVisibility(View.GONE);
                setUnVisibility();

                List<FileInfo> finfo = new ArrayList<>();
                int count = 0;
                // Skip files that are already in the local album
                for (Downloadable downloadable : arrayList) {
                    // A file is local only when a returned row's resourceId equals its id. For
                    // example, 4 selected files with 2 already recorded leave count at 2 and finfo
                    // holding 2.
                    ArrayList<FileResource> list = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(downloadable.getId(), deviceId);
                    LogManager.logE(ShotPushFragment.class, "list=" + list.size());
                    if (list.size() != 0) {
                        boolean local = false;
                        for (FileResource info : list) {
                            // The !local guard stops counting after the first match, so duplicate
                            // rows still add only one to count per file.
                            if (!local && info.resourceId.equals(downloadable.getId())) {
                                local = true;
                                count++;
                                LogManager.logE(ShotPushFragment.class, "count=" + count);
                            }
                        }
                        if (!local) {
                            // The cast holds because getSelect only returns FileResource entries.
                            finfo.add(new FileInfo((FileResource) downloadable, deviceId));
                        }

                    } else {
                        finfo.add(new FileInfo((FileResource) downloadable, deviceId));
                    }
                }
                if (count > 0) {
                    // The toast reports how many selected files were skipped because they already
                    // exist locally.
                    ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
                }
                // Called even with an empty finfo, which happens when every selected file was
                // already local.
                PhotoDownloadService.downloadFiles(finfo, getActivity().getApplicationContext());
                // These entries are shared with the adapter's rows, so clearing checkStatus here
                // also removes the ticks from the list.
                if (arrayList.size() > 0) {
                    for (Downloadable downloadable : arrayList) {
                        FileResource fileResource = (FileResource) downloadable;
                        fileResource.checkStatus = false;
                    }
                }
                startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
            }
        });
        return loadingView;
    }

    /**
     * Loader id 0 is reused by initLoader if it already exists in this LoaderManager. The request
     * passes a null device id and the field eventLogId, so the deviceId parameter here only
     * reflects that a device is bound.
     */
    private void initView(final LoadingView loadingView, final String deviceId) {
        getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CollisionEntity>() {
            @Override
            public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int id, Bundle args) {
                return new GetCollisionLoader(getActivity(), null, eventLogId);
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity data, boolean resultIsExpectedObjectButDirty) {
                // Null or empty hitEvents both show the empty state with retry; data.detail is
                // expected to be present.
                if (data.detail.hitEvents != null && data.detail.hitEvents.size() > 0) {
                    loadingView.toSuccess();
                    ListView listView = (ListView) loadingView.findViewById(R.id.lv_shotrecord_photo);
                    ArrayList<DataHolder> eventVideoList = new ArrayList<>();
                    for (HitEvent event : data.detail.hitEvents) {
                        // One holder per event, in list order, each given the same options pair.
                        eventVideoList.add(new ShotPushRecordDataHolder(event, new DisplayImageOptions[] { pictureOptions, videoOptions }));
                    }
                    genericAdapter = new GenericAdapter(getActivity(), eventVideoList);
                    listView.setAdapter(genericAdapter);
                } else {
                    loadingView.toEmpty(new Runnable() {
                        public void run() {
                            refresh();
                        }
                    });
                }

            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception exception, boolean resultIsExpectedObjectButDirty) {
                // On failure, the exception is logged, its message is shown as a long toast, and
                // the failure state retries through refresh.
                LogManager.logE(ShotPushFragment.class, "get shot record error.", exception);
                ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
                loadingView.toFailure(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
            }
        });

    }

    @TargetApi(11)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is not cleared first, so this item is added next to whatever the menu already
        // holds.
        MenuItem item = menu.add(0, 0, 0, "选择");
        item.setIcon(R.drawable.generic_radio_button_middle_selector);
        // The custom action view takes the taps, so clicks are handled by btnSelect's listener.
        LinearLayout settingsButton = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
        item.setActionView(settingsButton);
        this.btnSelect = (Button) settingsButton.findViewById(R.id.btn_choose);

        // The label follows the static flag, so a rebuilt menu shows the current mode.
        if (isSelectStatus) {
            btnSelect.setText(R.string.action_bar_cancel_title);
        } else {
            btnSelect.setText(R.string.action_bar_select_title);
        }
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inverts the flag, swaps the label, redraws the rows so they reflect the
                // new mode, and shows or hides the download bar; unlike ShotFragment, it does not
                // notify AlbumManagerFragment.
                if (!isSelectStatus) {
                    btnSelect.setText(R.string.action_bar_cancel_title);
                    isSelectStatus = true;
                    if (genericAdapter != null) {
                        genericAdapter.notifyDataSetChanged();
                    }
                    if (ll_down_bottom != null)
                        ll_down_bottom.setVisibility(View.VISIBLE);
                } else {
                    btnSelect.setText(R.string.action_bar_select_title);
                    isSelectStatus = false;
                    if (genericAdapter != null) {
                        genericAdapter.notifyDataSetChanged();
                    }
                    if (ll_down_bottom != null)
                        ll_down_bottom.setVisibility(View.GONE);
                }
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the selection-mode flag, not any view's visibility.
     */
    public static boolean isVisibility() {
        return isSelectStatus;
    }

    /**
     * Scans every holder up to getRealCount and collects each HitEvent's checked entries, pictures
     * before videos. Each collected entry is marked isshot, and its categoryType comes from type
     * or fileType: "1" gives TYPE_IMAGE and "2" gives TYPE_SMALL_VIDEO. For example, pics [a
     * ticked] and videos [b not, c ticked] yield [a, c].
     */
    public ArrayList<Downloadable> getSelect() {
        new HitEvent();
        ArrayList<Downloadable> arrayList = new ArrayList<>();
        if (genericAdapter != null) {
            int count = genericAdapter.getRealCount();
            for (int i = 0; i < count; i++) {
                DataHolder dataHolder = genericAdapter.queryDataHolder(i);
                HitEvent photoTaken = (HitEvent) dataHolder.getData();
                if (photoTaken.picList != null && photoTaken.picList.size() > 0) {
                    for (FileResource fileResourcePic : photoTaken.picList) {
                        if (fileResourcePic.checkStatus) {
                            fileResourcePic.isshot = true;
                            // type is tested before fileType. An entry with neither code keeps its
                            // categoryType and is still returned.
                            if ("1".equals(fileResourcePic.type) || "1".equals(fileResourcePic.fileType)) {
                                fileResourcePic.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
                                String filep = fileResourcePic.resourceId;
                                LogManager.logE(ShotPushFragment.class, "filep=" + filep);
                            } else if ("2".equals(fileResourcePic.type) || "2".equals(fileResourcePic.fileType)) {
                                fileResourcePic.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
                            }
                            arrayList.add(fileResourcePic);
                        }
                    }
                }
                // Video entries use the same mapping as pictures.
                if (photoTaken.videoList != null && photoTaken.videoList.size() > 0) {
                    for (FileResource fileResourceVideo : photoTaken.videoList) {
                        if (fileResourceVideo.checkStatus) {
                            fileResourceVideo.isshot = true;
                            if ("1".equals(fileResourceVideo.type) || "1".equals(fileResourceVideo.fileType)) {
                                fileResourceVideo.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
                            } else if ("2".equals(fileResourceVideo.type) || "2".equals(fileResourceVideo.fileType)) {
                                String filev = fileResourceVideo.resourceId;
                                LogManager.logE(ShotPushFragment.class, "filev=" + filev);
                                fileResourceVideo.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
                            }
                            arrayList.add(fileResourceVideo);
                        }
                    }

                }
            }
        }
        return arrayList;
    }


    /**
     * Resets only the flag, the rows and the label; it relies on onCreateOptionsMenu having set
     * btnSelect.
     */
    public void setUnVisibility() {
        isSelectStatus = false;
        if (genericAdapter != null) {
            genericAdapter.notifyDataSetChanged();
        }
        btnSelect.setText(R.string.action_bar_select_title);
    }

}
