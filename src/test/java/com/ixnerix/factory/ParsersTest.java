/*
 * Feeds the JSON parsers of the exchange, account and brand screens well-formed, incomplete and
 * non-JSON replies, and checks what each one keeps. The asserted rules differ from parser to
 * parser. Some return null for an empty or malformed reply, while the login, register and user
 * parsers return their last good object when the reply is empty. The list parsers append to the
 * list they already hold and leave out rows missing fields. Percent-encoded text fields come back
 * decoded, and relative image paths come back as absolute URLs.
 */
package com.ixnerix.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixnerix.AppHost;
import com.ixnerix.brand.Brand;

import java.util.List;

import org.junit.Test;

public class ParsersTest extends AppHost {
	/**
	 * One exchange row as JSON with the given stock and buy_count strings. Every other field is
	 * fixed, id 1 included.
	 */
	private static String item(String stock, String buy) {
		return "{\"id\":1,\"name\":\"%E4%BC%9E\",\"integral\":\"5\",\"price\":\"1\",\"stock\":\"" + stock + "\",\"buy_count\":\""
				+ buy + "\",\"img_src\":\"http://cdn.example/n/1.png\",\"level\":\"1\",\"attribute\":\"\"}";
	}

	@Test
	public void exchangeParsersKeepWhatTheyReadBeforeABadReply() {
		AddressCategory address = new AddressCategory();
		// An empty reply, non-JSON, and a uid 1 reply lacking the address fields all give null.
		// uid 0 gives an address with an empty name.
		assertNull(address.FromJson(""));
		assertNull(address.FromJson("<html>"));
		assertNull(address.FromJson("{\"uid\":1}"));
		assertEquals("", address.FromJson("{\"uid\":0}").getName());
		assertEquals("张", address.FromJson("{\"uid\":1,\"address\":\"a\",\"mobile_phone\":\"1\",\"consignee\":\"%E5%BC%A0\"}").getName());

		DuihuanCategory items = new DuihuanCategory();
		items.FromJson("");
		// Of the three rows, one is kept. The first row has stock equal to buy_count and reads as
		// buy 0, and total is taken from the reply.
		items.FromJson("{\"total\":2,\"list\":[" + item("10", "10") + "," + item("x", "1") + "," + item("10", "7") + "]}");
		assertEquals(2, items.getTotal());
		assertEquals(1, items.size());
		Duihuan soldOut = items.getDuihuanList().get(0);
		assertEquals(0, soldOut.getBuy());
		assertEquals("伞", soldOut.getName());
		assertEquals("http://cdn.example/1.png", soldOut.getImg_src());
		// A later reply appends to the same list and replaces total. A following non-JSON reply
		// changes neither: size stays 2 and total 3. The newly added row reads as buy 1.
		items.FromJson("{\"total\":3,\"list\":[" + item("10", "7") + "]}");
		items.FromJson("<html>");
		assertEquals(2, items.size());
		assertEquals(1, items.getDuihuanList().get(1).getBuy());
		assertEquals(3, items.getTotal());

		DuihuanjCategory result = new DuihuanjCategory();
		// status 1 gives a fixed success message whatever msg holds. status 0 passes the server's
		// msg through, decoded.
		assertNull(result.FromJson(""));
		assertNull(result.FromJson("server error"));
		assertEquals("兑换成功", result.FromJson("{\"status\":1,\"msg\":\"ok\"}").getMsg());
		assertEquals("积分不足", result.FromJson("{\"status\":0,\"msg\":\"%E7%A7%AF%E5%88%86%E4%B8%8D%E8%B6%B3\"}").getMsg());

		DuihuanjiluCategory log = new DuihuanjiluCategory();
		log.FromJson("");
		String row = "{\"data_name\":\"%E4%BC%9E\",\"order_score\":\"5\",\"goods_status\":\"s\",\"create_time\":\"t\"}";
		// The reply is an array of pages. Two rows end up in the list, and total follows the last
		// element's value.
		log.FromJson("[{\"total\":1,\"list\":[" + row + "]},{\"total\":2,\"list\":[" + row + ",{\"data_name\":\"b\"}," + row + "]}]");
		assertEquals(2, log.getDuihuanjiluList().size());
		assertEquals("伞", log.getDuihuanjiluList().get(0).getData_name());
		assertEquals(2, log.getTotal());

		JifenCategory scores = new JifenCategory();
		// The list is fetched before parsing and checked again after clear, which shows
		// getJifenList hands back the list the parser fills and clears.
		List<Jifen> list = scores.getJifenList();
		scores.FromJson("");
		// The second entry lacks most fields and is left out, so one row remains.
		scores.FromJson("[{\"list\":[{\"id\":1,\"content\":\"%E7%AD%BE\",\"create_time\":\"t\",\"score\":\"5\"},{\"content\":\"x\"}]}]");
		assertEquals(1, scores.size());
		assertEquals("签", list.get(0).getContent());
		scores.clear();
		assertEquals(0, list.size());
	}

