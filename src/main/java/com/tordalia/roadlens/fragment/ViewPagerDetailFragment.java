/*
 * Shows a swipeable pager of photos and videos, one VideoFragment per entry of the opened
 * FileResource's fullFileResources list, with share, download, upload and delete buttons in a
 * bottom bar, mirrored by an action-bar menu item in landscape. Each page change rebinds the
 * buttons, title and menu to the page's resource, and pauses the page that was left. Sharing a
 * local video first checks the server by MD5 and uploads on a worker thread only when the file is
 * absent. Deleting runs a loader, then refreshData moves mFileResource to a neighbour in the
 * shared list and refreshes, or finishes the activity when the list is empty.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.roadlens.BaseActivity;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.ShareActivity;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.DrviceResource;
import com.tordalia.roadlens.entity.DrviceResourceEntity;
import com.tordalia.roadlens.entity.FileInfo;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.DrviceResourceExistsLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.DialogHelper;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.util.FileUploadUtil;
import com.tordalia.roadlens.util.net.NetUtil;
import com.tordalia.roadlens.view.HackyViewPager;
import com.tordalia.roadlens.view.LoadingView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

/** 显示图片和视频的详情页面 */
public class ViewPagerDetailFragment extends BaseFragment {
	/**
	 * Resource that was opened; its fullFileResources list is the same ArrayList the adapter pages
	 * over, and refreshData replaces this field with the neighbour that takes over after a delete.
	 */
	private FileResource mFileResource;
	/**
	 * Kept in a field so onDestroy can detach the listener of the last reverse-geocode request.
	 */
	private GeocodeSearch mGeocodeSearch;
	/**
	 * Bottom-bar buttons, rebound by initButtonView for the current page; the action-bar copies
	 * forward their clicks here through performClick.
	 */
	private Button mBtnShare, mBtnDown, mBtnUp, mBtnDel;
	/**
	 * Index of the page taken as selected; onPageSelected uses the old value to find the page to
	 * pause before overwriting it, and image sharing uses it to fetch the visible page's bitmap.
	 */
	private int mPosition = 0;
	/**
	 * Created on the main thread through mHandler while an upload runs, and read by
	 * MyFileUpLoadListener from the upload thread, which skips progress updates while it is still
	 * null.
	 */
	private Dialog shareProgressDialog;
	private String deviceId;
	private final int DELAY_TIME = 500;
	private final int MSG_SUCCESS = 1;
	Bitmap bitmap = null;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment; the upload
	 * thread posts all dialog and toast work through it, so that thread must be the main one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message is ignored; MSG_SUCCESS is sent once, at the end of initView, to
			// switch the loading view to its success state.
			if (msg.what == MSG_SUCCESS) {
				if (loadingView != null) {
					loadingView.toSuccess();
				}
			}
		}
	};

	// 设置左右页面边距
	private final int PAGE_MARGIN = 32;
	private LoadingView loadingView;
	private LinearLayout ll_bottom;
	/**
	 * Held in a field so the page listener and the share button can look up the live VideoFragment
	 * for a position.
	 */
	private ViewPagerDetailAdapter mViewPagerDetailAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is attached by the fragment manager.
		View view = inflater.inflate(R.layout.roadlens_viewpager_detail, null, false);
		// Read on each view creation and captured by every button listener for loaders, uploads
		// and downloads.
		deviceId = SPManager.getDeviceId(getActivity());
		// Arguments are read only when no resource is held yet, so a resource chosen by
		// refreshData is kept if the view is created again.
		if (mFileResource == null) {
			mFileResource = (FileResource) getSerializable();
		}
		// Without this call onCreateOptionsMenu is not invoked and the landscape action buttons
		// never appear.
		setHasOptionsMenu(true);
		initActionBar(mFileResource);
		// An empty fileCategory is passed as null; the click listeners read fileCategory from the
		// resource itself.
		initButtonView(view, mFileResource, deviceId, TextUtils.isEmpty(mFileResource.fileCategory) ? null : mFileResource.fileCategory);
		initView(view, mFileResource);
		return view;
	}

	private void initView(final View view, FileResource mFileResource) {
		HackyViewPager viewPager = (HackyViewPager) view.findViewById(R.id.vp_content);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		// Must come after ll_bottom is assigned, because showScreenView sets that layout's
		// visibility right away.
		showScreenView(this.getResources().getConfiguration().orientation);
		ArrayList<FileResource> fileResources = mFileResource.fullFileResources;
		// One page is kept alive on each side of the current one, so getPositionVideoFragment
		// returns null for pages further away.
		viewPager.setOffscreenPageLimit(1);

		mViewPagerDetailAdapter = new ViewPagerDetailAdapter(getChildFragmentManager(), fileResources);
		viewPager.setAdapter(mViewPagerDetailAdapter);
		// mPosition can still hold an older index here; the id search below moves the pager to the
		// opened resource.
		viewPager.setCurrentItem(mPosition);
		viewPager.setPageMargin(PAGE_MARGIN);
		viewPager.setPageMarginDrawable(R.drawable.page_margin_divider_color);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Title, buttons and menu are rebound only when the selected page's fragment is
				// already instantiated; otherwise they keep the previous page's resource.
				VideoFragment item = mViewPagerDetailAdapter.getPositionVideoFragment(position);
				if (item != null) {
					item.bindVideoErrorListener();
					// The page's own resource becomes curFileResource, which also chooses the
					// end-of-list toast text.
					curFileResource = (FileResource) item.getSerializable();
					initActionBar(curFileResource);
					initButtonView(view, curFileResource, deviceId, TextUtils.isEmpty(curFileResource.fileCategory) ? null : curFileResource.fileCategory);
					// Rebuilding the menu makes onCreateOptionsMenu read the new up/down
					// visibility from the bottom bar that initButtonView just set.
					getActivity().supportInvalidateOptionsMenu();
				}
				// 停止其他页面播放
				if (mPosition != position) {
					// Looked up before mPosition changes; if the old page was already destroyed
					// this returns null and nothing is paused.
					VideoFragment previousFragment = mViewPagerDetailAdapter.getPositionVideoFragment(mPosition);
					if (previousFragment != null) {
						previousFragment.pauseVideo();
						previousFragment.resetPhotoView();
						previousFragment.unbindVideoErrorListener();
					}
					mPosition = position;
				}
				LogManager.logE(ViewPagerDetailFragment.class, "onPageSelected positon=" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Tracks whether a gesture reached IDLE without a SETTLING phase: a drag at the last
			// page that cannot move keeps it true and shows the end toast, while a fling that
			// settles clears it for that one gesture.
			boolean isStartEnd = true;

			@Override
			public void onPageScrollStateChanged(int state) {
				LogManager.logE(ViewPagerDetailFragment.class, "state=" + state);
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (isStartEnd) {
						// Holds only on the last page, e.g. five items with mPosition 4 gives 5 ==
						// 4 + 1.
						if (mViewPagerDetailAdapter.getCount() == mPosition + 1) {
							// A resource with a categoryType gets the detail_end text; none
							// selected yet, or no categoryType, gets getdetail_end.
							if (curFileResource != null && !TextUtils.isEmpty(curFileResource.categoryType))
								ToastManager.showShort(getActivity(), R.string.roadlens_viewpager_detail_end);
							else
								ToastManager.showShort(getActivity(), R.string.roadlens_viewpager_getdetail_end);
						}
					}
					// Reset so the next gesture starts from true again.
					isStartEnd = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:

					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isStartEnd = false;
					break;
				}
			}
		});

		// Finds the opened resource by id; the loop does not stop early, so with duplicate ids the
		// last match wins.
		for (int i = 0; i < fileResources.size(); i++) {
			if (fileResources.get(i).getId().equals(mFileResource.getId())) {
				mPosition = i;
				viewPager.setCurrentItem(mPosition);
			}
		}
		// Sent after the pager is set up, so the loading view switches only once pages exist.
		mHandler.sendEmptyMessage(MSG_SUCCESS);
	}

	/**
	 * Resource of the last page reported by onPageSelected; null until the first page change.
	 */
	private FileResource curFileResource;

	/**
	 * Titles the action bar with the stored location, or with 未知 while a reverse geocode of the
	 * coordinates runs; the subtitle is date and time.
	 */
	private void initActionBar(FileResource mFileResource) {
		if (!TextUtils.isEmpty(mFileResource.location)) {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle(mFileResource.location);
		} else {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
			String posLongitude = mFileResource.posLongitude;
			String posLatitude = mFileResource.posLatitude;
			LogManager.logE(VideoFragment.class, "posLongitude:" + posLongitude + ";posLatitude=" + posLatitude);
			if (!TextUtils.isEmpty(mFileResource.posLatitude) && !TextUtils.isEmpty(mFileResource.posLongitude)) {
				// Only the exact text "0.0" counts as no position, so "0" or "0.00" still goes to
				// the geocoder, and Double.valueOf throws NumberFormatException on text that is
				// not a number.
				if (!"0.0".equals(mFileResource.posLatitude) && !"0.0".equals(mFileResource.posLongitude)) {
					mGeocodeSearch = new GeocodeSearch(getActivity());
					LatLonPoint latLongPoint = new LatLonPoint(Double.valueOf(mFileResource.posLatitude), Double.valueOf(mFileResource.posLongitude));
					// Reverse-geocode query for the point with a radius of 200 in the library's
					// AMAP coordinate system; the result arrives later through the listener set
					// just below.
					RegeocodeQuery query = new RegeocodeQuery(latLongPoint, 200, GeocodeSearch.AMAP);
					mGeocodeSearch.getFromLocationAsyn(query);
					mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

						@Override
						public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
							// With rCode 1000 and a formatted address the title becomes that
							// address; with 1000 but no address the title is 未知= plus the code,
							// and any other code gives 未知 plus the code.
							if (rCode == 1000) {
								if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
									RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
									((BaseActivity) getActivity()).getSupportActionBar().setTitle(regeocodeAddress.getFormatAddress());
								} else {
									((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知=" + rCode);
								}
							} else {
								((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知" + rCode);
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult result, int rCode) {

						}
					});
				} else {
					((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
				}
			}
		}
		// Set only when both parts are non-empty, joined by two spaces, e.g. a date, two spaces,
		// then a time.
		if (!TextUtils.isEmpty(mFileResource.date) && !TextUtils.isEmpty(mFileResource.time)) {
			((BaseActivity) getActivity()).getSupportActionBar().setSubtitle(mFileResource.date + "  " + mFileResource.time);
		}

	}

	/**
	 * Menu entry hosting the action-bar buttons; null until the menu is built, which is why
	 * showMenuItem returns early before then.
	 */
	private MenuItem item;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		item = menu.add(0, 0, 0, "选择");

		LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_action_bar_button, null);
		Button mbtnShare = (Button) inflate.findViewById(R.id.btn_share);
		Button mbtnDown = (Button) inflate.findViewById(R.id.btn_down);
		Button mbtnDelete = (Button) inflate.findViewById(R.id.btn_delete);
		Button mbtnUp = (Button) inflate.findViewById(R.id.btn_up);
		// After initButtonView the action view copies the bottom bar's up/down choice; before that
		// it falls back to the resource's isloaction flag.
		boolean showUp = mBtnUp != null ? mBtnUp.getVisibility() == View.VISIBLE : mFileResource.isloaction;
		if (showUp) {
			mbtnUp.setVisibility(View.VISIBLE);
			mbtnDown.setVisibility(View.GONE);
		} else {
			mbtnUp.setVisibility(View.GONE);
			mbtnDown.setVisibility(View.VISIBLE);
		}
		// Each action-bar button only clicks its bottom-bar twin, so the share, download, upload
		// and delete logic lives in initButtonView alone.
		mbtnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtnUp != null) {
					mBtnUp.performClick();
				}
			}
		});
		mbtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtnShare != null) {
					mBtnShare.performClick();
				}
			}
		});
		mbtnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtnDown != null) {
					mBtnDown.performClick();
				}
			}
		});
		mbtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtnDel != null) {
					mBtnDel.performClick();
				}
			}
		});

		item.setActionView(inflate);

		// Hidden first; showMenuItem then shows it only in landscape, where the bottom bar is
		// gone.
		item.setVisible(false);
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		int orientation = this.getResources().getConfiguration().orientation;
		showMenuItem(orientation);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This callback runs only when the activity handles configuration changes itself;
		// otherwise the view is rebuilt and onCreateView sets the layout.
		showScreenView(newConfig.orientation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the listener keeps a late geocode result from setting the title after
		// destruction.
		if (mGeocodeSearch != null) {
			mGeocodeSearch.setOnGeocodeSearchListener(null);
		}
	}

	/**
	 * Portrait and undefined orientations show the bottom bar, landscape hides it; the menu item
	 * takes the opposite state, so once the menu exists one set of buttons is visible in either
	 * orientation.
	 */
	private void showScreenView(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
		}
		showMenuItem(orientation);
	}

	private void showMenuItem(int orientation) {
		if (item == null) {
			return;
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			item.setVisible(false);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
	}

	/**
	 * Rebinds the four bottom buttons to one resource; called at creation and on every page
	 * change, each call replacing the previous listeners and creating a new UploadTask.
	 */
	private void initButtonView(View view, final FileResource fileResource, final String deviceId, String fileCategory) {

		final UploadTask task = new UploadTask(getActivity(), getContext());

		mBtnShare = (Button) view.findViewById(R.id.btn_share);
		mBtnDown = (Button) view.findViewById(R.id.btn_down);
		mBtnUp = (Button) view.findViewById(R.id.btn_up);
		mBtnDel = (Button) view.findViewById(R.id.btn_delete);

		// isloaction switches the bar between upload and download; the two are never visible
		// together.
		if (fileResource.isloaction) {
			mBtnUp.setVisibility(View.VISIBLE);
			mBtnDown.setVisibility(View.GONE);
		} else {
			mBtnUp.setVisibility(View.GONE);
			mBtnDown.setVisibility(View.VISIBLE);
		}

		mBtnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Downloadable> list = new ArrayList<Downloadable>();
				String fileCategory = fileResource.categoryType;
				LogManager.logE(ViewPagerDetailFragment.class, "fileCategory=" + fileCategory);

				// Resources of TYPE_VIDEO or TYPE_SHORT_VIDEO, or with eventType "1" or
				// fileCategory "5", get a toast and stay out of the list.
				if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId()) || "1".equals(fileResource.eventType) || fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId()) || "5".equals(fileResource.fileCategory)) {
					ToastManager.showShort(getActivity(), "循环视频和紧急视频不能主动上传。");
				} else {
					list.add(fileResource);
				}

				// Called with whatever the list holds after the check above.
				task.upLoadFile(list, deviceId, true);
			}
		});

		mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TYPE_VIDEO items are refused before anything else; the rest pass only if
				// fileCategory is not "3" and they have a categoryType or their fileType is not
				// "2".
				if (fileResource.categoryType != null && fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_share)).show();
				} else if (!"3".equals(fileResource.fileCategory) && (!TextUtils.isEmpty(fileResource.categoryType) || !"2".equals(fileResource.fileType))) {
					// Items with a categoryType and type "2" take the check-then-upload path;
					// without a local path they share playUrl directly, but only when fileCategory
					// is empty.
					if (!TextUtils.isEmpty(fileResource.categoryType) && "2".equals(fileResource.type)) {
						if (TextUtils.isEmpty(fileResource.getPath())) {
							if (!TextUtils.isEmpty(fileResource.playUrl) && TextUtils.isEmpty(fileResource.fileCategory)) {
								((ShareActivity) getActivity()).shareVideo(getActivity(), fileResource.playUrl, fileResource.playUrl, "我竟然拍到这个", R.drawable.share_roadlens, null);
							} else {
								ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_share)).show();
							}
							return;
						}
						// MD5 is computed on the click thread and stored in the MD5 field, where
						// onCreateLoader reads it.
						File orignFile = new File(fileResource.getPath());
						try {
							MD5 = Utilities.getMd5ByFile(orignFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							ToastManager.showShort(getContext(), "该文件无法分享！");
							return;
						}
						// Cancelable progress dialog; dismissing it, by the user or after the
						// result, destroys loader 1.
						final ProgressDialog dialog = new ProgressDialog(getActivity());
						dialog.setCancelable(true);
						dialog.setMessage("检查文件中");
						dialog.show();

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								getLoaderManager().destroyLoader(1);
							}
						});

						// restartLoader drops any earlier check under id 1, which is apart from id
						// 0 used by the delete loaders.
						getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<DrviceResourceEntity>() {

							@Override
							public Loader<LoaderResult<DrviceResourceEntity>> onCreateLoader(int id, Bundle args) {

								// The answer comes through OnLoaderListener, not onLoadSuccess,
								// and is posted to the main looper before it touches the dialog.
								return new DrviceResourceExistsLoader(getContext(), deviceId, MD5, new DrviceResourceExistsLoader.OnLoaderListener() {

									@Override
									public void onLoader(final DrviceResourceEntity drviceResourceEntity) {

										new Handler(Looper.getMainLooper()).post(new Runnable() {

											@Override
											public void run() {
												dialog.dismiss();
												DrviceResource detail = drviceResourceEntity.detail;
												// exists "0" uploads the file and shares the playUrl
												// from the upload response; any other value shares
												// the server's existing playUrl without uploading.
												if ("0".equals(detail.exists)) {//表示不存在
													// Upload, thumbnail building and response parsing
													// run on this worker thread; UI work goes back
													// through mHandler.
													new Thread() {

														@Override
														public void run() {
															try {
																FileInfo shareFileInfo = new FileInfo();
																File file = new File(fileResource.getPath());
																shareFileInfo.resourceId = fileResource.resourceId;
																shareFileInfo.fileName = fileResource.fileName; // 显示的名字
																// type is preferred over fileType when both are set.
																if (!TextUtils.isEmpty(fileResource.type)) {
																	shareFileInfo.fileType = fileResource.type;
																} else {
																	shareFileInfo.fileType = fileResource.fileType;
																}
																shareFileInfo.bussinessType = fileResource.bussinessType;
																shareFileInfo.eventType = fileResource.eventType;
																shareFileInfo.deviceId = deviceId;
																// Joins the display date and time with one space.
																shareFileInfo.fileCreateTime = fileResource.getShowDate() + " " + fileResource.getShowTime();
																shareFileInfo.memo = "1";
																shareFileInfo.file = file;
																if (!TextUtils.isEmpty(fileResource.thumbImageUrl)) {
																	shareFileInfo.thumbImageFile = new File(fileResource.thumbImageUrl);
																}
																shareFileInfo.posLongitude = fileResource.posLongitude;
																shareFileInfo.posLatitude = fileResource.posLatitude;
																shareFileInfo.location = fileResource.location;
																shareFileInfo.vehicleSpeed = fileResource.speed;// 速度
																shareFileInfo.vehicleAltitude = fileResource.altitude;//高程
																try {
																	shareFileInfo.md5 = Utilities.getMd5ByFile(file);
																} catch (FileNotFoundException e) {
																	e.printStackTrace();
																}
																Map<String, String> params = new HashMap<String, String>(); // 传递到服务器的参数
																long fileSize = shareFileInfo.file.length();
																FileUploadUtil.FileUploadInfo thumbUploadFile = null;
																// For fileType "2" a MICRO_KIND thumbnail goes
																// along; its size is the PNG byte count, because
																// available() on a fresh ByteArrayInputStream
																// returns the full array length, e.g. a 3,000-byte
																// PNG gives "3000".
																if ("2".equals(shareFileInfo.fileType)) { // 如果是视频的话
																	thumbUploadFile = new FileUploadUtil.FileUploadInfo();
																	thumbUploadFile.setFileFormName("thumbImageFile");
																	thumbUploadFile.setFileNewName(shareFileInfo.fileName); // 显示的名字
																	thumbUploadFile.setUploadBitmap(ThumbnailUtils.createVideoThumbnail(shareFileInfo.file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
																	long thumbFileSize = 0;
																	try {
																		thumbFileSize = bitmap2InputStream(thumbUploadFile.getUploadBitmap(), 100).available();
																	} catch (IOException e) {
																		e.printStackTrace();
																	}
																	params.put("thumbFileSize", thumbFileSize + ""); // 缩略图文件大小 byte
																	// Zero defaults for video; the speed and altitude
																	// puts further down overwrite them when the resource
																	// has values, since Map.put replaces.
																	params.put("vehicleAltitude", "0");
																	params.put("vehicleSpeed", "0");
																}
																params.put("fileSize", fileSize + ""); // 文件大小 byte
																params.put("fileName", shareFileInfo.fileName); // 显示的名字
																if (!TextUtils.isEmpty(shareFileInfo.requestId)) {
																	params.put("requestId", shareFileInfo.requestId);
																}
																params.put("fileType", shareFileInfo.fileType);
																// bussinessType and eventType are sent as fixed "2"
																// and "0", not the values copied into shareFileInfo.
																params.put("bussinessType", "2");
																params.put("eventType", "0");
																params.put("deviceId", shareFileInfo.deviceId);
																params.put("fileCreateTime", shareFileInfo.fileCreateTime);
																params.put("memo", shareFileInfo.memo);
																params.put("md5", shareFileInfo.md5);
																FileUploadUtil.FileUploadInfo uploadFile = new FileUploadUtil.FileUploadInfo();
																uploadFile.setUploadFile(shareFileInfo.file);
																uploadFile.setFileFormName("file");
																uploadFile.setFileNewName(shareFileInfo.fileName); // 显示的名字
																params.put("posLongitude", shareFileInfo.posLongitude);
																params.put("posLatitude", shareFileInfo.posLatitude);
																if (!TextUtils.isEmpty(shareFileInfo.location)) {
																	params.put("location", shareFileInfo.location);
																}
																if (!TextUtils.isEmpty(shareFileInfo.deviceEventId)){
																	params.put("deviceEventId", shareFileInfo.deviceEventId);
																}
																if (!TextUtils.isEmpty(shareFileInfo.vehicleSpeed)){
																	params.put("vehicleSpeed", shareFileInfo.vehicleSpeed);
																}
																if (!TextUtils.isEmpty(shareFileInfo.vehicleAltitude)){
																	params.put("vehicleAltitude", shareFileInfo.vehicleAltitude);
																}
																// Thumbnail part first when present, then the file
																// part.
																final FileUploadUtil.FileUploadInfo[] fileList;
																if (thumbUploadFile != null){
																	fileList = new FileUploadUtil.FileUploadInfo[]{thumbUploadFile,uploadFile};
																}else {
																	fileList = new FileUploadUtil.FileUploadInfo[]{uploadFile};
																}
																// The dialog is posted while this thread starts
																// uploading at once, so early progress callbacks can
																// find shareProgressDialog still null and are
																// skipped.
																mHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		shareProgressDialog = DialogHelper.showCustomDialog(getActivity(), R.layout.dialog_share_progress);
																		shareProgressDialog.setCancelable(false);
																		Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_rotate_anim);
																		LinearInterpolator lir = new LinearInterpolator();
																		rotateAnim.setInterpolator(lir);
																		shareProgressDialog.findViewById(R.id.iv_progress).startAnimation(rotateAnim);
																	}
																});
																// If uploadForm throws, the empty array stays, new
																// JSONObject("") throws, and the outer catch shows
																// the network-failure toast.
																byte[] byteResult = new byte[0];
																try {
																	byteResult = FileUploadUtil.uploadForm(params, NetManager.SERVICE_UP_LOAD, new MyFileUpLoadListener(), fileList);
																} catch (Exception e) {
																	e.printStackTrace();
																}
																// Posted after the upload whether it succeeded or
																// not.
																mHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		shareProgressDialog.findViewById(R.id.iv_progress).clearAnimation();
																		if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
																			shareProgressDialog.dismiss();
																			shareProgressDialog = null;
																		}
																	}
																});
																String result = new String(byteResult, "UTF-8");
																LogManager.logE(ViewPagerDetailAdapter.class, "result" + result);
																JSONObject jsonObject = new JSONObject(result).getJSONObject("detail");
																String playUrl = jsonObject.getString("playUrl");
																// The value is discarded, but a missing
																// thumbImageUrl key still throws JSONException and
																// ends in the failure toast.
																jsonObject.getString("thumbImageUrl");
																((ShareActivity) getActivity()).shareVideo(getActivity(), playUrl, playUrl, "我竟然拍到这个", R.drawable.share_roadlens, null);
															} catch (Exception e) {
																e.printStackTrace();
																mHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		ToastManager.showShort(getActivity(), "因网络原因分享失败，请重试");
																	}
																});
															}
														}
													}.start();
												} else {
													((ShareActivity) getActivity()).shareVideo(getActivity(), detail.playUrl, detail.playUrl, "我竟然拍到这个", R.drawable.share_roadlens, null);
												}

											}
										});

									}
								});
							}

							@Override
							protected void onLoadSuccess(Loader<LoaderResult<DrviceResourceEntity>> loader, DrviceResourceEntity data, boolean createByNew) {

							}

							@Override
							protected void onLoadFailure(Loader<LoaderResult<DrviceResourceEntity>> loader, Exception e, boolean createByNew) {
								dialog.dismiss();
								ToastManager.showShort(getContext(), "检查文件失败请重新分享！");
							}
						});
					} else {
						// Items that are neither type nor fileType "1" share playUrl as a video
						// only when type or fileType is "2"; items with a "1" are shared as
						// images.
						if (!"1".equals(fileResource.type) && !"1".equals(fileResource.fileType)) {
							if (!TextUtils.isEmpty(fileResource.playUrl)) {
								if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
									((ShareActivity) getActivity()).shareVideo(getActivity(), fileResource.playUrl, fileResource.playUrl, "我竟然拍到这个", R.drawable.share_roadlens, null);
								}
							} else {
								ToastManager.showShort(getContext(), "该文件无法分享！");
							}

						} else {
							// A local file is preferred; without a path, the current page's bitmap
							// from getIvLogo is used, and if neither exists nothing is shared.
							File orignFile = null;
							bit = null;
							if (!TextUtils.isEmpty(fileResource.getPath())) {
								orignFile = new File(fileResource.getPath());
							} else {
								VideoFragment positionFragment = mViewPagerDetailAdapter.getPositionVideoFragment(mPosition);
								if (positionFragment != null) {
									bit = positionFragment.getIvLogo();
								}
							}
							if (orignFile != null && orignFile.exists()) {
								((ShareActivity) getActivity()).shareImage(getActivity(), null, orignFile);
							} else if (bit != null) {
								((ShareActivity) getActivity()).shareImage(getActivity(), null, bit);
							}
						}
					}
				} else {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_share)).show();
				}
			}
		});

		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only items without a categoryType can be downloaded; others get a toast.
				if (!TextUtils.isEmpty(fileResource.categoryType)) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_down)).show();
				} else {
					List<Downloadable> list = new ArrayList<Downloadable>();
					// Sets categoryType on the shared resource before queueing, e.g. "1" gives
					// TYPE_IMAGE and "2" gives TYPE_SMALL_VIDEO, so later clicks on the same item
					// take the categoryType branches.
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId(); // 图片
					} else {
						if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
							fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId(); // 小视频
						}
					}
					list.add(fileResource);
					List<com.tordalia.roadlens.util.download.FileInfo> newlist = new ArrayList<com.tordalia.roadlens.util.download.FileInfo>();
					int count = 0;
					for (Downloadable down : list) {
						// Any stored row with a resourceId equal to the item's id counts it as
						// already saved; if the count ends above zero the whole download is
						// abandoned.
						ArrayList<FileResource> findDownloadedInfo = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(down.getId(), deviceId);
						LogManager.logE(WonderfulFragment.class, "list=" + findDownloadedInfo.size());
						if (findDownloadedInfo.size() != 0) {
							for (FileResource item : findDownloadedInfo) {
								if (item.resourceId.equals(down.getId())) {
									count++;
									LogManager.logE(WonderfulFragment.class, "count=" + count);
								} else {
									newlist.add(new com.tordalia.roadlens.util.download.FileInfo((FileResource) down, deviceId));
								}
							}

						} else {
							newlist.add(new com.tordalia.roadlens.util.download.FileInfo((FileResource) down, deviceId));
						}

					}
					if (count > 0) {
						// With one match the toast reads 有1个选中文件已存在本地相册，不用重复下载。
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
						return;
					}
					// Every queued entry is marked with setHint(true) before being handed to the
					// service.
					for (com.tordalia.roadlens.util.download.FileInfo item : newlist) {
						item.setHint(true);
					}
					// Connectivity is checked only after the duplicate check, so a saved item
					// shows the duplicate toast even offline.
					if (!NetUtil.isConnected(getActivity())) {
						ToastManager.showLong(getActivity(), R.string.not_net);
						return;
					} else {
						ToastManager.showLong(getActivity(), "开始下载");

						PhotoDownloadService.downloadFiles(newlist, getActivity().getApplicationContext());
					}
				}
			}
		});

		mBtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// eventType "1" with bussinessType "3" cannot be deleted.
				if ("1".equals((fileResource.eventType)) && "3".equals(fileResource.bussinessType)) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_delete)).show();
					return;
				}
				// Earlier confirm dialogs kept in mDialogs are dismissed first, so only the new
				// one shows.
				for (Dialog dialog : mDialogs) {
					dialog.dismiss();
				}
				Dialog showAlertDialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							// A non-empty fileType goes through delFiles with a single id;
							// otherwise an empty categoryType deletes on the server and a set one
							// deletes the local download record.
							if (!TextUtils.isEmpty(fileResource.fileType)) {
								String[] resourceIds = new String[1];
								resourceIds[0] = fileResource.resourceId;
								delFiles(resourceIds, fileResource.fileCategory, fileResource);
							} else if (TextUtils.isEmpty(fileResource.categoryType)) {
								final ProgressDialog dialog2 = new ProgressDialog(getActivity());
								dialog2.setCancelable(true);
								dialog2.setMessage(getString(R.string.deleting));
								dialog2.show();

								final BroadcastReceiver uploadCountChangedReceiver = new BroadcastReceiver() {
									@Override
									public void onReceive(Context context, Intent intent) {

									}
								};

								// Registered only while the deleting dialog shows; its dismiss
								// listener unregisters it and destroys loader 0.
								getActivity().registerReceiver(uploadCountChangedReceiver, new IntentFilter("ACTION_REFRESH_DOWNLOAD_UPLOAD_COUNT"));

								dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										getActivity().unregisterReceiver(uploadCountChangedReceiver);
										getLoaderManager().destroyLoader(0);
									}
								});

								getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<SuperInfo>() {

									@Override
									public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
										return new DeleteFileLoader(getActivity(), deviceId, new String[] { fileResource.resourceId });
									}

									@Override
									protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception e, boolean createByNew) {
										dialog2.dismiss();
										ToastManager.showLong(getActivity(), R.string.delete_failed).show();
									}

									@Override
									protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo data, boolean createByNew) {
										// The public flag records that a delete succeeded, for
										// code that reads it after this page.
										isDeletePhoto = true;
										dialog2.dismiss();
										GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SERVER_CHANGED", null);
										ToastManager.showLong(getActivity(), R.string.delete_success).show();
										// refreshData is posted to a later turn of the looper, not
										// run inside the loader callback.
										Handler handler = new Handler();
										handler.post(new Runnable() {

											@Override
											public void run() {
												refreshData(fileResource);
											}
										});
									}
								});

							} else if (!TextUtils.isEmpty(fileResource.categoryType)) {
								GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
								Bundle bundle = new Bundle();
								bundle.putSerializable("file", fileResource);
								GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_CHANGED", bundle);
								// Deletes the local record built for the current device id, then
								// refreshData runs at once, without a loader.
								DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), fileResource, -1, null));
								refreshData(fileResource);
							}
						}
					}
				}, true, false);
				mDialogs.add(showAlertDialog);
			}
		});

	}

	/**
	 * Confirm dialogs opened by the delete button, dismissed before the next one opens.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();
	private String MD5;
	private Bitmap bit;

	/** 删除文件 */
	private void delFiles(final String[] resourceIds, final String fileCategory, final FileResource fileResource) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getActivity().getResources().getString(R.string.deleting));
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getLoaderManager().destroyLoader(0);
			}
		});
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new CareyesDeleteFileLoader(getActivity(), fileCategory, resourceIds);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception e, boolean createByNew) {
				dialog.dismiss();
				LogManager.logE(RecordedFragment.class, "" + e);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo data, boolean createByNew) {
				isDeletePhoto = true;
				dialog.dismiss();
				ToastManager.showShort(getActivity(), R.string.delete_success);
				// Two refresh broadcasts go out on success, then refreshData is posted as in the
				// server-delete path.
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_RECORDED_CHANGED", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SDCARD", null);
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshData(fileResource);
					}
				});
			}
		});
	}

	public boolean isDeletePhoto = false;

	/** 删除后切换到相邻的文件并刷新，列表为空时关闭页面 */
	private void refreshData(FileResource fileResource) {
		if (mFileResource != null && mFileResource.fullFileResources.size() > 0) {
			int size = mFileResource.fullFileResources.size();
			int currentIndex = mFileResource.fullFileResources.indexOf(fileResource);
			mFileResource.fullFileResources.remove(fileResource);
			if (mFileResource.fullFileResources.size() == 0) {
				getActivity().finish();
			} else {
				FileResource fileResourceNext = new FileResource();
				if (currentIndex + 1 == size) {
					fileResourceNext = mFileResource.fullFileResources.get(currentIndex - 1);
					// The chosen neighbour takes over the same list and becomes mFileResource
					// before refresh() runs.
					fileResourceNext.fullFileResources = mFileResource.fullFileResources;
					mFileResource = fileResourceNext;
				} else if (currentIndex + 1 > mFileResource.fullFileResources.size()) {
					fileResourceNext = mFileResource.fullFileResources.get(currentIndex - 1);
					fileResourceNext.fullFileResources = mFileResource.fullFileResources;
					mFileResource = fileResourceNext;
				} else {
					fileResourceNext = mFileResource.fullFileResources.get(currentIndex);
					fileResourceNext.fullFileResources = mFileResource.fullFileResources;
					mFileResource = fileResourceNext;
				}
				refresh();
			}

		}
	}

	/**
	 * Pages over the shared resource list, one VideoFragment each, and records live fragments by
	 * position so the page listener and share button can reach them.
	 */
	private class ViewPagerDetailAdapter extends FragmentStatePagerAdapter {

		/**
		 * After construction this holds the caller's list itself, so removals in refreshData
		 * change getCount.
		 */
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		SparseArray<VideoFragment> mFragmentArray = new SparseArray<VideoFragment>();

		public ViewPagerDetailAdapter(FragmentManager fm, ArrayList<FileResource> mFileResources) {
			super(fm);
			this.fileResources = mFileResources;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may return a restored fragment instead of calling getItem; either way it is
			// recorded for the position.
			VideoFragment f = (VideoFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, f);
			return f;
		}

		@Override
		public Fragment getItem(int position) {
			VideoFragment videoFragment = new VideoFragment();
			// Each page gets its resource through setSerializable, which onPageSelected later
			// reads back.
			videoFragment.setSerializable(fileResources.get(position));
			return videoFragment;
		}

		@Override
		public int getCount() {
			return fileResources != null ? fileResources.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removed here so lookups for off-screen positions return null.
			mFragmentArray.remove(position);
		}

		public VideoFragment getPositionVideoFragment(int position) {
			return mFragmentArray.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every data-set change drop and rebuild all pages instead of
			// reusing them.
			return POSITION_NONE;
		}
	}

	/**
	 * Called from the upload thread; each update is posted to mHandler so the percentage text
	 * changes on the main thread.
	 */
	private class MyFileUpLoadListener implements FileUploadUtil.FileUploadListener {

		@Override
		public boolean onProgressUpdate(final int progress, int fileSize, int currentSize) {
			if (shareProgressDialog != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						TextView tvProgress = (TextView) shareProgressDialog.findViewById(R.id.tv_progress);
						tvProgress.setText(progress + "%");
					}
				});
			}
			return true;
		}
	}

	/**
	 * Compresses to PNG, which ignores the quality value, and wraps the bytes in a stream whose
	 * available() equals the encoded size.
	 */
	private static InputStream bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
