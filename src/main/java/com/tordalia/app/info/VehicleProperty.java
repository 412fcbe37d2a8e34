/*
 * Holds code lists for vehicle attributes, plus helpers that turn a stored code into display text
 * and place that text in form widgets. Each static keys array pairs by index with a label array,
 * and getvalue looks a code up in that pair. Service types come instead from a JSON list saved in
 * the default SharedPreferences under serviceTypekeyvalue, which is parsed into an id array and a
 * name array. The setValue overloads show an empty or blank value as an empty field with the
 * no_setvalue hint.
 */
package com.tordalia.app.info;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VehicleProperty {
    public static String[] fuelTypekeys = new String[] { "0", "90", "93", "97" };// 汽油类型
    public static String[] emissionStdkeys = new String[] { "-1", "1", "2", "3", "4", "5", "11", "12", "13", "14", "15" };// 排放标准
    public static String[] vehicleTypekeys = new String[] { "1", "2", "3", "4", "21", "22", "31", "32", "41" };// 车辆类型
    /**
     * Declared without an initializer, so it stays null until assigned; getvalue returns "" when
     * given a null array.
     */
    public static String[] insurancekeys;// 车辆保险
    public static String[] insurancevalues;
    /**
     * This string is the preference key, not a value; the entry stored under it is a JSON list of
     * ServiceType objects.
     */
    public static String serviceTypekeyvalue = "serviceTypekeyvalue";// 服务类型
    public static String[] payByLoankeys = new String[] { "-1", "1", "2" };// 是否按揭
    public static String[] isCurrentkeys = new String[] { "-1", "1", "2" };// 是否新车
    public static String[] licenseStatuskeys = new String[] { "-1", "1", "2" };// 车牌状态
    public static String[] commTypekeys = new String[] { "-1", "21", "22", "23", "24", "25" };// 运营状态
    public static String[] transmissionTypekeys = new String[] { "-1", "0", "1", "2", "3", "4" };// 变速器类型
    public static String[] driveModekeys = new String[] { "", "1", "2", "3" };// 驱动方式

    public static String[] getServiceTypekey(Context context) {
        String[] keys = new String[0];
        // Both service-type readers parse the same preference, so index i in the id array and in
        // the name array refers to the same ServiceType.
        List<VehicleServiceTypeListBean.ServiceType> list = (List<VehicleServiceTypeListBean.ServiceType>) OFJsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(serviceTypekeyvalue, ""), new TypeToken<List<VehicleServiceTypeListBean.ServiceType>>() {
        }.getType());
        // If parsing yields null, an empty array is returned.
        if (list != null) {
            keys = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                keys[i] = list.get(i).serviceTypeId;
            }
        }
        return keys;
    }

    public static String[] getServiceTypevalue(Context context) {
        String[] values = new String[0];
        List<VehicleServiceTypeListBean.ServiceType> list = (List<VehicleServiceTypeListBean.ServiceType>) OFJsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(serviceTypekeyvalue, ""), new TypeToken<List<VehicleServiceTypeListBean.ServiceType>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            values = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                values[i] = list.get(i).serviceTypeName;
            }
        }
        return values;
    }

    public static String UTIL_L = "L";// 单位

    /**
     * Returns the label at the index of the first matching key. For example, key "93" with
     * fuelTypekeys matches index 2 and returns values[2]. Null arguments or no match give "".
     * values must reach at least the matched index.
     */
    public static String getvalue(String key, String[] keys, String[] values) {
        if (key != null && keys != null && values != null) {
            for (int j = 0; j < keys.length; j++) {
                if (key.equals(keys[j])) {
                    return values[j];
                }
            }
        }
        return "";
    }

    public static void setValue(DropDownBox myDropDownBox, String value) {
        // value must be non-null because trim is called on it; blank input such as "  " counts as
        // empty.
        if ("".equals(value.trim())) {
            myDropDownBox.setText("");
            myDropDownBox.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
        } else {
            boolean result=myDropDownBox.select(value);
            // When select reports false, the box is cleared the same way as for an empty value.
            if (result==false) {
                myDropDownBox.setText("");
                myDropDownBox.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
            }
        }
    }

    public static void setValue(TextView textView, String value) {

        if ("".equals(value.trim())) {
            textView.setText("");
            textView.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
        } else {
            // The shown text is trimmed.
            textView.setText(value.trim());
        }
    }

    public static void setValue(MyEditText myEditText, String value) {
        if ("".equals(value.trim())) {
            myEditText.setText("");
            myEditText.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
        } else {
            myEditText.setText(value.trim());
        }
    }
}
