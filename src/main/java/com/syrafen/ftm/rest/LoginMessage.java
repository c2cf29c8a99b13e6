/*
 * Sends a user name and password and reads back a session key and three permission flags. The
 * getters for the key and flags are meaningful only after messageDidCompleteOk; until then the key
 * is null and the flags are false.
 */
package com.syrafen.ftm.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMessage extends Message
{
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String SESSION_KEY = "session_key";
	private static final String CAN_SEE_MEDIA_KEY = "can_see_media";
	private static final String CAN_POST_PUBLIC_KEY = "can_post_public_messages";
	private static final String CAN_SEE_PRIVATE_KEY = "can_see_private_messages";

	protected String userName;
	protected String password;
	protected String sessionKey;
	protected boolean canSeeMedia;
	protected boolean canPostPublicMessages;
	protected boolean canSeePrivateMessages;

	public LoginMessage(String targetURL, String userName, String password)
	{
		super(targetURL);
		this.userName = userName;
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getSessionKey()
	{
		return sessionKey;
	}

	public boolean canSeeMedia()
	{
		return canSeeMedia;
	}

	public boolean canPostPublicMessages()
	{
		return canPostPublicMessages;
	}

	public boolean canSeePrivateMessages()
	{
		return canSeePrivateMessages;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(USERNAME_KEY, userName);
		// The credentials go in the request body, next to the session key that serializeRequest
		// adds.
		json.put(PASSWORD_KEY, password);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// "session_key" is required: if it is missing, the login ends in messageFailed. Each flag
		// counts as false when the server leaves it out.
		sessionKey = json.getString(SESSION_KEY);
		canSeeMedia = json.optBoolean(CAN_SEE_MEDIA_KEY);
		canPostPublicMessages = json.optBoolean(CAN_POST_PUBLIC_KEY);
		canSeePrivateMessages = json.optBoolean(CAN_SEE_PRIVATE_KEY);
	}
}
