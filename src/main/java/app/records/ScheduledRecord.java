/*
 * Adds a long scheduled time and a note string to the three base record fields, all of them final.
 */
package app.records;

public class ScheduledRecord extends RecordBase {
    public final long scheduledAt;
    public final String note;

    public ScheduledRecord(String primary, String secondary, String tertiary, long scheduledAt, String note) {
        super(primary, secondary, tertiary);
        this.scheduledAt = scheduledAt;
        this.note = note;
    }
}
