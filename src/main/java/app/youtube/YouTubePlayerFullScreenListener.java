package app.youtube;

/**
 * Paired callbacks for entering and leaving full screen mode.
 */
public interface YouTubePlayerFullScreenListener {

    /**
     * Called when YouTube player has entered full screen mode.
     */
    void onYouTubePlayerEnterFullScreen();

    /**
     * Called when YouTube player has exited full screen mode.
     */
    void onYouTubePlayerExitFullScreen();
}
