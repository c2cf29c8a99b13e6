package com.syrafen.ftm.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.syrafen.ftm.R;
import com.syrafen.ftm.SyrafenBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Media bytes are files in the app's cache directory, previews in media_preview and full copies in
 * media_full, each named by its id; the camera shot is the file camera_shot. What is known about
 * each id (type, title, whether it is content) and the current asset ids live in memory only, so
 * after a restart the manager fetches the media again. The content list holds the ids of saved
 * content media, newest (highest id) first.
 */
public class DefaultMediaCache implements MediaCache {
	/** This is the singleton object used for this class. */
	protected static DefaultMediaCache self = null;

	/** These map a media id to its type and its title (the message sent with it). */
	protected HashMap<Integer, String> types = new HashMap<Integer, String>();
	protected HashMap<Integer, String> titles = new HashMap<Integer, String>();

	/** This is the content list: ids of saved content media, highest first. */
	protected ArrayList<Integer> contentIds = new ArrayList<Integer>();

	/** This is the highest content id the server has listed so far. */
	protected int lastContentId = 0;

	/** These are the current asset media ids, indexed by the ASSET_ codes; 0 means none. */
	protected int[] assetIds = new int[ASSET_SPLASH_LANDSCAPE + 1];

	/** This is the screen size splash and loading images are fitted to; 0 until set. */
	protected int screenWidth = 0;
	protected int screenHeight = 0;

	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultMediaCache() {

	}

	/** This is an accessor to get the singleton reference. */
	public static DefaultMediaCache sharedInstance() {
		if(self == null) {
			self = new DefaultMediaCache();
		}

		return self;
	}

	/** This returns the file that holds one copy of a media item.
	 * @param id The media id
	 * @param preview Whether the preview copy is meant, rather than the full one
	 * @return The file, which may not exist yet */
	protected File mediaFile(int id, boolean preview) {
		File dir = new File(SyrafenBase.getAppContext().getCacheDir(), preview ? "media_preview" : "media_full");
		dir.mkdirs();
		return new File(dir, Integer.toString(id));
	}

	/** This returns the file that holds the camera shot. */
	protected File cameraFile() {
		return new File(SyrafenBase.getAppContext().getCacheDir(), "camera_shot");
	}

