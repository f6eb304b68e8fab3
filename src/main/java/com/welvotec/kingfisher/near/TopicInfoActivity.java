package com.welvotec.kingfisher.near;

import android.os.Bundle;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.MarkDB;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.MarkInfoVo;

/**
 * One mark (extra SkipActivity.MARK_ID, read from t_mark): author, time, title, content and
 * address. A mark that is not stored shows only the address it was opened with.
 */
public class TopicInfoActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_info_view);
		setViewTitle();
		setTiTleText(R.string.str_near_info);
		setBackImage(R.drawable.back);

		MarkInfoVo miVo = new MarkDB(this).findMarkInfo(getIntent().getStringExtra(SkipActivity.MARK_ID));
		if (miVo != null) {
			NearActivity.showMark(findViewById(R.id.sv_near_info), miVo);
		} else {
			((TextView) findViewById(R.id.tv_near_item_addr)).setText(
					getIntent().getStringExtra(SkipActivity.ADDRESS));
		}
	}

	@Override
	protected void back() {
		finish();
	}
}
