/*
 * Replaces the WeChat app-pay bridge event with a handler whose callback ignores the call and its
 * payment model.
 */
package app.jw.cn.Event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;

/**
 * 重载APP支付监听器，回调中不做任何处理
 */
public final class AppPayEvent extends WXAppPayEvent {
    @Override
    public void call(IBridgeEnv env, WxPayModel item) {
    }
}
