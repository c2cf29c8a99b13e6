/*
 * Lists content ids through the server and keeps the delete token it hands back. Sending that
 * token with the next request lets the server report only the ids changed or removed since this
 * one. Callers read the getters after the message completes successfully.
 */
package com.syrafen.ftm.rest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for up to maxReturnCount content ids from fromId on (ascending), or below it. The reply also
 * names the ids changed or removed since deleteToken, and the token to send next time.
 */
public class ContentListMessage extends Message
{
	private static final String FROM_ID_KEY = "from_id";
	private static final String ASCENDING_KEY = "ascending";
	private static final String DELETE_TOKEN_KEY = "delete_token";
	private static final String MAX_COUNT_KEY = "max_count";
	private static final String IDS_KEY = "ids";
	private static final String UPDATED_IDS_KEY = "updated_ids";

	protected int fromId;
	protected boolean ascending;
	protected String deleteToken;
	protected int maxReturnCount;

	protected ArrayList<Integer> ids = new ArrayList<Integer>();
	protected ArrayList<Integer> updatedIds = new ArrayList<Integer>();

	public ContentListMessage(String targetURL, int fromId, boolean ascending, String deleteToken, int maxReturnCount)
	{
		super(targetURL);
		this.fromId = fromId;
		this.ascending = ascending;
		this.deleteToken = deleteToken;
		this.maxReturnCount = maxReturnCount;
	}

	public ArrayList<Integer> getIds()
	{
		return ids;
	}

	public ArrayList<Integer> getUpdatedIds()
	{
		return updatedIds;
	}

	public String getDeleteToken()
	{
		return deleteToken;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(FROM_ID_KEY, fromId);
		json.put(ASCENDING_KEY, ascending);
		// org.json drops a key whose value is null, so a first request made without a token sends
		// no "delete_token" at all.
		json.put(DELETE_TOKEN_KEY, deleteToken);
		json.put(MAX_COUNT_KEY, maxReturnCount);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// "ids" is required: if it is missing, a JSONException is thrown and Message.complete
		// reports messageFailed.
		JSONArray list = json.getJSONArray(IDS_KEY);
		for (int i = 0; i < list.length(); i++)
			ids.add(list.getInt(i));
		JSONArray updated = json.optJSONArray(UPDATED_IDS_KEY);
		// "updated_ids" may be absent; the null check in the loop condition then leaves updatedIds
		// empty.
		for (int i = 0; updated != null && i < updated.length(); i++)
			updatedIds.add(updated.getInt(i));
		// When the reply carries no token, the one that was sent is kept, so getDeleteToken still
		// returns a value the next request can reuse.
		deleteToken = json.optString(DELETE_TOKEN_KEY, deleteToken);
	}
}
