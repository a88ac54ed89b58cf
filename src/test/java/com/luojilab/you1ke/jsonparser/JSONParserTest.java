/*
 * Feeds hand-built server replies to the JSON parsers and checks which listener methods they call,
 * in what order and with what arguments. Each listener is a dynamic proxy that records every call
 * into the shared calls list as the method name followed by its arguments. names() reads that list
 * and empties it, while arg() only reads it, so a test must call names() or clear calls before the
 * next parser runs. Replies are built by reply(), and plan items by plan(), which embeds USER as
 * the userinfo.
 */
package com.luojilab.you1ke.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.entity.GroundDetailEntity;
import com.luojilab.you1ke.entity.RequiteEntity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules the screens rest on: code, isdata, empty bodies and required fields. */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	/**
	 * A complete userinfo object. One test removes the exact text ,"vip":"v" to make a required
	 * field missing, so that part must stay exactly as written.
	 */
	private static final String USER = "{\"id\":7,\"nickname\":\"n\",\"avatar\":\"a\",\"age\":\"20\",\"sex\":1,\"adds\":\"x\",\"vip\":\"v\"}";

	/** Each call as {method name, arguments...}. */
	private final List<Object[]> calls = new ArrayList<>();

	/**
	 * Returns null for every call, so a listener method with a primitive return type would fail
	 * here with a NullPointerException.
	 */
	private <T> T listener(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			List<Object> call = new ArrayList<>();
			call.add(m.getName());
			// The argument array is null for a method that takes no arguments, so such a call
			// records only its name.
			if (a != null)
				call.addAll(List.of(a));
			calls.add(call.toArray());
			return null;
		}));
	}

	/**
	 * Joins the recorded names with commas in call order, e.g. "doNull,doParserObject", so tests
	 * check both which calls happened and their order.
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (Object[] c : calls)
			sb.append(sb.length() > 0 ? "," : "").append(c[0]);
		calls.clear();
		return sb.toString();
	}

	/**
	 * Index 0 holds the method name, so arguments count from 1: arg("doParserCodeAndStatus", 2) is
	 * that call's second argument. Only the first matching call is seen.
	 */
	private Object arg(String method, int i) {
		for (Object[] c : calls)
			if (c[0].equals(method))
				return c[i];
		throw new AssertionError(method + " not called");
	}

	/**
	 * The notice is pasted in as raw JSON, so callers pass an object literal such as "{}", not a
	 * quoted string.
	 */
	private static String reply(int code, int isdata, String notice) {
		return "{\"code\":" + code + ",\"status\":\"s\",\"isdata\":" + isdata + ",\"notice\":" + notice + "}";
	}

	private static String plan(int id) {
		return "{\"id\":" + id + ",\"title\":\"t\",\"summary\":\"s\",\"destination\":\"d\",\"start\":\"1\",\"closeddate\":\"2\","
				+ "\"cover_preview\":\"p\",\"cover_image\":\"i\",\"nedd_money\":10,\"sum_money\":10,\"get_money\":2.5,"
				+ "\"follow\":0,\"status\":1,\"status_name\":\"n\",\"time\":\"3\",\"userinfo\":" + USER + "}";
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pagesCarryIsdataAndTheirItems() throws Exception {
		PlanListJSONParser.parser(reply(0, 1, "{\"list\":[" + plan(5) + "," + plan(6) + "]}"),
				listener(PlanListJSONParser.JSONParserListener.class));
		// The second argument of doParserCodeAndStatus is isdata (1 here). The first is the code,
		// which the error test reads.
		assertEquals(1, arg("doParserCodeAndStatus", 2));
		List<DreamEntity> plans = (List<DreamEntity>) arg("doParserObject", 1);
		// get(1) is plan(6), so the parsed items keep the order of the reply's list.
		assertEquals(6, plans.get(1).getId());
		assertEquals("n", plans.get(0).getAccountEntity().getNickname());
		assertEquals("doParserCodeAndStatus,doParserObject", names());

		// The last page says isdata 0; a notice without a list is an empty page.
		PlanListJSONParser.parser(reply(0, 0, "{}"), listener(PlanListJSONParser.JSONParserListener.class));
		assertEquals(0, arg("doParserCodeAndStatus", 2));
		assertTrue(((List<?>) arg("doParserObject", 1)).isEmpty());
		// arg() leaves the record in place, so it is cleared by hand before the next parser.
		calls.clear();

		// Reward prices keep their decimals.
		MyPlanRequiteListJSONParser.parser(reply(0, 1, "{\"status\":1,\"status_name\":\"n\",\"list\":[{\"id\":1,\"support\":0,\"price\":9.9,\"pople\":5}]}"),
				listener(MyPlanRequiteListJSONParser.JSONParserListener.class));
		// A delta of 0 demands exactly 9.9, which fails if the price passes through an int or a
		// float on the way.
		assertEquals(9.9, ((List<RequiteEntity>) arg("doParserObject", 1)).get(0).getPrice(), 0);
	}

	@Test
	public void nonZeroCodeReportsTheCodeAndDeliversNoData() throws Exception {
		// Code 3 with isdata 0 and an empty notice serves as the one error reply for all four
		// parsers below.
		String error = reply(3, 0, "{}");
		PlanListJSONParser.parser(error, listener(PlanListJSONParser.JSONParserListener.class));
		assertEquals(3, arg("doParserCodeAndStatus", 1));
		assertTrue(((List<?>) arg("doParserObject", 1)).isEmpty());
		calls.clear();

		PlanDetailJSONParser.parser(error, listener(PlanDetailJSONParser.JSONParserListener.class));
		// On an error the detail parser stops after reporting the code and never calls
		// doParserObject.
		assertEquals("doParserCodeAndStatus", names());

		GroundDetailJSONParser.parser(error, listener(GroundDetailJSONParser.JSONParserListener.class));
		// On an error the ground-detail parser still delivers an entity, but one with no user.
		assertNull(((GroundDetailEntity) arg("doParserObject", 1)).getAccountEntity());
		calls.clear();

		AblumJSONParser.parser(error, listener(AblumJSONParser.JSONParserListener.class));
		// The album parser reports even an error through doParserObject, with 4 as the third
		// argument for this reply.
		assertEquals(4, arg("doParserObject", 3));
	}

	@Test
	public void emptyBodyCallsDoNull() throws Exception {
		PlanListJSONParser.parser("", listener(PlanListJSONParser.JSONParserListener.class));
		// With an empty body the list parser calls doNull and then still delivers a list. A null
		// body makes the detail parser call only doNull. The friend-message parser delivers first
		// and then calls doNull.
		assertEquals("doNull,doParserObject", names());
		PlanDetailJSONParser.parser(null, listener(PlanDetailJSONParser.JSONParserListener.class));
		assertEquals("doNull", names());
		MessageFriendJSONParser.parser("", listener(MessageFriendJSONParser.JSONParserListener.class));
		assertEquals("doParserObject,doNull", names());
	}

	@Test
	public void missingRequiredFieldThrowsAndDeliversNoItems() {
		// The userinfo is empty and dreaminfo holds only two fields, so required fields are absent
		// from this post.
		String post = "{\"id\":1,\"uid\":2,\"did\":3,\"content\":\"c\",\"time\":\"t\",\"userinfo\":{},"
				+ "\"dreaminfo\":{\"title\":\"t\",\"status_name\":\"s\"},\"imglist\":[]}";
		assertThrows(JSONException.class, () -> DynamicJSONParser.parser(reply(0, 1, "{\"list\":[" + post + "]}"),
				listener(DynamicJSONParser.JSONParserListener.class)));
		// The code is reported before any item is read, and the exception stops the parser before
		// doParserObject.
		assertEquals("doParserCodeAndStatus", names());

		String planWithoutVip = plan(5).replace(",\"vip\":\"v\"", "");
		assertThrows(JSONException.class, () -> PlanListJSONParser.parser(reply(0, 1, "{\"list\":[" + planWithoutVip + "]}"),
				listener(PlanListJSONParser.JSONParserListener.class)));
		assertEquals("doParserCodeAndStatus", names());

		// Without a code the reply throws before any listener call, so the record stays empty.
		assertThrows(JSONException.class, () -> PlanListJSONParser.parser("{\"status\":\"s\",\"isdata\":0}",
				listener(PlanListJSONParser.JSONParserListener.class)));
		assertEquals("", names());
	}
}
