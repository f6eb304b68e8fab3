package com.welvotec.kingfisher.near;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.MarkDB;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.MarkInfoVo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The marks near a point (extras SkipActivity.LAT and LNG): the user's marks, nearest first, with
 * their distance from the point. A tap opens the mark.
 */
public class SearchNearActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_near_view);
		setViewTitle();
		setTiTleText(R.string.str_search);
		setBackImage(R.drawable.back);

		final NearActivity.MarkAdapter adapter = new NearActivity.MarkAdapter(this);
		adapter.setPosition(getIntent().getDoubleExtra(SkipActivity.LAT, 0),
				getIntent().getDoubleExtra(SkipActivity.LNG, 0));
		List<MarkInfoVo> marks = new MarkDB(this).findMarkInfo(KingfisherApplication.getCurrentUser().getId());
		Collections.sort(marks, new Comparator<MarkInfoVo>() {
			@Override
			public int compare(MarkInfoVo lhs, MarkInfoVo rhs) {
				return Double.compare(adapter.distance(lhs), adapter.distance(rhs));
			}
		});
		adapter.setList(marks);

		ListView lv_marks = (ListView) findViewById(R.id.lv_near_marks);
		lv_marks.setAdapter(adapter);
		lv_marks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MarkInfoVo miVo = adapter.getItem(position);
				SkipActivity.skipForTopicInfo(SearchNearActivity.this, miVo.getMark_id(), miVo.getAddress(),
						miVo.getLat(), miVo.getLng());
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}
}
