/*
 * Shows the current user's digital ID in a full-screen closable sub-page. The ID comes from the
 * API, with a locally cached JSON copy as the fallback when the request returns nothing.
 * initComponents turns on fullscreen, finds the ID view and starts a refresh. refreshUIImpl caches
 * a successful result under the current user id, or reads that cache on failure, and closes the
 * page with the HTTP code if neither gives an ID. The view update is posted to the UI thread, and
 * fullscreen is cleared once the page's removal animation ends.
 */
package app.digitalid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDigitalId;
import com.jalladex.view.uicomponents.uiblock.UIBVDigitalId;

import org.json.JSONObject;

import prefs.StringPref;

public class DigitalIdSubPage extends ClosableSubPage {

    /**
     * Holds a JSON object keyed by user id whose value is the serialized DigitalId; the
     * empty-string default means nothing has been cached yet.
     */
    @NonNull private final StringPref cache;

    /**
     * Assigned in initComponents, so it is null until then; showDigitalId checks for that.
     */
    private UIBVDigitalId digitalIdView;

    public DigitalIdSubPage(@NonNull final MainView mainView) {
        super(mainView);
        this.cache = new StringPref(mainView.getController().getActivity(), "DigitalIdCache", "DigitalIdJsonString", "");
    }

    /**
     * Returns null when the cache is empty, when the JSON does not parse, or when it has no entry
     * for the current user id (getJSONObject throws, caught below). An entry stored for another
     * user is therefore never shown.
     */
    @Nullable private DigitalId loadCachedDigitalId() {
        String json = cache.getValue();
        if(CommonUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject res = new JSONObject(json);
            return new DigitalId(res.getJSONObject(Long.toString(controller.getUserService().getCurrentUserId())));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @UiThread
    private void showDigitalId(@NonNull final DigitalId digitalId) {
        // A result that arrives before initComponents has found the view is dropped rather than
        // crashing.
        if(digitalIdView == null) {
            return;
        }
        digitalIdView.setParams(new UIBDigitalId.Params(controller.getActivity()).setDigitalId(digitalId));
    }

    private void cacheDigitalId(@NonNull final DigitalId res) {
        // Builds a one-key object that replaces any earlier entry: for user id 42 it stores {
        // "42": {...} }, the exact shape loadCachedDigitalId looks up by Long.toString of the same
        // id.
        final String json = "{ \"" + controller.getUserService().getCurrentUserId() + "\": "+ AbstractResource.toJSONObject(res) +" }";
        cache.setValue(json);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.student_id;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_digital_id;
    }

    @Override
    protected void initComponents(final View rootView) {
        // Undone in viewAnimationRemovalOver once the page has left the screen.
        UiHelper.setFullscreen(controller.getActivity());
        digitalIdView = rootView.findViewById(R.id.subpage_digital_id_uibv);
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable callback) {
        setWaitViewVisible(true);
        controller.getApiCaller().getDigitalId(new GetRequestCallBack<DigitalId>() {
            @Override
            protected void requestResult(@Nullable DigitalId value, final int httpCode, final String errorMessage) {
                // A null value means the request failed, so the cache is tried next; only when
                // both give nothing is the page closed with the HTTP code.
                if(value == null) {
                    value = loadCachedDigitalId();
                    if(value == null) {
                        closeSubPageWithHttpErrorCode(httpCode);
                        return;
                    }
                } else {
                    cacheDigitalId(value);
                }
                final DigitalId digitalId = value;
                // showDigitalId must run on the UI thread, and this callback is not assumed to be
                // on it.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDigitalId(digitalId);
                    }
                });
                // The wait view is hidden and the callback run right after posting, without
                // waiting for the posted view update.
                setWaitViewVisible(false);
                callback.run();
            }
        });
    }

    @Override
    public void viewAnimationRemovalOver() {
        super.viewAnimationRemovalOver();
        UiHelper.clearFullscreen(controller.getActivity());
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DIGITAL_ID;
    }
}
