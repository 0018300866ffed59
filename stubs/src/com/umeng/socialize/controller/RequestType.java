/*
 * Stand-in for the Umeng social share SDK's RequestType (com.umeng.socialize.controller), which can't be had
 * here. Only the value the app names.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
