/*
 * Runs after the user confirms deletion, asking the adapter to delete the wrapped post.
 */
package app.community.feed;

class DeleteConfirmAction implements Runnable {

    final DeletePostAction action;

    DeleteConfirmAction(DeletePostAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.adapter.deletePost(action.post);
    }
}
