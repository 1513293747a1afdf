/*
 * Holds four integer constants; thirdId skips one value after secondId, so they are not
 * consecutive.
 */
package app.resourceids;

public final class Type08ResourceIds {
    public static final int firstId = 2131231006;
    public static final int secondId = 2131231007;
    public static final int thirdId = 2131231009;
    public static final int fourthId = 2131231010;
    
}
