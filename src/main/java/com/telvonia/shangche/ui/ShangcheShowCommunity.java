/*
 * Shows a community web page in a WebView and links it to native code through the object
 * registered as myInterfaceName. The page calls doPostComment to hand over the user, board, post,
 * post-owner and feed ids, which enables the action bar's comment item. That item opens an input
 * row, and the keyboard's send action posts the text with SetBbsCommentThread; setBbsCommentResult
 * then hides the row and reloads the page on success. One progress dialog is shared by page
 * loading and comment posting, and the page reloads when the activity returns after being stopped.
 */
package com.telvonia.shangche.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.photo.ui.PluginPhotoMainActivity;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Other;

import java.util.HashMap;
import java.util.Map;

//app端专用社区URL接口界面
public class ShangcheShowCommunity extends Activity implements TextView.OnEditorActionListener {

	private ShangcheHandler mHandler;
	private ProgressDialog mProgressDlg = null;
	
	//显示界面
	private WebView mWebView;
	/**
	 * Set in onStop and cleared in onResume after a reload, so the page refreshes only after the
	 * activity was fully stopped.
	 */
	private boolean mIsStop = false;
	//标题栏
	private ShangcheActionBar mActionBar;
	//评论输入
	private EditText mCommentEt;
	private LinearLayout mCommentLl;
	
