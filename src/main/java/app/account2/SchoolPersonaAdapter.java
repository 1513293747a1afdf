/*
 * List adapter for choosing one school persona. Tapping a row's button stores that persona as the
 * single selection and redraws the list so only the matching row shows as selected. It then calls
 * onPersonaSelected and reports the persona id to analytics. Subclasses read the choice through
 * getSelectedPersona and react in onPersonaSelected.
 */
package app.account2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.legacyvh.SchoolPersonaSelectionButtonViewHolder;
import app.deeplink.MainController;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;

import java.util.List;

public class SchoolPersonaAdapter extends SelectableArrayAdapter<SchoolPersona>
{
	private final MainView host;
	/**
	 * Null until the first tap; after that it holds the persona tapped last.
	 */
	@Nullable private SchoolPersona selectedPersona;
	
	protected SchoolPersonaAdapter(final @NonNull MainController controller, final @NonNull MainView host, final @NonNull List<SchoolPersona> schools)
	{
		//noinspection deprecation
		super(controller.getActivity(), android.R.layout.simple_list_item_1, schools);
		this.host = host;
	}


	@Override
	public @NonNull View getViewInternal(final int position, final View convertView, final ViewGroup parent)
	{
		final SchoolPersona persona = getItem(position);
		// Selection is matched by id, so the highlight follows the persona even after the list
		// redraws.
		final boolean isRowSelected = selectedPersona != null && persona.id == selectedPersona.id;
		final SchoolPersonaSelectionButtonViewHolder viewHolder = SchoolPersonaSelectionButtonViewHolder.getViewHolder(host, parent, convertView, new NonNullPair<>(isRowSelected, persona.name));
		viewHolder.rowButton.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION)
		{
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback cb)
			{
				selectedPersona = persona;
				SchoolPersonaAdapter.this.notifyDataSetChanged();
				onPersonaSelected();
				cb.executeWithExtra(persona.id);
			}
		});
		return viewHolder.rootView;
	}
	
	
	/**
	 * Rows themselves are not clickable; only the button inside each row reacts.
	 */
	@Override protected boolean isRowClickable(final int position) { return false; }
	
	protected void onPersonaSelected()
	{
		// subclasses must override
		throw null;
	}
	
	@Nullable
	public SchoolPersona getSelectedPersona() { return selectedPersona; }
}
