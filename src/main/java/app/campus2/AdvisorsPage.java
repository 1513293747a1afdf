/*
 * Shows a sub-page listing the advisors of the user's courses, grouped under course-name section
 * rows, and lets the user contact an advisor by phone or email. The list adapter fetches the
 * user's course calendars, then requests each course's advisors in turn, waiting for each request
 * before moving on, and flattens the results into one list. In that list a String item is a
 * section header and an Advisor item is a contact row. Tapping an advisor row opens the dialog
 * built by showContactOptions and reports the advisor id through the row-selection analytics
 * action.
 */
package app.campus2;

import static app.screens.AnalyticsAction.ADVISOR_CONTACT_EMAIL;
import static app.screens.AnalyticsAction.ADVISOR_CONTACT_PHONE;
import static app.screens.AnalyticsAction.ROW_SELECTION;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.filter.CalendarFilter;
import app.deeplink.MainController;
import app.rowui.PaginatedListAdapter;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.RowViews.TextRowHolder.TextRowBuilder;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MultiChoiceDialogBuilder;
import app.ui.dialog.UiHelper.MultiChoiceStyle;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;

import java.util.ArrayList;
import java.util.List;

public class AdvisorsPage extends ClosableSubPage
{
    /**
     * Holds a mix of String section titles and Advisor rows, so each adapter override below
     * branches on the item's runtime type.
     */
    private PaginatedListAdapter<Object> adapter;

    public AdvisorsPage(MainView mainView)
    {
        super(mainView);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return Screen.ADVISORS;
    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.subpage_advisors;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.advisors;
    }