	/**
	 * Ids sent by the page through doPostComment; all five must be non-empty before a comment can
	 * be sent.
	 */
	private String mUserId;
	private String mWeibaId;
	private String mPostId;
	private String mPostUid;
	private String mFeedId;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheshowcommunity);
		
		//设置AcitonBar
		mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.app_name));
		mActionBar.setActionBarShowBack();
		// The action bar back steps back through the WebView history first and finishes only when
		// there is none; the hardware back key in onKeyDown finishes right away.
		mActionBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		mActionBar.setActionBarMoreText(R.string.showrule_comment);
		mActionBar.setMoreClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the comment row, focuses it and toggles the soft keyboard so the user can
				// type straight away.
				mCommentLl.setVisibility(View.VISIBLE);
				mCommentEt.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		mIsStop = false;
		String url = getIntent().getStringExtra("web_url");
		// With no web_url extra, or an empty one, a fixed home address is loaded.
		if (url == null || url.isEmpty()) {
			url = "http://www.carapp.example";
		}
		
		mHandler = new ShangcheHandler(this);
		mCommentLl = (LinearLayout) findViewById(R.id.showrule_ll);
		mCommentEt = (EditText) findViewById(R.id.showrule_et);
		mCommentEt.setOnEditorActionListener(this);
		
		mWebView = (WebView) findViewById(R.id.showrule_webview);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebAppInterface to the page's JavaScript under this name; only its methods
        // marked JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "myInterfaceName");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		// The action bar title follows the loaded page's title.
        		mActionBar.setActionBarTitle(view.getTitle());
        		if (mProgressDlg != null) {
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// A new dialog is made only when none is showing, so repeated load starts don't
        		// stack dialogs. Each load start also hides the comment item and row until the new
        		// page calls doPostComment again.
        		if (mProgressDlg == null) {
        			mProgressDlg = Other.progressTips(ShangcheShowCommunity.this, getText(R.string.loading).toString());
        			if (mProgressDlg != null) {
    					mProgressDlg.show();
    				}
        			
					mActionBar.setActionBarHideMore();
					mCommentLl.setVisibility(View.GONE);
				}
        	}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (mIsStop) {
			mWebView.reload();
			mIsStop = false;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		
		mIsStop = true;
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = false;
		
        // Only the send action is handled; returning false leaves other actions to their default
        // behaviour.
        if(actionId == EditorInfo.IME_ACTION_SEND) {
        	if (mUserId == null || mUserId.isEmpty() ||
        			mWeibaId == null || mWeibaId.isEmpty() ||
        			mPostId == null || mPostId.isEmpty() ||
        			mPostUid == null || mPostUid.isEmpty() ||
        			mFeedId == null || mFeedId.isEmpty()) {
        		return ret;
        	}
        	
        	String content = mCommentEt.getText().toString().trim();
        	// The field is cleared before the content check, so sending only spaces empties it and
        	// returns false.
        	mCommentEt.setText("");
        	if (content == null || content.isEmpty()) {
				return ret;
			}

    		Map<String, String> bbsMap = new HashMap<String, String>();
    		// to_reply_id, to_uid and ifShareFeed are fixed at 0; the other fields come from the
    		// page's ids and the typed text.
    		bbsMap.put("widget_appname", "weiba");
    		bbsMap.put("weiba_id", mWeibaId);
    		bbsMap.put("user_id", mUserId);
    		bbsMap.put("post_id", mPostId);
    		bbsMap.put("post_uid", mPostUid);
    		bbsMap.put("to_reply_id", "0");
    		bbsMap.put("to_uid", "0");
    		bbsMap.put("feed_id", mFeedId);
    		bbsMap.put("ifShareFeed", "0");
    		bbsMap.put("content", content);
    		
        	// Any dialog still open, such as one from a page load, is cancelled so the comment
        	// dialog replaces it instead of being left unreferenced.
        	if (mProgressDlg != null) {
        		mProgressDlg.cancel();
        		mProgressDlg = null;
        	}
			mProgressDlg = Other.progressTips(this, getText(R.string.loading).toString());
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
			
			ShangcheRunnableApi app = new ShangcheRunnableApi();
    		//发送评论
			ShangcheRunnableApi.SetBbsCommentThread setBbsCommentTask = app.new SetBbsCommentThread (mHandler, bbsMap);
			setBbsCommentTask.start();
			
			// Returning true marks the send action as consumed.
			ret = true;
        }
		
        return ret;
	}
	
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    @JavascriptInterface
	    public void showToast(String toast) {
	    }

	    /** 关闭界面*/
	    @JavascriptInterface
	    public void closeActivity() {
	        // Called from the page to close this screen.
	        finish();
	    }
	    
	    @JavascriptInterface
	    public void doPostContent(String userId, String weibaId) {
	    	Log.d("XXZZ", "userId = " + userId);
	    	Log.d("XXZZ", "weibaId = " + weibaId);
	    	// Opens PluginPhotoMainActivity for a new post, passing the page's user and board ids
	    	// as userid and weibaid.
	    	Intent showbbs = new Intent(mContext, PluginPhotoMainActivity.class);
	    	showbbs.putExtra("userid", userId);
	    	showbbs.putExtra("weibaid", weibaId);
	    	mContext.startActivity(showbbs);
		}
	    
	    @JavascriptInterface
	    public void doPostComment(String userId, String weibaId, String postId, String postUid, String feedId) {
	    	// JavascriptInterface methods run off the main thread, so the action bar change is
	    	// posted through mHandler; the ids below are stored directly from this thread.
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mActionBar.setActionBarShowMore();
				}
			});
	    	Log.d("XXZZ", "userId = " + userId);
	    	Log.d("XXZZ", "weibaId = " + weibaId);
	    	Log.d("XXZZ", "postId = " + postId);
	    	Log.d("XXZZ", "postUid = " + postUid);
	    	Log.d("XXZZ", "feedId = " + feedId);
	    	mUserId = userId;
	    	mWeibaId = weibaId;
	    	mPostId = postId;
	    	mPostUid = postUid;
	    	mFeedId = feedId;
		}
	}
	
	/**
	 * Every outcome closes the dialog and hides the comment row. Only status 1 reloads the page to
	 * show the new comment; null and other statuses show the failure tip.
	 */
	public void setBbsCommentResult(Data.BbsCommentResponseData result) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (result != null) {
			if (result.mStatus == 1) {
				mCommentLl.setVisibility(View.GONE);
				mWebView.reload();
				Other.tips(this, getString(R.string.showrule_submit_success), null);
			} else {
				mCommentLl.setVisibility(View.GONE);
				Other.tips(this, getString(R.string.showrule_submit_failure), null);
			}
		} else {
			mCommentLl.setVisibility(View.GONE);
			Other.tips(this, getString(R.string.showrule_submit_failure), null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// The back key finishes the activity directly instead of stepping through the WebView
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
}
