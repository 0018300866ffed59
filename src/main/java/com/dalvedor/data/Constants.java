/*
 * Holds app-wide static values, all public and mutable: a site id and key, a media id and a user
 * identifier.
 */
package com.dalvedor.data;

/**
 * 应用运行常量，App id， key等配置
 *  
 */
public class Constants {
    
	public static int    mSiteId = 0;                        // 为开发者注册的媒体id
    public static String mSiteKey = "YOUR_SITE_KEY";   // 为开发者注册的应用的key
    
    public static int    mMediaId = 0;                       // 这个app在后台系统中的id,***唯一***
    public static String identifier = "10000";                   // 用户的唯一标志
    
    
}
