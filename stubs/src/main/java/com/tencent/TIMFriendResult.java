// Stand-in for Tencent IM SDK (TIM): result of a black list change for one user.
package com.tencent;

public class TIMFriendResult {
}
