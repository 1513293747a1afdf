/*
 * Adds a long expiry time and a note string to the three base record fields, all of them final.
 */
package app.records;

public class ExpiringRecord extends RecordBase {
    public final long expiresAt;
    public final String note;

    public ExpiringRecord(String primary, String secondary, String tertiary, long expiresAt, String note) {
        super(primary, secondary, tertiary);
        this.expiresAt = expiresAt;
        this.note = note;
    }
}
