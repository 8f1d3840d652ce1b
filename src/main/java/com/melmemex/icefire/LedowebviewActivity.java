/*
 * The three static settings are filled in by callers before the activity starts and are read once,
 * in onCreate. They stay in place for later starts until changed. A load type of exactly "get"
 * posts sPostData, encoded as UTF-8 bytes, to the url; any other value, the default "load"
 * included, only loads it. All four buttons act on the one WebView held in mWebView.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

/**
 * A web page inside the game: the url set before the start is loaded ("load") or gets the post
 * data ("get"); back, forward, reload and close buttons sit above the page.
 */
public class LedowebviewActivity extends Activity {
	private static String sPreLoadUrl = "";
	private static String sPostData = "";
	private static String sLoadType = "load";

	private WebView mWebView;

	public static void setPreLoadUrl(String url) {
		sPreLoadUrl = url;
	}

	public static void setPostData(String postData) {
		sPostData = postData;
	}

	public static void setLoadType(String loadType) {
		sLoadType = loadType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ledo_webview);
		mWebView = (WebView) findViewById(R.id.ledowebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links the page follows open inside this WebView instead
		// of being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
		if ("get".equals(sLoadType)) {
			mWebView.postUrl(sPreLoadUrl, EncodingUtils.getBytes(sPostData, "UTF-8"));
		} else {
			mWebView.loadUrl(sPreLoadUrl);
		}
		findViewById(R.id.ledowebviewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At either end of the history, back and forward do nothing rather than leaving
				// the activity.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
		findViewById(R.id.ledowebviewForward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoForward()) {
					mWebView.goForward();
				}
			}
		});
		findViewById(R.id.ledowebviewReload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		findViewById(R.id.ledowebviewfinish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
