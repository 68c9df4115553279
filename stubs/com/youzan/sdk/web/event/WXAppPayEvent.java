/*
 * Stand-in for the shop SDK's WeChat app-pay event, which cannot be had here: the web bridge
 * calls call() when a page asks to pay in the WeChat app. Nothing here calls it.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class WXAppPayEvent {
    public abstract void call(IBridgeEnv env, WxPayModel item);
}
