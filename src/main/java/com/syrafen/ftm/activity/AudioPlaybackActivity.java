package com.syrafen.ftm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syrafen.ftm.R;

public class AudioPlaybackActivity extends Activity implements OnPreparedListener, OnErrorListener {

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
		vv.setOnErrorListener(this);
		
		// Shown before start and cancelled in onPrepared once the stream is buffered, in onError
		// if it fails, or in onDestroy if the user leaves first.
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
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		pd.dismiss();
		super.onDestroy();
	}



	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		pd.cancel();
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		pd.cancel();
		// False lets the VideoView show its own error message.
		return false;
	}

}
