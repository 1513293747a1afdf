/*
 * Builds Component registrations that publish a LibraryInfo, either with a fixed version or with a
 * version read from the container's Context when the component is created.
 */
package app.component;

import android.content.Context;

import components.Component;
import components.ComponentContainer;
import components.Dependency;

public class ComponentFactory {
    public static Component<?> createComponent(String libraryName, String version) {
        return Component.ofValue(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    /**
     * Declaring Context as a required dependency makes the container supply it to the factory, and
     * only then is the extractor called.
     */
    public static Component<?> createComponentWithContext(String libraryName, ValueExtractor<Context> property) {
        return Component.valueBuilder(LibraryInfo.class)
                .add(Dependency.required(Context.class))
                .factory(c -> instantiate(libraryName, property, c))
                .build();
    }

    private static LibraryInfo instantiate(String name, ValueExtractor loader, ComponentContainer c) {
        String version = loader.extract(c.get(Context.class));
        return LibraryInfo.create(name, version);
    }

    public interface ValueExtractor<T> {
        String extract(T object);
    }
}
