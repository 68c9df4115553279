/*
 * Stand-in for the shop SDK's web-bridge environment, which cannot be had here.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
