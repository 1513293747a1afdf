/*
 * Reads a JSON array of objects with "title" and "body" strings from a raw resource and lists
 * them. Each entry becomes a section title followed by a description in the list adapter. The list
 * is filled when the view is added. Any failure while reading or adding closes the sub-page with a
 * 404 code.
 */
package app.account2;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.recycler.HeaderFooterAdapter;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.ListPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page showing the list of licenses read from the resources.
 */
public class LicensesPage extends ListPage {

    public LicensesPage(MainView mainView) {
        super(mainView);
    }

    private void showLicenses() throws JSONException {
        // readLicenses parses the whole file before the loop starts, so a parse error adds no
        // items at all.
        for(NonNullPair<String, String> license : readLicenses(controller.getActivity())) {

            adapter.addItem(
                    new UIBListSectionTitle.Params(controller.getActivity())
                        .setTitleText(license.getFirst())
            );

            adapter.addItem(
                    new UIBDescription.Params(controller.getActivity())
                        .setText(license.getSecond())
            );

            // Notified once per license inside the loop; three licenses give six items and three
            // notifications.
            adapter.notifyDataSetChanged();
        }
    }

    //HELPERS

    @NonNull
    private static List<NonNullPair<String, String>> readLicenses(@NonNull Context context) throws JSONException {
        // getString throws if "title" or "body" is missing, which aborts the whole read instead of
        // skipping that entry.
        List<NonNullPair<String, String>> result = new ArrayList<>();

        String raw = UiHelper.readRawText(context, R.raw.licenses_data);
        JSONArray array = new JSONArray(raw);
        for(int idx = 0 ; idx < array.length() ; idx++) {
            JSONObject jsonObject = array.getJSONObject(idx);

            String title = jsonObject.getString("title");
            String body = jsonObject.getString("body");
            result.add(new NonNullPair<>(title, body));
        }

        return result;
    }

    @NonNull
    @Override
    protected HeaderFooterAdapter createAdapter() {
        // Registers the two params types that showLicenses adds, title and description.
        return new SimpleUIBlockRecyclerAdapter(controller.getActivity(),
                UIBListSectionTitle.Params.class,
                UIBDescription.Params.class
        );
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.LICENSES;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.licenses;
    }

    @Override
    protected void initComponents(View baseView) {
        super.initComponents(baseView);

        adapter.setClickAction(null); //no click action on the items
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Catching Throwable covers JSON errors as well as failures reading the resource, and
        // either one closes the page with 404.
        try {
            showLicenses();
        }
        catch(Throwable t) {
            t.printStackTrace();
            closeSubPageWithHttpErrorCode(HttpURLConnection.HTTP_NOT_FOUND);
        }
    }

}
