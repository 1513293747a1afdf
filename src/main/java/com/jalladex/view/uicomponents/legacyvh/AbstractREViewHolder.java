/*
 * Deprecated base for legacy view holders tied to a MainView; it keeps the view and its controller
 * for subclasses and inflates the layout named by getLayoutResId.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.view.MainView;

import app.deeplink.MainController;

@Deprecated
public abstract class AbstractREViewHolder<T> extends AbstractViewHolder<MainView, T> {

    @NonNull protected final MainView mainView;
    @NonNull protected final MainController controller;

    protected AbstractREViewHolder(@NonNull MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);
        this.mainView = mainView;
        controller = mainView.getController();
    }

    @NonNull
    @Override
    protected View inflateView(MainView mainView, ViewGroup parentViewGroup) {
        // attachToRoot is false, so the parent supplies layout params but the list adds the view
        // itself.
        return mainView.getController().getActivity().getLayoutInflater().inflate(getLayoutResId(), parentViewGroup, false);
    }
}
