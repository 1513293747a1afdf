/*
 * Flags the wrapped post through its adapter once confirmed, skipping posts the current user
 * already flagged.
 */
package app.community.feed;

class FlagConfirmAction implements Runnable {

    final FlagPostAction action;

    FlagConfirmAction(FlagPostAction action) {
        this.action = action;
    }
    @Override
    public void run() {
        if (!action.adapter.isFlaggedByCurrentUser(action.post)) {
            action.adapter.flag(action.post);
        }
    }
}
