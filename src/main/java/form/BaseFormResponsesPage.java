/*
 * Shows a paged list of the user's form responses, optionally narrowed to one form chosen on a
 * category selection page. The adapter's fetchObjects requests responses with the current formId
 * plus the subclass's type and subtype filters. On page 1 it also refreshes the category provider,
 * which fetches the form list once and caches it in forms. The filter control is disabled during
 * each reload and re-enabled on the UI thread only when at least two forms are known. Subclasses
 * supply the titles and the type and subtype filters, and tapping a row opens the summary page for
 * that response.
 */
package form;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.categoryselection.CategorySelectionPage;
import app.categoryselection.CategorySelectionPage.Category;
import app.categoryselection.CategorySelectionPage.CategoryProvider;
import app.pagination.ListCallback;
import app.recycler.ItemAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFormResponsesPage extends ClosableSubPage {
    /**
     * Cached result of the forms request; stays null until a non-null response arrives, so a
     * failed request is tried again on the next category refresh.
     */
    @Nullable private List<Form> forms = null;
    private ResourceAdapter<FormResponse> responseList;
    /**
     * Currently selected form; null means no form filter and is passed unchanged to
     * getFormResponses.
     */
    @Nullable private Long formId = null;

    private CategoryProvider sectionedList = null;

    protected BaseFormResponsesPage(@NonNull MainView mainView) {
        super(mainView);
    }

    /**
     * Builds the category provider; refreshUI and fetchObjects dereference sectionedList without a
     * null check, so this must run before either of them.
     */
    private void setupFilterSection() {

        sectionedList = new CategoryProvider(mainView, this, controller.getMainActivity().getString(getSectionTitleResId())) {
            @Override
            protected CategorySelectionPage createPage() {
                // The selection page is opened with the current formId as its starting choice.
                return new CategorySelectionPage(mainView, this, formId) {
                    @Override
                    protected void onCategorySelected(@Nullable Long categoryId) {
                        BaseFormResponsesPage.this.formId = categoryId;
                        // Only clearing the selection resets the title to the filter title here; a
                        // non-null choice leaves the title untouched in this method.
                        if (categoryId == null)
                            BaseFormResponsesPage.this.setTitleComponentText(controller.getMainActivity().getString(getFilterTitleResId()));
                        // Reloads from page 1 so the list picks up the new formId.
                        BaseFormResponsesPage.this.refreshUI();
                    }
                };
            }

            @Override
            protected void onRefresh() {
                // Once forms is cached, later refreshes rebuild the categories without another
                // request.
                if (forms != null) {
                    applyForms(forms);
                } else {
                    controller.getApiCaller().getForms(getFormTypeFilter(), getFormSubtypeFilter(),new GetRequestCallBack<ResourcesListResource<Form>>() {
                        @Override protected void requestResult(@Nullable ResourcesListResource<Form> resource) {
                            if (resource == null) {
                                // A failed request gives an empty category list and leaves forms
                                // null.
                                applyForms(null);
                            } else {
                                forms = resource.resourcesList;
                                applyForms(forms);
                            }
                        }
                    });
                }
            }

            @Override
            protected float getHeaderMargin() {
                return 0;
            }

            // The parameter shadows the outer field; each form becomes a Category of its id and
            // name, and null input gives an empty list.
            private void applyForms(@Nullable List<Form> forms) {
                List<Category> categories = new ArrayList<>();
                if (forms != null) {
                    for (Form form: forms) {
                        categories.add(new Category(form.id, form.name));
                    }
                }
                setCategories(categories);
                scheduleFilterUpdate();
            }
        };
    }

    /**
     * Posts to the UI thread because updateFilterSection is UI-thread only, while its callers
     * include network callbacks.
     */
    private void scheduleFilterUpdate() {
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFilterSection();
            }
        });
    }

    @UiThread
    private void updateFilterSection() {
        // With no fetched forms, or only 0 or 1 of them, there is nothing to choose between, so
        // the filter stays off; 3 forms would enable it.
        sectionedList.setFilterEnabled(forms != null && forms.size() >= 2);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_user_form_responses;
    }

    @Override
    protected final String getTitleString() {
        return super.getTitleString();
    }

    @Override
    protected final int getTitleStringResId() {
        // The page title resource is always the subclass's filter title.
        return getFilterTitleResId();
    }

    protected abstract @StringRes int getSectionTitleResId();
    protected abstract @Nullable Integer getFormTypeFilter();
    protected abstract @Nullable Integer getFormSubtypeFilter();
    protected abstract @StringRes int getFilterTitleResId();

    @Override
    protected void initComponents(View view) {

        REPullRecyclerView rvv = view.findViewById(R.id.subpage_user_form_responses_main_list_container);
        (responseList = new ResourceAdapter<FormResponse>(controller.getMainActivity(),rvv, UIBBaseRowItem.Params.class) {

            @Override
            protected View createHeaderView() {
                return UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                        .setIconImageResId(R.drawable.ic_health_history_empty)
                        .setHintTitleText(R.string.assessment_history_empty_title)).getInflatedView();
            }

            @Override
            protected void fetchObjects(int page_number, int page_size, @NonNull ListCallback<FormResponse> callback) {
                // Page 1 marks a fresh load: categories are refreshed and the filter is kept off
                // until the response arrives and scheduleFilterUpdate re-checks it.
                if (page_number == 1) {
                    sectionedList.refresh();
                    sectionedList.setFilterEnabled(false);
                }
                controller.getApiCaller().getFormResponses(formId, page_number, page_size, getFormTypeFilter(), getFormSubtypeFilter(), new GetRequestCallBack<ResourcesListResource<FormResponse>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<FormResponse> resource) {
                        // The callback receives null on failure as well; the filter check and
                        // hiding the wait view happen in both cases.
                        callback.onResult(resource);
                        scheduleFilterUpdate();
                        setWaitViewVisible(false);
                    }
                });
            }

            @Override
            protected @Nullable AbstractUIBParams createParams(@NonNull FormResponse form_response) {
                // The row subtitle is the completion time, with response_completed_epoch read as
                // seconds.
                String sub = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(form_response.response_completed_epoch));

                return new UIBBaseRowItem.Params(controller.getMainActivity())
                        .setTitle(form_response.form_name)
                        .setDescription(sub);
            }

            @Override
            protected long getObjectId(@NonNull FormResponse form_response) {
                return form_response.id;
            }
        }).setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override public void handleClick(@Nullable AbstractUIBParams m, @NonNull ActionCallback afterMargin) {
                // A null params object, or one with no associated response, skips navigation but
                // still completes the click action.
                FormResponse obj = (FormResponse) AbstractUIBParams.getAssociatedObject(m);
                if (obj != null) {
                    openPage(new FormResponseSummaryPage(mainView, obj.id));
                }
                afterMargin.actionCompleted();
            }
        });
        rvv.setAdapter(responseList);

        setupFilterSection();
        
        initCommonComponents(this.view);
        // On first init forms is still null, so this leaves the filter disabled.
        scheduleFilterUpdate();
    }

    @Override
    public void refreshUI() {
        // Disabled before the reload so the filter cannot change mid-load; fetchObjects for page 1
        // re-enables it later.
        sectionedList.setFilterEnabled(false);
        responseList.refresh();
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        // Every time the page is added, the list reloads from page 1.
        refreshUI();
    }
}
