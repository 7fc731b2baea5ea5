/*
 * Part of the backend replacement (see StubServer): stand-in for the billing service that a
 * submitted order is handed to. It can't be had, and no payment can be made here: its page only
 * shows the order and the sum to pay, and it answers every order unpaid. So an order stays unpaid
 * (status "1") until a test marks it paid by setting its status to "2".
 */
package stubserver;

import com.google.gson.JsonObject;

class Payments {

	/** The payment page for the order and its payable sum, as HTML. */
	static String page(String sn, String sum) {
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>订单支付</h3><p>订单号：" + sn
				+ "</p><p>应付金额：¥" + sum + "</p><p>等待支付</p></body></html>";
	}

	/** Whether the billing service has taken the order's payment: never, here. */
	static boolean paid(JsonObject order) {
		return false;
	}
}
