/*
 * Handles the flag option for one post. It reads the post's approval status and shows one of two
 * dialogs: a plain notice that the post was already reviewed, or a yes/no confirmation whose OK
 * action is a FlagConfirmAction built from this object's adapter and post.
 */
package app.community.feed;

import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.WallPost;

class FlagPostAction implements Runnable {

    final WallPostListAdapter adapter;
    final WallPost post;

    FlagPostAction(WallPostListAdapter adapter, WallPost post) {
        this.adapter = adapter;
        this.post = post;
    }
    @Override
    public void run() {
        Boolean reviewed = adapter.getApprovalStatus(post);
        UiHelper.MessageDialogBuilder builder;
        // Boolean.TRUE.equals treats a null status like false, so a post with unknown status also
        // gets the confirmation.
        if (Boolean.TRUE.equals(reviewed)) {
            builder = new UiHelper.MessageDialogBuilder(adapter.appSession.getActivity())
                .setTitleRes(R.string.community_post_already_reviewed_title)
                .setMessageRes(R.string.community_post_already_reviewed_message);
        } else {
            FlagConfirmAction action = new FlagConfirmAction(this);
            builder = new UiHelper.MessageDialogBuilder(adapter.appSession.getActivity())
                .setTitleRes(R.string.question_confirm_flag_post_title)
                .setMessageRes(R.string.question_confirm_flag_post_message)
                .setOkTextRes(R.string.yes)
                .setNeutralTextRes(R.string.no)
                .setOkAction(action);
        }
        UiHelper.showMessageDialog(builder);
    }
}
