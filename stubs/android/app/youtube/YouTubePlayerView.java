// Stand-in for the YouTube player view (android-youtube-player's YouTubePlayerView: a WebView running youtube.com's
// iframe API, which cannot run here). It plays nothing: it shows the video id and keeps the video, position and player
// state the app sets, reports them back, and tells the app's listeners (app.youtube / app.playback interfaces) as the
// real player does.
package app.youtube;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.playback.PlayerState;
import app.playback.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

	private final TextView label;
	private final List<YouTubePlayerListener> listeners = new ArrayList<>();
	private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
	private boolean fullScreen;
	private boolean released;
	private String videoId;
	private float currentSecond;
	private PlayerState state = PlayerState.UNSTARTED;

	private final VideoPlayer player = new VideoPlayer() {
		@Override
		public void cueVideo(String id, float startSeconds) {
			setVideo(id, startSeconds, PlayerState.VIDEO_CUED);
		}

		@Override
		public void loadVideo(String id, float startSeconds) {
			// The state goes straight to PLAYING, and currentSecond then stays at startSeconds
			// until seekTo or another video is set. The real player reports a moving position
			// while the video plays.
			setVideo(id, startSeconds, PlayerState.PLAYING);
		}

		@Override
		public void play() {
			setState(PlayerState.PLAYING);
		}

		@Override
		public void pause() {
			setState(PlayerState.PAUSED);
		}

		@Override
		public void seekTo(float seconds) {
			currentSecond = seconds;
			for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(this, seconds);
		}

		@Override
		public boolean addListener(YouTubePlayerListener listener) {
			return !listeners.contains(listener) && listeners.add(listener);
		}

		@Override
		public boolean removeListener(YouTubePlayerListener listener) {
			return listeners.remove(listener);
		}
	};

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Hands the player to the listener on the main looper, as the real view does once the player page has loaded. */
	public void initialize(@NonNull final YouTubePlayerInitListener initListener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!released) {
				initListener.onInitSuccess(player);
				for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onReady(player);
			}
		});
	}

	public void release() {
		released = true;
		listeners.clear();
		fullScreenListeners.clear();
	}

	public boolean addFullScreenListener(@NonNull YouTubePlayerFullScreenListener listener) {
		return fullScreenListeners.add(listener);
	}

	public void enterFullScreen() {
		if (fullScreen) return;
		fullScreen = true;
		for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) l.onYouTubePlayerEnterFullScreen();
	}

	public void exitFullScreen() {
		if (!fullScreen) return;
		fullScreen = false;
		for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) l.onYouTubePlayerExitFullScreen();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public String getVideoId() {
		return videoId;
	}

	public float getCurrentSecond() {
		return currentSecond;
	}

	public PlayerState getPlayerState() {
		return state;
	}

	private void setVideo(String id, float startSeconds, PlayerState newState) {
		videoId = id;
		currentSecond = startSeconds;
		label.setText(id);
		for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onVideoId(player, id);
		setState(newState);
	}

	private void setState(PlayerState newState) {
		state = newState;
		for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onStateChange(player, newState);
	}
}
