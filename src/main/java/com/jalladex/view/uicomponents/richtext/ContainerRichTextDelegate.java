/*
 * Renders rich text by building one UI block per item and adding it straight into a
 * UIBlocksContainer, with no recycling list view. The superclass inflates
 * component_rich_text_view_with_container into the layout first, so the container lookup in the
 * constructor finds it. Each setContent clears the container, gets the block params from the
 * superclass's buildParams, and adds the blocks in that order. The UIBlockRecycler creates the
 * blocks using the activity of the MainController found from the context.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlockRecycler;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.deeplink.MainController;

import java.util.List;

class ContainerRichTextDelegate extends RichTextDelegate {
	
	@NonNull private final UIBlocksContainer container;
	@NonNull private final UIBlockRecycler recycler;
	
	/**
	 * The super call has already inflated this delegate's layout into the FrameLayout, so the
	 * container ID lookup must come after it.
	 */
	ContainerRichTextDelegate(final @NonNull Context context, final @NonNull FrameLayout layout) {
		super(context, layout);
		recycler = new UIBlockRecycler();
		
		container = layout.findViewById(R.id.component_rich_text_view_with_container_container);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_rich_text_view_with_container;
	}
	
	@Override
	@UiThread
	protected void setContent(final @Nullable ReadyRichText readyRichText) {
		// The old blocks are cleared before the controller check, so with no MainController the
		// view ends up empty rather than showing stale content.
		container.clearContent();
		
		final MainController mainController = MainController.fromContext(context);
		if (mainController == null) {
			return;
		}
		
		
		final List<AbstractUIBParams<? extends AbstractUIB>> uibParams = buildParams(readyRichText);
		for (final AbstractUIBParams<? extends AbstractUIB> uibParam : uibParams) {
			final AbstractUIB uiBlock = recycler.createUIBlock(mainController.getActivity(), uibParam);
			container.addUIBlockItem(mainController.getActivity(), uiBlock);
		}
	}
}
