// Stand-in for ShareSDK's SinaWeibo platform (see framework/ShareSDK.java).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
