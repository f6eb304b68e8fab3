package com.welvotec.kingfisher.near;

import android.os.Bundle;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.SkipActivity;

/**
 * The place of a new mark (extra SkipActivity.ADDRESS). Nothing is created here: it returns
 * RESULT_CANCELED to its starter.
 */
public class NewTaggingActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_tagging_view);
		setViewTitle();
		setTiTleText(R.string.str_app_main_menu_near);
		setBackImage(R.drawable.back);

		((TextView) findViewById(R.id.tv_near_item_addr)).setText(getIntent().getStringExtra(SkipActivity.ADDRESS));
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void back() {
		finish();
	}
}
