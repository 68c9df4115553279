/*
 * Stand-in for the push service, which cannot be had here: registering and unregistering
 * always succeed at once and answer the callback; no message is ever pushed.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(context.getPackageName(), 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(null, 0);
    }
}
