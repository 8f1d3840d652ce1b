/*
 * Routes SDK account results to the native layer: a successful login calls JniProxy.onLogined with
 * 0, and a successful logout calls JniProxy.onLogout. Every other result code is ignored, and so
 * are the message and the info map.
 */
package com.cyvabex.dungeonchampions;

import com.melmemex.icefire.JniProxy;

import java.util.HashMap;

import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.listener.UserActionListener;

//登录回调
class MyUserActionListener extends UserActionListener {

    @Override
    public void onUserActionResult(final UserActionResultCode actionCode,
                                   final String msg,
                                   final HashMap<String, String> infoMap) {
        switch (actionCode) {
            case kLoginSuccess:
                JniProxy.onLogined(0);
                break;

            case kLogoutSuccess:
                JniProxy.onLogout();
                break;

            default:
                break;
        }


    }
}
