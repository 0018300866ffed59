/*
 * Worker thread that loads one bitmap with BitmapLoader.loadBitmap and hands the result to its
 * ImageCallback for delivery on the main thread.
 */
package net.jalnedor.appdriver.sdk;

class ImageFetchThread extends Thread {
	private final BitmapLoader loader;
	private final String url;
	private final ImageCallback callback;

	ImageFetchThread(BitmapLoader loader, String url, ImageCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.deliver(BitmapLoader.loadBitmap(url));
	}
}
