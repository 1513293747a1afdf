package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import ui.attrs.RowAlignmentUtils;
import app.ui.dialog.UiHelper;

/**
 * Lays out option tiles as a list of UIBGridMenuRow blocks; every row holds exactly the computed
 * per-row count, padded with nulls, and all tiles share one width.
 */
public class UIBGridMenu <T extends UIBGridMenu.AbstractGridMenuParams> extends AbstractUIB<T> {

	//used to figure out how many tiles fit on a row
	private static final int MIN_TILES_PER_ROW  = 2;
	private static final int DEFAULT_MIN_ITEM_WIDTH  = 108; //minimum tile width (in DIP)
	private static final int DEFAULT_MAX_ITEM_WIDTH  = 140; //maximum tile width (in DIP)

	//actual fixed spacing
	private static final int OUTER_SPACING_DIP                          = 9; //(in DIP) around grid (left and right margin from actual grid container)
	private static final int MIN_INTER_TILE_SPACING_DIP                 = 4; //(in DIP) between tiles in the grid

	private UIBlocksContainer uiBlock;

	private final float outerSpacing;
	private final float minInterTileSpacing;

	UIBGridMenu(@NonNull MainActivity context) {
		super(context);
		outerSpacing = UiHelper.dpToPx(context, OUTER_SPACING_DIP);
		minInterTileSpacing = UiHelper.dpToPx(context, MIN_INTER_TILE_SPACING_DIP);
	}

	/** Figures out how many tiles (icons, card buttons) fit on a row */
	private static int computeMaxTilesCountPerRow(final float outerSpacing, final float minInterTileSpacing, final float parentWidth, final float minElementWidth) {

		// Example: parentWidth 360px, outerSpacing 9px leaves 342px for tiles and gaps.
		final float availableWidth = parentWidth - outerSpacing * 2f; //margins on both sides

		//we need to count at least how many we can fit using minimum sizes
		final int minimumAllowableTilesCount;
		{
			// If two tiles plus one gap cannot exceed the minimum width each, the row is forced to
			// two tiles even if they end up narrower than minElementWidth.
			final float remainingWidth = availableWidth
					-1f * minInterTileSpacing; //gap between at least 2 tile

			if (remainingWidth / 2f <= minElementWidth) { //2 tiles need to fit at least
				minimumAllowableTilesCount = 2;
			} else {
				// Example with 342px available, min 108px and gap 4px: 342-108=234, 234-112=122 (2
				// tiles), 122-112=10 (3 tiles), then 10-112 is not positive, so 3 tiles.
				float computedWidth = availableWidth - minElementWidth;
				int tilesCount = 1; //we already take into account the first element (minElementWidth)

				// The comparison is strict, so an exact fit (remaining width equal to one more
				// tile plus gap) does not add that tile.
				while (computedWidth -1f * (minElementWidth  + minInterTileSpacing *1f)  > 0) { //check there's enough width to add a new tile
					computedWidth -= 1f * (minElementWidth + minInterTileSpacing *1f); //size of the new tile + another inter tile
					//REMINDER: the last tile doesn't have inter-tile spacing, only a tile element

					tilesCount++;
				}

				// The loop can stop at one tile, so this keeps the floor of MIN_TILES_PER_ROW.
				minimumAllowableTilesCount = Math.max(MIN_TILES_PER_ROW, tilesCount);
			}
		}

		return minimumAllowableTilesCount;
	}

	/** Computes the actual width of a tile based on how many tiles are to fit on a row and the constraints on min/max widths */
	private static float computeTilesWidth(final float outerSpacing, final float minInterTileSpacing, final float parentWidth, final float maxElementWidth, final int actualOnRowTilesCount) {
		// Guards the division below when the menu has no entries.
		if (actualOnRowTilesCount < 1) {
			return 0f;
		}
		final float availableWidth = parentWidth - outerSpacing * 2f; //margins on both sides

		final float remainingWidth = availableWidth
				-1f * (actualOnRowTilesCount -1) * minInterTileSpacing; //on the row, between 2 tiles

		// Tiles are capped at maxElementWidth; the leftover width is spread by the row's weighted
		// spacing views rather than by wider tiles. Example: (342-2*4)/3 = 111.3px, under a 140dp
		// cap.
		return Math.min(remainingWidth / actualOnRowTilesCount, maxElementWidth);
	}

