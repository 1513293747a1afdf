/*
 * Shows a store's home screen: a header with image, name, one of three info layouts and up to two
 * card sections, above a group wall list driven by SocialGroupWallPage. Each refresh shows the
 * wait view and starts a callback chain: the store (plus its campus service for service stores),
 * then article cards, then deal or event cards, then the social group when the store has one and a
 * user is signed in. The chain ends in runOnUiThreadThen, which hides the wait view and binds the
 * collected StoreHomeData through applyStore and bindStoreHeader. The converter helpers turn API
 * lists into card params whose clicks open detail pages.
 */
package app.storehome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.article.ArticleDetailPage;
import app.article.ArticleSearchListPage;
import app.campus2.GroupMembersPage;
import app.community.SocialGroupSettingsPage;
import app.events.EventDetailPage;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.search.SocialGroupWallPage;
import app.social.pages.HasGroupId;
import app.tuple.Triple;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import identity.ItemRef;
import accessibility.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreHomePage extends ClosableSubPage implements HasGroupId {
	
	/**
	 * Id passed to the store and campus-service requests and reported as the page-view extra id.
	 */
	private final long storeId;
	/**
	 * Optional id given at construction; getGroupId returns it as is, separate from the group id
	 * loaded with the store.
	 */
	@Nullable private final Long extraId;
	/**
	 * Location block built for the content layout; each rebind of that layout replaces it, and
	 * kill releases it.
	 */
	@Nullable private UIBLocation locationBlock = null;
	
	private LinearLayout headerMainContainer;
	private View headerTopContainer;
	private View headerImageContainer;
	private WebImageView headerImage;
	private TextView headerTitle;
	/**
	 * The four section blocks are created once in initComponents and moved back into
	 * headerMainContainer on every header bind.
	 */
	private UIBListSectionTitle firstSectionTitle;
	private UIBFeaturedItems firstFeaturedItems;
	private UIBListSectionTitle secondSectionTitle;
	private UIBFeaturedItems secondFeaturedItems;
	
	private PullToRefreshListViewContainer threadsContainer;
	private SocialGroupWallPage contentController;
	
	/**
	 * Group id of the last applied store, written in applyStore.
	 */
	@Nullable private Long groupId;
	
	public StoreHomePage(@NonNull MainView mainView, long storeId) {
		this(mainView, storeId, null);
	}
	
	public StoreHomePage(@NonNull MainView mainView, long storeId, @Nullable Long extraId) {
		super(mainView);
		this.storeId = storeId;
		this.extraId = extraId;
	}
	
	@Override
	@Nullable
	public Long getGroupId() {
		return extraId;
	}
	
	public long getStoreId() {
		return storeId;
	}
	
	@Nullable
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.pull_to_refresh_internal_view;
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STORE_HOME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store;
	}
	
	@Nullable
	@Override
	protected Long getLogEventPageViewedExtraId() {
		return storeId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.loading;
	}
	
	@Override
	protected void initComponents(View view) {
		threadsContainer = view.findViewById(R.id.page_wall_threads_list);
		
		// Inflated without a parent because the list view adopts it as a header below; the header
		// view itself is marked not important for accessibility.
		View header = UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.subpage_store__header, null);
		AccessibilityUtils.setImportantForAccessibility(header, AccessibilityUtils.AccessibilityMode.NO);
		
		headerImageContainer = header.findViewById(R.id.subpage_store_header_imageview_container);
		headerImage = header.findViewById(R.id.subpage_store_header_imageview);
		headerTitle = header.findViewById(R.id.subpage_store_header_title_textview);
		headerTopContainer = header.findViewById(R.id.subpage_store_header_top_container);
		headerMainContainer = header.findViewById(R.id.subpage_store_header_main_container);
		
		firstSectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
		firstFeaturedItems = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);
		secondSectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
		secondFeaturedItems = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);
		
		threadsContainer.getListView().addHeaderView(header);
		
		// Pull-to-refresh stays off until applyStore turns it on for a store that has a group and
		// whose data allows it.
		threadsContainer.setPullToRefreshMotionEnabled(false);
		
		// The wall controller fills the list below the header; its search start and end callbacks
		// hide and restore the header's top and main parts while a search runs.
		contentController = new SocialGroupWallPage(controller, mainView, this, this.view);
		contentController.setSearchFlags(0);
		contentController.setSearchStartedCallback(new Runnable() {
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.GONE);
				headerMainContainer.setVisibility(View.GONE);
			}
		});
		contentController.setSearchEndedCallback(new Runnable() {
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.VISIBLE);
				headerMainContainer.setVisibility(View.VISIBLE);
			}
		});
		
		addModelListener(new EmptySocialListener() {
			// Last membership state seen on login; a refresh runs only when the newly read state
			// differs from it, so repeated login events with unchanged membership do nothing.
			private Boolean lastKnownValue = null;

			@Override
			public void onLoggedIn() {
				// groupId is still null before the first applyStore, so login events during the
				// initial load are skipped.
				if (groupId == null)
					return;
				
				boolean isMember = controller.getSessionData().getSocialState().hasSocialGroup(groupId);
				if (!CommonUtils.objectsEqual(isMember, lastKnownValue)) {
					lastKnownValue = isMember;
					refreshUI();
				}
			}
		});
		
		// The first load starts only once every view and the wall controller exist, because the
		// load ends by writing to them.
		refreshUI();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// Releases the location block from the last content-layout bind.
		UIBLocation.kill(locationBlock);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable onRefreshed) {
		// The wait view stays up until runOnUiThreadThen hides it; if no store comes back, the
		// page is closed instead.
		setWaitViewVisible(true);
		
		loadStoreAndService(new StoreHomeRefreshCallback(this, onRefreshed));
	}
	
	/**
	 * Fetches the store and, for service stores, the campus service with the same id, then hands
	 * cb a Triple of store, service and the store request's HTTP code. Example: a service store
	 * answering 200 whose service request yields null gives (store, null, 200).
	 */
	protected void loadStoreAndService(@NonNull NonNullResultCallback<Triple<Store, CampusService, Integer>> cb) {
		controller.getApiClient().getStore(storeId, new GetRequestCallBack<Store>() {
			@Override
			protected void requestResult(@Nullable Store store, int httpResponseCode, String rawHttpResponseV1) {
				if (store != null && store.isService) {
					controller.getApiClient().getCampusService(storeId, new GetRequestCallBack<CampusService>() {
						@Override
						protected void requestResult(@Nullable CampusService campusService) {
							cb.result(new Triple<>(store, campusService, httpResponseCode));
						}
					});
				} else {
					// Also reached when the store request failed: store is null here, and
					// StoreHomeRefreshCallback closes the page with the code.
					cb.result(new Triple<>(store, null, httpResponseCode));
				}
			}
		});
	}
	
	/**
	 * Final step of the load chain, called from the request callbacks; it moves onto the UI
	 * thread, runs onDone first, then hides the wait view and binds the data.
	 */
	final void runOnUiThreadThen(@NonNull StoreHomeData data, Runnable onDone) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onDone.run();
				setWaitViewVisible(false);
				applyStore(data);
			}
		});
	}
	
	private void applyStore(@NonNull StoreHomeData data) {
		Store store = data.getStore();
		
		// Records the loaded group id for the login listener's membership check.
		groupId = store.group_id;
		
		setTitleComponentText(data.getTitle());
		
		bindStoreHeader(data);
		
		boolean hasGroup = store.group_id > 0;
		boolean isPullEnabled = data.isPullToRefreshEnabled();
		
		// A group_id of zero or below means no group: the wall gets null and pull-to-refresh stays
		// off. Example: group_id 0 gives setGroupId(null) and disabled motion whatever
		// isPullToRefreshEnabled returns.
		contentController.setGroupId(hasGroup ? groupId : null);
		threadsContainer.setPullToRefreshMotionEnabled(hasGroup && isPullEnabled);
	}
	
	/**
	 * Rebuilds the header on each refresh: image and its full-screen click, name, the info layout
	 * picked from joinability and membership, both card sections, and the chosen layout's own
	 * controls.
	 */
	private void bindStoreHeader(StoreHomeData data) {
		String imageUrl = data.getImageUrl();
		headerImage.setBitmapUrl(imageUrl);
		// A blank image URL removes the click handler, so tapping the container does nothing.
		if (CommonUtils.isBlank(imageUrl)) {
			headerImageContainer.setOnClickListener(null);
		} else {
			headerImageContainer.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback cb) {
					openPage(new FullImagePage(mainView, imageUrl));
					cb.executeWithExtra(storeId);
				}
			});
		}
		
		Store store = data.getStore();
		
		headerTitle.setText(store.name);
		
		long storeGroupId = store.group_id;
		SocialGroup storeGroup = data.getGroup();
		int infoLayoutId;
		boolean isJoinable = data.isJoinable();
		// Membership comes only from the loaded group; with no signed-in user or no group it is
		// false, so a joinable store then shows the not-joined layout.
		boolean isMember = storeGroup != null && storeGroup.is_member;
		if (isJoinable && isMember) { // member of the store's group
			infoLayoutId = R.layout.subpage_store__header__joined;
		} else if (isJoinable) { // group can be joined but is not yet
			infoLayoutId = R.layout.subpage_store__header__not_joined;
		} else { // display content layout
			infoLayoutId = R.layout.subpage_store_info__content;
		}
		
		// Clears the previous bind; the reused section blocks must leave their old parent here,
		// since Android lets a view have only one parent and adding them again would otherwise
		// fail.
		headerMainContainer.removeAllViews();
		UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(infoLayoutId, headerMainContainer, true);
		
		// Joined order: inflated layout, wide separator, first title and cards, second title and
		// cards, then the embedded separator at the bottom.
		if (infoLayoutId == R.layout.subpage_store__header__joined) {
			headerMainContainer.addView(UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null));
			headerMainContainer.addView(firstSectionTitle.getInflatedView());
			headerMainContainer.addView(firstFeaturedItems.getInflatedView());
			headerMainContainer.addView(secondSectionTitle.getInflatedView());
			headerMainContainer.addView(secondFeaturedItems.getInflatedView());
			headerMainContainer.addView(UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp_embedded, null));
		} else {
			// sections are prepended in reverse order so they end up above the inflated layout
			if (infoLayoutId == R.layout.subpage_store_info__content)
				headerMainContainer.addView(UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null), 0);
			
			// Final order for the other layouts: first title, first cards, second title, second
			// cards, the separator (content layout only), then the inflated layout.
			headerMainContainer.addView(secondFeaturedItems.getInflatedView(), 0);
			headerMainContainer.addView(secondSectionTitle.getInflatedView(), 0);
			headerMainContainer.addView(firstFeaturedItems.getInflatedView(), 0);
			headerMainContainer.addView(firstSectionTitle.getInflatedView(), 0);
		}
		
		
		// An empty list hides that section's title and cards; setParams runs only for non-empty
		// lists.
		List<UIBFeaturedItem.Params> resources = data.getFirstItems();
		if (resources.isEmpty()) {
			firstSectionTitle.setVisible(false);
			firstFeaturedItems.setVisible(false);
		} else {
			firstSectionTitle.setVisible(true);
			firstFeaturedItems.setVisible(true);
			
			firstSectionTitle.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(data.getFirstSectionTitleResId())
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new ClickListener(data.getAnalyticsAction()) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback cb) {
							
							// The first section's title, analytics action and view-all target all
							// come from data; the second section uses a fixed resources title and
							// the store's article search.
							data.openAllItems(mainView);
							
							cb.execute();
						}
					}));
			firstFeaturedItems.setParams(new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(resources));
		}
		
		List<UIBFeaturedItem.Params> articleResources = data.getSecondItems();
		if (articleResources.isEmpty()) {
			secondSectionTitle.setVisible(false);
			secondFeaturedItems.setVisible(false);
		} else {
			secondSectionTitle.setVisible(true);
			secondFeaturedItems.setVisible(true);
			
			secondSectionTitle.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(R.string.resources)
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new ClickListener(data.getAnalyticsAction()) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback cb) {
							openPage(new ArticleSearchListPage(mainView, store.id));
							
							cb.execute();
						}
					}));
			secondFeaturedItems.setParams(new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(articleResources));
		}
		
		// The content layout gets info blocks built by StoreInfoPage; the previous location block
		// is killed first because each refresh builds a new one.
		if (infoLayoutId == R.layout.subpage_store_info__content) {
			UIBLocation.kill(locationBlock);
			
			UIBlocksContainer uiblocksContainer = headerMainContainer.findViewById(R.id.subpage_store_info__content_ui_block);
			locationBlock = StoreInfoPage.createInfoContent(controller, mainView, data, uiblocksContainer);
		} else {
			
			// Each lookup is null-checked, so a layout lacking one of these controls just skips
			// its setup.
			View containerButton = headerMainContainer.findViewById(R.id.subpage_store_header_join_button_container);
			TextView joinButton = headerMainContainer.findViewById(R.id.subpage_store_header_join_button); 
			RETextView descriptionView = headerMainContainer.findViewById(R.id.subpage_store_header_description);
			
			View membersButton = headerMainContainer.findViewById(R.id.subpage_store_header_button_members);
			View settingsButton = headerMainContainer.findViewById(R.id.subpage_store_header_button_settings);
			View infoButton = headerMainContainer.findViewById(R.id.subpage_store_header_button_info);
			
			if (containerButton != null && joinButton != null) {
				// Hidden for members; for others a click first calls handleVisitorAction and stops
				// there when it returns true.
				containerButton.setVisibility(isMember ? View.GONE : View.VISIBLE);
				joinButton.setOnClickListener(new ClickListener(AnalyticsAction.JOIN_GROUP) { 
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback cb) {
						
						if (controller.handleVisitorAction())
							return;
						
						// Disabled to block repeat taps while the request runs; whatever the
						// result, it is re-enabled on the UI thread and refreshUI reloads the page
						// so the header shows the new membership.
						joinButton.setEnabled(false);
						controller.getApiClient().updateGroupMembership(storeGroupId, true, new ResultCallback<Boolean>() {
							@Override
							public void result(@Nullable  Boolean success) {
								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										joinButton.setEnabled(true);
									}
								});
								refreshUI();
							}
						});
						
						// Runs right after the request is sent, not when it completes.
						cb.execute();
					}
				});
			}
			
			if (descriptionView != null) {
				String description = store.description;
				// An empty description hides the view, though its text is still set.
				descriptionView.setVisibility(CommonUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
				descriptionView.setText(description);
				descriptionView.setLinkClickAnalyticsActionParams(new ItemRef(store.id));
			}
			
			if (membersButton != null) { 
				// Visibility follows canShowMembers; the click handler is attached either way.
				membersButton.setVisibility(data.canShowMembers() ? View.VISIBLE : View.GONE);
				membersButton.setOnClickListener(new ClickListener(AnalyticsAction.SHOW_MEMBERS) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback cb) {
						openPage(new GroupMembersPage(mainView, store, storeGroupId));
						cb.execute();
					}
				});
			}
			
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new ClickListener(AnalyticsAction.STORE_HOME_SETTINGS) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback cb) {
						openPage(new SocialGroupSettingsPage(mainView, storeGroupId));
						cb.execute();
					}
				});
			}

			if (infoButton != null) {
				infoButton.setOnClickListener(new ClickListener(AnalyticsAction.STORE_HOME_INFO) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback cb) {
						openPage(new StoreInfoPage(mainView, data));
						cb.execute();
					}
				});
			}
		}
	}
	
	@Nullable
	private List<UIBFeaturedItem.Params> dealsToItems(long storeId, @Nullable ResourcesListResource<Deal> deals) {
		if (deals == null) {
			return null;
		}
		
		List<UIBFeaturedItem.Params> items = new ArrayList<>();
		for (Deal deal : deals.resourcesList) {
			items.add(createFeaturedItemParams(deal.image_url,  deal.title, null, new ClickListener(AnalyticsAction.DEAL_CARD_CLICK) { 
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback cb) {
					// storeId is this method's parameter captured in the click, shadowing the
					// field.
					openPage(new DealDetailsPage(mainView, storeId, deal.id));
					cb.executeWithExtra(deal.id);
				}
			}));
		}
		return items;
	}

	@Nullable
	private List<UIBFeaturedItem.Params> eventsToItems(@Nullable ResourcesListResource<Event> events) {
		if (events == null) {
			return null;
		}
		
		List<UIBFeaturedItem.Params> items = new ArrayList<>();
		for (Event event : events.resourcesList) {
			// Event start is in epoch seconds; the subtitle formats it as date and time, honouring
			// the all-day flag.
			String subTitle = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(event.start), event.is_all_day);
			items.add(createFeaturedItemParams(event.getImageUrl(), event.title, subTitle, new ClickListener(AnalyticsAction.EVENT_CARD_CLICK) { 
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback cb) {
					openPage(new EventDetailPage(mainView, event.id));
					cb.executeWithExtra(event.id);
				}
			}));
		}
		return items;
	}

	@Nullable
	private List<UIBFeaturedItem.Params> articlesToItems(@Nullable ResourcesListResource<ArticleResource> articles) {
		if (articles == null) {
			return null;
		}
		
		List<UIBFeaturedItem.Params> items = new ArrayList<>();
		for (ArticleResource article : articles.resourcesList) {
			// Articles use their excerpt as the card hint, while deal cards get a null hint.
			items.add(createFeaturedItemParams(article.cover_image_url, article.title, article.content_excerpt, new ClickListener(AnalyticsAction.RESOURCE_CARD_CLICK) { 
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback cb) {
					openPage(new ArticleDetailPage(mainView, article.id));
					cb.executeWithExtra(article.id);
				}
			}));
		}
		return items;
	}
	
	@NonNull 
	private UIBFeaturedItem.Params createFeaturedItemParams(@NonNull String imageUrl, @NonNull String titleText, @Nullable String hintText, @NonNull ClickListener onClickListener) {
		return new UIBFeaturedItem.Params(controller.getMainActivity())
					.setImageURL(imageUrl)
					.setTitleText(titleText)
					.setHintText(hintText)
					.setOnClickListener(onClickListener);
	}
	
	final void loadFeaturedItems(@NonNull Store store, @NonNull ResultCallback<List<UIBFeaturedItem.Params>> cb) {
		long storeId = store.id;
		// Deals stores get deal cards, all others event cards; both requests pass the same 1 and 6
		// arguments as loadArticleItems, and the list or null reaches cb.
		if (Store.isDealsStore(store)) {
			controller.getApiClient().getDeals(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Deal>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Deal> deals) {
					cb.result(dealsToItems(storeId, deals));
				}
			});
		} else {
			controller.getApiClient().getStoreEvents(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Event>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Event> events) {
					cb.result(eventsToItems(events));
				}
			});
		} 
	} 
	
	/**
	 * First card request of the chain: StoreHomeRefreshCallback calls it, and FeaturedLoadCallback
	 * receives the article cards.
	 */
	final void loadArticleItems(@NonNull Store store, @NonNull ResultCallback<List<UIBFeaturedItem.Params>> cb) {
		controller.getApiClient().getStoreArticles(store.id, 1, 6, null, new GetRequestCallBack<ResourcesListResource<ArticleResource>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ArticleResource> articles) {
				cb.result(articlesToItems(articles));
			}
		});
	}
	
}
