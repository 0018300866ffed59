/*
 * Sends ad requests over HTTP and returns the decrypted response body as a string. requestAd
 * issues a GET with the URL-encoded params in an s query field, and postAd posts raw bytes. Both
 * route through a carrier proxy when ProxyHelper supplies one, sending the original host in an
 * X-Online-Host header. Both share timeoutMillis and read the body in 1024-byte chunks before
 * decrypting it with AdCipher. requestAd returns null on a non-200 status or an IOException, while
 * postAd rethrows an IOException as if it were unchecked.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpRequester {
    static long startTime = System.currentTimeMillis();
    static int retries = 1;
    /**
     * Milliseconds, used as the connect and read timeout in requestAd and as the socket timeout in
     * postAd.
     */
    static int timeoutMillis = 30000;
    public static String requestAd(Context context,String url, String params) {
        // A denied INTERNET permission is only logged, and the request is still attempted.
        if(context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
            Log.d("solreTix", "Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
        }
        String result = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
        	// UTF-8 encoding keeps params intact inside the s query value; an encoding failure is
        	// an IOException and yields null.
        	String urlparams="?s="+ URLEncoder.encode(params, "UTF-8");
        	// The proxy is computed from the full URL including its query, so the rewritten
        	// address keeps the s parameter.
        	String[] proxyInfo = ProxyHelper.getProxyInfo(context,url+urlparams);
			URL requestUrl = null;
			if (proxyInfo != null) {
				requestUrl = new URL(proxyInfo[0]);
			} else {
				requestUrl = new URL(url+urlparams);
			}
			AdLog.debug("solreTix", "The required address  of ad  is "+url+urlparams);
			connection = (HttpURLConnection) requestUrl.openConnection();
			if (proxyInfo != null)
				connection.setRequestProperty("X-Online-Host", proxyInfo[1]);
            connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
            int responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytes;
                while((bytes = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytes);
                }
				buffer = outputStream.toByteArray();
				// Test or debug mode selects testKey, and any other mode selects productionKey.
				// The bytes pass through decryptBytes and then decryptString with the same key.
				if (AdUtils.isTestMode(context) || AdUtils.isDebugMode(context)) {
					result = AdCipher.decryptString(AdCipher.decryptBytes(buffer, AdManager.testKey),AdManager.testKey);
				} else {
					result = AdCipher.decryptString(AdCipher.decryptBytes(buffer, AdManager.productionKey),AdManager.productionKey);
				}
                connection.disconnect();
            }
        } catch(IOException ex) {
        } finally {
        	if (outputStream != null) try { outputStream.close(); } catch(Exception ex) {}
            if (inputStream != null) try { inputStream.close(); } catch(Exception ex) {}
        }
        return result;
    }
    
    /**
	 * 提交数据到服务器
	 */
    public static String postAd(Context context,String url, byte[] data) {
		if (data==null) {
			data=new byte[0];
		}
		String result = null;
		// In debug or test mode nothing is sent and null is returned.
		if (AdUtils.isDebugMode(context)|| AdUtils.isTestMode(context)) {
			return result;
		}
		HttpClient client = new DefaultHttpClient();
		// Only the socket read timeout is set here.
		client.getParams().setIntParameter("http.socket.timeout", timeoutMillis);
		String[] proxyInfo = null;
		HttpPost post = null;
		proxyInfo = ProxyHelper.getProxyInfo(context, url);
		if (proxyInfo != null) {
			post = new HttpPost(proxyInfo[0]);
		} else {
			post = new HttpPost(url);
		}
		ByteArrayEntity entity = new ByteArrayEntity(data);// post请求
		if (proxyInfo != null)
			post.addHeader("X-Online-Host", proxyInfo[1]);
		post.addHeader("Content-Type", "text/html");
		post.setEntity(entity);
		HttpResponse response;
		try {
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int size;
				while ((size = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, size);
				}
				buffer = outputStream.toByteArray();
				outputStream.close();
				inputStream.close();
				// Unlike requestAd, only one decryptBytes step is applied, and it always uses
				// productionKey.
				result = AdCipher.decryptBytes(buffer, AdManager.productionKey);
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			// sneakyThrow never returns. The throw keyword only satisfies the compiler, and the
			// IOException leaves as if it were unchecked.
			throw sneakyThrow(e);
		}

		return result;
	}

	// 不包装地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception is thrown without callers
		// having to declare it.
		throw (T) thrown;
	}
}
