package com.syrafen.ftm.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.syrafen.ftm.misc.IntervalWorker;
import com.syrafen.ftm.misc.IntervalWorkerTask;
import com.syrafen.ftm.rest.Completion;
import com.syrafen.ftm.rest.MobileAssetsMessage;
import com.syrafen.ftm.rest.ServerManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Between beginUpdates and endUpdates an IntervalWorker asks the server for the content ids after
 * the highest one listed so far and for the mobile assets; forceFetchFromServer does the same at
 * once for the whole content list. Media the cache lacks is fetched (previews for content and the
 * headshot icon, full copies for assets) and saved in DefaultMediaCache. Listeners are called on
 * the ServerManager's worker thread: mediaContentListChanged when the content list gains or loses
 * ids, headshotChanged and aboutPageChanged when those images change. postMedia goes through
 * DefaultMediaStream.postMedia, which takes the media type.
 */
public class DefaultMediaManager implements MediaManager, IntervalWorkerTask {
	/** This is the singleton object used for this class. */
	protected static DefaultMediaManager self = null;

	/** This is the interval worker that asynchronously updates the data in
	 * response to timed sequences. */
	protected IntervalWorker worker;

	/** This is the time between updates, in milliseconds. */
	protected long interval = 60000L;

	/** This is the image just taken, kept for the next post. */
	protected ByteBuffer transientImageBytes;

	/** This is the screen size sent with preview requests; 0 until setScreenSize. */
	protected int screenWidth = 0;
	protected int screenHeight = 0;

	/** This array contains the list of all listeners obtaining notification
	 * mechanisms from this publisher. Notifications run on another thread than
	 * the one adding listeners, so the list is copied on write. */
	protected CopyOnWriteArrayList<MediaManagerListener> listeners =
			new CopyOnWriteArrayList<MediaManagerListener>();

	/** This takes each content list answer: removed or changed ids leave the
	 * cache, and listed ids whose preview is missing are fetched. A full page
	 * asks at once for the next one. */
	protected StreamReply listReply = new StreamReply() {
		@Override
		public void mediaIdListReceived(ArrayList<Integer> theIds, ArrayList<Integer> updatedIds) {
			DefaultMediaCache cache = DefaultMediaCache.sharedInstance();
			int count = cache.getContentPageMediaCount();
			for(int id : updatedIds) {
				cache.deleteMedia(id);
			}
			if(count != cache.getContentPageMediaCount()) {
				notifyContentListChanged();
			}

			for(int id : theIds) {
				if(lacks(id, true)) {
					fetchMedia(id, true, null);
				}
			}

			if(!theIds.isEmpty()) {
				int last = Collections.max(theIds);
				cache.attemptUpdateLastContentId(last);
				if(theIds.size() == DefaultMediaStream.LIST_PAGE_SIZE) {
					DefaultMediaStream.getSharedInstance().asyncGetMediaList(last, true, this);
				}
			}
		}
	};

	/** This is the completion handler for the mobile assets. Failures leave the
	 * current assets in place. */
	protected Completion assetsCompletion = new Completion() {
		@Override
		public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
			// The cast holds because this completion is only passed to getMobileAssets.
			assetsReceived((MobileAssetsMessage) m);
		}

		@Override
		public void messageDidCompleteWithErrors(com.syrafen.ftm.rest.Message m) {
			/* No-op */
		}

		@Override
		public void messageFailed(com.syrafen.ftm.rest.Message m) {
			/* No-op */
		}

