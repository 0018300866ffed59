/*
 * Stand-in for the Umeng shake-to-share SDK's UMShakeServiceFactory
 * (com.umeng.socialize.sensor.controller.impl), which can't be had here. One shake service per descriptor.
 */
package com.umeng.socialize.sensor.controller.impl;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.sensor.controller.UMShakeService;

public class UMShakeServiceFactory {

	private static final Map<String, UMShakeService> services = new HashMap<String, UMShakeService>();

	public static synchronized UMShakeService getShakeService(String descriptor) {
		UMShakeService service = services.get(descriptor);
		if (service == null) {
			service = new UMShakeService();
			services.put(descriptor, service);
		}
		return service;
	}
}
