/*
 * Shows one user curriculum as a read-only list of label and value rows, with the degree name as
 * the page title. initComponents builds an adapter that draws each pair with the label as subtitle
 * and the value as a footer with no line limit. It then fills the adapter in a fixed order:
 * faculty, degree, program, optional department, major and minor sections from extra_info, type,
 * status and year of study. The faculty, degree and program rows appear only when their text is
 * not empty. Each extra_info section joins its sub-curricula one per line through
 * addCurriculumSection and formatSubCurriculum, and the code lookups fall back to an empty string.
 */
package app.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.SubCurriculum;
import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;

import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.List;

public class CurriculumDetailsPage extends ClosableSubPage {
    /**
     * Source of every row and of the title; set once by the constructor and never replaced.
     */
    @NonNull
    private final UserCurriculum curriculum;

    public CurriculumDetailsPage(MainView mainView, @NonNull UserCurriculum curriculum) {
        super(mainView);

        this.curriculum = curriculum;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.CURRICULUM_DETAILS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_curriculum_details;
    }

    @Override
    protected String getTitleString() {
        return curriculum.degree_name;
    }

    @Override
    protected void initComponents(View rootView) {
        ListView listView = rootView.findViewById(R.id.subpage_curriculum_details_textview);
        // Each item pairs a localized label (first) with its value (second), and the order items
        // are added is the order shown.
        SelectableArrayAdapter<NonNullPair<String, String>> listAdapter = new SelectableArrayAdapter<NonNullPair<String, String>>(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                NonNullPair<String, String> dataItem = getItem(position);

                RowModel rowModel = new RowModel()
                        .setSubtitle(dataItem.getFirst())
                        .setFooter(dataItem.getSecond());
                RowViews.RowHolder rh = RowViewFactory.createRowHolder(controller, convertView, parent, rowModel);
                // Lifts any line cap on the footer so that multi-line values, such as several
                // majors joined by newlines, show in full.
                rh.footer.setMaxLines(Integer.MAX_VALUE);

                // 8 dp is converted to pixels for the screen density and used as top and bottom
                // padding, while the row's own left and right padding are kept.
                int verticalPadding = (int) UiHelper.dpToPx(controller.getActivity(), 8);
                rh.view.setPadding(rh.view.getPaddingLeft(), verticalPadding, rh.view.getPaddingRight(), verticalPadding);
                // let the row grow to fit its text
                ViewGroup.LayoutParams lp = rh.view.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rh.view.setLayoutParams(lp);

                return rh.view;
            }

            @Override
            protected boolean isRowClickable(int position) {
                // Rows are informational, so no position reacts to a tap.
                return false;
            }
        };

        // A blank field adds no row, so the list can be shorter than the full set of labels.
        if (!CommonUtils.isEmpty(curriculum.faculty_name)) {
            listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_faculty), curriculum.faculty_name));
        }

        if (!CommonUtils.isEmpty(curriculum.degree_name)) {
            listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_degree), curriculum.degree_name));
        }

        if (!CommonUtils.isEmpty(curriculum.program_name)) {
            listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_program), curriculum.program_name));
        }

        // When extra_info is null, no department, major or minor rows appear. When it is present,
        // its three lists are read with isEmpty, so they must not be null.
        UserCurriculumExtraInfo extra_info = curriculum.extra_info;
        if (extra_info != null) {
            if (!extra_info.departments.isEmpty()) {
                addCurriculumSection(listAdapter, R.string.curriculum_departments, curriculum.extra_info.departments);
            }
            if (!curriculum.extra_info.majors.isEmpty()) {
                addCurriculumSection(listAdapter, R.string.curriculum_majors, curriculum.extra_info.majors);
            }
            if (!curriculum.extra_info.minors.isEmpty()) {
                addCurriculumSection(listAdapter, R.string.curriculum_minors, curriculum.extra_info.minors);
            }
        }
        // Type and status rows are added whatever the codes are; an unrecognised code gives a row
        // whose value is empty.
        listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_type), getCurriculumTypeName(curriculum.curriculum_type)));
        listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_status), getAcademicStatusName(curriculum.academic_status)));

        // The int is turned into text before it is added as a value, so 3 becomes "3".
        String year_of_study = Integer.toString(curriculum.year_of_study);
        if (!CommonUtils.isEmpty(year_of_study)) {
            listAdapter.add(new NonNullPair<>(controller.getActivity().getString(R.string.curriculum_year_of_study), year_of_study));
        }
        listView.setAdapter(listAdapter);
    }
    /**
     * Maps code 1 to the primary label and code 2 to the secondary label; any other value returns
     * an empty string, never null.
     */
    private String getCurriculumTypeName(int curriculumType) {
        if (curriculumType == 1) {
            return controller.getActivity().getString(R.string.curriculum_type_primary);
        }
        if (curriculumType == 2) {
            return controller.getActivity().getString(R.string.curriculum_type_secondary);
        }
        return "";
    }

    /**
     * The comparisons call equals on the constant, so a null status falls through to the empty
     * string instead of throwing.
     */
    private String getAcademicStatusName(String academicStatus) {
        if ("U".equals(academicStatus)) {
            return controller.getActivity().getString(R.string.curriculum_status_undergraduate);
        }
        if ("G".equals(academicStatus)) {
            return controller.getActivity().getString(R.string.curriculum_status_graduate);
        }
        if ("P".equals(academicStatus)) {
            return controller.getActivity().getString(R.string.curriculum_status_postgraduate);
        }
        return "";
    }

    /**
     * Adds one row whose label comes from titleId through the adapter's context and whose value
     * lists each sub-curriculum on its own line. For example, majors A and B give "A\nB". An empty
     * list would give an empty value, so callers check isEmpty before calling.
     */
    private static void addCurriculumSection(SelectableArrayAdapter<NonNullPair<String, String>> listAdapter, int titleId, @NonNull List<SubCurriculum> list) {
        StringBuilder stringBuilder = new StringBuilder();
        // Skips the separator before the first entry, so newlines appear only between entries,
        // with none leading or trailing.
        boolean first = true;
        for (SubCurriculum cur: list) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append("\n");
            }
            stringBuilder.append(formatSubCurriculum(cur));
        }
        listAdapter.add(new NonNullPair<>(listAdapter.getContext().getString(titleId), stringBuilder.toString()));
    }


    /**
     * Writes the name, then, only if concentrations exist, "(" followed by them joined with commas
     * and ")". For example, X with Y and Z becomes X(Y…Z) with the comma-joined list inside, and X
     * with none stays just X. concentrations must not be null.
     */
    private static String formatSubCurriculum(SubCurriculum cur) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cur.name);
        if (!cur.concentrations.isEmpty()) {
            stringBuilder.append("(")
                    .append(CommonUtils.joinWithComma(cur.concentrations))
                    .append(")");
        }
        return stringBuilder.toString();
    }
}
