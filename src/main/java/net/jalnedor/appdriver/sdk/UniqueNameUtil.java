/*
 * Builds a file-name suffix of an underscore and the site id, for example "_42" for site 42.
 */
package net.jalnedor.appdriver.sdk;

final class UniqueNameUtil {

	/**
	 * appdriver_cache is shared by every app with the SDK on the device: the site id keeps this
	 * site's files apart, and stays the same so that a finished download is found again.
	 */
	static String uniqueSuffix() {
		return "_" + SdkInfo.siteId;
	}
}
