package backend;

/** Part of the backend stand-in (see BackendServer). */
class OfferServers {

	static void register(BackendServer s) {
	}
}
