/*
 * Keeps the login state (user name, session key and a permission bitmask) in fields mirrored in
 * the Datastore key/value store. It also sends login and logout requests to ServerManager, with
 * one shared Completion that reports each outcome to the registered listeners. The single instance
 * is built when the class initialises, and its constructor reloads the saved state from the
 * Datastore, so the Datastore must be usable by then. A completed LoginMessage saves the new
 * credentials, asks the message and media managers to fetch from the server, and then notifies
 * listeners. Any other message that completes without errors clears every credential.
 */
package com.syrafen.ftm.data;

import com.syrafen.ftm.rest.Completion;
import com.syrafen.ftm.rest.LoginMessage;
import com.syrafen.ftm.rest.ServerManager;

import java.util.ArrayList;

/**
 * @Description This class exposes functions of a UserManager for logging into the system, as well as
 *              supplying permissions information for the currently logged in user
 */
public class DefaultUserManager implements UserManager {

    private static final String USERNAME_KEY = "data.usermanager.username";
    private static final String PASSWORD_KEY = "data.usermanager.password";
    private static final String SESSION_KEY = "data.usermanager.session";
    private static final String PERMISSIONS_SET_KEY = "data.usermanager.permissions";

    /**
     * Each permission has its own bit (1, 2 and 4), so they combine with OR; for example, media
     * plus private access gives 1 | 2 = 3.
     */
    private static final int CAN_GET_NEW_CONTENT = 1 << 0;

    private static final int CAN_SEE_PRIVATE = 1 << 1;
    private static final int CAN_POST_MESSAGES = 1 << 2;

    protected String username;
    protected String password;
    protected String sessionId;

    protected int permissions;

    private static final DefaultUserManager singleton = new DefaultUserManager();

    /**
     * Shared by both login and logout, so it tells them apart only by the message class in
     * messageDidCompleteOk.
     */
    protected Completion umCompletion = new Completion() {

        @Override
        public void messageFailed(com.syrafen.ftm.rest.Message m) {
            // Listeners are walked with the list's iterator, so a listener that adds or removes
            // listeners during a callback makes ArrayList throw ConcurrentModificationException.
            for (UserManagerListener listener : listeners)
                listener.userLoginFailed("Server internal error");
        }

        @Override
        public void messageDidCompleteWithErrors(com.syrafen.ftm.rest.Message m) {
            // Only the first error on the message is passed on as the failure reason.
            for (UserManagerListener listener : listeners)
                listener.userLoginFailed(m.errorAtIndex(0).getErrorDescription());
        }

        @Override
        public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
            // This is an exact class comparison, so a subclass of LoginMessage would take the
            // logout branch.
            if(m.getClass() == LoginMessage.class) {
                saveUserCredentials((LoginMessage) m);
                // The fetches are started before listeners hear userLoggedIn, and they run after
                // the new session key has been handed to ServerManager.
                Coordinator.getMessageManager().forceFetchFromServer();
                Coordinator.getMediaManager().forceFetchFromServer();
                
                for (UserManagerListener listener : listeners)
                    listener.userLoggedIn();
            } else {
                // Every non-login success, including a logout reply, wipes both the stored and the
                // in-memory credentials.
                deleteUserCredentials();
                for (UserManagerListener listener : listeners)
                    listener.userLoggedOut();
            }
        }

