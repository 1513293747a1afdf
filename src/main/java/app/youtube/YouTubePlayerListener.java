package app.youtube;

import androidx.annotation.NonNull;

import app.playback.PlaybackRate;
import app.playback.PlayerError;
import app.playback.PlayerState;
import app.playback.VideoPlayer;
import app.playback.VideoQuality;

/**
 * Callbacks for every player notification; each one passes the player that raised it, so a single
 * listener can serve several players.
 */
public interface YouTubePlayerListener {

    /**
     * This method is called when the player's state changes.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param state         a {@link PlayerState} instance
     */
    void onStateChange(@NonNull VideoPlayer youTubePlayer, @NonNull PlayerState state);

    /**
     * This method is called when the video's playback quality changes.
     *
     * @param youTubePlayer   a {@link VideoPlayer} instance
     * @param playbackQuality a {@link VideoQuality} instance
     */
    void onPlaybackQualityChange(@NonNull VideoPlayer youTubePlayer, @NonNull VideoQuality playbackQuality);

    /**
     * This method is called when the video's playback rate changes.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param playbackRate  a {@link PlaybackRate} instance
     */
    void onPlaybackRateChange(@NonNull VideoPlayer youTubePlayer, @NonNull PlaybackRate playbackRate);

    /**
     * This method is called when there's an error in the player.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param error         a {@link PlayerError} instance
     */
    void onError(@NonNull VideoPlayer youTubePlayer, @NonNull PlayerError error);

    /**
     * This method reports the current playback position.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param second        the current playback position.
     */
    void onCurrentSecond(@NonNull VideoPlayer youTubePlayer, float second);

    /**
     * This method reports the playback duration of the current video.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param duration      The playback duration of current video.
     */
    void onVideoDuration(@NonNull VideoPlayer youTubePlayer, float duration);

    /**
     * This method reports what portion of the video has been loaded.
     *
     * @param youTubePlayer  a {@link VideoPlayer} instance
     * @param loadedFraction the fraction of the video that has been loaded.
     */
    void onVideoLoadedFraction(@NonNull VideoPlayer youTubePlayer, float loadedFraction);

    /**
     * This method is to get the id of the current video.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     * @param videoId       a String that represents the id of the current video playing.
     */
    void onVideoId(@NonNull VideoPlayer youTubePlayer, @NonNull String videoId);

    /**
     * This method is called when the player's API changes.
     *
     * @param youTubePlayer a {@link VideoPlayer} instance
     */
    void onApiChange(@NonNull VideoPlayer youTubePlayer);

    /**
     * Called once the player is ready; the callbacks above carry the same player instance as their
     * first argument.
     */
    void onReady(@NonNull VideoPlayer youTubePlayer);
}
