// Stand-in for Tencent IM SDK (TIM): one page of a group's members.
package com.tencent;

import java.util.List;

public class TIMGroupMemberSuccV2 {
    private final List<TIMGroupMemberInfo> members;
    private final long nextSeq;

    TIMGroupMemberSuccV2(List<TIMGroupMemberInfo> members, long nextSeq) {
        this.members = members;
        this.nextSeq = nextSeq;
    }

    public List<TIMGroupMemberInfo> getMemberInfoList() {
        return members;
    }

    /** 下一页的起点，0 表示没有更多 */
    public long getNextSeq() {
        return nextSeq;
    }
}
