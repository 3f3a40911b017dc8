/*
 * Tests ChannelTask, a singleton, against the StubServer. It runs update, insert and delete tasks
 * of a data-update answer and checks what lands in the app database's channel, age and age_channel
 * tables, and what isTaskResult reports. The task calls return before their work is done, so the
 * assertions poll the database with Wait.until. freshSingleton clears the static instance before
 * and after each test.
 */
package com.qualatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.qualatec.Wait;
import com.qualatec.dao.ChannelDao;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The channel and age tasks of a getDataUpdate answer, run on ChannelTask as LoadActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTaskTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The dao is opened on the same application as the task, so rows() reads the database that the
	 * tasks write.
	 */
	final ChannelDao dao = new ChannelDao(app);

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Before
	@After
	public void freshSingleton() throws Exception {
		// the singleton keeps the database of the test that first made it
		Field f = ChannelTask.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A ResChannel task's data as the server sends it, with the icons channel/ch<icon>.png and channel/desk<icon>.png. */
	private static String channel(int id, String title, int icon, String status) {
		// For example, channel(12, "x", 102, "01") gives chIcon "channel/ch102.png", deskIcon
		// "channel/desk102.png" and status "01"; only the title, icon number and status vary.
		return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"chIcon\":\"channel/ch" + icon + ".png\",\"deskIcon\":\"channel/desk"
				+ icon + ".png\",\"isNew\":\"1\",\"type\":\"1\",\"pid\":10,\"sort\":2,\"status\":\"" + status + "\"}";
	}

	private String rows(String sql) {
		// rows() joins the first column of each result row with spaces and gives "" when there is
		// none; the cursor is closed before returning.
		Cursor c = dao.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append(' ');
		}
		c.close();
		return sb.toString().trim();
	}

	@Test
	public void updateAndDeleteTasksReplaceChannelsAgesAndTheirLinks() {
		ChannelTask task = ChannelTask.getInstance(app);
		// These calls only start the work; the Wait.until below polls until the update is in the
		// table.
		task.updateChannel(12, channel(12, "个性培养新", 102, "01"));
		task.deleteChannel(21);
		task.updateAge(3, "{\"id\":3,\"name\":\"1岁半\",\"stage\":\"02\",\"value\":\"1\"}");
		task.updateAgeChannel(3);
		task.deleteAge(5);
		task.deleteAgeChannel(5);

		Wait.until(() -> !rows("select title from channel where id = 12 and title = '个性培养新'").isEmpty());
		// The icon columns keep the relative paths exactly as the server sent them.
		assertEquals("channel/ch102.png channel/desk102.png", rows("select icon || ' ' || desk_icon from channel where id = 12"));
		assertEquals("", rows("select id from channel where id = 21"));
		assertEquals("1岁半", rows("select name from age where id = 3"));
		assertEquals("", rows("select id from age where id = 5") + rows("select id from age_channel where age_id = 5"));
		// Age 3's links are fetched from the server's ageChannels rows for ageId 3, and ordering
		// by channel_id makes the joined text stable.
		Wait.until(() -> rows("select channel_id from age_channel where age_id = 3 order by channel_id").equals("12 101 102"));
		// only age 3's links were fetched, so the removed age 5 gets none back
		assertEquals("", rows("select id from age_channel where age_id = 5"));
		// isTaskResult is still true, so no task in this run failed.
		assertTrue(task.isTaskResult());
	}

	@Test
	public void unreleasedFailedOrStrayIconTasksAddNoChannel() throws Exception {
		ChannelTask task = ChannelTask.getInstance(app);
		// A channel with status "02" is not inserted, yet it is not reported as a failure either.
		task.insertChannel(105, channel(105, "未发布", 100, "02"));
		assertTrue(task.isTaskResult());
		// Pointing chIcon at a folder the server lacks makes the icon download fail, and
		// isTaskResult turns false once that has happened.
		task.insertChannel(106, channel(106, "缺图标", 100, "01").replace("channel/ch", "nosuchdir/ch"));
		Wait.until(() -> !task.isTaskResult());

		freshSingleton();
		ChannelTask stray = ChannelTask.getInstance(app);
		stray.insertChannel(107, channel(107, "越界", 100, "01").replace("channel/ch", "../../../../tmp/ch"));
		// The result is checked at once, without waiting, so this path outside the icon folder is
		// refused before any background work.
		assertFalse(stray.isTaskResult());
		// The sleep gives any background write time to happen before checking that none of
		// channels 105 to 107 exist.
		Thread.sleep(500);
		assertEquals("", rows("select id from channel where id between 105 and 107"));
	}

	@Test
	public void failedUpdateKeepsTheChannelAndIsReportedUntilTheNextRun() {
		ChannelTask task = ChannelTask.getInstance(app);
		task.updateChannel(11, channel(11, "身体健康新", 101, "01"));
		Wait.until(() -> !rows("select title from channel where id = 11 and title = '身体健康新'").isEmpty());
		// the icon folder exists now, but the server has no icon 109
		task.updateChannel(11, channel(11, "无图标", 109, "01"));
		Wait.until(() -> !task.isTaskResult());
		// the row and its desk place are kept
		assertEquals("身体健康新 1", rows("select title || ' ' || is_add from channel where id = 11"));

		// getInstance still returns the same singleton here. A successful run sets isTaskResult
		// back to true, which ends the reported failure.
		ChannelTask.getInstance(app).updateChannel(11, channel(11, "身体健康", 101, "01"));
		Wait.until(() -> !rows("select title from channel where id = 11 and title = '身体健康'").isEmpty());
		assertTrue(task.isTaskResult());
	}
}
