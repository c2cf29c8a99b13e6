/*
 * Runs as a started background service that turns change callbacks from the media and message
 * managers into status-bar notices. onStartCommand registers the service as a listener on both
 * managers obtained from Coordinator. After that, mediaContentListChanged and messagesChanged each
 * post a notice under their own fixed ID that opens MainScreen when tapped, and every other
 * callback does nothing. onDestroy reverses this by removing both listeners and cancelling both
 * notices.
 */
package com.syrafen.ftm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syrafen.ftm.activity.MainScreen;
import com.syrafen.ftm.data.Coordinator;
import com.syrafen.ftm.data.MediaManagerListener;
import com.syrafen.ftm.data.MessageManagerListener;

public class SyrafenService extends Service implements MediaManagerListener, MessageManagerListener 
{
	
	private static final String TAG = "com.syrafen.ftm.SyrafenService";
	/**
	 * The two IDs differ so a media notice and a message notice can show side by side, while a
	 * second notice with the same ID replaces the first instead of stacking.
	 */
	protected static final int MEDIA_NOTIFICATION_ID = 1;
	protected static final int MESSAGE_NOTIFICATION_ID = 2;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
	}

	@Override
	public void onDestroy() 
	{
		// Listeners are removed first so neither manager calls back into a service that is being
		// destroyed.
		Coordinator.getMediaManager().removeListener(this);
		Coordinator.getMessageManager().removeListener(this);
		
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling by the same IDs passed to notify clears any notices still showing.
		nm.cancel(MEDIA_NOTIFICATION_ID);
		nm.cancel(MESSAGE_NOTIFICATION_ID);
		
		
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d(TAG, "Syrafen service started...");

		Coordinator.getMediaManager().addListener(this);
		
		Coordinator.getMessageManager().addListener(this);
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, which registers both listeners again; the intent passed then may
		// be null, which this method does not read itself.
		return START_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	
	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MediaManagerListener#mediaContentListChanged()
	 */
	@Override
	public void mediaContentListChanged() 
	{
		Log.d(TAG, "Media upated");
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = new Notification(R.drawable.icon, "New media has arrived.", System.currentTimeMillis());
		Intent intent = new Intent(this, MainScreen.class);
		
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
		
		notice.setLatestEventInfo(this, "New Media", getString(R.string.celeb_name) + " has posted new media.", pending);
		
		nm.notify(MEDIA_NOTIFICATION_ID, notice);
		
	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MediaManagerListener#headshotChanged()
	 */
	@Override
	public void headshotChanged() 
	{

	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MediaManagerListener#aboutPageChanged()
	 */
	@Override
	public void aboutPageChanged() 
	{

	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MediaManagerListener#mediaPostFailure(int, java.lang.String)
	 */
	@Override
	public void mediaPostFailure(int errorCode, String description) 
	{

	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MediaManagerListener#mediaPosted(int)
	 */
	@Override
	public void mediaPosted(int mediaId) 
	{

	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MessageManagerListener#messagesChanged()
	 */
	@Override
	public void messagesChanged() 
	{
		Log.d(TAG, "Messages updated");
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = new Notification(R.drawable.icon, "New messages have arrived.", System.currentTimeMillis());
		Intent intent = new Intent(this, MainScreen.class);
		
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
		
		notice.setLatestEventInfo(this, "New Message", getString(R.string.celeb_name) + " has posted new messages.", pending);
		
		nm.notify(MESSAGE_NOTIFICATION_ID, notice);
	}

	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MessageManagerListener#messagePosted(int, int)
	 */
	@Override
	public void messagePosted(int newMessageId, int newMediaId) 
	{
		
	}

	
	/* (non-Javadoc)
	 * @see com.syrafen.ftm.data.MessageManagerListener#messagePostFailed(int, java.lang.String)
	 */
	@Override
	public void messagePostFailed(int errorCode, String errorText) 
	{

	}
}
