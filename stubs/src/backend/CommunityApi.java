package backend;

/** Part of the backend stand-in (see BackendServer). */
class CommunityApi {

	static void register(BackendServer s) {
	}
}
