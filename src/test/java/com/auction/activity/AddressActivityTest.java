/*
 * Robolectric tests of the member address screens against a test server. They put the member id in
 * shared preferences and build AddressActivity or AddressOrAddActivity, click their buttons and
 * wait until the list, a toast, a dialog or the server store shows the outcome. open starts the
 * list screen, address seeds server rows, and fillAndSave completes the form the list launched.
 * rows and expectRows read each visible row back as one string. Between a saved form and the next
 * check, the tests pause and resume the list screen so it loads its rows again.
 */
package com.auction.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressActivityTest extends ServerTest {

	/**
	 * Controller of the list screen opened last; rows and row read the list through it, and the
	 * tests pause and resume it.
	 */
	private ActivityController<AddressActivity> screen;

	/** Opens the address list as the given member and waits for its loads (on create and on resume). */
	private AddressActivity open(String memberId) throws Exception {
		// Written before setup, so the create and resume loads are made as this member.
		AppUtils.setStringSharedPreferences(RuntimeEnvironment.getApplication(), "id", memberId);
		screen = Robolectric.buildActivity(AddressActivity.class).setup();
		final ListView list = (ListView) screen.get().findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An adapter alone is not enough: the answer count of 2 matches the two loads, so
				// neither is pending when open returns.
				return list.getAdapter() != null && Screens.answered(screen.get(), 2);
			}
		});
		return screen.get();
	}

	/** Waits until the list shows these rows (after a reload). */
	private void expectRows(String... expected) throws Exception {
		final List<String> want = Arrays.asList(expected);
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// List equality compares in order, so rows in the wrong order fail as well as
					// wrong rows.
					return rows().equals(want);
				}
			});
		} catch (AssertionError e) {
			// If the wait gives up with an AssertionError, the comparison is repeated so the
			// failure shows the expected and actual rows.
			assertEquals(want, rows());
		}
	}

	/** Adds an address, not the default, to the server and gives its row. */
	private static JsonObject address(String id, String memberId, String name, String mobile, String address) {
		JsonObject row = new JsonObject();
		// Every field is stored as a string, including is_default as "0".
		for (String[] kv : new String[][] { { "id", id }, { "member_id", memberId }, { "name", name },
				{ "mobile", mobile }, { "address", address }, { "is_default", "0" } }) {
			row.addProperty(kv[0], kv[1]);
		}
		// Added straight to the server's table with no request; the same object is returned, so a
		// test can later read it to see whether the server changed it.
		server.store().table("addresses").add(row);
		return row;
	}

	/** Each row as "name mobile address", with " [default]" when its box is checked. */
	private List<String> rows() {
		ListView list = (ListView) screen.get().findViewById(R.id.listview);
		List<String> rows = new ArrayList<String>();
		// Reads only the list's child views, the rows laid out on screen, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.name) + " " + text(row, R.id.phone_number) + " " + text(row, R.id.address)
					+ (((CheckBox) row.findViewById(R.id.address_check)).isChecked() ? " [default]" : ""));
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View row(int i) {
		return ((ListView) screen.get().findViewById(R.id.listview)).getChildAt(i);
	}

	/** The form the click opened, filled in and saved; waits until it closes on the server's answer. */
	private void fillAndSave(Intent opened, String name, String mobile, String address) throws Exception {
		// Built from the Intent the list started, so an edit form receives whatever extras the
		// list put there for the tapped row.
		final AddressOrAddActivity form = Robolectric.buildActivity(AddressOrAddActivity.class, opened).setup().get();
		((EditText) form.findViewById(R.id.edt_link_name)).setText(name);
		((EditText) form.findViewById(R.id.edt_addorder_phone)).setText(mobile);
		((EditText) form.findViewById(R.id.edt_link_address)).setText(address);
		form.findViewById(R.id.add_address).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	/** On success the progress dialog goes once the list has been reloaded. */
	private void waitForDialogGone() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getLatestDialog gives the dialog shown most recently; the wait ends when the
				// request's progress dialog is no longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void addEditMakeDefaultAndDeleteChangeTheList() throws Exception {
		// Member 1 starts with no addresses, so every row below comes from the form.
		AddressActivity activity = open("1");

		activity.findViewById(R.id.add_address).performClick();
		// getNextStartedActivity returns the Intent the add button started, and fillAndSave opens
		// the form from it.
		fillAndSave(shadowOf(activity).getNextStartedActivity(), "张三", "13900000001", "北京市东城区一号");
		// Pausing and resuming the list screen makes it load the list again, which expectRows then
		// waits for.
		screen.pause().resume();
		expectRows("张三 13900000001 北京市东城区一号");
		activity.findViewById(R.id.add_address).performClick();
		fillAndSave(shadowOf(activity).getNextStartedActivity(), "李四", "13900000002", "上海市黄浦区二号");
		screen.pause().resume();
		expectRows("张三 13900000001 北京市东城区一号", "李四 13900000002 上海市黄浦区二号");

		// Row 1 is the second address; the edit keeps its name and mobile and changes only the
		// address.
		row(1).findViewById(R.id.edit_address).performClick();
		fillAndSave(shadowOf(activity).getNextStartedActivity(), "李四", "13900000002", "上海市静安区三号");
		screen.pause().resume();
		expectRows("张三 13900000001 北京市东城区一号", "李四 13900000002 上海市静安区三号");

		// After the tap only this row's box is checked, as the expected rows show.
		row(1).findViewById(R.id.address_check).performClick();
		waitForToast("设置默认地址成功");
		expectRows("张三 13900000001 北京市东城区一号", "李四 13900000002 上海市静安区三号 [default]");
		waitForDialogGone();

		// Deleting row 0 leaves the former row 1, still the default, as the only row.
		row(0).findViewById(R.id.delete_address).performClick();
		waitForToast("删除地址成功！");
		expectRows("李四 13900000002 上海市静安区三号 [default]");
		waitForDialogGone();
	}

	@Test
	public void theFormChecksNamePhoneAndAddressInTurnAndSendsNothing() throws Exception {
		// Built with no Intent, so the form is for a new address.
		AddressOrAddActivity form = Robolectric.buildActivity(AddressOrAddActivity.class).setup().get();
		// Each case leaves one field wrong, in the order name, mobile, mobile format, address; the
		// fourth column is the expected toast, e.g. the five-digit mobile "12345" gives the format
		// message.
		String[][] cases = { { "", "13900000001", "北京", "请填写联系人姓名" }, { "张三", "", "北京", "请填写手机号码" },
				{ "张三", "12345", "北京", "手机号码不正确" }, { "张三", "13900000001", "", "请填写收货地址" } };
		for (String[] c : cases) {
			((EditText) form.findViewById(R.id.edt_link_name)).setText(c[0]);
			((EditText) form.findViewById(R.id.edt_addorder_phone)).setText(c[1]);
			((EditText) form.findViewById(R.id.edt_link_address)).setText(c[2]);
			form.findViewById(R.id.add_address).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// The sleep and a wait whose condition is true at once give any request that was sent time
		// to be handled before the store is checked.
		Thread.sleep(300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertFalse(form.isFinishing());
		assertTrue(server.store().table("addresses").isEmpty());
	}

	@Test
	public void anotherMembersAddressIsRefusedAndTheDialogIsDismissed() throws Exception {
		// An address owned by member 2, seeded directly in the store.
		JsonObject theirs = address("9001", "2", "王五", "13900000009", "杭州市西湖区九号");
		AddressActivity activity = open("2");
		expectRows("王五 13900000009 杭州市西湖区九号");
		// Member 1 now sends requests with member 2's address id from the open screen.
		AppUtils.setStringSharedPreferences(activity, "id", "1");

		row(0).findViewById(R.id.address_check).performClick();
		// The server refuses because the address id belongs to another member, and the toast
		// carries its message.
		waitForToast("地址不存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The box the tap checked is unchecked again: the address is still not the default.
		expectRows("王五 13900000009 杭州市西湖区九号");
		// Reset so the next waitForToast cannot be met by the toast just seen.
		ShadowToast.reset();
		row(0).findViewById(R.id.delete_address).performClick();
		waitForToast("地址不存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		row(0).findViewById(R.id.edit_address).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		final AddressOrAddActivity form = Robolectric.buildActivity(AddressOrAddActivity.class, opened).setup().get();
		ShadowToast.reset();
		// The edit form is submitted unchanged, which still sends a save for member 2's address
		// id.
		form.findViewById(R.id.add_address).performClick();
		waitForToast("地址不存在");
		assertFalse(form.isFinishing());

		// One row and an unchanged seeded object show that none of the three refused requests
		// changed the stored address.
		assertEquals(1, server.store().table("addresses").size());
		assertEquals("杭州市西湖区九号", theirs.get("address").getAsString());
		assertEquals("0", theirs.get("is_default").getAsString());
	}

	@Test
	public void aFailedDefaultOrDeleteSaysSoAndLeavesTheListAsItWas() throws Exception {
		address("9002", "1", "赵六", "13900000008", "南京市鼓楼区八号");
		open("1");
		expectRows("赵六 13900000008 南京市鼓楼区八号");
		// With these two endpoints down, both actions end with the same failure toast.
		server.down("getMemberAddressIsDefault");
		server.down("getMemberAddressDel");

		row(0).findViewById(R.id.address_check).performClick();
		waitForToast("访问失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The tapped box is unchecked again after the failure.
		expectRows("赵六 13900000008 南京市鼓楼区八号");
		ShadowToast.reset();
		row(0).findViewById(R.id.delete_address).performClick();
		waitForToast("访问失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, server.store().table("addresses").size());
	}
}