	@Override
	public ParcelFileDescriptor getMediaPFDForId(int id, boolean preview) {
		try {
			return ParcelFileDescriptor.open(mediaFile(id, preview), ParcelFileDescriptor.MODE_READ_ONLY);
		} catch(FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public Uri getMediaURIForId(int id, boolean preview) {
		File f = mediaFile(id, preview);
		return f.exists() ? Uri.fromFile(f) : null;
	}

	@Override
	public Bitmap getImageMediaForId(int id, boolean preview) {
		return decode(mediaFile(id, preview));
	}

	/** This reads an image file.
	 * @param f The file
	 * @return The image, or null when the file is missing or is not an image */
	protected Bitmap decode(File f) {
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	@Override
	public synchronized String getMediaTitleForId(int id) {
		return titles.get(id);
	}

	@Override
	public synchronized String getMediaTypeForId(int id) {
		return types.get(id);
	}

	/**
	 * Writes the bytes (or copies the file of a media built from a path) to the preview or full
	 * file, and notes the type and title. Content media joins the content list.
	 */
	@Override
	public void saveMedia(Media media) {
		try(FileOutputStream out = new FileOutputStream(mediaFile(media.id, media.preview))) {
			if(media.imageData != null) {
				// A duplicate leaves the caller's buffer position alone.
				out.getChannel().write(media.imageData.duplicate());
			} else {
				Files.copy(new File(media.imagePath).toPath(), out);
			}
		} catch(IOException e) {
			e.printStackTrace();
			return;
		}

		synchronized(this) {
			types.put(media.id, media.mediaType);
			titles.put(media.id, media.message);
			if(media.content && !contentIds.contains(media.id)) {
				contentIds.add(media.id);
				Collections.sort(contentIds, Collections.reverseOrder());
			}
		}
	}

	@Override
	public Bitmap getHeadshotIcon(boolean minified) {
		// The minified headshot is the preview copy.
		return getImageMediaForId(getCurrentAssetId(ASSET_HEADSHOT), minified);
	}

	@Override
	public Bitmap getAboutPageImage(boolean isLandScape) {
		return getImageMediaForId(getCurrentAssetId(isLandScape ? ASSET_ABOUT_LANDSCAPE : ASSET_ABOUT_PORTRAIT), false);
	}

	@Override
	public Bitmap getSplashImage(boolean isLandscape) {
		return fitScreen(getImageMediaForId(getCurrentAssetId(isLandscape ? ASSET_SPLASH_LANDSCAPE : ASSET_SPLASH_PORTRAIT), false), isLandscape);
	}

	@Override
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * The app ships one loading image, fitted to the screen in the given orientation.
	 */
	@Override
	public Bitmap getLoadingImage(boolean isLandscape) {
		return fitScreen(BitmapFactory.decodeResource(SyrafenBase.getAppContext().getResources(), R.drawable.loading_placeholder), isLandscape);
	}

	/** This scales an image to the screen in the given orientation: the longer screen side is the
	 * width in landscape and the height in portrait. Before setScreenSize the image is unchanged.
	 * @param image The image, or null
	 * @param isLandscape Which orientation to fit
	 * @return The fitted image, or null when image is null */
	protected Bitmap fitScreen(Bitmap image, boolean isLandscape) {
		if(image == null || screenWidth == 0) {
			return image;
		}
		int longSide = Math.max(screenWidth, screenHeight);
		int shortSide = Math.min(screenWidth, screenHeight);
		return Bitmap.createScaledBitmap(image, isLandscape ? longSide : shortSide, isLandscape ? shortSide : longSide, true);
	}

	/**
	 * Drops both copies of the item and what is known of it, including its place in the content
	 * list.
	 */
	@Override
	public synchronized void deleteMedia(int mediaId) {
		mediaFile(mediaId, true).delete();
		mediaFile(mediaId, false).delete();
		types.remove(mediaId);
		titles.remove(mediaId);
		contentIds.remove(Integer.valueOf(mediaId));
	}

	@Override
	public ByteBuffer getCameraImageBytes() {
		try {
			return ByteBuffer.wrap(Files.readAllBytes(cameraFile().toPath()));
		} catch(IOException e) {
			// No camera shot saved.
			return null;
		}
	}

	@Override
	public void saveCameraShot(ByteBuffer bytes) {
		try(FileOutputStream out = new FileOutputStream(cameraFile())) {
			out.getChannel().write(bytes.duplicate());
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raises the highest listed content id to maxAvailableId; a lower value is ignored.
	 */
	@Override
	public synchronized void attemptUpdateLastContentId(int maxAvailableId) {
		if(maxAvailableId > lastContentId) {
			lastContentId = maxAvailableId;
		}
	}

	/**
	 * The camera shot scaled to w by h, or null when none is saved.
	 */
	@Override
	public Bitmap getCameraShotImage(int w, int h) {
		Bitmap shot = decode(cameraFile());
		return shot == null ? null : Bitmap.createScaledBitmap(shot, w, h, true);
	}

	@Override
	public synchronized int getCurrentAssetId(int assetType) {
		return assetIds[assetType];
	}

	/** This sets the current media id of one asset, as the mobile assets name it.
	 * @param assetType One of the ASSET_ codes
	 * @param mediaId The asset's media id, 0 for none */
	public synchronized void setCurrentAssetId(int assetType, int mediaId) {
		assetIds[assetType] = mediaId;
	}

	/**
	 * Every asset that was oldId becomes newId.
	 */
	@Override
	public synchronized void updateAsset(int oldId, int newId) {
		for(int i = ASSET_HEADSHOT; i <= ASSET_SPLASH_LANDSCAPE; i++) {
			if(assetIds[i] == oldId) {
				assetIds[i] = newId;
			}
		}
	}

	@Override
	public synchronized int getContentPageImageId(int offset) {
		return contentIds.get(offset);
	}

	@Override
	public synchronized int getContentPageMediaCount() {
		return contentIds.size();
	}

	/**
	 * The lowest id in the content list, or 0 when it is empty.
	 */
	@Override
	public synchronized int getMinAvailableId() {
		return contentIds.isEmpty() ? 0 : contentIds.get(contentIds.size() - 1);
	}

	/**
	 * The higher of the highest listed content id and the highest id in the content list; the
	 * manager asks for the ids after it.
	 */
	@Override
	public synchronized int getMaxAvailableId() {
		return contentIds.isEmpty() ? lastContentId : Math.max(lastContentId, contentIds.get(0));
	}
}
