/*
 * Shows one school campaign as a closable sub-page: a pager of video thumbnails and images above
 * its name, description and links. The campaign is either passed in ready-made through the second
 * constructor or fetched by id in refreshUI, which initComponents calls once the views are bound.
 * Either way the data goes through showCampaign onto the UI thread and into populateViews, which
 * rebuilds the pager from scratch each time. The campaign id is also reported as the extra id for
 * page-view logging.
 */
package app.campaign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.Pair;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

public class CampaignDetailsPage extends ClosableSubPage {

	private REViewPagerWrapper pager;
	private TextView name, description, linksTitle, links;
	/**
	 * Set in both construction paths; when a campaign object is passed, it is copied from
	 * campaign.id.
	 */
	private final long            campaignId;
	/**
	 * Null when the page is built from an id alone; refreshUI then fetches the campaign instead of
	 * showing this one.
	 */
	private final SchoolCampaign  campaign;

	public CampaignDetailsPage(MainView mainView, long campaignId) {
		super(mainView);
		this.campaignId = campaignId;
		campaign = null;
	}

	public CampaignDetailsPage(MainView mainView, SchoolCampaign campaign) {
		super(mainView);
		this.campaignId = campaign.id;
		this.campaign = campaign;
	}

	/**
	 * Posts the update to the activity's UI thread, so the views are touched there whichever
	 * thread delivers the campaign.
	 */
	private void showCampaign(final SchoolCampaign campaign) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateViews(campaign);
			}
		});
	}

	private void populateViews(SchoolCampaign campaign) {
		// Fills the title only when none is set yet, so a title given elsewhere is kept.
		if (CommonUtils.isEmpty(getTitleString())) {
			setTitleComponentText(campaign.name);
		}

		name.setText(campaign.name);
		description.setText(campaign.description);

		// Both link views are hidden when either the count is zero or the list is empty.
		if (campaign.link_count == 0 || campaign.link_data.isEmpty()) {
			linksTitle.setVisibility(View.GONE);
			links.setVisibility(View.GONE);
		}
		else {
			linksTitle.setVisibility(View.VISIBLE);
			links.setVisibility(View.VISIBLE);
			StringBuilder linksStringBuilder = new StringBuilder();
			// Only the first element of each pair is shown, and each entry is followed by a blank
			// line, so links "a" and "b" become "a\n\nb\n\n".
			for (Pair<String, Integer> link_datum : campaign.link_data) {
				linksStringBuilder.append(link_datum.getFirst()).append("\n\n");
			}
			links.setText(linksStringBuilder.toString());
		}

		// Cleared first so that a second refresh replaces the pages instead of appending to them.
		pager.clearPages();
		// Pages are added videos first, then images, and that is their order in the pager.
		if (campaign.img_count + campaign.vid_count == 0) {
			pager.setVisibility(View.GONE);
		}
		else {
			// Display YouTube thumbnails
			for (final String videoUrl : campaign.vid_data) {
				final Bitmap playIcon = BitmapFactory.decodeResource(controller.getActivity().getResources(), R.drawable.ic_action_youtube_play);
				WebImageView imageView = new WebImageView(pager.getContext()) {
					@Override
					public void draw(Canvas canvas) {
						super.draw(canvas);
						// Paints the play icon centred over the thumbnail: for a 400-pixel-wide
						// view and a 96-pixel icon, the left edge is (400 - 96) / 2 = 152.
						canvas.drawBitmap(playIcon, ((float) getWidth() - playIcon.getWidth()) / 2, ((float) getHeight() - playIcon.getHeight()) / 2, null);
					}
				};
				// Keeps the view from being flagged to skip drawing, which the play-icon overlay
				// needs.
				imageView.setWillNotDraw(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pager.addPage(imageView);

				// The thumbnail URL is derived from the video URL, while a click opens the video
				// URL itself in the browser.
				imageView.setBitmapUrl(CommonUtils.getYoutubeThumbnailUrl(videoUrl));
				imageView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPAIGN_DETAILS_VIDEO_CLICK) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback clickCallback) {
						controller.openBrowser(videoUrl);
						clickCallback.execute();
					}
				});
			}

			// Display images
			for (Pair<String, String> link : campaign.img_data) {
				WebImageView imageView = new WebImageView(pager.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pager.addPage(imageView);

				// The first element of the pair is the image URL, used both for the page and for
				// the full-screen page opened on click.
				imageView.setBitmapUrl(link.getFirst());
				imageView.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback clickCallback) {
						"".equals(link.getSecond());
						parent.pushPage(new FullImagePage(mainView, link.getFirst()));
						clickCallback.execute();
					}
				});
			}
		}
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPAIGN_DETAILS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_campaign_info;
	}

	@Override
	@Nullable
	protected Long getLogEventPageViewedExtraId() {
		// The id is known even before the campaign is fetched, so page-view logging can report it
		// right away.
		return Long.valueOf(campaignId);
	}

	@Override
	public void initComponents(View view) {
		pager = (REViewPagerWrapper) view.findViewById(R.id.subpage_school_campaign_info_pager);
		name = (TextView) view.findViewById(R.id.subpage_school_campaign_info_name_textview);
		description = (TextView) view.findViewById(R.id.subpage_school_campaign_info_description_textview);
		linksTitle = (TextView) view.findViewById(R.id.subpage_school_campaign_info_links_title_textview);
		links = (TextView) view.findViewById(R.id.subpage_school_campaign_info_links_textview);

		// Runs after every view is bound, since populateViews writes to them.
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// The wait view is hidden only after a campaign has been shown.
		setWaitViewVisible(true);
		if (campaign == null) {
			controller.getApiCaller().getSchoolCampaign(campaignId, new GetRequestCallBack<SchoolCampaign>() {
				@Override
				protected void requestResult(SchoolCampaign campaign) {
					// A null result ends here without populating the views.
					if (campaign == null) {
						return;
					}

					showCampaign(campaign);

					setWaitViewVisible(false);
				}
			});
		}
		else {
			showCampaign(campaign);
			setWaitViewVisible(false);
		}
	}

}
