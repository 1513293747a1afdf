/*
 * Gives each shared layout a constant so UI code can inflate it without naming the generated R
 * class; each field reads one uib_-prefixed layout id, and the constant is that resource name
 * without the prefix.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Layouts of the shared views: dialogs, rows, list parts, FAB menu, drawer.
 */
public final class LayoutIds {

    /**
     * Row layouts come in small, medium, big and very big sizes; the Round and SideHint suffixes
     * pick variants of one size.
     */
    public static final int bigRow = R.layout.uib_big_row;
    public static final int bigRowRound = R.layout.uib_big_row_round;
    public static final int bigRowRoundSideHint = R.layout.uib_big_row_round_side_hint;
    public static final int bigRowSideHint = R.layout.uib_big_row_side_hint;
    /**
     * Three placements of the choice dialog; the bottom and top-right ones have matching themes in
     * StyleResIds.
     */
    public static final int choiceDialogBottom = R.layout.uib_choice_dialog_bottom;
    public static final int choiceDialogCentered = R.layout.uib_choice_dialog_centered;
    public static final int choiceDialogTopRight = R.layout.uib_choice_dialog_top_right;
    public static final int fabMenuOption = R.layout.uib_fab_menu_option;
    public static final int fabMenuOverlay = R.layout.uib_fab_menu_overlay;
    public static final int infoWindowLayout = R.layout.uib_info_window_layout;
    public static final int listSectionHeader = R.layout.uib_list_section_header;
    public static final int loadingRow = R.layout.uib_loading_row;
    public static final int mediumRow = R.layout.uib_medium_row;
    public static final int mediumRowSideHint = R.layout.uib_medium_row_side_hint;
    public static final int messageDialog = R.layout.uib_message_dialog;
    public static final int onOffOptionView = R.layout.uib_on_off_option_view;
    public static final int sectionTitle = R.layout.uib_section_title;
    public static final int separator = R.layout.uib_separator;
    public static final int smallRow = R.layout.uib_small_row;
    /**
     * status_view and DRAWER_LAYOUT keep their own naming; renaming either changes a public field
     * that other code compiles against.
     */
    public static final int status_view = R.layout.uib_status_view;
    public static final int textRow = R.layout.uib_text_row;
    public static final int veryBigRow = R.layout.uib_very_big_row;
    public static final int veryBigRowRound = R.layout.uib_very_big_row_round;
    public static final int DRAWER_LAYOUT = R.layout.uib_drawer_layout;

    /**
     * Private constructor: the class only holds constants.
     */
    private LayoutIds() {
    }
}
