/*
 * Tests the message manager and cache against the stub server: paged fetches of public and private
 * messages after login, posts with and without images, server rejections, deletion, and the app's
 * low-memory and terminate hooks, then the cache's ordering on its own. The test is its own
 * listener, recording each post outcome as an array and counting change notices. setUp clears the
 * three singletons, and tearDown ends updates and puts the static page size back to 50, which one
 * test lowers.
 */
package com.syrafen.ftm.data;

import static org.junit.Assert.*;

import com.syrafen.ftm.SyrafenBase;
import com.syrafen.ftm.TestSupport;
import com.syrafen.ftm.misc.IntervalWorker;
import com.syrafen.ftm.rest.ServerErrors;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest implements MessageManagerListener {
	private final List<Object[]> outcomes = new CopyOnWriteArrayList<Object[]>();
	private final AtomicInteger changes = new AtomicInteger();
	private MessageManager mm;
	private MessageCache cache;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		DefaultMessageCache.self = null;
		DefaultMessageStream.self = null;
		DefaultMessageManager.self = null;
		mm = Coordinator.getMessageManager();
		cache = Coordinator.getMessageCache();
		mm.addListener(this);
	}

	@After
	public void tearDown() {
		mm.endUpdates();
		DefaultMessageManager.pageSize = 50;
	}

	/**
	 * Each outcome is {kind, message id or error code, media id or error text}.
	 */
	public void messagePosted(int id, int mediaId) { outcomes.add(new Object[] { "posted", id, mediaId }); }
	public void messagePostFailed(int code, String text) { outcomes.add(new Object[] { "failed", code, text }); }
	public void messagesChanged() { changes.incrementAndGet(); }

	private void login(String user, String password) throws Exception {
		final UserManager um = Coordinator.getUserManager();
		final String old = um.getLoggedInSession();
		um.login(user, password);
		TestSupport.await(() -> !old.equals(um.getLoggedInSession()));
	}

	/** Posts and waits for the outcome; the server manager answers in order. */
	private Object[] post(String text, boolean isPrivate, byte[] image) throws Exception {
		// Noting the count before posting makes the outcome at index n this post's, since answers
		// arrive in order.
		final int n = outcomes.size();
		if(image == null)
			mm.postMessage(text, isPrivate);
		else
			mm.postMessageWithImage(text, isPrivate, ByteBuffer.wrap(image));
		TestSupport.await(() -> outcomes.size() > n);
		return outcomes.get(n);
	}

	private static Message msg(boolean isPrivate, int id) {
		// Builds a message with the given group and id, and text "m" followed by the id.
		return new Message(isPrivate, id, 0, "m" + id, "");
	}

	@Test
	public void fetchesBothGroupsPagedAndPosts() throws Exception {
		// A page size of 1 makes each group's fetch take several pages.
		DefaultMessageManager.pageSize = 1;
		login("insider", "insiderpass"); // the login fetches at once
		TestSupport.await(() -> cache.getMessageById(2) != null && cache.getMessageById(3) != null);
		assertEquals("Welcome to the fan app!", cache.getMessageById(1).getMessageText());
		assertEquals(8, cache.getMessageById(2).getMediaId());
		// Id 3 is private and arrives for the insider login.
		assertTrue(cache.getMessageById(3).isPrivate());
		assertTrue(changes.get() > 0);

		Object[] text = post("Hello fans", false, null);
		Object[] pic = post("Studio shot", true, new byte[] { 1, 2, 3 });
		assertEquals("posted", text[0]);
		// A text-only post reports NO_ASSOCIATED_MEDIA as its media id; an image post gets a
		// positive media id.
		assertEquals(MessageManager.NO_ASSOCIATED_MEDIA, text[2]);
		assertEquals("posted", pic[0]);
		assertTrue((Integer) pic[2] > 0);

		int before = changes.get();
		mm.forceFetchFromServer();
		TestSupport.await(() -> cache.getMessageById((Integer) pic[1]) != null
				&& cache.getMessageById((Integer) text[1]) != null);
		assertEquals(pic[2], cache.getMessageById((Integer) pic[1]).getMediaId());
		assertTrue(cache.getMessageById((Integer) pic[1]).isPrivate());
		assertEquals("Hello fans", cache.getMessageById((Integer) text[1]).getMessageText());
		assertTrue(changes.get() > before);

		// Nothing new: no messagesChanged. The failed post is answered after the fetch.
		before = changes.get();
		mm.forceFetchFromServer();
		// Waiting for this post's outcome is how the test knows the fetch before it has finished.
		post("", false, null);
		assertEquals(before, changes.get());
	}

	@Test
	public void rejectedPostsReachPostFailed() throws Exception {
		login("fan", "fanpass");
		// Empty text is rejected with a code and the server's text.
		Object[] empty = post("", false, null);
		assertEquals("failed", empty[0]);
		assertEquals(ServerErrors.ERR_POST_CONTENT_INVALID, empty[1]);
		assertEquals("Message text is empty", empty[2]);
		// fan may not post privately, and guest may not post with an image.
		assertEquals(ServerErrors.ERR_NO_PERMISSION, post("Secret", true, null)[1]);
		login("guest", "guestpass");
		assertEquals(ServerErrors.ERR_NO_PERMISSION, post("Hi", false, new byte[] { 1 })[1]);
	}

	@Test
	public void deletedMessagesLeaveTheCache() throws Exception {
		login("fan", "fanpass");
		final int id = (Integer) post("Soon gone", false, null)[1];
		mm.forceFetchFromServer();
		TestSupport.await(() -> cache.getMessageById(id) != null);
		int before = changes.get();

		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ftm.server")
				+ "/rest_api/admin_delete.php").openConnection();
		c.setDoOutput(true);
		// Deletes the message through the stub's admin endpoint, outside the app.
		c.getOutputStream().write(("{\"message_id\": " + id + "}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());

		mm.forceFetchFromServer();
		TestSupport.await(() -> cache.getMessageById(id) == null);
		// A removal from the cache counts as a change.
		assertTrue(changes.get() > before);
	}

	@Test
	public void lowMemoryFlushesAndTerminateEndsUpdates() throws Exception {
		mm.beginUpdates(); // the worker fetches at once
		TestSupport.await(() -> cache.getMessageById(1) != null);
		IntervalWorker worker = DefaultMessageManager.sharedInstance().worker;
		SyrafenBase app = (SyrafenBase) RuntimeEnvironment.getApplication();
		// Terminating the app ends updates, so the worker thread must exit within the five-second
		// join.
		app.onTerminate();
		worker.join(5000);
		assertFalse(worker.isAlive());
		post("", false, null); // answered once the worker's fetches are in

		// Low memory empties both groups and resets the last cached id to 0.
		app.onLowMemory();
		assertEquals(0, cache.getMessageCount() + cache.getPrivateMessageCount());
		assertEquals(0, cache.getLastCachedMessageId());
		assertNull(cache.getMessageById(1));
	}

	@Test
	public void cacheKeepsEachGroupInIdOrder() {
		// An empty cache reports 0 for its first and last ids.
		assertEquals(0, cache.getFirstCachedMessageId());
		assertEquals(0, cache.getLastCachedPrivateMessageId());
		// Added out of order: public 7 and 2, private 5 and 9.
		cache.addMessages(new Message[] { msg(false, 7), msg(true, 5), msg(false, 2), msg(true, 9) });
		Message again = new Message(false, 7, 0, "again", "");
		// 4 is new; the second 7 is a duplicate and the cached text m7 is kept, so the public
		// count is 3.
		cache.addMessages(new Message[] { msg(false, 4), again });

		assertEquals(3, cache.getMessageCount());
		assertEquals(2, cache.getPrivateMessageCount());
		assertEquals("m7", cache.getMessageById(7).getMessageText());
		// Public messages are kept in ascending id order: 2, 4, 7.
		int[] order = { 2, 4, 7 };
		for(int i = 0; i < order.length; i++)
			assertEquals(order[i], cache.getMessageAtIndex(i).getId());
		assertEquals(5, cache.getPrivateMessageAtIndex(0).getId());
		assertEquals(2, cache.getFirstCachedMessageId());
		assertEquals(7, cache.getLastCachedMessageId());
		assertEquals(9, cache.getLastCachedPrivateMessageId());
		assertTrue(cache.getMessageById(9).isPrivate());
		assertNull(cache.getMessageById(3));

		// Removing 9 and 2 leaves 4 as the first public id and 5 as the last private one; 3 was
		// never cached and changes nothing.
		cache.removeMessage(9);
		cache.removeMessage(2);
		cache.removeMessage(3);
		assertEquals(4, cache.getFirstCachedMessageId());
		assertEquals(5, cache.getLastCachedPrivateMessageId());
		assertEquals(1, cache.getPrivateMessageCount());

		// Flushing empties both groups and resets the last id to 0.
		cache.flushReusableCaches();
		assertEquals(0, cache.getMessageCount() + cache.getPrivateMessageCount());
		assertEquals(0, cache.getLastCachedMessageId());
	}
}
