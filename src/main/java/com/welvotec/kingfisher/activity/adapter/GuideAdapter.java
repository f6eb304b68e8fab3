/*
 * Builds a ViewPager of intro pages. It inflates one view per layout id up front, then adds and
 * removes those same views as pages come and go. Only the last page is given a skip button.
 * Tapping it opens the profile screen on the first run only, then clears the first-run flag and
 * finishes the activity.
 */
package com.welvotec.kingfisher.activity.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.util.SkipActivity;

/**
 *	说明：	加载引导页适配器
 */
public class GuideAdapter extends PagerAdapter
{
	private Activity context;
	private View[] viewList;
	private LinearLayout _skipBtn;

	public GuideAdapter(final Activity context, int[] imageIds)
	{
		this.context = context;
		LayoutInflater lf = LayoutInflater.from(context);
		viewList = new View[imageIds.length];
		for (int i = 0; i < imageIds.length; i++)
		{
			View view = lf.inflate(imageIds[i], null);
			viewList[i] = view;
			// Only the last layout needs introduct_skip_btn; if it lacks one, findViewById returns
			// null and setOnClickListener throws.
			if (i == imageIds.length - 1)
			{
				_skipBtn = (LinearLayout)view.findViewById(R.id.introduct_skip_btn);
				_skipBtn.setOnClickListener(new View.OnClickListener()
				{	
					@Override
					public void onClick(View v)
					{
						// The flag is read before it is cleared below, so the profile screen opens
						// only while it is still the first run.
						if(Settings.getSettings(context).getFirstTime())
						{
							SkipActivity.skipProfile(context);
						}
						Settings.getSettings(context).setFirstTime(false);
						context.finish();	
					}
				});
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(viewList[position]);
	}

	@Override
	public int getCount()
	{
		return viewList.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(viewList[position]);
		return viewList[position];
	}
}
