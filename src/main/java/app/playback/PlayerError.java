/*
 * Enumerates the kinds of player error, plus a catch-all UNKNOWN constant.
 */
package app.playback;

public enum PlayerError {
    UNKNOWN,
    INVALID_PARAMETER_IN_REQUEST,
    HTML_5_PLAYER,
    VIDEO_NOT_FOUND,
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
}
