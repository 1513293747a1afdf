/*
 * Shows a closable sub page that lists emergency contacts, one UI block per campus service. The
 * constructor stores the service list, and initComponents builds a SimpleUIBlockRecyclerAdapter of
 * UIBEmergencyContact params in list order and sets it on the recycler view.
 */
package app.calvevex;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmergencyContact;

import app.recycler.HeaderFooterAdapter;
import app.screens.Screen;

import java.util.List;

public class EmergencyContactsPage extends ClosableSubPage {
    @NonNull
    private final List<CampusService> campusServices;

    public EmergencyContactsPage(final MainView mainView, @NonNull final List<CampusService> campusServices) {
        super(mainView);
        this.campusServices = campusServices;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_SECURITY;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_emergency_contacts;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.title_emergency_contacts;
    }

    @Override
    protected void initComponents(final View view) {
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.subpage_emergency_contacts_list_view);

        final HeaderFooterAdapter<AbstractUIBParams> adapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(), UIBEmergencyContact.Params.class);
        // Each service becomes one row in the list's order; an empty list leaves the recycler view
        // with no rows.
        for (final CampusService campusService : campusServices) {
            adapter.addItem(new UIBEmergencyContact.Params(controller.getActivity()).setCampusService(campusService));
        }

        recyclerView.setAdapter(adapter);
    }
}
