/*
 * Stand-in for the Umeng social share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which can't be
 * had here. Only the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, RENREN, DOUBAN
}
