package org.cocos2dx.javascript;

/**
 * One local push message: shown at firstTime (epoch ms) with its title, content and sub-text;
 * tapping it opens activityClass with param. type is its key in the queue and its notification id.
 */
public class NotifyObject {
    public String title;
    public String subText;
    /**
     * Must be set before scheduling, because notifyByAlarm reads its name.
     */
    public Class<?> activityClass;
    public String param;
    public int type;
    public String content;
    public long firstTime;
}
