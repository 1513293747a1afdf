package app.weekview;

/**
 * Receives the day changes of a WeekView: called when scrolling brings another day to the
 * start of the grid.
 */
public abstract class WeekViewListener {

	/**
	 * Subclasses, anonymous ones included, call this constructor.
	 */
	public WeekViewListener() {}

	/**
	 * @param dayIndex index of the day now shown first, from 0 to the data source's day count - 1.
	 */
	public abstract void onDayChanged(int dayIndex);
}