	@Test
	public void accountAndBrandParsersOnBadReplies() {
		LoginCategory login = new LoginCategory();
		// An empty reply gives null before any success. After a success it returns that same Login
		// object, while a status 1 reply without uid, or non-JSON, gives null.
		assertNull(login.FromJson(""));
		assertEquals(0, login.FromJson("{\"status\":0,\"msg\":\"x\"}").getStatus());
		Login ok = login.FromJson("{\"status\":1,\"uid\":5}");
		assertEquals(5, ok.getUid());
		assertSame(ok, login.FromJson(""));
		assertNull(login.FromJson("{\"status\":1}"));
		assertNull(login.FromJson("<html>"));

		RegisterCategory register = new RegisterCategory();
		assertEquals(0, register.FromJson("{\"status\":0,\"msg\":\"x\"}").getStatus());
		assertEquals(3, register.FromJson("{\"status\":1,\"uid\":3}").getUid());
		// As with login, an empty reply hands back the last parsed result.
		assertEquals(3, register.FromJson("").getUid());
		assertNull(register.FromJson("{\"status\":1}"));

		UserCategory users = new UserCategory();
		String user = "{\"uid\":1,\"user_name\":\"%E5%BC%A0\",\"credits\":\"100\",\"status\":\"1\",\"bg_src\":\"\","
				+ "\"avatar_src\":\"./public/avatar/1.png\",\"level\":\"2\",\"gender\":\"1\"";
		assertNull(users.FromJson(""));
		// A user record without mobile_phone gives null. Adding that key, even with an empty
		// value, makes it parse.
		assertNull(users.FromJson(user + "}"));
		User u = users.FromJson(user + ",\"mobile_phone\":\"\"}");
		assertEquals("张", u.getUser_name());
		// The relative avatar path beginning with ./ comes back as an absolute URL.
		assertEquals("http://cdn.example/avatar/1.png", u.getAvatar_src());
		assertSame(u, users.FromJson(""));

		String brand = "{\"id\":\"1\",\"name\":\"b\",\"logo\":\"l\",\"discount\":\"5\",\"isNew\":true,"
				+ "\"items\":[{\"price\":\"1\",\"discount\":\"2\",\"recImage\":\"r\"}]}";
		// Object form keyed by ids: two well-formed brands around a string value give a single
		// brand.
		List<Brand> brands = Brand.ListfromJSON("{\"7\":" + brand + ",\"8\":\"x\",\"9\":" + brand + "}");
		assertEquals(1, brands.size());
		assertEquals("b", brands.get(0).name);
		// Array form keeps a null slot for an entry that lacks fields, so indices still follow the
		// input.
		brands = Brand.ListfromJSON("[" + brand + ",{\"id\":\"2\"}]");
		assertEquals("5", brands.get(0).discount);
		assertNull(brands.get(1));
		String item = ",{\"price\":\"1\",\"discount\":\"2\",\"recImage\":\"r\"}";
		// A brand with four items still parses.
		assertEquals("b", Brand.ListfromJSON("[" + brand.replace("}]", "}" + item + item + item + "]") + "]").get(0).name);
		// An empty reply gives an empty list, not null.
		assertEquals(0, Brand.ListfromJSON("").size());
	}
}
