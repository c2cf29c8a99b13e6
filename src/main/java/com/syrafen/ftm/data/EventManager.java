/*
 * Provides an event list, update start and stop calls, and listeners told of changes through
 * eventsUpdated.
 */
package com.syrafen.ftm.data;

import java.util.ArrayList;

public interface EventManager {
	ArrayList<Event> getEventList();

	void beginUpdates();

	void endUpdates();

	void addListener(EventManagerListener listener);

	void removeListener(EventManagerListener listener);

	public interface EventManagerListener {
		void eventsUpdated();
	}
}
