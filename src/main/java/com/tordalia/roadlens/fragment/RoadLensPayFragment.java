/*
 * Shows a payment screen for the FlowBuy passed in the fragment's serialized argument, displaying
 * its price and starting a payment when the Alipay row is tapped, while the union-pay row only
 * shows a toast. A tap runs payWays, which shows a progress dialog and starts loader 0 with either
 * a flow-package or a glance-package order request, chosen by the FlowBuy's localType. On success
 * the returned PayInfo is tagged with the chosen channel and handed to startPay, which passes it
 * to the pay interface registered on RoadLensManager. That interface's callback posts to mHandler,
 * which reports the outcome through loader 1 and finishes the activity. Loader ids recorded in
 * mTaskId are destroyed when the progress dialog is dismissed and when the view is destroyed.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.PayInfo;
import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.GetGlanceBuyLoader;
import com.tordalia.roadlens.loader.GetNotifySaasPayMentLoader;
import com.tordalia.roadlens.loader.GetPayInfoLoader;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;

/**
 * 支付宝、银联支付
 * 
 */
public class RoadLensPayFragment extends BaseFragment {
	public static final String ALIPAY = "alipay";
	public static final String UNIPAY = "unipay";
	private ProgressDialog mProgressDialog;
	/**
	 * Ids of loaders this fragment has started; every id here is destroyed on progress-dialog
	 * dismissal and in onDestroyView. An id is appended on each payment attempt and each notify,
	 * so the list can hold repeats.
	 */
	private ArrayList<Integer> mTaskId = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View view = mLayoutInflater.inflate(R.layout.roadlens_fragment_pay, null);
		// The argument must be a FlowBuy, and its localType decides which order request payWays
		// starts.
		FlowBuy flowBuy = (FlowBuy) getSerializable();
		initView(view, flowBuy, flowBuy.localType);
		return view;
	}

	private void initView(View view, final FlowBuy flowBuy, final Constants.PayCategory payCategory) {
		TextView price = (TextView) view.findViewById(R.id.price);
		// The price is shown with a yuan sign in front, e.g. a price of 30 shows as ￥30.
		price.setText("￥" + flowBuy.price);
		RelativeLayout rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWays(ALIPAY, flowBuy, payCategory);
			}
		});
		RelativeLayout rl_unionpay = (RelativeLayout) view.findViewById(R.id.rl_unionpay);
		rl_unionpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastManager.showShort(getActivity(), "银联支付正在开发中，敬请期待");
			}
		});
	}

	private void payWays(String payType, final FlowBuy flowBuy, final Constants.PayCategory payCategory) {
		// One dialog is reused across taps. Dismissing an existing one also fires the listener set
		// on the previous tap, which destroys the loaders recorded so far before the new request
		// starts.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		} else {
			mProgressDialog = new ProgressDialog(getActivity());
		}
		mProgressDialog.setMessage(getString(R.string.roadlens_flow_pay_tips));
		mProgressDialog.show();
		// The dialog is dismissed both by the user and by the load callbacks, and either way all
		// recorded loaders are destroyed, so their callbacks stop.
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				for (int key : mTaskId) {
					getLoaderManager().destroyLoader(key);
				}
			}
		});

		// Any category other than the two package types starts no request.
		switch (payCategory) {
		case PAY_TYPE_FLOW_PKG:
			flowRequestLoader(payType, flowBuy);
			break;
		case PAY_TYPE_GLANCE_PKG:
			glanceRequestLoader(payType, flowBuy);
			break;
		default:
			break;
		}
		// Both request methods use loader id 0, so 0 is the id recorded for cleanup.
		mTaskId.add(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		for (int key : mTaskId) {
			getLoaderManager().destroyLoader(key);
		}
	}

	private void flowRequestLoader(final String payType, final FlowBuy flowBuy) {
		// restartLoader rather than initLoader, so a repeat tap replaces an earlier order request
		// on id 0 instead of delivering its old result.
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

			@Override
			public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int arg0, Bundle arg1) {
				String userId = flowBuy.userId;
				String objId = flowBuy.objid;
				// The month argument is always "1" for every order.
				String month = "1";
				String appName = Constants.APP_NAME;
				return new GetPayInfoLoader(getActivity(), userId, objId, flowBuy.packageId, month, appName, payType);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, final PayInfoEntity data, boolean isCache) {
				// Dismissing here also runs the dismiss listener, which destroys loader 0 before
				// payment begins.
				mProgressDialog.dismiss();

				PayInfo payinfo = data.detail;
				// The server's order detail is sent on with payChannel set to the tapped channel,
				// e.g. "alipay".
				payinfo.payChannel = payType;
				startPay(payinfo);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception exception, boolean isCache) {
				mProgressDialog.dismiss();
				LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + exception);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	/**
	 * Same flow as flowRequestLoader, but for glance packages; GetGlanceBuyLoader is given no
	 * objid.
	 */
	private void glanceRequestLoader(final String payType, final FlowBuy flowBuy) {
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

			@Override
			public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int arg0, Bundle arg1) {
				String userId = flowBuy.userId;
				String month = "1";
				String appName = Constants.APP_NAME;
				return new GetGlanceBuyLoader(getActivity(), userId, flowBuy.packageId, month, appName, payType);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, final PayInfoEntity data, boolean isCache) {
				mProgressDialog.dismiss();

				PayInfo payinfo = data.detail;
				payinfo.payChannel = payType;
				startPay(payinfo);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception exception, boolean isCache) {
				mProgressDialog.dismiss();
				LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + exception);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. What 1 (paid) and 3 (failed)
	 * each send that status with the order id, then close the activity; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			PayInfo payinfo = (PayInfo) msg.obj;
			switch (msg.what) {
			case 1:
				notifySass(payinfo.orderId, "1");
				getActivity().finish();
				break;
			case 3:
				notifySass(payinfo.orderId, "3");
				getActivity().finish();
				break;
			}
		}
	};

	private void notifySass(final String orderId, final String payment) {
		// Runs on the activity's loader manager, not the fragment's, with id 1. Any earlier loader
		// 1 there is destroyed before the new one starts, and both results are ignored.
		getActivity().getSupportLoaderManager().destroyLoader(1);
		mTaskId.add(1);
		getActivity().getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {

			@Override
			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetNotifySaasPayMentLoader(getActivity(), orderId, payment);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo data, boolean isCache) {

			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean isCache) {
			}
		});
	}

	/**
	 * Builds the callback, then hands the order to the pay interface registered on
	 * RoadLensManager. Without one, only a failure toast shows and no status is reported.
	 */
	private void startPay(final PayInfo payinfo) {
		RoadlensPayCallBack callback = new RoadlensPayCallBack() {
			@Override
			public void roadlensPaySuccess(String return_code) {
				// On success two refresh broadcasts go out before status 1 is posted. A cancel
				// posts nothing and leaves the screen open.
				GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_MYY", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_BUY", null);
				android.os.Message sassMsg = new Message();
				sassMsg.what = 1;
				sassMsg.obj = payinfo;
				mHandler.sendMessage(sassMsg);
			}

			@Override
			public void roadlensPayFailture(String return_code) {
				android.os.Message sassMsg = new Message();
				sassMsg.what = 3;
				sassMsg.obj = payinfo;
				mHandler.sendMessage(sassMsg);
			}

			@Override
			public void roadlensPayCancel() {

			}

		};

		RoadLensManager roadLensManager = RoadLensManager.getInstance(getActivity());
		if (roadLensManager.getRoadLensPayInterface() != null) {
			roadLensManager.getRoadLensPayInterface().roadlensPay(getActivity(), payinfo, callback);
		}else{
			ToastManager.showShort(getActivity(), "支付失败");
		}
	}
}
