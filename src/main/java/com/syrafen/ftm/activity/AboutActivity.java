/*
 * Shows a full-screen about image from the media manager, picking a portrait or landscape bitmap
 * from the display's rotation and swapping it when the device turns. onCreate sets the first
 * image, records the rotation in currentOrientation, then registers for accelerometer events.
 * onSensorChanged uses those events only as a frequent trigger to recheck the rotation, and
 * redraws when it differs. onResume shows a one-time first-load toast guarded by a flag in
 * Datastore, and onDestroy unregisters the sensor listener.
 */
package com.syrafen.ftm.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrafen.ftm.R;
import com.syrafen.ftm.data.Coordinator;
import com.syrafen.ftm.data.Datastore;

/**
 * Shows the About feature of the celebrity.  Also listens to the SensorManager to determine 
 * when to redraw the image for a new display orientation.
 */
public class AboutActivity extends Activity implements GlobalConstants, SensorEventListener 
{
	/**
	 * Datastore key for the first-run flag: 0 or absent means the toast has not been shown yet,
	 * and 1 means it has.
	 */
	private static final String LONG_FIRST_LOAD_MESSAGE_SHOWN_KEY = "com.syrafen.activity.AboutActiviy.longFirstLoadMessageShown";

	private static final String TAG = "com.syrafen.activity.AboutActivity";

	protected Display display;
	
	protected int currentOrientation;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aboutlayout);
		
		ImageView imageView = (ImageView)findViewById(R.id.about_image);
		display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Stored so onSensorChanged can tell whether the rotation has changed since the image was
		// last set.
		currentOrientation = display.getOrientation();
		
		// Only ROTATION_0 gets the portrait image; ROTATION_90, ROTATION_180 and ROTATION_270 all
		// take the landscape branch.
		if (display.getOrientation() == Surface.ROTATION_0)
		{
			Log.d(TAG, "Displaying portrait about screen");
			imageView.setImageBitmap(Coordinator.getMediaManager().getPortraitAboutPage());
		}
		else
		{
			Log.d(TAG,"Displaying landscape about screen");
			imageView.setImageBitmap(Coordinator.getMediaManager().getLandscapeAboutPage());
		}
		
		SensorManager sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Accelerometer events keep arriving at the normal rate while this listener is registered,
		// giving onSensorChanged a steady chance to notice a rotation change.
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// A missing key reads as the default 0, so the first resume shows the toast.
		int messageShownAlready = Datastore.sharedInstance().getValueForKey(LONG_FIRST_LOAD_MESSAGE_SHOWN_KEY, 0);
		
		if (messageShownAlready == 0)
		{
			Toast t = Toast.makeText(this, 
					"Since this is the first time you're running the app, it may take a little while to load all "+
					"the media and messages.  Thanks for your patience while we load some great content!", Toast.LENGTH_LONG);
			t.show();
			// Set right after showing, so later calls of onResume read 1 and skip the toast.
			Datastore.sharedInstance().setValueForKey(LONG_FIRST_LOAD_MESSAGE_SHOWN_KEY, 1);
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The listener registered in onCreate goes with the activity.
		((SensorManager)getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		super.onDestroy();
	}


	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		//We use this to redraw the image if we do a device flip.
		if (currentOrientation != display.getOrientation())
		{
			// Only events from the default accelerometer, the sensor registered in onCreate,
			// trigger a redraw.
			if (event.sensor == ((SensorManager)getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
			{
				ImageView imageView = (ImageView)findViewById(R.id.about_image);
				// Updated before redrawing so later events compare equal and do not reload the
				// image; a turn from ROTATION_0 to ROTATION_90 redraws once, and further events at
				// ROTATION_90 pass through.
				currentOrientation = display.getOrientation();
				if (display.getOrientation() == Surface.ROTATION_0)
				{
					Log.d(TAG, "Displaying portrait about screen");
					imageView.setImageBitmap(Coordinator.getMediaManager().getPortraitAboutPage());
				}
				else
				{
					Log.d(TAG,"Diaplaying landscape about screen");
					imageView.setImageBitmap(Coordinator.getMediaManager().getLandscapeAboutPage());
				}			
				// Forces the ImageView to redraw with the new bitmap.
				imageView.invalidate();
			}
		}
		
	}
}
