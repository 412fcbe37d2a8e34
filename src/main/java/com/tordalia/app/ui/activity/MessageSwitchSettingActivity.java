/*
 * Lets the user turn message reminders on or off per notification type for one car, loading the
 * flags from the server and posting back only the flags that changed. typeDatas holds the
 * MessageNotifyType.values() array, whose elements carry the flags. mSwitchStates keeps the last
 * loaded server value at the same index. dnaMessageTypes is the adapter's list, refilled from
 * typeDatas after each change. onCreate loads through getMsgRemind, a switch click that passes
 * account and car checks calls switchMsgRemind, and uiSuccess reloads after a save while uiError
 * and uiFailure restore the saved states.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.MessageNotifyAdapter;
import com.tordalia.app.ui.activity.message.MessageNotifyType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒设置
 */
public class MessageSwitchSettingActivity extends BaseActivtiy implements IActionBarCarItem {
    /**
     * Sent as attributeName in every entry of the switch request.
     */
    public static String AttributeName = "IS_SEND_MSG";

    public CarInfo curCarInfo;
    private MessageNotifyType[] typeDatas = MessageNotifyType.values();
    /**
     * Last flags read from the server, index-aligned with typeDatas; each entry is null until the
     * first getMsgRemind reply arrives.
     */
    private String[] mSwitchStates = new String[typeDatas.length];
    private MessageNotifyAdapter mAdapter;
    private List<MessageNotifyType> dnaMessageTypes = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagetypelist);
        setTitles(getString(R.string.message_notification_setting));
        // curCarInfo starts as the default car and later changes only through actionCarItem; every
        // request uses its objId.
        curCarInfo = MyApplication.getDefaultCar();
        mActionBar.messageShowCar(this);
        mListView = (ListView) findViewById(R.id.listView1);
        // The list holds the same element objects as typeDatas, so flag changes on those elements
        // show once the adapter is notified.
        dnaMessageTypes.clear();
        dnaMessageTypes.addAll(Arrays.asList(typeDatas));
        mAdapter = new MessageNotifyAdapter(this, dnaMessageTypes);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnSwitchClickListener(new MessageNotifyAdapter.SwitchClickListener() {
            @Override
            public void onSwitch(int msgType) {
                // A login with this fixed username gets a prompt to register its own account, and
                // no request is sent.
                if("12300000000".equalsIgnoreCase(MyApplication.getPref().username)){
                    Toast.makeText(MessageSwitchSettingActivity.this, R.string.please_register_your_own_account_number, Toast.LENGTH_LONG).show();
                    return;
                }
                // These checks read the application's default car, not curCarInfo. No car stops
                // with a no-car message. A car with isBind 1 whose existsContract is "0" stops
                // with a no-service message. Any other isBind value passes.
                if (MyApplication.getDefaultCar() == null) {
                    Toast.makeText(MessageSwitchSettingActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
                    return;
                }else if (MyApplication.getDefaultCar().isBind == 1) {
                    if ("0".equals(MyApplication.getDefaultCar().existsContract)) {
                        Toast.makeText(MessageSwitchSettingActivity.this, R.string.not_addservice_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // msgType is not used; switchMsgRemind works from the flags currently held in
                // typeDatas.
                switchMsgRemind();
            }
        });
        getMsgRemind();
    }

    private void getMsgRemind() {
        // Without a car nothing is sent and no progress indicator is shown.
        if (curCarInfo == null) {
            return;
        }
        showProgressHUD("", "getMsgRemind");
        netPost("getMsgRemind", PackagePostData.getMsgRemind(curCarInfo.objId), GetMsgRemindBean.class);
    }

    //当前列表中数据与原始数据网络数据进行比对
    private boolean switchHasChange() {
        String[] currentSwitches = new String[typeDatas.length];
        for (int i = 0; i < typeDatas.length; i++) {
            currentSwitches[i] = typeDatas[i].getSwitchflag();
        }
        return Arrays.equals(mSwitchStates, currentSwitches);
    }

    private void switchMsgRemind() {
        if (curCarInfo == null) {
            return;
        }
        // Collects one entry per type whose flag differs from its saved server value. For example,
        // if the type with serviceId 3 was loaded as "1" and now holds "0", the array gets one
        // object with serviceId 3, attributeName IS_SEND_MSG and attributeValue "0".
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < typeDatas.length; i++) {
                MessageNotifyType type = typeDatas[i];
                if (type != null && !type.getSwitchflag().equals(mSwitchStates[i])) {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("serviceId", type.getServiceId());
                    jsObj.put("attributeName", AttributeName);
                    jsObj.put("attributeValue", type.getSwitchflag());
                    array.put(jsObj);
                }
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and whatever entries were built before it are still
            // posted.
            e.printStackTrace();
        }
        showProgressHUD("", "switchMsgRemind");
        netPost("switchMsgRemind", PackagePostData.switchMsgRemind(curCarInfo.objId, array), null);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        if ("getMsgRemind".equals(netMessage.threadName)) {
            GetMsgRemindBean resultBean = (GetMsgRemindBean) netMessage.responsebean;
            ArrayList<GetMsgRemindBean.ServiceAttr> attrs = resultBean.detail.serviceAttrList;
            // typeDatas 是list的引用 修改其内元素也就修改了list中的元素
            for (int i = 0; i < typeDatas.length; i++) {
                MessageNotifyType type = typeDatas[i];
                // Each type starts as "0" and takes the attributeValue of any entry whose numeric
                // serviceId matches, with the last match winning. For example, entries {"3","1"}
                // and {"x","1"} turn on only the type with serviceId 3, and "x" is skipped after
                // its NumberFormatException is logged.
                type.setSwitchflag("0");    //默认为关闭
                for (GetMsgRemindBean.ServiceAttr serviceAttr : attrs) {
                    try {
                        int serId = Integer.parseInt(serviceAttr.serviceId);
                        if (type.getServiceId() == serId) {
                            type.setSwitchflag(serviceAttr.attributeValue);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                //保存为原始网络数据
                mSwitchStates[i] = type.getSwitchflag();
            }
            dnaMessageTypes.clear();
            dnaMessageTypes.addAll(Arrays.asList(typeDatas));
            mAdapter.notifyDataSetChanged();
        } else if ("switchMsgRemind".equals(netMessage.threadName)) {
            // Reloads from the server so that mSwitchStates matches what was just saved and the
            // next click compares against it.
            Toast.makeText(getBaseContext(), R.string.set_sucess, Toast.LENGTH_LONG).show();
            getMsgRemind();
        }
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        if ("switchMsgRemind".equals(netMessage.threadName)) {
            // Puts every flag that has a loaded server state back to it before the base class
            // handles the error.
            resetSwitch();
        }
        super.uiError(netMessage);
    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        if ("switchMsgRemind".equals(netMessage.threadName)) {
            // Same rollback as in uiError, for a switch request that failed.
            resetSwitch();
        }
        super.uiFailure(netMessage);
    }

    private void resetSwitch() {
        // Only non-null saved states are copied back, so before any successful load the flags the
        // user set are kept.
        for (int i = 0; i < typeDatas.length; i++) {
            if (mSwitchStates[i] != null) {
                typeDatas[i].setSwitchflag(mSwitchStates[i]);
            }
        }
        dnaMessageTypes.clear();
        dnaMessageTypes.addAll(Arrays.asList(typeDatas));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void actionCarItem(CarInfo carInfo) {
        // Switching cars reloads the flags, and the reply overwrites mSwitchStates for the new
        // car.
        this.curCarInfo = carInfo;
        getMsgRemind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
