/*
 * Enumerates player states from unstarted through cued, plus an UNKNOWN value.
 */
package app.playback;

public enum PlayerState {
    UNKNOWN,
    UNSTARTED,
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    VIDEO_CUED
}