	private static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, float outerSpacing, float minInterTileSpacing, @NonNull AbstractGridMenuParams params){
		// The width comes from the activity rather than the measured container, and the cast
		// requires params.context to be a MainActivity.
		float parentWidth = RowAlignmentUtils.getAvailableWidth((MainActivity) params.context);

		final int maxTilesCountPerRow = computeMaxTilesCountPerRow(outerSpacing, minInterTileSpacing, parentWidth, params.minItemWidth); //note: not really the maximum of the given card menu; rather, the maximum number of element per row to have the some that fill exactly one line

		final int totalElementsCount = params.menuContent.size();
		// With fewer entries than fit, the width is computed for only those entries, so a short
		// menu gets wider tiles, still capped at maxItemWidth.
		final int actualTilesCountPerRow = Math.min(maxTilesCountPerRow, totalElementsCount);

		float eachTileWidth = computeTilesWidth(outerSpacing, minInterTileSpacing, parentWidth, params.maxItemWidth, actualTilesCountPerRow);

		// A working copy is consumed with remove(0), leaving the caller's menuContent untouched.
		List<AbstractUIBGridMenuOption.Params> elementParams = new ArrayList<>(params.menuContent);
		List<UIBGridMenuRow.Params> rowParams = new ArrayList<>();

		while (!elementParams.isEmpty()) {
			List<AbstractUIBGridMenuOption.Params> currentRowParams = new ArrayList<>();

			//populate row
			while (currentRowParams.size() < maxTilesCountPerRow && !elementParams.isEmpty()) {
				//fill in the row with at most maxTilesCountPerRow elements
				currentRowParams.add(elementParams.remove(0));
			}

			//ensure we have nulls for the "empty elements"
			while(currentRowParams.size() < maxTilesCountPerRow) {
				// Null slots keep the last row aligned with the full rows above; UIBGridMenuRow
				// renders them as blank views.
				currentRowParams.add(null);
			}

			boolean uiShouldUseEvenPadding;
			{
				// Depends only on menu-wide values, so every row, including a partly empty last
				// one, gets the same padding mode.
				if (maxTilesCountPerRow == 2 && totalElementsCount > 1) { //even margin/padding for left and right side, when they share the whole line
					uiShouldUseEvenPadding = true;
				} else {
					uiShouldUseEvenPadding = false;
				}
			}

			// The width is truncated to whole pixels, so up to one pixel per tile is left to the
			// spacing views.
			rowParams.add(new UIBGridMenuRow.Params(context, currentRowParams, (int) eachTileWidth, uiShouldUseEvenPadding));
		}

		return rowParams;
	}

	/**
	 * Static entry point for callers without an instance; it converts the dp constants on each
	 * call.
	 */
	public static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, @NonNull AbstractGridMenuParams params) {
		return createRowParamsList(context, UiHelper.dpToPx(context, OUTER_SPACING_DIP), UiHelper.dpToPx(context, MIN_INTER_TILE_SPACING_DIP), params);
	}

	private List<UIBGridMenuRow.Params> createRowParamsList(@NonNull AbstractGridMenuParams params){
		return createRowParamsList(context, outerSpacing, minInterTileSpacing, params);
	}

	@Override
	protected void applyParams(@NonNull T params){
		super.applyParams(params);
		// Row layout is rebuilt from scratch each time, so width changes produce a new row count.
		List<UIBGridMenuRow.Params> rowsParams = createRowParamsList(params);

		// Clears old rows first; otherwise a re-layout would append a second copy of the grid.
		uiBlock.clearContent();

		for (UIBGridMenuRow.Params rowParam : rowsParams){
			uiBlock.addUIBlockItem((MainActivity) context, rowParam);
		}
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_card_menu;
	}

	@Override
	protected void initView(View view){
		this.uiBlock = (UIBlocksContainer) view;

		// Re-applies the current params whenever the container is resized, since the tile count
		// depends on width.
		new ViewSizeListener(uiBlock) {

			@Override
			protected void viewSizeChanged(int width, int height){
				// Size can change before any params are set; there is nothing to lay out then.
				if (params == null) {
					return;
				}

				applyParams(params);
			}
		};
	}

	/**
	 * Params class for full-cards in menus.
	 */
	public static class CardMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public CardMenuParams(@NonNull Context context){
			super(context);
		}
	}

	public static class GridMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public GridMenuParams(@NonNull Context context){
			super(context);
		}
	}

	/**
	 * Shared settings for grid menus: the option list plus min and max tile widths, stored in
	 * pixels.
	 */
	public static abstract class AbstractGridMenuParams<T extends UIBGridMenu> extends AbstractUIBParams<T> {

		final List<AbstractUIBGridMenuOption.Params> menuContent;
		float maxItemWidth, minItemWidth;

		AbstractGridMenuParams(@NonNull Context context){
			super(context);

			this.minItemWidth = UiHelper.dpToPx(context, DEFAULT_MIN_ITEM_WIDTH);
			this.maxItemWidth = UiHelper.dpToPx(context, DEFAULT_MAX_ITEM_WIDTH);

			menuContent = new ArrayList<>();
		}

		/**
		 * Takes dp and stores pixels; it affects only calls made after it is set.
		 */
		public void setMaxItemWidthDIP(int maxItemWidthDIP){ this.maxItemWidth = UiHelper.dpToPx(context, maxItemWidthDIP); }

		/**
		 * Copies the entries, so later changes to the caller's list are not seen.
		 */
		public void setMenuContent(@NonNull List<AbstractUIBGridMenuOption.Params> menuContent){
			this.menuContent.clear();
			this.menuContent.addAll(menuContent);
		}

		public void setMinItemWidthDIP(int minItemWidthDIP){ this.minItemWidth = UiHelper.dpToPx(context, minItemWidthDIP); }

	}

}
