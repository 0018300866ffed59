package backend;

/** Part of the backend stand-in (see BackendServer). */
class ExchangeApi {

	static void register(BackendServer s) {
	}
}
