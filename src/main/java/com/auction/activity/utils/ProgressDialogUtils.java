/*
 * Shows a progress dialog with a fixed loading message that can be cancelled by back press or
 * outside touch. The dialog is returned so the caller can later pass it to hideProgressDialog,
 * which dismisses it only while it is showing.
 */
package com.auction.activity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class ProgressDialogUtils {

    public static ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在加载...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Dialog dialog){
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
