/*
 * Defines a media cache keyed by integer ids: it serves media as descriptors, URIs or bitmaps,
 * stores and deletes items, and handles camera shots and fixed screen assets.
 */
package com.syrafen.ftm.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public interface MediaCache {
    int PICTURE = 0x1;
    int VIDEO = 0x2;
    int AUDIO = 0x3;
    /**
     * A single bit far above the type codes 1 to 3, so OR-ing it with any of them keeps both
     * values recoverable.
     */
    int PREVIEW_IMAGE = 0x10000000;
    
    /**
     * The asset codes are a separate numbering that reuses the values 1 to 3, so they must not be
     * mixed with the media type codes above.
     */
    int ASSET_HEADSHOT = 0x1;
    int ASSET_ABOUT_PORTRAIT = 0x2;
    int ASSET_ABOUT_LANDSCAPE = 0x3;
    int ASSET_SPLASH_PORTRAIT = 0x4;
    int ASSET_SPLASH_LANDSCAPE = 0x5;
    
    ParcelFileDescriptor getMediaPFDForId(int id, boolean preview);
    Uri getMediaURIForId(int id, boolean preview);
    Bitmap getImageMediaForId(int id, boolean preview);
    String getMediaTitleForId(int id);
    String getMediaTypeForId(int id);
    void saveMedia(Media media);
    Bitmap getHeadshotIcon(boolean minified);
    Bitmap getAboutPageImage(boolean isLandScape);
    Bitmap getSplashImage(boolean isLandscape);
    void setScreenSize(int width, int height);
    Bitmap getLoadingImage(boolean isLandscape);
    void deleteMedia(int mediaId);
    ByteBuffer getCameraImageBytes();
    void saveCameraShot(ByteBuffer bytes);
    void attemptUpdateLastContentId(int maxAvailableId);
    Bitmap getCameraShotImage(int w, int h);
    /**
     * Takes one of the ASSET_ codes.
     */
    int getCurrentAssetId(int assetType);
    void updateAsset(int oldId, int newId);
    
    int getContentPageImageId(int offset);
    int getContentPageMediaCount();
    
    int getMinAvailableId();
    int getMaxAvailableId();
    
}
