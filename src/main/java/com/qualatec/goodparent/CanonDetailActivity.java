/*
 * Shows the canon detail layout and makes Back open CanonTwoActivity and finish this screen,
 * instead of the default back step.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class CanonDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_canon_detail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;

        // Back is consumed here, so the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, CanonTwoActivity.class);
            startActivity(intent);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
