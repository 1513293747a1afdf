/*
 * Shows a yes/no confirmation dialog before deleting one post from a wall post list. The adapter
 * and post are kept in fields so that the DeleteConfirmAction set as the dialog's OK action can
 * reach them and call the adapter's deletePost.
 */
package app.community.feed;

import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.WallPost;

class DeletePostAction  implements Runnable {

    final WallPostListAdapter adapter;
    final WallPost post;

    DeletePostAction(WallPostListAdapter adapter, WallPost post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void run() {
        DeleteConfirmAction action = new DeleteConfirmAction(this);
        UiHelper.MessageDialogBuilder builder = new UiHelper.MessageDialogBuilder(adapter.appSession.getActivity())
            .setTitleRes(R.string.question_confirm_delete_title)
            .setMessageRes(R.string.question_confirm_delete_message)
            .setOkTextRes(R.string.yes)
            .setNeutralTextRes(R.string.no)
            .setOkAction(action);
        UiHelper.showMessageDialog(builder);
    }
}
