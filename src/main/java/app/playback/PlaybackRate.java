/*
 * Lists playback speeds from quarter speed to double speed, plus an UNKNOWN constant.
 */
package app.playback;

public enum PlaybackRate {
    UNKNOWN,
    RATE_0_25,
    RATE_0_5,
    RATE_1,
    RATE_1_5,
    RATE_2
}
