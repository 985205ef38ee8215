/*
 * Extends ListView with a pull-down refresh header and a load-more footer. onTouchEvent grows the
 * header's layout height while the list is at its top. releaseHeader starts a refresh when the
 * drag passed mHeaderViewHeight, and resetHeaderHeight animates the height back with a Scroller
 * driven by a posted Runnable. Load-more starts on a footer tap, on an upward drag released at the
 * bottom, or when scrolling comes to rest on the last row. mPullRefreshing and mPullLoading stay
 * set until the owner calls stopRefresh or stopLoadMore, and no load-more starts while either of
 * them is set.
 */
package com.telvonia.shangche.ui.widget.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.telvonia.shangche.R;

/**
 *  下拉刷新、加载更多的列表
 *
 *  第0项是下拉刷新头（addHeaderView），所以适配器中第n项在列表中的位置是n+1；
 *  最后一项是"查看更多"的底部。下拉超过头部高度后松开即刷新；点击底部或滑到底部即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;		// 下拉刷新
	private static final int STATE_READY = 1;		// 松开刷新
	private static final int STATE_REFRESHING = 2;	// 正在刷新

	private static final float OFFSET_RATIO = 1.8f;	// 下拉阻尼
	private static final int SCROLL_DURATION = 300;	// 头部回弹时间(ms)
	private static final int FRAME_DELAY = 16;		// 回弹动画每帧间隔(ms)
	private static final int HEADER_HEIGHT_DP = 60;	// 与 xlistview_header.xml 中内容高度一致
	private static final int PULL_LOAD_MORE_DP = 50;	// 在底部上拉超过此距离松开即加载更多

	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private TextView mHeaderHintTv;
	private TextView mHeaderTimeTv;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHintTv;
	private ProgressBar mFooterProgress;

	private Scroller mScroller;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	private float mDownY = -1;
	private boolean mHeaderPulled = false;		// 本次触摸是否在拉动头部

	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：高度从0开始，随下拉变化
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// A height of 0 hides the header while it stays in the list; its height is then the only
		// thing a pull changes.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderHintTv = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeTv = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// Converted to pixels once. It is both the ready threshold and the height held while
		// refreshing.
		mHeaderViewHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		// Added as a non-selectable header, so it takes list position 0 and getHeaderViewsCount
		// counts it.
		addHeaderView(mHeaderView, null, false);

		// 底部：默认隐藏，setPullLoadEnable(true)后显示
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintTv = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Only the inner content is hidden; the footer view stays attached, so the last-row checks
		// count it even while load-more is off.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
	}

	/** 是否可以加载更多（显示底部） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
		} else {
			// Enabling clears any unfinished loading flag and shows the idle hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 显示正在刷新的头部，并回调 onRefresh() */
	public void startOnRefresh() {
		// Stops a running bounce so it cannot shrink the header after it has been set to full
		// height.
		mScroller.forceFinished(true);
		removeCallbacks(mHeaderScrollRunnable);
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		setVisibleHeight(mHeaderViewHeight);
		// Scrolls to the top so the refreshing header is visible.
		setSelection(0);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTimeTv.setText(time);
	}

	private void startLoadMore() {
		// Returns while disabled, already loading or refreshing, so a tap followed by scrolling to
		// rest does not load twice.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterState(boolean loading) {
		if (loading) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHintTv.setText(R.string.xlistview_footer_hint_loading);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHintTv.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderState(int state) {
		// Skips a repeated state so the hint and progress are not reset on every move.
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHintTv.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHintTv.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHintTv.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mHeaderState = state;
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * Negative heights are clamped to 0, and the layout is updated only when the height really
	 * changes.
	 */
	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderView.setLayoutParams(lp);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta has already been divided by OFFSET_RATIO: a 90 px drag adds 50 px of header. While
		// refreshing, the header keeps its refreshing state.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to the header while it grows.
		setSelection(0);
	}

	/** 头部回弹：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height stays as it is; only an overshoot
		// springs back to full height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		removeCallbacks(mHeaderScrollRunnable);
		if (getWindowToken() == null) {
			// 还未显示，不必动画
			setVisibleHeight(finalHeight);
			return;
		}
		// Example: a 200 px header during a refresh with mHeaderViewHeight 120 animates by −80 px
		// over 300 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		post(mHeaderScrollRunnable);
	}

	/** 头部回弹动画：每帧按 Scroller 的进度设置头部高度 */
	private final Runnable mHeaderScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setVisibleHeight(mScroller.getCurrY());
				// Repeats every 16 ms until the Scroller reports it is finished, then sets the
				// exact final height.
				postDelayed(this, FRAME_DELAY);
			} else {
				setVisibleHeight(mScroller.getFinalY());
			}
		}
	};

	/** 松开头部：超过头部高度即刷新，然后回弹 */
	private void releaseHeader() {
		if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
			mPullRefreshing = true;
			setHeaderState(STATE_REFRESHING);
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
		resetHeaderHeight();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose ACTION_DOWN never reached this view starts measuring from the current
		// event.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = ev.getRawY();
			mHeaderPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top: a visible header keeps absorbing moves in both directions, so
			// dragging back up shrinks it before the rows scroll.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉高头部
				mScroller.forceFinished(true);
				removeCallbacks(mHeaderScrollRunnable);
				updateHeaderHeight(deltaY / OFFSET_RATIO);
				mHeaderPulled = true;
				// Consumed so ListView does not also scroll the rows under the pulled header.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Total travel since the gesture began, negative when the finger moved up.
			float totalY = ev.getRawY() - mDownY;
			mLastY = -1;
			mDownY = -1;
			if (mHeaderPulled) {
				// 拉动头部的手势不能再被当作点击列表项：以取消事件结束
				mHeaderPulled = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				releaseHeader();
				return true;
			}
			// A header left open without this gesture having pulled it is released here as well.
			// Otherwise, an ACTION_UP on the last row after moving up more than 50 dp starts
			// load-more; at density 2 the finger must rise over 100 px.
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				releaseHeader();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& getLastVisiblePosition() == getCount() - 1
					&& -totalY > PULL_LOAD_MORE_DP * getResources().getDisplayMetrics().density) {
				// 在底部上拉后松开：加载更多
				startLoadMore();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在底部时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getAdapter() != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Fires only when scrolling rests with the last row, the footer, in view and the
			// adapter holds at least one row besides the header and footer.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
