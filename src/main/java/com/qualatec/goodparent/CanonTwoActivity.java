/*
 * Shows the layout_canoe_two screen with no further setup; the exit broadcast handling comes from
 * BaseActivity.
 */
package com.qualatec.goodparent;

import android.os.Bundle;

public class CanonTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_canoe_two);
    }

}
