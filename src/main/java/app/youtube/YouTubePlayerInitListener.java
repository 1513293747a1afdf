package app.youtube;

import androidx.annotation.NonNull;

import app.playback.VideoPlayer;

/**
 * Receives the player instance once initialization has completed successfully.
 */
public interface YouTubePlayerInitListener {

    /**
     * Called when the YouTube player has been initialized successfully.
     *
     * @param initializedYouTubePlayer the initialized {@link VideoPlayer} instance.
     */
    void onInitSuccess(@NonNull VideoPlayer initializedYouTubePlayer);
}
