package io.tb.entity;

import org.json.JSONObject;

/**
 * One request to the stats server: the event id, its URL, the HTTP headers and the
 * (encrypted) body.
 */
public class EventInfo {

    /**
     * Any field may be null: the queue's converter reads an absent key back as null.
     */
    private String eventID;
    private String url;
    /**
     * Stored under "head" in the queue file, as a nested JSON object.
     */
    private JSONObject httpHead;
    private String httpContent;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getHttpHead() {
        return httpHead;
    }

    public void setHttpHead(JSONObject httpHead) {
        this.httpHead = httpHead;
    }

    public String getHttpContent() {
        return httpContent;
    }

    public void setHttpContent(String httpContent) {
        this.httpContent = httpContent;
    }
}
