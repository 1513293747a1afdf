/*
 * Builds a summary of library name/version pairs. The set of every LibraryInfo component is
 * formatted once at construction, and libraries from ExtraSource are read and appended on each
 * summary call.
 */
package app.component;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.Dependency;

public class LibraryInfoProvider implements InfoProvider {
    private final String dependencySummary;
    private final ExtraSource extraSource;


    LibraryInfoProvider(Set<LibraryInfo> dependencies, ExtraSource extraSource) {
        this.dependencySummary = describe(dependencies);
        this.extraSource = extraSource;
    }

    public static Component<InfoProvider> component() {
        return Component.builder(InfoProvider.class)
                .add(Dependency.setOf(LibraryInfo.class))
                .factory(c -> new LibraryInfoProvider(c.getSet(LibraryInfo.class), ExtraSource.getInstance()))
                .build();
    }


    /**
     * Joins entries as name/version separated by single spaces, in the set's iteration order;
     * libraries a 1.0 and b 2 give "a/1.0 b/2", and an empty set gives "".
     */
    private static String describe(Set<LibraryInfo> libs) {
        StringBuilder logBuilder = new StringBuilder();
        for (Iterator<LibraryInfo> iterator = libs.iterator(); iterator.hasNext(); ) {
            LibraryInfo info = iterator.next();
            logBuilder.append(info.getLibraryName()).append('/').append(info.getVersion());
            if (iterator.hasNext()) {
                logBuilder.append(' ');
            }
        }
        return logBuilder.toString();
    }

    @Override
    public String summary() {
        Set<LibraryInfo> extraLibs = extraSource.getLibraries();
        // Returning early avoids a trailing space when there are no extra libraries.
        if (extraLibs.isEmpty()) {
            return dependencySummary;
        }
        return dependencySummary + " " + describe(extraLibs);
    }
}
