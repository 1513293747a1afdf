/*
 * Shows a dialog saying that some favorites were removed, listing their names where known, and
 * deletes those favorites through the API once the dialog is closed. The static show method is the
 * entry point: it decides whether to open the page and builds the details text.
 */
package home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.favorites.EditFavoritesPage;
import app.model.UserDataStore;
import app.screens.Screen;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRemovedSubPage extends FavoriteMessageSubPage {

    private FavoriteRemovedSubPage(@NonNull MainView mainView, @Nullable String details) {
        super(mainView, R.color.home_favorite_removed_icon_bg, R.drawable.ic_error, null, R.string.favorites_removed_message, details);
    }

    /**
     * Returns without opening anything when the session state is 0, when getNonLinkFavoriteIds is
     * empty, or when a FavoriteRemovedSubPage is already the top page, which keeps two copies from
     * stacking.
     */
    public static void show(@NonNull final MainView mainView) {
        if (mainView.getController().getUserService().getSessionState() == 0) return;
        final UserDataStore appState = mainView.getController().getSessionData().getSocialState();
        final List<Long> ids = appState.getNonLinkFavoriteIds();
        if (ids.isEmpty()) return;
        if (mainView.getPagesContainer().getTopPage() instanceof FavoriteRemovedSubPage) return;

        // Ids with no stored name are left out of the list but are still deleted on close; if no
        // id has a name, details stays null and the details view is hidden.
        final List<String> names = new ArrayList<>();
        for (Long favoriteId : ids) {
            String name = appState.getFavoriteName(favoriteId);
            if (name != null) names.add(name);
        }
        final String details;
        if (names.isEmpty()) {
            details = null;
        } else {
            // Builds one bulleted line per name: names A and B give a bullet and A, a newline,
            // then a bullet and B.
            details = "\u2022 " + CommonUtils.join(names, "\n\u2022 ");
        }

        mainView.openPage(new FavoriteRemovedSubPage(mainView, details) {
            @Override
            public void closeSubPage() {
                super.closeSubPage();

                // Each id is deleted with a null callback after super.closeSubPage(); afterwards,
                // if the top page is an EditFavoritesPage, its loadWhenSignedIn is called.
                for (Long favoriteId : ids) {
                    controller.getApiCaller().deleteUserFavorite(favoriteId, null);
                }

                BasePage page = mainView.getPagesContainer().getTopPage();
                if (page instanceof EditFavoritesPage) {
                    ((EditFavoritesPage) page).loadWhenSignedIn();
                }
            }
        });
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_FAVORITE_REMOVED_DIALOG;
    }
}
