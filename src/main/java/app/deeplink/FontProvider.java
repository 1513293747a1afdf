package app.deeplink;

import androidx.annotation.NonNull;

import app.model.DataModel;
import app.ui.dialog.FontLoader;

/**
 * Keeps the app's typefaces loaded for the activity of the session.
 */
public class FontProvider extends FeatureBase {

    FontProvider(@NonNull final MainController services, @NonNull final DataModel helper) {
        super(services, helper);
    }

    /** Loads the typefaces when the session first starts. */
    void onSessionChanged(final boolean firstInit) {
        // Only the first start loads the typefaces; later session changes keep the ones already
        // loaded.
        if (firstInit) {
            FontLoader.initFonts(services.getActivity());
        }
    }
}
