/*
 * Holds a single named integer constant, stringId, for reference.
 */
package app.resourceids;

public final class Type10ResourceIds {
    public static final int stringId = 2131755008;
    
}
