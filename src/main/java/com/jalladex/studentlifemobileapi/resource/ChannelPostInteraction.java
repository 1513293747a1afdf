/*
 * Holds only the integer codes for kinds of post interaction, and declares no fields or
 * constructor.
 */
package com.jalladex.studentlifemobileapi.resource;

@SuppressWarnings("unused")
public final class ChannelPostInteraction extends AbstractResource
{
    public static final int INTERACTION_TYPE_REACTION               = 1;
    public static final int INTERACTION_TYPE_FLAG                   = 2;
    public static final int INTERACTION_TYPE_AUTO_RESPONSE_CLICK    = 3;
}
