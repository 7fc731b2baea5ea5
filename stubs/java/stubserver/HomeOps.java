/*
 * Part of the backend replacement (see StubServer): the ops for the Sale and Fore-sale tabs (getHome, getHomeProductList, getYupaiList).
 */
package stubserver;

class HomeOps {

	static void register(StubServer server) {
	}
}
