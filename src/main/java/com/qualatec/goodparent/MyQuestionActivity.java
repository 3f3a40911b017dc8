/*
 * Activity that only shows the layout_my_question layout.
 */
package com.qualatec.goodparent;

import android.os.Bundle;

public class MyQuestionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_question);
	}

}
