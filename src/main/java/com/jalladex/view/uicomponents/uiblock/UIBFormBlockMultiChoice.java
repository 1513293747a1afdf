/*
 * Shows a form block's content items as a list of selectable buttons and collects the ids the user
 * picks. applyFormBlockImpl rebuilds the list, using radio-button style and replace-on-click when
 * block_type is 1, and checkbox style with toggle-on-click otherwise. The set of selected ids is
 * the source of truth; clicks update it first and then restyle the matching buttons through the
 * id-to-button map. getValidatedUserFormBlockResponseData returns that set with the block id.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;

import app.deeplink.MainController;

import app.screens.AnalyticsAction;

import app.tuple.NonNullPair;

import app.util.ResultCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UIBFormBlockMultiChoice extends AbstractUIBFormBlock<UIBFormBlockMultiChoice.Params> {

    /**
     * Not cleared by applyFormBlockImpl, so rebuilding the list restores earlier selections
     * through setSelected(contains(id)).
     */
    @NonNull
    private final Set<Long>    currentlySelectedItemIds    = new HashSet<>();
    /**
     * Holds both the button and its Params so a selection change can edit the Params and reapply
     * them. A rebuild replaces the entry for an id that appears again.
     */
    private final Map<Long, NonNullPair<UIBSelectableButton, UIBSelectableButton.Params>> itemIdToSelectableButton = new HashMap<>();

    private UIBlocksContainer mainContainer;

    private boolean isSingleSelection;

    public UIBFormBlockMultiChoice(@NonNull Context context) {
        super(context);
    }

    /**
     * Ids with no button are ignored. setSelected changes the stored Params, which are then
     * reapplied to the button.
     */
    private void markItemSelected(final long id, final boolean isSelected) {
        final NonNullPair<UIBSelectableButton, UIBSelectableButton.Params> itemToSelect = itemIdToSelectableButton.get(id);
        if (itemToSelect == null)
            return;
        final UIBSelectableButton.Params paramsToApply = itemToSelect.getSecond().setSelected(isSelected);
        itemToSelect.getFirst().applyParams(paramsToApply);
    }

    /**
     * In single selection this receives currentlySelectedItemIds itself, which is why the caller
     * clears the set only after this returns; clearing first would leave the old button looking
     * selected.
     */
    private void markItemsUnSelected(@NonNull final Set<Long> ids) {
        for (final Long id : ids)
            markItemSelected(id, false);
    }
    // @formatter:off

    @Override protected int getSubLayoutResId() { return R.layout.ui_block_form_block_multi_choice; }

    @Override
    protected void applyFormBlockImpl(@NonNull final MainController controller, @NonNull final FormBlock formBlock) {
        // Read again on every apply, so each click handler checks the mode of the latest block.
        isSingleSelection = formBlock.block_type == 1;

        // Clears the container before adding the buttons, so applying a block twice does not
        // duplicate them.
        mainContainer.clearContent();

        // Puts a 12 dip empty section between consecutive items but none before the first, so n
        // items get n-1 spacers.
        boolean firstItem = true;
        for (final FormBlockContent fbc : formBlock.form_block_content_list) {
            if (firstItem)
                firstItem = false;
            else
                mainContainer.addUIBlockItem(controller.getActivity(),
                        new UIBListEmptySection.Params(controller.getActivity())
                                .setSectionHeightDip(12));

            final UIBSelectableButton.Params sb_p = (UIBSelectableButton.Params)
                    new UIBSelectableButton.Params(controller.getActivity())
                            .setText(fbc.text)
                            .setSelected(currentlySelectedItemIds.contains(fbc.id))
                            .setSelectableButtonStyle(
                                    isSingleSelection ?
                                            UIBSelectableButton.UIBSelectableButtonStyle.RADIOBUTTON :
                                            UIBSelectableButton.UIBSelectableButtonStyle.CHECKBOX)
                            .setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                            .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                                @Override
                                public void onClickImpl(final View v, @NonNull final ActionCallback onClickCallback) {
                                    // Single selection: clicking the item that is already selected
                                    // changes nothing, so the choice cannot be cleared. For
                                    // example, with {7} selected, clicking 9 unmarks 7, makes the
                                    // set {9} and marks 9.
                                    if (isSingleSelection){
                                        if (!currentlySelectedItemIds.contains(fbc.id)) {
                                            markItemsUnSelected(currentlySelectedItemIds);
                                            currentlySelectedItemIds.clear();
                                            currentlySelectedItemIds.add(fbc.id);
                                            markItemSelected(fbc.id, true);
                                        }
                                    } else {
                                        // Multiple selection toggles the item. For example, with
                                        // {7} selected, clicking 7 leaves {} and fires the empty
                                        // state.
                                        if (currentlySelectedItemIds.contains(fbc.id)) {
                                            currentlySelectedItemIds.remove(fbc.id);
                                            markItemSelected(fbc.id, false);
                                        } else {
                                            currentlySelectedItemIds.add(fbc.id);
                                            markItemSelected(fbc.id, true);
                                        }
                                    }
                                    fireUserInputState(currentlySelectedItemIds.isEmpty());
                                    // Sends the clicked item's id as extra data with the
                                    // ROW_SELECTION analytics action.
                                    onClickCallback.executeWithExtra(fbc.id);
                                }
                            });

            final UIBSelectableButton selectableButton = mainContainer.addUIBlockItem(controller.getActivity(), sb_p);
            itemIdToSelectableButton.put(fbc.id, new NonNullPair<>(selectableButton, sb_p));
        }
    }



    /**
     * The controller is used only to decide between a null result and a response; no validation is
     * done, so an empty set is also returned as a response.
     */
    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock,
                                               @NonNull final ResultCallback<FormBlockResponse> callback) {
        final MainController controller = MainController.fromContext(context);
        if (controller == null) {
            callback.result(null);
            return;
        }

        callback.result(new FormBlockResponse(formBlock.id, currentlySelectedItemIds));
    }

    @Override
    protected void initSubView(final View contentView) {
        // Must run before applyFormBlockImpl, which clears this container and adds to it.
        mainContainer   = contentView.findViewById(R.id.ui_block_form_block_multi_choice_main_container);
    }

    public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockMultiChoice> {

        public Params(final @NonNull Context context) {
            super(context);
        }

    }

}
