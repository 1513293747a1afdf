package app.recycler;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.converter.ValueConverter;
import app.datasource.DataManager;
import app.datasource.DataSource;
import app.datasource.DataSourceListener;
import app.datasource.ListDataSource;
import app.viewholder.FrameViewHolder;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerDrawableProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is an Adapter which support n header items and n footer items.
 * Those items will be added in a vertical linear list format. For example:
 * 
 * - Header 1
 * - Header 2
 * ...
 * - Header N
 * - Section 1
 * - Item 1
 * - Item 1.1
 * - Section 2
 * 
 * ...
 * 
 * - Item Y
 * - Footer1
 * - Footer2
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	// View types reserved for headers, footers and sections
	private static final int TYPE_HEADER = -1;
	/**
	 * Negative values cannot clash with the default data type 0 returned by getDataViewType.
	 */
	private static final int TYPE_FOOTER = -2;
	private static final int TYPE_SECTION = -3;

	protected abstract RecyclerView.ViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType);

	@NonNull private final List<View> headerViews = new ArrayList<View>();
	
	@NonNull private final List<View> footerViews = new ArrayList<View>();
	
	@NonNull private final DataManager<T> dataManager;
	
	@Nullable private ItemAction<T> clickAction;
	
	@NonNull private final RecyclerView.AdapterDataObserver dataObserver;

	@Nullable private DividerDrawableProvider divider = new DividerDrawableProvider();
	
	@Nullable private ValueConverter stableIdProvider = null;
	
	/**
	 * Use this method to get the number of items of real data, i.e. the header/footer items with their views
	 * will not be counted for this method.
	 * @return number of real data items 
	 */
	public final int getDataCount() {
		return dataManager.size();
	}
	
	@Nullable
	public final T getItem(int i) {
		return dataManager.get(i);
	}
	
	// BOUND VIEWS
	/**
	 * Note: The item created from any create view holder method in this class 
	 * might be re-used, so a view holder can have many items.
	 */
	@Override
    public final int getItemViewType(int position) {
		final int headerCount = getHeaderCount();
		
        // Positions run headers first, then data (sections included), then footers; e.g. 2
        // headers, 5 data items, 1 footer: 0-1 header, 2-6 data, 7 footer.
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        else if (position >= (headerCount + getDataCount())) {
            return TYPE_FOOTER;
        }
        else {
        	final int dataPosition = position - headerCount;
        	// Sections live inside the data range, so they are counted by getDataCount and checked
        	// before asking the subclass for a type.
        	if(dataManager.isSection(dataPosition)){
        		return TYPE_SECTION;
        	}
        	final int itemViewType = getDataViewType(dataPosition);
        	// A subclass type colliding with a reserved value would be routed to the header,
        	// footer or section holder and then cast wrongly in onBindViewHolder.
        	if(itemViewType == TYPE_HEADER || itemViewType == TYPE_FOOTER || itemViewType == TYPE_SECTION){
        		Log.e("RERVAA", "getItemViewTypeImpl() should never return -1, -2 or -3 "
        				+ "since those values are reserved for header, footer "
        				+ "and section view types. This might cause crashes!!!");
        	}
            return itemViewType;
        }
    }
	
	@Nullable
	public final Drawable getDividerDrawable(@NonNull RecyclerView recyclerView, @NonNull View child, @NonNull Drawable initialDrawable){
		if(divider == null){
			return null;
		}
		return divider.getDividerDrawable(recyclerView, this, child, initialDrawable);
	}
	
	@Override
	public final long getItemId(int position) {
		// Read once into a local so a concurrent setStableIdProvider(null) cannot null it between
		// the check and the call.
		final ValueConverter stableIdProvider = this.stableIdProvider;
		if(stableIdProvider == null){
			return super.getItemId(position);
		}
		else{
			return stableIdProvider.convertIndex(this, position);
		}
	}

    public final int getFooterCount(){
    	return footerViews.size();
    }
    
    public final int getHeaderCount(){
    	return headerViews.size();
    }

    @Override
	public final int getItemCount() {
		return getHeaderCount() + getDataCount() + getFooterCount();
	}
	
	public final Object getItemAt(int i) {
    	final int headersCount = getHeaderCount();
    	if (i < headersCount) {
        	return headerViews.get(i);
        }
        else if (i >= (headersCount + getDataCount())) {
        	// Footer index is the position minus headers and data; e.g. 2 headers, 5 data items,
        	// position 7 gives footer 0.
        	return footerViews.get(i - headersCount - getDataCount());
        }
        else {
        	return getItem(i - headersCount);
        }
	}
	
	
	// CONSTRUCTORS
	public HeaderFooterAdapter(){
		this(null);
	}
	
	public HeaderFooterAdapter(@Nullable DataSource<T> dataSource) {
		if(dataSource == null){
			dataManager = new DataManager<T>(new ListDataSource<T>(new ArrayList<T>()));
		}
		else{
			dataManager = new DataManager<T>(dataSource);
		}
		// Every notifyDataSetChanged, including those from addHeader and addFooter, makes the data
		// manager refresh from its source.
		dataObserver = new RecyclerView.AdapterDataObserver() {
			/**
			 * Just sync data source with adapter
			 */
		    @Override
			public void onChanged() {
		    	dataManager.refresh();
		    }
		};
		// Registered in the constructor so the data manager is kept in sync for the adapter's
		// whole life.
		registerAdapterDataObserver(dataObserver);
	}
	
	@Override
	@NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int typeView) {
		RecyclerView.ViewHolder holder = null;

		if(typeView == TYPE_HEADER || typeView == TYPE_FOOTER){
			// Headers and footers share one holder type; the actual view is swapped in at bind
			// time, so any header or footer holder can be reused for another.
			holder = new FrameViewHolder(new FrameLayout(parent.getContext()));
		}
		else if(typeView == TYPE_SECTION){
			holder = dataManager.createSectionViewHolder();
		}
		else{
			holder = createDataViewHolder(parent, typeView);
		}
		final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every row fills the list width and wraps its height, overriding whatever params the
		// created view had.
		holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
    	// Headers
    	final int headersCount = getHeaderCount();
		if (i < headersCount ) {
        	((FrameViewHolder) holder).setContent(headerViews.get(i));
        }
    	// Real data
        else if (i < (headersCount + getDataCount())) {
        	final int dataPosition = i - headersCount;
        	if(dataManager.isSection(dataPosition)){
        		// The section is bound with the data position, not the adapter position.
        		dataManager.bindSection(holder, dataPosition);
        	}
        	else{
        		final T item = getItem(dataPosition);
        		// The click is rebound on each bind because holders are recycled and may still
        		// carry a listener for a previous item.
        		bindClickListeners(holder, clickAction, item);
        		onBindDataViewHolder(holder, i, item);
        	}
        }
        // Footers
        else {
        	i -= headersCount + getDataCount();
        	((FrameViewHolder) holder).setContent(footerViews.get(i));
        }
    }
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NonNull List<Object> listOfPayloads) {
		// Payloads are ignored; the superclass falls back to the full bind.
		super.onBindViewHolder(holder, i, listOfPayloads);
	}
	
	public final void addFooter(@NonNull View view){
		footerViews.add(view);
		notifyDataSetChanged();
	}
	
	public final void addHeader(@NonNull View view){
		headerViews.add(view);
		notifyDataSetChanged();
	}
	
	/**
	 * WARNING: unless overridden, this method will be called and executed every single time the Android binds a view, 
	 * including when scrolling. This should be very fast.
	 * <p>
	 * This method applies the given input action on the given input view holder
	 * and item: the item view becomes clickable if the action accepts the item.
	 */
	protected void bindClickListeners(@NonNull final RecyclerView.ViewHolder holder, @Nullable final ItemAction<T> action, @Nullable final T item) {
		if (action != null && action.isClickable(item)) {
			holder.itemView.setOnClickListener(new ClickListener(action.executor) {
				@Override
				public void onClickImpl(View v, final @NonNull ActionCallback callBack) {
					action.handleClick(item, callBack);
				}
			});
		}
		else {
			// Clearing the listener stops a recycled holder from keeping the previous item's
			// click.
			holder.itemView.setOnClickListener(null);
		}
	}
	
	public void setDivider(@Nullable DividerDrawableProvider divider) {
		this.divider = divider;
	}

	/**
	 * Binds the given data onto the given ViewHolder at the given position.
	 * This method will be called and executed every single time Android binds a view onto a holder for list scrolling.
	 * Try to optimize carefully this method as much as possible, and spawn threads if necessary to avoid slowing down the UI.
	 */
	public abstract void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable T item);
	
	/**
	 * Overrides to add supported view types. The view types -1, -2 and -3 are reserved
	 * for internal use, i.e. header, footer and sections.
	 */
	protected int getDataViewType(int position){
		return 0;
	}
	
	public final void setClickAction(@Nullable ItemAction<T> action) {
		clickAction = action;
	}

	public void setDataSource(@Nullable DataSourceListener<T> dataSourceListener){
		dataManager.setDataSource(dataSourceListener);
	}

	/**
	 * Removes all data items.
	 */
	public final void clearItems() {
		dataManager.clear();
	}
	
	public final void addItem(@Nullable T row) {
    	dataManager.add(row);
    }
    
    @Deprecated
    @Override
    public final void setHasStableIds(boolean hasStableIds){
    	// The observer is removed around the call because RecyclerView refuses to change stable
    	// ids while observers are registered.
    	unregisterAdapterDataObserver(dataObserver);
    	super.setHasStableIds(hasStableIds);
    	registerAdapterDataObserver(dataObserver);
    }
    
    public void setStableIdProvider(@Nullable ValueConverter stableIdProvider) {
		this.stableIdProvider = stableIdProvider;
		// Stable ids are turned on exactly when a provider is set, so getItemId never returns the
		// default id with stable ids enabled.
		setHasStableIds(stableIdProvider != null);
	}
    
}
