/*
 * Sends the requests built by VolleyUtils through a real Volley queue and checks what reaches each
 * callback. Each test gets a fresh queue in startQueue, and stopQueue stops it afterwards. Reply
 * records what its CallBack was given, and await blocks on the inherited waitFor until a value or
 * an error arrives. The tests cover string and JSON GET and POST, a wrong-password login that
 * still arrives as a normal reply, and unknown operations that reach the error path.
 */
package com.auction.activity.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.auction.activity.ServerTest;
import com.auction.activity.impl.CallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VolleyUtilsTest extends ServerTest {

	private RequestQueue queue;

	/** What a caller's CallBack was handed. */
	private static class Reply implements CallBack {
		/**
		 * Stays null until the success callback runs; await uses it both as a finish signal and as
		 * the JSON text to parse.
		 */
		String value;
		/**
		 * Only the fact of failure is kept; the error text passed to setErrorRequsst is dropped.
		 */
		boolean failed;

		public void setStringRequsst(String values) {
			value = values;
		}

		public void setErrorRequsst(String errorValue) {
			failed = true;
		}

		/**
		 * Returns null when the error path ran, which is what the failure test asserts; a non-JSON
		 * success body throws JSONException and fails the test.
		 */
		JSONObject await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return value != null || failed;
				}
			});
			return value == null ? null : new JSONObject(value);
		}
	}

	@Before
	public void startQueue() {
		// A new queue per test means a queue stopped by stopQueue is never reused.
		queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopQueue() {
		queue.stop();
	}

	/**
	 * Builds the form fields sent by the login POSTs; the callers vary the numbers so that each
	 * reply can be told apart by nickname or message.
	 */
	private static HashMap<String, String> login(String mobile, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", password);
		return map;
	}

	@Test
	public void getAndPostHandTheServersReplyToTheCallBack() throws Exception {
		Reply get = new Reply();
		queue.add(VolleyUtils.getStringByGet(ConstantData.NEWSLIST_URL + "&page=2", get));
		JSONObject news = get.await();
		assertEquals("0", news.getString("status"));
		assertEquals("名茶拍卖须知", news.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("title"));

		Reply post = new Reply();
		queue.add(VolleyUtils.getStringByPost(ConstantData.LOGIN_URL, login("13800000001", "abc123"), post));
		JSONObject member = post.await();
		assertEquals("0", member.getString("status"));
		assertEquals("墨香", member.getJSONObject("result").getJSONObject("info").getString("nickname"));
	}

	@Test
	public void jsonGetAndPostsReachTheServerWithTheirParameters() throws Exception {
		Reply get = new Reply();
		queue.add(VolleyUtils.getJsonByGet(ConstantData.NEWSDETAIL_URL + "&id=503", get));
		assertEquals("听松", get.await().getJSONObject("result").getJSONObject("info").getString("author"));

		Reply post = new Reply();
		queue.add(VolleyUtils.getJsonByPost(ConstantData.LOGIN_URL, login("13800000002", "xyz789"), post));
		assertEquals("听松", post.await().getJSONObject("result").getJSONObject("info").getString("nickname"));

		// One-element final arrays let the anonymous callback hand its results back to the test
		// method.
		final JSONObject[] reply = new JSONObject[1];
		final NetworkResponse[] raw = new NetworkResponse[1];
		// A wrong password still takes the success path: the HTTP status is 200 and the error is
		// carried in the body's msg field.
		queue.add(VolleyUtils.getJsonByPost(ConstantData.LOGIN_URL, login("13800000001", "wrong1"),
				new VolleyUtils.VolleyCookieBack() {
					public void setStringRequsst(JSONObject authResponse) {
						reply[0] = authResponse;
					}

					public void setErrorRequsst(String s) {
					}

					public void setVolleyResponse(NetworkResponse response) {
						raw[0] = response;
					}
				}));
		// Only reply is waited for; raw is then read directly, so this check expects
		// setVolleyResponse to have run by the time the reply arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		assertEquals("手机号码或密码错误", reply[0].getString("msg"));
		assertEquals(200, raw[0].statusCode);
	}

	@Test
	public void aFailedRequestReachesTheErrorPath() throws Exception {
		Reply get = new Reply();
		// An unknown operation must end in setErrorRequsst, so await returns null with failed set,
		// for both the string GET and the JSON POST.
		queue.add(VolleyUtils.getStringByGet(ConstantData.SERVER_URL + "noSuchOp", get));
		assertNull(get.await());
		assertTrue(get.failed);

		Reply post = new Reply();
		queue.add(VolleyUtils.getJsonByPost(ConstantData.SERVER_URL + "noSuchOp", login("13800000001", "abc123"), post));
		assertNull(post.await());
		assertTrue(post.failed);
	}
}
