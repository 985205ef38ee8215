/*
 * Shows a shop web page in a WebView and lets that page drive native features through a JavaScript
 * bridge: closing the screen, opening a QQ chat, setting the action bar's extra button to a share
 * grid or a category menu, and starting Alipay or WeChat Pay screens. onPageStarted recomputes
 * mOwnPage for each page load, and the bridge methods read it before acting. setShareContent
 * stores the share fields and fills mThumb on a background thread; the share grid later reads them
 * to send to WeChat or QQ. Payment results arrive through onActivityResult or onNewIntent and are
 * passed back to the page by running pay_success() or pay_error() in it.
 */
package com.telvonia.shangche.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.telvonia.shangche.R;
import com.telvonia.shangche.alipay.AlipayActivity;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Clear;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;
import com.telvonia.shangche.wx.Util;
import com.telvonia.shangche.wxpay.WXPayActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint warning about enabling JavaScript is suppressed for the whole activity because onCreate
 * turns JavaScript on for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShangcheUserStore extends Activity {
	private WebView						mWebView;
	private View 						mParent;
	
	private ProgressDialog				mProgressDlg;
	private ShangcheActionBar			mActionBar;
	private Handler						mHandler;
	
	/**
	 * Set only by setShareContent; ItemClickListener refuses to share while any of the three is
	 * null or empty.
	 */
	private String						mShareTitle;
	private String						mShareUrl;
	private String						mShareImgUrl;
	/**
	 * A 100x100 thumbnail built on a background thread from mShareImgUrl, or null when the
	 * download or conversion failed; the WeChat share uses the launcher icon instead when this is
	 * null or recycled.
	 */
	private Bitmap						mThumb;
	/**
	 * 1 makes the More button open the share popup, 2 makes it run the page's setNavShow(); any
	 * other value, including the initial 0, makes the button do nothing.
	 */
	private int							mOpType;
	/**
	 * Read from the "jumpto" extra; the value 3 makes leaving this screen also start
	 * ShangcheUserInfo.
	 */
	private int							mJumpTo;
	
	private PopupWindow 				mPopup;
	/**
	 * images and names are parallel arrays, so index i gives the icon and label of grid cell i.
	 * ItemClickListener branches on that same order: 0 and 1 go to WeChat, 2 to QQ, 3 to Qzone.
	 */
	private int[]						images = {R.drawable.share_wx, R.drawable.share_friend, R.drawable.share_qq,
												  R.drawable.share_qzone};
	private String[]					names = {"发送到朋友", "发送朋友圈", "发送QQ好友", "发送QQ空间"};
	
	/**
	 * Set in onStop together with mStopTime, and read in onResume to decide whether to reload.
	 */
	private boolean                     mIsStop;
	// the bridge acts only for pages of the store's own host (Utils.MSCYPURL)
	private volatile boolean            mOwnPage = true;
	private long                        mStopTime;
	
	private final IWXAPI                msgApi = WXAPIFactory.createWXAPI(this, null);
	
	private Tencent                     mTencent;
	private BaseUiListener              mQQShareListener;
	
	/**
	 * ALIPAY_REQ_RESULT_CODE is the request code for AlipayActivity, and onActivityResult compares
	 * its resultCode against the success code.
	 */
	public static final int             ALIPAY_REQ_RESULT_CODE = 11001;
	public static final int             ALIPAY_RESQ_SUCCESS_CODE = 11002;
	public  static final int            ALIPAY_RESQ_FAILURE_CODE = 11003;
	
	/**
	 * WXPAY_REQ_RESULT_CODE is passed to startActivityForResult, but the pay outcome is read from
	 * the "WXPAY_RESULT_CODE" extra of a new intent in onNewIntent.
	 */
	public static final  int            WXPAY_REQ_RESULT_CODE = 11004;
	public static final  int            WXPAY_RESQ_SUCCESS_CODE = 11005;
	public static final  int            WXPAY_RESQ_FAILURE_CODE = 11006;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_shangcheshowshopping);
        
        {
        	// Registration runs before anything can call msgApi.sendReq from the share grid.
        	msgApi.registerApp("YOUR_WX_APP_ID");
        	
        	// The Tencent instance and its listener are created here, before any share;
        	// doShareToQQ and doShareToQzone skip the call while mTencent is null.
        	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplication());
        	mQQShareListener = new BaseUiListener();
        }
        
        mHandler = new Handler();
        
        mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        
      	mActionBar.setActionBarTitle(getString(R.string.app_name));
      	mActionBar.setActionBarShowBack();
      	// Does the same as the hardware back key in onKeyDown: step back in the WebView if it can,
      	// otherwise leave the screen.
      	mActionBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null && mWebView.canGoBack()) {
					goBack();
				} else {
					if (mJumpTo == 3) {
						Intent intent = new Intent();
						intent.setClass(ShangcheUserStore.this, ShangcheUserInfo.class);
						ShangcheUserStore.this.startActivity(intent);
					}
	            	ShangcheUserStore.this.finish();
				}
			}
		});
      	mActionBar.setMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpType == 1) {
					openPopWindow();
				} else if (mOpType == 2) {
					openMenuWindow();
				}
			}
		});
      	mIsStop = false;
        
        // The URL comes from the "web_url" extra and is loaded only at the end of onCreate, after
        // the bridge and the client are installed.
        String url = getIntent().getStringExtra("web_url");
        mJumpTo = getIntent().getIntExtra("jumpto", 0);
        mParent = findViewById(R.id.main);
        String mStoreCacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
                
        mWebView = (WebView)findViewById(R.id.showshopping_webview);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString("ScypClient Mozilla/5.0 (Linux; Android 4.4.4; en-us; Nexus 5 Build/JOP40D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Mobile Safari/537.36");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);  
        mWebView.setHorizontalScrollBarEnabled(false); 

        // Exposes WebAppInterface to page scripts as myInterfaceName; all its methods except
        // getLocalVersionCode return early while mOwnPage is false.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "myInterfaceName");
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
    			// The title is used as the check because a page's title can be its URL before a
    			// real title is known; those two hosts get fixed titles.
    			if (view.getTitle().contains("m.taobao.com")) {
    				mActionBar.setActionBarTitle("淘宝商城");
    			} else if (view.getTitle().contains("m.tmall.com")) {
    				mActionBar.setActionBarTitle("天猫商城");
    			} else {
    				mActionBar.setActionBarTitle(view.getTitle());
    			}
    			
    			// Dropping the reference lets the next onPageStarted create a new dialog.
    			if (mProgressDlg != null) {
					mProgressDlg = null;
				}
    		}
        	
        	@Override
        	public void onPageStarted(WebView view, String url,Bitmap favicon) {  
        		// Compares hosts only, so any path on the Utils.MSCYPURL host counts as the
        		// store's own page. If the loaded URL has no host, getHost() returns null and
        		// equals gives false, so the bridge stays inactive.
        		mOwnPage = Uri.parse(Utils.MSCYPURL).getHost().equals(Uri.parse(url).getHost());
        		 // The dialog is created once per load. Hiding More here removes the previous
        		 // page's share or category button until the new page calls setShareContent or
        		 // setShowCategroy again.
        		 if (mProgressDlg == null) {
        			mProgressDlg = Other.progressTips(ShangcheUserStore.this, getText(R.string.loading).toString());
        			if (mProgressDlg != null) {
        			}
        			mActionBar.setActionBarHideMore();
        		 }
        	 }
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		boolean handled = false;
        		
    		    // tel: links are handed to the system with ACTION_VIEW; returning true keeps the
    		    // WebView from trying to load them itself, while other URLs return false and load
    		    // as usual.
    		    if (url.startsWith("tel:")) {
    		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		    	startActivity(intent);
                    handled = true;
    		    } else {
    		        super.shouldOverrideUrlLoading(view, url);
    		    }
    		    
    		    return handled;
    		}
        });        
        mWebView.loadUrl(url);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // setIntent makes later getIntent() calls see this intent rather than the one that started
	    // the activity.
	    setIntent(intent);
	    
	    // Defaulting to the failure code means an intent without the extra is treated as a failed
	    // payment and calls payError.
	    int RET_CODE = intent.getIntExtra("WXPAY_RESULT_CODE", ShangcheUserStore.WXPAY_RESQ_FAILURE_CODE);
	    if(RET_CODE == ShangcheUserStore.WXPAY_RESQ_SUCCESS_CODE){
	        paySuccess();
	    }
	    if(RET_CODE == ShangcheUserStore.WXPAY_RESQ_FAILURE_CODE){
	        payError();
	    }
	}
    
	@Override
	public void onResume() {
	    super.onResume();
	    
        // A reload happens only after more than 5 * 60 * 1000 = 300000 ms in the stopped state.
        // For example, after 4 minutes away the page is kept; after 6 minutes it reloads.
        if (mIsStop && ((System.currentTimeMillis() - mStopTime) > (5 * 60 * 1000))) {
        	mIsStop = false;
        	mWebView.reload();
        }
	}

	@Override
	public void onStop() {
	    super.onStop();
	    mStopTime = System.currentTimeMillis();
	    mIsStop = true;
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDlg != null) {
			mProgressDlg = null;
		}
		// The WebView cache is cleared through Clear whenever this activity is destroyed.
		Clear.clearWebViewCache(this);
		super.onDestroy();
	}
	
	/**
	 * Gives each WeChat request a transaction id, for example "webpage" followed by the current
	 * millisecond count.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void closeActivity() {
			if (!mOwnPage) return;
			finish();
		}
		
		@JavascriptInterface
		public void openQQ() {
			if (!mOwnPage) return;
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		
		@JavascriptInterface
		public void setShowCategroy() {
			if (!mOwnPage) return;
			// Posted to the UI thread because the action bar is a view.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mActionBar.setActionBarMoreText(R.string.showshopping_category);
					mOpType = 2;
					mActionBar.setActionBarShowMore();
				}
			});
		}
		
		@JavascriptInterface
		public void setShareContent(String title, String url, String imgurl) {
			if (!mOwnPage) return;
			// new String(...) throws on a null argument, so the page must pass three non-null
			// strings; a null title stops the call before any field is set.
			mShareTitle = new String(title);
			mShareUrl = new String(url);
			mShareImgUrl = new String(imgurl);
			{
				// Runs the network download off the caller's thread. A failed download also clears
				// mThumb, so an older page's thumbnail is not reused.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = loadImageFromUrl(mShareImgUrl);
						if (drawable != null) {
							Bitmap bitmap = drawable2Bitmap(drawable);
							if (bitmap != null) {
								if (mThumb != null) {
									mThumb.recycle();
									mThumb = null;
								}

								// The image is scaled to exactly 100x100 whatever its aspect
								// ratio. createScaledBitmap can return the source itself when it
								// is already that size, which is why the source is recycled only
								// when it differs.
								mThumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
								if (mThumb != bitmap) {
									bitmap.recycle();
								}
							}
						} else {
							if (mThumb != null) {
								mThumb.recycle();
							}
							mThumb = null;
						}
					}
				}).start();
			}
			
			// Switches More into share mode; the fields above are already set when the user can
			// tap it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mActionBar.setActionBarMoreText(R.string.showshopping_share);
					mOpType = 1;
					mActionBar.setActionBarShowMore();
				}
			});
		}
		
		@JavascriptInterface
		public void setAlipayInfo(String out_trade_no, String subject, String body,
								  String notify_url, String return_url, String total_fee,
								  String partner, String seller_email) {
			if (!mOwnPage) return;
			// The order fields are passed unchanged as extras; the result comes back through
			// onActivityResult under ALIPAY_REQ_RESULT_CODE.
			Intent intent = new Intent(ShangcheUserStore.this, AlipayActivity.class);
			intent.putExtra("out_trade_no", out_trade_no);
			intent.putExtra("subject", subject);
			intent.putExtra("body", body);
			intent.putExtra("notify_url", notify_url);
			intent.putExtra("return_url", return_url);
			intent.putExtra("total_fee", total_fee);
			intent.putExtra("partner", partner);
			intent.putExtra("seller_email", seller_email);
			startActivityForResult(intent, ALIPAY_REQ_RESULT_CODE);
		}
	
		@JavascriptInterface
	    public void setWxpayInfo(String out_trade_no, String subject, String body, String notify_url, String return_url, String total_fee)
	    {
	        if (!mOwnPage) return;
	        Intent intent = new Intent(ShangcheUserStore.this, WXPayActivity.class);
	        intent.putExtra("out_trade_no", out_trade_no);
	        intent.putExtra("subject", subject);
	        intent.putExtra("body", body);
	        intent.putExtra("notify_url", notify_url);
	        intent.putExtra("return_url", return_url);
	        intent.putExtra("total_fee", total_fee);
	        startActivityForResult(intent, ShangcheUserStore.WXPAY_REQ_RESULT_CODE);
	    }
		
		@JavascriptInterface
		public int getLocalVersionCode()
		{
		    // 100 is returned when the package lookup fails.
		    int verCode = 100;
		    PackageManager pm = ScApplication.getInstance().getPackageManager();
	        PackageInfo pi;
	        
	        try {
	            pi = pm.getPackageInfo(ScApplication.getInstance().getPackageName(), 0);
	            verCode = pi.versionCode;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        
	        return verCode;
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case ALIPAY_REQ_RESULT_CODE:
	        {
	            // Any result other than the success code, including a plain cancel, is reported to
	            // the page as an error.
	            if (resultCode == ALIPAY_RESQ_SUCCESS_CODE) {
	                paySuccess();
	            } else {
	                payError();
	            }
	            break;
	        }
	        case WXPAY_REQ_RESULT_CODE:
	        {
	            // Nothing is done here because the WeChat Pay outcome arrives through onNewIntent.
	            break;
	        }
	        default:
	        {
	            // Other request codes are handed to the Tencent SDK so that QQ share results reach
	            // mQQShareListener.
	            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
	            
	            if(requestCode == 10103 && resultCode == Activity.RESULT_OK) {
	                Tencent.handleResultData(data, mQQShareListener);
	            } else {
	                super.onActivityResult(requestCode, resultCode, data);
	            }
	            break;
	        }
	    }
	}
	
	private void goBack() {
		// From the pay cart, back loads the order list instead of going back in history. From the
		// order list, it jumps back to the nearest earlier depot page.
		if (mWebView.getUrl().contains("/home/cart/paycart")) {
			String url = Utils.MSCYPURL + "/member/index/order";
			mWebView.loadUrl(url);
		} else if (mWebView.getUrl().contains("/member/index/order")) {
			WebBackForwardList webForwardList = mWebView.copyBackForwardList();
			int steps = 0;
			// Counts one step back for each history entry above the depot page. With history [A,
			// depot, X, Y, order] and current index 4, entries 4, 3 and 2 give steps = -3, and i =
			// 1 breaks, landing on depot. Without a depot entry the loop ends at i = 1, so steps =
			// -currentIndex and the first entry is shown.
			for (int i = webForwardList.getCurrentIndex(); i > 0; i--) {
				WebHistoryItem item = webForwardList.getItemAtIndex(i); 
		        if (null != item) {
		        	String url = item.getUrl();
		        	if(url.contains("/member/index/depot")) {
		        		break;
		        	}
		        	steps--;
		        }
			}
			
			mWebView.goBackOrForward(steps);
		} else {
			mWebView.goBack();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
				goBack();
            } else {
    			if (mJumpTo == 3) {
    				Intent intent = new Intent();
    				intent.setClass(ShangcheUserStore.this, ShangcheUserInfo.class);
    				ShangcheUserStore.this.startActivity(intent);
    			}
				
            	ShangcheUserStore.this.finish();
            }
            
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
    /**
     * Binds the "image" and "name" keys of each row to imageView and textView in
     * gridview_item_share.
     */
    private ListAdapter getAdapter(){
    	List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
    	for(int i=0;i<images.length;i++){
    		HashMap<String, Object> item = new HashMap<String, Object>();
    		item.put("image", images[i]);
    		item.put("name", names[i]);
    		data.add(item);
    	}
    	SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.gridview_item_share, new String[]{"image","name"}, new int[]{R.id.imageView,R.id.textView});
		
    	return adapter;
    }
    
    private final class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		    // The popup is closed first, so it disappears even when a check below stops the share.
		    if(mPopup != null && mPopup.isShowing()){
				mPopup.dismiss();
				mPopup = null;
			}
		    
		    // Checks run in order title, link, image URL, and the first empty one shows its toast
		    // and stops, even for WeChat shares, which use mThumb rather than the image URL.
		    if ((mShareTitle == null) || mShareTitle.isEmpty()) {
		    	Toast.makeText(ShangcheUserStore.this, "分享内容有误", Toast.LENGTH_SHORT).show();
		    	return ;
		    }
		    
		    if ((mShareUrl == null) || mShareUrl.isEmpty()) {
		    	Toast.makeText(ShangcheUserStore.this, "分享链接有误", Toast.LENGTH_SHORT).show();
		    	return ;
		    }
		    
		    if ((mShareImgUrl == null) || mShareImgUrl.isEmpty()) {
		    	Toast.makeText(ShangcheUserStore.this, "分享图片有误", Toast.LENGTH_SHORT).show();
		    	return ;
		    }
		    
			if (position==0 || position==1) {
				/* 初始化一个WXWebpageObject，填写url */
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = mShareUrl;

				/* 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象 */
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = mShareTitle;
				msg.description = "";
				Bitmap bmp = null;
				// The launcher icon is used when no thumbnail was built or it was already
				// recycled.
				if (mThumb != null && !mThumb.isRecycled()) {
				    bmp = mThumb;
				} else {
	                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				}

				msg.thumbData = Util.bmpToByteArray(bmp, false);
				
				/* 构造一个Req */
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage"); /* transaction字段用于唯一标识一个请求 */
				req.message = msg;
				if (position==0) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else if (position==1) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				msgApi.sendReq(req);				
			} else if(position==2) {
                shareToQQ(mShareTitle, mShareUrl, mShareImgUrl);	    
			} else if(position==3) {
			    shareToQzone(mShareTitle, mShareUrl, mShareImgUrl);
			}
		}
	}
    
    public void openPopWindow(){
    	LayoutInflater inflater = getLayoutInflater();
    	View popview = inflater.inflate(R.layout.popwindow_share, null);
    	GridView gview = (GridView) popview.findViewById(R.id.gridView);
    	ListAdapter adapter = getAdapter();
    	gview.setAdapter(adapter);
    	gview.setOnItemClickListener(new ItemClickListener());
    	// Full width at the bottom of mParent. Focusable lets the interceptor below receive
    	// ACTION_OUTSIDE, so a tap outside closes it.
    	mPopup = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopup.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		mPopup.setBackgroundDrawable(dw);
		mPopup.setAnimationStyle(R.style.animation);
		mPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(mPopup != null && mPopup.isShowing() &&  event.getAction()==MotionEvent.ACTION_OUTSIDE){
					mPopup.dismiss();
					mPopup = null;
					return true;
				}
				return false;
			}
		});
		mPopup.showAtLocation(mParent,Gravity.BOTTOM ,0,0); 
    }
    
    @SuppressLint("NewApi")
	public void openMenuWindow() {
    	// evaluateJavascript is used from KitKat on; older versions run the same script through a
    	// javascript: URL.
    	final String jstr = "javascript:setNavShow();";
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
    	    mWebView.evaluateJavascript(jstr, new ValueCallback<String>() {
    	        @Override
    	        public void onReceiveValue(String s) {
    	        }
    	    });
    	} else {
    	    mWebView.loadUrl(jstr);
    	}
    }
    
    private Drawable loadImageFromUrl(String url) {
    	Drawable drawable = null;
		try {
			URL imageUrl = new URL(url);
			// Returns null for a malformed URL or an I/O failure, and createFromStream may itself
			// return null for data it cannot decode.
			InputStream in = (InputStream) imageUrl.getContent();
			drawable = Drawable.createFromStream(in, "src");
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		return drawable;
	}
    
    private Bitmap drawable2Bitmap(Drawable drawable) {  
        Bitmap bitmap = null;  
        // A BitmapDrawable gives back its own bitmap, which setShareContent may later recycle. A
        // nine-patch is drawn into a new bitmap, using ARGB_8888 unless it is opaque. Any other
        // drawable type yields null.
        if (drawable instanceof BitmapDrawable) {  
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;  
            bitmap = bitmapDrawable.getBitmap();  
        } else if (drawable instanceof NinePatchDrawable) {  
            Bitmap bitmap2 = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),  
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);  
            Canvas canvas = new Canvas(bitmap2);  
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
            drawable.draw(canvas);  
            bitmap = bitmap2;  
        }  
        return bitmap;  
    } 
    
    /**
     * A title longer than 25 characters is cut to 25 plus "..." for the title, and to 35 plus
     * "..." for the summary. A 30-character title becomes 25 + "..." as the title and the full 30
     * characters as the summary.
     */
    private void shareToQQ(String title,String url,String pic_url) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        
        if(title.length()>25){
            params.putString("title", title.substring(0, 25)+"...");
        } else {
            params.putString("title", title);
        }
        
        if(title.length()>35){
            params.putString("summary", title.substring(0, 35)+"...");
        } else {
            params.putString("summary", title);
        }
        
        params.putString("targetUrl", url);//这条分享消息被好友点击后的跳转URL。
        params.putString("imageUrl", pic_url);
        params.putString("appName", getApplication().getString(R.string.app_name));
        params.putInt("cflag", 2);
        
        doShareToQQ(params);
    }
    
    /**
     * Same scheme with limits of 200 for the title and 400 for the summary. The image goes in as a
     * one-entry list.
     */
    private void shareToQzone(String title,String url,String pic_url) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        
        if(title.length()>200){
            params.putString("title", title.substring(0, 200)+"...");
        } else {
            params.putString("title", title);
        }
        
        if(title.length()>400){
            params.putString("summary", title.substring(0, 400)+"...");
        } else {
            params.putString("summary", title);
        }
        
        params.putString("targetUrl", url);//这条分享消息被好友点击后的跳转URL。
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(pic_url);
        params.putStringArrayList("imageUrl", imageUrls);
        
        doShareToQzone(params);
    }
    
    private void doShareToQQ(final Bundle params) {
        // Posted to the UI thread so the SDK call runs on the main looper whatever thread called
        // in.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(ShangcheUserStore.this, params, mQQShareListener);
                }
            }
        });
    }
    
    private void doShareToQzone(final Bundle params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(ShangcheUserStore.this, params, mQQShareListener);
                }
            }
        });
    }
    
    /**
     * Shows a short toast for success, error or cancel of a QQ or Qzone share.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }
        
        protected void doComplete(JSONObject values) {
            Toast.makeText(ShangcheUserStore.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(ShangcheUserStore.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShangcheUserStore.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
    
    @SuppressLint("NewApi")
	public void paySuccess() {
    	// Tells the page the payment succeeded by running its pay_success() function, using the
    	// same version split as openMenuWindow.
    	final String jstr = "javascript:pay_success();";
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
    	    mWebView.evaluateJavascript(jstr, new ValueCallback<String>() {
    	        @Override
    	        public void onReceiveValue(String s) {
    	        }
    	    });
    	} else {
    	    mWebView.loadUrl(jstr);
    	}
    }
    
    @SuppressLint("NewApi")
	public void payError() {
    	// Runs the page's pay_error() function; called for Alipay failures and for WeChat Pay
    	// results that are not a success.
    	final String jstr = "javascript:pay_error();";
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
    	    mWebView.evaluateJavascript(jstr, new ValueCallback<String>() {
    	        @Override
    	        public void onReceiveValue(String s) {
    	        }
    	    });
    	} else {
    	    mWebView.loadUrl(jstr);
    	}
    }
}
