/*
 * Shows a scrollable week timetable whose grid is painted by hand in the draw method of an inner
 * BiDirectionScrollView. That method paints the hour bands, hour and half-hour lines, each visible
 * day's event columns and header, the day separators, a current-time marker and the touch
 * feedback. Each pass refills eventRects and dayRects, which the touch handlers then use to turn a
 * tap into an event click. Special events are not painted; they sit in ListViews in
 * specialEventsContainer, which are moved, refilled and recycled at the start of every draw.
 * Per-day column layouts stay in columnCache until refreshLayout clears them, and nothing but the
 * special-events lists is drawn until setAdapter has been called.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.rowui.SelectableArrayAdapter;
import app.schedule4.CalendarDate;
import app.time.TimeLabels;
import app.tuple.Pair;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import app.weekview.WeekViewListener;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.BiDirectionScrollView;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.uicomponents.legacyvh.DayHeaderSpecialEventViewHolder;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewDataSource.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class WeekView extends FrameLayout
{
	/**
	 * Maps each drawn event rectangle, in drawing coordinates and clamped to the visible area, to
	 * its event. Every draw pass clears and refills it, and findEventRectAt and onTouchEvent read
	 * it to resolve taps.
	 */
	private final Map<RectF, WeekViewEvent>	eventRects	= new HashMap<RectF, WeekViewEvent>();

	/**
	 * Maps the header rectangle of each visible day to its CalendarDate. It is rebuilt on every
	 * draw and tells header taps apart from event taps.
	 */
	private final Map<RectF, CalendarDate>	dayRects	= new HashMap<RectF, CalendarDate>();

	private BiDirectionScrollView scrollView;

	private WeekViewConfig style;

	private WeekViewListener listener;
	/**
	 * Event rectangle chosen on the last ACTION_UP. It is drawn as pressed feedback until the
	 * animation duration has passed since touchTime, and ACTION_DOWN resets it to null.
	 */
	private RectF	highlightRect;

	/**
	 * Container in which the special events lists of the visible days are placed.
	 */
	private FrameLayout specialEventsContainer;

	/**
	 * Special events lists removed from the {@link #specialEventsContainer}, kept for reuse.
	 */
	private final List<ListView>	recycledViews	= new ArrayList<ListView>();

	/**
	 * Per-day cache of event columns, cleared by {@link #refreshLayout()}.
	 */
	private final Map<Integer, List<List<Pair<WeekViewEvent, Integer>>>> columnCache = new HashMap<Integer, List<List<Pair<WeekViewEvent, Integer>>>>();

	/**
	 * While this is null, draw only updates the special-events lists and returns, and the
	 * scrollable size falls back to the view size.
	 */
	@Nullable
	private WeekViewDataSource	adapter =  null;

	/**
	 * Used to track the currently visible day
	 */
	private int currentDay = 0;

	/**
	 * Used to track the currently visible minute
	 */
	private int currentMinute = 0;

	/**
	 * View-relative position of the current press, set on ACTION_DOWN. It is null when no press is
	 * active; ACTION_UP and any scroll clear it, so scrolling cancels both the hover feedback and
	 * the click.
	 */
	private Integer touchX = null;
	private Integer touchY = null;

	/**
	 * Time in milliseconds of the last down or up event, compared with the style's animation
	 * duration to time the feedback.
	 */
	private long touchTime = 0L;

	public WeekView(Context context)
	{
		super(context);
		initView();
	}

	public WeekView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public WeekView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Builds the drawing scroll view, inflates the layout that holds the special-events container,
	 * and creates the style. The style is created after the anonymous scroll view exists but
	 * before any draw pass, which reads it.
	 */
	private void initView()
	{
		// Sets up necessary structures for scrolling
		scrollView = new BiDirectionScrollView(getContext()){

			@Override
			@SuppressLint("MissingSuperCall")
			public void draw(Canvas _canvas)
			{
				// Runs before the adapter check, so the special-events lists are positioned and
				// recycled even while there is no data.
				updateSpecialEvents();

				if (adapter == null) {
					return;
				}

				dayRects.clear();
				eventRects.clear();

				float hourLabelsWidth = style.getHourLabelsWidth();

				float specialEventsHeight = style.getSpecialEventsHeight();
				float specialEventsHeaderPadding = UiHelper.dpToPx(getContext(), 8);

				// x is the left edge of the day area, past the hour-label column. y subtracts the
				// special-events height to offset the canvas translation below, so y +
				// specialEventsHeight equals the raw vertical scroll.
				float x = (float) (getScrollX() + hourLabelsWidth);
				float y = (float) (getScrollY() - specialEventsHeight);

				// Translate the canvas so the content does not draw on the special events, which are not part of the canvas
				_canvas.translate(0, specialEventsHeight);

				// First and last hours visible in the view
				double minHour = Math.max(0.0, y / style.getHourHeight());

				// Adds the grid height below the headers, in hours. For example, a height of 900,
				// a label height of 100 and an hour height of 100 give minHour + 8.
				double maxHour = minHour + (getHeight() - style.getDayLabelHeight()) / style.getHourHeight();

				// A single paint is reused for every shape and text in the pass, so each step sets
				// its own color and stroke width before drawing.
				TextPaint textPaint = new TextPaint();
				textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				textPaint.setTypeface(FontLoader.getTypeface(getContext()));
				textPaint.setTextSize(style.getHourLabelTextSize());
				textPaint.setColor(style.getTimeslotFaintedHourBackgroundColor());

				// draw the rect for the before `style.getStartHour()`
				if(style.getStartHour() - minHour > 0) {
					_canvas.drawRect(x, (float)(minHour * style.getHourHeight()) + style.getDayLabelHeight(), (float)(x + getWidth() - hourLabelsWidth), (float) (style.getStartHour() * style.getHourHeight()) + style.getDayLabelHeight(), textPaint);
				}

				// draw the rect between `style.getStartHour()` and `style.getEndHour()`
				textPaint.setColor(style.getTimeslotHourBackgroundColor());
				// The regular band is clamped to the visible hours and skipped when that range is
				// empty, for example when scrolled entirely past the end hour.
				float startY = (float)(Math.max(minHour, style.getStartHour()) * style.getHourHeight()) + style.getDayLabelHeight();
				float startX = x - hourLabelsWidth;
				float endX = startX + getWidth();
				float endY = (float)(Math.min(maxHour, style.getEndHour()) * style.getHourHeight()) + style.getDayLabelHeight();
				if (startY < endY) {
					_canvas.drawRect(x, startY, endX, endY, textPaint);
				}

				// and finally the rect for after `style.getEndHour()`
				textPaint.setColor(style.getTimeslotFaintedHourBackgroundColor());
				if(maxHour - style.getEndHour() > 0.0) {
					_canvas.drawRect(x, (float) (style.getEndHour() * style.getHourHeight()) + style.getDayLabelHeight(), startX + getWidth(), (float) (maxHour * style.getHourHeight()) + style.getDayLabelHeight(), textPaint);
				}
				textPaint.setColor(style.getHourLineColor());
				textPaint.setStrokeWidth(style.getHourLineWidth());

				// Offset first the start x and y values, so that the line starts drawn after the day header,
				// and then again by the amount of scroll that has been performed
				_canvas.drawLine(x, y + style.getDayLabelHeight(), x, y + getHeight(), textPaint);

				// Clip the hour lines and labels to the area below the day header
				_canvas.save();
				_canvas.clipRect(startX, y + style.getDayLabelHeight(), x + getWidth(), y + getHeight());

				// Draw the horizontal dividing lines, including the hour text labels

				// allow drawing at increments of arbitrary half hours
				double hour = Math.ceil(minHour * 2.0) / 2.0;

				// the first line is a half hour line when the first visible line is not on a full hour
				boolean half = (int) hour != hour;
				// i is the pixel row of the current line, recomputed from hour on each step. The
				// loop stops once a line would fall below the visible area.
				for(int i = (int) (hour * style.getHourHeight() + style.getDayLabelHeight()); i - y < getHeight(); i = (int) (hour * style.getHourHeight() + style.getDayLabelHeight()))
				{
					if(half)
					{
						textPaint.setColor(style.getHalfHourLineColor());
						textPaint.setStrokeWidth(style.getHalfHourLineWidth());
					}
					else
					{
						textPaint.setColor(style.getHourTextColor());
						textPaint.setStrokeWidth(style.getHourLineWidth());

						// The label index is the hour modulo 24, so a grid that runs past 24 hours
						// reuses the labels from the start.
						String text = TimeLabels.getHourLabels(getContext())[(int)(hour % 24)];

						Rect lHourRect = new Rect(0, 0, 0, 0);
						textPaint.getTextBounds(text, 0, text.length(), lHourRect);

						// Centers the label in the hour column, with the offset clamped at 0 for
						// wide text. The baseline sits half a text size below the line.
						_canvas.drawText(
							text, startX + Math.max(0, (hourLabelsWidth - lHourRect.right) / 2), i + style.getHourLabelTextSize() / 2,
							textPaint
						);
						// Resets the color after the label so the hour line below is drawn in the
						// line color, not the text color.
						textPaint.setColor(style.getHourLineColor());
					}

					_canvas.drawLine(x, i, x + getWidth(), i, textPaint);

					// increment hour by one half hour
					hour += 0.5;
					// alternate between showing half hour labels and hour labels
					half = !half;
				}
				_canvas.restore();

				// Draw the event, day and vertical lines
				float dayWidth = style.getDayWidth();

				textPaint.setStrokeWidth(style.getDayLineWidth());

				// Steps back one day so a day partly hidden at the left edge is still drawn. For
				// example, startX 650 and a day width of 200 give 3 - 1 = 2. The separator pass
				// below uses this value unclamped, while startDay is clamped at 0.
				int firstVisibleDay = (int)(startX / dayWidth) - 1;
				int startDay = Math.max(0, firstVisibleDay);
				// This local counter shadows the field of the same name, which notifyDayChange
				// reaches through WeekView.this.
				int currentDay = startDay;

				for (float dayLeftXLocation = currentDay * dayWidth + hourLabelsWidth; dayLeftXLocation - x < getWidth(); dayLeftXLocation = currentDay * dayWidth + hourLabelsWidth)
				{
					List<List<Pair<WeekViewEvent, Integer>>> columns = buildColumns(currentDay);

					_canvas.save();

					// With s = y + specialEventsHeight (the raw scroll) and P the 8dp padding,
					// this works out to dayLabelHeight + max(0, s - P). For example, with P = 24,
					// s = 100 gives dayLabelHeight + 76 and s = 10 gives dayLabelHeight.
					float clipTop = y + style.getDayLabelHeight() + specialEventsHeight - (specialEventsHeaderPadding - Math.max(0f, specialEventsHeaderPadding - (y + specialEventsHeight)));

					// clip the events so that they do not draw over the day header
					_canvas.clipRect(x, clipTop, x + getWidth(), y + getHeight());

					for (int i = 0; i < columns.size(); i++)
					{
						for (Pair<WeekViewEvent, Integer> eventPair : columns.get(i))
						{
							WeekViewEvent event = eventPair.getFirst();

							if (event == null) {
								continue;
							}

							// Number of columns shared by this event's overlap group, set by the
							// second pass of buildColumns.
							Integer maxColumns = eventPair.getSecond();
							if (maxColumns == null) {
								continue;
							}

							// For example, a 200 px day with a 2 px line and 3 columns gives 199 /
							// 3, about 66.3 px per column.
							float columnWidth = (dayWidth - style.getDayLineWidth() / 2f) / maxColumns;

							// Event start and end are in hours; events wholly outside the visible
							// range are neither drawn nor made tappable.
							if (event.end < minHour || event.start > maxHour) {
								continue;
							}

							// Here we clamp the start and end of the event to prevent events from drawing outside of the graph extents
							float startFromTop 	= (float) (event.start * style.getHourHeight() + style.getDayLabelHeight());
							float yFromTop 		= (float) (event.end * style.getHourHeight() + style.getDayLabelHeight());

							// Clamps the top and bottom to one corner radius beyond the visible
							// area, so the rounded corners stay off screen and the coordinates
							// stay bounded.
							if (startFromTop < y + style.getDayLabelHeight() - style.getTimeslotRoundRectRadius()) {
								startFromTop = y + style.getDayLabelHeight() - style.getTimeslotRoundRectRadius();
							}
							if (yFromTop > y + getHeight() + style.getTimeslotRoundRectRadius()) {
								yFromTop = y + getHeight() + style.getTimeslotRoundRectRadius();
							}

							float leftFromStart = (style.getDayLineWidth() / 2f) + dayLeftXLocation + i * columnWidth;
							float rightFromStart = leftFromStart + columnWidth;

							// clamp roundRect to be in the drawing bounds
							int roundRectRadius = (int)Math.min(
								Math.min(
									style.getTimeslotRoundRectRadius(),
									(rightFromStart - leftFromStart) / 2
								),
								Math.min(
									style.getTimeslotRoundRectRadius(),
									(yFromTop - startFromTop) / 2
								)
							);

							// A white rounded base goes under the translucent fill, so the grid
							// lines do not show through the event.
							textPaint.setColor(Color.WHITE);

							RectF eventRect = new RectF(leftFromStart, startFromTop, rightFromStart, yFromTop);

							// The clamped rectangle is stored, so the tap area matches what is
							// drawn.
							eventRects.put(eventRect, event);

							_canvas.drawRoundRect(eventRect, roundRectRadius, roundRectRadius, textPaint);
							// translucent event body, then an opaque strip on its left edge
							textPaint.setColor(event.color);
							textPaint.setAlpha(125);
							_canvas.drawRect(new RectF(leftFromStart + 1, startFromTop + 1, rightFromStart - 1, yFromTop - 1), textPaint);
							textPaint.setAlpha(255);
							// The opaque strip is one corner radius wide, capped at the right
							// inner edge of the event.
							_canvas.drawRect(new RectF(leftFromStart + 1, startFromTop + 1, Math.min(leftFromStart + 1 + roundRectRadius, rightFromStart - 1), yFromTop - 1), textPaint);

							// Narrows the text area to the visible part of the event, so the title
							// stays readable when the event's top is scrolled under the header.
							if (startFromTop < clipTop) {
								startFromTop = clipTop;
							}
							if (yFromTop > getHeight() + y) {
								yFromTop = getHeight() + y;
							}
							textPaint.setColor(event.color);
							UiHelper.drawEllipsizedText(_canvas, textPaint, Math.min(leftFromStart + 1 + roundRectRadius, rightFromStart - 1), startFromTop + 1, rightFromStart - 1, yFromTop - 1, event.title);

						}
					}
					_canvas.restore();

					// Draw line below the day header
					textPaint.setColor(style.getHourLineColor());
					textPaint.setStrokeWidth(style.getHourLineWidth());
					// Separator line one pixel above the header's bottom edge.
					_canvas.drawLine(dayLeftXLocation, y + style.getDayLabelHeight() - 1, dayLeftXLocation + dayWidth, y + style.getDayLabelHeight() - 1, textPaint);

					// Draw day header
					textPaint.setColor(style.getHeaderBackgroundColor());
					_canvas.drawRect(dayLeftXLocation + 1, y, dayLeftXLocation + dayWidth - 2, y + style.getDayLabelHeight() - 1, textPaint); // -2 on width and -1 on the bottom is to make a "border"

					// The CalendarDate's calendar supplies the day-of-month number and the weekday
					// for the header.
					CalendarDate dayStyle = adapter.getDayStyle(currentDay);

					// Enabled days show their header text in the theme color; other days use the
					// plain header color.
					textPaint.setColor(adapter.isDayEnabled(currentDay) ? style.getThemeColor(getContext()) : style.getDayHeaderTextColor());

					Calendar date = dayStyle.getCalendar();

					// date text
					textPaint.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontStyle.BOLD));
					textPaint.setTextSize(style.getDayHeaderNumberTextSize());

					String nString = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
					Rect lDayHeaderRect = new Rect(0, 0, 0, 0);
					textPaint.getTextBounds(nString, 0, nString.length(), lDayHeaderRect);
					// The day number is centered in the day width, with its baseline one number
					// text size below the top.
					_canvas.drawText(nString, dayLeftXLocation + Math.max(0, (dayWidth - lDayHeaderRect.right) / 2), y + style.getDayHeaderNumberTextSize(), textPaint);

					// day name
					textPaint.setTextSize(style.getDayHeaderNameTextSize());
					textPaint.setTypeface(FontLoader.getTypeface(getContext()));
					nString = RETimeFormatter.getDayShortName(getResources(), date.get(Calendar.DAY_OF_WEEK));
					textPaint.getTextBounds(nString, 0, nString.length(), lDayHeaderRect);
					// The short day name sits below the number, separated by the configured
					// padding.
					_canvas.drawText(nString, dayLeftXLocation + Math.max(0, (dayWidth - lDayHeaderRect.right) / 2), y + style.getDayHeaderNumberTextSize() + style.getDayHeaderNameTextSize() + style.getDayHeaderNumberToNamePadding(), textPaint);

					// Stored for header hit-testing and for clipping the touch feedback below the
					// header.
					dayRects.put(new RectF(dayLeftXLocation, y, dayLeftXLocation + dayWidth, y + style.getDayLabelHeight()), dayStyle);

					currentDay++;
				}

				textPaint.setStrokeWidth(style.getDayLineWidth());
				textPaint.setColor(style.getHalfHourLineColor());
				// Second pass for the separators and the time marker. It starts at the unclamped
				// firstVisibleDay, and separators left of x span only the header height so they do
				// not cross the hour labels.
				int tempDday = firstVisibleDay;
				for (float dayLeftXLocation = tempDday * dayWidth + hourLabelsWidth; dayLeftXLocation - x < getWidth(); dayLeftXLocation = tempDday * dayWidth + hourLabelsWidth) {

					_canvas.drawLine(dayLeftXLocation, y, dayLeftXLocation, y + (dayLeftXLocation < x ? style.getDayLabelHeight() : getHeight()), textPaint);

					// draw a current time marker
					if(adapter.isDayEnabled(tempDday)) {
						// The scroll offset is used as an hour position here. The marker is drawn
						// only when it lies strictly between the first and last visible hours.
						double scrollOffset = adapter.getScrollOffset();
						if (minHour < scrollOffset && maxHour > scrollOffset) {

							_canvas.save();
							// The clip starts one pixel right of x, so the marker circle centered
							// on the day's left edge does not cover the hour labels.
							_canvas.clipRect(x +1, y, x + getWidth(), y + getHeight());

							float now = (float) (scrollOffset * style.getHourHeight()) + style.getDayLabelHeight();
							textPaint.setColor(style.getThemeColor(getContext()));
							_canvas.drawCircle(dayLeftXLocation, now, style.getTimeslotRoundRectRadius(), textPaint);
							// Draws the marker line three times thicker, then restores the
							// separator color and width for the remaining days.
							textPaint.setStrokeWidth(style.getDayLineWidth() * 3f);
							_canvas.drawLine(dayLeftXLocation, now, dayLeftXLocation + dayWidth, now, textPaint);
							textPaint.setColor(style.getHalfHourLineColor());
							textPaint.setStrokeWidth(style.getDayLineWidth());

							_canvas.restore();
						}
					}

					tempDday++;
				}

				// Draw the touch feedback
				drawFeedback(_canvas, x);

				notifyDayChange();
			}

			// Calls onDayChanged only when the day index differs from the stored one. The minute
			// index is only stored in currentMinute and triggers no callback.
			private void notifyDayChange() {

				if (listener == null) {
					return;
				}

				int currentDay = getCurrentDayIndex();
				if (WeekView.this.currentDay != currentDay && listener != null) {
					WeekView.this.currentDay = currentDay;
					listener.onDayChanged(currentDay);
				}

				int currentHour = getCurrentMinuteIndex();
				if (WeekView.this.currentMinute != currentHour && listener != null) {
					WeekView.this.currentMinute = currentHour;
				}
			}

			/**
			 * Splits the events of a day into columns of non-overlapping events, and stores for each event the number
			 * of columns used by the events it overlaps with.
			 */
			private List<List<Pair<WeekViewEvent, Integer>>>	buildColumns(int currentDay)
			{
				// look up previously built columns in cache
				List<List<Pair<WeekViewEvent, Integer>>> columns;
				// Read under the same lock that refreshLayout holds while clearing the cache.
				synchronized (WeekView.this.columnCache)
				{
					columns = WeekView.this.columnCache.get(currentDay);
				}
				// An empty cached list counts as a miss, so days without events are rebuilt on
				// every draw.
				if (columns != null && !columns.isEmpty())
				{
					return columns;
				}

				// if not available, build the columns...
				columns = new ArrayList<List<Pair<WeekViewEvent, Integer>>>();

				// enumerate the events of the day
				List<WeekViewEvent> events = adapter == null ? new ArrayList<WeekViewEvent>() :  adapter.getEventsForDay(currentDay);

				for (WeekViewEvent event : events) {

					// use the first column that has no event overlapping this one
					List<Pair<WeekViewEvent, Integer>> column = null;
					// First-fit placement: each event goes into the leftmost column with no
					// overlapping event, or into a new column. For example, A 9–11, B 10–12 and C
					// 12–13 give A and C in column 0 and B in column 1.
					candidates:
					for (List<Pair<WeekViewEvent, Integer>> maybeColumn : columns) {
						for (Pair<WeekViewEvent, Integer> columnPair : maybeColumn) {
							if (columnPair == null || columnPair.getFirst() == null) {
								continue;
							}

							if (event.overlaps(columnPair.getFirst())) {
								// we cannot use this column because it will clash with another event
								continue candidates;
							}
						}
						column = maybeColumn;
						break;
					}

					if (column == null) {
						column = new ArrayList<Pair<WeekViewEvent, Integer>>();
						columns.add(column);
					}

					// The column count stays null until the second pass fills it in.
					column.add(new Pair<>(event, null));

				}

				// set a counter per event setting how many columns it collides with
				for (int i = columns.size() -1; i >= 0; i--) {
					for (Pair<WeekViewEvent, Integer> event : columns.get(i)) {

						if (event.getSecond() == null) {
							event.setSecond(i + 1);
						}

						// iterate from the right to the left
						for (int j = i -1; j >= 0; j--)
						{
							for (Pair<WeekViewEvent, Integer> maybeCollision : columns.get(j)) {
								WeekViewEvent e1 = maybeCollision.getFirst();
								if (e1 == null || event.getFirst() == null) {
									continue;
								}

								if (maybeCollision.getSecond() != null) {
									continue;
								}

								if (e1.overlaps(event.getFirst())) {
									maybeCollision.setSecond(i + 1);
								}
							}
						}
					}
				}

				// Cache the columns already calculated.
				WeekView.this.columnCache.put(currentDay, columns);

				return columns;
			}

			/**
			 * Draws feedback to the user on click.
			 */
			private void	drawFeedback(Canvas canvas, float x)
			{
				long currentTime = System.currentTimeMillis();

				// The released event stays highlighted for the animation duration after the tap,
				// and postInvalidate keeps redrawing until that time has passed.
				if (WeekView.this.highlightRect != null && currentTime - WeekView.this.touchTime < style.getAnimationDuration())
				{
					Paint paint = new Paint();
					paint.setColor(style.getTimeslotPressedBackgroundColor());

					float dayLabelHeight = 0f;

					// dayLabelHeight is taken from the header rectangles the highlight intersects.
					// When none does it stays 0 and the clip starts at the top.
					for (RectF rect : dayRects.keySet()) {
						if (rect.intersect(WeekView.this.highlightRect)) {
							dayLabelHeight = rect.bottom;
						}
					}

					canvas
						.clipRect(x, dayLabelHeight, highlightRect.right, highlightRect.bottom);
					canvas.drawRoundRect(
						highlightRect,
						style.getTimeslotRoundRectRadius(),
						style.getTimeslotRoundRectRadius(),
						paint
					);

					this.postInvalidate();
				}
				else if (WeekView.this.touchX != null && WeekView.this.touchY != null)
				{
					// Find what we are hovering
					RectF overRect = findDayRectAt(touchX, touchY);
					if (overRect == null) {
						if ((overRect = findEventRectAt(touchX, touchY)) == null) {
							return;
						} else if (currentTime - WeekView.this.touchTime >= style.getAnimationDuration()) {
							Paint paint = new Paint();
							paint.setColor(style.getTimeslotPressedBackgroundColor());

							float dayLabelHeight = 0f;

							for (RectF rect : dayRects.keySet()) {
								if (rect.intersect(overRect)) {
									dayLabelHeight = rect.bottom;
								}
							}

							canvas.clipRect(x, dayLabelHeight, overRect.right, overRect.bottom);
							canvas.drawRoundRect(overRect, style.getTimeslotRoundRectRadius(), style.getTimeslotRoundRectRadius(), paint);
							return;
						}
					} else if (currentTime - WeekView.this.touchTime >= style.getAnimationDuration()) {
						Paint paint = new Paint();
						paint.setColor(style.getDayHeaderPressedBackgroundColor());

						canvas.drawRect(overRect, paint);
						return;
					}

					this.postInvalidate();
				}
			}

			private RectF findDayRectAt(int x, int y)
			{
				// Converts view-relative touch coordinates into the drawing coordinates used by
				// draw, by adding the scroll and subtracting the special-events height.
				x += getScrollX();
				y += getScrollY() - style.getSpecialEventsHeight();

				for (RectF eventKey : dayRects.keySet()) {
					if (eventKey.contains(x, y)) {
						return eventKey;
					}
				}

				return null;
			}

			private RectF findEventRectAt(int x, int y)
			{
				x += getScrollX();
				y += getScrollY() - style.getSpecialEventsHeight();

				for (RectF eventKey : eventRects.keySet()) {
					if (eventKey.contains(x, y)) {
						return eventKey;
					}
				}

				return null;
			}

			@Override
			protected int getScrollableHeight()
			{
				if(adapter == null) {
					return getHeight();
				}

				// For example, 24 hours at 100 px plus a 100 px label and a 150 px special-events
				// band give 2650.
				return (int)((style.getHoursPerDay() * style.getHourHeight()) + style.getDayLabelHeight() + style.getSpecialEventsHeight());
			}

			@Override
			protected int getScrollableWidth()
			{
				if(adapter == null) {
					return getWidth();
				}

				// For example, 7 days at 200 px plus a 120 px hour column give 1520.
				return (int)(adapter.getDayCount() * style.getDayWidth() + style.getHourLabelsWidth());
			}

			@Override
			protected void onScrollChanged(int _l, int _t, int _oldl, int _oldt)
			{
				super.onScrollChanged(_l, _t, _oldl, _oldt);

				// Clearing the press here means a drag that scrolls does not end in a click or in
				// hover feedback.
				touchX = null;
				touchY = null;
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {

				// Takes a snapshot before ACTION_DOWN overwrites the fields, so ACTION_UP can
				// check whether the press survived until release.
				final Integer lastTouchX = touchX;
				final Integer lastTouchY = touchY;

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					highlightRect = null;
					touchTime = System.currentTimeMillis();
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP && lastTouchX != null && lastTouchY != null)
				{
					final RectF clickedEventKey;

					touchTime = System.currentTimeMillis();
					// A tap that lands on a header produces neither a click nor a highlight; a tap
					// on an event becomes the highlight.
					if (findDayRectAt(lastTouchX, lastTouchY) == null) {
						clickedEventKey = findEventRectAt(lastTouchX, lastTouchY);
						highlightRect = clickedEventKey;
					} else {
						highlightRect = null;
						clickedEventKey = null;
					}

					touchX = null;
					touchY = null;

					invalidate();

					if (clickedEventKey != null) {

						final WeekViewEvent clickedEvent = eventRects.get(clickedEventKey);

						// Posted so the click runs after this touch event has been handled. The
						// adapter is checked again when the runnable runs.
						post(new Runnable()
						{
							@Override
							public void run()
							{
								if (clickedEvent != null && adapter != null) {
									adapter.onEventClicked(clickedEvent);
								}
							}
						});
					}
				}

				// Passing every event on keeps the scroll view's dragging and flinging working.
				return super.onTouchEvent(event);
			}
		};

		// ViewGroups skip draw by default, so without this the overridden draw would never run.
		scrollView.setWillNotDraw(false);

		scrollView.addView(new FrameLayout(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Attaches the inflated layout directly to this FrameLayout, which makes the
		// special-events container available to findViewById.
		UiHelper.getLayoutInflater2(this.getContext()).inflate(R.layout.component_weekview, this, true);

		specialEventsContainer = (FrameLayout) findViewById(R.id.component_weekview_special_events_container);

		// Index 0 places the scroll view behind the inflated views, so the special-events lists
		// sit on top of the canvas.
		addView(scrollView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		style = new WeekViewConfig(getContext().getResources());

		// Starts the vertical scroll at seven hour heights.
		scrollView.scrollTo(getScrollX(), (int) (style.getHourHeight() * 7));
	}

	@SuppressWarnings("unchecked")
	private void updateSpecialEvents() {

		MainController controller = MainController.fromContext(getContext());
		if (controller == null) {
			return;
		}

		final float hourLabelsWidth = style.getHourLabelsWidth();
		final float x = scrollView.getScrollX();
		final float dayWidth = style.getDayWidth();
		// remX is how far the scroll position, minus the hour column, lies into the current day.
		// For example, scrollX 650, an hour column of 120 and a day width of 200 give 530 % 200 =
		// 130.
		final float remX = (x - hourLabelsWidth) % dayWidth;

		// Starts one day before the first visible day, clamped at 0. With the numbers above, (530
		// / 200) - 1 gives day 1.
		int startDay = Math.max(0, (int)((x - hourLabelsWidth) / dayWidth) - 1);
		int i = startDay;
		int childIndex = 0;
		float specialEventDayLeftXLocation = (i * dayWidth + hourLabelsWidth);

		while (specialEventDayLeftXLocation - x < getWidth())
		{
			FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams((int) dayWidth, LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			relativeLayoutParams.bottomMargin 	= (int) UiHelper.dpToPx(controller.getActivity(), 8);
			// For example, with startDay 1 and remX 130, day 1 gets (-1 * 200) - 120 - 130 = -450
			// and each later day is 200 further right.
			relativeLayoutParams.leftMargin 	= (int) (((i - startDay - 1) * dayWidth) - hourLabelsWidth - remX);

			ListView specialEventsList;

			final ListView finalSpecialEventsList;

			// Reuses the container child at childIndex when one exists. Otherwise it takes a
			// recycled list, and only when none is left does it create a new one.
			if (childIndex > specialEventsContainer.getChildCount() - 1) {
				if (recycledViews.isEmpty()) {

					specialEventsList = new REAListView(getContext());
					specialEventsList.setBackgroundColor(Color.WHITE);

					specialEventsList.setAdapter(new SelectableArrayAdapter<WeekViewEvent> (controller.getActivity(), android.R.layout.simple_list_item_1) {
						@NonNull
						@Override
						public View getViewInternal(int position, View _convertView, ViewGroup _parent) {
							WeekViewEvent currentItem = getItem(position);

							return DayHeaderSpecialEventViewHolder.getViewHolderRootView(controller.getPageContainer(), _parent, _convertView, currentItem);
						}

						@Override
						protected boolean isRowClickable(int position) {
							return true;
						}
					});

					// Final copy so the click listener below can read the list's items.
					finalSpecialEventsList = specialEventsList;

					specialEventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> _parent, View _view, int _position, long id) {
							if (adapter == null) {
								return;
							}

							Object itemAtPostion = finalSpecialEventsList.getItemAtPosition(_position);
							if (itemAtPostion instanceof WeekViewEvent) {
								adapter.onEventClicked((WeekViewEvent) itemAtPostion);
							}
						}
					});

				} else {
					specialEventsList = recycledViews.remove(0);
				}
			} else {
				specialEventsList = (ListView) specialEventsContainer.getChildAt(childIndex);
			}

			// A child already in the container only gets new layout params; a recycled or new list
			// has to be added.
			if (specialEventsList.getParent() == specialEventsContainer) {
				specialEventsList.setLayoutParams(relativeLayoutParams);
			} else {
				specialEventsContainer.addView(specialEventsList, relativeLayoutParams);
			}

			if (adapter != null)
			{
				List<WeekViewEvent> specialEventsForDay = adapter.getSpecialEventsForDay(i);

				// This local shadows the adapter field and refers to the list's own ArrayAdapter,
				// which is refilled with the day's special events.
				ArrayAdapter<WeekViewEvent> adapter = (ArrayAdapter<WeekViewEvent>) specialEventsList.getAdapter();
				adapter.clear();
				for (WeekViewEvent event : specialEventsForDay) {
					adapter.add(event);
				}
				adapter.notifyDataSetChanged();
			}

			childIndex++;
			i++;

			specialEventDayLeftXLocation = (i * dayWidth + hourLabelsWidth);
		}

		// keep the lists that are no longer needed for reuse
		while (childIndex < specialEventsContainer.getChildCount()) {
			recycledViews.add((ListView) specialEventsContainer.getChildAt(childIndex));
			specialEventsContainer.removeViewAt(childIndex);
		}
	}

	public int getCurrentDayIndex() {
		// Integer division: scrollX 450 with a day width of 200 gives day 2.
		return this.scrollView.getScrollX() / style.getDayWidth();
	}

	public int getCurrentMinuteIndex() {
		// Computed from the raw vertical scroll, which still includes the special-events band.
		return (int) ((this.scrollView.getScrollY() / style.getHourHeight()) * 60d);
	}

	/**
	 * Sets the data source of the WeekView.
	 *
	 * @param adapter the new adapter.
	 */
	public void setAdapter(@NonNull WeekViewDataSource adapter)
	{
		// Does not clear columnCache or redraw; columns built from an earlier adapter stay until
		// refreshLayout.
		this.adapter = adapter;
	}

	/**
	 * Sets a listener to listen for scroll changes of the view.
	 *
	 * @param _listener the interface that will receive the callbacks.
	 */
	public void setOnScrollListener(BiDirectionScrollView.ScrollStateListener _listener)
	{
		scrollView.setOnScrollListener(_listener);
	}

	/**
	 * Sets a listener that is notified when the current day changes.
	 *
	 * @param _listener the interface that will receive the callbacks.
	 */
	public void setWeekViewListener(WeekViewListener _listener)
	{
		listener = _listener;
	}

	/**
	 * Quick method that stops the scrolling animation that might be playing
	 */
	public void stopScroll() {
		scrollView.stopFling();
	}

	/**
	 * Call this after the data changes. It uses postInvalidate, which Android allows from any
	 * thread.
	 */
	public void refreshLayout()
	{
		synchronized (columnCache)
		{
			columnCache.clear();
		}
		scrollView.postInvalidate();
	}

	/**
	 * Scrolls the WeekView to the given day.
	 * @param _currentDayIndex the day to scroll to
	 */
	public void scrollToDay(int _currentDayIndex)
	{
		// Stops any fling first, so momentum does not carry the view away from the target day.
		scrollView.stopFling();
		scrollView.scrollTo(_currentDayIndex * style.getDayWidth(), scrollView.getScrollY());

		// Stores the new indices directly, so the next draw does not report this scroll through
		// onDayChanged.
		currentDay = getCurrentDayIndex();
		currentMinute = getCurrentMinuteIndex();
	}

}
