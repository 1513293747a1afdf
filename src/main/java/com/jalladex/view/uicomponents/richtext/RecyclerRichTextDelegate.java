/*
 * Shows rich text in a recycler view whose adapter holds one UI-block params object per row. The
 * constructor finds the recycler view that the superclass inflated and attaches an adapter. The
 * adapter is built only when a MainController can be found from the context. setContent clears the
 * adapter, refills it from buildParams, and notifies it. With no controller the adapter is null,
 * and every setContent does nothing.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCard;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCardsCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImage;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImagesCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowText;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowYoutubeVideo;

import app.deeplink.MainController;

import java.util.List;

class RecyclerRichTextDelegate extends RichTextDelegate {
	
	/**
	 * Null when MainController.fromContext found no controller, in which case bindContent returns
	 * at once.
	 */
	@Nullable
	private final SimpleUIBlockRecyclerAdapter adapter;
	
	RecyclerRichTextDelegate(final @NonNull Context context, final @NonNull FrameLayout layout) {
		super(context, layout);
		
		// The recycler view exists here only because the superclass constructor has already
		// inflated component_rich_text_view_with_recyclerview.
		final RERecyclerView recyclerView = layout.findViewById(R.id.component_rich_text_view_with_recyclerview_recyclerview);
		
		adapter = createAdapter(context);
		recyclerView.setAdapter(adapter);
	}
	
	@Nullable
	private static SimpleUIBlockRecyclerAdapter createAdapter(final @NonNull Context context) {
		final MainController mainController = MainController.fromContext(context);
		if (mainController == null) {
			return null;
		}
		
		// The six registered params classes match the six row types createRowParams can return.
		// Adding a row type there also means registering its Params class here.
		final SimpleUIBlockRecyclerAdapter adapter = new SimpleUIBlockRecyclerAdapter(
				mainController.getActivity(),
				UIBRRTRowText.Params.class,
				UIBRRTRowImage.Params.class,
				UIBRRTRowImagesCarousel.Params.class,
				UIBRRTRowCard.Params.class,
				UIBRRTRowCardsCarousel.Params.class,
				UIBRRTRowYoutubeVideo.Params.class);
		adapter.setDivider(null);
		
		return adapter;
	}
	
	@UiThread
	private void bindContent(final @Nullable SimpleUIBlockRecyclerAdapter adapter, final @Nullable ReadyRichText rrtContent) {
		if (adapter == null) { return; }
		
		adapter.clearItems();
		
		final List<AbstractUIBParams<? extends AbstractUIB>> uibParams = buildParams(rrtContent);
		for (final AbstractUIBParams<? extends AbstractUIB> params : uibParams) {
			adapter.addItem(params);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_rich_text_view_with_recyclerview;
	}
	
	@Override
	@UiThread
	protected void setContent(final @Nullable ReadyRichText readyRichText) {
		bindContent(adapter, readyRichText);
	}
}
