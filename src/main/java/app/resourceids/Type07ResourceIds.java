/*
 * Holds two consecutive integer constants, firstId and secondId, for reference.
 */
package app.resourceids;

public final class Type07ResourceIds {
    public static final int firstId = 2131165268;
    public static final int secondId = 2131165269;
    
}
