/*
 * Builds one link row per metadata entry and rebuilds every row each time params are applied. Each
 * row starts with the link's domain as both title and subtitle, plus a placeholder icon. It then
 * asks LinkPreviews for a preview through the MainController found from the context, and a preview
 * that arrives replaces the title and icon on the UI thread. A tap wraps the link in a CampusLink
 * and hands it to the shared campus-link click handler, along with the optional analytics item
 * reference.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import app.util.LinkPreviews;
import app.util.ResultCallback;
import identity.ItemRef;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per link metadata: the page's icon and title (fetched through LinkPreviews, the link's
 * domain until then) and the domain; a tap opens the link. Hidden when there are no links.
 */
public class UIBLinkPreviewsGroup extends AbstractUIB<UIBLinkPreviewsGroup.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBLinkPreviewsGroup> {
		
		/**
		 * The block owns this copy of the links: the setter clears it and refills it. A second
		 * setter call therefore replaces the links rather than appending to them, and later
		 * changes to the caller's list do not reach it.
		 */
		@NonNull final List<MetadataInformation> linksMetadataList = new ArrayList<>();
		@Nullable ItemRef linkClickAnalyticsActionParams;
		
		public Params(@NonNull Context context) { super(context); }
		
		/**
		 * Null entries are skipped; a null list means no links.
		 */
		public Params setLinksMetadataList(@Nullable List<MetadataInformation> linksMetadataList) {
			this.linksMetadataList.clear();
			if (linksMetadataList != null) {
				for (MetadataInformation metadata : linksMetadataList) {
					if (metadata != null) this.linksMetadataList.add(metadata);
				}
			}
			return this;
		}
		
		public Params setLinkClickAnalyticsActionParams(@Nullable ItemRef linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
	}
	
	private LinearLayout linksContainer;
	
	UIBLinkPreviewsGroup(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_link_previews_group; }
	
	@Override
	protected void initView(View view) {
		linksContainer = view.findViewById(R.id.component_ui_block_link_previews_group_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Old rows are removed first, so applying params twice does not duplicate rows; an empty
		// list hides the block and leaves the container empty.
		linksContainer.removeAllViews();
		setVisible(!params.linksMetadataList.isEmpty());
		for (MetadataInformation metadata : params.linksMetadataList) {
			linksContainer.addView(createLinkRow(metadata, params.linkClickAnalyticsActionParams));
		}
	}
	
	@NonNull
	private View createLinkRow(@NonNull final MetadataInformation metadata, @Nullable final ItemRef analyticsParams) {
		View row = UiHelper.getLayoutInflater2(context).inflate(R.layout.component_ui_block_link_preview_row, linksContainer, false);
		final WebImageView iconView = row.findViewById(R.id.component_ui_block_link_preview_row_icon_imageview);
		final TextView titleTextView = row.findViewById(R.id.component_ui_block_link_preview_row_title_textview);
		TextView domainTextView = row.findViewById(R.id.component_ui_block_link_preview_row_domain_textview);
		
		final String domain = LinkPreviews.getDomain(metadata.link_url);
		titleTextView.setText(domain);
		domainTextView.setText(domain);
		iconView.setImageResource(R.drawable.ic_placeholder_link);
		
		// Without a MainController from the context, no preview is fetched and the row keeps its
		// domain title and placeholder icon.
		final MainController controller = MainController.fromContext(context);
		if (controller != null) {
			LinkPreviews.fetchPreview(controller, metadata, new ResultCallback<LinkPreviews.LinkPreviewData>() {
				@Override
				public void result(@Nullable final LinkPreviews.LinkPreviewData preview) {
					// A null preview leaves the domain and placeholder in place; a preview with
					// only a title or only an icon URL updates just that part.
					if (preview == null) return;
					// The preview may come back on a background thread.
					titleTextView.post(new Runnable() {
						@Override
						public void run() {
							if (preview.title != null) titleTextView.setText(preview.title);
							if (preview.iconUrl != null) iconView.setBitmapUrl(preview.iconUrl);
						}
					});
				}
			});
		}
		
		row.setOnClickListener(new ClickListener(AnalyticsAction.TEXT_LINK_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// A null analytics reference passes null for both the item and the item id; the
				// callback is executed after the link has been handled.
				UIBRRTRowText.handleCampusLinkClick(context, new CampusLink(metadata.link_url, metadata),
						analyticsParams == null ? null : analyticsParams.item, analyticsParams == null ? null : analyticsParams.itemId);
				callback.execute();
			}
		});
		return row;
	}
}
