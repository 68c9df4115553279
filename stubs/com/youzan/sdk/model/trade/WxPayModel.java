/*
 * Stand-in for the shop SDK's WeChat payment order, which cannot be had here.
 */
package com.youzan.sdk.model.trade;

public class WxPayModel {
}
