package app.util;

/**
 * Something that can be told to stop or release itself via kill().
 */
public interface Killable {

    void kill();

}
