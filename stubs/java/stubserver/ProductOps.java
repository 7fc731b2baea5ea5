/*
 * Part of the backend replacement (see StubServer): the ops for lot detail, bidding, bid records, reminders, follows and collections.
 */
package stubserver;

class ProductOps {

	static void register(StubServer server) {
	}
}
