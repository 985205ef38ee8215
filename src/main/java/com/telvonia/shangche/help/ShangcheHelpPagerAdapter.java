package com.telvonia.shangche.help;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每一页是一个已填好图片的 View。
 * A null list gives no pages.
 */
public class ShangcheHelpPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public ShangcheHelpPagerAdapter(Context context, List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		if (mViews == null) {
			return 0;
		}
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// a page dropped by destroyItem is added again when it comes back into range
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
