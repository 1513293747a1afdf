/*
 * Holds four consecutive integer constants, firstId to fourthId, for reference by name.
 */
package app.resourceids;

public final class Type0CResourceIds {
    public static final int firstId = 2131492892;
    public static final int secondId = 2131492893;
    public static final int thirdId = 2131492894;
    public static final int fourthId = 2131492895;
    
}
