package com.syrafen.ftm.data;

/**@class Message 
 * @description This class represents a single incoming or outgoing message
 */
public class Message {
	protected boolean isPrivateMessage;
	/**
	 * 0 means no attached media, matching MessageManager.NO_ASSOCIATED_MEDIA.
	 */
	protected int mediaId;
	protected int messageId;
	protected String message;
	/**
	 * A preformatted string, so comparing timestamps is textual. Within one branch and group,
	 * order by messageId instead.
	 */
	protected String timestamp;
	
	/**Creates a new message with an optional associated media id
	 * @param isPrivate Determines whether the given message is public or private (false = public)
	 * @param id The server-indexed id of the given message (for re-requesting dialogs)
	 * @param media The id of any associated media with this particular message
	 * @param msgText The text of this message
	 * @param time The timestamp of this message
	 */
	public Message(boolean isPrivate, int id, int media, String msgText, String time){
		// The constructor takes the message id before the media id. Both are int, so swapping them
		// still compiles and stores the wrong values.
		isPrivateMessage = isPrivate;
		mediaId = media;
		messageId = id;
		message = msgText;
		timestamp = time;
	}
	
	/**
	 * Returns the text only of this particular message
	 * @return the text of this message
	 */
	public String getMessageText(){
		return message;
	}
	
	/**
	 * Returns the formatted timestamp of this message
	 * @return The formatted timestamp of this message
	 */
	public String getTimeStamp(){
		return timestamp;
	}
	
	/**
	 * Returns the internally indexed id of the associated message. NOTE: This
	 * is only comparable in the context of other messages if and only if they
	 * are from the same branch and access-group (private vs public)
	 * @return the internally indexed id of the associated message
	 */
	public int getId(){
		return messageId;
	}
	
	/**
	 * Returns the internally known media id associated with this message. Returns 0 if no connection exists
	 * @return the internally known associated media id
	 */
	public int getMediaId(){
		return mediaId;
	}
	
	/**
	 * Returns whether or not the given Message object is a private message
	 * @return whether or not the given Message object is a private message
	 */
	public boolean isPrivate(){
		return isPrivateMessage;
	}
}
