/*
 * Runs one in-app payment for the FlowBuy it is handed, starting as soon as its view is created.
 * payWays shows a progress dialog and, by the entity's pay category, sends either a pay-info
 * request or a glance-buy request through loader id 0. On success the returned PayInfo gets its
 * channel set and goes to the pay interface registered with RoadLensManager. The pay callback
 * posts a message to mHandler, which reports the order through notifySass with code "1" after
 * success or "3" after failure; success also broadcasts the TYPE_CHANGE_MYY and TYPE_BUY
 * refreshes. mTaskId records loader ids so that dismissing the dialog or destroying the view tears
 * them down.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class RoadLensIAppPayFragment extends BaseFragment {
    /**
     * Created on the first payWays call and reused by any later call.
     */
    private ProgressDialog        mProgressDialog;
    /**
     * Loader ids to destroy on dialog dismissal and view destruction; an id is appended on every
     * request, so ids may repeat.
     */
    private ArrayList<Integer>    mTaskId   = new ArrayList<Integer>();

    public static final String    IAPPPAY   = "iapppay";
    public static final String    ALIPAY    = "alipay";
    /**
     * Message codes for mHandler: SaasPay follows a successful payment, BcloudPay a failed one.
     */
    private static final int      SaasPay   = 1;
    private static final int      BcloudPay = 3;

    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * fragment; notifySass therefore runs there and not inside the pay callback.
     */
    private Handler               mHandler  = new Handler() {
                                                
                                                @Override
                                                public void handleMessage(android.os.Message msg) {
                                                    // Each message sent by startPay carries the order's
                                                    // PayInfo in obj.
                                                    PayInfo payInfo = (PayInfo) msg.obj;
                                                    switch (msg.what) {
                                                    case BcloudPay:
                                                        notifySass(payInfo.orderId, "3");
                                                        break;
                                                    case SaasPay:
                                                        notifySass(payInfo.orderId, "1");
                                                        break;
                                                    default:
                                                        break;
                                                    }
                                                }
                                            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument must be a FlowBuy with localType already set, as RoadLensGlancePkgFragment
        // does before creating this fragment; the channel here is always IAPPPAY.
        FlowBuy localEntity = (FlowBuy) getSerializable();
        payWays(IAPPPAY, localEntity, localEntity.localType);
        // The displayed view comes from BaseFragment; the payment request has already been started
        // above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void payWays(String ways, FlowBuy entity, final Constants.PayCategory payType) {
        // Dismissing an existing dialog fires the listener set by the previous call, which
        // destroys the loaders recorded so far before the new request starts.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(getString(R.string.roadlens_flow_pay_tips));
        mProgressDialog.show();
        // Every dismissal, whether by the user or by the load callbacks below, destroys each
        // loader id in mTaskId.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                for (Integer taskId : mTaskId) {
                    getLoaderManager().destroyLoader(taskId);
                }
            }
        });

        // Only the two package categories start a request; any other value starts none.
        switch (payType) {
        case PAY_TYPE_FLOW_PKG:
            flowRequestLoader(ways, entity);
            break;
        case PAY_TYPE_GLANCE_PKG:
            glanceRequestLoader(ways, entity);
            break;
        default:
            break;
        }
        // Both branches use loader id 0, so it is recorded for cleanup whichever one ran.
        mTaskId.add(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the recorded ids on this fragment's loader manager once the view is gone.
        for (Integer taskId : mTaskId) {
            getLoaderManager().destroyLoader(taskId);
        }
    }

    private void flowRequestLoader(final String payWays, final FlowBuy entity) {
        // restartLoader drops any running id-0 request and starts a new one with these callbacks.
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int id, Bundle args) {
                String userId = entity.userId;
                // Sends the user id, objid, packageId, the fixed "1", the app name and the chosen
                // channel.
                return new GetPayInfoLoader(getActivity(), userId, entity.objid, entity.packageId, "1", Constants.APP_NAME, payWays);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception e, boolean staleData) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payWays + "pay failed" + e);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, PayInfoEntity data, boolean staleData) {
                // The dialog closes first; payChannel is then filled in locally from the requested
                // channel before the payment starts.
                mProgressDialog.dismiss();
                PayInfo payInfo = data.detail;
                payInfo.payChannel = payWays; // 充值渠道
                startPay(payInfo);
            }
        });
    }

    private void glanceRequestLoader(final String payWays, final FlowBuy entity) {
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int id, Bundle args) {
                String userId = entity.userId;
                // Unlike the flow request, no objid is sent for a glance package.
                return new GetGlanceBuyLoader(getActivity(), userId, entity.packageId, "1", Constants.APP_NAME, payWays);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception e, boolean staleData) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payWays + "pay failed" + e);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, PayInfoEntity data, boolean staleData) {
                mProgressDialog.dismiss();
                PayInfo payInfo = data.detail;
                payInfo.payChannel = payWays; // 充值渠道
                startPay(payInfo);
            }
        });
    }

    /**
     * Uses id 1 on the activity's loader manager, clearing any earlier notify loader first, so the
     * report is owned by the activity rather than this fragment.
     */
    private void notifySass(final String orderId, final String payMent) {
        getActivity().getSupportLoaderManager().destroyLoader(1);
        mTaskId.add(1);
        getActivity().getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {

            @Override
            public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
                return new GetNotifySaasPayMentLoader(getActivity(), orderId, payMent);
            }

            // The outcome of the report is not used either way.
            @Override
            protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception e, boolean staleData) {

            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo data, boolean staleData) {

            }
        });
    }

    private void startPay(final PayInfo payinfo) {
        // Turns the pay interface's outcome into toasts, refresh broadcasts and a notify message;
        // a cancel sends nothing.
        RoadlensPayCallBack payCallBack = new RoadlensPayCallBack() {

            @Override
            public void roadlensPaySuccess(String msg) {
                // TYPE_BUY makes RoadLensGlancePkgFragment finish its activity.
                GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_MYY", null);
                GenericActivity.sendRefresh(getActivity(), "TYPE_BUY", null);
                if (!TextUtils.isEmpty(msg)) {
                    ToastManager.showShort(getActivity(), msg);
                }
                // The order result is reported through mHandler instead of calling notifySass
                // directly.
                Message msgs = new Message();
                msgs.what = SaasPay;
                msgs.obj = payinfo;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void roadlensPayFailture(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastManager.showShort(getActivity(), msg);
                }
                Message msgs = new Message();
                msgs.what = BcloudPay;
                msgs.obj = payinfo;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void roadlensPayCancel() {
            }
        };
        RoadLensManager manager = RoadLensManager.getInstance(getActivity());
        // With no registered pay interface the payment stops here with a toast, and no notify is
        // sent.
        if (manager.getRoadLensPayInterface() != null) {
            manager.getRoadLensPayInterface().roadlensPay(getActivity(), payinfo, payCallBack);
        } else {
            ToastManager.showShort(getActivity(), "支付失败");
        }
    }
}
