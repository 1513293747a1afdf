/*
 * Shows the members of one social group as a paged list, with section-title rows mixed in among
 * User rows. The adapter built in createMembersAdapter drives the loading: fetchObjects finds a
 * group id from the store when none was given, fetchMembers requests a range of users, and
 * deliverResult runs on the UI thread to insert up to two title rows and trim each page before
 * handing it to the list callback. The header-position fields inside that adapter carry over from
 * page to page and are reset whenever a page starting at 1 arrives. Tapping a User row opens that
 * user's profile, and tapping a title row does nothing.
 */
package app.campus2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.community.CommunityPermissions;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersPage extends ClosableSubPage {
    /**
     * May be null; then both title helpers fall back to their default strings and storeId becomes
     * -1.
     */
    @Nullable
    private final Store store;
    private final long  storeId;
    /**
     * Not final: when it is zero or negative, the first fetch replaces it with the id of the
     * store's first club group, and later fetches reuse that value.
     */
    private       long  groupId;

    /**
     * Assigned in initComponents; refreshUIRun dereferences it, so it can only be used after
     * initComponents has set it.
     */
    private ResourceListAdapter adapter;

    public GroupMembersPage(final MainView controller, @Nullable Store store, long groupId) {
        super(controller);
        this.store = store;
        this.storeId = store == null ? -1L : store.id;
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SOCIAL_GROUP_MEMBERS_LIST;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_group_members_list;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.members_list;
    }

    @Override
    public void initComponents(final View rootView) {
        final REPullRecyclerView recyclerView = rootView.findViewById(R.id.subpage_group_members_listview);
        adapter = createMembersAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable final AbstractUIBParams item, @NonNull final ActionCallback callback) {
                // A null object or a String title row ends the tap without any action; any other
                // object is cast to User.
                final Object actualObject = AbstractUIBParams.getAssociatedObject(item);

                if (actualObject == null || actualObject instanceof String) {
                    return;
                }
                final long userId = ((User) actualObject).id;
                CommunityPermissions.openUserProfile(mainView, userId);
                // Reports the tapped user's id back to the click callback after the profile is
                // opened.
                callback.executeWithExtra(userId);
            }
        });

        refreshUI();
    }

    /**
     * Picks the title for the special-member section: the leaders string with no store, the
     * players string for a store whose category_id is 16, and the executives string otherwise.
     */
    private static int getStoreTitleResId(final Store store) {
        if (store == null) {
            return R.string.store_leaders;
        } else if (store.category_id == 16L) {
            return R.string.store_players;
        } else {
            return R.string.store_executives;
        }
    }

    /**
     * Picks the title for the regular-member section; only category_id 16 changes it from the
     * members string to the fans string, and a null store also gives members.
     */
    private static int getMembersTitleResId(final Store store) {
        if (store == null) {
            return R.string.members;
        } else if (store.category_id == 16L) {
            return R.string.store_fans;
        } else {
            return R.string.members;
        }
    }

    private ResourceListAdapter createMembersAdapter(final REPullRecyclerView pullListView) {
        // Items are typed Object because a page mixes User rows with String section titles; the
        // two Params classes registered here match the two row kinds built in createParams.
        return new ResourceListAdapter<Object>(controller.getActivity(), pullListView, UIBListSectionTitle.Params.class, UIBUserRowItem.Params.class) {
            // Position of the special-member title within the page where it was inserted, or -1
            // when none has been added since the last page starting at 1.
            private int specialHeaderIndex = -1;
            // Position of the regular-member title within the page where it was inserted, or -1 if
            // it is not added yet; once set, no further member title is added until a reset.
            private int memberHeaderIndex = -1;

            // Posts deliverResult to the UI thread through runOnUiThread, so the header fields and
            // the list callback are only touched there.
            private void deliverOnUiThread(final int start, final int end, final List<Object> list, @NonNull final ListCallback callback) {
                controller.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        deliverResult(start, end, list, callback);
                    }

                });
            }

            private void deliverResult(final int start, final int end, final List<Object> list, @NonNull final ListCallback callback) {
                // A page starting at 1 is a fresh first page, so header positions from an earlier
                // load are forgotten and titles can be inserted again.
                if (start == 1) {
                    specialHeaderIndex = -1;
                    memberHeaderIndex = -1;
                }


                // null -> is empty
                if (list == null) {
                    callback.notifyEmpty();
                    return;
                }

                // Inclusive range length: start 1 and end 22 give 22 rows, the most this page may
                // hand back after titles are inserted.
                final int expectedSize = end + 1 - start;
                // A one-element list holding null is the marker fetchMembers builds for a caller
                // who is not a member; it becomes a single title row made of the members title, a
                // dash and the visible-to-members text.
                if (list.size() == 1 && list.get(0) == null) {
                    list.clear();
                    list.add(controller.getActivity().getString(getMembersTitleResId(store)) + " - " + controller.getActivity().getString(R.string.visible_to_members));
                    callback.onList(list);
                    return;
                }

                // section headers go before the first special member and before the first regular member
                if (specialHeaderIndex == -1 && start == 1 && !list.isEmpty() && isSpecialMember(list.get(0))) {
                    // The special title goes first only when the first page begins with a special
                    // member; if it begins with a regular member, neither title is added for this
                    // load.
                    specialHeaderIndex = 0;
                    list.add(0, controller.getActivity().getString(getStoreTitleResId(store)));
                }

                if (specialHeaderIndex != -1 && memberHeaderIndex == -1) {
                    // Scans this page, which may be a later one when the first page held only
                    // special members, and inserts the members title before its first regular
                    // member; a page with no regular member leaves the index at -1, so the next
                    // page is scanned.
                    for (int i = 0; i < list.size(); i++) {
                        if (isRegularMember(list.get(i))) {
                            memberHeaderIndex = i;
                            list.add(memberHeaderIndex, controller.getActivity().getString(getMembersTitleResId(store)));
                            break;
                        }
                    }
                }

                final int max = expectedSize;

                // Titles push the page past the requested range, so the tail is dropped: 22 users
                // plus 2 titles for start 1 and end 22 make 24 rows, and the last 2 users are
                // removed.
                while (!list.isEmpty() && list.size() > max) {
                    list.remove(list.size() - 1);
                }
                callback.onList(list);
            }

            // Only a User flagged by isSpecialMember counts; title strings and null are neither
            // special nor regular, so the header scan never matches a title row.
            private boolean isSpecialMember(final Object item) {
                if (item instanceof User) {
                    return ((User) item).isSpecialMember();
                }
                return false;
            }

            // Counterpart of isSpecialMember; non-User items return false here too, not true.
            private boolean isRegularMember(final Object item) {
                if (item instanceof User) {
                    return !((User) item).isSpecialMember();
                }
                return false;
            }

            private void fetchMembers(final int start, final int end, @NonNull final ListCallback callback) {
                // Shifted back by two, the number of title rows a load can insert; start 23
                // requests users from 21, while start 1 or 2 is clamped to 1 in the call below.
                int fetchStart = start - 2;

                // An end of zero or below means there is nothing to request, so an empty page is
                // delivered without an API call.
                if (end > 0) {
                    controller.getApiCaller().getUsersInGroup(groupId, Math.max(1, fetchStart), end,
                            new GetRequestCallBack<ResourcesListResource<User>>() {

                                @Override
                                protected void requestResult(final ResourcesListResource<User> result, final int resultCode, final String errorType) {
                                    // There are three outcomes. A not-member error becomes the
                                    // single-null marker. Any other non-null result is copied into
                                    // a new ArrayList that deliverResult can insert into and trim.
                                    // A null result passes null, which deliverResult reports as
                                    // empty.
                                    final boolean notMember = UserGetRequestParamSet.isNotMemberErrorResponse(resultCode, errorType);
                                    List<Object> list = null;
                                    if (notMember) {
                                        list = new ArrayList<Object>();
                                        list.add(null); // a single null marks a list visible to members only
                                    } else if (result != null) {
                                        list = new ArrayList<Object>(result.resourcesList);
                                    }
                                    deliverOnUiThread(start, end, list, callback);
                                }

                            });
                } else {
                    deliverOnUiThread(start, end, new ArrayList<Object>(), callback);
                }

            }



            // Two extra slots per page leave room for the section titles that deliverResult may
            // insert.
            @Override
            protected int getPageSize() {
                return super.getPageSize() + 2;
            }

            // Title rows have no id and all map to 0; User rows use the user id.
            @Override
            protected long getObjectId(@NonNull final Object item) {
                if (item instanceof User) {
                    return ((User) item).id;
                }
                return 0;
            }

            @NonNull
            @Override
            protected AbstractUIBParams createParams(@NonNull final Object item) {
                // A User row shows its member_position as the description only for a special
                // member with a non-empty position; any other item becomes a section title built
                // from its toString text.
                if (item instanceof User) {
                    final User user = (User) item;
                    String description = user.isSpecialMember() && !CommonUtils.isEmpty(user.member_position) ? user.member_position : null;

                    return new UIBUserRowItem.Params(controller.getActivity())
                            .setUser(user)
                            .setDescription(description);
                }
                else {
                    return new UIBListSectionTitle.Params(controller.getActivity())
                            .setTitleText(item.toString());
                }
            }

            @Override
            protected void fetchObjects(final int start, final int end, @NonNull final ListCallback callback) {

                // Without a known group id the first page looks up the store's club groups,
                // takes the first group's id and fetches its members; later fetches go straight
                // to fetchMembers.
                if (groupId <= 0L) {
                    controller.getApiCaller().getSocialGroupsByStore(
                            storeId,
                            SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code,
                            new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
                                @Override
                                protected void requestResult(final ResourcesListResource<SocialGroup> result) {
                                    // With a null result or an empty group list, the raw result
                                    // goes to callback.onResult and no member request is made.
                                    if (result != null && !result.resourcesList.isEmpty()) {
                                        groupId = result.resourcesList.get(0).id;
                                        fetchMembers(start, end, callback);
                                        return;
                                    }

                                    callback.onResult(result);
                                }
                            }
                    );
                } else {
                    fetchMembers(
                            start,
                            end,
                            callback
                    );
                }
            }

            @Override
            protected boolean isKnown(final AbstractUIBParams item) {
                // Title rows never count as known, whatever the base check would say; only rows
                // backed by a User reach super.isKnown.
                return AbstractUIBParams.getAssociatedObject(item) instanceof User && super.isKnown(item);
            }
        };
    }

    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();

        adapter.refresh();
    }
}
