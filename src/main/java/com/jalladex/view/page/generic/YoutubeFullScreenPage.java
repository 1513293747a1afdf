/*
 * Full-screen landscape sub-page that plays one YouTube video, given by id, through the player UI
 * block. When the player leaves full screen the page closes, and the system back button goes to
 * the player instead of closing the page directly. Closing through closeSubPage runs the
 * onYoutubeFullScreenPlayerPageClosed hook after the base close.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import androidx.annotation.NonNull;

import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBVYoutubePlayer;
import com.jalladex.view.uicomponents.uiblock.UIBYoutubePlayer;

public class YoutubeFullScreenPage extends ClosableSubPage {

    private UIBVYoutubePlayer uibvYouTubePlayer;

    @NonNull
    private final String videoId;

    public YoutubeFullScreenPage(@NonNull MainView mainView, @NonNull String videoId) {
        super(mainView);
        this.videoId = videoId;
    }
    /** Override **/
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.YOUTUBE_FULLSCREEN_PLAYER;
    }

    /** Override **/
    @Override
    public boolean isFullScreen() {
        return true;
    }
    public int getInAnimation()  { return 4; }
    public int getOutAnimation() { return 4; }

    /** Override **/
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_youtube_fullscreen_player;
    }

    /** Override **/
    @Override
    protected boolean isImmersiveLandscapeFullScreen() {
        return true;
    }

    @Override
    protected void initComponents(View view) {
        uibvYouTubePlayer = view.findViewById(R.id.subpage_youtube_fullscreen_player_uib);

        // The exit callback closes the page, so ending full screen from the player also ends this
        // page.
        uibvYouTubePlayer.setParams(new UIBYoutubePlayer.Params(controller.getActivity())
                .setFullScreenView(true)
                .setVideoId(videoId)
                .setOnFullScreenExited(new Runnable() {
                    @Override
                    public void run() {
                        closeSubPage();
                    }
                }));
    }

    /** Override **/
    public boolean interceptBackButtonAction() {
        // Returning true keeps the default back handling from running, so only the player reacts
        // to back.
        uibvYouTubePlayer.onSystemBackButtonClicked();
        return true; //we handle it by forwarding the action to the player view
    }

    @Override
    public void closeSubPage() {
        super.closeSubPage();
        onYoutubeFullScreenPlayerPageClosed();
    }

    /**
     * Empty hook for subclasses, called after the base class has closed the page.
     */
    protected void onYoutubeFullScreenPlayerPageClosed() {}
}
