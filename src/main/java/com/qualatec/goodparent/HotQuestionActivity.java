/*
 * Displays the layout_hot_question screen and adds no behavior of its own.
 */
package com.qualatec.goodparent;

import android.os.Bundle;

public class HotQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_question);
	}
}
