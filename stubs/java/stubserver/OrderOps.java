/*
 * Part of the backend replacement (see StubServer): the ops for orders, checkout, coupons and logistics.
 */
package stubserver;

class OrderOps {

	static void register(StubServer server) {
	}
}
