/*
 * A record that holds only the three shared string fields from RecordBase.
 */
package app.records;

public class PlainRecord extends RecordBase {
    public PlainRecord(String primary, String secondary, String tertiary) {
        super(primary, secondary, tertiary);
    }
}
