/*
 * Shows three intro layouts in a swipeable ViewPager through GuideAdapter.
 */
package com.welvotec.kingfisher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.adapter.GuideAdapter;

/**
 * The entries are layout resource IDs, not images, and GuideAdapter receives them in this page
 * order.
 */
public class GuideActivity extends Activity{
	/**图片ID*/
	private int[] imageIds  = new int[]{
			R.layout.product_introduct_view1,
			R.layout.product_introduct_view2,
			R.layout.product_introduct_view3
	};
	/** ViewPager */
	private ViewPager vp ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		findView();
	} 	
	
	private void findView() {
		vp = (ViewPager) findViewById(R.id.vp_guide_view);
		vp.setAdapter(new GuideAdapter(this, imageIds));
	} 
}
