/*
 * Hosts the draft box, with three tabs for work logs, applications and clients, each matched to a
 * page of a ViewPager. Tab changes move the pager, and page changes move the tabs, both by the
 * same index, so tab order and fragment order must agree. The clear button asks for confirmation
 * in a dialog; on confirm DraftBusiness clears every draft and each resumed fragment runs onResume
 * again.
 */
package com.welvotec.kingfisher.newapp.draft;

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
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.draft.DraftBusiness;
import com.welvotec.kingfisher.newapp.worklog.WorkLogFragmentPageAdapter;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @typename DraftListActivity
 * @package com.welvotec.kingfisher.newapp.draft
 * @abstract 草稿箱主页面(包括工作日志，申请，客户信息)
 */
public class DraftListActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

	private ViewPager mVPFragments;
	
	private LayoutInflater layoutInflater;
	
	private FragmentTabHost mTabHost;
	
	private DraftBusiness mDraftBusiness; 
	
	/**
	 * Holds work log, apply and client fragments in the same order as the tabs added in initView,
	 * since both sides use one shared index.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_list_activity);
		mDraftBusiness = new DraftBusiness(this);
		initView();
		initPager();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		
		mVPFragments = (ViewPager)findViewById(R.id.pager);
		mVPFragments.setOnPageChangeListener(this);
		// With only three pages, a limit of 3 keeps every fragment alive while swiping between
		// them.
		mVPFragments.setOffscreenPageLimit(3);
		
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
      	mTabHost.setup(this, getSupportFragmentManager(),
        	R.id.realtabcontent);
      	mTabHost.setOnTabChangedListener(new TabHostListener());
      	
      	// Each tab's tag and its indicator text are both the fragment's title.
      	TabHost.TabSpec _WorklogTabSpec = mTabHost.newTabSpec(FragmentWorkLog.getTitle(getApplicationContext())).setIndicator(getTabItemView(FragmentWorkLog.getTitle(getApplicationContext())));
      	
      	TabHost.TabSpec _ApplyTabSpec = mTabHost.newTabSpec(FragmentApply.getTitle(getApplicationContext())).setIndicator(getTabItemView(FragmentApply.getTitle(getApplicationContext())));
      	
      	TabHost.TabSpec _ClientTabSpec = mTabHost.newTabSpec(FragmentClient.getTitle(getApplicationContext())).setIndicator(getTabItemView(FragmentClient.getTitle(getApplicationContext())));
      	
      	mTabHost.addTab(_WorklogTabSpec, FragmentWorkLog.class, null);
      	mTabHost.addTab(_ApplyTabSpec, FragmentApply.class, null);
        mTabHost.addTab(_ClientTabSpec, FragmentClient.class, null);
      	// The divider styling runs only above API 11; older devices keep the default tab bar look.
      	if(Build.VERSION.SDK_INT > 11){
      		TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
      		mTabWidget.setBackgroundColor(Color.WHITE);
			mTabWidget.setDividerDrawable(R.drawable.nav_divider);
			mTabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
			// Each tab indicator gets the same selectable background.
			for(int i = 0; i < mTabWidget.getChildCount(); i++) {
               mTabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_holo);
      		}
      	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initPager(){
		FragmentApply _FragmentApply = new FragmentApply();
		FragmentClient _FragmentClient = new FragmentClient();
		FragmentWorkLog _FragmentWorkLog = new FragmentWorkLog();
		// Added in tab order (work log, apply, client), not in the order the fragments were
		// created.
		mFragments.add(_FragmentWorkLog);
		mFragments.add(_FragmentApply);
		mFragments.add(_FragmentClient);
		mVPFragments.setAdapter(new WorkLogFragmentPageAdapter(getSupportFragmentManager(), mFragments));
	}
	
	private View getTabItemView(String pTitle){
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(pTitle);
		return view;
	}
	
	/**
	 * 
	 * @typename TabHostListener
	 * @package com.welvotec.kingfisher.newapp.draft
	 * @abstract Tabhost状态改变监听器
	 */
	private class TabHostListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {
			// Shows the pager page at the index of the tab just selected.
			int _Position = mTabHost.getCurrentTab();
			mVPFragments.setCurrentItem(_Position);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pIndex) {
		// Blocking descendant focus keeps the tab views from taking focus as a swipe changes tabs.
		mTabHost.getTabWidget().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// The onTabChanged that follows asks the pager for the page it already shows, so the two
		// listeners do not loop.
		mTabHost.setCurrentTab(pIndex);
	}
	
	/**
	 * @methodsname back
	 * @abstract 点击返回键之后，关闭此页面
	 */
	public void back(View pView){
		finish();
	}
	
	/**
	 * @methodsname clearAllDraft
	 * @abstract 清空当前草稿箱所有草稿信息
	 */
	public void clearAllDraft(View pView){
		// Nothing is cleared here; the dialog's listener does the work only if the user confirms.
		showAlertDialog("清空草稿箱将无法恢复，确认清空？");
	}
	
	private MyAlertDialog.MyOnClickListener myAlertDiClickListener = new MyAlertDialog.MyOnClickListener() {
		
		@Override
		public void onClick(View v, boolean isSure) {
			// Cancelling the dialog leaves all drafts in place.
			if(isSure){
				mDraftBusiness.clear();
				// Each page loads its drafts again, so the cleared ones leave the lists.
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					// The fragment list can hold null entries, and only fragments already resumed
					// are refreshed.
					if (f != null && f.isResumed()) {
						f.onResume();
					}
				}
			}
		}
	}; 
	
	/**
	 * @methodsname showAlertDialog
	 * @abstract 显示AlertDialog，提示信息
	 * @param msg
	 */
	private void showAlertDialog(String msg) {
		MyAlertDialog alertDialog = new MyAlertDialog(DraftListActivity.this);
		alertDialog.setMyOnClickListener(myAlertDiClickListener);
		alertDialog.show();
		// With cancel disabled, the user has to close the dialog through one of its buttons.
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.str_alertdialog_prompt);
		alertDialog.setMessage(msg);
	}
}
