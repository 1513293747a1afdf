/*
 * Declares playback control (cue, load, play, pause, seek) and YouTubePlayerListener registration.
 * Cue and load require API 17 and take a video id and a start offset in seconds.
 */
package app.playback;

import androidx.annotation.RequiresApi;

import app.youtube.YouTubePlayerListener;

public interface VideoPlayer {
    @RequiresApi(17)
    void cueVideo(String videoId, float startSeconds);

    void pause();

    void play();

    boolean removeListener(YouTubePlayerListener listener);

    @RequiresApi(17)
    void loadVideo(String videoId, float startSeconds);

    boolean addListener(YouTubePlayerListener listener);

    void seekTo(float seconds);
}
