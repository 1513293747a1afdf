package app.recycler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.EventTracker;

import com.jalladex.androidutils.view.listeners.ActionCallback;

import identity.HasId;

/**
 * This class is meant to handle all kind of click actions.
 */
public abstract class ItemAction<T> {
	/**
	 * This defaults to {@link EventTracker#getSeptenaryId()} in the parent constructor, if not specified differently.
	 */
	@NonNull
	public final HasId executor;
	
	
	public ItemAction() {
		// The no-argument form binds clicks to the executor returned by
		// EventTracker.getSeptenaryId(), so subclasses only pass one when clicks must be
		// attributed to another executor.
		this(EventTracker.getSeptenaryId());
	}
	
	public ItemAction(@NonNull HasId executor) {
		this.executor = executor;
	}
	
	
	/**
	 * If this method is overriden and return false, then this action will not be bound
	 * to the given item; i.e. the item will not be clickable. 
	 */
	public boolean isClickable(@Nullable T item) {
		return true;
	}
	
	/**
	 * Called only when isClickable returned true for the same item; item may be null because data
	 * sources accept null rows.
	 */
	public abstract void handleClick(@Nullable T item, @NonNull ActionCallback callBack);

}
