package com.welvotec.kingfisher.newapp.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.newapp.worklog.WorkLogFragmentPageAdapter;
import com.welvotec.kingfisher.util.SkipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:   ApplyAndApprovalActivity
 * Function: 申请和审批的主界面
 */
public class ApplyAndApprovalActivity extends FragmentActivity implements OnPageChangeListener {

    /**
     * This is compared against resultCode, not requestCode, in onActivityResult. A result of 1 or
     * RESULT_OK resets the fragments' load flags.
     */
    public static final int CREATE_APPLY_ACTIVITY_CODE = 1;

    private FragmentTabHost mTabHost;

    private ViewPager mVPFragments;

    // 当前页面索引
    public static int currentIndex = -1;

    private LayoutInflater layoutInflater;

    /**
     * The pager pages are in this order: 0 is my applications, 1 is my approvals and 2 is
     * finished. The tabs are added in the same order, so one index serves both.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    public static final String APPROVAL = "APPROVAL";

    public static final String REFUSED = "REFUSED";

    public static final String WAITINGAPPLY = "WAITINGAPPLY";

    private ApplyFragment _FragmentMyApply;

    private ApprovalFragment _FragmentMyApproval;

    private ApplyFinishFragment _FragmentFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_and_approval);
        initView();
        initPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Puts each fragment's load flag back to false, the same value initView gives it when the
        // fragment is created.
        if (Activity.RESULT_OK == resultCode || resultCode == CREATE_APPLY_ACTIVITY_CODE) {
            _FragmentMyApply.loadDataInitialize = false;
            _FragmentMyApproval.loaDataInitialize = false;
            _FragmentFinish.loaDataInitialize = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragements界面
     */
    @SuppressLint("NewApi")
    private void initView() {
        mVPFragments = (ViewPager) findViewById(R.id.pager);
        mVPFragments.setOnPageChangeListener(this);
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab. The tabs' own fragments are placed in realtabcontent,
        // while the visible pages are the separate instances in mFragments handed to the pager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(new TabHostListener());
        //我发起的
        _FragmentMyApply = new ApplyFragment();
        _FragmentMyApply.loadDataInitialize = false;
        //我审批的
        _FragmentMyApproval = new ApprovalFragment();
        _FragmentMyApproval.loaDataInitialize = false;
        //申请完结
        _FragmentFinish = new ApplyFinishFragment();
        _FragmentFinish.loaDataInitialize = false;
        mFragments.add(_FragmentMyApply);
        mFragments.add(_FragmentMyApproval);
        mFragments.add(_FragmentFinish);

        // Each tab uses the fragment's title string both as its tag and as its indicator text.
        TabHost.TabSpec _MyApplySpec = mTabHost.newTabSpec(ApplyFragment.getTitle(getApplicationContext()))
                                               .setIndicator(getTabItemView(ApplyFragment.getTitle(getApplicationContext())));
        TabHost.TabSpec _MyApprovalTabSpec = mTabHost.newTabSpec(ApprovalFragment.getTitle(getApplicationContext()))
                                                     .setIndicator(getTabItemView(ApprovalFragment.getTitle(getApplicationContext())));

        TabHost.TabSpec _MyApplyFinish = mTabHost.newTabSpec(ApplyFinishFragment.getTitle(getApplicationContext()))
                                                     .setIndicator(getTabItemView(ApplyFinishFragment.getTitle(getApplicationContext())));

        mTabHost.addTab(_MyApplySpec, ApplyFragment.class, null);
        mTabHost.addTab(_MyApprovalTabSpec, ApprovalFragment.class, null);
        mTabHost.addTab(_MyApplyFinish, ApplyFinishFragment.class, null);
        // Styling runs only from SDK 12 up. setShowDividers is a LinearLayout method added in API
        // 11.
        if (Build.VERSION.SDK_INT > 11) {
            TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
            mTabWidget.setBackgroundColor(Color.WHITE);
            mTabWidget.setDividerDrawable(R.drawable.nav_divider);
            mTabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
            // Each of the three addTab calls above added one indicator view, so this loop styles
            // three children.
            for (int i = 0; i < mTabWidget.getChildCount(); i++) {
                mTabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_indicator_holo);
            }
        }
    }

    /**
     * 初始化Pager
     */
    private void initPager() {
        mVPFragments.setAdapter(new WorkLogFragmentPageAdapter(getSupportFragmentManager(), mFragments));
        // Any page among three has at most two neighbours, so a limit of 3 keeps every fragment
        // alive once it has been created.
        mVPFragments.setOffscreenPageLimit(3);
        // Defaults to page 1, the approvals page, when the caller passes no CurrentItemPosition
        // extra.
        int index = getIntent().getIntExtra("CurrentItemPosition", 1);
        mVPFragments.setCurrentItem(index);
        ApplyAndApprovalActivity.currentIndex = index;
    }

    private View getTabItemView(String pTitle) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(pTitle);
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        ApplyAndApprovalActivity.currentIndex = index;
        TabWidget widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Blocking descendant focus while switching keeps focus from moving into the tab widget
        // during setCurrentTab. The previous setting is restored right after.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // setCurrentTab fires TabHostListener, which sets the pager to this same index. The pager
        // is already on that index, so the page does not change again.
        mTabHost.setCurrentTab(index);
        widget.setDescendantFocusability(oldFocusability);
    }

    private class TabHostListener implements OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            // Uses the tab host's index rather than tabId, because tab ids are title strings.
            // Indexes 0 to 2 map directly to pager pages.
            int position = mTabHost.getCurrentTab();
            mVPFragments.setCurrentItem(position);
        }
    }

    /**
     * 创建新的申请
     * @param view
     */
    public void skipToCreateActivity(View view) {
        // Has a public View-parameter signature, the form a layout onClick handler needs.
        SkipActivity.skipForCreateApply(this);
    }

    /**
     * 返回
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reset to -1 so the shared static index no longer reports a page once this screen is
        // destroyed.
        ApplyAndApprovalActivity.currentIndex = -1;
        super.onDestroy();
    }
}
