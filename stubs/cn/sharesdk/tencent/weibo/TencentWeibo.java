// Stand-in for ShareSDK's TencentWeibo platform (see framework/ShareSDK.java).
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
