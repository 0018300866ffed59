/*
 * Stand-in for the Umeng social share SDK's SocializeEntity (com.umeng.socialize.bean), which can't be had here.
 * Handed to share listeners; the app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
