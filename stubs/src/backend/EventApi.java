package backend;

/** Part of the backend stand-in (see BackendServer). */
class EventApi {

	static void register(BackendServer s) {
	}
}
