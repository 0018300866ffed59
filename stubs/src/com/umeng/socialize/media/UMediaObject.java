/*
 * Stand-in for the Umeng social share SDK's media type (com.umeng.socialize.media.UMediaObject), which can't be
 * had here: what a share service takes as its media.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
