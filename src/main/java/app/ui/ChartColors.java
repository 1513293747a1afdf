/*
 * Holds five packed color ints in a public static array.
 */
package app.ui;

public class ChartColors {

    public static final int[] colors = new int[]{
            0xff40d9a6,
            0xff407dd9,
            0xfff53663,
            0xff9a40d9,

            0xffb39408,
    };
}
