/*
 * Public callback interface told the package name of a newly added package.
 */
package net.jalnedor.appdriver.sdk;

public interface PackageAddedListener {
	public void onPackageAdded(String packageName);
}
