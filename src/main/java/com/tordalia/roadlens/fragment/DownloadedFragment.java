/*
 * Loads the downloaded file resources through a loader and shows them as list rows, one row for
 * each run of consecutive resources that share a date. The user can pick entries and then delete
 * or upload them. The action-bar select button toggles selection mode. That mode is held in
 * `isSelectStatus` and the static `isVisibility`, and it also drives the bottom button bar and
 * `AlbumManagerFragment.change`. A delete removes the records, broadcasts
 * `TYPE_DELETE_LOCAL_DATA_NOTIFY` and reloads; this fragment listens for that same type, so it
 * reloads again. Thumbnails come from an `ImageResizer` that `init` builds before the loader
 * callbacks hand it to the row holders, and `onDestroy` closes its cache.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.loader.GetDownloadedLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.video.ImageCache;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.video.Utils;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.dialog.DialogManager;

public class DownloadedFragment extends BaseFragment {
    /**
     * Display options for thumbnails: pictures use the `picture_bg` placeholder and videos use
     * `video_bg`. Every row holder built here receives both.
     */
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);// 图片
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);//视频

    private CarUnit carUnit;
    /**
     * Static, so every instance shares it and other classes can read it through `isVisibility()`
     * without a reference to this fragment. It is reset in `onDestroyView`.
     */
    private static boolean isVisibility;
    /**
     * Rebuilt on each delete click and read later by the confirmation dialog's callback, so a
     * newer click replaces what an open dialog will delete.
     */
    private ArrayList<FileResource> selectData;
    private Button btn_del, btn_Upload;
    private LinearLayout ll_down_bottom;
    private Button btnSelect;
    /**
     * Decides the select button's label, both when the menu is rebuilt and when the button is
     * toggled.
     */
    private boolean isSelectStatus = false;
    private ImageResizer mImageResizer;
    private GenericAdapter genericAdapter;


    /**
     * Holds every delete confirmation dialog that has been shown, so a new delete click can
     * dismiss the earlier ones before opening another.
     */
    private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, the fragment's `onCreateOptionsMenu` is not called and the select button
        // never appears.
        setHasOptionsMenu(true);
        final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded, 1);
        // `carUnit` stays null when no argument was passed; the upload click reads
        // `carUnit.deviceId`.
        if (getSerializable() != null) {
            carUnit = (CarUnit) getSerializable();
        }
        // `init` must run first, because the row holders built in the loader callback are given
        // `mImageResizer`.
        init();
        initView(loadingView);
        return loadingView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the resizer's image work proceed again after the fragment resumes.
        mImageResizer.setExitTasksEarly(false);
    }

    private void init() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        // Thumbnails are sized to the `image_height` dimension, in pixels.
        final int imageSize = getResources().getDimensionPixelSize(R.dimen.image_height);
        // Caps the memory cache at a quarter of the app's available memory.
        cacheParams.setMemCacheSizePercent(.25f);
        mImageResizer = new ImageResizer(getActivity(), imageSize);
        mImageResizer.setLoadingImage(R.drawable.video_bg);
        mImageResizer.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    private void initView(final LoadingView loadingView) {

        // Loader id 0; `initLoader` reattaches to an existing loader with that id instead of
        // starting a new one.
        getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DownloadedCatagory>() {

            @Override
            public Loader<LoaderResult<DownloadedCatagory>> onCreateLoader(int id, Bundle args) {
                return new GetDownloadedLoader(getActivity());
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<DownloadedCatagory>> loader, DownloadedCatagory data, boolean isRefresh) {
                // A null result or an empty list falls through to the empty state further down.
                if (data != null && data.fileResources.size() > 0) {
                    ListView listView = (ListView) loadingView.findViewById(R.id.lv_downloaded);

                    ArrayList<DataHolder> dataHolder = new ArrayList<DataHolder>();
                    // Groups resources by comparing each one's date with the previous one, so only
                    // neighbours merge. For example, dates A, A, B, A give three rows: [A, A], [B]
                    // and [A].
                    FileResource lastResource = null;
                    // Raw reference to the loaded list, so the delete callback removes entries
                    // from the same list that each resource's `fullFileResources` points to.
                    final ArrayList dataTemp = data.fileResources;
                    ArrayList<FileResource> datePool = new ArrayList<FileResource>();
                    for (FileResource resource : data.fileResources) {
                        resource.isloaction = true;//标识是本地已下载的
                        // Every resource gets a reference to the whole loaded list, not a copy.
                        resource.fullFileResources = data.fileResources;
                        if (lastResource == null) {
                            datePool.add(resource);
                            lastResource = resource;
                            continue;
                        }
                        if (lastResource.date.equals(resource.date)) {
                            datePool.add(resource);
                            lastResource = resource;
                        } else {
                            // A date change closes the current pool as one row holder and starts a
                            // new pool with this resource.
                            DownloadedDataHolder holder = new DownloadedDataHolder(datePool, pictureOptions, videoOptions);
                            holder.setImageResizer(mImageResizer);
                            dataHolder.add(holder);
                            datePool = new ArrayList<FileResource>();
                            datePool.add(resource);
                            lastResource = resource;
                        }
                    }
                    // The loop only emits a row when the date changes, so the last pool is added
                    // here. It is never empty, because the list held at least one resource.
                    dataHolder
                            .add(new DownloadedDataHolder(datePool, pictureOptions, videoOptions)
                                    .setImageResizer(mImageResizer));
                    genericAdapter = new GenericAdapter(getActivity(), dataHolder);
                    listView.setAdapter(genericAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });


                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Pause fetcher to ensure smoother scrolling when
                            // flinging
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                                // Before Honeycomb pause image loading on scroll to help with performance
                                if (!Utils.hasHoneycomb()) {
                                    mImageResizer.setPauseWork(true);
                                }
                            } else {
                                mImageResizer.setPauseWork(false);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                        }
                    });


                    //删除功能
                    ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
                    btn_del = (Button) loadingView.findViewById(R.id.btn_del);
                    btn_del.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Collects every checked resource across all date rows by walking each
                            // data holder up to `getRealCount` and testing `checkStatus`.
                            selectData = new ArrayList<FileResource>();
                            if (genericAdapter != null) {
                                int realCount = genericAdapter.getRealCount();
                                for (int i = 0; i < realCount; i++) {
                                    DataHolder dataHolder = genericAdapter.queryDataHolder(i);
                                    ArrayList<FileResource> realData = (ArrayList<FileResource>) dataHolder.getData();
                                    for (FileResource fileResource : realData) {
                                        if (fileResource.checkStatus) selectData.add(fileResource);
                                    }
                                }
                            }

                            // When nothing is checked, only a toast is shown and no dialog opens.
                            if (selectData.size() < 1) {
                                ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
                                return;
                            }

                            // Dismisses older confirmation dialogs so that only the new one
                            // remains on screen.
                            for (Dialog dialog : mDialogs) {
                                dialog.dismiss();
                            }


                            Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[]{R.string.ok, R.string.cancel}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: //删除
                                            // Checked again because `selectData` is a field that a
                                            // later delete click may have replaced before this
                                            // button is pressed.
                                            if (null != selectData && selectData.size() > 0) {
                                                for (FileResource fileResource : selectData) {
                                                    // Builds a download record for this device's id and
                                                    // the resource, then deletes it through
                                                    // `DownloadTask`.
                                                    DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), fileResource, -1L, null));
                                                    // Keeps the shared loaded list in step with the
                                                    // deletion.
                                                    dataTemp.remove(fileResource);
                                                }
                                                // The broadcast type is also in this fragment's
                                                // `getRefreshTypes`, so `onRefresh` triggers another
                                                // reload besides the `refresh()` call below.
                                                GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
                                                refresh();
                                            } else {
                                                ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
                                            }
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                    }

                                }
                            }, true, false);
                            mDialogs.add(dialog);
                        }
                    });

                    // One `UploadTask` is created per successful load and shared by every upload
                    // click.
                    final UploadTask uploadTask = new UploadTask(getActivity(), getContext());

                    btn_Upload = (Button) loadingView.findViewById(R.id.btn_upload);
                    btn_Upload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ArrayList<FileResource> uploadFileResources = new ArrayList<FileResource>();
                            if (genericAdapter != null) {
                                int realCount = genericAdapter.getRealCount();
                                for (int i = 0; i < realCount; i++) {
                                    DataHolder dataHolder = genericAdapter.queryDataHolder(i);
                                    ArrayList<FileResource> realData = (ArrayList<FileResource>) dataHolder.getData();
                                    for (FileResource fileResource : realData) {
                                        if (fileResource.checkStatus) {
                                            // Entries in the video or short-video category, or
                                            // with `eventType` "1", are left out with a toast for
                                            // each one. Only the remaining checked entries are
                                            // uploaded.
                                            if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())
                                                    || "1".equals(fileResource.eventType) || fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
                                                ToastManager.showShort(getActivity(), "循环视频和紧急视频不能主动上传。");
                                            } else {
                                                uploadFileResources.add(fileResource);
                                            }
                                        }
                                    }
                                }

                                // If every checked entry was left out, or none was checked, a
                                // toast is shown and selection mode stays on.
                                if (uploadFileResources.size() < 1) {
                                    ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
                                } else {
                                    // Uploads under the device id of the `carUnit` argument.
                                    uploadTask.upLoadFile(uploadFileResources, carUnit.deviceId, false);
                                    // Leaves selection mode: hides the bottom bar, restores the
                                    // button label, clears the static flag and tells
                                    // `AlbumManagerFragment`.
                                    ll_down_bottom.setVisibility(View.GONE);
                                    setUnVisibility();
                                    isVisibility = false;
                                    AlbumManagerFragment.change(false);

                                    // Opens the download manager screen, then reloads this list.
                                    startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
                                    refresh();
                                }
                            }
                        }
                    });

                    // The success view is shown only after the adapter and all button listeners
                    // are in place.
                    loadingView.toSuccess();
                } else {
                    // With no data, the album screen is also taken out of selection mode. The
                    // empty view's retry action reloads.
                    AlbumManagerFragment.change(false);
                    loadingView.toEmpty(new Runnable() {

                        @Override
                        public void run() {
                            refresh();

                        }
                    });
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<DownloadedCatagory>> loader, Exception exception, boolean isRefresh) {
                // A failed load shows the failure view, whose retry action reloads.
                loadingView.toFailure(new Runnable() {

                    @Override
                    public void run() {
                        refresh();

                    }
                });
            }
        });
    }

    /**
     * Uses `btnSelect`, which is only set in `onCreateOptionsMenu`. It leaves `isVisibility` to
     * the caller, and the upload handler clears that itself.
     */
    public void setUnVisibility() {
        isSelectStatus = false;
        if (genericAdapter != null) {
            genericAdapter.notifyDataSetChanged();
        }
        btnSelect.setText(R.string.action_bar_select_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops repeated menu creation from adding a second select item.
        menu.clear();
        MenuItem selectMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "选择");
        selectMenuItem.setIcon(R.drawable.generic_radio_button_middle_selector);

        LinearLayout selectView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
        selectMenuItem.setActionView(selectView);
        btnSelect = (Button) selectView.findViewById(R.id.btn_choose);
        // The menu can be rebuilt while selection mode is on, so the label is restored from
        // `isSelectStatus`.
        if (isSelectStatus) {
            btnSelect.setText(R.string.action_bar_cancel_title);
        } else {
            btnSelect.setText(R.string.action_bar_select_title);
        }
        btnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips selection mode and notifies `AlbumManagerFragment` in both directions. The
                // adapter is then refreshed so rows can redraw for the new mode.
                if (!isSelectStatus) {
                    btnSelect.setText(R.string.action_bar_cancel_title);
                    isSelectStatus = true;
                    isVisibility = true;
                    // `ll_down_bottom` is only found after a successful, non-empty load, so it can
                    // still be null here.
                    if (null != ll_down_bottom) {
                        ll_down_bottom.setVisibility(LinearLayout.VISIBLE);
                    }
                    AlbumManagerFragment.change(isSelectStatus);
                } else {
                    btnSelect.setText(R.string.action_bar_select_title);
                    isSelectStatus = false;
                    isVisibility = false;
                    AlbumManagerFragment.change(isSelectStatus);
                    if (null != ll_down_bottom) {
                        ll_down_bottom.setVisibility(LinearLayout.GONE);
                    }
                }
                if (null != genericAdapter) {
                    genericAdapter.notifyDataSetChanged();
                }
            }
        });
        MenuItemCompat.setShowAsAction(selectMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public static boolean isVisibility() {
        return isVisibility;
    }

    @Override
    public void onDestroy() {
        // Closes the resizer's cache and then clears it, once the fragment itself is destroyed.
        super.onDestroy();
        mImageResizer.closeCache();
        mImageResizer.clearCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets both flags, so a recreated view starts outside selection mode. The static flag
        // changes for every reader.
        isVisibility = false;
        isSelectStatus = false;
    }

    @Override
    protected String[] getRefreshTypes() {
        // The parent's result is discarded; this fragment listens only for
        // `TYPE_DELETE_LOCAL_DATA_NOTIFY`.
        super.getRefreshTypes();
        return new String[]{"TYPE_DELETE_LOCAL_DATA_NOTIFY"};
    }

    @Override
    protected void onRefresh(String refreshType, Bundle data) {
        super.onRefresh(refreshType, data);
        // Reloads on that type, including the broadcast this fragment sends after its own
        // deletions, and takes the album screen out of selection mode.
        if (refreshType.equals("TYPE_DELETE_LOCAL_DATA_NOTIFY")) {
            AlbumManagerFragment.change(false);
            refresh();
        }
    }
}
