/*
 * Pairs a RecyclerView holder with the UI block whose inflated view it wraps, so binding code can
 * reach the block from the holder.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.view.uicomponents.uiblock.AbstractUIB;

final class UIBViewHolder extends RecyclerView.ViewHolder {
    
    @NonNull final AbstractUIB uiBlock;
    
    UIBViewHolder(@NonNull final AbstractUIB uiBlock) {
        super(uiBlock.getInflatedView());
        this.uiBlock = uiBlock;
    }
    
}
