package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.view.MainView;

/**
 * Base of the pages the bottom tabs open (Home, Campus guide, Feed, Inbox, Profile). A root page
 * sits at the bottom of the page stack: opening one closes the sub-pages above it, and the tabs
 * show which root is current.
 */
public abstract class RootPage extends BasePage {

    /**
     * Protected and abstract: only the subclasses, one per bottom tab, are ever created.
     */
    protected RootPage(@NonNull MainView mainView) {
        super(mainView);
    }
}