    /**
     * Builds a centered choice dialog with one entry per non-empty contact field. An advisor with
     * a phone but no email gets only the phone entry, and one with neither still reaches
     * showMultiChoiceDialog, but with no entries. It is static, so it needs only a controller and
     * an advisor, not a page instance.
     */
    public static void showContactOptions(
            final MainController controller,
            @NonNull final Advisor advisor)
    {
        MultiChoiceDialogBuilder builder = new MultiChoiceDialogBuilder(
                controller.getActivity(), MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

        builder.setTitleRes(R.string.contact_by);

        if (!CommonUtils.isEmpty(advisor.phone))
        {
            // The entry is tagged with an analytics action, and choosing it hands the number to
            // the controller's phone call.
            builder.addItem(ADVISOR_CONTACT_PHONE).setTextRes(R.string.advisor_phone_contact_choice_label).setAction(new Runnable()
            {
                @Override
                public void run()
                {
                    controller.callPhone(advisor.phone);
                }
            });
        }

        if (!CommonUtils.isEmpty(advisor.email))
        {
            builder.addItem(ADVISOR_CONTACT_EMAIL).setTextRes(R.string.advisor_email_contact_choice_label).setAction(new Runnable()
            {
                @Override
                public void run()
                {
                    controller.sendEmail(advisor.email);
                }
            });
        }

        UiHelper.showMultiChoiceDialog(builder);
    }

    @Override
    protected void initComponents(View rootView)
    {
        PullToRefreshListViewContainer listViewContainer = rootView.findViewById(R.id.subpage_advisors_listview);

        adapter = new PaginatedListAdapter<Object>(controller.getActivity(), listViewContainer)
        {
            // Advisors use their server id. Section titles use the string's hash, so two courses
            // with the same name share an id. Any other item type gets 0.
            @Override
            protected long getStableId(Object item)
            {
                if (item instanceof Advisor)
                {
                    return ((Advisor) item).id;
                }
                else if (item instanceof String)
                {
                    // the hashcode of the section title serves as its row ID
                    return item.hashCode();
                }
                return 0;
            }

            @Override
            protected void fetchPage(int offset, int limit, Runnable onSuccess, Runnable onError)
            {
                // Only course calendars are requested, so the advisors are grouped by the courses
                // the user follows.
                controller.getProfileService().getAlarmScheduler().fetchFilteredCalendars(new CalendarFilter().setCoursesOnly(true), new NonNullResultCallback<List<com.jalladex.studentlifemobileapi.resource.UserCalendar>>()
                {
                    @Override
                    public void result(@NonNull List<com.jalladex.studentlifemobileapi.resource.UserCalendar> myCourses)
                    {
                        List<Object> advisorRowItems = new ArrayList<>();

                        for (com.jalladex.studentlifemobileapi.resource.UserCalendar course : myCourses)
                        {
                            // A fresh list for each course keeps one course's advisors out of the
                            // next course's section.
                            final List<Advisor> advisors = new ArrayList<>();
                            GetRequestCallBack<ResourcesListResource<Advisor>> callback = new GetRequestCallBack<ResourcesListResource<Advisor>>()
                            {
                                @Override
                                protected void requestResult(@Nullable ResourcesListResource<Advisor> result)
                                {
                                    if (result != null)
                                    {
                                        advisors.addAll(result.resourcesList);
                                    }
                                }
                            };

                            // Each course's request reuses the offset and limit the adapter passed
                            // to fetchPage.
                            controller.getApiCaller().getAdvisors(offset, limit, course.id, callback);
                            // Waits for the request to complete, so the emptiness check below sees
                            // the advisors the callback added rather than a list still waiting for
                            // its response.
                            callback.waitForRequestCompletion();

                            // A course with no advisors, or whose request returned null, adds no
                            // header, so no section is left empty. For example, course A with two
                            // advisors and course B with none give the items [A, advisor1,
                            // advisor2].
                            if (!advisors.isEmpty())
                            {
                                advisorRowItems.add(course.name);
                                advisorRowItems.addAll(advisors);
                            }
                        }

                        // The whole flattened list built above is handed to the adapter in one
                        // call.
                        loadPageWithItems(offset, limit, onSuccess, onError, advisorRowItems);
                    }
                });
            }

            // Section headers are not clickable, and neither are advisors with neither a phone nor
            // an email, since the contact dialog would have no entries for them.
            @Override
            protected boolean isRowClickable(int position)
            {
                Object item = getItem(position);

                if (item instanceof Advisor)
                {
                    Advisor campusService = (Advisor) item;
                    return !CommonUtils.isEmpty(campusService.phone) || !CommonUtils.isEmpty(campusService.email);
                }
                else
                {
                    return false;
                }
            }

            @Override
            public int getItemViewType(int position)
            {
                Object object = getItem(position);
                if (object instanceof Advisor)
                {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getViewTypeCount()
            {
                return 2;
            }

            @Override
            protected View getItemView(int position, Object data, ViewGroup parent, @Nullable View convertView)
            {
                // The item is read from the adapter by position; the data argument is not used.
                Object object = getItem(position);
                if (object instanceof Advisor)
                {
                    Advisor advisor = (Advisor) object;
                    String subtitle = advisor.name;

                    List<String> parts = new ArrayList<>();
                    if (!CommonUtils.isEmpty(advisor.phone)) parts.add(advisor.phone);
                    if (!CommonUtils.isEmpty(advisor.email)) parts.add(advisor.email);

                    // Phone and email go on separate lines of the footer; with neither present,
                    // the footer is null.
                    String footer =  parts.isEmpty() ? null : CommonUtils.join(parts, "\n");

                    RowModel row = new RowModel();
                    row.setSubtitle(subtitle).setFooter(footer);

                    return RowViewFactory.createRowView(controller, convertView, parent, row);
                }
                else
                {
                    // Any non-Advisor item is a section title and is rendered from its toString.
                    return RowViews.bindTextRow(new TextRowBuilder(controller.getActivity()).setText(object.toString()), convertView, parent);
                }
            }

            @Override
            protected int getPageSize()
            {
                // A page size of Integer.MAX_VALUE asks the adapter for all rows as a single page.
                return Integer.MAX_VALUE;
            }
        };

        listViewContainer.setAdapter(adapter);
        // ROW_SELECTION is the analytics action; the callback receives the advisor id once the
        // dialog has been shown.
        listViewContainer.getListView().setOnItemClickListener(new ItemClickListener(ROW_SELECTION)
        {
            @Override
            protected void onItemClickImpl(AdapterView<?> arg0, View arg1, int position, long arg3, ActionCallback actionCallBack)
            {
                Object object = listViewContainer.getListView().getItemAtPosition(position);

                // Header rows are ignored here, so tapping a course title does nothing.
                if (!(object instanceof Advisor))
                {
                    return;
                }

                final Advisor advisor = (Advisor) object;

                showContactOptions(controller, advisor);

                actionCallBack.executeWithExtra(advisor.id);
            }
        });

        // Starts loading the list as soon as the adapter and the click listener are attached.
        refreshUI();
    }

    @Override
    public void refreshUI()
    {
        // Restarts the adapter's fetch, which repeats the course request and every per-course
        // advisor request.
        adapter.refresh();
    }
}
