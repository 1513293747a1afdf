/*
 * Shows one job listing as a closable sub-page built from a stack of UI blocks. initComponents
 * creates the blocks inside the layout's container and fills them at once from the listing given
 * to the constructor. refreshUI then asks the API client for the same listing by id and fills the
 * blocks again from the response, on the UI thread. bindListing is the one place that maps listing
 * fields to blocks. Its helpers turn flags, codes, tags and epoch-second times into display text,
 * where null means there is nothing to show.
 */
package app.joblisting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBTags;
import com.jalladex.view.uicomponents.uiblock.UIBTimeWithTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class JobDetailsPage extends ClosableSubPage {

    /**
     * The listing the caller passed in. Its id is used both as the analytics extra id and for
     * every refresh request. Fetched data never replaces it, so each refresh asks for the same id.
     */
    @NonNull
    private final JobListing listing;

    public JobDetailsPage(MainView mainView, @NonNull JobListing listing) {
        super(mainView);

        this.listing = listing;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_joblisting_details;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.job_details;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.JOB_DETAILS;
    }

    @Override
    @Nullable
    protected Long getLogEventPageViewedExtraId() {
        // Attaches this listing's id to the page-viewed log event, so the event records which job
        // was opened.
        return listing.id;
    }

    /**
     * These block references stay null until initComponents runs. bindListing dereferences all of
     * them, so neither it nor the refresh callback may run before the blocks exist.
     */
    private UIBImageBanner bannerBlock;
    private UIBDescription descriptionBlock;
    private UIBImageRowItem employerBlock;
    private UIBTimeWithTitle applicationDeadlineBlock, startDateBlock;
    private UIBLocationString locationBlock;
    private UIBTags tagsBlock, yearOfStudyBlock, jobTypeBlock;
    private UIBBaseRowItem howToApplyBlock;
    private UIBPhone phoneBlock;
    private UIBEmail emailBlock;

    @Override
    public void initComponents(View rootView) {
        UIBlocksContainer.UIBAddParams uibGlobalParams = new UIBlocksContainer.UIBAddParams();
        // Shared add options that put a separator after a block. Every block except the banner is
        // added with them.
        uibGlobalParams.setSeparatorAfter(true);

        UIBlocksContainer container = rootView.findViewById(R.id.subpage_joblisting_details_uiblock);

        // The banner is added without the shared params, so no separator follows it.
        bannerBlock = container.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
        descriptionBlock = container.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, uibGlobalParams);
        employerBlock = container.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, uibGlobalParams);
        locationBlock = container.addUIBlockItem(controller.getMainActivity(), UIBLocationString.class, uibGlobalParams);
        // Two blocks share the UIBTimeWithTitle type. They are told apart only by the field that
        // holds each one and the title it is bound with.
        applicationDeadlineBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTimeWithTitle.class, uibGlobalParams);
        startDateBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTimeWithTitle.class, uibGlobalParams);
        // Likewise, three blocks are UIBTags. Each one differs only in the title and text that
        // bindListing gives it.
        tagsBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibGlobalParams);
        yearOfStudyBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibGlobalParams);
        jobTypeBlock = container.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibGlobalParams);
        howToApplyBlock = container.addUIBlockItem(controller.getMainActivity(), UIBBaseRowItem.class, uibGlobalParams);
        phoneBlock = container.addUIBlockItem(controller.getMainActivity(), UIBPhone.class, uibGlobalParams);
        emailBlock = container.addUIBlockItem(controller.getMainActivity(), UIBEmail.class, uibGlobalParams);

        // Fill the blocks right away from the listing already in hand, so the page has content
        // before the network answer arrives.
        bindListing(listing);
        // Then fetch a fresh copy. Its callback overwrites the same blocks.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        controller.getApiClient().getJobListing(listing.id, new GetRequestCallBack<JobListing>() {
            @Override
            public void requestResult(final JobListing response) {
                // A null response leaves the blocks showing whatever was bound before.
                if (response == null)
                    return;

                // The blocks are views, so binding is posted to the UI thread, whichever thread
                // delivers the callback.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindListing(response);
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the field, so a refresh binds the fetched response, not the original
     * listing. Each call replaces every block's params outright, so the first bind and a later
     * bind never need merging.
     */
    private void bindListing(JobListing listing) {
        bannerBlock.setParams(new UIBImageBanner.Params(controller.getMainActivity())
                .setImageUrl(listing.store_logo_url)
                .setTitleText(listing.title));

        descriptionBlock.setText(listing.description);

        // Employer row shows the store logo and name. Its description has no line limit, so a long
        // employer name is not cut off.
        employerBlock.setParams(new UIBImageRowItem.Params(controller.getMainActivity())
                .applyFaintTitleStyle()
                .setDescriptionMaxLines(Integer.MAX_VALUE)
                .setImage(new DrawableUtils.IconSpec(listing.store_logo_url))
                .setTitle(R.string.employer)
                .setDescription(listing.store_name));

        // Times arrive as epoch seconds. bindTimeField turns -1 into an empty time.
        bindTimeField(applicationDeadlineBlock, R.string.application_deadline, listing.application_deadline);
        bindTimeField(startDateBlock, R.string.job_start_date, listing.contract_start);

        locationBlock.setParams(new UIBLocationString.Params(controller.getMainActivity())
                .setLocationString(listing.location));

        // Each text helper returns null when its source is empty, and that null is passed straight
        // through as the block's content text.
        tagsBlock.setParams(createTagsParams(R.string.tags, tagsText(listing)));
        yearOfStudyBlock.setParams(createTagsParams(R.string.desired_year_of_study, yearOfStudyText(listing)));
        jobTypeBlock.setParams(createTagsParams(R.string.job_type, jobTypeText(listing)));

        // Neither the title nor the description has a line limit, so the full how-to-apply text is
        // shown.
        howToApplyBlock.setParams(new UIBBaseRowItem.Params(controller.getMainActivity())
                .applyFaintTitleStyle()
                .setTitleMaxLines(Integer.MAX_VALUE)
                .setDescriptionMaxLines(Integer.MAX_VALUE)
                .setTitle(R.string.how_to_apply)
                .setDescription(listing.how_to_apply));

        phoneBlock.setParams(new UIBPhone.Params(controller.getMainActivity())
                .setPhoneNumber(listing.phone));

        // Fall back to the employer's e-mail when the listing has none
        String email = CommonUtils.isEmpty(listing.email) ? listing.store_email : listing.email;
        emailBlock.setParams(new UIBEmail.Params(controller.getMainActivity())
                .setEmail(email));
    }

    /**
     * Builds the job-type line from the boolean flags in a fixed order: full time, part time,
     * internship, summer, on campus, for credit, volunteer. For example, a listing with only
     * is_part_time and is_volunteer set gives the part-time string, then ", ", then the volunteer
     * string. Returns null when no flag is set.
     */
    @Nullable
    private String jobTypeText(@NonNull JobListing listing) {
        List<Integer> stringIds = new ArrayList<>();

        if (listing.is_full_time)
            stringIds.add(R.string.jobs_job_type_full_time);
        if (listing.is_part_time)
            stringIds.add(R.string.jobs_job_type_part_time);
        if (listing.is_internship)
            stringIds.add(R.string.jobs_job_type_internship);
        if (listing.is_summer)
            stringIds.add(R.string.jobs_job_type_summer);
        if (listing.is_oncampus)
            stringIds.add(R.string.jobs_job_type_on_campus);
        if (listing.is_credited)
            stringIds.add(R.string.jobs_job_type_for_credit);
        if (listing.is_volunteer)
            stringIds.add(R.string.jobs_job_type_volunteer);

        if (stringIds.isEmpty())
            return null;

        // Resource ids are gathered first and turned into strings only once at least one flag is
        // known to be set.
        List<String> texts = new ArrayList<>();
        for (int id : stringIds)
            texts.add(controller.getMainActivity().getString(id));
        return CommonUtils.join(texts, ", ");
    }

    /**
     * Maps each year-of-study code to its localized label by comparing it with each
     * YearOfStudyCode's codeString. The list's order and any repeats are kept. For codes
     * [first-year undergraduate code, "XYZ"], the result is the u1 label, ", ", then "XYZ". An
     * empty list gives null.
     */
    @Nullable
    private String yearOfStudyText(@NonNull JobListing listing) {
        List<String> texts = new ArrayList<>();

        for (String code : listing.year_of_study) {
            // Stays null when the code matches none of the six known codes.
            Integer stringId = null;
            if (JobListing.YearOfStudyCode.UNDERGRADUATE_FIRST_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_u1;
            else if (JobListing.YearOfStudyCode.UNDERGRADUATE_SECOND_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_u2;
            else if (JobListing.YearOfStudyCode.UNDERGRADUATE_THIRD_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_u3;
            else if (JobListing.YearOfStudyCode.UNDERGRADUATE_FOURTH_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_u4;
            else if (JobListing.YearOfStudyCode.MASTER_GRADUATE_ANY_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_ms;
            else if (JobListing.YearOfStudyCode.POST_GRADUATE_PHD_ANY_YEAR.codeString.equals(code))
                stringId = R.string.year_of_study_text_phd;

            // Unknown codes are shown as they are
            if (stringId != null)
                code = controller.getMainActivity().getString(stringId);

            texts.add(code);
        }

        if (texts.isEmpty())
            return null;

        return CommonUtils.join(texts, ", ");
    }

    @Nullable
    private String tagsText(@NonNull JobListing listing) {
        // An empty tag list gives null rather than an empty string. Otherwise the raw tag strings
        // are joined with ", ".
        if (listing.tags.isEmpty())
            return null;

        return CommonUtils.join(listing.tags, ", ");
    }

    /**
     * Builds params for a tag block from a title resource and content text, which may be null when
     * the helpers found nothing.
     */
    private UIBTags.Params createTagsParams(@StringRes int titleId, String contentText) {
        return (UIBTags.Params) new UIBTags.Params(controller.getMainActivity())
                .setContentText(contentText)
                .setTitle(titleId);
    }

    /**
     * Formats an epoch-seconds value as a date through RETimeFormatter. -1 marks a missing time
     * and becomes a null time string. Any other value, 0 included, is formatted like a normal
     * timestamp.
     */
    private void bindTimeField(@NonNull UIBTimeWithTitle timeBlock, @StringRes int titleId, long timeSeconds) {
        String timeText = (timeSeconds == -1) ? null :
                RETimeFormatter.dateToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(timeSeconds));

        timeBlock.setParams((UIBTimeWithTitle.Params) new UIBTimeWithTitle.Params(controller.getMainActivity())
                .setTimeString(timeText)
                .setTitle(titleId));
    }
}
