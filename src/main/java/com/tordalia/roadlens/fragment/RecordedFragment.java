/*
 * Shows the recorded files of one storage category from the connected device in a sticky-header
 * grid grouped by date, and lets the user select items to download or delete. initView starts
 * loader 0 with CareyesCycleRecordLoader, and its first successful result builds the grid and its
 * adapter, with one data holder per file. The action-bar button toggles the static isSelectStatus
 * flag, which the grid click handler reads through isVisibility to decide between opening
 * VideoActivity and toggling a checkbox. The download and delete buttons gather checked items
 * through getSelect and getDelete. A confirmed delete restarts loader id 0 with
 * CareyesDeleteFileLoader, and its success broadcast comes back through onRefresh as a refresh().
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.CareyesCycleRecord;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.loader.CareyesCycleRecordLoader;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.net.NetUtil;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.RecordChildDataHolder;
import com.tordalia.roadlens.view.dataholder.RecordShotChildDataHolder;
import com.tordalia.roadlens.view.dataholder.RecordViewDataHolder;
import com.tordalia.roadlens.view.stickgrid.StickGridAdapter;
import com.tordalia.roadlens.view.stickgrid.StickyGridHeadersGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class RecordedFragment extends BaseFragment {
	private StickyGridHeadersGridView mGridView = null;
	private StickGridAdapter genericAdapter;

	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	private MenuItem item;
	/**
	 * Static, so the flag is shared by every instance. The menu button sets it, setUnVisibility
	 * and onDestroyView clear it, and isVisibility exposes it.
	 */
	private static boolean isSelectStatus = false;
	private LinearLayout ll_down_bottom;
	private Button btnSelect;
	private String deviceId;
	/**
	 * Confirmation dialogs opened by the delete button. They are dismissed before a new one is
	 * shown and in onDestroyView, so at most one from this list stays open.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_recorded, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		Button btn_del = (Button) loadingView.findViewById(R.id.btn_del);
		Button btn_down = (Button) loadingView.findViewById(R.id.btn_down);
		// The card's fileCategory drives the loader query, the grid's column count, the holder
		// class per item and the delete request.
		final StorageCard storageCard = (StorageCard) getSerializable();
		// Read once per view creation. It is used both to look up stored downloads and to build
		// each FileInfo.
		deviceId = SPManager.getDeviceId(getActivity());
		initView(loadingView, storageCard);
		btn_down.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<FileInfo> fileself = new ArrayList<FileInfo>();
				// Selection mode is left before the selection is read. This still works because
				// getSelect reads each item's checkStatus, not isSelectStatus.
				ll_down_bottom.setVisibility(View.GONE);
				setUnVisibility();
				AlbumManagerFragment.change(false);
				ArrayList<Downloadable> list = getSelect();
				if (list.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
					return;
				}
				List<FileInfo> fileInfos = new ArrayList<FileInfo>();
				int count = 0;
				for (Downloadable fileResource : list) {
					// Stored download records for this server id on this device. A non-empty
					// result means the file may already be in the local album.
					List<FileResource> listdata = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(fileResource.getId(), deviceId);
					int recordCount = listdata.size();
					LogManager.logE(WonderfulFragment.class, "list=" + recordCount);
					// With no stored record the item is queued once. Otherwise each stored record
					// with the same resourceId adds one to count, and the item is queued once if
					// no record has it.
					if (listdata.size() == 0) {
						fileInfos.add(new FileInfo((FileResource) fileResource, deviceId));
					} else {
						boolean found = false;
						for (FileResource resourc : listdata) {
							if (resourc.resourceId.equals(fileResource.getId())) {
								count++;
								found = true;
								LogManager.logE(WonderfulFragment.class, "count=" + count);

							}
						}
						if (!found) {
							fileInfos.add(new FileInfo((FileResource) fileResource, deviceId));
						}
					}
				}
				// Example: three items are selected and two of them each have one stored record
				// with a matching resourceId. Then count is 2, only the third item is queued, and
				// the toast reports 2.
				if(count>0)
				{
					ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
				}
				for (FileInfo fileInfo : fileInfos) {
					fileInfo.setChannel(1);
				}
				
				// Downloads start only when a network is connected and it is the device's Wi-Fi.
				// Otherwise a toast is shown, nothing is queued, and the items keep their checks.
				if (NetUtil.isConnected(getActivity())) {
					if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
						PhotoDownloadService.downloadFiles(fileInfos, getActivity().getApplicationContext());
						startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
						// Clearing checkStatus after hand-off means the same items are not picked
						// up again by the next getSelect or getDelete.
						if (list.size() > 0) {
							for (Downloadable w : list) {
								FileResource b = (FileResource) w;
								b.checkStatus = false;
							}
						}
					} else {
						ToastManager.showLong(getActivity(), R.string.roadlens_download_fail);
					}

				} else {
					ToastManager.showLong(getActivity(), R.string.not_net);
				}

			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called here only to test for an empty selection. The ids are gathered again when
				// the user confirms, so they reflect the checks at that moment.
				String[] data = getDelete();
				if (data.length <= 0) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else {
					for (Dialog d : mDialogs) {
						d.dismiss();
					}
					mDialogs.clear();
					Dialog dialog1 = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										String[] data = getDelete();
										delFiles(data, storageCard.fileCategory);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									}

								}
							}, true, false);
					mDialogs.add(dialog1);
				}

			}
		});
		return loadingView;
	}

	/**
	 * Example: category "3" gives a two-column grid, and every other category gives three columns.
	 */
	private void initGridView(final StorageCard storageCard) {
		if ("3".equals(storageCard.fileCategory)) {
			mGridView.setNumColumns(2);
		} else {
			mGridView.setNumColumns(3);
		}
	}

	/**
	 * Derives fileName from resourceId by file type. For example, resourceId "A" with fileType "1"
	 * becomes "A.jpg", while "A.jpg" is kept as is. The test is contains, so ".jpg" anywhere in
	 * the id counts. Any type other than "1" or "2" gets an empty name.
	 */
	private void setFileName(FileResource dataWonderful) {
		String urls = dataWonderful.resourceId;
		if ("1".equals(dataWonderful.fileType)) {// 照片
			if (urls.contains(".jpg")) {
				dataWonderful.fileName = urls;
			} else {
				dataWonderful.fileName = urls + ".jpg";
			}

		} else if ("2".equals(dataWonderful.fileType)) {// 视频
			if (urls.contains(".mp4")) {
				dataWonderful.fileName = urls;
			} else {
				dataWonderful.fileName = urls + ".mp4";
			}
		} else {
			dataWonderful.fileName = "";
		}
	}

	private void initView(final LoadingView loadingView, final StorageCard storageCard) {
		// Uses loader id 0, the same id delFiles restarts with delete callbacks. So after a delete
		// starts, id 0 no longer carries these callbacks until it is destroyed.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesCycleRecord>() {

			@Override
			public Loader<LoaderResult<CareyesCycleRecord>> onCreateLoader(int arg0, Bundle arg1) {
				return new CareyesCycleRecordLoader(getActivity(), storageCard.fileCategory);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCycleRecord>> loader, CareyesCycleRecord data, boolean stale) {
				// Section numbers start at 1 and follow the order in which each date first
				// appears. Example: dates d1, d2, d1 give sections 1, 2, 1.
				int counter = 1;
				Map<String, Integer> map = new HashMap<String, Integer>();
				// The grid and adapter are built only while mGridView is null, that is, on the
				// first success after the view is created. Later deliveries only switch the
				// loading view's state.
				if (mGridView == null) {
					loadingView.toSuccess();
					mGridView = (StickyGridHeadersGridView) loadingView.findViewById(R.id.lv_record_photo);

					initGridView(storageCard);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							FileResource file = (FileResource) genericAdapter.getItemData(position);
							// Outside selection mode a tap opens VideoActivity, which requires the
							// device Wi-Fi. Inside selection mode it clicks the holder's checkbox,
							// and the holder class must match the one chosen for this category
							// when the list was built.
							if (!isVisibility()) {
								if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
									Intent intent = new Intent(getActivity(), VideoActivity.class);
									intent.putExtra("TITLE", "");
									if (file != null) {
										// Category and the recorded flag are stamped on the file
										// before it is passed as the "DATA" extra.
										file.fileCategory = storageCard.fileCategory;
										file.isrecorded = true;
										intent.putExtra("DATA", file);
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
								} else {
									ToastManager.showLong(getActivity(), R.string.connect_device_tips).show();
								}
							} else {
								Object obj = genericAdapter.getItem(position);
								if ("3".equals(storageCard.fileCategory)) {
									((RecordChildDataHolder) obj).checkbox.performClick();
								} else {
									((RecordShotChildDataHolder) obj).checkbox.performClick();
								}
								genericAdapter.notifyDataSetChanged();
							}
						}
					});
					List<DataHolder> list = new ArrayList<DataHolder>();
					List<String> stringTitle = new ArrayList<String>();
					for (FileResource dataWonderful : data.list) {
						// Every item holds a reference to the whole loaded list, not a copy.
						dataWonderful.fullFileResources = data.list;
						if (!TextUtils.isEmpty(dataWonderful.fileType)) {
							dataWonderful.type = dataWonderful.fileType;
						}
						if (!TextUtils.isEmpty(dataWonderful.thumbImageUrl)) {
							// Thumbnail URLs are resolved only when present, while playUrl is
							// always passed through getCareyesUrl.
							dataWonderful.thumbImageUrl = NetManager.getCareyesUrl(dataWonderful.thumbImageUrl);
						}
						dataWonderful.fileCategory = storageCard.fileCategory;
						setFileName(dataWonderful);
						dataWonderful.playUrl = NetManager.getCareyesUrl(dataWonderful.playUrl);
						// one grid section per distinct date
						if (!map.containsKey(dataWonderful.date)) {
							dataWonderful.section = counter;
							map.put(dataWonderful.date, counter);
							counter++;
						} else {
							dataWonderful.section = map.get(dataWonderful.date);
						}
						if ("3".equals(storageCard.fileCategory)) {
							list.add(new RecordChildDataHolder(dataWonderful, new DisplayImageOptions[] { pictureOptions, videoOptions }));
						} else {
							list.add(new RecordShotChildDataHolder(dataWonderful, new DisplayImageOptions[] { pictureOptions, videoOptions }));
						}
					}
					genericAdapter = new StickGridAdapter(getActivity(), list);
					mGridView.setAdapter(genericAdapter);
				}
				// An empty or null list shows the empty state with a retry that calls refresh().
				if (data.list != null && data.list.size() > 0) {
					loadingView.toSuccess();
				} else {
					loadingView.toEmpty(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});

				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesCycleRecord>> loader, Exception exception, boolean stale) {
				String msg = String.valueOf(exception);
				LogManager.logE(RecordedFragment.class, "" + msg);
				if (exception instanceof CodeException) {
					if ("2".equals(((CodeException) exception).getCode())) {
					}
				}
				// When not connected to the device, the empty state is shown, with a toast only if
				// no user is stored. Otherwise the exception message is toasted and the failure
				// state is shown. Both states retry through refresh().
				if (!RoadLensHomeFragment.isConnectRoadlens) {
					if (UserManager.getUser(getActivity()) == null) {
						ToastManager.showShort(getActivity(), "请先连接设备");
					}
					loadingView.toEmpty(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
					loadingView.toFailure(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
				}

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		for (Dialog d : mDialogs) {
			d.dismiss();
		}
		mDialogs.clear();
		mGridView = null;
		genericAdapter = null;
		isSelectStatus = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item uses a custom action view whose button label follows isSelectStatus. This keeps
		// the label right when the menu is recreated while selection mode is on.
		item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(linearLayout);
		btnSelect = (Button) linearLayout.findViewById(R.id.btn_choose);
		if (isSelectStatus)
			btnSelect.setText(R.string.action_bar_cancel_title);
		else
			btnSelect.setText(R.string.action_bar_select_title);
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles selection mode, shows or hides the bottom bar, and redraws the grid so
				// the holders can show or hide their checkboxes.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}
				if (genericAdapter != null)
					genericAdapter.notifyDataSetChanged();
			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Shows a progress dialog, then restarts loader 0 with a delete loader for the given resource
	 * ids. Both callbacks dismiss the dialog, and its dismiss listener destroys loader 0.
	 */
	private void delFiles(final String[] dataArray, final String fileCategory) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.deleting));
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getLoaderManager().destroyLoader(0);
			}
		});
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {

				return new CareyesDeleteFileLoader(getActivity(), fileCategory, dataArray);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean stale) {

				progressDialog.dismiss();
				String msg = String.valueOf(exception);
				LogManager.logE(RecordedFragment.class, "" + msg);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo data, boolean stale) {
				progressDialog.dismiss();
				ToastManager.showShort(getActivity(), R.string.delete_success);
				// TYPE_DELETE_RECORDED_CHANGED is one of this fragment's refresh types, so
				// onRefresh reloads the list after a delete.
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_RECORDED_CHANGED", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SDCARD", null);
			}

		});
	}

	/**
	 * Walks the adapter's getRealCount data items and returns the resourceIds of the checked ones,
	 * in adapter order. The result is an empty array when there is no adapter or no checks.
	 */
	public String[] getDelete() {
		List<FileResource> dataself = new ArrayList<FileResource>();
		List<FileResource> data = new ArrayList<FileResource>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				FileResource fileResource = (FileResource) genericAdapter.getItemData(i);
				if (fileResource.checkStatus) {
					data.add(fileResource);
				}
			}
		}
		String[] dataArray = new String[data.size()];
		for (int m = 0; m < data.size(); m++) {
			dataArray[m] = data.get(m).resourceId;
		}
		return dataArray;
	}

	/**
	 * Returns the checked items and sets categoryType on each from its type or fileType and its
	 * fileCategory. For example, fileType "2" with category "5" gives TYPE_SHORT_VIDEO, and "1"
	 * with "4" gives TYPE_STOP_SHOT. An item matching neither type keeps its categoryType but is
	 * still returned.
	 */
	public ArrayList<Downloadable> getSelect() {
		ArrayList<Downloadable> selectSelf = new ArrayList<Downloadable>();
		ArrayList<Downloadable> select = new ArrayList<Downloadable>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				FileResource fileResource = (FileResource) genericAdapter.getItemData(i);
				if (fileResource.checkStatus) {
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						if ("5".equals(fileResource.fileCategory)) {
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId();
						} else {
							if ("4".equals(fileResource.fileCategory))
								fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_STOP_SHOT.getId();
							else
								fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
						}
					} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
						if ("3".equals(fileResource.fileCategory)) {
							LogManager.logE(RecordedFragment.class, "333333333");
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId();
						} else if ("5".equals(fileResource.fileCategory)) {
							LogManager.logE(RecordedFragment.class, "1111111");
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId();
						} else {
							LogManager.logE(RecordedFragment.class, "222222");
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
						}
					}
					select.add(fileResource);
					LogManager.logE(RecordedFragment.class, select.size() + "............" + fileResource.resourceId);
				}
			}
		}
		return select;
	}

	/**
	 * Expects the options menu to have been created, because btnSelect is used without a null
	 * check.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}

	/**
	 * Static, so grid click handling reads the shared flag without needing a fragment instance.
	 */
	public static boolean isVisibility() {
		return isSelectStatus;
	}

	@Override
	protected String[] getRefreshTypes() {
		// The broadcast types this fragment listens for, which onRefresh handles.
		return new String[] { "TYPE_DELETE_RECORDED_CHANGED", "TYPE_DOWNLOAD_STATE_CHANGED", "TYPE_DOWNLOAD_PROGRESS_CHANGED" };
	}

	@Override
	protected void onRefresh(String type, Bundle extras) {
		super.onRefresh(type, extras);
		if ("TYPE_DELETE_RECORDED_CHANGED".equals(type)) {
			refresh();
		} else if (type.equals("TYPE_DOWNLOAD_STATE_CHANGED")) {
			// Only the grid's current child views are scanned. The first one whose tag is a
			// RecordViewDataHolder for the id in the extras gets its download status redrawn from
			// DownloadTask, and the scan then stops.
			if (mGridView != null) {
				for (int i = 0, count = mGridView.getChildCount(); i < count; i++) {
					View childView = mGridView.getChildAt(i);
					if (childView.getTag() instanceof RecordViewDataHolder) {
						RecordViewDataHolder holder = (RecordViewDataHolder) childView.getTag();
						FileResource fileResource = holder.getFileResource();
						// For this type the extras must carry EXTRA_DOWNLOAD_STATE_ID. A null
						// extras bundle would fail here once a matching holder is reached.
						String id = extras.getString("EXTRA_DOWNLOAD_STATE_ID");
						if (fileResource.getId().equals(id)) {
							Object fileInfo = DownloadTask.checkStatus(getActivity(), fileResource.getId());
							RecordChildDataHolder.initDownloadStatus(getActivity(), fileInfo, holder);
							break;
						}
					}
				}
			}
		} else if (type.equals("TYPE_DOWNLOAD_PROGRESS_CHANGED")) {
		}
	}
}
