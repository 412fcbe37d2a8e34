/*
 * Custom vertical title bar that inflates a fixed layout and offers setters to show, hide, label
 * and wire its left, right (text or image), center, refresh, road-length and car buttons, plus its
 * title and a message-count badge. The car button opens a pop-up folder with a horizontal list of
 * the user's private cars, read from the user preference object into carDatas. A picked car is
 * first offered to an optional BeforeUpdateCar hook. If the hook declines, a car other than the
 * stored default is saved to shared preferences, set as the application default, passed to the
 * IActionBarCarItem and announced on the EventBus. That IActionBarCarItem is stored by showCar or
 * messageShowCar, so the selection path only runs after one of those calls has received a non-null
 * callback.
 */
package com.tordalia.app.ui.widget;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.event.UpdateVche;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.widget.OFOpenFolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OFActionBar extends LinearLayout implements View.OnClickListener {
	ImageView mLeftBtn;
	ImageButton mCarBtn, mRefreshBtn;
	Button actionbar_message_count, mCenterBtn;
	TextView tvSend;
	TextView mTitle;
	View mLeftView, mRightView;
	RelativeLayout relativeLayout;
	TextView mRightBtn;
	ImageView mRightIbtn;
	TabLayout tabLayout;
	TextView mRoadLenBtn;
	public BeforeUpdateCar beforeUpdateCar;

	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the inflated layout to this view, which is what lets the
		// findViewById lookups below resolve its children.
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this, true);
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		mLeftBtn = (ImageView) findViewById(com.tordalia.network.R.id.actionbar_left_btn);
		mRightIbtn = (ImageView) findViewById(com.tordalia.network.R.id.actionbar_right_ibtn);
		mCarBtn = (ImageButton) findViewById(com.tordalia.network.R.id.actionbar_car_btn);
		mTitle = (TextView) findViewById(com.tordalia.network.R.id.actionbar_title);
		mRightBtn = (TextView) findViewById(com.tordalia.network.R.id.actionbar_rigth_btn);
		mRoadLenBtn = (TextView) findViewById(com.tordalia.network.R.id.roadchange_icon);
		mLeftView = findViewById(com.tordalia.network.R.id.actionbar_left);
		mRightView = findViewById(com.tordalia.network.R.id.actionbar_rigth);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// This view is the click listener for the left, car, right and center buttons until a
		// setter replaces one, so onClick only fires for buttons still wired here.
		mLeftBtn.setOnClickListener(this);
		mCarBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mCenterBtn = (Button) findViewById(com.tordalia.network.R.id.actionbar_center_btn);
		// The center button starts hidden; setCenterBtn only relabels it, and setCenterBtnVisible
		// must be called to show it.
		mCenterBtn.setVisibility(View.GONE);
		mCenterBtn.setOnClickListener(this);
		mRefreshBtn = (ImageButton) findViewById(com.tordalia.network.R.id.actionbar_refresh_btn);
		actionbar_message_count = (Button) findViewById(com.tordalia.network.R.id.actionbar_message_count);
		tvSend = (TextView) findViewById(R.id.tv_send);

		mOpenFolder = new OFOpenFolder(mContext);
		// The folder content is inflated without a parent; it is handed to the OFOpenFolder pop-up
		// on each car-button click, or attached to this bar directly by addFolderView.
		mFolderView = LayoutInflater.from(mContext).inflate(com.tordalia.network.R.layout.openfolder_cars, null);
		mListview = (HorizontalListView) mFolderView.findViewById(com.tordalia.network.R.id.horizontallistview);
		relativeLayout = (RelativeLayout) findViewById(com.tordalia.network.R.id.actionbarview);
		mPref = MyApplication.getPref();
		// carDatas already holds an empty list from its field initializer, which runs before this
		// constructor body, so a null preference list leaves it empty rather than null.
		if (mPref.privateCars != null) {
			carDatas = mPref.privateCars;
		}

		mAdapter = new HListAdapter();

		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View v, int position, long id) {
				// The tapped row is highlighted before any check, so the highlight moves even when
				// the pick is not saved.
				mAdapter.setPosition(position);
				CarInfo carInfo = mAdapter.getItem(position);
				if (carInfo != null) {
					// Nothing is saved or announced unless showCar or messageShowCar has stored a
					// non-null callback; the folder still closes and the car-click listener still
					// runs below.
					if (mIActionBarCar != null) {
						if (beforeUpdateCar != null) {
							if (beforeUpdateCar.onClickCar(carInfo)) {
								// A remembered position takes priority over the default car the
								// next time the folder opens; the early return keeps the listener
								// and dismiss below from running a second time.
								setCurrentTrafficCarPisition(position);
								mOpenFolder.dismiss();
								if (onCarClickListener != null) {
									onCarClickListener.onClick();
								}
								return;
							}
						}
						UserPrefenrence pref = MyApplication.getPref();
						// Picking the current default does nothing beyond closing the folder,
						// while a null stored id never matches, so the first pick is always saved;
						// carInfo.objId itself must not be null or equals throws.
						if (!carInfo.objId.equals(pref.defaultPrivObjId)) {
							// commit() writes synchronously, so the id, name, plate and list index
							// are stored before the application default, the callback and the
							// events below see the change.
							SharedPreferences.Editor edit = UserPrefenrence.getSharedPreferences(mContext).edit();
							edit.putString("defaultPrivObjId", carInfo.objId);
							edit.putString("privIdName", carInfo.idName);
							edit.putString("privLpno", carInfo.lpno);
							edit.putInt("defaultPrivIndex", position);
							edit.commit();
							MyApplication.setDefaultCar(carInfo);

							mIActionBarCar.actionCarItem(carInfo);

                            // The first-update event is posted before the general change event, in
                            // that order.
                            UpdateCarInfoFirstEvent eventFirst = new UpdateCarInfoFirstEvent(true);
                            EventBus.getDefault().post(eventFirst);

                            UpdateCarChangeEvent event = new UpdateCarChangeEvent();
                            EventBus.getDefault().post(event);
						}
					}
				}

				if (onCarClickListener != null) {
					onCarClickListener.onClick();
				}
				mOpenFolder.dismiss();
			}
		});

		// Car logos use a default car icon while loading and when the URI is empty, and are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
	}

	public void setOnClickCar(BeforeUpdateCar beforeUpdateCar) {
		this.beforeUpdateCar = beforeUpdateCar;
	}

	public interface BeforeUpdateCar {
		boolean onClickCar(CarInfo carInfo);
	}

	DisplayImageOptions options;
	IActionBarCarItem mIActionBarCar;
	IActionCarBtn mActionCarBtn;

	/**
	 * Changes only the label and listener, not visibility; the replaced listener also means this
	 * bar's onClick no longer fires for the center button.
	 */
	public void setCenterBtn(int id, View.OnClickListener onClickListener) {
		if (mCenterBtn != null) {
			mCenterBtn.setText(id);
			mCenterBtn.setOnClickListener(onClickListener);
		}
	}

	public void setmCarBtn(int id, View.OnClickListener onClickListener) {
		if (mCarBtn != null) {
			mCarBtn.setVisibility(View.VISIBLE);
			mCarBtn.setOnClickListener(onClickListener);
			mCarBtn.setImageResource(id);
		}
	}

	public void setRoadlenIcon(String roadLen, View.OnClickListener onClickListener) {
		if (mRoadLenBtn != null) {
			mRoadLenBtn.setVisibility(View.VISIBLE);
			mRoadLenBtn.setText(roadLen);
			mRoadLenBtn.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Badge shape follows the digit count: 5 gives "5" on the circle background, 42 gives "42" on
	 * the rectangle, and 150 gives "99+" on the rectangle; any value below 10, including
	 * negatives, uses the circle.
	 */
	public void setMessageCount(int count) {
		actionbar_message_count.setVisibility(View.VISIBLE);
		if (count >= 10) {
			if (count > 99) {
				actionbar_message_count.setText("99+");
			} else {
				actionbar_message_count.setText(count + "");
			}
			actionbar_message_count.setBackgroundResource(com.tordalia.network.R.drawable.bg_message_retangle_type);
		} else {
			actionbar_message_count.setBackgroundResource(com.tordalia.network.R.drawable.bg_message_circle_type);
			actionbar_message_count.setText(count + "");
		}
	}

	public void setMessageGone() {
		actionbar_message_count.setVisibility(View.GONE);
	}

	/**
	 * Replaces this bar as the left button's listener, so its clicks stop posting UpdateVche.
	 */
	public void setLeftBtn(int id, View.OnClickListener onClickListener) {
		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(id);
			mLeftBtn.setOnClickListener(onClickListener);
		}
	}

	public TabLayout getTabLayout() {

		return tabLayout;
	}

	public void setnoBackgroundColor(int color) {
		findViewById(com.tordalia.network.R.id.actionbarview).setBackgroundColor(color);
	}

	public void setRefreshBtn(View.OnClickListener onClickListener) {
		mRefreshBtn.setVisibility(View.VISIBLE);
		mRefreshBtn.setOnClickListener(onClickListener);
	}

	public void setRefreshBtn(int id) {
		mRefreshBtn.setImageResource(id);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBackground() {
		mRefreshBtn.setBackgroundResource(zxc.com.gkdvr.R.color.transparent);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setmCarBtnBackground() {
		mCarBtn.setBackgroundResource(zxc.com.gkdvr.R.color.transparent);
	}

	public void setRefreshBtn(int id, View.OnClickListener onClickListener) {
		mRefreshBtn.setOnClickListener(onClickListener);
		mRefreshBtn.setImageResource(id);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBtnVisibility() {
		mRefreshBtn.setVisibility(View.VISIBLE);
	}

	public void setRefreshBtnGone() {
		mRefreshBtn.setVisibility(View.GONE);
	}

	public IActionBarCarItem getIAcitonBarCarItem() {
		return mIActionBarCar;
	}

	public IActionCarBtn getIActionCarBtn() {
		return mActionCarBtn;
	}

	public View getLeftView() {
		return mLeftView;
	}

	public View getRigthView() {
		return mRightView;
	}

	public ImageView getLeftBtn() {
		return mLeftBtn;
	}

	public ImageView getRightBtn() {
		return mRightIbtn;
	}

	public TextView getRightButton() {
		return mRightBtn;
	}

	public TextView getTitle() {
		return mTitle;
	}

	/**
	 * The text and image forms of the right button are exclusive: every text setter shows the
	 * right container and the text view and hides the image button, and the image setters do the
	 * reverse.
	 */
	public void setRightBtn(int id, View.OnClickListener onClickListener) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(id);
			mRightBtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightImageBtn(View.OnClickListener onClickListener) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightImageBtn(int id) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setImageResource(id);
		}
	}

	public void setRightImageBackground() {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setBackgroundResource(zxc.com.gkdvr.R.color.transparent);
		}
	}

	public void setRightImageBtn(int id, View.OnClickListener onClickListener) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightIbtn.setImageResource(id);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightImageBtnGone() {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.GONE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		}
	}

	public void setmRoadLenGone() {
		if (mRoadLenBtn != null) {
			mRoadLenBtn.setVisibility(View.GONE);
		}
	}

	public void setRightBtn(String text, View.OnClickListener onClickListener) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightBtn(String text, View.OnClickListener onClickListener, float textSize, int textColor) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(textColor);
			mRightBtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightBtn(String text, View.OnClickListener onClickListener, float textSize, int textColor, int resId) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setTextSize(textSize);
			mRightBtn.setTextColor(textColor);
			mRightBtn.setOnClickListener(onClickListener);
			mRightBtn.setBackgroundResource(resId);
		}
	}

	public TextView getTvSend() {
		if (tvSend != null) {
			return tvSend;
		}
		return null;
	}

	public void setRightBtn(int id) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(id);
		}
	}

	/**
	 * Visibility changes at once, but the text is set from a Runnable posted to the button's
	 * queue, so it appears on a later pass of the UI thread.
	 */
	public void setRightBtn(final String text) {
		if (mRightBtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.post(new Runnable() {

				@Override
				public void run() {
					mRightBtn.setText(text);
				}
			});
		}
	}

	public void setCenterBtnVisible() {
		if (mCenterBtn != null) {
			mCenterBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a VISIBLE button is hidden; one already INVISIBLE or GONE is left unchanged.
	 */
	public void setCenterBtnInVisible() {
		if (mCenterBtn != null) {
			if (mCenterBtn.getVisibility() == View.VISIBLE)
				mCenterBtn.setVisibility(View.GONE);
		}
	}

	public void setTitles(int titleId) {
		if (mTitle != null) {
			mTitle.setText(titleId);
		}
	}

	public void setTitles(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public TextView getTitlesView() {
		if (mTitle != null) {
			return mTitle;
		}
		return null;
	}

	/**
	 * Reloads the car list from preferences and hides the button when there are zero or one cars;
	 * two or more show it with the change-car icon. The button is made visible first, so the
	 * branches below only need to hide it.
	 */
	public void setCarBtnIcon() {

		if (mPref.privateCars != null) {
			carDatas = mPref.privateCars;
		} else {
			carDatas = new ArrayList<CarInfo>();
		}
		mCarBtn.setVisibility(View.VISIBLE);
		if (carDatas.size() == 0) {
			mCarBtn.setVisibility(View.GONE);
		} else if (carDatas.size() == 1) {
			mCarBtn.setVisibility(View.GONE);
		} else if (carDatas.size() == 2) {
			mCarBtn.setImageResource(com.tordalia.network.R.drawable.home_nav_btn_car_change);
		} else if (carDatas.size() > 2) {
			mCarBtn.setImageResource(com.tordalia.network.R.drawable.home_nav_btn_car_change);
		}
	}

	public void setCarImage(int id) {
		mCarBtn.setImageResource(id);
	}

	/**
	 * With a callback the button shows for one or more cars, while messageShowCar below needs at
	 * least two; a null argument hides the button but leaves any previously stored callback in
	 * place.
	 */
	public void showCar(IActionBarCarItem iActionBarCar) {

		if (iActionBarCar == null) {
			mCarBtn.setVisibility(View.GONE);
		} else {
			mIActionBarCar = iActionBarCar;
			if (carDatas.size() == 0) {
				mCarBtn.setVisibility(View.GONE);
			} else {
				mCarBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void messageShowCar(IActionBarCarItem iActionBarCar) {

		if (iActionBarCar == null) {
			mCarBtn.setVisibility(View.GONE);
		} else {
			mIActionBarCar = iActionBarCar;
			if (carDatas.size() <= 1) {
				mCarBtn.setVisibility(View.GONE);
			} else {
				mCarBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setBarCar(IActionCarBtn actionCarBtn) {
		mActionCarBtn = actionCarBtn;
	}

	public void hideCar() {
		mCarBtn.setVisibility(View.GONE);
	}

	/**
	 * Besides making the background transparent, this also clears the title text.
	 */
	public void setnoBackground() {
		findViewById(com.tordalia.network.R.id.actionbarview).setBackgroundColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
		setTitles("");
	}

	Context mContext;

	@Override
	public void onClick(View v) {
		// Posted for every click that reaches this listener, including the left, right and center
		// buttons, not only the car button.
		EventBus.getDefault().post(new UpdateVche());
		if (v.equals(mCarBtn)) {
			// The cast runs before the listener check, so the context must be an Activity whenever
			// the car button is clicked.
			Activity activity = (Activity) mContext;
			if (onCarClickListener != null) {
				onCarClickListener.onClick();
			} else {

				View decorView;
				// When the activity is embedded in an ActivityGroup, the parent activity's window
				// decor view is used instead of the child's own.
				if (activity.getParent() instanceof ActivityGroup)
					 decorView = activity.getParent().getWindow().getDecorView();
				else decorView = activity.getWindow().getDecorView();

				mOpenFolder.openFolderView(findViewById(com.tordalia.network.R.id.actionbarview), decorView, mFolderView, (int) getResources().getDimension(com.tordalia.network.R.dimen.openfolderheigth), 1);
			}

			if (mActionCarBtn != null) {
				mActionCarBtn.onClick();
			}

			// The adapter reads the carDatas field on every call, so reassigning it here and then
			// notifying is enough to show the refreshed list.
			carDatas = mPref.privateCars != null ? mPref.privateCars : new ArrayList<CarInfo>();

			mAdapter.notifyDataSetChanged();
			// Scrolling and highlighting are deferred by 10 ms through the list's message queue
			// instead of running inside this click.
			mListview.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A stored pick position wins; otherwise the default car's index is used, e.g.
					// -1 stored and the default car third in the list gives position 2.
					int position = CurrentTrafficCarPisition >= 0 ? CurrentTrafficCarPisition : getDefalutCarPosition();
					mListview.scrollPositon(position);
					mAdapter.setPosition(position);
					mAdapter.notifyDataSetChanged();
				}
			}, 10);
			// Records an analytics event for each car-button click, whether or not the folder
			// opened.
			MobclickAgent.onEvent(mContext, "eventid_change_car");
		}
	}

	OFOpenFolder mOpenFolder;
	View mFolderView;
	HorizontalListView mListview;
	UserPrefenrence mPref;
	ArrayList<CarInfo> carDatas = new ArrayList<CarInfo>();
	HListAdapter mAdapter;
	View openfolderitem;

	public void addFolderView() {
		addView(mFolderView);
	}

	/**
	 * Backs the folder list straight from the outer carDatas field; curPosition marks the
	 * highlighted row and starts at 0.
	 */
	private class HListAdapter extends BaseAdapter {
		private int curPosition = 0;

		public void setPosition(int position) {
			curPosition = position;
		}

		@Override
		public int getCount() {
			return carDatas.size();
		}

		@Override
		public CarInfo getItem(int position) {
			return carDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(com.tordalia.network.R.layout.openfolder_item, null);
				holder = new ViewHolder();
				holder.layout = convertView.findViewById(com.tordalia.network.R.id.caritemlayout);
				holder.imagview = (ImageView) convertView.findViewById(com.tordalia.network.R.id.imgicon);
				holder.txtview = (TextView) convertView.findViewById(com.tordalia.network.R.id.lpno);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarInfo carInfo = getItem(position);
			holder.txtview.setText(carInfo.getLpnoName());
			// The image URL is the configured vehicle picture base URL concatenated with the car's
			// picture path.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + carInfo.picture, holder.imagview, options);
			// Non-selected rows are reset to a transparent background because recycled row views
			// keep the colour from their previous position.
			if (position == curPosition) {
				holder.layout.setBackgroundColor(Color.parseColor("#3A3A3A"));
			} else {
				holder.layout.setBackgroundColor(0);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView txtview;
		public ImageView imagview;
		public View layout;
	}

	public View getFolderView() {
		return mFolderView;
	}

	/**
	 * Returns the list index whose objId matches the application default car, or 0 when no default
	 * is set or it is not in the list.
	 */
	private int getDefalutCarPosition() {
		int index = 0;
		CarInfo car = MyApplication.getDefaultCar();
		if (car != null) {
			for (int i = 0; i < carDatas.size(); i++) {
				if (carDatas.get(i).objId.equals(car.objId)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public OnCarClickListener getOnCarClickListener() {
		return onCarClickListener;
	}

	public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
		this.onCarClickListener = onCarClickListener;
	}

	OnCarClickListener onCarClickListener;

	public interface OnCarClickListener {
		public void onClick();
	}

	@SuppressWarnings("deprecation")
	public void setActionBarBackground(Drawable drawable) {
		// setBackground exists from API 16; older devices fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			relativeLayout.setBackground(drawable);
		} else {
			relativeLayout.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * -1 means no position has been remembered, so the folder falls back to the default car's
	 * index.
	 */
	private int CurrentTrafficCarPisition = -1;

	public void setCurrentTrafficCarPisition(int currentTrafficCarPisition) {
		CurrentTrafficCarPisition = currentTrafficCarPisition;
	}
}
