/*
 * Renders one favorite as a card with an optional colored circle, a square image, a title and a
 * transparent overlay that takes the clicks. Real favorites are read as campus links. Two negative
 * obj_id values mark synthetic "get started" and "add favorite" entries, which open
 * EditFavoritesPage instead of a link. applyParams gets the page container from the context's
 * MainController and passes it to setUserFavorite, which works out each visual value through small
 * helpers and writes it onto the views found in initView, so initView must have run first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.MainView;

import app.deeplink.MainController;

import app.favorites.EditFavoritesPage;

import app.ui.dialog.UiHelper;

import app.galdevex.GaldeVexPage;

import app.screens.AnalyticsAction;

import app.ui.dialog.DrawableUtils;

import accessibility.AccessibilityUtils;

import identity.HasId;

public class UIBUserFavorite extends AbstractUIB<UIBUserFavorite.Params> {

	/* these 2 IDs can't conflict with the IDs of real favorite objects */
	static final int FAVORITE_ID_GET_STARTED = -1;
	static final int FAVORITE_ID_ADD_FAVORITE = -2;
	
	public static final class Params extends AbstractUIBParams<UIBUserFavorite> {

		/**
		 * Never reassigned; the block renders this one favorite, whether real or synthetic.
		 */
		@NonNull private final UserFavorite userFavorite;
		
		public Params(@NonNull Context context, @NonNull UserFavorite userFavorite) {
			super(context);

			this.userFavorite = userFavorite;
		}
	}
	
	UIBUserFavorite(@NonNull Context context) { super(context); }
	
	private CardView cardViewContainer;
	private ViewWithFlatScaledBackground colorizedCircle;
	private WebRoundImageView imageView;
	private TextView textView;
	private View overlayButton;
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_user_favorite; }

	/**
	 * Clicks go to the overlay button instead of the block's root, so this works only after
	 * initView has set overlayButton; setUserFavorite calls it through this override.
	 */
	@Override public void setOnClickListener(View.OnClickListener l) { overlayButton.setOnClickListener(l); }
	
	@Override protected void initView(View view) {
		cardViewContainer = view.findViewById(R.id.component_ui_block_user_favorite_cardview_container);
		colorizedCircle = view.findViewById(R.id.component_ui_block_user_favorite_bg_colorized_circle);
		imageView = view.findViewById(R.id.component_ui_block_user_favorite_image_view);
		textView = view.findViewById(R.id.component_ui_block_user_favorite_textview);
		overlayButton = view.findViewById(R.id.component_ui_block_user_favorite_overlay_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		MainController ctrl = MainController.fromContext(context);
		// Without a controller nothing is applied, and the views keep whatever they showed before.
		if (ctrl == null) { return; }

		setUserFavorite(ctrl.getPageContainer(), params.userFavorite);
	}

	@Nullable
	public static String getFavoriteImageURL(@Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null) { return null; }
		long favoriteId = _userFavorite.obj_id;

		if (favoriteId == FAVORITE_ID_ADD_FAVORITE)
			return DrawableUtils.getDrawableUrl(R.drawable.ic_favorites_add);
		if (favoriteId == FAVORITE_ID_GET_STARTED)
			return DrawableUtils.getDrawableUrl(R.drawable.ic_favorites);
		
		CampusLink campusLink = _userFavorite.getObjAsCampusLink();
		if (campusLink != null) { return campusLink.img_url; }
		
		return null;
	}

	/**
	 * Both synthetic entries open the favorites editor. Any other id opens its campus link, and
	 * nothing happens when the favorite has no campus link.
	 */
	private static void executeFavoriteClickAction(@NonNull MainView _mainView, @NonNull UserFavorite _userFavorite) {
		long favoriteId = _userFavorite.obj_id;

		if (favoriteId == FAVORITE_ID_ADD_FAVORITE || favoriteId == FAVORITE_ID_GET_STARTED) {
			_mainView.openPage(new EditFavoritesPage(_mainView));
		}
		else {
			CampusLink cl = _userFavorite.getObjAsCampusLink();
			if (cl != null) { GaldeVexPage.openLink(_mainView, cl); }
		}
	}
	
	@Nullable
	private Integer getFavoriteBGColor(@Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null) { return null; }
		long favoriteId = _userFavorite.obj_id;

		if (favoriteId == FAVORITE_ID_ADD_FAVORITE) { return null; }
		if (favoriteId == FAVORITE_ID_GET_STARTED) {
			return UiHelper.resolveColor(context, R.color.color_palette_orange);
		}
		
		return UiHelper.resolveColor(context, R.color.white);
	}
	
	/**
	 * Chooses the analytics action handed to ClickListener, so each of the three kinds of item is
	 * counted under its own action.
	 */
	private static HasId getFavoriteClickAnalyticsAction(@NonNull UserFavorite _userFavorite) {
		long favoriteId = _userFavorite.obj_id;

		if (favoriteId == FAVORITE_ID_ADD_FAVORITE) { return AnalyticsAction.HOME_FAVORITE_ADD; }
		if (favoriteId == FAVORITE_ID_GET_STARTED) { return AnalyticsAction.HOME_FAVORITE_GET_STARTED; }
		
		return AnalyticsAction.HOME_FAVORITE_CLICK;
	}
	
	private void setUserFavorite(@NonNull MainView mainView, @Nullable UserFavorite _userFavorite) {
		// All values are worked out before any view changes. A null favorite gives 2dp elevation,
		// no circle, a 24dp image, a null URL and title, and no click listener.
		float cardViewElevation = getCardViewElevation(_userFavorite);
		Integer backgroundColor = getFavoriteBGColor(_userFavorite);
		float imageSize = getFavoriteImageSize(_userFavorite);
		String imageUrl = getFavoriteImageURL(_userFavorite);
		String titleText = getFavoriteTitleText(_userFavorite);
		View.OnClickListener onClickListener = getFavoriteOnClickListener(mainView, _userFavorite);

		cardViewContainer.setCardElevation(cardViewElevation);
		
		if (backgroundColor == null) {
			colorizedCircle.setVisibility(View.GONE);
		}
		else {
			colorizedCircle.setVisibility(View.VISIBLE);
			colorizedCircle.setPaintColor(backgroundColor);
			colorizedCircle.setPaintPressedColor(backgroundColor);
		}

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Forces the image view square, for example 52dp by 52dp for a real favorite, whatever
		// size the layout declared.
		layoutParams.width = layoutParams.height = (int) imageSize;
		imageView.setLayoutParams(layoutParams);
		imageView.setBitmapUrl(imageUrl);
		
		textView.setText(titleText);
		
		AccessibilityUtils.setContentDescription(overlayButton, titleText);
		
		setOnClickListener(onClickListener);
	}
	
	/**
	 * Real items, "get started" and a null favorite all get 2dp converted to pixels.
	 */
	private float getCardViewElevation(@Nullable UserFavorite _userFavorite) {
		/* no card shadow for the "add favorite" item */
		return _userFavorite != null && _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE ? 0f : UiHelper.dpToPx(context, 2);
	}
	
	/**
	 * Real favorites get a 52dp image; synthetic entries and a null favorite get 24dp.
	 */
	private float getFavoriteImageSize(@Nullable UserFavorite _userFavorite) {
		int sizeDip = 52;
		if (_userFavorite == null || _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE || _userFavorite.obj_id == FAVORITE_ID_GET_STARTED) { sizeDip = 24; }
		return UiHelper.dpToPx(context, sizeDip);
	}
	
	@Nullable
	private String getFavoriteTitleText(@Nullable UserFavorite _userFavorite) {
		return getFavoriteTitleText(context, _userFavorite);
	}
	
	@Nullable
	public static String getFavoriteTitleText(@NonNull Context _context, @Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null) { return null; }
		long favoriteId = _userFavorite.obj_id;

		if (favoriteId == FAVORITE_ID_ADD_FAVORITE) { return _context.getString(R.string.add_favorite); }
		if (favoriteId == FAVORITE_ID_GET_STARTED) { return _context.getString(R.string.get_started); }
		
		CampusLink cl = _userFavorite.getObjAsCampusLink();
		if (cl != null) { return cl.name; }
		
		return null;
	}

	@Nullable
	private static View.OnClickListener getFavoriteOnClickListener(@NonNull MainView _mainView, @Nullable UserFavorite _userFavorite) {
		if (_userFavorite == null) { return null; }

		return new ClickListener(getFavoriteClickAnalyticsAction(_userFavorite)) {
			@Override public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				executeFavoriteClickAction(_mainView, _userFavorite);
				actionCallback.executeWithExtra(_userFavorite.id);
			}
		};
	}
}
