/*
 * Data payload of LiveHistoryModel grouping a HistoryHost, a videolist of LiveHistory entries, a
 * totalItem count and an int live value. Each field has a plain getter and setter, and nothing
 * checks totalItem against the list length.
 */
package com.privavio.app.model.response;

import com.privavio.app.model.HistoryHost;
import com.privavio.app.model.list.LiveHistory;

import java.util.List;

public class LiveHistoryBody {

    private int totalItem;

    private HistoryHost host;

    private List<LiveHistory> videolist;
    
    private int live;

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public HistoryHost getHost() {
        return host;
    }

    public void setHost(HistoryHost host) {
        this.host = host;
    }

    public List<LiveHistory> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<LiveHistory> videolist) {
        this.videolist = videolist;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }
}
