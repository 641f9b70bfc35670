/*
 * How many customer-service messages the user has not read.
 */
package com.renrovan.aics.bean;

public class UnreadMessageCountBean extends BaseBean {
    private int unreadMessageCount;

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
