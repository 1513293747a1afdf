package welcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;
import app.tuple.NonNullPair;
import app.tuple.NonNullTriple;
import app.util.ResultCallback;

import java.util.List;

/**
 * Loads the selected school and its personas for a page that picks a school, showing the page's
 * wait view meanwhile. The result carries the school id the load was made for.
 */
public class SchoolPersonaLoader {

    @NonNull
    private final MainController controller;
    @NonNull
    private final BasePage page;
    /**
     * -1 means none selected; load treats any id of zero or below the same way.
     */
    private long selectedSchoolId = -1;

    public SchoolPersonaLoader(@NonNull MainController controller, @NonNull BasePage page) {
        this.controller = controller;
        this.page = page;
    }

    public void setSelectedSchoolId(long selectedSchoolId) {
        this.selectedSchoolId = selectedSchoolId;
    }

    /**
     * Delivers null when no school is selected or the load fails.
     */
    public void load(@NonNull final ResultCallback<NonNullTriple<Long, School, List<SchoolPersona>>> callback) {
        // Read once before the fetch, so the result carries the id asked for even if
        // setSelectedSchoolId runs while the request is out.
        final long schoolId = selectedSchoolId;
        if (schoolId <= 0) {
            callback.result(null);
            return;
        }

        page.setWaitViewVisible(true);
        controller.getApiCaller().fetchSchoolAndPersonas(schoolId, new ResultCallback<NonNullPair<School, List<SchoolPersona>>>() {
            @Override
            public void result(@Nullable NonNullPair<School, List<SchoolPersona>> result) {
                // The wait view hides on every answer, including a failed fetch (null result).
                page.setWaitViewVisible(false);
                callback.result(result == null ? null : new NonNullTriple<>(schoolId, result.getFirst(), result.getSecond()));
            }
        });
    }
}
