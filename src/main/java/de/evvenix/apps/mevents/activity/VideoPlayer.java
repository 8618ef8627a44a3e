package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import de.evvenix.apps.mevents.easd2013.R;

/**
 * Activity to display the Video
 * 
 */
public class VideoPlayer extends Activity {

	private String videoLocation;
	private int videoPosition;
	private ProgressDialog progressDialog;
	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);

		String videoName = getIntent().getExtras().getString("videoname");
		setTitle(videoName);
		String videoUrl = getIntent().getExtras().getString("videoUrl");
		
		Uri videoPath = Uri.parse(videoUrl);

		video = (VideoView) findViewById(R.id.vv_video);
		progressDialog = ProgressDialog.show(this, "", "Lade Video...", true);
		MediaController ctlr = new MediaController(this);
		ctlr.setMediaPlayer(video);
		video.setMediaController(ctlr);
		video.requestFocus();

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
				video.start();

			}
		});
		// A video that cannot be loaded or played closes the dialog; returning false lets the
		// VideoView show its error message.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressDialog.dismiss();
				return false;
			}
		});
		final Bundle returnData = (Bundle) getLastNonConfigurationInstance();
		if (returnData == null){
			//Case that, no Screen Orientation change occures
			video.setVideoURI(videoPath);
			video.start();
		}else
		{
			//Screen Orientation has been changed by the user
			videoLocation = returnData.getString("LOCATION" ); 
			videoPosition = returnData.getInt("POSITION");
			
			video.setVideoURI(videoPath);
			video.seekTo(videoPosition);
			video.start();
			
			
		}
		video.start();
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		videoPosition = video.getCurrentPosition();
		final Bundle bundle = new Bundle();
		bundle.putString("LOCATION", videoLocation); 
		bundle.putInt("POSITION", videoPosition);
		return bundle; 
	}
}
