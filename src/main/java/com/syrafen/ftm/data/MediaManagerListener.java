package com.syrafen.ftm.data;

/**
 * A listener for MM events
 * 
 */
public interface MediaManagerListener {

	/**
	 * Event notification that a new media list is availabe to be queried
	 */
	void mediaContentListChanged();
	
	/**
	 * Event notification that an image was posted
	 * @param newId The newly posted id
	 */
	void mediaPosted(int newId);
	
	/**
	 * Event notification that an image failed to be posted
	 * 
	 * @param errcode The code of the error
	 * @param desc The description / reason
	 */
	void mediaPostFailure(int errcode, String desc);
	
	/**
	 * Event notification that the content for the about page was updated
	 */
	void aboutPageChanged();
	
	/**
	 * Event notification that the content for the headshot was changed
	 */
	void headshotChanged();
}
