/*
 * Shows the user's rescue contacts and lets one be chosen as the alarm contact. The list is
 * fetched with getRescueMobilePhoneList into tips, which the adapter shares; a row's status "1"
 * marks the chosen contact, tapping moves that mark locally, and the OK button posts the marked
 * row's recId with setRescueMobilePhone. Long-pressing a row whose isInit is not "1" offers edit
 * or delete, and clicking the ll layout opens CallAddActivity in add mode. An add or edit that
 * returns 1000, or a delete reply, reloads the list. uiSuccess tells the replies apart by the tag
 * given to netPost.
 */
package com.tordalia.app.ui.activity.rescue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.MobilePhoneListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键报警
 */

public class CallPoliceActivity extends BaseActivtiy {


    private ListView lvAddress;
    /**
     * Set as soon as delete is chosen, before any confirmation or reply; it makes the back key
     * return result 1000 instead of the default.
     */
    private boolean isDelete = false;
    private AddressListAdapter addressListAdapter;
    /**
     * Same list object the adapter holds, so it is cleared and refilled in place and
     * notifyDataSetChanged then redraws it.
     */
    private List<MobilePhoneListBean.DetailBean.ListBean> tips = new ArrayList<>();
    private LinearLayout ll;
    /**
     * The edit/delete menu; an open one is dismissed before a new one is built.
     */
    private AlertDialog alertDialog;
    private AlertDialog dialog;
    /**
     * Filled by the OK button and read back when the setRescueMobilePhone reply builds its
     * confirmation message.
     */
    private String selectName, selectPhone, selectRecId;
    /**
     * Recorded by getView only once per fetch, as the first row drawn with status "1"; deleting
     * that row needs confirmation.
     */
    private int defaultPosition = 0;// 首次加载时默认选中项的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_pllice);
        initView();
    }

    private void initView() {
        setTitles(getString(R.string.one_button_alarm));
        setRightBtn(getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop does not stop at a match, so if several rows have status "1" the last
                // one wins; if none does, the select fields keep their earlier values, null before
                // any match.
                for (int i = 0; i < tips.size(); i++) {
                    if (tips.get(i).status.equals("1")) {
                        selectRecId = tips.get(i).recId;
                        selectName = tips.get(i).remarkName;
                        selectPhone = tips.get(i).mobilePhone;
                    }
                }
                setRescueMobilePhone(selectRecId);
            }
        });

        lvAddress = (ListView) findViewById(R.id.ll_address);
        ll = (LinearLayout) findViewById(R.id.ll);
        addressListAdapter = new AddressListAdapter(CallPoliceActivity.this, tips);
        lvAddress.setAdapter(addressListAdapter);
        lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Rows with isInit "1" get no menu, but the long press is still consumed by
                // returning true.
                if (!((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).isInit.equals("1")) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // This local array shadows the tips field; index 0 (edit) and 1 (delete) match
                    // which below.
                    String[] tips = new String[]{getString(R.string.edit), getString(R.string.motorcade_hall_tour_delete)};
                    alertDialog = new AlertDialog.Builder(CallPoliceActivity.this).setItems(tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(CallPoliceActivity.this, CallAddActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("phone", ((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).mobilePhone);
                                intent.putExtra("name", ((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).remarkName);
                                intent.putExtra("id", ((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).recId);
                                // Request code 1000 is what onActivityResult checks before
                                // reloading.
                                startActivityForResult(intent, 1000);
                            } else if (which == 1) {
                                isDelete = true;
                                // Deleting the row selected on first load asks for confirmation
                                // first; any other row is deleted at once, e.g. with
                                // defaultPosition 0, long-pressing row 2 deletes it without a
                                // prompt.
                                if (position == defaultPosition) {
                                    OFAlertDialog confirmDialog = new OFAlertDialog(CallPoliceActivity.this);
                                    confirmDialog.setTitles(R.string.notice);
                                    confirmDialog.setMessage(getString(R.string.is_delete_callpolice));
                                    confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            delRescueMobilePhone(((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).recId);
                                        }
                                    });
                                    confirmDialog.show();
                                } else {
                                    delRescueMobilePhone(((MobilePhoneListBean.DetailBean.ListBean) (parent.getAdapter().getItem(position))).recId);
                                }

                            }
                            // The menu is closed after either choice.
                            alertDialog.dismiss();
                        }
                    }).create();
                    alertDialog.show();
                }
                return true;
            }
        });

        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                // Tapping the already chosen row changes nothing. Otherwise every "1" is cleared
                // and the tapped row set, leaving exactly one mark: statuses 1,0,0 become 0,0,1
                // when row 2 is tapped.
                if (!tips.get(item).status.equals("1")) {
                    for (int i = 0; i < tips.size(); i++) {
                        if (tips.get(i).status.equals("1")) {
                            tips.get(i).status = "0";
                        }
                        if (i == item) {
                            tips.get(i).status = "1";
                        }
                    }
                    addressListAdapter.notifyDataSetChanged();
                }

            }
        });
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallPoliceActivity.this, CallAddActivity.class);

                intent.putExtra("type", 1);
                startActivityForResult(intent, 1000);
            }
        });

        // First load; later loads come from a delete reply or a returning add/edit screen.
        getRescueMobilePhoneList();

    }

    /**
     * True from each fetch until getView draws the first row with status "1", so defaultPosition
     * is recomputed after every reload.
     */
    private boolean isFirstGet = true;

    private void getRescueMobilePhoneList() {
        isFirstGet = true;
        netPost("getRescueMobilePhoneList", PackagePostData.getRescueMobilePhoneList(), MobilePhoneListBean.class);
    }

    private void delRescueMobilePhone(String id) {
        netPost("delRescueMobilePhone", PackagePostData.delRescueMobilePhone(id), OFBaseBean.class);
    }

    private void setRescueMobilePhone(String id) {
        netPost("setRescueMobilePhone", PackagePostData.setRescueMobilePhone(id), OFBaseBean.class);
    }

    public class AddressListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private List<MobilePhoneListBean.DetailBean.ListBean> datas;

        public AddressListAdapter(Context ct, List<MobilePhoneListBean.DetailBean.ListBean> list) {
            mContext = ct;
            datas = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public MobilePhoneListBean.DetailBean.ListBean getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view caches its child views in a ViewHolder tag, and a
            // reused one reads them back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_call_info_list, parent, false);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MobilePhoneListBean.DetailBean.ListBean bean = datas.get(position);
            if (bean != null) {
                holder.tvName.setText(bean.remarkName == null ? "" : bean.remarkName);
                holder.tvPhone.setText(bean.mobilePhone != null ? bean.mobilePhone : "");
                // Both images are hidden for unselected rows so a recycled view never keeps
                // another row's check mark.
                if (bean.status.equals("1")) {
                    if (isFirstGet) {
                        defaultPosition = position;
                        isFirstGet = false;
                    }
                    holder.imgCheck.setVisibility(View.VISIBLE);
                    holder.img.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCheck.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvPhone;
            ImageView imgCheck;
            ImageView img;
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Each branch matches the tag of one netPost call in this class.
        if ("getRescueMobilePhoneList".equals(msg.threadName)) {
            MobilePhoneListBean responsebean = (MobilePhoneListBean) msg.responsebean;
            // A null or empty list clears the current rows.
            tips.clear();
            if (responsebean.detail.list != null) {
                tips.addAll(responsebean.detail.list);
            }
            addressListAdapter.notifyDataSetChanged();
        } else if ("delRescueMobilePhone".equals(msg.threadName)) {
            // Reloading after a delete also resets isFirstGet, so the default row is picked again
            // from the new list.
            getRescueMobilePhoneList();
        } else if ("setRescueMobilePhone".equals(msg.threadName)) {
            // The message names the contact captured by the OK button; pressing its button returns
            // result 1000 and closes the screen.
            dialog = new AlertDialog.Builder(CallPoliceActivity.this).setTitle(getString(R.string.remind)).setMessage(getString(R.string.you_have) + selectName + ":" + selectPhone + getString(R.string.setting_callpolice)).setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(1000);
                    finish();
                }
            }).create();
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child that finished with 1000, such as CallAddActivity after a successful
        // request, triggers a reload; backing out of it does not.
        if (requestCode == 1000 && resultCode == 1000) {
            getRescueMobilePhoneList();
        }
    }

    @Override
    public void onBackPressed() {
        // After any delete the back key reports 1000 rather than the default cancel result.
        if (isDelete) {
            setResult(1000);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
