/*
 * Closable sub-page that lists campus tours in a pull-to-refresh recycler. initComponents builds a
 * ResourceAdapter that fetches tours from the API client by offset and limit and maps each tour to
 * an image row showing its image URL, name and description. Tapping a row opens a CampusTourPage
 * for that tour. refreshUI posts an adapter refresh to the UI thread, and initComponents calls it
 * once at its end, so toursAdapter is set before the first refresh.
 */
package tours;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.campus3.CampusTourPage;
import com.mcgill.R;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public class CampusToursPage extends ClosableSubPage {

    private ResourceAdapter<CampusTour>  toursAdapter;

    public CampusToursPage(final MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.tours;
    }

    @Override
    public int getLayoutID() {
        // Reuses the challenges sub-page layout, so initComponents finds the list by that layout's
        // view id.
        return R.layout.subpage_challenges;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_TOURS_LIST;
    }

    @Override
    public void initComponents(final View rootView) {

        final REPullRecyclerView challengesCallsList = rootView.findViewById(R.id.page_challenges_pull_to_refresh_list);
        // The three overrides give this adapter its fetching, its row ids and its row rendering
        // for each CampusTour.
        toursAdapter = new ResourceAdapter<CampusTour>(controller.getMainActivity(), challengesCallsList) {
            @Override
            protected void fetchObjects(final int offset, final int limit, @NonNull final ListCallback<CampusTour> listCallback) {
                // Requests one slice of tours given by offset and limit, and hands the whole
                // ResourcesListResource to listCallback when requestResult fires.
                controller.getApiClient().getCampusTours(offset, limit, new GetRequestCallBack<ResourcesListResource<CampusTour>>() {

                    @Override
                    protected void requestResult(final ResourcesListResource<CampusTour> resources) {
                        listCallback.onResult(resources);
                    }
                });
            }

            @Override
            protected long getObjectId(@NonNull final CampusTour object) {
                // The tour's id serves as the row id the adapter uses.
                return object.id;
            }

            @NonNull
            @Override
            protected AbstractUIBParams createParams(@NonNull final CampusTour object) {
                return new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(new DrawableUtils.IconSpec(object.img_url))
                        .setTitle(object.name)
                        .setDescription(object.description);
            }
        };
        challengesCallsList.setAdapter(toursAdapter);

        toursAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable final AbstractUIBParams clickedParams, @NonNull final ActionCallback actionCallback) {
                // Gets the tour attached to the clicked row's params. When no tour comes back, the
                // method returns without calling actionCompleted.
                final CampusTour object = AbstractUIBParams.getAssociatedObject(clickedParams);
                if (object == null) {
                    return;
                }

                openPage(new CampusTourPage(mainView, object));

                // Reports the click as finished only after the tour page has been opened.
                actionCallback.actionCompleted();
            }
        });
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Through runOnUiThread the refresh always runs on the main thread, whichever thread calls
        // refreshUI. toursAdapter must already be built by initComponents, or the refresh throws a
        // NullPointerException.
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toursAdapter.refresh();
            }
        });
    }
}
