/*
 * Sub-page for finding a school by name. A SearchController bound to the search bar calls
 * searchSchools, which queries the API and passes the result list to showResults. showResults
 * switches to the UI thread and rebuilds the results ListView with a new adapter and item-click
 * listener over that list. Tapping a row fetches the school's login data and, on success, hands
 * client, school and integration data to the subclass's onSchoolSelected; on failure it only hides
 * the wait view. initComponents must run before viewAdded, which raises the keyboard on the search
 * bar.
 */
package app.account2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullTriple;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class SchoolSearchPage extends ClosableSubPage
{
	private TextView searchBar;
	private ListView resultsList;
	
	protected SchoolSearchPage(final MainView mainView)
	{
		super(mainView);
	}
	
	/**
	 * A null API response is passed on as a null list, and showResults turns that into an empty
	 * one.
	 */
	private void searchSchools(final String searchQuery, final ResultCallback<List<School>> callback)
	{
		controller.getApiCaller().searchSchools(searchQuery, new GetRequestCallBack<ResourcesListResource<School>>()
		{
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<School> schoolListResource)
			{
				if (schoolListResource == null)
				{
					callback.result(null);
					return;
				}
				callback.result(schoolListResource.resourcesList);
			}
		});
	}
	
	private void showResults(final List<School> schools)
	{
		// out of UI thread at the moment
		final List<School> tmpSchools = schools == null ? new ArrayList<School>() : schools;
		controller.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				updateResults(tmpSchools);
			}
		});
	}
	
	/**
	 * Each call replaces both the click listener and the adapter, so both read the same results
	 * list and a click position maps straight into it.
	 */
	private void updateResults(final List<School> results)
	{
		if (results.isEmpty())
		{
			resultsList.setVisibility(View.GONE);
		}
		else
		{
			resultsList.setVisibility(View.VISIBLE);
		}
		
		resultsList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION)
		{
			@Override
			protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final ActionCallback cb)
			{
				final School school = results.get(position);
				if (school == null) { return; }
				// After a successful fetch the wait view stays on; only a null result hides it
				// here, so the subclass handles the page after onSchoolSelected.
				setWaitViewVisible(true);
				controller.getApiCaller().getSchoolLoginData(school.id, new ResultCallback<NonNullTriple<Client, School, List<IntegrationData>>>()
				{
					@Override
					public void result(@Nullable final NonNullTriple<Client, School, List<IntegrationData>> pair)
					{
						if (pair == null)
						{
							setWaitViewVisible(false);
							return;
						}
						onSchoolSelected(pair.getFirst(), pair.getSecond(), pair.getThird());
					}
				});
				// The analytics extra is sent right after the request starts, not when it returns.
				cb.executeWithExtra(school.id);
			}
		});
		
		// The adapter keeps no items of its own: getItem and getCount read the captured results
		// list, so each row shows that school's name.
		resultsList.setAdapter(new SelectableArrayAdapter<String>(controller.getActivity(), android.R.layout.simple_list_item_1)
		{
			@Override @NonNull
			public View getViewInternal(final int position, final View convertView, final ViewGroup parent)
			{
				final String item = getItem(position);
				final View view;
				// Row views are recycled. A new view is inflated, with its holder stored as its
				// tag, only when convertView is null; otherwise the tagged holder is reused.
				if (convertView == null)
				{
					final LayoutInflater inflater = controller.getActivity().getLayoutInflater();
					view = inflater.inflate(R.layout.component_school_list_element_display, parent, false);
					view.setTag(new SchoolViewHolder(view));
				}
				else
				{
					view = convertView;
				}
				
				final SchoolViewHolder holder = (SchoolViewHolder) view.getTag();
				holder.schoolName.setText(item);
				return view;
			}
			
			@Override
			public String getItem(final int position)
			{
				return results.get(position).name;
			}

			@Override
			public int getCount()
			{
				return results.size();
			}
		});
	}
	
	@Override public @NonNull Screen getAnalyticsCurrentContext() { return Screen.SELECT_SCHOOL; }
	@Override public int getLayoutID() { return R.layout.subpage_select_school; }
	@Override protected int getTitleStringResId() { return R.string.find_your_school; }

	protected abstract void onSchoolSelected(@NonNull Client client, @NonNull School school, @NonNull List<IntegrationData> ssoProviders);
	
	@Override
	public void initComponents(final View componentContainer)
	{
		setWaitViewVisible(false);

		searchBar = (TextView) componentContainer.findViewById(R.id.component_search_bar_search_edittext);
		searchBar.setHint(R.string.type_in_school_name);
		// The controller is built for its side effects and not stored; it gets the ids of the
		// search field, progress bar and clear button.
		new SearchController<School>
				(
						controller.getActivity(), componentContainer,
						R.id.component_search_bar_search_edittext,
						R.id.component_search_bar_progressbar,
						R.id.component_search_bar_clear_search_button
				)
		{
			@Override
			protected void search(final String searchString, final ResultCallback<List<School>> callback)
			{
				searchSchools(searchString, callback);
			}

			@Override
			protected void displayResults(final List<School> items)
			{
				SchoolSearchPage.this.showResults(items);
			}
		};
		
		resultsList = (ListView) componentContainer.findViewById(R.id.subpage_select_school_search_result);
		// Hidden until the first non-empty result set arrives.
		resultsList.setVisibility(View.GONE);
	}

	@Override public boolean isFullScreen() { return true; }

	@Override
	public void viewAdded()
	{
		super.viewAdded();
		UiHelper.showKeyboard(controller.getActivity(), searchBar);
	}
	
	/**
	 * Caches the name TextView for each row so recycled views skip findViewById.
	 */
	private static final class SchoolViewHolder
	{
		final TextView schoolName;
		
		SchoolViewHolder(final View view)
		{
			schoolName = (TextView) view.findViewById(R.id.component_school_list_element_display_school_name);
		}
	}

}
