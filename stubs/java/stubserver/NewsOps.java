/*
 * Part of the backend replacement (see StubServer): the ops for news (getNewsList, getNewsDetail).
 */
package stubserver;

class NewsOps {

	static void register(StubServer server) {
	}
}
