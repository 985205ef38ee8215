/*
 * Shows a swipeable series of guide pictures, then moves to a screen chosen by the "jumpto" extra:
 * 1 opens user info, 2 login, 3 the store with a link, and any other value settings. Pictures come
 * from a downloaded folder listed in help.xml when Utils.HelpCode is non-zero and Utils.HelpPath
 * is set; otherwise three bundled asset images are used. gotoMain runs on a long left swipe on the
 * last page, on a short tap on a picture with an http(s) link, when a 3-second timer started on
 * the last page finishes (jumpto 1 or 2), or straight away in onResume when there are no pages.
 * mCurrentIndex, mViewSize and mLinkUrl are shared by the page listener, the touch handler and
 * gotoMain.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.help.ShangcheHelpPagerAdapter;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 引导帮助页面
 *
 */
public class ShangcheHelp extends Activity implements View.OnTouchListener
{

	private ViewPager mHelpWelcomePgr;
	private ShangcheHelpPagerAdapter mHelpWelcomeAdapter;
	private TimeCount mTimeCount;
	private List<View> mViews;
	/**
	 * X position of the last ACTION_DOWN, the start point for measuring how far a finger moves
	 * across.
	 */
	private int mLastX = 0;
	private int mCurrentIndex = 0;
	/**
	 * Distance a swipe must cover, a quarter of the screen width; on a 1080 px wide screen that is
	 * 270 px.
	 */
	private int mFlaggingWidth;
	
	/**
	 * Cleared on the first swipe-out, so the further ACTION_MOVE events of the same gesture do not
	 * call gotoMain again.
	 */
	private boolean mLocker = true;
	// 跳转目的地页
	private int mJumpTo;
	private int mViewSize = 0;
	
