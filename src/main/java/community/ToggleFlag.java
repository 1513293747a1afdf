package community;

/**
 * A switch that a drawer section flips each time its title is clicked (enabled = folded).
 */
final class ToggleFlag {

    /**
     * Starts false, so every section starts unfolded.
     */
    boolean enabled;

    void toggle() {
        enabled = !enabled;
    }
}
