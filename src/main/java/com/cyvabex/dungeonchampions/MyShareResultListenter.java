/*
 * Share-result listener whose onShareResult body is empty, so every result passes without effect.
 */
package com.cyvabex.dungeonchampions;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.listener.ShareResultListener;

class MyShareResultListenter extends ShareResultListener
{
	@Override
	public void onShareResult(ShareResultCode resultCode,
			String msg, HashMap<String, String> infoMap) {
	}
}
