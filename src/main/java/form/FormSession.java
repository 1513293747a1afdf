/*
 * Drives one user's pass through the form identified by key. requestForm fetches the form, its
 * blocks and a new server response id once, and caches them in state; loadBlock then resolves
 * block ids against that cache. Each Next press goes through onNextClicked, which finds the
 * following block and, after an optional confirmation dialog, hands off to recordResponse. A
 * non-terminal block adds the answer to responses and pushes a page one level deeper, while a
 * terminal block submits all collected answers under a loading dialog. Once currentBlock is set to
 * a terminal block, Next and Back both close the form pages instead of navigating.
 */
package form;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;

import app.deeplink.MainController;
import app.logging.Log2;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;

import java.util.ArrayList;
import java.util.List;

class FormSession {

    /**
     * Host view that owns the page stack; manager is taken from it once, at construction.
     */
    final MainView page;
    final MainController manager;

    /**
     * Used only by requestForm, to fetch the form on first load.
     */
    final String                   key;
    /**
     * Answers of the blocks passed so far, in order: one entry is added per non-terminal step and
     * goBack removes the last one, so the list tracks the page stack.
     */
    private final List<FormBlockResponse> responses = new ArrayList<>();

    /**
     * Stays null until all three requests in requestForm succeed; while it is null, onNextClicked
     * ignores clicks.
     */
    @Nullable FormState    state        = null;
    /**
     * Set only when a terminal block is shown, either after a successful submission or after
     * recovering an already-completed response.
     */
    @Nullable private FormBlock currentBlock = null;
    /**
     * True from the moment a terminal answer is recorded until submitResponses returns; goBack
     * does nothing meanwhile.
     */
    private boolean        submitting   = false;

    FormSession(@NonNull MainView page, String key) {
        this.page = page;
        this.manager = page.getController();
        this.key = key;
    }

    /**
     * Only the page on top of the stack may record an answer. If the user went back before
     * confirming, the stale page's answer is dropped.
     */
    private synchronized void recordResponse(@NonNull final FormBlockResponsePage blockPage, @NonNull final FormState state,
                                             final int startDepth, @NonNull FormBlockResponse blockResponse,
                                             @NonNull final FormBlock nextBlock) {

        if (page.getPagesContainer().getTopPage() != blockPage) {
            return;
        }

        // For a non-terminal next block, the answer is kept and the next block is pushed at
        // startDepth + 1.
        if (!nextBlock.is_terminal) {
            responses.add(blockResponse);
            logRamData("Added RAM Form Block Response Data", responses);
            pushBlock(startDepth, nextBlock);
        } else {
            // The submission list is the saved answers, plus this answer, plus an empty response
            // carrying the terminal block's id. For example, two saved answers give four entries.
            // The responses list itself is left unchanged.
            submitting = true;
            final List<FormBlockResponse> allBlockResponses = new ArrayList<>(responses);
            allBlockResponses.add(blockResponse);
            allBlockResponses.add(new FormBlockResponse(nextBlock.id));
            logRamData("Submitting RAM Form Block Response Data", allBlockResponses);
            // submitResponses runs as the loading dialog's action and blocks while waiting for the
            // POST result.
            manager.showLoadingDialog(new MainController.DialogOptions().setAction(new Runnable() {
                @Override
                public void run() {
                    submitResponses(blockPage, state, startDepth, allBlockResponses, nextBlock);
                    submitting = false;
                }
            }));
        }

    }

    /**
     * A null id means the form's initial block. The search is a linear scan that returns the first
     * block with a matching id, or null if none matches.
     */
    @Nullable
    private FormBlock findBlock(@NonNull FormState state, @Nullable Long formBlockId) {
        final long id = formBlockId == null ? state.form.init_form_block_id : formBlockId;
        for (final FormBlock block : state.blocks) {
            if (block.id == id) {
                return block;
            }
        }
        return null;
    }

    /**
     * A missing block is reported as 404 with a null body, so callers handle it like a server-side
     * not-found.
     */
    final void loadBlock(@NonNull FormState state, @Nullable Long formBlockId, @NonNull NonNullResultCallback<NonNullPair<Form, FormBlock>> onSuccess, @NonNull NonNullResultCallback<Pair<Integer, String>> onError) {
        final FormBlock block = findBlock(state, formBlockId);
        if (block == null) {
            onError.result(new Pair<Integer, String>(404, null));
        } else {
            onSuccess.result(new NonNullPair<>(state.form, block));
        }
    }

    /**
     * Waits on a GET of this session's response. Returns null if the request failed, if no
     * resource came back, or if the response holds no block answers. Otherwise it returns the
     * cached block matching terminal_form_block_id, which is null if that block is not in the
     * list.
     */
    @Nullable
    private FormBlock fetchTerminalBlock(@NonNull FormState state) {
        final GetRequestCallBack<FormResponse> callBack = new GetRequestCallBack<FormResponse>();
        manager.getApiCaller().getFormResponse(state.responseId, callBack);
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<FormResponse> result = callBack.waitAndGetResult();
        if (result == null) {
            return null;
        } else {
            final FormResponse formResponse = result.resource;
            if (formResponse == null || formResponse.form_block_response_list.isEmpty()) {
                return null;
            } else {
                return findBlock(state, formResponse.terminal_form_block_id);
            }
        }
    }

