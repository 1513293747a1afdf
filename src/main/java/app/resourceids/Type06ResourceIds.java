/*
 * Holds a single named integer constant, dimenId, for reference.
 */
package app.resourceids;

public final class Type06ResourceIds {
    public static final int dimenId = 2131099684;
    
}
