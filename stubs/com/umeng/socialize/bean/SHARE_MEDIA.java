/*
 * Small stand-in for UMeng's com.umeng.socialize.bean.SHARE_MEDIA (not served by Maven
 * Central): the platforms a sign-in can go to. The app only signs in with WeChat.
 */
package com.umeng.socialize.bean;

/**
 * Only WEIXIN, unlike UMeng's enum of many platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
