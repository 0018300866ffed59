package backend;

/** Part of the backend stand-in (see BackendServer). */
class StartApi {

	static void register(BackendServer s) {
	}
}
