package com.welvotec.kingfisher.near;

import android.os.Bundle;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;

/**
 * The voice mark screen. Nothing is recorded here: it returns RESULT_CANCELED to its starter.
 */
public class NewSoundActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sound_view);
		setViewTitle();
		setTiTleText(R.string.str_tagging_sound);
		setBackImage(R.drawable.back);
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void back() {
		finish();
	}
}
