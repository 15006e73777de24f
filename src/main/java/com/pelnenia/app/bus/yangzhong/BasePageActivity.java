/*
 * Extends BaseActivity for screens built around a ViewPager, keeping the pager, its adapter, the
 * page views, the current page index and a width for subclasses to fill and use. On creation it
 * also stores itself in a static context.
 */
package com.pelnenia.app.bus.yangzhong;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class BasePageActivity extends BaseActivity {

	/**
	 * Separate from BaseActivity.mContext, though onCreate sets both to the same instance.
	 */
	public static Context context;

	protected Animation animation;
	protected ViewPager viewPager;
	protected MyPageAdapter myPageAdapter;
	protected List<View> viewLists = new ArrayList<View>();
	protected int currentItem = 0;
	protected int bmWidth;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same theme and no-title setup as BaseActivity.onCreate, done before super.onCreate
		// because window features must precede content.
		setTheme(android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
	}

	protected void initUI()
	{
		super.initUI();
	}

	@Override
	public void setTopic(int title) {
		TextView tv_menu = (TextView) findViewById(R.id.title_tv);
		if (tv_menu != null) {
			tv_menu.setText(title);
		}
	}
}
