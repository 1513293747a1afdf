/*
 * Reads a quiz's due time as a required int, and its open and close times as optional longs with
 * -1 passed as the default.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.util.CommonUtils;

import org.json.JSONObject;

public class CourseQuiz extends AbstractResource{
	public final int due_epoch_time;
	public final long open_epoch_time;
	public final long close_epoch_time;

	public CourseQuiz(JSONObject jquiz){
		super(jquiz);

		due_epoch_time = jquiz.getInt("due_epoch_time");
		open_epoch_time = CommonUtils.getLongOrDefault(jquiz, "open_epoch_time", -1L);
		close_epoch_time = CommonUtils.getLongOrDefault(jquiz, "close_epoch_time", -1L);
	}
}
