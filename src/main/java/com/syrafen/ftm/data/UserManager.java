package com.syrafen.ftm.data;

/**
 * Permission checks and isLoggedIn answer from local state only. login and logout return nothing;
 * their outcome arrives later through UserManagerListener.
 */
public interface UserManager {
    /**
     * Attempt to authorize the client with the given credentials
     * @param username The user name to log in with
     * @param password The password to log in with
     */
    void login(String username, String password);
    
    /**
     * Attempts to unregister the currently authorized user (if there is one) from server
     */
    void logout();
    
    /**
     * Returns whether or not the current Session has permission to see private content
     */
    boolean canSeePrivateData();
    
    /**
     * Returns whether or not the current user can view new content
     */
    boolean canGetNewContent();
    
    /**
     * Returns whether or not the current user can post public messages
     */
    boolean canPostMessages();
    
    /**
     * Returns whether or not the user registered can post messages with attached images data
     */
    boolean canPostImages();
    
    /**
     * Returns the string login session if it exists
     */
    String getLoggedInSession();
    
    /**
     * Return whether or not there is a local session registered with the system. This does not indicate any server queries
     */
    boolean isLoggedIn();
    
    /**
     * Add an event listener to be notified of sync events of this/these listener(s)
     * @param listener The listener to add
     */
    void addListener(UserManagerListener listener);
    
    /**
     * Remove an associated listener from this instance's collection
     * @param listener The listener to remove
     */
    void removeListener(UserManagerListener listener);

}
