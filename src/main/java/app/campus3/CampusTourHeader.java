/*
 * Builds and fills the header view that sits above a campus POI list: the name, a pager of video
 * thumbnails and images, a description, and the tips joined into one text. The constructor
 * inflates the layout with the list as parent without attaching it, looks up the child views,
 * tints the pager tabs with the branding color, and binds the first POI. bindPoi can then be
 * called again with a newer copy of the POI.
 */
package app.campus3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

class CampusTourHeader {
	private final MainView mainView ;
	private final MainController controller ;
	
	private final View headerView ;
	private final REViewPagerWrapper viewPager ;
	private final TextView nameText ;
	private final TextView descriptionText ;
	private final View tipsTitleText ;
	private final TextView tipsText ;
	
	public CampusTourHeader(final MainView mainView, ListView mainList, CampusPOI poi) {
		this.mainView = mainView ;
		this.controller = mainView.getController() ;

		// The view is inflated against the list but not attached to it; CampusPoiPage adds it with
		// addHeaderView.
		headerView = UiHelper.getLayoutInflater2(mainView.getController().getActivity()).inflate(R.layout.subpage_campus_poi_tour_header, mainList, false) ;
		viewPager = headerView.findViewById(R.id.subpage_campus_poi_tour_header_viewpager) ;
		viewPager.setTabsColors(BrandingColorStore.getUiBrandingColor(controller.getActivity()), Color.GRAY) ;
		nameText = headerView.findViewById(R.id.subpage_campus_poi_tour_header_name_textview) ;
		descriptionText = headerView.findViewById(R.id.subpage_campus_poi_tour_header_description_textview) ;
		tipsTitleText = headerView.findViewById(R.id.subpage_campus_poi_tour_header_tips_title_textview) ;
		tipsText = headerView.findViewById(R.id.subpage_campus_poi_tour_header_tips_textview) ;
		
		bindPoi(poi) ;
	}
	
	@NonNull
	public View getHeaderView() {
		return headerView ;
	}
	
	/**
	 * Built to be called more than once: the pager is cleared before pages are added, and every
	 * branch sets the visibility of each optional view. A second bind with less data therefore
	 * hides what the first bind showed.
	 */
	public final void bindPoi(CampusPOI poi) {
		nameText.setText(poi.name) ;
		
		CampusTourData tourData = poi.tour_data ;
		
		// With no tour data, only the name is shown and every optional section is hidden.
		if (tourData == null) {
			viewPager.setVisibility(View.GONE) ;
			descriptionText.setVisibility(View.GONE) ;
			tipsTitleText.setVisibility(View.GONE) ;
			tipsText.setVisibility(View.GONE) ;
		} else {
			// Visibility depends only on the counts, e.g. vid_count 0 plus img_count 0 hides the
			// pager. The pages themselves come from iterating vid_data and img_data.
			if (tourData.vid_count + tourData.img_count == 0) {
				viewPager.setVisibility(View.GONE) ;
				
			} else {
				viewPager.setVisibility(View.VISIBLE) ;
				// Removes pages left by an earlier bind, so binding again does not append
				// duplicates.
				viewPager.removeAllPages() ;
				// Videos are added first, so the pager shows all videos and then all images, each
				// group in list order.
				for (final String videoUrl : tourData.vid_data) {
					final Bitmap playIcon = BitmapFactory.decodeResource(controller.getActivity().getResources(), R.drawable.ic_action_youtube_play) ;
					
					WebImageView webImage = new WebImageView(viewPager.getContext()) {
						@Override
						public void draw(Canvas canvas) {
							super.draw(canvas) ;
							// Play icon centered over the thumbnail
							float playIconLeft = (getWidth() - playIcon.getWidth()) / 2.0F ;
							// Vertical centering works the same way: a 300px-high view with a
							// 100px icon gives a top of 100, just as a 400px-wide view gives a
							// left of 150.
							float playIconTop = (getHeight() - playIcon.getHeight()) / 2.0F ;
							canvas.drawBitmap(playIcon, playIconLeft, playIconTop, null) ;
						}
					} ;
					// Clears the will-not-draw flag so the overridden draw runs and paints the
					// play icon over the thumbnail.
					webImage.setWillNotDraw(false) ;
					
					webImage.setScaleType(ImageView.ScaleType.CENTER_CROP) ;
					
					viewPager.addPage(webImage) ;
					// The page shows a thumbnail derived from the video URL, while a click opens
					// the video URL itself in the browser.
					webImage.setBitmapUrl(CommonUtils.getYoutubeThumbnailUrl(videoUrl)) ;
					
					webImage.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_TOUR_BUILDING_DETAILS_VIDEO) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							controller.openBrowser(videoUrl) ;
							actionCallback.execute() ;
						}
					}) ;
				}
				
				// The first element of each pair is the image URL, used both for the pager page
				// and for the full-screen page opened on click.
				for (final Pair<String,String> pair : tourData.img_data) {
					WebImageView webImage = new WebImageView(viewPager.getContext()) ;
					webImage.setScaleType(ImageView.ScaleType.CENTER_CROP) ;

					viewPager.addPage(webImage) ;
					webImage.setBitmapUrl(pair.getFirst()) ;
					
					webImage.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							"".equals(pair.getSecond()) ;
							mainView.openPage(new FullImagePage(mainView, pair.getFirst())) ;
							actionCallback.execute() ;
						}
					}) ;
				}
			}
			
			// A blank description hides its view instead of leaving an empty gap.
			if (CommonUtils.isBlank(tourData.description)) {
				descriptionText.setVisibility(View.GONE) ;
			} else {
				descriptionText.setVisibility(View.VISIBLE) ;
				descriptionText.setText(tourData.description) ;
			}
			
			String tipsStr = null ;
			// Tips are joined with a blank line between them, so ["A", "B"] becomes "A\n\nB". If
			// the list is empty, tipsStr stays null and tipsText keeps its previous text, which
			// the check below then hides.
			if (!tourData.txt_data.isEmpty()) {
				StringBuilder sb = new StringBuilder() ;
				sb.append(tourData.txt_data.get(0)) ;
				for (int i = 1 ; i < tourData.txt_data.size() ; i ++) {
					String tip = tourData.txt_data.get(i) ;
					sb.append("\n\n") ;
					sb.append(tip) ;
				}
				tipsStr = sb.toString() ;
				tipsText.setText(tipsStr) ;
			}
			
			// The title and the tips text are always shown or hidden together.
			if (CommonUtils.isBlank(tipsStr)) {
				tipsTitleText.setVisibility(View.GONE) ;
				tipsText.setVisibility(View.GONE) ;
			} else {
				tipsTitleText.setVisibility(View.VISIBLE) ;
				tipsText.setVisibility(View.VISIBLE) ;
			}
		}
	}
}
