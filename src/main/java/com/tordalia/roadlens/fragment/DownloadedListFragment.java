/*
 * Shows a list of file resources passed in as the fragment argument, grouped into rows of
 * consecutive resources that share a date. An action-bar button toggles a selection mode that
 * shows a delete bar. A delete removes the checked resources from download storage and from the
 * argument list, broadcasts `TYPE_DELETE_LOCAL_DATA_NOTIFY` and refreshes. The fragment also
 * listens for `TYPE_DELETE_LOCAL_CHANGED`, whose `"file"` extra names a resource to drop by id.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

public class DownloadedListFragment extends BaseFragment {
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);// 图片
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);//视频
    /**
     * Static, so every instance shares it and `isVisibility()` can be read without a reference. It
     * is cleared in `onDestroyView` and when selection mode is left.
     */
    private static boolean isVisibility;

    private GenericAdapter genericAdapter;
    private boolean isSelectStatus = false;
    private LinearLayout ll_down_bottom;
    private Button btn_del;

    /**
     * The argument list itself; both deletion paths remove entries from it.
     */
    ArrayList<FileResource> fileResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded_list, 1);
        // Unchecked cast of the argument; `initView` handles a null result.
        fileResources = (ArrayList<FileResource>) getSerializable();
        initView(loadingView, fileResources);

        return loadingView;
    }

    private void initView(LoadingView loadingView, final ArrayList<FileResource> fileResources) {
        ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
        btn_del = (Button) loadingView.findViewById(R.id.btn_del);
        // Deletes at once, with no confirmation. When nothing is checked, the click does nothing
        // at all.
        btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<FileResource> selectData = new ArrayList<FileResource>();
                if (genericAdapter != null) {
                    int realCount = genericAdapter.getRealCount();
                    // Walks each row's data holder and keeps the resources whose `checkStatus` is
                    // set.
                    for (int i = 0; i < realCount; i++) {
                        DataHolder dataHolder = genericAdapter.queryDataHolder(i);
                        ArrayList<FileResource> realData = (ArrayList<FileResource>) dataHolder.getData();
                        for (FileResource fileResource : realData) {
                            if (fileResource.checkStatus) selectData.add(fileResource);
                        }
                    }
                }

                if (selectData.size() > 0) {
                    for (FileResource resource : selectData) {
                        DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), resource, -1L, null));
                        // Removing from the argument list keeps it in step with storage for later
                        // redraws and for `onRefresh`.
                        fileResources.remove(resource);
                    }
                    // This broadcast type is not in this fragment's `getRefreshTypes`, so it
                    // reaches only other listeners.
                    GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
                    refresh();
                }
            }
        });

        ListView listview = (ListView) loadingView.findViewById(R.id.lv_downloaded_list);
        ArrayList<DataHolder> dataHolder = new ArrayList<DataHolder>();
        FileResource lastResource = null;
        ArrayList<FileResource> datePool = new ArrayList<FileResource>();
        // Only neighbouring resources with equal dates share a row. For example, dates A, B, B
        // give two rows: [A] and [B, B].
        if (fileResources != null && fileResources.size() > 0) {
            for (FileResource resource : fileResources) {
                if (lastResource == null) {
                    datePool.add(resource);
                    lastResource = resource;
                } else {
                    if (lastResource.date.equals(resource.date)) {
                        datePool.add(resource);
                        lastResource = resource;
                    } else {
                        dataHolder.add(new DownloadedDataHolder(datePool, pictureOptions, videoOptions));
                        datePool = new ArrayList<FileResource>();
                        datePool.add(resource);
                        lastResource = resource;
                    }
                }
            }
            // Flushes the final pool, which the loop only emits on a date change.
            dataHolder.add(new DownloadedDataHolder(datePool, pictureOptions, videoOptions));
        } else if (fileResources != null) {
            dataHolder.add(new DownloadedDataHolder(fileResources, pictureOptions, videoOptions));
        }
        genericAdapter = new GenericAdapter(getActivity(), dataHolder);
        listview.setAdapter(genericAdapter);
        // Null, empty or holder-less data shows the empty view, whose retry action refreshes.
        if (fileResources == null || fileResources.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {
            loadingView.toEmpty(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            loadingView.toSuccess();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem selectMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "选择");
        selectMenuItem.setIcon(R.drawable.generic_radio_button_middle_selector);

        LinearLayout selectView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
        selectMenuItem.setActionView(selectView);
        final Button btnSelect = (Button) selectView.findViewById(R.id.btn_choose);
        // Restores the label from `isSelectStatus` in case the menu is rebuilt while selection
        // mode is on.
        if (isSelectStatus) {
            btnSelect.setText(R.string.action_bar_cancel_title);
        } else {
            btnSelect.setText(R.string.action_bar_select_title);
        }
        btnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering selection mode does not call `AlbumManagerFragment.change`; only
                // leaving it does. Either way the adapter is refreshed so rows can redraw.
                if (!isSelectStatus) {
                    btnSelect.setText(R.string.action_bar_cancel_title);
                    isSelectStatus = true;
                    isVisibility = true;
                    ll_down_bottom.setVisibility(LinearLayout.VISIBLE);
                    genericAdapter.notifyDataSetChanged();
                } else {
                    btnSelect.setText(R.string.action_bar_select_title);
                    isSelectStatus = false;
                    isVisibility = false;
                    AlbumManagerFragment.change(isSelectStatus);
                    ll_down_bottom.setVisibility(LinearLayout.GONE);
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
    public void onDestroyView() {
        super.onDestroyView();
        isVisibility = false;
        isSelectStatus = false;
    }

    @Override
    protected String[] getRefreshTypes() {
        // The parent's result is discarded; only `TYPE_DELETE_LOCAL_CHANGED` is handled here.
        super.getRefreshTypes();
        return new String[]{"TYPE_DELETE_LOCAL_CHANGED"};
    }

    @Override
    protected void onRefresh(String refreshType, Bundle data) {
        super.onRefresh(refreshType, data);
        if (refreshType.equals("TYPE_DELETE_LOCAL_CHANGED")) {
            // Expects the bundle to carry the deleted resource under `"file"`.
            FileResource fileResource = (FileResource) data.getSerializable("file");
            if (fileResources != null) {
                for (FileResource resource : fileResources) {
                    // Matches by id and stops after the first removal. Going on with the for-each
                    // after removing from the same list would throw
                    // `ConcurrentModificationException`.
                    if (resource.getId().equals(fileResource.getId())) {
                        fileResources.remove(resource);
                        refresh();
                        break;
                    }
                }
            }
        }
    }
}
