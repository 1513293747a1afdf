/*
 * Builds the schedule page's floating action button menu and reports or closes its open state. A
 * "new class" option is added only when controller.isGuest() is true; the due-date and event
 * options are always added and open the event editor at the date the subclass returns from
 * getDate(), converted to milliseconds when the option is tapped rather than when the menu is
 * built.
 */
package schedule;

import com.mcgill.R;
import com.jalladex.view.uicomponents.REFABMenuOverlay;

import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuOption;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.courses.AddCoursePage;
import app.semester.UserEventEditPage;
import app.schedule4.CalendarDate;
import ui.attrs.CategoryColors;

import java.util.ArrayList;
import java.util.List;

abstract class ScheduleFabMenu {
    private final REFABMenuOverlay fabMenuOverlay;

    ScheduleFabMenu(final MainController controller, final MainView mainView, BasePage page) {

        fabMenuOverlay = (REFABMenuOverlay) page.findViewById(R.id.page_schedule_fab_menu_overlay);

        List<FABMenuOption> fabMenus = new ArrayList<>();
        if (controller.isGuest()) {
            fabMenus.add(new FABMenuOption(R.drawable.ic_class, CategoryColors.getCategoryColor(controller.getActivity(), 3) , R.string.new_class, new Runnable() {
                @Override
                public void run() {
                    mainView.openPage(new AddCoursePage(mainView));
                }
            }, AnalyticsAction.NEW_CLASS_BUTTON));
        }

        fabMenus.add(new FABMenuOption(R.drawable.ic_check, CategoryColors.getCategoryColor(controller.getActivity(), 1) , R.string.new_due_date, new Runnable() {
            @Override
            public void run() {
                // getDate() is read at tap time, so the editor starts on whatever date the page
                // shows at that moment.
                Long timeMillis = getDateMillis();
                mainView.openPage(new UserEventEditPage(mainView, timeMillis, 13, null));
            }
        }, AnalyticsAction.NEW_TODO_BUTTON));

        fabMenus.add(new FABMenuOption(R.drawable.ic_dates, CategoryColors.getCategoryColor(controller.getActivity(), 2), R.string.new_event, new Runnable() {
            @Override
            public void run() {
                Long timeMillis = getDateMillis();
                mainView.openPage(new UserEventEditPage(mainView, timeMillis));
            }
        }, AnalyticsAction.NEW_EVENT));

        fabMenuOverlay.setFABMenuOptionList(controller.getActivity(), fabMenus);
    }

    private long getDateMillis() {
        return UserEventEditPage.dateToMillis(getDate());
    }

    /**
     * Subclasses supply the date a new due date or event starts from; it is read on every tap of
     * those options.
     */
    protected abstract CalendarDate getDate();

    /**
     * Returns true only when it closed an open menu, so a caller can treat the back press as
     * handled.
     */
    public boolean closeMenuIfOpen() {
        if (fabMenuOverlay.isMenuOpen()) {
            fabMenuOverlay.closeMenu();

            return true;
        } else {
            return false;
        }
    }

    public boolean isMenuOpen() {
        return fabMenuOverlay.isMenuOpen();
    }
}
