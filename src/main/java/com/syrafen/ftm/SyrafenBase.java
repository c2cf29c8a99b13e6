package com.syrafen.ftm;

import android.app.Application;
import android.content.Context;

import com.syrafen.ftm.data.Coordinator;

/**
 * Application class.  Provides some static access to the
 * shared application context, if needed.
 */
public class SyrafenBase extends Application 
{
	/**
	 * Assigned by the constructor; read by getAppContext.
	 */
	private static SyrafenBase singleton;

	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		// Frees the message cache's reusable entries when the system reports low memory.
		Coordinator.getMessageCache().flushReusableCaches();
		super.onLowMemory();
	}

	
	
	@Override
	public void onTerminate() {
		Coordinator.getMessageManager().endUpdates();
		
		super.onTerminate();
	}


	public SyrafenBase()
	{
		// The system constructs the Application before any component, so getAppContext works from
		// then on for the life of the process.
		singleton = this;
	}

	
	/**
	 * Returns the shared application context.  This method is primarily used 
	 * by library-style classes where direct application access is not guaranteed.
	 * 
	 * @return The applications shared context.
	 */
	public static Context getAppContext()
	{
		// Throws NullPointerException if called before the constructor has run.
		return singleton.getApplicationContext();
	}
}
