/*
 * Exposes listener registration and the four model sub-states. DataModel implements it by
 * returning final fields set in its constructor, so those getters never return null.
 */
package app.model;

import androidx.annotation.NonNull;

import app.listeners.SocialEventListener;

public interface ModelApi {
    void addListener(SocialEventListener listener);

    @NonNull
    AppRatingPromptState getRatingState();

    @NonNull
    OnBoardingState getOnboardingState();

    @NonNull
    SchoolState getSchoolState();

    @NonNull
    UserDataStore getSocialState();

    void removeListener(SocialEventListener listener);
}
