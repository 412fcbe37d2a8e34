/*
 * Shows one device's files, taken from the CarUnit fragment argument, in a paged ListView fed by a
 * GetVideoFileListLoader on loader id 0, with pull-to-refresh and a footer spinner while more
 * pages remain. filter turns each result into a banner holder for the first resource, then holders
 * that group consecutive resources sharing a date. A static select flag, toggled from the
 * action-bar button, shows the bottom bar. Its delete button sends the checked ids through a
 * DeleteFileLoader on id 1, and its download button queues files not yet stored locally to
 * PhotoDownloadService. Refresh broadcasts either reload the list or update one visible cell's
 * download status.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.tordalia.roadlens.JazzyHelper;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.view.FooterLoadingView;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.MyGridView;
import com.tordalia.roadlens.view.dataholder.WonderfulBannerDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulChildDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulViewDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.OnPageScrollListener;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class WonderfulFragment extends BaseFragment {
	/**
	 * Passed unchanged to each GetVideoFileListLoader this class creates, and never reassigned
	 * here.
	 */
	private String fileType = "0";
	private String resourceType = "2";
	private String dataStartPoint = "";
	/**
	 * Being static, one value is shared by every instance and read through isVisibility() without
	 * an instance; onDestroyView and setUnVisibility reset it to false.
	 */
	private static boolean isSelectStatus = false;
	/**
	 * Stays null until the first successful load, and onLoadSuccess uses that null to tell a first
	 * result from a refresh or page result.
	 */
	private ListView listView = null;
	private SwipeRefreshLayout swiper = null;
	private OnPageScrollListener listener = null;
	/**
	 * Exists only while the loader reports that more pages remain; onPageScrolled also checks it
	 * before asking for the next page.
	 */
	private FooterLoadingView footer = null;
	private GenericAdapter genericAdapter;

	/**
	 * Passed to every data holder together with videoOptions, as a two-element array with the
	 * picture options first.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);

	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	/**
	 * Holds the delete confirmation dialogs, and all of them are dismissed before a new one is
	 * shown.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	private LinearLayout ll_down_bottom;
	/**
	 * Set in onCreateOptionsMenu; setUnVisibility dereferences it, so the menu must already have
	 * been built.
	 */
	private Button btnSelect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the fragment argument is a CarUnit, and a null argument would fail on
		// the next field read.
		CarUnit carUnit = (CarUnit) getSerializable();
		setHasOptionsMenu(true);
		final String deviceId = carUnit.deviceId;
		final String userId = carUnit.userId;
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_photo, 1);
		// With no device id no loader is started: the view shows its empty state with a retry that
		// calls refresh(). The buttons below are still wired, because both branches fall through.
		if (TextUtils.isEmpty(deviceId)) {
			loadingView.toEmpty(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			ToastManager.showShort(getActivity(), R.string.glance_deviceid_tips);
		} else {
			initView(loadingView, deviceId, userId);
		}
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		Button btn_del = (Button) loadingView.findViewById(R.id.btn_del);
		Button btn_down = (Button) loadingView.findViewById(R.id.btn_down);
		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Holds the resourceId of each checked resource in adapter order, or is empty when
				// nothing is checked.
				final String[] resources = getDelete();
				if (resources.length < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
					return;
				} else {
					// Dismissing the earlier confirmations leaves only the new one on screen.
					for (Dialog dialog : mDialogs) {
						dialog.dismiss();
					}
					Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete,
							new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									case DialogInterface.BUTTON_POSITIVE:
										// Dismissed on both success and failure, which in turn
										// destroys loader 1 through the dismiss listener.
										final ProgressDialog progressDialog = new ProgressDialog(getActivity());
										progressDialog.setMessage(getString(R.string.deleting));
										progressDialog.show();
										progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												// Loader id 1 keeps the delete request apart from
												// the file list loader (id 0) in initView, and
												// dismissing the progress dialog destroys it. The
												// list comes back through the
												// TYPE_DELETE_SERVER_CHANGED broadcast, which calls
												// refresh().
												getLoaderManager().destroyLoader(1);
											}
										});
										// restartLoader, unlike initLoader, builds a new
										// DeleteFileLoader with the current ids even if a loader
										// with id 1 still exists.
										getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {
											@Override
											public android.support.v4.content.Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
												return new DeleteFileLoader(getActivity(), deviceId, resources);
											};

											@Override
											protected void onLoadFailure(android.support.v4.content.Loader<LoaderResult<SuperInfo>> loader, Exception e,
													boolean isCache) {
												progressDialog.dismiss();
												ToastManager.showShort(getActivity(), R.string.delete_failed);
											}

											@Override
											protected void onLoadSuccess(android.support.v4.content.Loader<LoaderResult<SuperInfo>> loader, SuperInfo data,
													boolean isCache) {
												progressDialog.dismiss();
												// The broadcast reaches onRefresh in this fragment,
												// which reloads the list.
												GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SERVER_CHANGED", null);
												ToastManager.showShort(getActivity(), R.string.delete_success);
											}
										});
										break;
									default:
										break;
									}
								}
							}, true, false);
					// These two calls run as soon as the dialog is shown, before the user picks OK
					// or Cancel.
					refresh();

					AlbumManagerFragment.change(false);
					mDialogs.add(dialog);
				}
			}
		});
		btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<FileInfo> arrayList = new ArrayList<FileInfo>();
				// getSelect also fills categoryType on each checked resource, and FileInfo is
				// built from it below.
				ArrayList<Downloadable> downloadables = getSelect();
				if (downloadables.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
					return;
				} else {
					// Select mode is left before queuing: the bar is hidden, and setUnVisibility
					// clears the flag and resets the button text.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					AlbumManagerFragment.change(false);
					LogManager.logE(AlbumManagerFragment.class, String.valueOf(downloadables.size()));
					List<FileInfo> newList = new ArrayList<FileInfo>();
					int count = 0;
					// Each selected item is checked against local download records for the same
					// server id and device. With no records it is queued once. Otherwise each
					// record with a matching resourceId adds one to count, and each other record
					// queues the item again. For example, records [match, other] give count += 1
					// and one FileInfo.
					for (Downloadable downloadable : downloadables) {
						ArrayList<FileResource> fileInfos = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(
								downloadable.getId(), deviceId);
						int list = fileInfos.size();
						LogManager.logE(WonderfulFragment.class, "list=" + list);
						// The (FileResource) casts below hold because getSelect only adds
						// FileResource objects.
						if (fileInfos.size() != 0) {
							for (FileResource fileResource : fileInfos) {
								if (fileResource.resourceId.equals(downloadable.getId())) {
									count++;
									LogManager.logE(WonderfulFragment.class, "count=" + count);
								} else {
									newList.add(new FileInfo((FileResource) downloadable, deviceId));
								}
							}
						} else {
							newList.add(new FileInfo((FileResource) downloadable, deviceId));
						}
					}
					// The toast reports how many selected files are already in the local album and
					// will not be downloaded again.
					if (count > 0) {
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
					}
					for (FileInfo fileInfo : newList) {
						fileInfo.setChannel(0);
					}
					PhotoDownloadService.downloadFiles(newList, getActivity().getApplicationContext());

					// Clearing checkStatus means no item shows as checked when the list is drawn
					// again.
					if (downloadables.size() > 0) {
						for (Downloadable downloadable : downloadables) {
							((FileResource) downloadable).checkStatus = false;
						}
					}
					startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
				}
			}
		});
		return loadingView;
	}

	private void initView(final LoadingView loadingView, final String deviceId, final String userId) {
		// initLoader reuses an existing loader with id 0 across view recreation and hands back its
		// last result, instead of starting a new request.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FileListEntity>() {
			@Override
			public android.support.v4.content.Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {
				return new GetVideoFileListLoader(getActivity(), deviceId, userId, fileType, resourceType, dataStartPoint);
			};

			@Override
			protected void onLoadSuccess(android.support.v4.content.Loader<LoaderResult<FileListEntity>> loader, FileListEntity data, boolean fromRefresh) {
				// The cast holds because onCreateLoader for id 0 only ever creates a
				// GetVideoFileListLoader.
				final GetVideoFileListLoader getVideoFileListLoader = (GetVideoFileListLoader) loader;
				// listView is null on the first result and again after onDestroyView, so a
				// recreated view is rebuilt here rather than updated.
				if (listView == null) {
					loadingView.toSuccess();
					// 第一次加载结果
					listView = (ListView) loadingView.findViewById(R.id.lv_woderful_photo);
					swiper = (SwipeRefreshLayout) loadingView.findViewById(R.id.swiper);
					swiper.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3);
					// 下拉刷新
					swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// A forced refresh returns with fromRefresh set to true, and that is
							// the branch that stops the spinner.
							getVideoFileListLoader.forceRefresh();
						}
					});
					new JazzyHelper(getActivity(), null);
					listView.setOnScrollListener(listener = new OnPageScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							super.onScrollStateChanged(view, scrollState);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}

						@Override
						public void onPageScrolled(AbsListView view) {
							// The next page is requested only when no load is running and the
							// footer exists and is not in its failure state. After a failure,
							// paging waits for the footer's retry.
							if (!getVideoFileListLoader.isLoading() && footer != null && !footer.isFailure()) {
								getVideoFileListLoader.forcePageLoad();
							}
						}
					});
					AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView, View selectedView, int position, long id) {
						}
					};
					listView.setOnItemClickListener(itemClickListener);
					// 添加一个null的footer，不然adapter不对
					View footerView = new View(getActivity());
					listView.addFooterView(footerView);
					genericAdapter = new GenericAdapter(getActivity(), filter(data), 2);
					listView.setAdapter(genericAdapter);
					// The footer is needed only while setAdapter runs, so the list wraps the
					// adapter in a way that allows the later addFooterView calls. It is removed at
					// once so it never shows.
					listView.removeFooterView(footerView);
				} else {
					// 刷新和翻页的结果
					if (fromRefresh) {
						swiper.setRefreshing(false);
					}
					// The adapter's holders are replaced wholesale with the holders built from
					// this result.
					genericAdapter.setDataHolders(filter(data));
				}
				// The footer is removed once the last page has loaded, and it is added at most
				// once while pages remain, as a row that cannot be selected.
				if (getVideoFileListLoader.isLoadedAll()) {
					if (footer != null) {
						listView.removeFooterView(footer.getView());
						footer = null;
					}
				} else {
					if (footer == null) {
						footer = new FooterLoadingView(getActivity());
						View footerView = footer.getView();
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(
								R.dimen.footer_loading_height)));
						listView.addFooterView(footerView, null, false);
					}
				}
				// The empty state shows when the response has no resources or when the adapter has
				// no real items; otherwise the content shows.
				if (data.detail.resources.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {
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
			protected void onLoadFailure(android.support.v4.content.Loader<LoaderResult<FileListEntity>> loader, Exception e, boolean fromRefresh) {
				LogManager.logE(WonderfulFragment.class, "get wonderful photo list error.", e);
				// If content was already shown, only the refresh spinner or the footer reports the
				// error. The full failure view with a refresh retry is used only before the first
				// success.
				if (loadingView.isContentShowing()) {
					// 已经加载成功了
					if (fromRefresh) {
						swiper.setRefreshing(false);
						ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(e));
						// 需要立即检查详情是否已经读到底
						listener.checkOnPageScrolled(listView);
					} else {
						// A failed page load turns the footer into a retry that requests the same
						// page again.
						if (footer != null) {
							final GetVideoFileListLoader getVideoFileListLoader = (GetVideoFileListLoader) loader;
							footer.toFailure(new Runnable() {
								@Override
								public void run() {
									getVideoFileListLoader.forcePageLoad();
								}
							});
						}
					}
				} else {
					// 加载失败，需要显示错误提示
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

	/**
	 * Dates [A,B,B,C] give a banner for item 0, then [1,2] and [3]. Only neighbouring items are
	 * compared, so equal dates separated by another date form separate groups. With one resource,
	 * the last holder gets an empty list; with none, the result is empty.
	 */
	private List<DataHolder> filter(FileListEntity data) {
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		ArrayList<FileResource> filter = new ArrayList<FileResource>();
		if (!data.detail.resources.isEmpty()) {
			// Each resource, banner included, is given a reference to the full resource list of
			// this result.
			data.detail.resources.get(0).fullFileResources = data.detail.resources;
			ArrayList<FileResource> banner = new ArrayList<FileResource>();
			banner.add(data.detail.resources.get(0));
			dataHolders.add(new WonderfulBannerDataHolder(banner, new DisplayImageOptions[] { pictureOptions, videoOptions }));
			FileResource fileResour = null;
			//把数据分类
			for (int i = 1; i < data.detail.resources.size(); i++) {
				FileResource fileResource = data.detail.resources.get(i);
				fileResource.fullFileResources = data.detail.resources;
				if (fileResour == null) {
					filter.add(fileResource);
				} else {
					if (fileResour.date.equals(fileResource.date)) {
						filter.add(fileResource);
					} else {
						// A date change closes the current group, and the new item starts a fresh
						// list.
						dataHolders.add(new WonderfulDataHolder(filter, new DisplayImageOptions[] { pictureOptions, videoOptions }));
						filter = new ArrayList<FileResource>();
						filter.add(fileResource);
					}
				}
				fileResour = fileResource;
			}
			// Adds the group still open after the loop, which the date check never closes.
			dataHolders.add(new WonderfulDataHolder(filter, new DisplayImageOptions[] { pictureOptions, videoOptions }));
		}
		return dataHolders;
	}

	@Override
	public void onDestroyView() {
		// Clearing the view references makes the next load result rebuild the list, and the static
		// select flag goes back to false for the next view.
		super.onDestroyView();
		swiper = null;
		listView = null;
		listener = null;
		genericAdapter = null;
		footer = null;
		isSelectStatus = false;

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// The menu is cleared so only this fragment's single item shows, and its button text
		// follows the current select flag so a recreated menu matches the state.
		menu.clear();
		MenuItem menuItem = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout OptionView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		menuItem.setActionView(OptionView);
		btnSelect = (Button) OptionView.findViewById(R.id.btn_choose);
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);

		}
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, redraws the rows so they can show or hide selection,
				// tells AlbumManagerFragment the new state, and shows or hides the bottom bar.
				if (isSelectStatus == false) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}
			}
		});
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static boolean isVisibility() {
		// Returns the select-mode flag that the action-bar button toggles.
		return isSelectStatus;
	}

	public void setUnVisibility() {
		isSelectStatus = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}

	/**
	 * Walks every real holder, assuming its data is an ArrayList<FileResource>, banner included.
	 * For each checked item, a type or fileType of "1" gives TYPE_IMAGE, or TYPE_STOP_SHOT when
	 * eventType is "2", and "2" gives TYPE_SMALL_VIDEO. Any other value leaves categoryType
	 * unchanged.
	 */
	public ArrayList<Downloadable> getSelect() {
		ArrayList<Downloadable> downloadables = new ArrayList<Downloadable>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				ArrayList<FileResource> dataHolder = (ArrayList<FileResource>) genericAdapter.queryDataHolder(i).getData();
				for (FileResource fileResource : dataHolder) {
					if (fileResource.checkStatus) {
						if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
							fileResource.categoryType = "2".equals(fileResource.eventType) ? Constants.DownloadedCategoryEnum.TYPE_STOP_SHOT.getId()
									: Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
						} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
						}
						downloadables.add(fileResource);
						LogManager.logE(WonderfulFragment.class, downloadables.size() + "............" + fileResource.resourceId);
					}
				}
			}
		}
		return downloadables;
	}

	/**
	 * Collects the checked resources in adapter order and copies their ids into an array of the
	 * same size. Without an adapter the array is empty.
	 */
	public String[] getDelete() {
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				ArrayList<FileResource> dataHolder = (ArrayList<FileResource>) genericAdapter.queryDataHolder(i).getData();
				for (FileResource fileResource : dataHolder) {
					if (fileResource.checkStatus) {
						fileResources.add(fileResource);
					}
				}
			}
		}
		String[] resourceIds = new String[fileResources.size()];
		for (int j = 0; j < fileResources.size(); j++) {
			resourceIds[j] = fileResources.get(j).resourceId;
		}
		return resourceIds;
	}

	@Override
	protected void onRefresh(String type, Bundle params) {
		super.onRefresh(type, params);
		// A finished delete reloads the whole list.
		if (type.equals("TYPE_DELETE_SERVER_CHANGED")) {
			refresh();
		} else if (type.equals("TYPE_DOWNLOAD_STATE_CHANGED")) {
			// Only rows currently attached to the ListView are scanned, and a row counts only if
			// its ViewHolder keeps a MyGridView at params index 2.
			if (listView == null) {
				return;
			}
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = listView.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) itemView.getTag();
				if (viewHolder == null || viewHolder.getParams()[2] == null || !(viewHolder.getParams()[2] instanceof MyGridView)) {
					continue;
				}
				MyGridView gridView = (MyGridView) viewHolder.getParams()[2];
				int childCount = gridView.getChildCount();
				for (int j = 0; j < childCount; j++) {
					WonderfulViewDataHolder wonderfulViewDataHolder = (WonderfulViewDataHolder) gridView.getChildAt(j).getTag();
					FileResource fileResource = wonderfulViewDataHolder.getFileResource();
					// params must be non-null for this type. The loop stops at the first cell
					// whose id equals the broadcast id, after re-reading that file's download
					// status into the cell.
					String curFourGameId = params.getString("EXTRA_DOWNLOAD_STATE_ID");
					String fileResourceId = fileResource.getId();
					LogManager.logE(WonderfulFragment.class, "curFourGameId" + curFourGameId + "fileResource===" + fileResourceId);
					if (fileResource.getId().equals(curFourGameId)) {
						Object status = DownloadTask.checkStatus(getActivity(), fileResource.getId());
						WonderfulChildDataHolder.initDownloadStatus(getActivity(), status, wonderfulViewDataHolder);
						return ;
					}
				}
			}
		} else if (type.equals("TYPE_DOWNLOAD_PROGRESS_CHANGED")) {

		}
	}

	@Override
	protected String[] getRefreshTypes() {
		// The broadcast types this fragment subscribes to, each handled in onRefresh.
		return new String[] { "TYPE_DELETE_SERVER_CHANGED", "TYPE_DOWNLOAD_STATE_CHANGED", "TYPE_DOWNLOAD_PROGRESS_CHANGED" };
	}
}
