/*
 * Rebuilds a table from the params on each apply. The title is hidden when absent, then each row
 * becomes a horizontal LinearLayout with one TextView per column. Columns share the row width by
 * weight: the first takes one part and every other column takes two.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A small table: one line per row, its columns side by side; the first column is bold and the
 * highlighted row is drawn in the text colour, the others in grey.
 */
public class UIBMultiColumnText<P extends UIBMultiColumnText.Params> extends AbstractUIB<P> {
	
	public static class Params<B extends UIBMultiColumnText> extends AbstractUIBParams<B> {
		
		@NonNull final List<String[]> rows = new ArrayList<>();
		@Nullable String title;
		/**
		 * -1 means no row is highlighted; if several rows are added as highlighted, the last one
		 * wins, because each call overwrites the index.
		 */
		int highlightedRowIndex = -1;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params<B> setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
		
		public Params<B> addRow(boolean highlighted, @NonNull String... columns) {
			// The index is read before the row is added, so it equals the new row's position, for
			// example 0 for the first row.
			if (highlighted) highlightedRowIndex = rows.size();
			rows.add(columns);
			return this;
		}
	}
	
	private TextView titleTextView;
	private LinearLayout rowsContainer;
	
	UIBMultiColumnText(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_multi_column_text; }
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_multi_column_text_title_textview);
		rowsContainer = view.findViewById(R.id.component_ui_block_multi_column_text_rows_container);
	}
	
	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		setTextViewTextWithVisibily(titleTextView, params.title);
		rowsContainer.removeAllViews();
		// About 3 dp of padding above and below each row.
		int padding = Math.round(UiHelper.dpToPx(context, 3));
		for (int i = 0; i < params.rows.size(); i++) {
			String[] columns = (String[]) params.rows.get(i);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, padding, 0, padding);
			for (int c = 0; c < columns.length; c++) {
				TextView column = new TextView(context);
				column.setText(columns[c]);
				column.setTextSize(14);
				column.setTextColor(UiHelper.resolveColor(context, i == params.highlightedRowIndex ? R.color.default_text_color : R.color.dark_gray2));
				if (c == 0) column.setTypeface(Typeface.DEFAULT_BOLD);
				// Width 0 with weights splits the row: with three columns, the first gets 1/5 of
				// the width and each of the other two gets 2/5.
				row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, c == 0 ? 1 : 2));
			}
			rowsContainer.addView(row);
		}
	}
}
