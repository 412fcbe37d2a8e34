/*
 * Fills the inherited list dialog with a fixed set of five transmission types and makes no network
 * call. getListInfo clears the inherited data, adds ids "0" to "4", each with a localized name,
 * then drops the footer and refreshes the adapter.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.apai.xfinder4personal.R;

public class VehicleTransmissionListDialog extends OpenListDialog {

    public VehicleTransmissionListDialog(Context context, String title) {
        super(context, title);
        this.context = context;
    }

    private Context context;

    @Override
    public void getListInfo() {

        // Clearing first keeps the list at five entries if this method runs more than once.
        data.clear();
        ListInfo bean = new ListInfo();
        bean.id = "0";
        bean.name = context.getString(R.string.AT);
        data.add(bean);

        ListInfo bean1 = new ListInfo();
        bean1.id = "1";
        bean1.name = context.getString(R.string.MT);
        data.add(bean1);

        ListInfo bean2 = new ListInfo();
        bean2.id = "2";
        bean2.name = context.getString(R.string.CVT);
        data.add(bean2);

        ListInfo bean3 = new ListInfo();
        bean3.id = "3";
        bean3.name = context.getString(R.string.DSG);
        data.add(bean3);

        ListInfo bean4 = new ListInfo();
        bean4.id = "4";
        bean4.name = context.getString(R.string.AMT);
        data.add(bean4);

        // The list is complete at once, so the footer is removed right away and the adapter
        // redraws.
        mListview.removeFooterView(mFootView);
        mAdapter.notifyDataSetChanged(); 

    }

}
