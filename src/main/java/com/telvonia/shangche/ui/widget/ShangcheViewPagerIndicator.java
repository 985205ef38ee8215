/*
 * Lays out one equal-width title per page in a row and draws a bar beneath it that slides as the
 * ViewPager scrolls. setViewPager installs a page listener that records the position and offset
 * for dispatchDraw and forwards every callback to the optional PageChangeListener. Tapping a title
 * moves the pager, or selects the tab directly when no pager is attached. The bar's position
 * assumes the pager has one page per title.
 */
package com.telvonia.shangche.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonia.shangche.R;

import java.util.List;

/**
 *  ViewPager 的标签栏：每页一个标题，当前页的标题高亮并在下方画一条指示线，
 *  点击标题切换到对应页。
 */
public class ShangcheViewPagerIndicator extends LinearLayout {

	/** 页面变化回调，由 ViewPager 的监听转发 */
	public interface PageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int LINE_HEIGHT_DP = 3;		// 指示线高度

	private ViewPager mViewPager;
	private PageChangeListener mListener;
	private Paint mLinePaint;
	private int mLineHeight;
	private int mCurrentPosition = 0;
	private float mScrollOffset = 0;					// 当前页向下一页滑动的比例 0..1
	private int mColorNormal;
	private int mColorSelected;

	public ShangcheViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ShangcheViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		mColorNormal = context.getResources().getColor(R.color.text_main);
		mColorSelected = context.getResources().getColor(R.color.title_bar);
		// Converts dp to px with rounding: at density 2.0, 3 × 2.0 + 0.5 = 6.5, which truncates to
		// 6 px.
		mLineHeight = (int) (LINE_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Paint.Style.FILL);
		mLinePaint.setColor(mColorSelected);
	}

	/** 设置标签标题，每个标题一个标签 */
	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (int i = 0; i < titles.size(); i++) {
			addView(createTab(titles.get(i), i));
		}
		// Reapplies the highlight to the new children, so the current position survives a title
		// change.
		highlightTab(mCurrentPosition);
		invalidate();
	}

	private TextView createTab(String title, final int index) {
		TextView tv = new TextView(getContext());
		// A width of 0 with weight 1 gives every tab an equal share of the row, which matches the
		// tabWidth that dispatchDraw uses.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(mColorNormal);
		tv.setText(title);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					// With a pager attached, the highlight is applied through its onPageSelected
					// callback instead of here.
					mViewPager.setCurrentItem(index);
				} else {
					onSelected(index);
				}
			}
		});
		return tv;
	}

	/** 关联 ViewPager，并选中第 pos 页 */
	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		// Replaces any listener the pager had; other code receives the events through
		// setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag, position is the left page and positionOffset is the fraction
				// moved toward the next page, so the bar sits between the two tabs.
				mCurrentPosition = position;
				mScrollOffset = positionOffset;
				invalidate();
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				onSelected(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		mViewPager.setCurrentItem(pos);
		// Called directly too, because setCurrentItem fires no onPageSelected when pos is already
		// the current page.
		onSelected(pos);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		mListener = listener;
	}

	private void onSelected(int position) {
		mCurrentPosition = position;
		mScrollOffset = 0;
		highlightTab(position);
		invalidate();
	}

	private void highlightTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? mColorSelected : mColorNormal);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int tabCount = getChildCount();
		// Returns before layout or when there are no tabs, keeping a zero tab count out of the
		// division.
		if (tabCount <= 0 || getWidth() <= 0) {
			return;
		}
		// 指示线在当前标签下方，随页面滑动平移
		float tabWidth = (float) getWidth() / tabCount;
		// Example: a width of 900 with 3 tabs gives tabWidth 300; at position 1 with offset 0.5
		// the bar spans 450 to 750.
		float left = (mCurrentPosition + mScrollOffset) * tabWidth;
		canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mLinePaint);
	}
}
