/*
 * Keeps the chat listeners and forwards each event to every listener that getItems returns;
 * dispatchEvent adds a listener and dispatchUpdate removes it.
 */
package chat;

import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.ScheduledRecord;
import app.records.TimedRecord;
import app.util.SynchronizedUniqueList;
import chatevents.RecordListener;

/**
 * Hands each parsed chat record, and each connection change, to every registered listener.
 */
public class ChatReceiver extends SynchronizedUniqueList<RecordListener> {

    public void dispatchEvent(RecordListener listener) {
        add(listener);
    }

    public void dispatchUpdate(RecordListener listener) {
        remove(listener);
    }

    /**
     * Called with the new connection state; each listener gets onConnectionChanged in the list's
     * iteration order.
     */
    public void setConnected(boolean connected) {
        for (RecordListener l : getItems()) {
            l.onConnectionChanged(connected);
        }
    }

    /**
     * Each record type maps to one callback: PlainRecord to onTypingStarted, BasicRecord to
     * onTypingStopped, LabeledRecord to onMessageReceived, ExpiringRecord to onMessageDelivered,
     * ScheduledRecord to onMessageRead and TimedRecord to onMessageBlocked.
     */
    public void onPlainRecord(PlainRecord record) {
        for (RecordListener l : getItems()) {
            l.onTypingStarted(record);
        }
    }

    public void onBasicRecord(BasicRecord record) {
        for (RecordListener l : getItems()) {
            l.onTypingStopped(record);
        }
    }

    public void onLabeledRecord(LabeledRecord record) {
        for (RecordListener l : getItems()) {
            l.onMessageReceived(record);
        }
    }

    public void onExpiringRecord(ExpiringRecord record) {
        for (RecordListener l : getItems()) {
            l.onMessageDelivered(record);
        }
    }

    public void onScheduledRecord(ScheduledRecord record) {
        for (RecordListener l : getItems()) {
            l.onMessageRead(record);
        }
    }

    /**
     * StanzaParser returns a TimedRecord for an error reply, so that reply reaches listeners as
     * onMessageBlocked.
     */
    public void onTimedRecord(TimedRecord record) {
        for (RecordListener l : getItems()) {
            l.onMessageBlocked(record);
        }
    }
}
