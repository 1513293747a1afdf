/*
 * Implements RecordListener with no-op methods, so a subclass passed to ChatReceiver.dispatchEvent
 * can override only some callbacks and still compile.
 */
package chatevents;

import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.ScheduledRecord;
import app.records.TimedRecord;

/**
 * Every callback with an empty body; subclasses override only the events they need.
 */
public class EmptyRecordListener implements RecordListener {
    @Override
    public void onConnectionChanged(boolean connected) {
    }

    @Override
    public void onTypingStarted(PlainRecord record) {
    }

    @Override
    public void onTypingStopped(BasicRecord record) {
    }

    @Override
    public void onMessageReceived(LabeledRecord record) {
    }

    @Override
    public void onMessageDelivered(ExpiringRecord record) {
    }

    @Override
    public void onMessageRead(ScheduledRecord record) {
    }

    /**
     * Error replies from StanzaParser arrive here as a TimedRecord; unless a subclass overrides
     * this method they are dropped.
     */
    @Override
    public void onMessageBlocked(TimedRecord record) {
    }
}
