/*
 * Base for POST result handlers whose error hook does nothing unless overridden.
 */
package com.auction.activity.utils;

public abstract class IPostListener {

    public static final String TAG = IPostListener.class.getSimpleName();

    public abstract void httpReqResult(String result);

    public void doError(){
    }
}
