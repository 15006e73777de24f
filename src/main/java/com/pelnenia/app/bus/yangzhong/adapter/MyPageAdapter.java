/*
 * Supplies a fixed list of views to a ViewPager. Each page is the view at its position: it is
 * added to the pager when the page is created and removed when the page is destroyed. The view
 * itself serves as the page's key object.
 */
package com.pelnenia.app.bus.yangzhong.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager 的适配器，每页是列表中的一个 View
 */
public class MyPageAdapter extends PagerAdapter {
	private List<View> views;

	public MyPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
