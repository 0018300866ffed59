/*
 * Stand-in for the Umeng social share SDK's UMServiceFactory (com.umeng.socialize.controller), which can't be had
 * here. Hands out one share service per descriptor.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	/** The code every share (and shake share) reports to its listener: 200 is success; a test may set another. */
	public static int resultCode = 200;

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
