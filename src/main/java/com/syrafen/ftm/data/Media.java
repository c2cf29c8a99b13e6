package com.syrafen.ftm.data;

import java.nio.ByteBuffer;

/**
 * This class represents a single media item
 */
public class Media {

	/**
	 * The id and the three flags are package-private, so classes in this package can read them
	 * directly as well as through the getters.
	 */
	int id;
	boolean content;
	boolean privateOnly;
	boolean preview;
	/**
	 * Exactly one of imageData or imagePath is set, depending on which constructor ran; the other
	 * stays null.
	 */
	protected ByteBuffer imageData;
	protected String imagePath;
	protected String mediaType;
	protected String message;

	/**
	 * Create a new Media object with the given path
	 * 
	 * @param path The cache-directory path to the file this content object represents
	 * @param mediaId The id of this media object with respect to the associated content/message
	 * @param mediaType The media type of this media object (image, video, audio)
	 * @param message The message of this media object
	 * @param preview Whether or not this media object is a previewing that respective data type
	 * @param isContent Whether or not this data object associated with content or not
	 * @param isPrivate Whether or not this data object is private or public
	 */
	public Media(String path, int mediaId, String mediaType, String message, boolean preview, boolean isContent, boolean isPrivate) {
		// This form leaves imageData null, so getMediaBytes returns null for media built from a
		// path.
		imagePath = path;
		id = mediaId;
		content = isContent;
		privateOnly = isPrivate;

		this.mediaType = mediaType;
		this.message = message;
		this.preview = preview;
	}

	/**
	 * Instead of creating a path pointing to this media object, create one using the given byte buffer and respective fields
	 * 
	 * @param bytes The bytes of this media to be stored for caching
	 * @param mediaId The id of this media with respect to the associated content/message
	 * @param mediaType The media type of the given media (image, audio, video)
	 * @param message The message of this media object
	 * @param preview Whether or not this media object is a previewing that respective data type
	 * @param isContent Whether or not this data object associated with content or not
	 * @param isPrivate Whether or not this data object is private or public
	 */
	public Media(ByteBuffer bytes, int mediaId, String mediaType, String message, boolean preview, boolean isContent, boolean isPrivate) {
		// The buffer is stored by reference, not copied. Its contents and position stay shared
		// with the caller.
		imageData = bytes;
		id = mediaId;
		content = isContent;
		privateOnly = isPrivate;

		this.mediaType = mediaType;
		this.message = message;
		this.preview = preview;
	}

	/**
	 * Returns the inner respective {@link ByteBuffer} for a media object if it exists in a non-buffered, accessible form
	 * 
	 * @return The inner {@link ByteBuffer} for this media object used if it exists
	 */
	public ByteBuffer getMediaBytes() {
		// Null when this object was built from a path.
		return imageData;
	}

	/**
	 * Returns the media type of this media object
	 * 
	 * @return The string representation of this media object's type
	 */
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * Returns the media id wrt the associated message/content
	 * 
	 * @return The media id wrt the associated message/content
	 */
	public int getMediaId() {
		return id;
	}

	/**
	 * Returns the string message for this media object if it had one
	 * 
	 * @return The string message for this media object if it had one
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Returns whether or not this media object is associated with content
	 * 
	 * @return Whether or not this media object is associated with content
	 */
	public boolean isContent() {
		return content;
	}

	/**
	 * Returns whether or not this media object is private or public
	 * 
	 * @return Whether or not this media object is private or public
	 */
	public boolean isPrivate() {
		return privateOnly;
	}

	/**
	 * Returns whether or not this media object is a quick preview of any type
	 * 
	 * @return Whether or not this media object is a quick preview of any type
	 */
	public boolean isPreview() {
		return preview;
	}

}
