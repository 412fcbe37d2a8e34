/*
 * Lists flow packages for a CarUnit and sends the chosen one to payment. onCreateView reads the
 * CarUnit from getSerializable, wraps fragment_fluxbuy in a LoadingView and loads packages for the
 * unit's objId. On success each FlowBuy becomes a FluxDataHolder in a GenericAdapter. Tapping a
 * row stores its position in mPosition and redraws the rows, so that both holder methods give the
 * chosen row its highlight images. A text line also shows the contract date range and the number
 * of days left. The action-bar purchase button reads mPosition, fills the chosen FlowBuy with the
 * unit's ids and pay type, and puts RoadLensIAppPayFragment into the content frame.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.loader.GetFlowBuyListLoader;
import com.tordalia.roadlens.view.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensFluxBuyFragment extends BaseFragment {

	/**
	 * Stays null until a load returns a non-empty list; until then the purchase button does
	 * nothing.
	 */
	private GenericAdapter genericAdapter;
	/**
	 * -1 means no row is chosen. Item clicks set it, and the purchase button and both holder
	 * methods read it.
	 */
	private int mPosition = -1;
	private CarUnit carUnit;
	/**
	 * Its id is the container that the payment fragment replaces.
	 */
	private FrameLayout frameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_fluxbuy, 1);
		// Without this call onCreateOptionsMenu is not invoked for this fragment, and the purchase
		// button never appears.
		setHasOptionsMenu(true);
		carUnit = (CarUnit) getSerializable();
		frameLayout = (FrameLayout) loadingView.findViewById(R.id.content);
		initView(loadingView, carUnit);
		return loadingView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		MenuItem mItem = menu.add(0, 0, 0, R.string.action_bar_complete);

		// The inflated layout becomes the item's action view, so the Button inside it, not the
		// menu title, handles clicks.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_finish_button, null);
		Button btnFinish = (Button) view.findViewById(R.id.btn_finish);
		btnFinish.setText(R.string.roadlens_flow_buy_list_purchase);

		mItem.setActionView(view);

		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (genericAdapter != null) {
					// With no row chosen, the user gets a short toast instead of a payment screen.
					if (mPosition != -1 && frameLayout != null) {
						// mPosition is the ListView position from onItemClick and is used directly
						// as the adapter index.
						FlowBuy data = (FlowBuy) ((DataHolder) genericAdapter.queryDataHolder(mPosition)).getData();
						// These fields are written onto the FlowBuy object held by the adapter and
						// are then passed on to the payment fragment.
						data.objid=carUnit.objId ;
						data.userId = carUnit.userId ;
						data.localType = Constants.PayCategory.PAY_TYPE_FLOW_PKG ;
						RoadLensIAppPayFragment iAppPayFragment = new RoadLensIAppPayFragment() ;
						iAppPayFragment.setSerializable(data);
						FragmentManager fragmentManager = getChildFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// The payment fragment goes into the child fragment manager, in place of
						// whatever the content frame currently holds.
						fragmentTransaction.replace(frameLayout.getId(), iAppPayFragment);
						fragmentTransaction.commit();
					} else {
						ToastManager.showShort(getActivity(), R.string.roadlens_flow_buy_list_purchase_tips);
					}
				}
			}
		});

		// ALWAYS keeps the purchase button visible in the bar instead of moving it to an overflow
		// menu.
		MenuItemCompat.setShowAsAction(mItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initView(final LoadingView loadingView, final CarUnit carUnit) {
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {

				// Uses the carUnit parameter, the same object that onCreateView stored in the
				// field.
				return new GetFlowBuyListLoader(getActivity(), carUnit.objId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception exception, boolean isRefresh) {

				LogManager.logE(RoadLensFluxBuyFragment.class, "get flux buy list failed" + String.valueOf(exception));
				// Besides logging, the user sees the message that Utilities derives from the
				// exception.
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
				loadingView.toFailure(new Runnable() {
					@Override
					public void run() {

						refresh();
					}
				});

			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity myData, boolean isRefresh) {

				// The success state is shown before the list is checked; an empty or null list
				// switches to the empty state in the else branch.
				loadingView.toSuccess();
				ListView listView = (ListView) loadingView.findViewById(R.id.lvlistview);
				if (myData.detail.packageList != null && myData.detail.packageList.size() > 0) {
					ArrayList<DataHolder> list = new ArrayList<DataHolder>();
					for (FlowBuy price : myData.detail.packageList) {
						list.add(new FluxDataHolder(price));
					}
					genericAdapter = new GenericAdapter(getActivity(), list);
					listView.setAdapter(genericAdapter);
					listView.setHeaderDividersEnabled(true);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

							// notifyDataSetChanged makes the visible rows rebind, so the old row
							// loses its highlight and the new one gains it.
							mPosition = position;
							genericAdapter.notifyDataSetChanged();
						}
					});

					// 跳转到购买记录
					LinearLayout llFluxBuyListHistory = (LinearLayout) loadingView.findViewById(R.id.llFluxBuyListHistory);
					llFluxBuyListHistory.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							startVerticalActivity(getActivity(), "购买记录", Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD, carUnit);
						}
					});

					// 设置日期
					TextView tvFluxBuyListDate = (TextView) loadingView.findViewById(R.id.tvFluxBuyListDate);
					String monthFluxServiceContractStartDate = myData.detail.monthFluxServiceContractStartDate;
					String monthFluxServiceContractEndDate = myData.detail.monthFluxServiceContractEndDate;
					String today = myData.detail.today;
					// If any of the three dates is empty, the method returns here. The list and
					// both click listeners are already set, and only the date text stays unset.
					if (TextUtils.isEmpty(monthFluxServiceContractStartDate) || TextUtils.isEmpty(monthFluxServiceContractEndDate) || TextUtils.isEmpty(today)) {
						return;
					}
					// Dashes become slashes inside each date, and a single dash then separates the
					// two, giving start/with/slashes-end/with/slashes.
					String startAndEndDate = joinDate(monthFluxServiceContractStartDate, monthFluxServiceContractEndDate);
					// The cast drops the fractional part of the double day count before it becomes
					// text, so 30.0 is shown as "30".
					String duration = "" + (int) calculateDay(today, monthFluxServiceContractEndDate);
					// The template takes the date range first and the day count second.
					String temp = String.format(getResources().getString(R.string.roadlens_flow_buy_tips), startAndEndDate, duration);

					// 在View上显示颜色
					int startAndEndDateIndex = temp.indexOf(startAndEndDate);
					// lastIndexOf takes the last match, so if the template puts the count after
					// the range, digits of the count that also occur inside the dates are not
					// highlighted by mistake.
					int durationIndex = temp.lastIndexOf(duration);
					SpannableString spannableString = new SpannableString(temp);
					// Both spans are given the font_purple colour and cover exactly the length of
					// their substring.
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_purple)), startAndEndDateIndex, startAndEndDateIndex + startAndEndDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_purple)), durationIndex, durationIndex + duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvFluxBuyListDate.setText(spannableString);
				} else {
					// An empty package list shows the empty state, whose action calls refresh() to
					// load again.
					loadingView.toEmpty(new Runnable() {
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
	 * Binds a FlowBuy to a list_item_flux_buy_list row, and picks images from the row's position
	 * and whether it is the chosen row.
	 */
	private class FluxDataHolder extends DataHolder {
		public FluxDataHolder(Object data) {

			super(data);

		}

		@Override
		public View onCreateView(Context contex, int position, Object data) {

			View view = LayoutInflater.from(contex).inflate(R.layout.list_item_flux_buy_list, null);
			FlowBuy price = (FlowBuy) data;
			// 套餐名
			TextView tvFluxBuyListName = (TextView) view.findViewById(R.id.tvFluxBuyListName);
			tvFluxBuyListName.setText(price.packageName);

			// 套餐价格
			TextView tvFluxBuyListPrice = (TextView) view.findViewById(R.id.tvFluxBuyListPrice);
			// The price is formatted through the roadlens_flow_buy_price string template.
			tvFluxBuyListPrice.setText(String.format(getResources().getString(R.string.roadlens_flow_buy_price), price.price));

			ImageView ivFluxBuyListSign = (ImageView) view.findViewById(R.id.ivFluxBuyListSign);

			ImageView tvFluxBuyListLogo = (ImageView) view.findViewById(R.id.tvFluxBuyListLogo);

			ImageView ivFluxBuyListLine = (ImageView) view.findViewById(R.id.ivFluxBuyListLine);
			// Images come in three sets chosen by position % 3. For example, position 4 gives 4 %
			// 3 = 1, the 50 set. A chosen row gets box, background and line from its set; any
			// other row gets only its set's background plus the default box and line.
			if (mPosition == position) {
				if (position % 3 == 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivFluxBuyListLine);
				} else if (position % 3 == 1) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivFluxBuyListLine);
				} else if (position % 3 == 2) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivFluxBuyListLine);
				}
			} else {
				if (position % 3 == 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, tvFluxBuyListLogo);
				} else if (position % 3 == 1) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, tvFluxBuyListLogo);
				} else if (position % 3 == 2) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, tvFluxBuyListLogo);
				}
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivFluxBuyListSign);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivFluxBuyListLine);
			}

			// The order given to the ViewHolder must match the params indexes 0 to 4 read in
			// onUpdateView.
			view.setTag(new ViewHolder(tvFluxBuyListName, tvFluxBuyListPrice, ivFluxBuyListSign, tvFluxBuyListLogo, ivFluxBuyListLine));
			return view;
		}

		@Override
		public void onUpdateView(Context contex, int position, View view, Object data) {

			// params holds name, price, sign, logo and line, in the order onCreateView stored
			// them.
			View[] params = ((ViewHolder) view.getTag()).getParams();
			FlowBuy price = (FlowBuy) data;

			// 套餐名
			TextView tvFluxBuyListName = (TextView) params[0];
			tvFluxBuyListName.setText(price.packageName);

			// 套餐价格
			TextView tvFluxBuyListPrice = (TextView) params[1];
			tvFluxBuyListPrice.setText(String.format(getResources().getString(R.string.roadlens_flow_buy_price), price.price));

			ImageView ivFluxBuyListSign = (ImageView) params[2];
			ImageView tvFluxBuyListLogo = (ImageView) params[3];
			ImageView ivFluxBuyListLine = (ImageView) params[4];
			// This repeats onCreateView's image choice, so a reused row always reflects the
			// current mPosition rather than the selection it had when first drawn.
			if (mPosition == position) {
				if (position % 3 == 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivFluxBuyListLine);
				} else if (position % 3 == 1) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivFluxBuyListLine);
				} else if (position % 3 == 2) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivFluxBuyListSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, tvFluxBuyListLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivFluxBuyListLine);
				}
			} else {
				if (position % 3 == 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg, tvFluxBuyListLogo);
				} else if (position % 3 == 1) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg, tvFluxBuyListLogo);
				} else if (position % 3 == 2) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg, tvFluxBuyListLogo);
				}
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivFluxBuyListSign);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivFluxBuyListLine);
			}
		}
	}

	/**
	 * 拼接起止日期
	 */
	public String joinDate(String monthFluxServiceContractStartDate, String monthFluxServiceContractEndDate) {
		// Every dash in each date is replaced, so the joining dash below is the only dash in the
		// result.
		monthFluxServiceContractStartDate = monthFluxServiceContractStartDate.replace("-", "/");
		monthFluxServiceContractEndDate = monthFluxServiceContractEndDate.replace("-", "/");
		StringBuffer buffer = new StringBuffer("");
		buffer.append(monthFluxServiceContractStartDate);
		buffer.append("-");
		buffer.append(monthFluxServiceContractEndDate);
		return buffer.toString();
	}

	/**
	 * 获取日期天数
	 */
	public double calculateDay(String today, String monthFluxServiceContractEndDate) {
		// Both inputs must match yyyy-MM-dd. A parse failure is caught and its stack trace
		// printed, and that Date stays null.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = myFmt2.parse(today);
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			date2 = myFmt2.parse(monthFluxServiceContractEndDate);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Both calendars use the default time zone, so the difference is in wall-clock
		// milliseconds between the two midnights.
		GregorianCalendar cal1 = new GregorianCalendar();

		GregorianCalendar cal2 = new GregorianCalendar();

		cal1.setTime(date1);

		cal2.setTime(date2);

		long millis1 = cal1.getTimeInMillis();

		long millis2 = cal2.getTimeInMillis();

		// The difference is positive when the end date is after today and negative when it has
		// passed.
		long timeDiff = millis2 - millis1;

		// 86,400,000 ms per day, which fits in an int before widening to long.
		long standStampByDay = 1000 * 60 * 60 * 24;

		// 四舍五入，只计整天数
		double timeDiffD = Math.round((double) timeDiff / standStampByDay);
		// Rounding absorbs days shorter or longer than 24 hours: a 23-hour gap gives 0.958, which
		// rounds to 1, and 36 hours gives 1.5, which rounds to 2.
		return timeDiffD;
	}
}
