/*
 * Checks the favourite-question store in a Robolectric application: a second insert of the same
 * question for the same user returns 0, lookups and paged listing are per user, and one delete
 * removes exactly one row.
 */
package com.qualatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.qualatec.po.QuestionsColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsProviderTest {

	private QuestionsColumn question(String id, String user) {
		QuestionsColumn q = new QuestionsColumn();
		q.setQuestionID(id);
		q.setUserID(user);
		q.setQuestion("question " + id);
		return q;
	}

	@Test
	public void favouriteIsKeptOncePerUserListedAndDeleted() {
		QuestionsProvider provider = new QuestionsProvider(RuntimeEnvironment.getApplication());
		assertTrue(provider.insert(question("7", "u1")) > 0);
		// The duplicate pair (7, u1) is refused with 0 instead of adding a second row, which keeps
		// the listing count below at 1.
		assertEquals(0, provider.insert(question("7", "u1")));
		provider.insert(question("8", "u2"));

		assertTrue(provider.isFavorited("7", "u1"));
		assertFalse(provider.isFavorited("8", "u1"));
		Cursor cursor = provider.queryFavorited("u1", 0, 10);
		assertEquals(1, cursor.getCount());
		cursor.close();

		assertEquals(1, provider.delFavorited("7", "u1"));
		assertFalse(provider.isFavorited("7", "u1"));
	}
}
