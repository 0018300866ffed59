/*
 * Sends one statistics GET with the app key, version and type on its own thread, ignoring the
 * reply.
 */
package net.jalnedor.appdriver.sdk;

class SendStatisticsTask implements Runnable {

	private final int type;

	SendStatisticsTask(int type) {
		this.type = type;
	}

	@Override
	public void run() {
		HttpHelper.get(UrlBuilder.buildStatisticsUrl("sv", RequestManager.appKey, RequestManager.appVersion, type));
	}
}
