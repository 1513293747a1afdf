/*
 * Adds a long timestamp and a note string to the three base record fields, all of them final.
 */
package app.records;

public class TimedRecord extends RecordBase {
    public final long timestamp;
    public final String note;

    public TimedRecord(String primary, String secondary, String tertiary, long timestamp, String note) {
        super(primary, secondary, tertiary);
        this.timestamp = timestamp;
        this.note = note;
    }
}
