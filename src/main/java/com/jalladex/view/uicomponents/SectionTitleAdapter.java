/*
 * Renders section headers as UIBListSectionTitle blocks for a data source. createViewHolder builds
 * such a block and wraps it in a UIBViewHolder. bindSectionTitle then sets fresh params on that
 * block, with the text from getTitleText.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.datasource.DataSourceListener;

public abstract class SectionTitleAdapter<T> extends DataSourceListener<T> {
	
	@NonNull
	private final MainActivity activity;

	protected SectionTitleAdapter(@NonNull final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void bindSectionTitle(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull String sectionTitle) {
		// The holder must come from createViewHolder here, or one of the two casts throws
		// ClassCastException.
		final UIBListSectionTitle uiBlock = (UIBListSectionTitle) ((UIBViewHolder) viewHolder).uiBlock;
		uiBlock.setParams(new UIBListSectionTitle.Params(activity)
				.setTitleText(getTitleText(sectionTitle))
		);
	}

	@NonNull
	protected abstract String getTitleText(@NonNull String sectionTitle);

	@NonNull
	@Override
	public final RecyclerView.ViewHolder createViewHolder() {
		return new UIBViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(activity, UIBListSectionTitle.Params.class));
	}
}
