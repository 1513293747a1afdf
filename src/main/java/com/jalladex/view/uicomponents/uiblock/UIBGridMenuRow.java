/*
 * Lays out one horizontal row of a grid menu inside a LinearLayout. Each entry becomes a card
 * option, a grid option or a blank view, all with the same width and a fixed height. Zero-width
 * weighted spacer views share the width that is left over. In even-padding mode a spacer goes
 * before the first tile and after every tile, so n tiles get n+1 equal gaps, edges included (S T S
 * T S for two tiles). Otherwise spacers go only between tiles, giving n-1 gaps with the outer
 * tiles flush to the edges (T S T).
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.List;

import app.ui.dialog.UiHelper;

/**
 * Special UI Block Item used to create rows in UIBGridMenu(s)
 */
public class UIBGridMenuRow extends AbstractUIB<UIBGridMenuRow.Params> {

	/**
	 * Height in dp given to every tile in the row, blank slots included.
	 */
	private static final int CARDS_DIP_HEIGHT = 108;

	private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

	private LinearLayout mainContainer;

	UIBGridMenuRow(@NonNull MainActivity context) {
		super(context);
	}

	private void addEmptySpacingView() {
		View emptyView = new View(context);
		// Width 0 with weight 1 makes every spacer take an equal share of the row's leftover
		// width. The 1dp height only keeps the view non-empty.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) UiHelper.dpToPx(context, 1));
		lp.weight = 1;
		mainContainer.addView(emptyView, lp);
	}

	@Override
	protected void applyParams(@NonNull Params params){
		//ensure the container is empty before reusing the same UIBlock for a different row
		mainContainer.removeAllViews();

		boolean isFirstElement = true;
		// Entries may be null for empty slots. A null fails both instanceof checks below and
		// becomes a blank view.
		for (AbstractUIBGridMenuOption.Params elementParams : params.menuEntries){

			if (isFirstElement) {
				if(params.shouldUseEvenPadding) {
					//first element and should add extra spacing
					addEmptySpacingView();
				}
				isFirstElement = false;
			} else {
				// In flush mode a spacer goes only between two tiles, never before the first.
				if(!params.shouldUseEvenPadding) {
					addEmptySpacingView();
				}
			}

			View v;

			if (elementParams instanceof UIBCardMenuOption.Params) {
				UIBCardMenuOption.Params p = (UIBCardMenuOption.Params) elementParams;
				UIBCardMenuOption ui = uiBlockRecycler.createUIBlock((MainActivity) context, p);

				v = ui.getInflatedView();
			}
			else if (elementParams instanceof UIBGridMenuOption.Params) {
				UIBGridMenuOption.Params p = (UIBGridMenuOption.Params) elementParams;
				UIBGridMenuOption ui = uiBlockRecycler.createUIBlock((MainActivity) context, p);

				v = ui.getInflatedView();
			}
			else {
				//dummy view: we don't have any data there
				v = new View(context);
			}

			// Blank placeholders get the same tileWidth as real tiles, so a short last row keeps
			// its columns lined up with the full rows above it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.tileWidth, (int) UiHelper.dpToPx(context, CARDS_DIP_HEIGHT));

			mainContainer.addView(v, lp);

			// In even mode each tile is followed by a spacer, including the last one, which gives
			// the trailing edge gap.
			if(params.shouldUseEvenPadding) {
				addEmptySpacingView();
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_row;
	}

	@Override
	protected void initView(View view){
		this.mainContainer = view.findViewById(R.id.component_ui_block_card_menu_row_container);
	}

	/**
	 * Parameters of a grid menu row: the elements on that row, the tile width and the padding mode.
	 */
	public final static class Params extends AbstractUIBParams<UIBGridMenuRow> {

		/**
		 * Holds one entry per slot, with null for slots that have no content.
		 */
		final @NonNull List<AbstractUIBGridMenuOption.Params> menuEntries;
		/**
		 * Tile width in pixels, applied as the LinearLayout width of each slot.
		 */
		final int tileWidth;
		final boolean shouldUseEvenPadding;

		public Params(@NonNull Context context, @NonNull List<AbstractUIBGridMenuOption.Params> menuEntries, int tileWidth, boolean shouldUseEvenPadding) {
			super(context);

			this.menuEntries = menuEntries;
			this.tileWidth = tileWidth;
			this.shouldUseEvenPadding = shouldUseEvenPadding;
		}

	}

}
