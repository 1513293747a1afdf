package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out UI blocks for params, reusing a block it made before when that block is of the right
 * class and its view has been taken out of its parent (e.g. after the container was emptied).
 */
public class UIBlockRecycler {
	
	/**
	 * Holds every block this recycler created. Entries are never removed, so memory grows with the
	 * largest number of blocks in use at once.
	 */
	@NonNull private final List<AbstractUIB> uiBlocks = new ArrayList<>();
	
	@SuppressWarnings("unchecked")
	@UiThread
	@NonNull
	public <B extends AbstractUIB> B createUIBlock(@NonNull Context context, @NonNull AbstractUIBParams params) {
		final Class<? extends AbstractUIB> uiBlockClass = UIBlocksContainer.getUIBlockClass(params.getClass());
		for (AbstractUIB uiBlock : uiBlocks) {
			// Only an exact class match is reused, not a subclass. A block whose view still has a
			// parent is treated as in use.
			if (uiBlock.getClass() == uiBlockClass && uiBlock.getInflatedView().getParent() == null) {
				uiBlock.setParams(params);
				return (B) uiBlock;
			}
		}
		// The new block is kept, so it can be reused once its view is detached.
		final B uiBlock = UIBlocksContainer.createUIBlock(context, params);
		uiBlocks.add(uiBlock);
		return uiBlock;
	}
}
