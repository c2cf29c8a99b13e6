/*
 * Drives the app's activities and its background service under Robolectric against the stub
 * server, checking what the screens, dialogs, toasts and notifications show. Each test begins with
 * TestSupport.setUp, which reopens the shared Datastore and music manager, and waits for
 * asynchronous fetches with TestSupport.await, which fails after ten seconds. The managers come
 * from the shared Coordinator, so tearDown stops the message and media updates before the next
 * test runs.
 */
package com.syrafen.ftm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.VideoView;

import com.syrafen.ftm.activity.AboutActivity;
import com.syrafen.ftm.activity.AudioPlaybackActivity;
import com.syrafen.ftm.activity.MainScreen;
import com.syrafen.ftm.data.Coordinator;
import com.syrafen.ftm.data.MediaManager;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The app's starts and screens as the program joins them, against the stub server. Run alone, this
 * class is the README's run: it prints what the screens and the service show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Before
	public void setUp() throws Exception
	{
		TestSupport.setUp();
	}

	@After
	public void tearDown()
	{
		// Ending both managers' updates here keeps periodic fetches a test started from running on
		// into the next test.
		Coordinator.getMessageManager().endUpdates();
		Coordinator.getMediaManager().endUpdates();
	}

	/**
	 * The casts assume the About image view holds a BitmapDrawable and throw ClassCastException
	 * otherwise.
	 */
	private static Bitmap shown(AboutActivity about)
	{
		return ((BitmapDrawable) ((ImageView) about.findViewById(R.id.about_image)).getDrawable()).getBitmap();
	}

	@Test
	public void start() throws Exception
	{
		// setup() takes the activity through create, start and resume; the service it starts is
		// only recorded by the application shadow, which getNextStartedService then returns.
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyrafenService.class.getName(), service.getComponent().getClassName());
		System.out.println("MainScreen started " + service.getComponent().getShortClassName());

		// The wait ends only once events, songs, public messages and the portrait About page have
		// all arrived.
		TestSupport.await(() -> Coordinator.getEventManager().getEventList().size() > 0
				&& Coordinator.getAmazonMusicManager().getMP3Count() > 0
				&& Coordinator.getMessageManager().getCachedMessageCount() > 0
				&& Coordinator.getMediaManager().getPortraitAboutPage() != null);
		// Stopped here by hand because tearDown ends only the message and media updates.
		Coordinator.getEventManager().endUpdates();
		System.out.println("Events: " + Coordinator.getEventManager().getEventList().size()
				+ ", songs: " + Coordinator.getAmazonMusicManager().getMP3Count()
				+ ", public messages: " + Coordinator.getMessageManager().getCachedMessageCount()
				+ ", content items: " + Coordinator.getMediaManager().getMediaContentItemCount());

		// Robolectric's TabHost starts no tab content: the About tab's intent is built here.
		Intent aboutTab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("about")).getContentAsIntent();
		// Starting the activity with the tab's own intent makes it open as the tab would open it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutTab).setup().get();
		Bitmap image = shown(about);
		// 48 is the width of the portrait About page, which MediaTest finds to be 48x64.
		assertEquals(48, image.getWidth());
		System.out.println("About tab shows a " + image.getWidth() + "x" + image.getHeight()
				+ " image; toast: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutScreenFollowsRotationAndToastsOnce() throws Exception
	{
		// Fetches the assets first so the landscape page is already cached when the screen
		// rotates.
		Coordinator.getMediaManager().forceFetchFromServer();
		TestSupport.await(() -> Coordinator.getMediaManager().getLandscapeAboutPage() != null);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added; the rotation step
		// asks it for the default accelerometer, and the last check looks for the activity among
		// its listeners.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		// The display starts in portrait, so the taller image shows first, and a first visit shows
		// the toast.
		assertTrue(shown(about).getHeight() > shown(about).getWidth());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Since this is the first time"));

		// Only the display's rotation changes; the event, delivered by calling onSensorChanged
		// directly, carries three zero values.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		about.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[3]).build());
		assertTrue(shown(about).getWidth() > shown(about).getHeight());

		// A second About screen must not toast again, so the count stays at the one toast from the
		// first visit.
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals(1, ShadowToast.shownToastCount());

		// Tearing the first screen down must unregister it from the sensor manager.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sm).hasListener(about));
	}

	@Test
	public void audioPlaybackBuffersUntilPreparedAndPausesWithTheActivity()
	{
		// Robolectric's VideoView plays nothing, so preparation and errors below are triggered
		// through the shadow's listeners.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlaybackActivity.class)
				.putExtra(AudioPlaybackActivity.EXTRAS_AUDIO_URL_KEY, System.getProperty("ftm.server") + "/files/song_one_preview.wav");
		ActivityController<AudioPlaybackActivity> controller = Robolectric.buildActivity(AudioPlaybackActivity.class, intent).setup();
		VideoView vv = (VideoView) controller.get().findViewById(R.id.audio_surface);
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("song_one_preview.wav"));
		// A buffering dialog shows until the stream is prepared.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Calls the prepared listener as the player would, passing null for the MediaPlayer
		// argument.
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Pausing the activity must pause the view.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(vv).getCurrentVideoState());

		// A stream that fails to prepare, or a user who leaves before it is buffered, ends the dialog.
		vv = (VideoView) Robolectric.buildActivity(AudioPlaybackActivity.class, intent).setup().get().findViewById(R.id.audio_surface);
		// A second screen gets an error before it is prepared; its dialog must close.
		shadowOf(vv).getOnErrorListener().onError(null, 1, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A third screen is torn down without ever being prepared, and its dialog must still be
		// dismissed.
		Robolectric.buildActivity(AudioPlaybackActivity.class, intent).setup().pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serviceNoticesNewMediaAndMessagesAndClearsThem() throws Exception
	{
		// startCommand passes flags 0 and start id 1 to the service.
		ServiceController<SyrafenService> service = Robolectric.buildService(SyrafenService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting needs a logged-in user, so the wait makes sure the session exists before either
		// post.
		Coordinator.getUserManager().login("insider", "insiderpass");
		TestSupport.await(() -> Coordinator.getUserManager().isLoggedIn());

		Coordinator.getMessageManager().postMessage("Tonight at eight", false);
		Coordinator.getMediaManager().postMedia("Poster", MediaManager.MEDIA_TYPE_IMAGE, ByteBuffer.wrap(new byte[] {1, 2, 3}));
		// ServerManager sends in order: the fetches see both posts.
		Coordinator.getMessageManager().forceFetchFromServer();
		Coordinator.getMediaManager().forceFetchFromServer();
		// Two notices are expected, one for the new message and one for the new media.
		TestSupport.await(() -> shadowOf(nm).size() == 2);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("Notice: " + n.extras.getString("android.title") + ": " + n.extras.getCharSequence("android.text"));
		// The service posts the message notice under id 2 and the media notice under id 1.
		assertEquals("New Message", shadowOf(nm).getNotification(2).extras.getString("android.title"));
		assertEquals("New Media", shadowOf(nm).getNotification(1).extras.getString("android.title"));

		// Destroying the service must cancel both notices.
		service.destroy();
		assertEquals(0, shadowOf(nm).size());
	}
}
