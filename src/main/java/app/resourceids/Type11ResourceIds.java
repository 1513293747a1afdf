/*
 * Holds a single named integer constant, styleId, for reference.
 */
package app.resourceids;

public final class Type11ResourceIds {
    public static final int styleId = 2131820732;
    
}
