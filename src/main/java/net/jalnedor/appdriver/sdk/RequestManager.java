/*
 * Coordinates ad-list and status requests to the server and keeps the fetched lists in static
 * caches shared by the whole process. init sets the app key and version used in the URLs and
 * resets the three counters. requestAsync advances a counter before starting a background task,
 * and the handle*Message methods pass those counters as the call type when they refill a cache.
 * Each handler fills its cache, tags every entry with a category and sets msg.what to a code for
 * its key.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

public class RequestManager
{
	static final int XML_FIRST = 0;
	static final int COM_FIRST = 1;
	static final int XML_SECOND = 2;
	static final int XML_THIRD = 3;
	static final int XML_FOURTH = 4;
	static final int COM_SECOND = 5;
	static final int LCPS_FIRST = 6;
	static final int ITEM_REQUEST = 12;
	static final int SLOT_REQUEST = 13;
	static final int PAGE_REQUEST = 14;
	static final int BULK_REQUEST = 21;
	static final int LCPS_REQUEST = 15;
	public static final int CACHE_NONE = 0;
	public static final int CACHE_MEMORY = 1;
	public static final int CACHE_DISK = 2;
	static String appKey;
	static int appVersion;
	/**
	 * All cache fields start null and are created by the handlers or by loadCache.
	 */
	static AdList xmlCache = null;
	static AdList xmlCacheType3 = null;
	static AdList xmlCacheType4 = null;
	static AdList bestCache = null;
	static AdList lcpsCache = null;
	static AdList lcpsListCache = null;
	/**
	 * Counters reset to 1 by init and passed as the call type when a cache is refilled.
	 */
	private static int xmlRequestCount = 1;
	private static int lcpsRequestCount = 1;
	private static int lcomRequestCount = 1;
	private static int defaultCount = 10;

	public static AdList fetchData(String adType, int callType, int count) {
		return buildRequest(adType, "", count, callType);
	}

	private static AdList fetchDataWithParam(String adType, String param, int callType) {
		return buildRequest(adType, param, defaultCount, callType);
	}

	private static AdList buildRequest(String adType, String param, int count, int callType) {
		String url;
	
		// A non-empty param selects the URL form that carries it; loadCacheList always passes an
		// empty one.
		if (param.length() > 0) {
			url = UrlBuilder.buildListUrlWithParam(adType, callType, count, param, appKey, appVersion);
		} else {
			url = UrlBuilder.buildListUrl(adType, callType, count, appKey, appVersion);
		}
		
		return AdList.parse(HttpHelper.get(url));
	}

	static void flushCaches() {
		if (xmlCache != null) {
			xmlCache.flush();
		}
		if (xmlCacheType4 != null) {
			xmlCacheType4.flush();
		}
		if (bestCache != null) {
			bestCache.flush();
		}
		if (lcpsCache != null) {
			lcpsCache.flush();
		}
		if (lcpsListCache != null) {
			lcpsListCache.flush();
		}
	}

	static void sendStatistics(int type) {
		new Thread(new SendStatisticsTask(type)).start();
	}

	static void requestAsync(int requestType, Handler handler) {
		// XML_SECOND to XML_FOURTH advance the xml counter, COM_SECOND the lcom counter and
		// LCPS_FIRST the lcps counter. Other types, such as XML_FIRST, leave the counters unchanged.
		if ((requestType == XML_SECOND) || (requestType == XML_THIRD) || (requestType == XML_FOURTH)) {
			xmlRequestCount += 1;
		} else if (requestType == COM_SECOND) {
			lcomRequestCount += 1;
		} else if (requestType == LCPS_FIRST) {
			lcpsRequestCount += 1;
		}
		
		// Example: after init, two XML_SECOND calls raise xmlRequestCount to 3, so the next xml
		// refill asks for call type 3.
		requestAsyncWithFlag(requestType, handler, CACHE_MEMORY);
	}

	static void requestAsyncWithFlag(int requestType, Handler handler, int flag) {
		startRequest(requestType, handler, flag, "");
	}

	static void startRequest(int requestType, Handler handler, int cacheFlag, String param) {
		new Thread(new RequestTask(handler, requestType, cacheFlag, param)).start();
	}

	private static void startXmlRequest(int requestType, Handler handler, int requestFlag, String key1, String key2, String key3) {
		new Thread(new XmlRequestTask(handler, requestType, key1, key2, key3, requestFlag)).start();
	}

	static void requestAdList(Handler handler) {
		startXmlRequest(SLOT_REQUEST, handler, 0, "", "", "");
	}

	static void requestPage(Handler handler, int count) {
		startXmlRequest(PAGE_REQUEST, handler, count, "", "", "");
	}

	static void requestItem(Handler handler, int requestType, String key1, String key2) {
		// The caller's request type travels as the first key string; the task itself always runs
		// as ITEM_REQUEST.
		startXmlRequest(ITEM_REQUEST, handler, 0, String.valueOf(requestType), key1, key2);
	}

	static void requestSlotInfo(Handler handler, boolean isPortrait, int retryCount) {
		new Thread(new SlotInfoTask(isPortrait, retryCount, handler)).start();
	}

	static void init(String key, int version) {
		xmlRequestCount = 1;
		lcpsRequestCount = 1;
		lcomRequestCount = 1;
		appKey = key;
		appVersion = version;
	}

	/**
	 * Overwrites the category of every entry; an empty list is left as is.
	 */
	private static void fillList(AdList list, int category) {
		for (int k = 0; k < list.size(); k++) {
			list.setCategory(k, Integer.valueOf(category));
		}
	}

	static boolean hasCache(String name) {
		return (FileCache.hasCacheFile(name));
	}

	static boolean saveList(AdList list, String name) {
		// The list is serialized before the size check, but an empty list is never written and
		// yields false.
		String listString = list.toCacheString();
		
		if (list.size() > 0) {
			return FileCache.saveCacheFile(listString, name);
		} 
		
		return false;
	}

	public static int fetchIntResult(String adType, int requestType) {
		String url;
		ServerResponse response;
		
		url = UrlBuilder.buildStatusUrl("p", adType, requestType);
		response = ServerResponse.parse(HttpHelper.get(url));
		
		// A status of 1 returns the server's value; any other status gives -1.
		return (response.getStatus() == 1 ? response.getValue() : -1);
	}

	static void handleLcpsMessage(int key, Message msg, int flag, String adType) {
		if (lcpsCache == null) {
			lcpsCache = new AdList();
		}

		// Refill rule shared by the three handlers: an empty cache or flag 1 appends a fetch of
		// defaultCount (10) entries for the current counter, flag 2 replaces the cache with a
		// fetch for call type 1, and any other flag on a non-empty cache makes no request.
		if ((lcpsCache.size() < 1) || (flag == 1)) {
			lcpsCache.addAll(loadCacheList("lcps", lcpsRequestCount));
		} else if (flag == 2) {
			lcpsCache = loadCacheList("lcps", 1);
		}

		// Every lcps entry, old or new, is tagged with category LCPS_FIRST (6).
		fillList(lcpsCache, LCPS_FIRST);

		switch(key) {
			case LCPS_FIRST:
				msg.what = 4140007;
				break;
			case LCPS_REQUEST:
				if (lcpsListCache == null) {
					lcpsListCache = new AdList();
				}
			
				// Fetches 20 entries for the current lcps counter, with adType sent as the extra
				// parameter when it is non-empty.
				lcpsListCache = buildRequest("lcps", adType, 20, lcpsRequestCount);
				msg.what = 4140012;
				break;
		}
	}

	/**
	 * Only the two names below are recognised; any other name returns false even if its file
	 * exists. An empty read still replaces the cache but reports false.
	 */
	static boolean loadCache(String name) {
		boolean isSuccess = false;
		
		if (FileCache.hasCacheFile(name)) {
			if(name.equals("xml_cache.kituri")) {
				xmlCache = FileCache.readList(name);
				if ((xmlCache != null) && (xmlCache.size() > 0)) {
					isSuccess = true;
				}
			} else if (name.equals("best_cache.kituri")) {
				bestCache = FileCache.readList(name);
				if ((bestCache != null) && (bestCache.size() > 0)) {
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	public static boolean isSuccess(String adType, int requestType, int callType) {
		String url;
		ServerResponse response;

		// Like fetchIntResult, but also sends callType and reports only whether the status is 1.
		url = UrlBuilder.buildStatusUrlWithValue("p", String.valueOf(callType), adType, requestType);
		response = ServerResponse.parse(HttpHelper.get(url));

		return (response.getStatus() == 1);
	}

	private static AdList loadCacheList(String adType, int callType) {
		return fetchDataWithParam(adType, "", callType);
	}

	static void handleXmlMessage(int key, Message msg, int flag) {
		if (xmlCache == null) {
			xmlCache = new AdList();
		}

		// Example: with 5 cached items and flag 0 no request is made; with flag 1 a new fetch is
		// appended to those 5.
		if ((xmlCache.size() < 1) || (flag == 1)) {
			xmlCache.addAll(loadCacheList("l", xmlRequestCount));
		} else if (flag == 2) {
			xmlCache = loadCacheList("l", 1);
		}

		fillList(xmlCache, 2);

		switch(key) {
			case XML_FIRST:
				msg.what = 4140001;
				break;
			case XML_SECOND:
				msg.what = 4140003;
				break;
			case XML_THIRD:
				msg.what = 4140004;
				xmlCacheType3 = AdList.filterByType(xmlCache, 3);
				if (bestCache != null) {
					// The separator index is the list size before the separator is added, for
					// example 4 when four type-3 items were found.
					xmlCacheType3.setSeparatorIndex(xmlCacheType3.size());
					xmlCacheType3.addItem(AdList.createSeparator());
					xmlCacheType3.addAll(AdList.filterByType(bestCache, 3));
				}
				break;
			case XML_FOURTH:
				msg.what = 4140005;
				xmlCacheType4 = AdList.filterByType(xmlCache, 4);
				if (bestCache != null) {
					xmlCacheType4.setSeparatorIndex(xmlCacheType4.size());
					xmlCacheType4.addItem(AdList.createSeparator());
					xmlCacheType4.addAll(AdList.filterByType(bestCache, 4));
				}
				break;
		}
	}

	static void handleComMessage(int key, Message msg, int flag) {
		if (bestCache == null) {
			bestCache = new AdList();
		}

		if ((bestCache.size() < 1) || (flag == 1)) {
			bestCache.addAll(loadCacheList("lcom", lcomRequestCount));
		} else if (flag == 2) {
			bestCache = loadCacheList("lcom", 1);
		}

		fillList(bestCache, 5);

		switch(key) {
			case COM_FIRST:
				msg.what = 4140002;
				break;
			case COM_SECOND:
				msg.what = 4140006;
				break;
		}
	}
}
