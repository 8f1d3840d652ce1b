/*
 * Payment-result listener whose onPayResult body is empty, so every code, message and order info
 * passes without effect.
 */
package com.cyvabex.dungeonchampions;

import java.util.HashMap;

import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.listener.PayResultListener;

class MyPayResuleListener extends PayResultListener{

	@Override
	public void onPayResult(final PayResultCode cpResultCode,
							final String msg, final HashMap<String, String> poOrderInfo) {
	}
}