		@Override
		public void messageAborted(com.syrafen.ftm.rest.Message m) {
			/* No-op */
		}
	};

	/** This is the designated initializer, which is only visible within proper
	 * scope. It touches no other manager. */
	protected DefaultMediaManager() {

	}

	/** This is an accessor to get the singleton reference. */
	public static DefaultMediaManager sharedInstance() {
		if(self == null) {
			self = new DefaultMediaManager();
		}

		return self;
	}

	/** This asks for the content ids after fromId and for the mobile assets.
	 * @param fromId The content id the list starts after */
	protected void fetchFromServer(int fromId) {
		DefaultMediaStream.getSharedInstance().asyncGetMediaList(fromId, true, listReply);
		ServerManager.sharedInstance().getMobileAssets(assetsCompletion);
	}

	/** This tells whether the cache lacks a copy of an item, or knows nothing of it.
	 * @param id The media id
	 * @param preview Whether the preview copy is meant, rather than the full one
	 * @return Whether the copy should be fetched */
	protected boolean lacks(int id, boolean preview) {
		DefaultMediaCache cache = DefaultMediaCache.sharedInstance();
		return cache.getMediaTypeForId(id) == null || cache.getMediaURIForId(id, preview) == null;
	}

	/** This fetches one item into the cache, then hands the answer to next.
	 * @param id The media id
	 * @param preview Whether to fetch the preview rather than the full copy
	 * @param next Told of the answer after the cache, or null */
	protected void fetchMedia(int id, boolean preview, final AsyncMediaStreamCompletion next) {
		DefaultMediaStream.getSharedInstance().asyncGetMediaById(id, preview, screenWidth, screenHeight, new StreamReply() {
			@Override
			public void mediaReceived(Media[] theMedia) {
				for(Media m : theMedia) {
					mediaArrived(m);
				}
				if(next != null) {
					next.mediaReceived(theMedia);
				}
			}

			@Override
			public void asyncRequestFailed(int code, String text) {
				if(next != null) {
					next.asyncRequestFailed(code, text);
				}
			}
		});
	}

	/** This saves one fetched item and tells listeners what it changed.
	 * @param m The item the server sent */
	protected void mediaArrived(Media m) {
		DefaultMediaCache cache = DefaultMediaCache.sharedInstance();
		int count = cache.getContentPageMediaCount();
		cache.saveMedia(m);
		if(count != cache.getContentPageMediaCount()) {
			notifyContentListChanged();
		}

		// Only the full copies are shown as assets.
		if(!m.isPreview()) {
			for(int type = MediaCache.ASSET_HEADSHOT; type <= MediaCache.ASSET_SPLASH_LANDSCAPE; type++) {
				if(cache.getCurrentAssetId(type) == m.getMediaId()) {
					notifyAssetChanged(type);
				}
			}
		}
	}

	/** This takes the asset ids from the server. A missing full copy is fetched
	 * and listeners hear of it when it arrives; a changed id whose copy is
	 * already here, or an asset gone to 0, is told at once. A missing preview
	 * of the headshot is fetched too, as it is the minified headshot icon.
	 * @param m The mobile assets answer */
	protected void assetsReceived(MobileAssetsMessage m) {
		DefaultMediaCache cache = DefaultMediaCache.sharedInstance();
		int[] ids = { 0, m.headshotId(), m.aboutMediaId(true), m.aboutMediaId(false),
				m.splashMediaId(true), m.splashMediaId(false) };

		for(int type = MediaCache.ASSET_HEADSHOT; type <= MediaCache.ASSET_SPLASH_LANDSCAPE; type++) {
			boolean changed = cache.getCurrentAssetId(type) != ids[type];
			cache.setCurrentAssetId(type, ids[type]);
			if(ids[type] != 0 && lacks(ids[type], false)) {
				fetchMedia(ids[type], false, null);
			} else if(changed) {
				notifyAssetChanged(type);
			}
		}
		if(ids[MediaCache.ASSET_HEADSHOT] != 0 && lacks(ids[MediaCache.ASSET_HEADSHOT], true)) {
			fetchMedia(ids[MediaCache.ASSET_HEADSHOT], true, null);
		}
	}

	/** This notifies all listeners that the content list changed. */
	protected void notifyContentListChanged() {
		for(MediaManagerListener listener : listeners) {
			listener.mediaContentListChanged();
		}
	}

	/** This notifies listeners of a changed headshot or about page; splash
	 * screens have no notice.
	 * @param assetType One of the MediaCache.ASSET_ codes */
	protected void notifyAssetChanged(int assetType) {
		for(MediaManagerListener listener : listeners) {
			if(assetType == MediaCache.ASSET_HEADSHOT) {
				listener.headshotChanged();
			} else if(assetType == MediaCache.ASSET_ABOUT_PORTRAIT || assetType == MediaCache.ASSET_ABOUT_LANDSCAPE) {
				listener.aboutPageChanged();
			}
		}
	}

	@Override
	public void performTask() {
		fetchFromServer(DefaultMediaCache.sharedInstance().getMaxAvailableId());
	}

	@Override
	public void forceFetchFromServer() {
		fetchFromServer(0);
	}

	@Override
	public void requestMediaURL(int id, final URLRequestCallback c) {
		DefaultMediaStream.getSharedInstance().asyncGetMediaURLById(id, new StreamReply() {
			@Override
			public void contentURLReceived(String theContentURL) {
				c.requestCompleted(theContentURL);
			}

			@Override
			public void asyncRequestFailed(int code, String text) {
				c.requestFailed(code, text);
			}
		});
	}

	@Override
	public ByteBuffer getTransientImageBytes() {
		return transientImageBytes;
	}

	@Override
	public void setTransientImageBytes(ByteBuffer bytes) {
		transientImageBytes = bytes;
	}

	/**
	 * Listeners hear mediaPosted with the new id, or mediaPostFailure with the server's code and
	 * text (ERR_POST_MEDIA_TYPE_UNKNOWN for a type the server does not know).
	 */
	@Override
	public void postMedia(String message, String mediaType, ByteBuffer bytes) {
		DefaultMediaStream.getSharedInstance().postMedia(message, mediaType, bytes, new StreamReply() {
			@Override
			public void mediaSent(int theMediaId) {
				for(MediaManagerListener listener : listeners) {
					listener.mediaPosted(theMediaId);
				}
			}

			@Override
			public void asyncRequestFailed(int code, String text) {
				for(MediaManagerListener listener : listeners) {
					listener.mediaPostFailure(code, text);
				}
			}
		});
	}

	@Override
	public String getMediaTitleById(int mediaId) {
		return DefaultMediaCache.sharedInstance().getMediaTitleForId(mediaId);
	}

	@Override
	public String getMediaTypeForId(int mediaId) {
		return DefaultMediaCache.sharedInstance().getMediaTypeForId(mediaId);
	}

	@Override
	public Uri getMediaURIForId(int mediaId) {
		return DefaultMediaCache.sharedInstance().getMediaURIForId(mediaId, false);
	}

	@Override
	public ParcelFileDescriptor getMediaPFDForId(int mediaId, boolean preview) {
		return DefaultMediaCache.sharedInstance().getMediaPFDForId(mediaId, preview);
	}

	@Override
	public void saveMedia(Media newMedia) {
		DefaultMediaCache.sharedInstance().saveMedia(newMedia);
	}

	@Override
	public Bitmap getMediaImageById(int mediaId, boolean mediaPreview) {
		return DefaultMediaCache.sharedInstance().getImageMediaForId(mediaId, mediaPreview);
	}

	/**
	 * The item is saved in the cache (and listeners told as for fetched media) before c hears of
	 * it.
	 */
	@Override
	public void requestMediaById(int id, boolean mediaPreview, AsyncMediaStreamCompletion c) {
		fetchMedia(id, mediaPreview, c);
	}

	/**
	 * A running worker is restarted, so the new interval holds from now on.
	 */
	@Override
	public void setUpdateInterval(long msec) {
		interval = msec;
		if(worker != null) {
			endUpdates();
			beginUpdates();
		}
	}

	/**
	 * Does nothing while updates already run.
	 */
	@Override
	public void beginUpdates() {
		if(worker == null) {
			worker = new IntervalWorker(this, interval);
			worker.setName("Media Manager Update Thread");
			worker.start();
		}
	}

	@Override
	public void endUpdates() {
		if(worker != null) {
			worker.stopRepeating();
			worker = null;
		}
	}

	@Override
	public void addListener(MediaManagerListener listener) {
		// Duplicate registrations are ignored, so each listener is notified once per change.
		listeners.addIfAbsent(listener);
	}

	@Override
	public void removeListener(MediaManagerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Bitmap getHeadshot() {
		return DefaultMediaCache.sharedInstance().getHeadshotIcon(false);
	}

	@Override
	public Bitmap getLandscapeAboutPage() {
		return DefaultMediaCache.sharedInstance().getAboutPageImage(true);
	}

	@Override
	public Bitmap getPortraitAboutPage() {
		return DefaultMediaCache.sharedInstance().getAboutPageImage(false);
	}

	@Override
	public Bitmap getLandscapeSpalshScreen() {
		return DefaultMediaCache.sharedInstance().getSplashImage(true);
	}

	@Override
	public Bitmap getPortraitSpalshScreen() {
		return DefaultMediaCache.sharedInstance().getSplashImage(false);
	}

	/**
	 * The size goes to the cache for the splash and loading images, and with later preview
	 * requests.
	 */
	@Override
	public void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		DefaultMediaCache.sharedInstance().setScreenSize(w, h);
	}

	@Override
	public Bitmap getLoadingImage(boolean isLS) {
		return DefaultMediaCache.sharedInstance().getLoadingImage(isLS);
	}

	@Override
	public ByteBuffer getCameraImageBytes() {
		return DefaultMediaCache.sharedInstance().getCameraImageBytes();
	}

	@Override
	public void saveCameraShot(ByteBuffer bytes) {
		DefaultMediaCache.sharedInstance().saveCameraShot(bytes);
	}

	@Override
	public Bitmap getCameraShotImage(int w, int h) {
		return DefaultMediaCache.sharedInstance().getCameraShotImage(w, h);
	}

	@Override
	public int getMediaContentItemCount() {
		return DefaultMediaCache.sharedInstance().getContentPageMediaCount();
	}

	@Override
	public int getMediaContentIdAtIndex(int index) {
		return DefaultMediaCache.sharedInstance().getContentPageImageId(index);
	}

	/** This is a completion that ignores every answer; each use overrides the
	 * ones it needs. */
	protected static class StreamReply implements AsyncMediaStreamCompletion {
		@Override
		public void mediaReceived(Media[] theMedia) {
		}

		@Override
		public void mediaIdListReceived(ArrayList<Integer> theIds, ArrayList<Integer> updatedIds) {
		}

		@Override
		public void asyncRequestFailed(int code, String text) {
		}

		@Override
		public void contentURLReceived(String theContentURL) {
		}

		@Override
		public void mediaSent(int theMediaId) {
		}
	}
}
