/*
 * Reads a list of songs from the server into MP3Info objects, kept in reply order and read through
 * getSongs once the message completes. The request body holds only the session key that Message
 * adds.
 */
package com.syrafen.ftm.rest;

import com.syrafen.ftm.data.MP3Info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response-only message: the reply's "songs" array becomes the song list.
 */
public class AmazonMusicMessage extends Message
{
	private static final String SONGS_KEY = "songs";

	protected ArrayList<MP3Info> songs = new ArrayList<MP3Info>();

	public AmazonMusicMessage(String targetURL)
	{
		super(targetURL);
	}

	public ArrayList<MP3Info> getSongs()
	{
		return songs;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException {}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// A reply without "songs" throws here, so Message.complete ends in messageFailed.
		JSONArray list = json.getJSONArray(SONGS_KEY);
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject s = list.getJSONObject(i);
			// Only "id" is required; a missing price becomes NaN and missing texts become empty
			// strings.
			songs.add(new MP3Info(s.getInt("id"), (float) s.optDouble("price"), s.optString("name"),
					s.optString("amazon_id"), s.optString("purchase_url"), s.optString("preview_url"),
					s.optString("album_art_url")));
		}
	}
}
