/*
 * Holds the user's withdrawal records as a list of DrawContent. There is no setter, so logList is
 * only ever filled from outside.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.list.DrawContent;
import java.util.List;

/**
 * The user's withdrawals.
 */
public class DrawListContent {
    private List<DrawContent> logList;

    public List<DrawContent> getLogList() {
        return logList;
    }
}
