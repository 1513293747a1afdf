/*
 * Contract for objects that expose an int identifier through getId.
 */
package identity;

public interface HasId {
    int getId();
}
