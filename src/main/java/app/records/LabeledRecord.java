/*
 * Adds a title string and a note string to the three base record fields, all of them final.
 */
package app.records;

public class LabeledRecord extends RecordBase {
    public final String title;
    public final String note;

    public LabeledRecord(String primary, String secondary, String tertiary, String title, String note) {
        super(primary, secondary, tertiary);
        this.title = title;
        this.note = note;
    }
}
