/*
 * Starts SyrafenService, passes the display size to the media manager, starts timed updates of the
 * message, media and event managers and a music list refresh, then shows a single About tab.
 */
package com.syrafen.ftm.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.widget.TabHost;

import com.syrafen.ftm.R;
import com.syrafen.ftm.SyrafenService;
import com.syrafen.ftm.data.Coordinator;

/**
 * The launcher: starts the notice service, sets the managers going and shows the About tab.
 */
public class MainScreen extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		startService(new Intent(this, SyrafenService.class));

		Display display = getWindowManager().getDefaultDisplay();
		// Set before the media updates begin: DefaultMediaManager sends this size with preview
		// requests, and while it is 0 the splash images stay unscaled.
		Coordinator.getMediaManager().setScreenSize(display.getWidth(), display.getHeight());

		Coordinator.getMessageManager().beginUpdates();
		Coordinator.getMediaManager().beginUpdates();
		Coordinator.getEventManager().beginUpdates();
		Coordinator.getAmazonMusicManager().updateMusicList();

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("about")
				.setIndicator("About", getResources().getDrawable(R.drawable.ic_tab_about))
				.setContent(new Intent(this, AboutActivity.class)));
	}
}
