/*
 * Hosts three work-log lists (own, pending, audited) as fragments in a ViewPager kept in step with
 * a FragmentTabHost. Choosing a tab moves the pager, and swiping a page selects the matching tab,
 * with the static currentIndex stopping the two listeners from calling each other again. When a
 * child activity returns RESULT_OK or RESULT_FIRST_USER, all three fragments are marked not loaded
 * and the own list is reloaded. Creating the screen also cancels the work-log notification.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.notiface.MessageNotification;
import com.welvotec.kingfisher.util.SkipActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkLogActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentTabHost mTabHost;
	private ViewPager mVPFragments;

	FragmentMyWorkLog _FragmentMyWorkLog;
	FragmentPendingWorkLog _FragmentPendingWorkLog;
	FragmentAuditedWorkLog _FragmentAuditedWorkLog;

	public static final int MORE_20_DATA = 0;
	public static final int NOTIFY_DATA_SET_CHANGED = 3;
	private LayoutInflater layoutInflater;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_log);
		initView();
		initPager();
		MessageNotification.getInterfaces(WorkLogActivity.this).cancleWorklogNotification();
	}

	protected void onPause() {
		super.onPause();

	}

	@SuppressLint("NewApi")
	private void initView() {
		// The Holo dialog theme is applied only on API level 12 and above.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			setTheme(android.R.style.Theme_Holo_Light_Dialog);
		}
		
		mVPFragments = (ViewPager) findViewById(R.id.pager);
		mVPFragments.setOnPageChangeListener(this);
		// With three pages, a limit of 3 covers the farthest page (two away), so no fragment is
		// destroyed by swiping.
		mVPFragments.setOffscreenPageLimit(3);

		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab host gets fragment classes and its own content container, while the pager shows
		// the three instances built in initPager; onActivityResult works on those pager instances.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(new TabHostListener());
		TabHost.TabSpec _MyTabSpec = mTabHost.newTabSpec(
				getResources().getString(R.string.str_work_log_my))
				.setIndicator(
						getTabItemView(getResources().getString(
								R.string.str_work_log_my)));
		TabHost.TabSpec _PendingTabSpec = mTabHost.newTabSpec(
				getResources().getString(R.string.str_work_log_pending))
				.setIndicator(
						getTabItemView(getResources().getString(
								R.string.str_work_log_pending)));
		TabHost.TabSpec _AuditedTabSpec = mTabHost.newTabSpec(
				getResources().getString(R.string.str_work_log_audited))
				.setIndicator(
						getTabItemView(getResources().getString(
								R.string.str_work_log_audited)));
		// Tabs are added in the same order as mFragments, so a tab index equals a page index in
		// both listeners.
		mTabHost.addTab(_MyTabSpec, FragmentMyWorkLog.class, null);
		mTabHost.addTab(_PendingTabSpec, FragmentPendingWorkLog.class, null);
		mTabHost.addTab(_AuditedTabSpec, FragmentAuditedWorkLog.class, null);

		if (android.os.Build.VERSION.SDK_INT > 11) {
			final TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
			mTabWidget.setBackgroundColor(Color.WHITE);
			mTabWidget.setDividerDrawable(R.drawable.nav_divider);
			mTabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			for (int i = 0; i < mTabWidget.getChildCount(); i++) {
				mTabWidget.getChildAt(i).setBackgroundResource(
						R.drawable.tab_indicator_holo);
			}
		}
	}

	private void initPager() {
		// The static counter is reset before the fragments are created.
		FragmentMyWorkLog.initCount = 0;
		_FragmentMyWorkLog = new FragmentMyWorkLog();
		_FragmentPendingWorkLog = new FragmentPendingWorkLog();
		_FragmentAuditedWorkLog = new FragmentAuditedWorkLog();
		mFragments.add(_FragmentMyWorkLog);
		mFragments.add(_FragmentPendingWorkLog);
		mFragments.add(_FragmentAuditedWorkLog);
		mVPFragments.setAdapter(new WorkLogFragmentPageAdapter(
				getSupportFragmentManager(), mFragments));
		// Without the extra, index 1, the pending list, opens. currentIndex is set first so that
		// onPageSelected sees no change and does not reselect the tab.
		int _Index = getIntent().getIntExtra("CurrentItemPosition", 1);
		currentIndex = _Index;
		mVPFragments.setCurrentItem(_Index);
		mTabHost.setCurrentTab(_Index);
	}

	/** 创建选项卡标网 **/
	private View getTabItemView(String pTitle) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(pTitle);
		return view;
	}

	private class TabHostListener implements TabHost.OnTabChangeListener {
		public void onTabChanged(String paramString) {
			// Forwards the tab position to the pager; a page already showing makes onPageSelected
			// return without calling back.
			int pos = mTabHost.getCurrentTab();
			mVPFragments.setCurrentItem(pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Static, so it outlives this instance; onDestroy resets it to -1 so the next launch starts
	 * unselected.
	 */
	public static int currentIndex = -1;

	@Override
	public void onPageSelected(int index) {
		// The guard breaks the cycle setCurrentTab, onTabChanged, setCurrentItem, onPageSelected:
		// the second arrival carries the same index and does nothing.
		if (index != currentIndex) {
			mTabHost.getTabWidget().setDescendantFocusability(
					ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			currentIndex = index;
			mTabHost.setCurrentTab(index);
		}
	}

	public void skipToCreateWorkLogActivity(View view) {

		SkipActivity.skipForCreateWorkLog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both result codes trigger the reload; any other code only reaches the superclass.
		if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
			for (Fragment fragment : mFragments) {
				if (fragment instanceof FragmentMyWorkLog) {
					((FragmentMyWorkLog) fragment).isLoaded = false;
				}
				if (fragment instanceof FragmentPendingWorkLog) {
					((FragmentPendingWorkLog) fragment).isLoaded = false;
				}
				if (fragment instanceof FragmentAuditedWorkLog) {
					((FragmentAuditedWorkLog) fragment).isLoaded = false;
				}

			}
			// Only the own list is reloaded at once; the others only have their isLoaded flag
			// cleared.
			_FragmentMyWorkLog.refreshBegin(20, "down");
			_FragmentMyWorkLog.isLoaded = false;
			_FragmentPendingWorkLog.isLoaded = false;
			_FragmentAuditedWorkLog.isLoaded = false;
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void back(View view) {
		finish();
	}
	protected void onDestroy() {
		WorkLogActivity.currentIndex = -1;
		super.onDestroy();
	}

}
