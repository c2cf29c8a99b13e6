package com.syrafen.ftm.data;

import com.syrafen.ftm.misc.IntervalWorker;
import com.syrafen.ftm.misc.IntervalWorkerTask;
import com.syrafen.ftm.rest.Completion;
import com.syrafen.ftm.rest.EventsMessage;
import com.syrafen.ftm.rest.ServerManager;

import java.util.ArrayList;

/**
 * Between beginUpdates and endUpdates an IntervalWorker asks the server for events. Each
 * successful result replaces the cached list and notifies the listeners.
 */
public class DefaultEventManager implements EventManager, IntervalWorkerTask {
	/** This is the singleton object used for this class. */
	protected static DefaultEventManager self = null;
	
	/** This is the interval worker that asynchronously updates the data in
	 * response to timed sequences. */
	protected IntervalWorker worker;

	/** This is the completion handler triggered when asynchronously fetching
	 * a list of events. */
	private Completion completion = new Completion() {
		// Failure, error and abort all leave the previous list in place and notify no one.
		@Override
		public void messageFailed(com.syrafen.ftm.rest.Message m) {
			// NO-OP
		}
		
		@Override
		public void messageDidCompleteWithErrors(com.syrafen.ftm.rest.Message m) {
			// NO-OP
		}
		
		@Override
		public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
			// The cast holds because this completion is only passed to getEvents.
			EventsMessage eventMsg = (EventsMessage) m;
			
			/* Update our local list of events with this data. */
			updateEventList(eventMsg.getEventList());
		}
		
		@Override
		public void messageAborted(com.syrafen.ftm.rest.Message m) {
			/* No-op */
		}
	};
	
	/** This is the list of managed events obtained from the system. */
	protected ArrayList<Event> events = new ArrayList<Event>();
	
	/** This array contains the list of all listeners obtaining notification
	 * mechanisms from this publisher. */
	protected ArrayList<EventManagerListener> listeners =
			new ArrayList<EventManagerListener>();
	
	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultEventManager() {
		
	}
	
	/** This is an accessor to get the singleton reference. */
	public static DefaultEventManager sharedInstance() {
		if(self == null) {
			self = new DefaultEventManager();
		}
		
		return self;
	}
	
	@Override
	public void addListener(EventManagerListener listener) {
		/* check to see if this listener has already been filed away. If
		 * not, add it to the listeners. */
		if(!listeners.contains(listener)) {
			// Duplicate registrations are ignored, so each listener is notified once per update.
			listeners.add(listener);
		}
	}

	/**
	 * Each call builds a new worker with an interval of 86400L and replaces the worker field.
	 */
	@Override
	public void beginUpdates() {
		/* Create and start the worker polling for updates. */
		this.worker = new IntervalWorker(this, 86400L);
		this.worker.setName("Event Manager Update Thread");
		this.worker.start();
	}

	@Override
	public void endUpdates() {
		/* Reap updates. */
		this.worker.stopRepeating();
		// Requires a preceding beginUpdates, since worker is null otherwise.
		this.worker = null;
	}

	/**
	 * This returns the live list, not a copy. Updates replace the reference rather than modifying
	 * it, so fetch the list again after eventsUpdated.
	 */
	@Override
	public ArrayList<Event> getEventList() {
		/* Return a reference to the local events list. */
		return this.events;
	}

	@Override
	public void removeListener(EventManagerListener listener) {
		/* Remove the given listener. */
		listeners.remove(listener);
	}

	@Override
	public void performTask() {
		/* Fire this work item off to our server. */
		ServerManager.sharedInstance().getEvents(this.completion);
	}
	
	/** This is a wrapper that will sync the newly passed list of events with
	 * our internally managed copy of events.
	 * @param newEvents The new list of events to use as our datasource. */
	protected void updateEventList(ArrayList<Event> newEvents) {
		/* Update the events reference. */
		this.events = newEvents;
		
		/* Fire the delegates. */
		notifyEventsUpdated();
	}
	
	/** This notifies all listeners that the cached event list has been
	 * updated. */
	protected void notifyEventsUpdated() {
		// Listeners are notified on every successful fetch, even if the new list matches the old
		// one.
		for(EventManagerListener listener : listeners) {
			listener.eventsUpdated();
		}
	}
}
