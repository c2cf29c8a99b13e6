package com.syrafen.ftm.data;

/**
 *
 * @description This class represents a listener interface for outside objects
 *          retaining a {@link UserManager} object so that it may receive
 *          callback events for several {@link UserManager#login(String, String)} and
 *          {@link UserManager#logout()} events
 */
public interface UserManagerListener {

	/**
	 * Callback notification before the associated {@link UserManager} begins an
	 * attempt to login
	 */
	void willAttemptUserLogin();
	
	/**
	 * Callback notification before the associated {@link UserManager} begins an
	 * attempt to log out user
	 */
	void willAttemptUserLogout();

	/**
	 * Callback notification that the {@link UserManager} has logged out user
	 */
	void userLoggedOut();

	/**
	 * Callback notification that the {@link UserManager} has failed to log in user
	 * @param reason Reason why an associated login attempt failed
	 */
	void userLoginFailed(String reason);
	
	/**
	 * Callback notification that the {@link UserManager} has successfully logged
	 * in user and has a valid session ID
	 */	
	void userLoggedIn();
}
