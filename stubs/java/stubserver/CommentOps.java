/*
 * Part of the backend replacement (see StubServer): the ops for comments and communications on a lot.
 */
package stubserver;

class CommentOps {

	static void register(StubServer server) {
	}
}
