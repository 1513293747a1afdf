/*
 * Sub-page base that shows its content in a bottom sheet sliding up over a transparent background.
 * When the parent hands over the sheet layout, this class adds a title block, lets the subclass
 * fill the container, then looks up the loading overlay and progress bar, and finally calls
 * onContentReady, so subclasses can use those views from that point on.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.ui.PaddingInsets;
import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class BottomSheetPage extends TransparentBackgroundPage {
	
	protected View loadingOverlay;
	protected View progressBar;
	
	public BottomSheetPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Called after the title block is added but before loadingOverlay and progressBar are
	 * assigned, so those fields are still null here.
	 */
	@UiThread
	protected abstract void populateContent(@NonNull UIBlocksContainer container);
	
	@UiThread
	protected void onContentReady() {}
	
	/** Override **/
	protected final int getSubLayoutID() { return R.layout.subpage_abstract_bottom_sheet; }
	
	/** Override **/
	protected final AnimationPolicy getSubViewAnimationPolicy() { return AnimationPolicy.SLIDE_FROM_BOTTOM; }
	
	/** Override **/
	protected final void  initSubComponents(@NonNull View subLayout) {
		
		final UIBlocksContainer container = subLayout.findViewById(R.id.subpage_bottom_sheet_ui_blocks_container);
		
		container.addUIBlockItem(controller.getActivity(), new UIBTitle.Params(controller.getActivity())
			.setText(getTitleString())
			.setTextSizeSP(18)
			.setPaddingValues(new PaddingInsets(32, 0, 32, 0)));
		
		populateContent(container);
		
		loadingOverlay = subLayout.findViewById(R.id.subpage_bottom_sheet_ui_loading_overlay);
		UiHelper.makeNonClickable(loadingOverlay);
		progressBar = subLayout.findViewById(R.id.subpage_bottom_sheet_ui_progressbar);

		onContentReady();
	}
}