        @Override
        public void messageAborted(com.syrafen.ftm.rest.Message m) {
            for (UserManagerListener listener : listeners)
                listener.userLoginFailed("Operation aborted");
        }
    };

    /**
     * An {@link ArrayList} of registered listeners
     * @see UserManagerListener
     */
    protected ArrayList<UserManagerListener> listeners = new ArrayList<UserManagerListener>();

    protected DefaultUserManager() {
        initFromDB();
    }

    /**
     * Returns the one and only instance of this class. This is within to enforce
     * the Singleton pattern
     * @return The shared instance of this singleton
     */
    public static DefaultUserManager sharedInstance() {
        return singleton;
    }

    /**
     * Loads current saved credentials from the database
     */
    protected void initFromDB() {
        Datastore ds = Datastore.sharedInstance();

        username = ds.getValueForKey(USERNAME_KEY, "");
        // The password is never read back; if a non-empty one is found in the Datastore, it is
        // overwritten with an empty string.
        password = "";
        if (ds.getValueForKey(PASSWORD_KEY, "").length() != 0)
            ds.setValueForKey(PASSWORD_KEY, "");
        sessionId = ds.getValueForKey(SESSION_KEY, "");
        // Hands the restored session key, empty if none was saved, to ServerManager so later
        // requests use it.
        ServerManager.sharedInstance().setCurrentSessionKey(sessionId);

        // If the value is missing, the default "0" gives no permissions; a stored value that is
        // not an integer makes parseInt throw NumberFormatException.
        permissions = Integer.parseInt(ds.getValueForKey(PERMISSIONS_SET_KEY, "0"));
    }

    /**
     * Saves the current {@link LoginMessage} passed in to the databse for global access
     * by any retaining classes. The password is kept in memory only and is not written
     * to the database
     *
     * @param lm The {@link LoginMessage} since the last login attempt
     */
    protected void saveUserCredentials(LoginMessage lm) {
        Datastore ds = Datastore.sharedInstance();

        ds.setValueForKey(USERNAME_KEY, lm.getUserName());
        ds.setValueForKey(PASSWORD_KEY, "");
        ds.setValueForKey(SESSION_KEY, lm.getSessionKey());

        int permission = 0;

        if (lm.canSeeMedia())
            permission |= CAN_GET_NEW_CONTENT;

        if (lm.canPostPublicMessages())
            permission |= CAN_POST_MESSAGES;

        if (lm.canSeePrivateMessages())
            permission |= CAN_SEE_PRIVATE;

        ds.setValueForKey(PERMISSIONS_SET_KEY, Integer.toString(permission));

        username = lm.getUserName();
        password = lm.getPassword();
        sessionId = lm.getSessionKey();
        ServerManager.sharedInstance().setCurrentSessionKey(sessionId);
        permissions = permission;
    }

    /**
     * Resets global session variables to empty values and no permissions
     */
    protected void deleteUserCredentials() {
        Datastore ds = Datastore.sharedInstance();

        ds.setValueForKey(USERNAME_KEY, "");
        ds.setValueForKey(PASSWORD_KEY, "");
        ds.setValueForKey(SESSION_KEY, "");

        ds.setValueForKey(PERMISSIONS_SET_KEY, "0");

        username = "";
        password = "";
        sessionId = "";
        // Clears the session key in ServerManager as well, so later requests carry no session.
        ServerManager.sharedInstance().setCurrentSessionKey(sessionId);
        permissions = 0;
    }

    @Override
    public void login(String username, String password) {
        for (UserManagerListener listener : listeners)
            listener.willAttemptUserLogin();

        // The result arrives later through umCompletion, not as a return value.
        ServerManager.sharedInstance().loginUser(username, password, umCompletion);
    }

    @Override
    public void logout() {
        for (UserManagerListener listener : listeners)
            listener.willAttemptUserLogout();

        ServerManager.sharedInstance().logoutUser(umCompletion);
    }

    @Override
    public boolean canGetNewContent() {
        return (permissions & CAN_GET_NEW_CONTENT) != 0;
    }

    @Override
    public boolean canPostImages() {
        // This checks the same CAN_POST_MESSAGES bit as canPostMessages, so the two always return
        // the same answer.
        return (permissions & CAN_POST_MESSAGES) != 0;
    }

    @Override
    public boolean canPostMessages() {
        return (permissions & CAN_POST_MESSAGES) != 0;
    }

    @Override
    public boolean canSeePrivateData() {
        return (permissions & CAN_SEE_PRIVATE) != 0;
    }

    @Override
    public String getLoggedInSession() {
        return sessionId;
    }

    @Override
    public boolean isLoggedIn() {
        // This is a local check only; after deleteUserCredentials the empty session makes it
        // false.
        return sessionId != null && sessionId.length() != 0;
    }

    @Override
    public void removeListener(UserManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(UserManagerListener listener) {
        // Duplicates are skipped, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
