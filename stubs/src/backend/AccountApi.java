package backend;

/** Part of the backend stand-in (see BackendServer). */
class AccountApi {

	static void register(BackendServer s) {
	}
}
