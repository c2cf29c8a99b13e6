/*
 * Reads the ids of five media items, a Twitter handle and a merchant address from a server
 * response, and sends no request fields of its own. extractDataFromResponse fills the fields, and
 * the getters return them. A media id stays 0 when its key is absent or not numeric, because
 * optInt falls back to 0.
 */
package com.syrafen.ftm.rest;

import com.syrafen.ftm.misc.Base64Coder;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAssetsMessage extends Message
{
	private static final String HEADSHOT_KEY = "headshot";
	private static final String ABOUT_PORTRAIT_KEY = "about_portrait";
	private static final String ABOUT_LANDSCAPE_KEY = "about_landscape";
	private static final String SPLASH_PORTRAIT_KEY = "splash_portrait";
	private static final String SPLASH_LANDSCAPE_KEY = "splash_landscape";
	private static final String TWITTER_HANDLE_KEY = "twitter_handle";
	private static final String MERCHANT_URL_KEY = "merchant_site_address";

	protected int headshotMediaId;
	protected int aboutPortraitMediaId;
	protected int aboutLandscapeMediaId;
	protected int splashPortraitMediaId;
	protected int splashLandscapeMediaId;
	protected String twitterHandle;
	protected String merchantURL;

	/**
	 * Media ids start at 0. The two strings stay null until a response has been extracted.
	 */
	public MobileAssetsMessage(String targetURL)
	{
		super(targetURL);

		headshotMediaId = 0;
		aboutPortraitMediaId = 0;
		aboutLandscapeMediaId = 0;
		splashPortraitMediaId = 0;
		splashLandscapeMediaId = 0;
	}

	public int headshotId()
	{
		return headshotMediaId;
	}

	/**
	 * The flag picks the portrait id when true and the landscape id when false.
	 */
	public int aboutMediaId(boolean portrait)
	{
		return portrait ? aboutPortraitMediaId : aboutLandscapeMediaId;
	}

	public int splashMediaId(boolean portrait)
	{
		return portrait ? splashPortraitMediaId : splashLandscapeMediaId;
	}

	public String getTwitterHandle()
	{
		return twitterHandle;
	}
	
	public String getMerchantURL()
	{
		return merchantURL;
	}

	/**
	 * Adds no fields to the request JSON, because this request needs no parameters.
	 */
	protected void encodeDataToRequest(JSONObject json)
			throws JSONException {}

	protected void extractDataFromResponse(JSONObject json)
			throws JSONException
	{
		headshotMediaId = json.optInt(HEADSHOT_KEY);
		aboutPortraitMediaId = json.optInt(ABOUT_PORTRAIT_KEY);
		aboutLandscapeMediaId = json.optInt(ABOUT_LANDSCAPE_KEY);
		splashPortraitMediaId = json.optInt(SPLASH_PORTRAIT_KEY);
		splashLandscapeMediaId = json.optInt(SPLASH_LANDSCAPE_KEY);
		// optString gives an empty string rather than null when the key is missing.
		twitterHandle = json.optString(TWITTER_HANDLE_KEY);
		// The merchant address arrives as Base64 text. The decoded buffer's backing array becomes
		// a String in the platform default charset.
		merchantURL = new String(Base64Coder.decodeLines(json.optString(MERCHANT_URL_KEY)).array());
	}

}