	/**
	 * Link of the picture touched most recently, written by that picture's touch listener and read
	 * when the finger lifts.
	 */
	private String mLinkUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangchehelp);
		
		// An intent without this extra behaves as 1.
		mJumpTo = getIntent().getIntExtra("jumpto", 1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mFlaggingWidth = dm.widthPixels / 4;

		mHelpWelcomePgr = (ViewPager) findViewById(R.id.help_welcome_pager);
		mHelpWelcomePgr.setOnPageChangeListener(new MypageChangeListener());
		// Runs for 3000 ms with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
		mTimeCount = new TimeCount(3000, 1000);
		if ((Utils.HelpCode != 0) && (Utils.HelpPath != null) && !Utils.HelpPath.isEmpty())
		{
			initNewViews();
		}
		else
		{
			initViews();
		}
		
		// mViews stays null when help.xml is empty or parsing fails before the list is created;
		// mViewSize then becomes 0.
		if (mViews != null)
		{
			mViewSize = mViews.size();
		}
		else
		{
			mViewSize = 0;
		}
		mHelpWelcomeAdapter = new ShangcheHelpPagerAdapter(this, mViews);
		mHelpWelcomePgr.setAdapter(mHelpWelcomeAdapter);
		mHelpWelcomePgr.setOnTouchListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A pager with a single page never reports a page selection, so for jumpto 1 or 2 the
		// countdown starts here instead.
		if (mViewSize == 0)
		{
			gotoMain();
		}
		else if ((mViewSize == 1) && ((mJumpTo == 1) || (mJumpTo == 2)))
		{
			mTimeCount.start();
		}
	}

	private void initViews() {
		try
		{
			mViews = new ArrayList<View>();
			View img1 = LayoutInflater.from(this).inflate(R.layout.activity_shangchehelpview, null);
			ImageView help_welcome_iv = (ImageView) img1.findViewById(R.id.help_welcome_pager_iv);
			// A missing asset throws IOException, which keeps only the pages added before it.
			help_welcome_iv.setImageBitmap(BitmapFactory.decodeStream(getResources().getAssets().open("help/help_1.jpg")));
			mViews.add(img1);

			View img2 = LayoutInflater.from(this).inflate(R.layout.activity_shangchehelpview, null);
			help_welcome_iv = (ImageView) img2.findViewById(R.id.help_welcome_pager_iv);
			help_welcome_iv.setImageBitmap(BitmapFactory.decodeStream(getResources().getAssets().open("help/help_2.jpg")));
			mViews.add(img2);

			View img3 = LayoutInflater.from(this).inflate(R.layout.activity_shangchehelpview, null);
			help_welcome_iv = (ImageView) img3.findViewById(R.id.help_welcome_pager_iv);
			help_welcome_iv.setImageBitmap(BitmapFactory.decodeStream(getResources().getAssets().open("help/help_3.jpg")));
			mViews.add(img3);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 初始化新图片
	 */
	private void initNewViews() {
		try
		{
			// help.xml in the help folder names the picture files and the link for each one.
			String content = Cache.readFileContent(Utils.HelpPath + File.separator + "help.xml");
			if ((content != null) && !content.isEmpty())
			{
				Data.HelpFilePathResponseData data = ShangcheXmlApi.parseGetHelpFilePathResponse(content);
				data.responseDataToString();
				mViews = new ArrayList<View>();
				if (data != null)
				{
					// Keys are file names relative to HelpPath and values are link URLs; pages
					// follow the map's iteration order.
					Map<String, String> filePaths = data.filePaths;
					Iterator<Map.Entry<String, String>> iter = filePaths.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<String, String> entry = iter.next();
						final String linkUrl = entry.getValue();
						String filePath = entry.getKey();
						View img = LayoutInflater.from(this).inflate(R.layout.activity_shangchehelpview, null);
						ImageView help_welcome_iv = (ImageView) img.findViewById(R.id.help_welcome_pager_iv);
						help_welcome_iv.setImageBitmap(Cache.readFileBitmap(Utils.HelpPath + File.separator + filePath));
						// Returning false lets the touch continue to the pager and on to onTouch
						// after the link is recorded.
						help_welcome_iv.setOnTouchListener(new View.OnTouchListener()
						{
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								mLinkUrl = linkUrl;
								return false;
							}
						});
						mViews.add(img);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/*
	 * 时间倒计时加载
	 */
	private class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			gotoMain();
		}
	}

	/**
	 * 跳转主页面
	 */
	private void gotoMain() {
		// Cancelling stops a running countdown from calling gotoMain a second time after a swipe
		// or tap has already left; HelpTime records when the guide was left.
		mTimeCount.cancel();
		Utils.HelpTime = System.currentTimeMillis();
		Intent intent = new Intent();
		if (mJumpTo == 1)
		{
			intent.setClass(this, ShangcheUserInfo.class);
		}
		else if (mJumpTo == 2)
		{
			intent.setClass(this, ShangcheLogin.class);
		}
		else if (mJumpTo == 3)
		{
			intent.setClass(this, ShangcheUserStore.class);
			intent.putExtra("web_url", mLinkUrl);
			intent.putExtra("jumpto", 3);
		}
		else
		{
			intent.setClass(this, ShangcheUserSettings.class);
		}
		// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has the
		// activities above it removed and receives the intent, instead of a new copy being
		// stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.splash_push_left_in, R.anim.splash_push_left_out);
	}

	// 页面切换监听
	private class MypageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentIndex = position;
			// The countdown runs only while the last page is selected; with three pages, selecting
			// index 2 starts it, and going back to index 1 cancels it.
			if ((mJumpTo == 1) || (mJumpTo == 2))
			{
				mTimeCount.cancel();
				if (mCurrentIndex == mViewSize - 1)
				{
					mTimeCount.start();
				}
			}
		}
	}

	// 最后一页左滑或点击图片链接时跳转
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = (int) event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// A leftward move makes mLastX minus x positive; for example, on a 1080 px screen
				// a finger put down at 900 and moved to 600 covers 300 px, which is over the 270
				// px needed on the last page.
				if ((mLastX - event.getX() > mFlaggingWidth) && (mCurrentIndex == (mViewSize - 1)) && mLocker)
				{
					mLocker = false;
					gotoMain();
				}
				break;

			case MotionEvent.ACTION_UP:
				if ((((mLastX - event.getX()) < 10) && ((mLastX - event.getX()) > -10)) && mLinkUrl != null && (mLinkUrl.contains("http://") || mLinkUrl.contains("https://")))
				{
					if (mJumpTo == 1)
					{
						// For jumpto 1, any "{0}" in the link is replaced with Utils.UserID and
						// the target becomes the store (3); for other jumpto values the tap simply
						// goes to the usual screen.
						if (mLinkUrl.contains("{0}"))
						{
							mLinkUrl = MessageFormat.format(mLinkUrl,  Utils.UserID);
						}
						Log.d("XXZZ", mLinkUrl);
						mJumpTo = 3;
					}
					gotoMain();
				}
				break;
		}
		// The return value comes from the activity's own onTouchEvent, not from the handling
		// above.
		return super.onTouchEvent(event);
	}
}
