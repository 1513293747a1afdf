package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * Payload for a row of several cards, each parsed as RRTRowCardContent from the cards array. The
 * sanitizer replaces it when the list holds zero or one card, so any instance that is kept has at
 * least two.
 */
public class RRTRowCardsCarouselContent extends RRTRowAbstractContent {

    @NonNull public final List<RRTRowCardContent> cards;

    public RRTRowCardsCarouselContent(@NonNull final List<RRTRowCardContent> cards) {

        this.cards = cards;
    }

    public RRTRowCardsCarouselContent(@NonNull final JSONObject json) {

        this(ResourceFactory.createResourcesListFromJSON(RRTRowCardContent.class, json, "cards"));
    }

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_CARDS_CAROUSEL;
    }
}
