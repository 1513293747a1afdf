/*
 * Exposes two dialog theme style ids so dialog code can apply them without naming the generated R
 * class.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Themes of the shared dialogs (res/values/uib_values.xml).
 */
public final class StyleResIds {

    public static final int choiceDialogBottomTheme = R.style.UibChoiceDialogBottomTheme;
    public static final int choiceDialogTopRightTheme = R.style.UibChoiceDialogTopRightTheme;

    private StyleResIds() {
    }
}
