/*
 * Base sub-page that shows a list of T in a recycler view, with a close control. When components
 * are set up it asks the subclass for a fresh adapter, attaches it to the list, and forwards each
 * item click to onItemSelected before reporting the click as done.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recycler.HeaderFooterAdapter;
import app.recycler.ItemAction;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

public abstract class ListPage<T> extends ClosableSubPage {
	
	protected HeaderFooterAdapter<T> adapter;
	
	protected ListPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
    /** Override **/
	@NonNull
	protected abstract HeaderFooterAdapter<T> createAdapter();
	
	/** Override **/
	protected void onItemSelected(@Nullable T item) {}
	
	/** Override **/
	protected boolean isEmptyStateEnabled() { return true; }
	
	/** Override **/
	protected int getLayoutID() { return R.layout.subpage_list_and_close; }
	
	protected void initComponents(View view) {
		
		final RERecyclerView recView = view.findViewById(R.id.subpage_list_and_close_listview);

		adapter = createAdapter();

		// Turning off isEmptyStateEnabled only removes the adapter's divider here; nothing else in
		// this class reads the flag.
		if(!isEmptyStateEnabled()) {
			adapter.setDivider(null);
		}
		recView.setAdapter(adapter);
		adapter.setClickAction(new ItemAction<T>() {
			public void handleClick(@Nullable T o, @NonNull ActionCallback callback) {
				onItemSelected(o);
				callback.done();
			}
		});
		
	}
}
