/*
 * Builds dialogs from a layout resource, shows them at once and returns the shown dialog so
 * callers can look up views or dismiss it. One method uses an AlertDialog and the other uses a
 * plain Dialog themed with my_dialog_style.
 */
package com.tordalia.roadlens.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordalia.roadlens.R;

public class DialogHelper {

    /**
     * 显示一个自定义的对话框
     */
    public static AlertDialog showCustomAlertDialog(Context context,int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        AlertDialog dia = new AlertDialog.Builder(context).create();
        dia.setView(v);
        dia.show();
        // The flag is set after show(), so the back key can close the dialog.
        dia.setCancelable(true);
        // 再次加载布局并直接设为窗口内容
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dia.getWindow().setContentView(view);
        return dia;
    }


    public static Dialog showCustomDialog(Context context,int layoutId) {
        Dialog dialog = new Dialog(context, R.style.my_dialog_style);
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }
}
