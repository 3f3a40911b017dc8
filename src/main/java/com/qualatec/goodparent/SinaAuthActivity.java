/*
 * An activity that adds nothing beyond BaseActivity's own onCreate.
 */
package com.qualatec.goodparent;

import android.os.Bundle;

public class SinaAuthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
