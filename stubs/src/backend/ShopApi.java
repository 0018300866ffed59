package backend;

/** Part of the backend stand-in (see BackendServer). */
class ShopApi {

	static void register(BackendServer s) {
	}
}
