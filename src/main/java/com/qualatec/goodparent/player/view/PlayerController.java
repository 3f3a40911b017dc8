/*
 * Builds a popup of playback controls (a play button, played and total duration labels and a seek
 * bar) from a layout and shows or dismisses it at the bottom of the hosting activity. initView
 * must run before show or hide, since it creates the popup and assigns the public widget fields
 * that callers wire up. The context must be an Activity, because both initView and show cast it;
 * the no-argument constructor leaves it null.
 */
package com.qualatec.goodparent.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualatec.goodparent.R;

public class PlayerController {
	public Button btPlay;
	public TextView playedDuration, totalDuration;
	public SeekBar playbackProgress;

	private View controllerView;
	public PopupWindow popupWindow;

	private Context context;

	public PlayerController() {
	}
	public PlayerController(Context _context) {
		context = _context;
	}

	public void initView() {
		// Inflated with a null root, so the popup sizes itself from the width and height passed
		// below rather than from a parent.
		controllerView = ((Activity) context).getLayoutInflater().inflate(R.layout.popupwindow_controller, null);

		btPlay = (Button) controllerView.findViewById(R.id.playback_bt);

		playedDuration = (TextView) controllerView.findViewById(R.id.played_duration);
		totalDuration = (TextView) controllerView.findViewById(R.id.total_duration);

		playbackProgress = (SeekBar) controllerView.findViewById(R.id.playback_progress);

		// The final true makes the popup focusable, so it takes key input such as Back while
		// shown.
		popupWindow = new PopupWindow(controllerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Opaque black background.
		ColorDrawable dw = new ColorDrawable(0xff000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	public void show() {
		// The popup is placed on the activity's window, whose decor view holds its token.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public void hide() {
		popupWindow.dismiss();
	}
}
