package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.Nullable;

/**
 * One course grade of a term, as shown by TermGradeItemViewHolder.
 */
public final class TermGradeItem {
	@Nullable public String title;
	@Nullable public String description;
	@Nullable public String gradingMode;
	@Nullable public String gradeString;
}