    /**
     * Page creation is queued through the pages container's post. Each new page sits one level
     * below its caller; for example, pushing from depth 0 creates a depth-1 page tracked by the
     * block id.
     */
    private void pushBlock(final int startDepth, @NonNull final FormBlock nextBlock) {
        page.getPagesContainer().post(new Runnable() {
            @Override
            public void run() {
                final long formBlockId = nextBlock.id;
                final FormBlockResponsePage formBlockResponsePage = new FormBlockResponsePage(FormSession.this, startDepth + 1, formBlockId);
                page.pushPageTracked(formBlockResponsePage, formBlockId);
            }
        });
    }

    /**
     * Logs only when the global log level is nonzero, and serializes the whole list as JSON.
     */
    private static void logRamData(@NonNull String message, @NonNull List<FormBlockResponse> allBlockResponses) {
        if (Log2.globalLevel != 0) {
            Log2.log(Log2.Category.MISC, message);
            Log2.log(Log2.Category.MISC, AbstractResource.resourceListToJSONArray(allBlockResponses).toString());
        }
    }

    /**
     * A null result gives a generic API error. A non-null resource means success: currentBlock is
     * set so that later Next and Back presses close the form, and the terminal page is pushed. Any
     * other outcome is first offered to the page's own HTTP error handling.
     */
    private void submitResponses(@NonNull final FormBlockResponsePage blockPage, @NonNull final FormState state,
                                 final int startDepth, List<FormBlockResponse> formBlockResponses, @NonNull final FormBlock nextBlock) {
        final PostRequestCallBack<PlainTextResource> callBack = new PostRequestCallBack<PlainTextResource>();
        manager.getApiCaller().submitFormResponses(state.responseId, formBlockResponses, callBack);
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> result = callBack.waitAndGetResult();
        if (result == null) {
            manager.handleApiError(null);
        } else {
            final PlainTextResource plainTextResource = result.resource;
            final SLMAPIHTTPRequestResponse httpResponse = result.rawHttpResponse;
            final int responseCode = httpResponse.responseCode;
            final String responseBody = httpResponse.responseBody;
            if (plainTextResource != null) {
                currentBlock = nextBlock;
                pushBlock(startDepth, nextBlock);
            } else if (!blockPage.handleHttpError(new Pair<>(responseCode, responseBody))) {
                if (SLMAPIHTTPRequestResponse.isFormResponseAlreadyCompletedError(responseCode, responseBody)) {

                    // Already submitted earlier: show the terminal block that response ended on
                    final FormBlock terminalBlock = fetchTerminalBlock(state);
                    if (terminalBlock == null) {
                        // If the earlier response's terminal block cannot be recovered, the error
                        // falls back to the generic handler with the submission's response code.
                        manager.handleApiError(responseCode);
                    } else {
                        // The same action is used for OK and for cancel, so dismissing the dialog
                        // either way still moves to the terminal block.
                        final Runnable action = new Runnable() {
                            @Override
                            public void run() {
                                currentBlock = terminalBlock;
                                pushBlock(startDepth, terminalBlock);
                            }
                        };
                        final UiHelper.MessageDialogBuilder dialog = new UiHelper.MessageDialogBuilder(manager.getActivity())
                                .setMessageRes(R.string.error_message_form_response_already_submitted)
                                .setCancelAction(action)
                                .setOkAction(action);
                        UiHelper.showMessageDialog(dialog);
                    }

                } else {
                    // Any other unhandled error code goes to the generic handler.
                    manager.handleApiError(responseCode);
                }
            }
        }
    }

