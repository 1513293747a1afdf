/*
 * Base for the REService managers: it holds the owning service and offers empty init, start and
 * stop hooks that subclasses override.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;

public abstract class ServiceComponent {
    @NonNull protected final REService service;
    
    protected ServiceComponent(@NonNull REService service) {
        this.service = service;
    }
    
    protected void init() {
    }
    
    void start() {
    }
    
    protected void stop() {
    }
}
