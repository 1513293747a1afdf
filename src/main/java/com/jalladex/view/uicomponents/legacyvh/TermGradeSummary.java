package com.jalladex.view.uicomponents.legacyvh;

import androidx.annotation.Nullable;

/**
 * The term and cumulative GPA of a term, as shown by TermGradeSummaryViewHolder.
 */
public final class TermGradeSummary {
	@Nullable public String termGPA;
	@Nullable public String cumulativeGPA;
}
