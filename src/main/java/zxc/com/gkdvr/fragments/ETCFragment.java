/*
 * Shows the state of an ETC card reader on a four-row panel by polling it from a background
 * thread. onResume starts a worker that, every 300 ms, fetches an XML status through ETCxmlParse,
 * stores the parsed message object in etcMessageGet, and posts the info type and an ESAM status
 * code to handler. handler runs on its own looper and redraws the panel: a layout helper first
 * sets which rows and dividers are visible and what their labels say, then the message fields fill
 * in the values. The isrun flag, the mPollGen counter and the handler field, which is nulled in
 * onDestroy, together stop the worker.
 */
package zxc.com.gkdvr.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParserException;

import zxc.com.gkdvr.R;
import zxc.com.gkdvr.etc.ConstantChar;
import zxc.com.gkdvr.etc.ETCBackWriteMessage;
import zxc.com.gkdvr.etc.ETCMessageGet;
import zxc.com.gkdvr.etc.ETCSpecialCardMessage;
import zxc.com.gkdvr.etc.ETCardMessage;
import zxc.com.gkdvr.etc.EtcConstant;
import zxc.com.gkdvr.etc.ETCxmlParse;

/**
 * Etc 消息获取界面
 */
public class ETCFragment extends Fragment {

    /**
     * Written by the worker and posted as the Handler's what value; handler acts on 0 to 3.
     */
    private int mInfoType; //消息类型
    /**
     * Maps ESAM status 0, 1 and 2 to 200, 201 and 202, which lie above the info-type codes so that
     * both kinds share one handler without clashing.
     */
    private int mEASM;
    private TextView etclabel1, etclabel2, etclabel3, etclabel4, etctype1, etctype2, etctype3, etctype4;
    private LinearLayout mLl1, mLl2, mLl3, mLl4;
    private View mView2, mView3, mView4;
    /**
     * Set by handler on 200 or 202 and read in cases 1 and 2 and in setCardBack. The worker posts
     * the info type before the ESAM code, so a change in this flag shows from the next poll's card
     * message.
     */
    private boolean isESAM = false;
    /**
     * Volatile so that the worker sees writes from the main thread. It is set in onResume and
     * cleared in onStop and onDestroy.
     */
    private volatile boolean isrun = true;
    /**
     * Raised each time a poll thread starts. A thread exits once this value differs from the one
     * it captured, so a quick stop and resume does not leave two threads polling, even though
     * isrun is true again before the old thread checks it.
     */
    private volatile int mPollGen;
    /**
     * Replaced by the worker on every poll and read by handler when a message runs, so handler
     * sees the newest object and not always the one that came with the message.
     */
    private ETCMessageGet etcMessageGet = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here; the
        // fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_etc, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View lineerlayout = view.findViewById(R.id.lineerlayout);
        etclabel1 = (TextView) view.findViewById(R.id.etclabel1);
        etclabel2 = (TextView) view.findViewById(R.id.etclabel2);
        etclabel3 = (TextView) view.findViewById(R.id.etclabel3);
        etclabel4 = (TextView) view.findViewById(R.id.etclabel4);
        etctype1 = (TextView) view.findViewById(R.id.etctype1);
        etctype2 = (TextView) view.findViewById(R.id.etctype2);
        etctype3 = (TextView) view.findViewById(R.id.etctype3);
        etctype4 = (TextView) view.findViewById(R.id.etctype4);
        mLl1 = (LinearLayout) view.findViewById(R.id.etclayout1);
        mLl2 = (LinearLayout) view.findViewById(R.id.etclayout2);
        mLl3 = (LinearLayout) view.findViewById(R.id.etclayout3);
        mLl4 = (LinearLayout) view.findViewById(R.id.etclayout4);
        mView2 = view.findViewById(R.id.etcview2);
        mView3 = view.findViewById(R.id.etcview3);
        mView4 = view.findViewById(R.id.etcview4);
        // Makes the panel partly see-through.
        lineerlayout.setAlpha(0.65f);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the thread starts so that the new loop's first check passes; each resume
        // starts a fresh thread with a new generation.
        isrun = true;
        getEtcData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The worker sees this only at its next loop check, after the current blocking request and
        // 300 ms sleep, so messages already queued can still arrive.
        isrun = false;
    }


    // 获取cgi命令
    private void getEtcData() {
        // Incrementing here makes every earlier thread's captured gen stale.
        final int gen = ++mPollGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isrun && gen == mPollGen) {
                    try {
                        // This blocking request runs on the worker thread; the loop repeats every
                        // 300 ms until isrun turns false or a newer poll thread starts.
                        InputStream is = ETCxmlParse.getInputStream(EtcConstant.cardInfoType);
                        // xml 解析
                        int[] type = ETCxmlParse.getETCCardInfoType(is);

                        // 消息类型，-1 表示不发送
                        mInfoType = type[0];
                        // 判断当前的handler 是否处于存在状态，如果不存在，终止该子线程
                        Handler h = handler;
                        // The single read into h means the check and the sends below use the same
                        // reference even if onDestroy clears the field meanwhile; returning ends
                        // the thread.
                        if (h == null) return;

                        // 获取对象
                        etcMessageGet = ETCxmlParse.getETCMessageGet(mInfoType);
                        // Example: type {1, 2, 1} posts 1, then 202; {1, 1, x} posts only 1; {-1,
                        // 0, x} posts nothing but still updates etcMessageGet and mEASM.
                        if (-1 != mInfoType) {
                            // 发送消息类型
                            h.sendEmptyMessage(mInfoType);
                        }

                        switch (type[1]) {
                            // esam 状态为 0
                            case 0:
                                mEASM = 200;
                                if (-1 != mInfoType) {
                                    h.sendEmptyMessage(mEASM);
                                }
                                break;
                            // esam 状态为 1
                            case 1:
                                mEASM = 201;
                                break;
                            // esam 状态为 2
                            case 2:
                                mEASM = 202;
                                // Statuses 0 and 2 are posted only when an info type was also
                                // posted; status 2 also needs type[2] to be 1; status 1 just
                                // updates mEASM.
                                if (-1 != mInfoType && type[2] == 1) {
                                    h.sendEmptyMessage(mEASM);
                                }
                                break;
                            default:
                                break;
                        }
                        // 0.3秒获取一次
                        Thread.sleep(300);
                    } catch (XmlPullParserException | IOException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //提醒操作选项，是否连接设备操作
    public void showConnectingDialog() {
        // getContext and getResources need the fragment to be attached.
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.notice))
                .setMessage(getResources().getString(R.string.connecting_device))
                .setPositiveButton(getResources().getString(R.string.connecting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens the system Wi-Fi network picker. The dialog has no negative
                        // button, so it closes through back or an outside touch, as the builder
                        // allows by default.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the fragment;
     * all view updates happen there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 如果获取为 null 的情况
            if (etcMessageGet == null) {
                // A null object gives the no-card layout whatever msg.what is, ESAM codes
                // included.
                setNoCard();
                etctype1.setText(getResources().getString(R.string.labelnonormal));
                etctype2.setText(getResources().getString(R.string.nocard));
                return;
            }

            // 0 to 3 are info types and 200 and 202 are ESAM codes; the worker never posts 201.
            switch (msg.what) {
                case 200:
                    // Only clears the flag; the panel is not redrawn.
                    isESAM = false;
                    break;
                case 202:
                    isESAM = true;
                    // Marks the tag abnormal at once, and the flag keeps later card displays
                    // abnormal until a 200 arrives.
                    etctype1.setText(getResources().getString(R.string.labelnonormal));
                    break;
                case 3:
                    setNoCard();
                    etctype1.setText(getResources().getString(R.string.labelnonormal));
                    etctype2.setText(getResources().getString(R.string.nocard));
                    break;

                case 1:
                    // A message whose object was already replaced by another type is skipped.
                    if (!(etcMessageGet instanceof ETCardMessage)) break;
                    ETCardMessage mMessage = (ETCardMessage) etcMessageGet;
                    // A card is present when this field is 0; the tag shows normal only if its
                    // label status is 0 and the ESAM flag is clear. Only card type 22 fills rows 2
                    // and 3, so other types leave them showing earlier text.
                    if (Integer.valueOf(mMessage.getCardExist()) == 0) {
                        setTextview();
                        if (Integer.valueOf(mMessage.getLabelStatus()) == 0 && !isESAM) {
                            etctype1.setText(getResources().getString(R.string.labelnormal));
                        } else {
                            etctype1.setText(getResources().getString(R.string.labelnonormal));
                        }
                        if (Integer.valueOf(mMessage.getCardType()) == 22) {
                            etctype2.setText(getResources().getString(R.string.etccardtype));
                            etctype3.setText(mMessage.getCardAccount());
                        }
                    } else {
                        setNoCard();
                        etctype1.setText(getResources().getString(R.string.labelnonormal));
                        etctype2.setText(getResources().getString(R.string.etccardtypeexit));
                    }
                    break;
                case 2:
                    if (!(etcMessageGet instanceof ETCBackWriteMessage)) break;
                    ETCBackWriteMessage etcBackWriteMessage = (ETCBackWriteMessage) etcMessageGet;
                    // The card type picks the layout: 22 gives the four-row write-back layout, 23
                    // the account layout, and 3 rewrites only rows 2 and 3 on the current layout;
                    // any other type changes nothing.
                    if (Integer.valueOf(etcBackWriteMessage.getCardType()) == 22) {  //计费卡  计费卡回写
                        setCardBack();
                        if (Integer.valueOf(etcBackWriteMessage.getWriteEnty()) == 1) {
                            etctype2.setText(getResources().getString(R.string.etcwritedata));
                        } else {
                            etctype2.setText(getResources().getString(R.string.etcnowritedata));
                        }
                        if (Integer.valueOf(etcBackWriteMessage.getWriteBackStatus()) == 0) {
                            etctype3.setText(getResources().getString(R.string.backwritesucces));
                        } else {
                            etctype3.setText(getResources().getString(R.string.backwritefial));
                        }
                        // Row 4, labelled cardMonny by setCardBack, shows the card account.
                        etctype4.setText(etcBackWriteMessage.getCardAccount());
                    } else if (Integer.valueOf(etcBackWriteMessage.getCardType()) == 23) {  // 计费卡账户
                        setCardAccount();
                        if (Integer.valueOf(etcBackWriteMessage.getLabelStatus()) == 0 && !isESAM) {
                            etctype1.setText(getResources().getString(R.string.labelnormal));
                        } else {
                            etctype1.setText(getResources().getString(R.string.labelnonormal));
                        }
                        etctype2.setText(getResources().getString(R.string.etccardtype23));
                        etctype3.setText(getResources().getString(R.string.etcwritedata));
                    } else if (Integer.valueOf(etcBackWriteMessage.getCardType()) == 3) {
                        etctype2.setText(getResources().getString(R.string.etcdukachucuo));
                        etctype3.setText(getResources().getString(R.string.etcdukachucuo));
                    }
                    break;
                case 0:
                    if (!(etcMessageGet instanceof ETCSpecialCardMessage)) break;
                    // Called before the fields are read, so that all four rows are visible for the
                    // values below.
                    setCardSpecial();
                    ETCSpecialCardMessage message13 = (ETCSpecialCardMessage) etcMessageGet;
                    if (Integer.valueOf(message13.getCardType()) == 13) {// 13 导入的卡
                        etctype2.setText(getResources().getString(R.string.cardimport));
                        // Any status other than 0 leaves row 4 with its earlier text; the same
                        // holds in the else branch.
                        if (Integer.valueOf(message13.getCardStatus()) == 0) {
                            etctype4.setText(getResources().getString(R.string.cardimportsuccess));
                        }
                    } else {   //非13 的激活卡
                        etctype2.setText(getResources().getString(R.string.cardActivy));
                        if (Integer.valueOf(message13.getCardStatus()) == 0) {
                            etctype4.setText(getResources().getString(R.string.cardActivySuccess));
                        }
                    }
                    try {
                        // The plate field passes through disposeHexString, stringChangeInt and
                        // getString in turn; on UnsupportedEncodingException row 3 keeps its
                        // earlier text.
                        etctype3.setText(ConstantChar.getString(ConstantChar.stringChangeInt(ConstantChar.disposeHexString(message13.getPlateNumInfo()))));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                // Case 0 runs on into this branch, which only breaks.
                default:
                    break;
            }
        }
    };

    // 特殊卡
    private void setCardSpecial() {
        // Shows all four rows and the three dividers and sets a label for each row.
        mView2.setVisibility(View.VISIBLE);
        mView3.setVisibility(View.VISIBLE);
        mView4.setVisibility(View.VISIBLE);
        mLl1.setVisibility(View.VISIBLE);
        mLl2.setVisibility(View.VISIBLE);
        mLl3.setVisibility(View.VISIBLE);
        mLl4.setVisibility(View.VISIBLE);
        etclabel1.setText(getResources().getString(R.string.cardstatus));
        etclabel2.setText(getResources().getString(R.string.cardType));
        etclabel3.setText(getResources().getString(R.string.cardLateNumber));
        etclabel4.setText(getResources().getString(R.string.cardstatus1));
    }

    // 卡信息界面
    private void setTextview() {
        // Three rows: row 4 and mView4 are hidden, and etclabel4 is left as it was.
        mView2.setVisibility(View.VISIBLE);
        mView3.setVisibility(View.VISIBLE);
        mView4.setVisibility(View.GONE);
        mLl1.setVisibility(View.VISIBLE);
        mLl2.setVisibility(View.VISIBLE);
        mLl3.setVisibility(View.VISIBLE);
        mLl4.setVisibility(View.GONE);
        etclabel1.setText(getResources().getString(R.string.cardstatus));
        etclabel2.setText(getResources().getString(R.string.cardType));
        etclabel3.setText(getResources().getString(R.string.cardMonny));
    }

    // 计费卡账户界面
    private void setCardAccount() {
        mView2.setVisibility(View.VISIBLE);
        mView3.setVisibility(View.VISIBLE);
        mView4.setVisibility(View.GONE);
        mLl1.setVisibility(View.VISIBLE);
        mLl2.setVisibility(View.VISIBLE);
        mLl3.setVisibility(View.VISIBLE);
        mLl4.setVisibility(View.GONE);
        etclabel1.setText(getResources().getString(R.string.cardstatus));
        etclabel2.setText(getResources().getString(R.string.cardType));
        etclabel3.setText(getResources().getString(R.string.writeEnty));
    }

    // 回写计费卡页面
    private void setCardBack() {
        // Row 1 and mView2 show only while the ESAM flag is set, as read at call time; without it
        // only rows 2 to 4 are visible.
        mView2.setVisibility(isESAM ? View.VISIBLE : View.GONE);
        mView3.setVisibility(View.VISIBLE);
        mView4.setVisibility(View.VISIBLE);
        mLl1.setVisibility(isESAM ? View.VISIBLE : View.GONE);
        mLl2.setVisibility(View.VISIBLE);
        mLl3.setVisibility(View.VISIBLE);
        mLl4.setVisibility(View.VISIBLE);
        etclabel1.setText(getResources().getString(R.string.cardstatus));
        etclabel2.setText(getResources().getString(R.string.writeEnty));
        etclabel3.setText(getResources().getString(R.string.writeBackStatus));
        etclabel4.setText(getResources().getString(R.string.cardMonny));
    }

    // 无卡界面
    private void setNoCard() {
        // Two rows only; labels 3 and 4 keep their old text, but their rows are hidden.
        mView2.setVisibility(View.VISIBLE);
        mView3.setVisibility(View.GONE);
        mView4.setVisibility(View.GONE);
        mLl1.setVisibility(View.VISIBLE);
        mLl2.setVisibility(View.VISIBLE);
        mLl3.setVisibility(View.GONE);
        mLl4.setVisibility(View.GONE);
        etclabel1.setText(getResources().getString(R.string.cardstatus));
        etclabel2.setText(getResources().getString(R.string.cardType));
    }

    //销毁Fragment
    @Override
    public void onDestroy() {
        // Clearing this flag and nulling handler both stop the worker, at its next loop check or
        // its next read of handler.
        isrun = false;
        // All queued messages are cleared.
        handler.removeCallbacksAndMessages(null);
        // With the field null, the worker's null check returns and ends the thread.
        if (handler != null) handler = null;
        // super.onDestroy runs last, after the worker has been told to stop and the queue has been
        // emptied.
        super.onDestroy();
    }
}
