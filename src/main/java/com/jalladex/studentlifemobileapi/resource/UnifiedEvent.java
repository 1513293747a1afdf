/*
 * Wraps either an Event or a UserEvent, chosen by the obj_type string in the JSON, and forwards
 * every EventInterface call to it.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class UnifiedEvent extends AbstractResource implements EventInterface{

    private static final String EVENT_OBJ_TYPE_EVENT = "event";
    private static final String EVENT_OBJ_TYPE_USER_EVENT = "user_event";

    /**
     * Null when obj_type was not recognised; each getter checks for this before delegating.
     */
    public final EventInterface eventObj;

    public UnifiedEvent(final JSONObject jsonObj){
        // obj_type is required; any value other than "event" or "user_event" leaves eventObj null,
        // after which the getters return empty strings, 0 and false instead of throwing.
        final String objType = jsonObj.getString("obj_type");

        if(EVENT_OBJ_TYPE_EVENT.equals(objType)){
            eventObj = new Event(jsonObj);
        }else if(EVENT_OBJ_TYPE_USER_EVENT.equals(objType)){
            eventObj = new UserEvent(jsonObj);
        }else{
            eventObj = null;
        }
    }

    @Override
    public String getDescription() {
        return eventObj == null? "" : eventObj.getDescription();
    }

    @Override
    public long getId() {
        return eventObj == null? 0 : eventObj.getId();
    }

    @Override
    public long getStart() {
        return eventObj == null? 0 : eventObj.getStart();
    }

    @Override
    public String getThumbImageUrl() {
        return eventObj == null? "" : eventObj.getThumbImageUrl();
    }

    @Override
    public String getTitle() {
        return eventObj == null? "" : eventObj.getTitle();
    }

    @Override
    public boolean isAllDay() {
        return eventObj != null && eventObj.isAllDay();
    }
}
