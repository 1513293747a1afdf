/*
 * Callback contract for a component that accepts a float radius.
 */
package radius;

public interface RadiusConsumer {
    void setRadius(float radius);
}
