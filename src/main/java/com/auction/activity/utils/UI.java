/*
 * Shows a short toast with the given text in the given context.
 */
package com.auction.activity.utils;

import android.content.Context;
import android.widget.Toast;

public class UI {
    public static void showTip(Context context, final String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
