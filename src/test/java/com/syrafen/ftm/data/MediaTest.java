/*
 * Tests the media manager and its cache against the stub server: the content list and its images,
 * the About, headshot and splash assets, posting and deleting media, URL requests, camera shots,
 * and the cache's ordering and scaling on its own. setUp clears the cache, stream and manager
 * singletons before the manager is obtained, and registers the test itself as the media listener,
 * which records each callback as a string. Asynchronous results are awaited through
 * TestSupport.await, and tearDown ends any updates a test began.
 */
package com.syrafen.ftm.data;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.syrafen.ftm.TestSupport;
import com.syrafen.ftm.rest.ServerErrors;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest implements MediaManagerListener {
	/**
	 * Copy-on-write because the listener is called from other threads while the test reads the
	 * list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private MediaManager mm;
	private DefaultMediaCache cache;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Clears the singletons of cache, stream and manager so no earlier test's media carries
		// over.
		DefaultMediaCache.self = null;
		DefaultMediaStream.self = null;
		DefaultMediaManager.self = null;
		mm = Coordinator.getMediaManager();
		cache = DefaultMediaCache.sharedInstance();
		mm.addListener(this);
	}

	@After
	public void tearDown() {
		mm.endUpdates();
	}

	public void mediaContentListChanged() { events.add("list"); }
	public void mediaPosted(int id) { events.add("posted " + id); }
	public void mediaPostFailure(int code, String desc) { events.add("failed " + code); }
	public void aboutPageChanged() { events.add("about"); }
	public void headshotChanged() { events.add("headshot"); }

	private static ByteBuffer png(String name) {
		try {
			// Reads a PNG fixture from stubs/files; failures are rethrown unchecked so callers
			// need no throws clause.
			return ByteBuffer.wrap(Files.readAllBytes(Paths.get("stubs/files/" + name + ".png")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void assertSize(int w, int h, Bitmap b) {
		// Comparing "WxH" strings shows both dimensions at once when the check fails.
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	@Test
	public void contentListAndItsMediaComeFromTheServer() throws Exception {
		mm.beginUpdates();
		// Waits until at least two items are listed and item 7's preview is cached.
		TestSupport.await(() -> mm.getMediaContentItemCount() >= 2 && mm.getMediaImageById(7, true) != null);
		assertTrue(events.contains("list"));
		// The list is newest first, so the last index holds the smallest id, 6.
		assertEquals(6, mm.getMediaContentIdAtIndex(mm.getMediaContentItemCount() - 1));
		// The second argument true asks for the preview, which is 16x16; with only the preview
		// fetched, no URI exists yet.
		assertSize(16, 16, mm.getMediaImageById(6, true));
		assertEquals("Backstage", mm.getMediaTitleById(6));
		assertEquals("JPEG", mm.getMediaTypeForId(6));
		assertNull(mm.getMediaURIForId(6));

		final List<Media> got = new CopyOnWriteArrayList<Media>();
		// false asks for the full item rather than the preview.
		mm.requestMediaById(6, false, new DefaultMediaManager.StreamReply() {
			public void mediaReceived(Media[] m) { got.add(m[0]); }
		});
		TestSupport.await(() -> got.size() == 1);
		// Once the full item arrives, its 64x64 image, file descriptor and URI are all available.
		assertSize(64, 64, mm.getMediaImageById(6, false));
		assertNotNull(mm.getMediaPFDForId(6, false));
		assertNotNull(mm.getMediaURIForId(6));
	}

	@Test
	public void assetsShowOnAboutHeadshotAndSplash() throws Exception {
		assertNull(mm.getPortraitAboutPage());
		mm.forceFetchFromServer();
		TestSupport.await(() -> events.contains("about") && events.contains("headshot")
				&& mm.getPortraitAboutPage() != null && mm.getLandscapeAboutPage() != null
				&& mm.getLandscapeSpalshScreen() != null);
		assertSize(48, 64, mm.getPortraitAboutPage());
		assertSize(64, 48, mm.getLandscapeAboutPage());
		assertSize(48, 48, mm.getHeadshot());
		assertSize(48, 64, mm.getPortraitSpalshScreen());
		assertSize(64, 64, mm.getLoadingImage(true));
		// The headshot icon may come after the headshot notice, hence a second wait.
		TestSupport.await(() -> Coordinator.getMediaCache().getHeadshotIcon(true) != null);
		assertSize(16, 16, Coordinator.getMediaCache().getHeadshotIcon(true));
	}

	private static void login() throws Exception {
		final UserManager um = Coordinator.getUserManager();
		// The wait ends when the stored session differs from the one held before login.
		final String old = um.getLoggedInSession();
		um.login("fan", "fanpass");
		TestSupport.await(() -> !old.equals(um.getLoggedInSession()));
	}

	private boolean listed(int id) {
		for (int i = 0; i < mm.getMediaContentItemCount(); i++)
			if (mm.getMediaContentIdAtIndex(i) == id)
				return true;
		return false;
	}

	@Test
	public void postMediaAndARejectedType() throws Exception {
		login();
		mm.postMedia("hi", MediaManager.MEDIA_TYPE_IMAGE, png("headshot"));
		// GIF is not an accepted type, so the server rejects this post.
		mm.postMedia("hi", "GIF", png("headshot"));
		// Logging in also fetches media, so other notices may come in between.
		TestSupport.await(() -> events.toString().contains("failed"));
		// The pattern needs a positive posted id before the failure code, so the accepted post
		// must be answered first.
		assertTrue(events.toString(), events.toString().matches(".*posted [1-9][0-9]*, .*failed "
				+ ServerErrors.ERR_POST_MEDIA_TYPE_UNKNOWN + ".*"));
	}

	@Test
	public void deletedContentLeavesTheList() throws Exception {
		login();
		// A null title is accepted.
		mm.postMedia(null, MediaManager.MEDIA_TYPE_IMAGE, png("headshot"));
		TestSupport.await(() -> events.toString().contains("posted"));
		// The greedy leading .* makes the group take the number after the last "posted", e.g.
		// "[list, posted 12]" gives "12".
		String posted = events.toString().replaceAll(".*posted ([0-9]+).*", "$1");
		final int id = Integer.parseInt(posted);
		mm.forceFetchFromServer();
		TestSupport.await(() -> listed(id));

		// Deletes the media through the stub's admin endpoint, outside the app, with a JSON body
		// naming the id.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ftm.server")
				+ "/rest_api/admin_delete.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"media_id\": " + id + "}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		// Cleared so the next wait needs a list notice from the fetch made after the delete.
		events.clear();
		mm.forceFetchFromServer();
		TestSupport.await(() -> !listed(id) && events.contains("list"));
		// The cached preview of the deleted item is gone too.
		assertNull(mm.getMediaImageById(id, true));
	}

	@Test
	public void mediaUrlAndAMissingId() throws Exception {
		final List<String> out = new CopyOnWriteArrayList<String>();
		MediaManager.URLRequestCallback c = new MediaManager.URLRequestCallback() {
			public void requestCompleted(String url) { out.add(url); }
			public void requestFailed(int code, String desc) { out.add("failed " + code); }
		};
		mm.requestMediaURL(6, c);
		// 99999 is an id the stub does not have.
		mm.requestMediaURL(99999, c);
		TestSupport.await(() -> out.size() == 2);
		// The first entry belongs to id 6 because the server manager answers in order.
		assertTrue(out.get(0), out.get(0).matches("http://.*/files/content_one\\.png"));
		assertEquals("failed " + ServerErrors.ERR_NO_SUCH_MEDIA, out.get(1));
	}

	@Test
	public void cameraShotIsKeptAndScaled() throws Exception {
		// Nothing is saved yet, so both reads are null.
		assertNull(mm.getCameraImageBytes());
		assertNull(mm.getCameraShotImage(10, 10));
		mm.saveCameraShot(png("headshot"));
		assertEquals(png("headshot"), mm.getCameraImageBytes());
		// The saved shot is scaled to the requested 40x30.
		assertSize(40, 30, mm.getCameraShotImage(40, 30));
	}

	@Test
	public void previewAndFullAreKeptApartAndDeletedTogether() {
		// The first flag marks this as the preview and the second as content, so lookups of the
		// full version stay null until it is saved.
		cache.saveMedia(new Media(png("content_one_preview"), 100, "JPEG", "t", true, true, false));
		assertNull(cache.getImageMediaForId(100, false));
		assertNull(cache.getMediaPFDForId(100, false));
		cache.saveMedia(new Media(png("content_one"), 100, "JPEG", "t", false, true, false));
		assertSize(16, 16, cache.getImageMediaForId(100, true));
		assertSize(64, 64, cache.getImageMediaForId(100, false));
		// Preview and full of id 100 count as one content item.
		assertEquals(1, cache.getContentPageMediaCount());

		// Deleting the id removes both versions and its type.
		cache.deleteMedia(100);
		assertNull(cache.getImageMediaForId(100, true));
		assertNull(cache.getMediaURIForId(100, false));
		assertNull(cache.getMediaTypeForId(100));
		assertEquals(0, cache.getContentPageMediaCount());
	}

	@Test
	public void contentListIsNewestFirstAndOnlyContent() {
		// 20 comes twice; the repeat adds no entry, so three content items remain.
		for (int id : new int[] { 20, 40, 30, 20 })
			cache.saveMedia(new Media(ByteBuffer.wrap(new byte[] { 1 }), id, "JPEG", null, true, true, false));
		// Id 50 has its content flag false, so it is not listed and does not raise the maximum id.
		cache.saveMedia(new Media(ByteBuffer.wrap(new byte[] { 1 }), 50, "JPEG", null, true, false, false));
		assertEquals(3, cache.getContentPageMediaCount());
		// Newest first gives 40, 30, 20.
		assertEquals(40, cache.getContentPageImageId(0));
		assertEquals(20, cache.getContentPageImageId(2));
		assertEquals(20, cache.getMinAvailableId());
		assertEquals(40, cache.getMaxAvailableId());

		// Only a higher id moves the maximum: 60 raises it, 10 leaves it at 60.
		cache.attemptUpdateLastContentId(60);
		cache.attemptUpdateLastContentId(10);
		assertEquals(60, cache.getMaxAvailableId());
	}

	@Test
	public void splashAndLoadingImagesFitTheOrientation() {
		// Saved with both flags false, so it is an asset rather than content.
		cache.saveMedia(new Media(png("splash_landscape"), 5, "JPEG", null, false, false, false));
		cache.setCurrentAssetId(MediaCache.ASSET_SPLASH_LANDSCAPE, 5);
		// Only the landscape splash is set, so the portrait request returns null.
		assertNull(cache.getSplashImage(false));
		assertSize(64, 48, cache.getSplashImage(true));

		// With the same image also set as portrait and a 480x800 screen, both splash and loading
		// images scale to the screen: 800x480 landscape, 480x800 portrait.
		cache.setCurrentAssetId(MediaCache.ASSET_SPLASH_PORTRAIT, 5);
		cache.setScreenSize(480, 800);
		assertSize(800, 480, cache.getSplashImage(true));
		assertSize(480, 800, cache.getSplashImage(false));
		assertSize(800, 480, cache.getLoadingImage(true));
		assertSize(480, 800, cache.getLoadingImage(false));
	}
}
