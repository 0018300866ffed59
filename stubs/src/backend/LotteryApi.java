package backend;

/** Part of the backend stand-in (see BackendServer). */
class LotteryApi {

	static void register(BackendServer s) {
	}
}
