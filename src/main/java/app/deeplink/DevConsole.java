/*
 * Builds an in-app developer console on top of views already in the page container's layout: a
 * movable open button, and a three-page pager holding a tools page, a filterable log list and a
 * page of current app-state objects. enable() installs a Log2 listener that appends each record it
 * receives to a static list, then wires the views once through setupViews(). Both lists are
 * rebuilt only when a refresh is requested, with scheduleRefresh() running refreshEntries() on the
 * UI thread. The environment override path runs showEnvironmentDialog, promptSchoolId,
 * SchoolIdCallback, SchoolLoadTask, loadSchoolById and finally applyEnvironment, which writes the
 * override and exits the app. setupViews must have run before toggleVisibility, disableConsole or
 * refreshEntries, because those use the views it assigns.
 */
package app.deeplink;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.AnalyticsUploader;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.account2.SchoolPersonaSelectionPage;
import app.account2.SchoolSearchPage;
import app.calvevex.CalveVexPage;
import app.logging.Log2;
import app.login.LoginPage;
import app.model.DataModel;
import app.model.SchoolState;
import app.notification.NotificationMerger;
import app.richtext.RichTextEditorPage;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import ui.attrs.AppInfo;
import welcome.WelcomePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DevConsole extends FeatureBase {
	
	DevConsole(MainController services, DataModel sl) {
		super(services, sl);
	}
	
	/**
	 * Raises Log2's global level to 2 and routes records into logEntries under the list's own
	 * lock, the same lock the refresh and clear handlers take. setupViews returns early once it
	 * has run, so calling enable again, for example after disableConsole, only reinstalls the
	 * listener and shows the open button again.
	 */
	public void enable() {
		Log2.globalLevel = 2;
		Log2.listener = new Log2.Listener() {
			@Override
			public void onLogged(Log2.LogRecord entry) {
				synchronized (logEntries) {
					logEntries.add(entry);
				}
			}
		};
		
		setupViews();
		
		//add button so that user can access dev console
		buttonsContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches between two states based on the header's visibility: the header and pager shown
	 * with the open button hidden, or the open button alone. The keyboard is hidden first, while
	 * the pager is still attached, so that text input in it cannot leave the keyboard up.
	 */
	public void toggleVisibility() {
		UiHelper.hideKeyboard(services.getActivity(), pager);
		
		if (headerButtonsContainer.getVisibility() == View.VISIBLE) {
			buttonsContainer.setVisibility(View.VISIBLE);
			headerButtonsContainer.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		}
		else {
			buttonsContainer.setVisibility(View.GONE);
			headerButtonsContainer.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true only for a signed-in user whose is_dev flag is set. Otherwise it shows a dialog
	 * giving the reason and returns false, so callers only need to return.
	 */
	private boolean checkDevUser() {
		User u = services.getUserService().getCurrentUser();
		
		String errorMessage = null;
		if (u == null) {
			errorMessage = "User is not signed in";
		}
		else if (!u.is_dev) {
			errorMessage = "User is not dev";
		}
		
		if (errorMessage != null) {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage(errorMessage));
		}
		return errorMessage == null;
	}
	
	/**
	 * Assigned in setupViews and null until then; its visibility is what toggleVisibility tests to
	 * decide which state it is in.
	 */
	private View headerButtonsContainer;
	private REViewPagerWrapper pager;
	
	
	/**
	 * Adapter of the log page, replaced in setupViews and refilled by refreshEntries.
	 */
	private SelectableArrayAdapter<Log2.LogRecord> entryAdapter;
	
	/**
	 * Static, so collected records outlive a single console instance. Every access is synchronized
	 * on the list itself, because the Log2 listener adds to it while UI handlers copy or clear it.
	 */
	private static final List<Log2.LogRecord> logEntries = new ArrayList<Log2.LogRecord>();
	
	/**
	 * Wraps a category as a filter spinner entry. A null category becomes the "No filter" entry,
	 * whose null second value makes refreshEntries keep every record. toString returns the label,
	 * or an empty string for a null label, so the entry shows by its name wherever its text is
	 * taken from toString.
	 */
	@NonNull
	private Pair<String, Log2.Category> createFilterItem(Log2.Category category) {
		return new Pair<String, Log2.Category>(category == null ? "No filter" : category.name(), category) {
			@Override
			@NonNull
            public String toString() {
				String s = getFirst();
				return s == null ? "" : s;
			}
		};
	}
	
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
	
	/**
	 * Doubles as the setup marker: setupViews returns at once when this is non-null. It is
	 * assigned near the end of setupViews, so a failure earlier in that method lets a later call
	 * start over.
	 */
	private View buttonsContainer = null;
	
	/**
	 * Null means no filtering. It is set by the spinner and read by refreshEntries.
	 */
	private Log2.Category categoryFilter = null;
	
	private void setupViews() {
		if (buttonsContainer != null) { //already setup
			return;
		}
		
		
		// Every console view is found inside this container. Pager page 0 holds the tool rows,
		// page 1 is the log ListView and page 2 is the data ListView.
		View container = services.getPageContainer().getPagesContainer().findViewById(R.id.component_dev_console_container);
		
		headerButtonsContainer = container.findViewById(R.id.dev_console_header_buttons_container);
		pager = ((REViewPagerWrapper)container.findViewById(R.id.component_dev_console_pager));
		pager.setOnPageChangeListener(null);
		pager.setTabsColors(Color.BLACK, Color.GRAY);
		
		
		// Every listener created in this method is given this UNDEFINED analytics action.
		AnalyticsAction ga = AnalyticsAction.UNDEFINED;
		
		
		container.findViewById(R.id.dev_console_header_close_button).setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				toggleVisibility();
			}
		});
		
		
		View refreshButton = container.findViewById(R.id.dev_console_header_refresh_button);
		refreshButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				synchronized (logEntries) {
					scheduleRefresh();
				}
			}
		});
		// A long press empties the shared record list and then refreshes, so the log page is shown
		// empty.
		refreshButton.setOnLongClickListener(new LongClickListener(ga) {
			@Override
			public boolean onLongClickImpl(View v, ActionCallback ga) {
				synchronized (logEntries) {
					logEntries.clear();
					scheduleRefresh();
				}
				return true;
			}
		});
		
		// The tool rows below are looked up in page 0 and given their labels in code.
		View pageContent = pager.getPageView(0);
		
		
		TextView overwriteConfigButton = (TextView)pageContent.findViewById(R.id.dev_console_overwrite_wl_config_button);
		overwriteConfigButton.setText("Overwrite WL config");
		overwriteConfigButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				showEnvironmentDialog();
			}
		});
		
		
		TextView changeSchoolBySchoolIdButton = (TextView)pageContent.findViewById(R.id.dev_console_change_school_by_id);
		changeSchoolBySchoolIdButton.setText("Change user school by id");
		changeSchoolBySchoolIdButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				changeSchoolById();
			}
		});
		
		
		
		TextView changeSchoolButton = (TextView)pageContent.findViewById(R.id.dev_console_change_school_by_search);
		changeSchoolButton.setText("Change user school by name");
		changeSchoolButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				changeSchoolBySearch();
			}
		});
		
		
		final TextView loginButton = (TextView)pageContent.findViewById(R.id.dev_console_open_login_page);
		loginButton.setText("Open login page");
		loginButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				// Only a signed-out user (login state 0) may open the page. Pages are stacked so
				// that LoginPage is on top, with WelcomePage and CalveVexPage beneath it.
				if (services.getUserService().getSessionState() != 0) {
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage("User already signed in"));
					return;
				}
				
				// The console is hidden before the three pages open, so they are not left
				// underneath it.
				toggleVisibility();
				
				MainView pager = services.getPageContainer();
				pager.openPage(new CalveVexPage(pager));
				pager.openPage(new WelcomePage(pager));
				pager.openPage(new LoginPage(pager));
			}
		});
		
		OnOffOptionView autoOpenOnLaunch = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_start_console_on_app_launch);
		autoOpenOnLaunch.setText("Start console on app launch");
		// Each switch is set from its stored value before its listener is attached, so setting the
		// initial state does not run the listener or write the value back.
		autoOpenOnLaunch.setChecked(services.getAccountService().isStartDevConsoleOnLaunch());
		autoOpenOnLaunch.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback ga) {
				services.getAccountService().setStartDevConsoleOnLaunch(isChecked);
			}
		});
		
		OnOffOptionView keepCookiesSwitch = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_keep_cookies_check_switch);
		keepCookiesSwitch.setText("Keep cookies");
		keepCookiesSwitch.setChecked(services.getAccountService().isKeepCookies());
		keepCookiesSwitch.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback ga) {
				services.getAccountService().setKeepCookies(isChecked);
			}
		});
		
		//webview debugging
		OnOffOptionView webviewDebuggingSwitch = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_enable_webview_debugging_check_switch);
		// This switch is not set from any stored state. Any Throwable from the WebView call, such
		// as one raised on an API level that lacks the method, is caught, printed and shown as a
		// toast with its message.
		webviewDebuggingSwitch.setText("Enable Webview Debugging");
		webviewDebuggingSwitch.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@SuppressLint("NewApi")
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback ga) {
				try {
					WebView.setWebContentsDebuggingEnabled(isChecked);
				}
				catch (Throwable t) {
					t.printStackTrace();
					UiHelper.showToastOnUiThread(services.getActivity(), t.getMessage());
				}
			}
		});
		
		
		
		final OnOffOptionView integrationDevEnvironmentSwitch = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_integration_dev_env_switch);
		integrationDevEnvironmentSwitch.setText("Integration dev env");
		integrationDevEnvironmentSwitch.setChecked(services.getAccountService().isIntegrationDevEnv());
		integrationDevEnvironmentSwitch.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback ga) {
				services.getAccountService().setIntegrationDevEnv(integrationDevEnvironmentSwitch.isChecked());
			}
		});
		
		
		//force french switch
		final OnOffOptionView forceFrenchSwitch = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_force_french_switch);
		forceFrenchSwitch.setText("Enforce French");
		// Checked only when the enforced locale is exactly "fr-FR".
		forceFrenchSwitch.setChecked("fr-FR".equals(AppInfo.getEnforcedLocale(services.getActivity())));
		forceFrenchSwitch.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, final boolean isChecked, ActionCallback ga) {
				// The listener keeps a reference to itself so that the cancel path can detach it,
				// revert the switch and attach it again. Without the detach,
				// setChecked(!isChecked) would run this listener again and open a second
				// confirmation dialog.
				final CheckedChangeListener listener = this;
				String message = isChecked ? "Enable \"Force French language\"?" : "Disable \"Force French language\"?";
				final Runnable backCallback = new Runnable() {
					@Override
					public void run() {
						forceFrenchSwitch.setOnCheckedChangeListener(null);
						forceFrenchSwitch.setChecked(!isChecked);
						forceFrenchSwitch.setOnCheckedChangeListener(listener);
					}
				};
				
				// Both the cancel and the neutral actions run backCallback, so only "Yes" keeps
				// the new switch state.
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
											.setMessage(message)
											.setCancelText("Cancel")
											.setOkText("Yes")
											.setOkAction(new Runnable() {
												@Override
												public void run() {
													try {
														// Confirming stores "fr-FR", or null to clear the
														// forced language, then stops the service and ends
														// the process with System.exit(0), so the change
														// applies when the app next starts.
														AppInfo.setForcedLanguage(services.getActivity(), isChecked ? "fr-FR" : null);
														
														services.getActivity().getService().stopSelf();
														System.exit(0);
													}
													catch (Throwable t) {
														t.printStackTrace();
													}
												}
											}).setCancelAction(backCallback).setNeutralAction(backCallback)
				);
				
			}
		});
		
		
		//notifications grouping
		final OnOffOptionView notificationsGrouping = (OnOffOptionView)pageContent.findViewById(R.id.dev_console_notifications_grouping_switch);
		notificationsGrouping.setText("Notifications grouping");
		notificationsGrouping.setChecked(NotificationMerger.enabled);
		notificationsGrouping.setOnCheckedChangeListener(new CheckedChangeListener(ga) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback ga) {
				// Writes the static flag directly; nothing here saves it, so it lasts only for
				// this process.
				NotificationMerger.enabled = isChecked;
			}
		});
		
		
		//Checkin delays
		final TextView checkinDelays = (TextView)pageContent.findViewById(R.id.dev_console_checkin_rating_delay);
		checkinDelays.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
		checkinDelays.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				UiHelper.showInputDialog(services.getActivity(), "Delay in seconds", new NonNullResultCallback<Long>() {
					@Override
					public void result(@NonNull Long result) {
						// The entered value replaces the static delay for this process, and the
						// label is redrawn from that field rather than from the input.
						RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS = result;
						checkinDelays.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
					}
				});
			}
		});
		
		
		
		// Choices run from 70% to 200% in steps of 5, which gives 27 entries.
		final List<Integer> fontScales = new ArrayList<Integer>();
		for (int i = 70; i <= 200; i += 5) {
			fontScales.add(i);
		}
		
		final TextView fontScalesTextView = (TextView)pageContent.findViewById(R.id.dev_console_font_scale);
		// The percentage comes from the live configuration and the int cast truncates it; for
		// example, a fontScale of 1.1 is shown as 110%.
		fontScalesTextView.setText("Font scale: " + ((int)(services.getActivity().getResources().getConfiguration().fontScale * 100)) + "%");
		fontScalesTextView.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				UiHelper.MultiChoiceDialogBuilder dialog = new UiHelper.MultiChoiceDialogBuilder(services.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED).setTitle("Font scale: ");
				for (final int fontScale : fontScales) {
					dialog.addItem(AnalyticsAction.UNDEFINED).setText(fontScale + "%")
					.setAction(new Runnable() {
						@Override
						public void run() {
							Configuration config = services.getActivity().getResources().getConfiguration();
						    // The chosen percentage becomes a factor, for example 85 becomes 0.85.
						    // updateConfiguration applies it to the activity's resources, and the
						    // label is then read back from the configuration.
						    config.fontScale = fontScale / 100.0f;
						    config.setTo(config);
						    services.getActivity().getResources().updateConfiguration(config, services.getActivity().getResources().getDisplayMetrics());
							
						    fontScalesTextView.setText("Font scale: " + ((int)(services.getActivity().getResources().getConfiguration().fontScale * 100)) + "%");
						}
					});
				}
				UiHelper.showMultiChoiceDialog(dialog);
			}
		});
		
		
		
		TextView forceCloseTopPage = (TextView)pageContent.findViewById(R.id.dev_console_force_close_top_page);
		forceCloseTopPage.setText("Force close top page");
		forceCloseTopPage.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				// Closes only the topmost page of the page container and does nothing when there
				// is none.
				BasePage topPage = services.getPageContainer().getPagesContainer().getTopPage();
				if (topPage != null) {
					topPage.closeSubPage();
				}
			}
		});
		
		
		final TextView dataMocker = (TextView)pageContent.findViewById(R.id.dev_console_data_mocker);
		dataMocker.setText("Data mutator");
		dataMocker.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				// Allowed only against a staging API. With no mutator set, the editor opens
				// directly. Otherwise the current mutator is shown, with Change to edit it and
				// Clear to remove it.
				if (!AppInfo.isStagingApi(services.getActivity())) {
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage("You must be in a staging environment to use that feature."));
					return;
				}
				
				DataMutator m = ResourceFactory.DATA_MUTATOR;
				if (m == null) {
					showDataMutatorDialog();
				}
				else {
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
													   .setTitle("Data mutator").setMessage(m.toString()).setCancelText("Cancel")
													   .setOkText("Change").setOkAction(new Runnable() {
														   @Override
														   public void run() {
															   showDataMutatorDialog();
														   }
													   })
													   .setNeutralText("Clear").setNeutralAction(new Runnable() {
														   @Override
														   public void run() {
															   // Clearing sets the shared static mutator to null;
															   // it does not open the editor.
															   ResourceFactory.DATA_MUTATOR = null;
														   }
													   }));
				}
			}
		});
		
		
		
		TextView richTextRendererView = (TextView)pageContent.findViewById(R.id.dev_console_rich_text_renderer);
		richTextRendererView.setText("Rich Text Renderer");
		richTextRendererView.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				// The page is opened first and the console hidden after it.
				services.getPageContainer().openPage(new RichTextEditorPage(services.getPageContainer()));
				toggleVisibility();
			}
		});
		
		
		
		
		// Page 1 of the pager is itself the log ListView.
		final ListView logsList = (ListView)pager.getPageView(1);
		
		//create a spinner for filters
		Spinner filtersSpinner = new Spinner(services.getActivity());
		// Entry 0 is the no-filter item, followed by one entry per category in enum order, so
		// spinner position n holds category n-1.
		Log2.Category[] categories = Log2.Category.values();
		final List<Pair<String, Log2.Category>> filterEntries = new ArrayList<Pair<String,Log2.Category>>();
		filterEntries.add(createFilterItem(null));
		for (Log2.Category c : categories) {
			filterEntries.add(createFilterItem(c));
		}
		final SelectableArrayAdapter<Pair<String, Log2.Category>> filterAdapter = new SelectableArrayAdapter<Pair<String, Log2.Category>>(services.getActivity(), android.R.layout.simple_list_item_1, filterEntries);
		filtersSpinner.setAdapter(filterAdapter);
		filtersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Pair<String, Log2.Category> f = filterAdapter.getItem(position);
				// The chosen category, or null for no filter, is stored before the refresh so that
				// refreshEntries applies it.
				categoryFilter = f.getSecond();
				synchronized (logEntries) {
					scheduleRefresh();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// The spinner is added as a header row, which shifts list positions by one. The click
		// handlers below subtract getHeaderViewsCount to get the adapter index.
		logsList.addHeaderView(filtersSpinner);
		
		
		
		logsList.setAdapter(entryAdapter = new SelectableArrayAdapter<Log2.LogRecord>(services.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			@NonNull
			public View getViewInternal(int position, View convertView, ViewGroup parent) {
				// The subtitle is the category name and the formatted timestamp, and the footer is
				// the full message. A null record shows placeholder text.
				Log2.LogRecord e = getItem(position);
				
				RowModel row = new RowModel();
				String subtitle;
				String footer;
				
				if (e == null) {
					subtitle = "Null entry";
					footer = "-";
				}
				else {
					subtitle = e.category.name() + " - " + dateFormat.format(new Date(e.timestamp));
					footer = e.message;
				}
				
				row.setSubtitle(subtitle).setFooter(footer);
				RowViews.RowHolder rowHolder = RowViewFactory.createRowHolder(services, convertView, parent, row);
				
				// The footer wraps to at most 20 lines and is red for error records or a null
				// entry, black otherwise. The row height is set to wrap content so that the row
				// grows with its text.
				rowHolder.footer.setSingleLine(false);
				rowHolder.footer.setMaxLines(20);
				rowHolder.footer.setTextColor((e != null && !e.isError) ? Color.BLACK : Color.RED);
				
				rowHolder.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
				return rowHolder.view;
			}
		});
		
		
		logsList.setOnItemClickListener(new ItemClickListener(ga) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback ga) {
				// For example, a tap on list position 3 reads adapter item 2, because of the
				// spinner header.
				Log2.LogRecord e = entryAdapter.getItem(position - logsList.getHeaderViewsCount());
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage(e.message));
			}
		});
		logsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Log2.LogRecord e = entryAdapter.getItem(position - logsList.getHeaderViewsCount());
				// A long press shares the raw message text instead of showing it.
				services.shareText(e.message);
				return true;
			}
		});
		
		// Page 2 is the data ListView; it gets its adapter and listeners in refreshEntries.
		dataListView = (ListView)pager.getPageView(2);
		
		
		
		buttonsContainer = container.findViewById(R.id.dev_console_buttons_container);
		
		
		// Position state is kept in one-element arrays so the anonymous listeners can change it.
		// hPos is 0 for centred, negative for left and positive for right.
		final int[] hPos = new int[] { 0 };
		final int[] vPos = new int[] { -2 }; //0 means middle (non negative), -1 means top, -2 means fully top, 1 means bottom, 2 means fully bottom
		
		final View leftButton = container.findViewById(R.id.dev_console_left_button);
		final View rightButton = container.findViewById(R.id.dev_console_right_button);
		final View upButton = container.findViewById(R.id.dev_console_up_button);
		final View downButton = container.findViewById(R.id.dev_console_down_button);
		// Up and down only step vPos. updateArrowLayout shows up only at vPos 0 or 1, and down
		// only at -1 or 0.
		upButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				vPos[0]--;
				
				updateArrowLayout(buttonsContainer, leftButton, rightButton, upButton, downButton, hPos[0], vPos[0]);
			}
		});
		ClickListener downArrowCallback = new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				vPos[0]++;
				
				updateArrowLayout(buttonsContainer, leftButton, rightButton, upButton, downButton, hPos[0], vPos[0]);
			}
		};
		downButton.setOnClickListener(downArrowCallback);
		
		// When not in the middle row, a sideways move also changes vPos: arriving at hPos 0 pushes
		// it one step outward (-1 to -2, 1 to 2), and moving away from 0 pulls it one step inward.
		// For example, from the start (0, -2), Right gives (1, -1) and Left then returns to (0,
		// -2).
		leftButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				hPos[0]--;
				if (vPos[0] != 0) {
					if (hPos[0] == 0) {
						if (vPos[0] < 0) {
							vPos[0]--;
						}
						else {
							vPos[0]++;
						}
					}
					else {
						if (vPos[0] < 0) {
							vPos[0]++;
						}
						else {
							vPos[0]--;
						}
					}
				}
				
				updateArrowLayout(buttonsContainer, leftButton, rightButton, upButton, downButton, hPos[0], vPos[0]);
			}
		});
		// Same as the left handler, but hPos is incremented.
		rightButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				hPos[0]++;
				if (vPos[0] != 0) {
					if (hPos[0] == 0) {
						if (vPos[0] < 0) {
							vPos[0]--;
						}
						else {
							vPos[0]++;
						}
					}
					else {
						if (vPos[0] < 0) {
							vPos[0]++;
						}
						else {
							vPos[0]--;
						}
					}
				}
				
				updateArrowLayout(buttonsContainer, leftButton, rightButton, upButton, downButton, hPos[0], vPos[0]);
			}
		});
		
		
		View openButton = container.findViewById(R.id.dev_console_open_button);
		openButton.setOnClickListener(new ClickListener(ga) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback ga) {
				toggleVisibility();
			}
		});
		// A long press on the open button turns the console off, not just hides it.
		openButton.setOnLongClickListener(new LongClickListener(ga) {
			@Override
			public boolean onLongClickImpl(View v, ActionCallback ga) {
				disableConsole();
				return true;
			}
		});
	}
	
	/**
	 * Detaches the Log2 listener so no more records are collected, empties the shared list and
	 * hides every console view. buttonsContainer stays non-null, so a later enable skips
	 * setupViews and only shows the open button again.
	 */
	private void disableConsole() {
		Log2.listener = null;
		
		synchronized (logEntries) {
			logEntries.clear();
		}
		
		headerButtonsContainer.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		buttonsContainer.setVisibility(View.GONE);
	}
	
	@SuppressLint("RtlHardcoded")
    private void updateArrowLayout(View buttonsContainer, View leftButton, View rightButton, View upButton, View downButton, int hPos, int vPos) {
		// The sign of vPos picks the vertical gravity, used both for the container and for the
		// parents of the left and right buttons; the sign of hPos picks the horizontal gravity.
		int gravity = vPos == 0 ? Gravity.CENTER_VERTICAL : vPos < 0 ? Gravity.TOP : Gravity.BOTTOM;
		setParentGravity(leftButton, gravity);
		setParentGravity(rightButton, gravity);
		
		FrameLayout.LayoutParams con = (FrameLayout.LayoutParams)buttonsContainer.getLayoutParams();
		con.gravity = gravity | (hPos == 0 ? Gravity.CENTER_HORIZONTAL : hPos < 0 ? Gravity.LEFT : Gravity.RIGHT);
		// Only ±2 drop the 48dp margin on their own side, so vPos -1 sits 48dp below the top and
		// -2 touches the top.
		con.topMargin = vPos > -2 ? (int)UiHelper.dpToPx(services.getActivity(), 48) : 0;
		con.bottomMargin = vPos < 2 ? (int)UiHelper.dpToPx(services.getActivity(), 48) : 0;
		
		// Left shows when centred or right, and right shows when centred or left; both are hidden
		// in the vertical middle row. With vPos at ±2, neither up nor down is shown.
		leftButton.setVisibility(vPos != 0 && hPos >= 0 ? View.VISIBLE : View.GONE);
		rightButton.setVisibility(vPos != 0 && hPos <= 0 ? View.VISIBLE : View.GONE);
		upButton.setVisibility(vPos > -1 && vPos < 2 ? View.VISIBLE : View.GONE);
		downButton.setVisibility(vPos < 1 && vPos > -2 ? View.VISIBLE : View.GONE);
		
		// Assigning the params back is what makes the new gravity and margins take effect in the
		// layout.
		buttonsContainer.setLayoutParams(con);
	}
	
	
	/**
	 * The button's parent must have LinearLayout params; otherwise the cast throws
	 * ClassCastException.
	 */
	private void setParentGravity(View v, int gravity) {
		View parent = (View)v.getParent();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)parent.getLayoutParams();
		lp.gravity = gravity;
		parent.setLayoutParams(lp);
	}
	
	/**
	 * Activity.runOnUiThread runs refreshEntries at once when called on the UI thread and posts it
	 * otherwise, so adapters are only changed on that thread.
	 */
	private void scheduleRefresh() {
		services.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshEntries();
			}
		});
	}
	
	/**
	 * Saves the override, where a null environment and null id mean the generic default. It then
	 * exits the app with a runnable that clears social group data and the device identifier. Any
	 * Throwable is only printed, and if writeOverride fails the app is not exited.
	 */
	private void applyEnvironment(@Nullable AppInfo.WlOverride environment, @Nullable Long clientId) {
		try {
			AppInfo.writeOverride(services.getActivity(), environment, clientId);
			
			final DataModel dm = services.getSessionImpl();
			final AnalyticsUploader networkService = services.getNetworkService();
			services.getActivity().exitApp(new Runnable() {
				@Override
				public void run() {
					dm.clearSocialGroupData();
					networkService.clearDeviceIdentifier();
				}
			});
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Asks for a numeric school ID. SchoolIdCallback receives the text and passes it, with this
	 * environment, to loadSchoolById behind a loading dialog.
	 */
	private void promptSchoolId(final AppInfo.WlOverride environment) {
		UiHelper.MessageDialogBuilder dialog = new UiHelper.MessageDialogBuilder(services.getActivity());
		dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.setCancelTextRes(android.R.string.cancel);
		dialog.setOkTextRes(android.R.string.ok);
		dialog.setInputHint("School ID?");
		dialog.setInputCallback(new SchoolIdCallback(this, environment));
		
		UiHelper.showMessageDialog(dialog);
	}
	
	private void refreshEntries() {
		List<Log2.LogRecord> rawEntries;
		List<Object> dataObjects;
		
		synchronized (logEntries) {
			// The shared list is copied under the lock and the copy is filtered, so the logging
			// listener waits only for the copy and not while the adapter is rebuilt.
			rawEntries = new ArrayList<Log2.LogRecord>(logEntries);
		}
		
		entryAdapter.clear();
		for (Log2.LogRecord e : rawEntries) {
			// A record is kept when there is no filter or when its category matches exactly.
			if (categoryFilter == null || e.category == categoryFilter) {
				entryAdapter.add(e);
			}
		}
		entryAdapter.notifyDataSetChanged();
		
		
		
		
		// The data page is rebuilt from scratch on each refresh, in this order: a summary pair,
		// the client, school, app configuration, user, session and persona, the device identifier,
		// and a labelled token pair.
		dataObjects = new ArrayList<Object>();
		
		SchoolState st = services.getSessionData().getSchoolState();
		Client client = st.getClient();
		School school = st.getSchool();
		AppConfiguration appConfiguration = st.getAppConfiguration();
		User user = services.getUserService().getCurrentUser();
		SchoolPersona persona = services.getAccountService().getSelectedPersona();
		Session session = services.getUserService().getSession();
		
		dataObjects.add(new NonNullPair<String,Object>("App Data Summary", buildSummary(client, school, user, persona)));
		
		dataObjects.add(client);
		dataObjects.add(school);
		dataObjects.add(appConfiguration);
		dataObjects.add(user);
		dataObjects.add(session);
		dataObjects.add(persona);
		
		dataObjects.add(services.getActivity().getService().getSyncManager().getDeviceIdentifier());
		dataObjects.add(new NonNullPair<String,String>("FCM Registration ID", services.getActivity().getService().getAuthToken()));
		
		// Nulls are removed from the back so that a removal does not shift indices not yet
		// checked. For example, with no signed-in user the user entry is dropped.
		for (int i = dataObjects.size() - 1; i >= 0; i--) {
			if (dataObjects.get(i) == null) {
				dataObjects.remove(i);
			}
		}
		
		final SelectableArrayAdapter<Object> adapter = new SelectableArrayAdapter<Object>(services.getActivity(), android.R.layout.simple_list_item_1, dataObjects) {
			@Override
			@NonNull
			public View getViewInternal(int position, View convertView, ViewGroup parent) {
				Object r = getItem(position);
				String subtitle;
				String footer;
				// AbstractResource rows show the class name and its JSON, NonNullPair rows show
				// their two values, and any other object shows "???" with "PARSE ERROR".
				if (r instanceof AbstractResource) {
					subtitle = r.getClass().getSimpleName();
					
					try {
						footer = ((AbstractResource)r).toJSONString(1);
					}
					catch (Throwable t) {
						t.printStackTrace();
						footer = "PARSE ERROR";
					}
				}
				else if (r instanceof NonNullPair) {
					subtitle = ((NonNullPair)r).getFirst().toString();
					
					try {
						footer = ((NonNullPair)r).getSecond().toString();
					}
					catch (Throwable t) {
						t.printStackTrace();
						footer = "PARSE ERROR";
					}
				}
				else {
					subtitle = "???";
					footer = "PARSE ERROR";
				}
				RowModel row = new RowModel();
				row.setSubtitle(subtitle);
				row.setFooter(footer);
				RowViews.RowHolder rowHolder = RowViewFactory.createRowHolder(services, convertView, parent, row);
				
				rowHolder.footer.setSingleLine(false);
				rowHolder.footer.setMaxLines(20);
				
				rowHolder.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
				return rowHolder.view;
			}
		};
		
		// Each refresh installs a new adapter and new listeners. This list has no header view, so
		// click positions index the adapter directly.
		dataListView.setAdapter(adapter);
		dataListView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback ga) {
				try {
					String messageToDisplay = toDisplayString(adapter.getItem(position));
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage(messageToDisplay));
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		dataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String messageToDisplay = toDisplayString(adapter.getItem(position));
					services.shareText(messageToDisplay);
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
				return true;
			}
		});
	}
	
	@NonNull
	private String buildSummary(@Nullable Client client, @Nullable School school, @Nullable User user, @Nullable SchoolPersona currentPersona) {
		StringBuilder sb = new StringBuilder();
				
		sb.append("ENV: ");
		sb.append(AppInfo.getEnvironmentCode(services.getActivity()));
		
		if (client != null) {
			sb.append("\nClient ID: ");
			sb.append(client.id);
		}
		
		if (school != null) {
			sb.append("\nSchool ID: ");
			sb.append(school.id);
		}
		
		if (user != null) {
			sb.append("\nUser ID: ");
			sb.append(user.id);
			
			sb.append("\nUser Persona ID: ");
			sb.append(user.school_persona_id);
		}
		
		if (currentPersona != null) {
			sb.append("\nCurrent persona: ");
			sb.append(currentPersona.name);
			sb.append(" (");
			sb.append(currentPersona.id);
			sb.append(")");
		}
		
		return sb.toString();
	}
	
	/**
	 * Gives the text shown in the dialog or shared on a long press: toJSONString(1) for resources,
	 * the second value for pairs, and "???" for anything else or when the JSON conversion throws.
	 */
	private static String toDisplayString(Object o) {
		String messageToDisplay;
		if (o instanceof AbstractResource) {
			try {
				messageToDisplay = ((AbstractResource)o).toJSONString(1);
			}
			catch (Throwable t) {
				t.printStackTrace();
				messageToDisplay = "???";
			}
		}
		else if (o instanceof NonNullPair) {
			messageToDisplay = ((NonNullPair)o).getSecond().toString();
		}
		else {
			messageToDisplay = "???";
		}
		
		return messageToDisplay;
	}
	
	private ListView dataListView;
	
	
	/**
	 * Edits the shared mutator as text, prefilled with its current string form. A null result
	 * changes nothing, empty text clears the mutator, and any other text replaces it with
	 * DataMutator.fromString. If parsing throws, the old mutator is kept and the exception message
	 * is shown.
	 */
	private void showDataMutatorDialog() {
		DataMutator m = ResourceFactory.DATA_MUTATOR;
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
										   .setTitle("Data mutator").setCancelText("Cancel")
										   .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
										   .setInputPrefill(m == null ? "" : m.toString())
										   .setInputCallback(new ResultCallback<String>() {
											   @Override
											   public void result(@Nullable String data) {
												   if (data == null) {
													   return;
												   }
												   
												   if ("".equals(data)) {
													   ResourceFactory.DATA_MUTATOR = null;
												   }
												   else {
													   try {
														   ResourceFactory.DATA_MUTATOR = DataMutator.fromString(data);
													   }
													   catch (Throwable t) {
														   UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage("" + t.getMessage()));
													   }
												   }
											   }
										   }
		));
	}
	
	/**
	 * Only for dev users. It hides the console, then reads a school ID and switches to that
	 * school.
	 */
	private void changeSchoolById() {
		if (!checkDevUser()) {
			return;
		}
		
		toggleVisibility();
		
		UiHelper.showInputDialog(services.getActivity(), "School ID?", new NonNullResultCallback<Long>() {
			@Override
			public void result(@NonNull Long result) {
				switchToSchool(result);
			}
		});
	}
	
	private void changeSchoolBySearch() {
		if (!checkDevUser()) {
			return;
		}
		
		toggleVisibility();
		
		final MainView pager = services.getPageContainer();
		pager.openPage(new SchoolSearchPage(pager) {
			@Override
			protected void onSchoolSelected(@Nullable Client client, @Nullable School school, @NonNull List<IntegrationData> clientIntegrations) {
				// The search page is closed before anything else, so a null school just returns to
				// the previous page.
				closeSubPage();
				
				if (school == null) {
					return;
				}
				
				switchToSchool(school.id);
			}
		});
	}
	
	/**
	 * Does nothing without a school ID or a signed-in user. It fetches the client and
	 * integrations, stores them in the school state, then fetches the school's personas and opens
	 * the selection page with the pair's first persona and the list. A null result from the first
	 * fetch ends the chain.
	 */
	private void switchToSchool(final Long schoolId) {
		if (schoolId == null) {
			return;
		}
		
		final MainView pager = services.getPageContainer();
		if (services.getUserService().getCurrentUser() == null) {
			return;
		}
		services.getApiCaller().fetchClientAndIntegrations(null, schoolId, null, new ResultCallback<NonNullPair<Client,List<IntegrationData>>>() {
			@Override public void result(@Nullable NonNullPair<Client, List<IntegrationData>> pair) {
				if (pair == null) {
					return;
				}
				
				services.getSessionData().getSchoolState().setClientAndIntegrations(pair.getFirst(), pair.getSecond());
				services.getApiCaller().fetchSchoolPersonas(schoolId, new NonNullResultCallback<NonNullPair<SchoolPersona, List<SchoolPersona>>>() {
					@Override
					public void result(@NonNull NonNullPair<SchoolPersona, List<SchoolPersona>> result) {
						pager.openPage(new SchoolPersonaSelectionPage(pager, result.getFirst(), result.getSecond()));
					}
				});
			}
		});
	}
	
	private void showEnvironmentDialog() {
		// Environments are loaded before they are listed. The first item applies the generic
		// default at once; each named override asks for a school ID first.
		AppInfo.loadEnvironments(services.getActivity());
		UiHelper.MultiChoiceDialogBuilder dialog = new UiHelper.MultiChoiceDialogBuilder(services.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		dialog.addItem(AnalyticsAction.UNDEFINED).setText("Generic app default").setAction(new Runnable() {
			@Override
			public void run() {
				applyEnvironment(null, null);
			}
		});
		for (final AppInfo.WlOverride environment : AppInfo.getWlOverrides(services.getActivity())) {
			dialog.addItem(AnalyticsAction.UNDEFINED).setText(environment.name).setAction(new Runnable() {
				@Override
				public void run() {
					promptSchoolId(environment);
				}
			});
		}
		UiHelper.showMultiChoiceDialog(dialog);
	}
	
	/* Package */void loadSchoolById(AppInfo.WlOverride environment, @Nullable String schoolId) {
		// Package-private so SchoolLoadTask can call it. With no school ID the environment is
		// applied without a client id. Otherwise the school is fetched from that environment's API
		// URL and key, and its client_id becomes the override's client id.
		Long clientId = null;
		if (!CommonUtils.isEmpty(schoolId)) {
			long snum = Integer.parseInt(schoolId);
			
			GetRequestCallBack<School> cb = new GetRequestCallBack<School>();
			services.getApiCaller().fetchSchool(environment.apiEnvUrl, environment.apiKey, snum, cb);
			// Blocks the calling thread until the request answers. A null school, however the
			// request ended, is reported as not found, and nothing is applied.
			SLMAPIWebServiceCaller.SLMAPIRequestResult<School> result = cb.waitAndGetResult();
			School school = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(result);
			
			if (school == null) {
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage("School not found"));
				return;
			}
			else {
				clientId = school.client_id;
				if (clientId == null) {
					UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity()).setMessage("This school doesn't have a client id associated T_T"));
					return;
				}
			}
		}
		applyEnvironment(environment, clientId);
	}
}
