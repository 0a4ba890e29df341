/*
 * Holds one immutable event record, stamped at construction with an IDCreator id and the
 * wall-clock time, and renders it as the JSON body that AppLogReport posts.
 */
package com.games.gp.sdks.applog;

import org.json.JSONObject;

/**
 * One event log; its id is unique across launches.
 */
public class GameLog {

    public final long id;
    public final String group;
    public final String event;
    public final long time;

    public GameLog(String group, String event) {
        this.id = IDCreator.createID();
        this.group = group;
        this.event = event;
        // Milliseconds since the epoch, taken when the log is created rather than when it is sent.
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("group", group);
        json.put("event", event);
        json.put("time", time);
        return json;
    }
}
