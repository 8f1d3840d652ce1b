/*
 * Listener for SDK action results whose onSDKActionResult body is empty, so every result code,
 * message and info map passes without any effect.
 */
package com.cyvabex.dungeonchampions;

import java.util.HashMap;

import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.listener.SDKActionListener;

class MySDKActionListener extends SDKActionListener {

    @Override
    public void onSDKActionResult(final SDKActionResultCode mSDKActionResultCode,
                                  final String msg,
                                  final HashMap<String, String> infoMap) {
    }
}
