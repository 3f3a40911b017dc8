/*
 * Plays videos in PlayerActivity, with Robolectric's ShadowMediaPlayer supplying fake media, and
 * checks playback through the popup controller. The first test covers pausing, seeking, the
 * controller hiding after a delay, and teardown on back. The second covers four ways playback
 * ends: completion, a data-source error dialog, a connectivity broadcast that reports no network,
 * and a start with no active network. play registers the media info before the activity is built,
 * because the shadow player looks the info up by data source when the video is prepared.
 */
package com.qualatec.goodparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.qualatec.goodparent.StudyQListActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.qualatec.Wait;
import com.qualatec.goodparent.player.PlayerActivity;
import com.qualatec.goodparent.player.view.VideoView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/** Starts the player on the intent VideoDetailActivity's play button sends. */
	private static ActivityController<PlayerActivity> play(String url, int duration) {
		// The info is keyed by the URL's data source and must exist before setup. The second
		// MediaInfo argument is the preparation delay in milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 200));
		Intent i = new Intent().setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("viedoUri", url);
		return Robolectric.buildActivity(PlayerActivity.class, i).setup();
	}

	private static void tap(PlayerActivity a) {
		// Both events share down time t and the up is stamped 50 ms later, which makes a short tap
		// on the screen.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void playsPausesSeeksShowsTheControllerOnATapAndBackStops() {
		ActivityController<PlayerActivity> c = play("http://media.example/video/v1.mp4", 60000);
		PlayerActivity a = c.get();
		VideoView video = (VideoView) a.findViewById(R.id.videoview);
		Wait.until(video::isPlaying);
		PopupWindow controller = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View bar = controller.getContentView();
		// A duration of 60000 ms is shown as 00:01:00 in hours, minutes and seconds.
		assertEquals("00:01:00", text(bar, R.id.total_duration));
		assertEquals(View.GONE, a.findViewById(R.id.loaddata_progress).getVisibility());
		// The controller popup exists while hidden but has width 0, so width serves as the
		// visibility test throughout.
		assertEquals(0, controller.getWidth());

		tap(a);
		Wait.until(() -> controller.getWidth() > 0);
		bar.findViewById(R.id.playback_bt).performClick();
		assertFalse(video.isPlaying());
		bar.findViewById(R.id.playback_bt).performClick();
		assertTrue(video.isPlaying());

		SeekBar seek = (SeekBar) bar.findViewById(R.id.playback_progress);
		// One DPAD_RIGHT key press moves the bar, and the wait expects playback to reach at least
		// 3000 ms with the loading spinner gone.
		seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Wait.until(() -> video.getCurrentPosition() >= 3000 && a.findViewById(R.id.loaddata_progress).getVisibility() == View.GONE);
		Wait.until(() -> text(bar, R.id.played_duration).equals("00:00:03"));
		// the controller stays a while after the seek bar is let go
		long t = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 5, 0));
		// After one second on the main looper the controller is still shown. The next wait proves
		// that it does hide later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(controller.getWidth() > 0);
		Wait.until(() -> controller.getWidth() == 0);

		a.onBackPressed();
		assertTrue(a.isFinishing());
		// Running the lifecycle to destroy must stop playback, dismiss the popup and unregister
		// the connectivity receiver; the empty receiver list shows the unregistering.
		c.pause().stop().destroy();
		assertFalse(video.isPlaying());
		assertFalse(controller.isShowing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
	}

	@Test
	public void endsOnCompletionOnABadFormatWithoutANetworkAndStopsWhenTheNetworkGoes() {
		// A 1000 ms video completes on its own, and the activity finishes.
		PlayerActivity done = play("http://media.example/video/v2.mp4", 1000).get();
		Wait.until(done::isFinishing);

		// addException makes setting this data source throw, which brings up the format-error
		// dialog; confirming the dialog finishes the activity.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/video/bad.mp4"), new IOException("format"));
		PlayerActivity bad = play("http://media.example/video/bad.mp4", 1000).get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您所播的视频格式不正确，已停止播放！", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(bad::isFinishing);

		PlayerActivity lost = play("http://media.example/video/v1.mp4", 60000).get();
		VideoView video = (VideoView) lost.findViewById(R.id.videoview);
		Wait.until(video::isPlaying);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// The comparison with d ensures that a new dialog appeared, not the earlier format-error
		// one.
		Wait.until(() -> !video.isPlaying() && ShadowAlertDialog.getLatestAlertDialog() != d);
		assertEquals("当前网络不可用，请检查网络！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the dialog appears as soon as the player starts, before any
		// video plays.
		shadowOf(cm).setActiveNetworkInfo(null);
		PlayerActivity offline = play("http://media.example/video/v1.mp4", 60000).get();
		AlertDialog o = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不可用，请检查网络！", shadowOf(o).getMessage().toString());
		o.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(offline::isFinishing);
	}
}
