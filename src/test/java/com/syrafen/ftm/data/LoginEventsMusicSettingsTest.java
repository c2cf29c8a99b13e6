/*
 * Exercises the user, event, Amazon music and settings managers against the stub server, observing
 * asynchronous results through listener callbacks that append strings to one shared list. setUp
 * registers the user listener, and awaitHeard waits for an expected entry and then removes that
 * listener, so a test wanting more user callbacks must add it again. Persistence is checked by
 * building fresh manager instances, or by clearing the in-memory settings and reopening the
 * database through TestSupport.setUp, then reading the saved state back.
 */
package com.syrafen.ftm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;

import com.syrafen.ftm.TestSupport;
import com.syrafen.ftm.rest.LoginMessage;
import com.syrafen.ftm.rest.ServerManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Login, events, Amazon music and settings through their managers, over HTTP to the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEventsMusicSettingsTest
{
	/**
	 * Copy-on-write because callbacks arrive on worker threads while the test thread reads the
	 * list.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();

	/**
	 * Each callback is recorded as a fixed string; a failure also records the reason the server
	 * gave.
	 */
	private final UserManagerListener userListener = new UserManagerListener()
	{
		public void willAttemptUserLogin() { heard.add("willLogin"); }
		public void willAttemptUserLogout() { heard.add("willLogout"); }
		public void userLoggedOut() { heard.add("loggedOut"); }
		public void userLoginFailed(String reason) { heard.add("failed: " + reason); }
		public void userLoggedIn() { heard.add("loggedIn"); }
	};

	@Before
	public void setUp() throws Exception
	{
		TestSupport.setUp();
		DefaultUserManager.sharedInstance().addListener(userListener);
	}

	/**
	 * If the wait times out, the assertion throws before the listener is removed.
	 */
	private void awaitHeard(String what) throws Exception
	{
		TestSupport.await(() -> heard.contains(what));
		DefaultUserManager.sharedInstance().removeListener(userListener);
	}

	@Test
	public void loginIsSavedAndRestoredAndLogoutClearsIt() throws Exception
	{
		Coordinator.getUserManager().login("fan", "fanpass");
		awaitHeard("loggedIn");
		// willLogin must come first, before loggedIn.
		assertEquals("willLogin", heard.get(0));

		// A new instance reads the saved login; the fan account may post and fetch new content but
		// not see private data.
		DefaultUserManager restored = new DefaultUserManager();
		assertTrue(restored.isLoggedIn());
		assertTrue(restored.canPostMessages());
		assertTrue(restored.canGetNewContent());
		assertFalse(restored.canSeePrivateData());
		assertEquals(restored.getLoggedInSession(), ServerManager.sharedInstance().getCurrentSessionKey());

		// Added again because awaitHeard removed it.
		DefaultUserManager.sharedInstance().addListener(userListener);
		Coordinator.getUserManager().logout();
		awaitHeard("loggedOut");
		assertFalse(new DefaultUserManager().isLoggedIn());
		// Logout leaves the server manager with an empty session key.
		assertEquals("", ServerManager.sharedInstance().getCurrentSessionKey());
	}

	@Test
	public void badPasswordGivesTheServersText() throws Exception
	{
		Coordinator.getUserManager().login("fan", "wrong");
		// The listener must receive the server's own error text.
		awaitHeard("failed: Invalid username or password");
	}

	@Test
	public void statusOtherThan200FailsTheMessage() throws Exception
	{
		// Points a login at a path the stub does not serve, so the HTTP status is not 200.
		LoginMessage lm = new LoginMessage(System.getProperty("ftm.server") + "/rest_api/missing.php", "fan", "fanpass");
		// Using the user manager's completion routes the failure to userListener.
		lm.setCompletion(DefaultUserManager.sharedInstance().umCompletion);
		// pushMessage is not public, so reflection queues the message directly on the shared
		// server manager.
		Method push = ServerManager.class.getDeclaredMethod("pushMessage", com.syrafen.ftm.rest.Message.class);
		push.setAccessible(true);
		push.invoke(ServerManager.sharedInstance(), lm);
		awaitHeard("failed: Server internal error");
	}

	@Test
	public void eventUpdatesFetchTheServersEvents() throws Exception
	{
		EventManager events = Coordinator.getEventManager();
		events.addListener(() -> heard.add("events"));
		// beginUpdates starts fetching; the listener fires once the list arrives, and endUpdates
		// stops further fetches before the list is checked.
		events.beginUpdates();
		TestSupport.await(() -> heard.contains("events"));
		events.endUpdates();
		assertEquals("Spring Show", events.getEventList().get(0).getName());
		assertEquals(2, events.getEventList().size());
	}

	@Test
	public void songsAreStoredAndTheirArtCachedAndSamplePlayed() throws Exception
	{
		AmazonMusicManager music = Coordinator.getAmazonMusicManager();
		music.addListener(() -> heard.add("songs"));
		music.updateMusicList();
		TestSupport.await(() -> heard.contains("songs"));
		assertEquals(2, music.getMP3Count());
		// A new manager instance reads the same two songs back from the database.
		assertEquals(2, new DefaultAmazonMusicManager().getMP3Count());

		MP3Info song = music.getInfoAtIndex(0);
		// Records the name of the thread that notifies listeners, which the art fetch gives its
		// own name.
		music.addListener(() -> heard.add(Thread.currentThread().getName()));
		// The first request finds no cached art, returns null and starts a fetch; after the notice
		// the same call returns the 32-pixel-wide bitmap.
		assertNull(music.getAlbumArtForMP3(song));
		// The art is fetched on its own thread, not on the (UI) thread that asked for it.
		TestSupport.await(() -> heard.contains("Album Art Fetch Thread: " + song.getAmazonId()));
		Bitmap art = music.getAlbumArtForMP3(song);
		assertEquals(32, art.getWidth());

		// Registers the preview URL with ShadowMediaPlayer, with a 100 ms duration and no
		// preparation delay, so the player can prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPreviewURL()), new ShadowMediaPlayer.MediaInfo(100, 0));
		music.playMP3Sample(song);
		// Runs the main looper so the player's preparation and start complete.
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer first = DefaultAmazonMusicManager.self.mp;
		assertTrue(first.isPlaying());
		// A second sample releases the first player, which ShadowMediaPlayer reports as END.
		music.playMP3Sample(song);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void settingsKeepTheirLastValueAcrossARestart() throws Exception
	{
		// Writing the same key twice keeps only the second value, so 7 is read back.
		SettingsDB.sharedInstance().setValueForKey("volume", "3");
		SettingsDB.sharedInstance().setValueForKey("volume", "7");
		Datastore.sharedInstance().setValueForKey("shown", 1);

		// Clearing the in-memory table and reopening the database makes the reads come from
		// storage.
		SettingsDB.sharedInstance().kvTable.clear();
		TestSupport.setUp();
		assertEquals(7, SettingsDB.sharedInstance().getIntValueForKey("volume"));
		assertEquals(1, Datastore.sharedInstance().getValueForKey("shown", 0));
		// An unknown key returns the given default.
		assertEquals("none", SettingsDB.sharedInstance().getValueForKeyWithDefault("missing", "none"));
	}
}
