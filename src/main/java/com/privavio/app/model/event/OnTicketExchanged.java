/*
 * Pairs a vote count (a long) with an isTotal flag; the constructor sets both, taking isTotal
 * first and vote second, so the false default is always replaced.
 */
package com.privavio.app.model.event;

/**
 * @类说明：统计当前用户所获得的票数,
 */
public class OnTicketExchanged {

    private boolean isTotal = false;
    private long vote;

    public OnTicketExchanged(boolean isTotal, long vote) {
        this.vote = vote;
        this.isTotal = isTotal;
    }

    public boolean isTotal() {
        return isTotal;
    }

    public void setTotal(boolean total) {
        isTotal = total;
    }

    public long getVote() {
        return vote;
    }

    public void setVote(long vote) {
        this.vote = vote;
    }
}
