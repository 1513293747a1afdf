/*
 * Shows a read-only summary of one submitted form response. refreshUIImpl fetches the response,
 * then the blocks of its form, indexes the blocks by id and builds the list on the UI thread. The
 * list has a header with the completion date and collection method, then for each block response a
 * section title and a row whose kind depends on the block type. If either request fails, the page
 * closes with the status code of the response request.
 */
package form;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockMultiResponse;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormResponseSummaryPage extends ClosableSubPage {
    /**
     * Created in initComponents and cleared and refilled on every refresh.
     */
    private SimpleUIBlockRecyclerAdapter summaryAdapter;
    private final long formResponseId;

    public FormResponseSummaryPage(@NonNull MainView mainView, long formResponseId) {
        super(mainView);
        this.formResponseId = formResponseId;
    }

    private void addBlockResponseRows(@NonNull final Map<Long, FormBlock> blocksById, @Nullable final FormBlockResponse fbr) {
        // Skips null entries, responses whose block is missing from the fetched blocks, and
        // non-terminal blocks of type 0; a terminal type-0 block is still listed.
        if (fbr == null) return;
        FormBlock fb = blocksById.get(fbr.form_block_id);
        if (fb == null) return;
        if (!fb.is_terminal && fb.block_type == 0) return;

        // The block's plain text becomes the section title; the answer row and separator follow
        // only when buildResponseRow returns non-null, so a title can appear on its own.
        summaryAdapter.addItem(new UIBListSectionTitle.Params(controller.getMainActivity())
                .setTitleText(fb.body_json.plain_text)
                .setBackgroundColor(Color.WHITE));
        AbstractUIBParams row_params = buildResponseRow(fb, fbr);
        if (row_params != null) {
            summaryAdapter.addItem(row_params);
            summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }
    }

    /**
     * Package-visible helper; when two blocks share an id, the later one wins.
     */
    static @NonNull Map<Long, FormBlock> indexBlocksById(@NonNull List<FormBlock> blocks) {
        Map<Long, FormBlock> blocksById = new HashMap<>();
        for (FormBlock blk : blocks)
            blocksById.put(blk.id, blk);
        return blocksById;
    }

    /**
     * The output follows the order of the block's content list, not of ids; e.g. contents A(1),
     * B(2), C(3) with ids [3, 1] give "A\nC". Ids that match no content are dropped.
     */
    private @Nullable String joinSelectedAnswers(@NonNull final FormBlock fb, @Nullable final List<Long> ids) {
        if (ids == null) return null;
        List<String> answers = new ArrayList<>();
        for (FormBlockContent fbc : fb.form_block_content_list) {
            if (ids.contains(fbc.id)) answers.add(fbc.text);
        }
        return CommonUtils.join(answers, "\n");
    }

    private @Nullable AbstractUIBParams buildResponseRow(@NonNull final FormBlock fb, @NonNull final FormBlockResponse fbr) {
        switch (fb.block_type) {
            case 1:
            case 2:
                String answerText = joinSelectedAnswers(fb, fbr.response_form_block_content_ids);
                // A blank result, from null ids or no matching content, shows a light-gray "none"
                // row instead of the answer block.
                if (CommonUtils.isBlank(answerText)) {
                    return new UIBBaseRowItem.Params(controller.getMainActivity())
                            .setTitleTextSizeSP(14.0F)
                            .setTitleMaxLines(Integer.MAX_VALUE)
                            .setTitleTextColor(UiHelper.resolveColor(controller.getMainActivity(), R.color.light_gray))
                            .setTitle(R.string.none);
                } else {
                    return new UIBFormBlockMultiResponse.Params(controller.getMainActivity()).setFormBlockResponseAnswerText(answerText);
                }
            case 3:
            case 4:
            // Types 3, 4 and 6 show response_data as plain text with no line limit.
            case 6: return new UIBBaseRowItem.Params(controller.getMainActivity())
                    .setTitleTextSizeSP(14.0F)
                    .setTitleMaxLines(Integer.MAX_VALUE)
                    .setTitle(fbr.response_data);
            case 5: 
                // For type 5, response_data is the image spec; empty data gives no row, so only
                // the section title shows.
                if (CommonUtils.isEmpty(fbr.response_data)) return null;
                return new UIBImageRowItem.Params(controller.getMainActivity()).setHasImageOutline(false)
                        .setImage(new DrawableUtils.IconSpec(fbr.response_data)).setTargetImageDimensionDip(100)
                        .setBackgroundColor(Color.WHITE);
            case 7:
                // Data that does not parse as a number gives no row.
                Long epoch =  CommonUtils.parseLongOrNull(fbr.response_data);
                if (epoch == null) return null;
                // Read day, month and year from the epoch in the given time zone, then rebuild that date at noon in the local time zone.
                Calendar cal = new GregorianCalendar();
                cal.clear();
                cal.setTimeZone(CommonUtils.getUtcTimeZone());
                // response_data holds seconds; e.g. 86400 reads as year 1970, month 0 (January),
                // day 2 in this zone.
                cal.setTimeInMillis(epoch * 1000L);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Year, month and day are copied unchanged, so Calendar's zero-based month is
                // consistent on both sides.
                cal = new GregorianCalendar(); // Default is a CAL with local timezone
                cal.clear();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                // Noon rather than midnight leaves hours of margin on either side of the chosen
                // day in the local zone.
                cal.set(Calendar.HOUR_OF_DAY, 12);

                String value = RETimeFormatter.calendarDayHeaderToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromCalendar(cal));

                return new UIBBaseRowItem.Params(controller.getMainActivity())
                        .setTitleTextSizeSP(14.0F)
                        .setTitleMaxLines(Integer.MAX_VALUE)
                        .setTitle(value);
            default:
                return null;
        }
    }

    @UiThread
    final void showResponseSummary(@NonNull final Map<Long, FormBlock> blocksById, @NonNull final FormResponse formResponse) {
        // Cleared first so repeated refreshes do not duplicate rows.
        summaryAdapter.clearItems();
        summaryAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        String completed_date_string = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(formResponse.response_completed_epoch));
        summaryAdapter.addItem(new UIBBaseRowItem.Params(controller.getMainActivity())
                .setTitleTextSizeSP(14.0F).setTitleTextStyle(FontLoader.FontStyle.BOLD)
                .setDescriptionTextSizeSP(14.0F)
                .setTitle(R.string.date)
                .setDescription(completed_date_string));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        // Only methods 1 (app) and 2 (web) have a message; any other value omits the row and its
        // separator.
        Integer collection_method_message = null;
        if (formResponse.collection_method == 1)
            collection_method_message = R.string.form_collected_through_app_text;
        else if (formResponse.collection_method == 2)
            collection_method_message = R.string.form_collected_through_web_text;
        if (collection_method_message != null) {
            summaryAdapter.addItem(new UIBBaseRowItem.Params(controller.getMainActivity())
                    .setTitleTextSizeSP(14.0F).setTitleTextStyle(FontLoader.FontStyle.BOLD)
                    .setDescriptionTextSizeSP(14.0F)
                    .setTitle(R.string.form_collected_through_hint_text)
                    .setDescription(collection_method_message)
                    .setBackgroundColor(Color.WHITE));
            summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        summaryAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        summaryAdapter.addItem(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        // Rows follow the order of the response's block-response list, not the order of the
        // blocks.
        for (FormBlockResponse fbr : formResponse.form_block_response_list)
            addBlockResponseRows(blocksById, fbr);
        // The adapter is notified once, after all items are added.
        summaryAdapter.notifyDataSetChanged();
        
        setTitleComponentText(formResponse.form_name);
        setWaitViewVisible(false);
    }

    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.FORM_RESPONSE_SUMMARY;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_form_response_summary;
    }

    @Override
    protected @Nullable Long getLogEventPageViewedExtraId() {
        return formResponseId;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.loading;
    }
    
    @Override
    protected void initComponents(View view) {
        RecyclerView recycler = view.findViewById(R.id.subpage_form_response_summary_listview);
        (summaryAdapter = new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(),
                UIBBaseRowItem.Params.class,
                UIBFormBlockMultiResponse.Params.class,
                UIBImageRowItem.Params.class,
                UIBListEmptySection.Params.class,
                UIBListSectionTitle.Params.class,
                UIBHorizontalSeparator.Params.class))
                .setDivider(null);
        recycler.setAdapter(summaryAdapter);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onFinish) {
        controller.getApiCaller().getFormResponse(formResponseId, new GetRequestCallBack<FormResponse>() {
            @Override
            protected void requestResult(@Nullable final FormResponse formResponse, final int responseCode, final String errorCode) {
                // A null response closes with its own status code, and the blocks request is never
                // made.
                if (formResponse == null) {
                    closeSubPageWithHttpErrorCode(responseCode);
                    return;
                }
                
                controller.getApiCaller().getFormBlocks(formResponse.form_id, new GetRequestCallBack<ResourcesListResource<FormBlock>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<FormBlock> formBlocks, int blocksResponseCode, String blocksErrorCode) {
                        if (formBlocks == null) {
                            // closes with the status code of the form response request
                            closeSubPageWithHttpErrorCode(responseCode);
                            return;
                        }
                        // Blocks are indexed in the callback, before the list is rendered on the
                        // UI thread.
                        final Map<Long, FormBlock> blocksById = indexBlocksById(formBlocks.resourcesList);
                        controller.getMainActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                showResponseSummary(blocksById, formResponse);
                            }
                        });
                        // onFinish runs right after the render is posted, so it may run before the
                        // list is shown.
                        onFinish.run();
                    }

                });
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // The summary is fetched again every time the page is added.
        refreshUI();
    }
}
