package chatevents;

import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.ScheduledRecord;
import app.records.TimedRecord;

/**
 * Chat events of the XMPP connection, one call per kind of record the stanza parser yields.
 */
public interface RecordListener {
    /**
     * Called for every registered listener by ChatReceiver.setConnected.
     */
    void onConnectionChanged(boolean connected);

    void onTypingStarted(PlainRecord record);

    void onTypingStopped(BasicRecord record);

    /**
     * Gets the LabeledRecord built from a stanza with a body.
     */
    void onMessageReceived(LabeledRecord record);

    void onMessageDelivered(ExpiringRecord record);

    void onMessageRead(ScheduledRecord record);

    void onMessageBlocked(TimedRecord record);
}
