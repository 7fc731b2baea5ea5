/*
 * Drives the contact screen under Robolectric against the test server. send types a message into
 * the screen's edit box and submits it through commit. Each test then reads the latest toast and
 * the server's customer_messages table to check two cases: a logged-in message is stored with its
 * member id and content, while an empty or logged-out message stores nothing.
 */
package com.auction.activity;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactActivityTest extends ServerTest {

	private ContactActivity send(String message) {
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
		EditText box = (EditText) activity.findViewById(R.id.edt_user_name);
		box.setText(message);
		activity.commit(box);
		return activity;
	}

	private static List<JsonObject> messages() {
		// Locking server keeps this read from overlapping any code that also synchronizes on the
		// same object.
		synchronized (server) {
			return server.store().table("customer_messages");
		}
	}

	@Test
	public void messageToCustomerServiceIsAccepted() throws Exception {
		MeFragmentTest.logIn("13800000001", "abc123");
		send("请问拍品何时发货？");
		waitForToast();
		assertEquals("提交成功，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());
		assertEquals(1, messages().size());
		assertEquals("1", messages().get(0).get("member_id").getAsString());
		assertEquals("请问拍品何时发货？", messages().get(0).get("content").getAsString());
	}

	@Test
	public void emptyMessageShowsTheTipAndLoggedOutMessageIsRefused() throws Exception {
		send("");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		send("你好");
		waitForToast();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(messages().isEmpty());
	}
}
