/*
 * Shows a web page in a WebView under the app's action bar. The page is the http or https address
 * passed in the "web_url" extra, or Utils.MSCYPURL when that extra is missing or unusable.
 * onCreate builds the action bar, then init finds the WebView, which loadPage needs, and loadPage
 * configures and loads it. A WebViewClient shows a progress dialog when a page starts and
 * dismisses it when the page finishes or fails; mProgressDlg is the state these callbacks share.
 * getTitleResId is protected, so a subclass can supply a different title.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

/**
 * 公告
 *
 */
public class ShangcheGonggao extends Activity
{
	private ShangcheActionBar actionBar;

	private WebView mWebView;

	private ProgressDialog mProgressDlg;

	/**
	 * Sent as the user agent of every request this WebView makes; loadPage sets it before the
	 * first load.
	 */
	public static final String USERAGENT = "ScypClient Mozilla/5.0 (Linux; Android 4.4.4; en-us; Nexus 5 Build/JOP40D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Mobile Safari/537.36";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shangche_gonggao);

		actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(getTitleResId()));
		actionBar.setActionBarShowBack();
		// Back first steps through the pages already visited in the WebView and finishes the
		// activity only when there is no earlier page.
		actionBar.setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if ((mWebView != null) && mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else
				{
					finish();
				}
			}
		});

		// init must come first because loadPage uses mWebView straight away.
		init();
		loadPage();
	}

	/**
	 * The title's string id; the viewers built on this page give their own.
	 */
	protected int getTitleResId() {
		return R.string.usermessage_gonggao;
	}

	private void init() {
		mWebView = (WebView) findViewById(R.id.webView);
	}

	private void loadPage() {
		String web_url = getIntent().getStringExtra("web_url");
		if ((web_url == null) || web_url.isEmpty() || !isWebUrl(web_url))
		{
			web_url = Utils.MSCYPURL;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUserAgentString(USERAGENT);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(web_url);
		mWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The null check keeps a second dialog from being created while one is still
				// showing, for example when one load starts several pages in a row.
				if (mProgressDlg == null)
				{
					mProgressDlg = Other.progressTips(ShangcheGonggao.this, getText(R.string.loading).toString());
					if (mProgressDlg != null)
					{
						mProgressDlg.show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Resetting to null lets the next onPageStarted create a new dialog.
				if (mProgressDlg != null)
				{
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load also closes the dialog, so the dialog does not stay on screen
				// after an error.
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mProgressDlg != null)
				{
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
			}
		});
	}

	/**
	 * Uri.parse gives a null scheme for a relative string such as "news/1", and
	 * equalsIgnoreCase(null) is false, so such input counts as not a web address.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}
