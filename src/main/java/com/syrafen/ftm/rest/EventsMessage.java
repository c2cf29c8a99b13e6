/*
 * Reads a list of events from the server into Event objects, kept in reply order and read through
 * getEventList after completion. The request body holds only the session key that Message adds.
 */
package com.syrafen.ftm.rest;

import com.syrafen.ftm.data.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response-only message: the reply's "events" array becomes the event list.
 */
public class EventsMessage extends Message
{
	private static final String EVENTS_KEY = "events";

	protected ArrayList<Event> eventList = new ArrayList<Event>();

	public EventsMessage(String targetURL)
	{
		super(targetURL);
	}

	public ArrayList<Event> getEventList()
	{
		return eventList;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException {}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// A reply without "events" throws here, which makes the message fail as a whole.
		JSONArray events = json.getJSONArray(EVENTS_KEY);
		for (int i = 0; i < events.length(); i++)
		{
			JSONObject e = events.getJSONObject(i);
			// Each entry must be a JSON object, but all seven fields are optional and a missing
			// one becomes an empty string.
			eventList.add(new Event(e.optString("name"), e.optString("location"), e.optString("date_time"),
					e.optString("ticket_price"), e.optString("age_message"), e.optString("venue_link"),
					e.optString("ticket_link")));
		}
	}
}
