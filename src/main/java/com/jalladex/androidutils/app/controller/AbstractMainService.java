package com.jalladex.androidutils.app.controller;

import android.app.Service;

import androidx.annotation.Nullable;

/**
 * Base of the app's long-lived service: the service outlives activities, and hands out the
 * activity currently attached to it (null while none is).
 */
public abstract class AbstractMainService<A extends AbstractMainActivity> extends Service {

    /**
     * Returns A, so callers reach subclass methods without a cast.
     */
    @Nullable
    public abstract A getMainActivity();
}
