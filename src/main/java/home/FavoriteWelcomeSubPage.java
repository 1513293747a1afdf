/*
 * Opens a one-time welcome dialog for favorites, with an orange star icon, a title, a message and
 * no details text.
 */
package home;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.screens.Screen;

public class FavoriteWelcomeSubPage extends FavoriteMessageSubPage {

    private FavoriteWelcomeSubPage(@NonNull MainView mainView) {
        super(mainView, R.color.color_palette_orange, R.drawable.ic_starfilled, R.string.welcome_to_favorites, R.string.favorites_welcome_message, null);
    }

    /**
     * The account service's favorites-welcome-seen flag gates the dialog. The flag is written only
     * in closeSubPage, after super, so it is set when the dialog is closed rather than when it is
     * opened.
     */
    public static void show(@NonNull final MainView mainView) {
        // Shown only once
        if (mainView.getController().getAccountService().isFavoritesWelcomeSeen()) return;

        mainView.openPage(new FavoriteWelcomeSubPage(mainView) {
            @Override
            public void closeSubPage() {
                super.closeSubPage();

                mainView.getController().getAccountService().setFavoritesWelcomeSeen(true);
            }
        });
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_FAVORITE_WELCOME_DIALOG;
    }
}
