package com.games.gp.sdks.applog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * The groups of game events the server asked for; other groups are not sent.
 */
public class GameEventsSwichManager {

    private static final Set<String> mGroups = new HashSet<>();

    /**
     * Replaces the set rather than merging into it; an empty array turns every group off.
     */
    public static synchronized void setEventSwitchs(JSONArray groups) {
        mGroups.clear();
        for (int i = 0; i < groups.length(); i++) {
            mGroups.add(groups.optString(i));
        }
    }

    /**
     * False for every group until setEventSwitchs has run.
     */
    public static synchronized boolean checkCanUpload(String group) {
        return mGroups.contains(group);
    }
}
