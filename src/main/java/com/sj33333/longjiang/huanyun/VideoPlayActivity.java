/*
 * Plays the video at the intent's video_url in a VideoView with playback controls. When playback
 * completes it shows a toast and closes the activity.
 */
package com.sj33333.longjiang.huanyun;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * 视频播放
 */
public class VideoPlayActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = (VideoView) findViewById(R.id.video);
		videoView.setMediaController(new MediaController(this));
		// The listener is registered before setVideoURI and start, so it is in place before
		// playback begins.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Toast.makeText(VideoPlayActivity.this, R.string.finished_playing, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
		videoView.start();
	}

	@Override
	protected int getContentView() {
		return R.layout.videopaly_activity;
	}
}
