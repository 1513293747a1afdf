/*
 * Supplies an int through getId, as a separate type from HasId.
 */
package identity;

public interface IdSource {
    int getId();
}