    /**
     * With cached state, the block is resolved locally with no network call. Otherwise three
     * asynchronous requests are chained: fetch the form by key, then its blocks, then create a
     * response. A null resource at any step reports that step's code and body to onError and stops
     * the chain.
     */
    void requestForm(@Nullable final Long formBlockId, @NonNull final NonNullResultCallback<NonNullPair<Form, FormBlock>> onSuccess, @NonNull final NonNullResultCallback<Pair<Integer, String>> onError) {
        if (state != null) {
            loadBlock(state, formBlockId, onSuccess, onError);
        } else {
            manager.getApiCaller().fetchFormByKey(key, new GetRequestCallBack<Form>() {
                @Override
                protected void requestResult(@Nullable final Form form, final int responseCode, final String responseBody) {
                    if (form == null) {
                        onError.result(new Pair<>(responseCode, responseBody));
                    } else if (form.ver_required > 3) {
                        onError.result(new Pair<Integer, String>(403, "form_version_too_recent"));
                    } else if (form.user_response_limit > 0 && form.user_response_count >= form.user_response_limit) {
                        onError.result(new Pair<Integer, String>(403, "form_response_limit_exceeded"));
                    } else {
                        manager.getApiCaller().getFormBlocks(form.id, new GetRequestCallBack<ResourcesListResource<FormBlock>>() {
                            @Override
                            protected void requestResult(@Nullable final ResourcesListResource<FormBlock> formBlockResources, int responseCode, String responseBody) {
                                if (formBlockResources == null) {
                                    onError.result(new Pair<>(responseCode, responseBody));
                                } else {
                                    manager.getApiCaller().createFormResponse(form.id, new PostRequestCallBack<FormResponseId>() {
                                        @Override
                                        protected void requestResult(@Nullable FormResponseId formResponseId, int responseCode, String responseBody) {
                                            if (formResponseId == null) {
                                                onError.result(new Pair<>(responseCode, responseBody));
                                            } else {
                                                // State is stored only after a response id is
                                                // obtained, so later calls reuse the same response
                                                // instead of creating another.
                                                state = new FormState(form, formBlockResources.resourcesList, formResponseId.id);
                                                loadBlock(state, formBlockId, onSuccess, onError);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Nullable
    FormBlock getCurrentBlock() {
        return currentBlock;
    }

    /**
     * Immutable snapshot of the fetched form, its full block list searched by findBlock, and the
     * server id that answers are submitted under.
     */
    static final class FormState {

        @NonNull private final Form                    form;
        @NonNull private final List<FormBlock> blocks;
        private final          long                    responseId;

        FormState(@NonNull Form form, @NonNull List<FormBlock> blocks, long responseId) {
            this.form = form;
            this.blocks = blocks;
            this.responseId = responseId;
        }

    }

    /**
     * Ignored while a submission is in progress. After a terminal block, all form block pages are
     * closed using its custom_action. Otherwise the last saved answer, if any, is dropped and only
     * the current page closes; for example, two saved answers become one.
     */
    synchronized void goBack(@NonNull FormBlockResponsePage formBlockResponsePage) {
        if (submitting) {
            return;
        }
        final FormBlock currentBlock = getCurrentBlock();
        if (currentBlock != null) {
            formBlockResponsePage.closeFormBlockPages(true, currentBlock.custom_action);
        } else {
            if (!responses.isEmpty()) {
                responses.remove(responses.size() - 1);
                logRamData("Removed RAM Form Block Response Data", responses);
            }
            formBlockResponsePage.closeSubPage();
        }
    }

    /**
     * Clicks from a page that is no longer on top are ignored, as are clicks that arrive before
     * the form state is loaded.
     */
    synchronized void onNextClicked(@NonNull final FormBlockResponsePage formBlockResponsePage, final int startDepth,
                                    @NonNull UIBFormBlockContainer.NextButtonActionResult nextButtonAction) {

        if (page.getPagesContainer().getTopPage() != formBlockResponsePage) {
            return;
        }

        if (state == null) {
            return;
        }

        final FormBlock currentBlock = getCurrentBlock();
        // After a terminal block is reached, Next ends the form just as Back does.
        if (currentBlock != null) {
            formBlockResponsePage.closeFormBlockPages(true, currentBlock.custom_action);
        } else {
            final Long nextFormBlockId = nextButtonAction.formBlockId;
            final FormBlockResponse blockResponse = nextButtonAction.userResponse;
            // A missing next block id or missing answer means the action carries an HTTP error
            // instead; the page may handle it, and otherwise the generic handler does.
            if (nextFormBlockId == null || blockResponse == null) {
                if (!formBlockResponsePage.handleHttpError(new Pair<>(nextButtonAction.httpErrorCode, nextButtonAction.responseBody))) {
                    manager.handleApiError(nextButtonAction.httpErrorCode);
                }
            } else {
                final FormBlock nextBlock = findBlock(state, nextFormBlockId);
                // An unknown next block id is ignored silently.
                if (nextBlock == null) {
                    return;
                } else if (nextBlock.is_terminal && state.form.is_confirmation_required) {
                    final UiHelper.MultiChoiceDialogBuilder dialog = new UiHelper.MultiChoiceDialogBuilder(manager.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
                            .setTitleRes(R.string.form_submission_confirmation_dialog_title)
                            .setSubtitleRes(R.string.form_submission_confirmation_dialog_message)
                            .setBackgroundColor(Color.WHITE)
                            .setMarginDp(0);
                    dialog.addItem(AnalyticsAction.OK_YES_BUTTON)
                            .setTextRes(R.string.submit_form_action)
                            .setAction(new Runnable() {
                                @Override
                                public void run() {
                                    recordResponse(formBlockResponsePage, state, startDepth, blockResponse, nextBlock);
                                }
                            });
                    dialog.addItem(AnalyticsAction.CANCEL_BUTTON)
                            .setTextRes(R.string.cancel)
                            .setStyle(UiHelper.ChoiceItemStyle.LIGHT_ROUNDED)
                            .setAction(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                    UiHelper.showMultiChoiceDialog(dialog);
                } else {
                    // Non-terminal blocks, and forms without confirmation, record the answer
                    // directly.
                    recordResponse(formBlockResponsePage, state, startDepth, blockResponse, nextBlock);
                }
            }
        }

    }

}
