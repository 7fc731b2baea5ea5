/*
 * Base for GET result handlers: subclasses must handle the result string, and errors are logged by
 * default.
 */
package com.auction.activity.utils;

import android.util.Log;

public abstract class IGetListener {

    public static final String TAG = IGetListener.class.getSimpleName();

    public abstract void httpReqResult(String result);

    public void doError(Exception e){
        Log.e(TAG, e.toString());
    }
}
