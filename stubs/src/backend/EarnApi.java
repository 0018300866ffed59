package backend;

/** Part of the backend stand-in (see BackendServer). */
class EarnApi {

	static void register(BackendServer s) {
	}
}
