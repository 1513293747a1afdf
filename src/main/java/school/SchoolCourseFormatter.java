package school;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;

import app.rowui.RowModel;

/**
 * Shows a school course in a row: its code, then its name and its description when it has them.
 */
public final class SchoolCourseFormatter {

	private SchoolCourseFormatter() {
	}

	public static void fillRow(@NonNull RowModel row, @NonNull ObbeRix course) {
		row.setSubtitle(course.course_code);
		// Null and empty names and descriptions are skipped, so those fields keep whatever the row
		// held before.
		if (!TextUtils.isEmpty(course.course_name)) {
			row.setDetail(course.course_name);
		}
		if (!TextUtils.isEmpty(course.course_description)) {
			row.setFooter(course.course_description);
		}
	}
}
