/*
 * Part of the backend replacement (see StubServer): the ops for delivery addresses (getMemberAddress*).
 */
package stubserver;

class AddressOps {

	static void register(StubServer server) {
	}
}
