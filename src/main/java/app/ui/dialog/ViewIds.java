/*
 * Holds the view ids looked up inside the shared layouts, each one copying a uib_-prefixed id from
 * the generated R class so findViewById calls can use these names instead of R. Fields are grouped
 * by the prefix of the layout family they belong to.
 */
package app.ui.dialog;

import com.mcgill.R;

/**
 * Ids of the views of the layouts in LayoutIds (res/values/uib_ids.xml).
 */
public final class ViewIds {

    public static final int altTitleText = R.id.uib_alt_title_text;
    public static final int bottomSeparator = R.id.uib_bottom_separator;
    public static final int cancelButton = R.id.uib_cancel_button;
    public static final int choiceContainer = R.id.uib_choice_container;
    public static final int choiceList = R.id.uib_choice_list;
    public static final int choiceSubtitle = R.id.uib_choice_subtitle;
    public static final int choiceTitle = R.id.uib_choice_title;
    public static final int dialogButtons = R.id.uib_dialog_buttons;
    /**
     * Ids prefixed fabMenuOption go with the fabMenuOption layout, which may be inflated once per
     * option, so one id can occur several times on screen; look them up on each inflated option
     * view rather than on the whole activity.
     */
    public static final int fabMenuAddButton = R.id.uib_fab_menu_add_button;
    public static final int fabMenuAddButtonIcon = R.id.uib_fab_menu_add_button_icon;
    public static final int fabMenuCloseOverlay = R.id.uib_fab_menu_close_overlay;
    public static final int fabMenuContainer = R.id.uib_fab_menu_container;
    public static final int fabMenuOptionButton = R.id.uib_fab_menu_option_button;
    public static final int fabMenuOptionCircle = R.id.uib_fab_menu_option_circle;
    public static final int fabMenuOptionIcon = R.id.uib_fab_menu_option_icon;
    public static final int fabMenuOptionName = R.id.uib_fab_menu_option_name;
    public static final int fabMenuOptionsLayout = R.id.uib_fab_menu_options_layout;
    /**
     * Title and snippet of the infoWindowLayout layout.
     */
    public static final int infoWindowSnippet = R.id.uib_info_window_snippet;
    public static final int infoWindowTitle = R.id.uib_info_window_title;
    public static final int inputField = R.id.uib_input_field;
    public static final int messageScroll = R.id.uib_message_scroll;
    public static final int messageText = R.id.uib_message_text;
    public static final int neutralButton = R.id.uib_neutral_button;
    public static final int okButton = R.id.uib_ok_button;
    /**
     * Parts of the onOffOptionView layout: its container, text label and switch.
     */
    public static final int onOffOptionMainContainer = R.id.uib_on_off_option_main_container;
    public static final int onOffOptionSwitch = R.id.uib_on_off_option_switch;
    public static final int onOffOptionText = R.id.uib_on_off_option_text;
    public static final int pullToRefreshListView = R.id.uib_pull_to_refresh_list_view;
    public static final int recyclerView = R.id.uib_recycler_view;
    /**
     * Ids prefixed row go with the row layouts of LayoutIds; findViewById returns null for any
     * part a given row layout lacks, so code that binds several row sizes has to check each
     * lookup.
     */
    public static final int rowBackground = R.id.uib_row_background;
    public static final int rowBottomDivider = R.id.uib_row_bottom_divider;
    public static final int rowButton = R.id.uib_row_button;
    public static final int rowDetail = R.id.uib_row_detail;
    public static final int rowFooter = R.id.uib_row_footer;
    public static final int rowImage = R.id.uib_row_image;
    public static final int rowImageFrame = R.id.uib_row_image_frame;
    public static final int rowSubtitle = R.id.uib_row_subtitle;
    public static final int rowTitle = R.id.uib_row_title;
    public static final int rowTopDivider = R.id.uib_row_top_divider;
    public static final int scrollHint = R.id.uib_scroll_hint;
    public static final int scrollHintButton = R.id.uib_scroll_hint_button;
    public static final int sectionHeaderText = R.id.uib_section_header_text;
    public static final int sectionTitleText = R.id.uib_section_title_text;
    /**
     * These ids go with the status_view layout and keep its underscore naming.
     */
    public static final int status_button = R.id.uib_status_button;
    public static final int status_image = R.id.uib_status_image;
    public static final int status_message = R.id.uib_status_message;
    public static final int titleText = R.id.uib_title_text;
    public static final int topSeparator = R.id.uib_top_separator;
    /**
     * The uppercase ids keep their names as they are; renaming them changes public fields.
     */
    public static final int CONTENT_CONTAINER = R.id.uib_content_container;
    public static final int HEADER_VIEW = R.id.uib_header_view;
    public static final int SEPARATOR_LINE = R.id.uib_separator_line;

    /**
     * Private constructor: the class only holds constants.
     */
    private ViewIds() {
    }
}
