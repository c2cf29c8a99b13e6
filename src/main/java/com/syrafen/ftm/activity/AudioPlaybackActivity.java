package com.syrafen.ftm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syrafen.ftm.R;

public class AudioPlaybackActivity extends Activity implements OnPreparedListener {

	public static final String EXTRAS_AUDIO_URL_KEY = "audio_url";
	
	protected ProgressDialog pd;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.audioplaybacklayout);
		// Forced landscape, so rotating the device does not recreate the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		
		// Requires the audio_url extra. A missing extras bundle throws NullPointerException.
		String url = getIntent().getExtras().getString(EXTRAS_AUDIO_URL_KEY);
		
		VideoView vv = (VideoView)findViewById(R.id.audio_surface);
		
		vv.setMediaController(new MediaController(this));
		
		vv.setVideoURI(Uri.parse(url));
		
		vv.setOnPreparedListener(this);
		
		// Shown before start and cancelled in onPrepared once the stream is buffered.
		pd = ProgressDialog.show(this, "", "Buffering...");
		vv.start();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() 
	{
		VideoView vv = (VideoView)findViewById(R.id.audio_surface);
		
		// Playback stops when the activity leaves the foreground.
		vv.pause();
		
		super.onPause();
	}



	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		pd.cancel();
	}

}
