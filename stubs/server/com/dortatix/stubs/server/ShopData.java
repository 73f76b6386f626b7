// Stands in for the shop's web services (a test-only server; see ShopStub).
package com.dortatix.stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stands in for the shop's web services (Product, Trade, UserBase, Common and Feel .asmx): the
 * catalogue seeded from catalogue.json, what the app writes, and one operation per web method.
 * Every answer is computed from this state and the request. Field names of the rows are the JSON
 * keys of the app's datamodle classes.
 */
public class ShopData {

	/** One web method: the parameters whose values, joined by "|", the client DES-encrypts into _Key. */
	public record Op(String[] keyFields, Function<Map<String, String>, String> answer) {
	}

	public static class Category { public String id, parent, name, image; }
	public static class Product { public String id, category, name, price, images, desc; public boolean home; }
	public static class Advert { public String id, name, image; public List<String> products; }
	public static class User { public String id, login, password, name, vantages, image; }
	public static class Comment { public String user, product, title, content, rating, time, ip; }
	public static class Address { public String id, user, name, phone, city, address, postCode, isDefault; }
	public static class Line { public Product product; public int count; public BigDecimal price; }
	public static class Order { public String id, user, state, time, address, items, ip, payMethod; public Address receiver; public List<Line> lines; }
	public static class Attention { public String id, user, product, time; }
	public static class Version { public String versionCode, file, description, resourceType, important; }
	public static class FileEntry { public String name; public long size; }
	public static class Suggestion { public String service, user, content, type, time; }

	public String stamp, qrcode;
	public List<Category> categories;
	public List<Product> products;
	public List<Advert> adverts;
	public List<User> users;
	public List<Comment> comments;
	public List<Address> addresses;
	public List<Order> orders;
	public List<Attention> attentions;
	public Version version;
	public List<FileEntry> files;
	public final transient List<Suggestion> suggestions = new ArrayList<>();

	/** http://127.0.0.1:port/ of the serving stub; set once it listens. */
	transient String base = "";
	final transient Map<String, Op> ops = new HashMap<>();
	private final transient Gson gson = new Gson();

	public static ShopData load(Path file) throws IOException {
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			ShopData d = new Gson().fromJson(r, ShopData.class);
			for (Order o : d.orders) {
				o.receiver = d.address(o.user, o.address);
				o.lines = d.lines(o.items);
			}
			d.register();
			return d;
		}
	}

	private void register() {
		op("Product.GetProductCategory", "_CategoryID|_PageSize", this::productCategory);
		op("Product.GetProductList", "_CategoryID|_PageSize", this::productList);
		op("Product.GetProductDesc", "_ProdectID", p -> { Product x = product(p.get("_ProdectID")); return x == null ? "0" : x.desc; });
		op("Product.GetProductInfo", "_ProductID", this::productInfo);
		op("Product.GetHomeProductList", "_UserID", p -> json(products.stream().filter(x -> x.home).map(this::row).toList()));
		op("Product.GetHomeAdvertisingList", "_UserID", p -> json(adverts.stream().map(a -> row("AdID", a.id, "Name", a.name, "Image", image(a.image))).toList()));
		op("Product.GetSaleProductList", "_AdID", this::saleProductList);
		op("Product.SaveComment", "_UserID|_ProductID", this::saveComment);
		op("Product.GetCommentList", "_UserID|_ProductID", this::commentList);
		op("Trade.GetProductTradeList", "_UserID", this::productTradeList);
		op("Trade.SubmitProductOrder", "_UserID", this::submitOrder);
		op("Trade.GetMyOrderList", "_UserID", this::myOrderList);
		op("Trade.CancelOrderInfo", "_OrderID", p -> moveOrder(p.get("_OrderID"), "1", "4"));
		op("Trade.ConfirmOrderInfo", "_OrderID", p -> moveOrder(p.get("_OrderID"), "2", "3"));
		op("Trade.GetOrderDetailInfo", "_UserID|_OrderID", this::orderDetail);
		op("UserBase.Login", "_UserName", this::login);
		op("UserBase.GetReceiverInfo", "_UserID", this::receiverInfo);
		op("UserBase.SubmitReceiverInfo", "_UserID", this::submitReceiver);
		op("UserBase.DeleteReceiverInfo", "_ID", p -> addresses.removeIf(a -> a.id.equals(p.get("_ID"))) ? "1" : "0");
		op("UserBase.SetAttention", "_UserID|_ProductID", this::setAttention);
		op("UserBase.DeleteAttention", "_AttentionID", p -> attentions.removeIf(a -> a.id.equals(p.get("_AttentionID"))) ? "1" : "0");
		op("UserBase.GetMyAttentionList", "_UserID", this::attentionList);
		op("Feel.SaveSuggest", "_UserID", p -> suggest("Feel", p));
		op("Common.SaveSuggest", "_UserID", p -> suggest("Common", p));
		op("Common.CheckVersion", "", this::checkVersion);
		op("Common.GetSemacCodeImage", "", p -> image(qrcode));
	}

	private void op(String name, String keyFields, Function<Map<String, String>, String> answer) {
		ops.put(name, new Op(keyFields.isEmpty() ? new String[0] : keyFields.split("[|]"), answer));
	}

	// ---- Product.asmx

	/** All categories flat ("0") or the sub-categories of one; "-1" when the client's _Time is current. */
	private String productCategory(Map<String, String> p) {
		if (stamp.equals(p.get("_Time"))) {
			return "-1";
		}
		String id = p.get("_CategoryID");
		return json(categories.stream().filter(c -> "0".equals(id) || c.parent.equals(id))
				.map(c -> row("CategoryID", c.id, "ParentID", c.parent, "Name", c.name, "Image", image(c.image), "Time", stamp)).toList());
	}

	/** Products of a category and its sub-categories, page _Flag (from 1) of _PageSize. */
	private String productList(Map<String, String> p) {
		String id = p.get("_CategoryID");
		List<Product> in = products.stream().filter(x -> x.category.equals(id) || parentOf(x.category).equals(id)).toList();
		return json(page(in, p.get("_PageSize"), p.get("_Flag")).stream().map(this::row).toList());
	}

	/** Comma-separated ids (a trailing comma is fine), one row per known id, in the given order. */
	private String productInfo(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : p.get("_ProductID").split(",")) {
			Product x = product(id.trim());
			if (x != null) {
				rows.add(row(x));
			}
		}
		return json(rows);
	}

	private String saleProductList(Map<String, String> p) {
		Advert a = adverts.stream().filter(x -> x.id.equals(p.get("_AdID"))).findFirst().orElse(null);
		return a == null ? "0" : json(a.products.stream().map(this::product).map(this::row).toList());
	}

	private String saveComment(Map<String, String> p) {
		User u = user(p.get("_UserID"));
		Product x = product(p.get("_ProductID"));
		String content = p.get("_Content").trim();
		int rating;
		try {
			rating = (int) Math.round(Double.parseDouble(p.get("_Rating")));
		} catch (NumberFormatException e) {
			return "0";
		}
		if (u == null || x == null || content.isEmpty() || rating < 1 || rating > 5) {
			return "0";
		}
		Comment c = new Comment();
		c.user = u.id;
		c.product = x.id;
		c.title = p.get("_Title");
		c.content = content;
		c.rating = String.valueOf(rating);
		c.ip = p.get("_UserIP");
		c.time = now();
		comments.add(c);
		return "1";
	}

	/** Newest first, page _Flag (from 1) of _PageSize. */
	private String commentList(Map<String, String> p) {
		List<Comment> in = new ArrayList<>(comments.stream().filter(c -> c.product.equals(p.get("_ProductID"))).toList());
		Collections.reverse(in);
		return json(page(in, p.get("_PageSize"), p.get("_Flag")).stream().map(c -> row("Content", c.content,
				"Name", user(c.user).name, "Time", c.time, "Rating", c.rating)).toList());
	}

	// ---- Trade.asmx

	/** One row per "id|count" item, then a last row carrying the totals (Count and Price). */
	private String productTradeList(Map<String, String> p) {
		List<Line> lines = lines(p.get("_ProductItems"));
		if (lines == null) {
			return "0";
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		int count = 0;
		for (Line l : lines) {
			Map<String, Object> r = row(l.product);
			r.put("Count", String.valueOf(l.count));
			r.put("TotalPrice", money(l.price.multiply(BigDecimal.valueOf(l.count))));
			rows.add(r);
			count += l.count;
		}
		rows.add(row("ProductName", "", "Count", String.valueOf(count), "Price", money(total(lines)), "TotalPrice", money(total(lines))));
		return json(rows);
	}

	/** A new unpaid order (state 1) to one of the user's addresses; answers it as a one-row list. */
	private String submitOrder(Map<String, String> p) {
		User u = user(p.get("_UserID"));
		Address a = u == null ? null : address(u.id, p.get("_ID"));
		List<Line> lines = lines(p.get("_ProductItems"));
		if (a == null || lines == null) {
			return "0";
		}
		Order o = new Order();
		o.id = nextId(orders.stream().map(x -> x.id).toList());
		o.user = u.id;
		o.state = "1";
		o.time = now();
		o.address = a.id;
		o.receiver = copy(a);
		o.items = p.get("_ProductItems");
		o.lines = lines;
		o.ip = p.get("_UserIP");
		o.payMethod = p.get("_PayMethod");
		orders.add(o);
		return json(List.of(trade(o)));
	}

	/** Orders of one state (1 paying, 2 handling, 3 done, 4 cancelled), newest first, after order _ID unless "0". */
	private String myOrderList(Map<String, String> p) {
		List<Order> in = new ArrayList<>(orders.stream().filter(o -> o.user.equals(p.get("_UserID")) && o.state.equals(p.get("_State"))).toList());
		Collections.reverse(in);
		return json(after(in, o -> o.id, p.get("_ID"), p.get("_PageSize")).stream().map(this::trade).toList());
	}

	private String moveOrder(String id, String from, String to) {
		for (Order o : orders) {
			if (o.id.equals(id) && o.state.equals(from)) {
				o.state = to;
				return "1";
			}
		}
		return "0";
	}

	/** "receivers|products": the receiver as a one-row list, then the order's lines; "|" inside values is escaped. */
	private String orderDetail(Map<String, String> p) {
		Order o = orders.stream().filter(x -> x.id.equals(p.get("_OrderID")) && x.user.equals(p.get("_UserID"))).findFirst().orElse(null);
		if (o == null) {
			return "0";
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Line l : o.lines) {
			boolean commented = comments.stream().anyMatch(c -> c.user.equals(o.user) && c.product.equals(l.product.id));
			Map<String, Object> r = row(l.product);
			r.put("ImageURL", image(first(l.product.images)));
			r.put("Price", money(l.price));
			r.put("Count", String.valueOf(l.count));
			r.put("Comment", commented ? "1" : "0");
			r.put("TotalPrice", money(total(o.lines)));
			rows.add(r);
		}
		return bar(json(List.of(receiver(o.receiver)))) + "|" + bar(json(rows));
	}

	// ---- UserBase.asmx and Feel.asmx

	private String login(Map<String, String> p) {
		User u = users.stream().filter(x -> x.login.equals(p.get("_UserName")) && x.password.equals(p.get("_PassWord"))).findFirst().orElse(null);
		return u == null ? "0" : json(List.of(row("UserID", u.id, "Name", u.name, "Vantages", u.vantages, "Image", image(u.image))));
	}

	/** _ID "-1": all of the user's addresses; "0": the default one (else the first); otherwise that address. */
	private String receiverInfo(Map<String, String> p) {
		List<Address> in = addresses.stream().filter(a -> a.user.equals(p.get("_UserID"))).toList();
		String id = p.get("_ID");
		if ("0".equals(id)) {
			in = in.stream().sorted((a, b) -> b.isDefault.compareTo(a.isDefault)).limit(1).toList();
		} else if (!"-1".equals(id)) {
			in = in.stream().filter(a -> a.id.equals(id)).toList();
		}
		return json(in.stream().map(this::receiver).toList());
	}

	/** _ID "0" adds an address, any other edits that one; "1" in _IsDefaultAddress makes it the only default. Answers its id. */
	private String submitReceiver(Map<String, String> p) {
		User u = user(p.get("_UserID"));
		if (u == null) {
			return "0";
		}
		Address a = address(u.id, p.get("_ID"));
		if (a == null && !"0".equals(p.get("_ID"))) {
			return "0";
		}
		if (a == null) {
			a = new Address();
			a.id = nextId(addresses.stream().map(x -> x.id).toList());
			a.user = u.id;
			addresses.add(a);
		}
		a.name = p.get("_Name");
		a.city = p.get("_City");
		a.address = p.get("_Address");
		a.phone = p.get("_Phone");
		a.postCode = p.get("_PostCode");
		a.isDefault = "1".equals(p.get("_IsDefaultAddress")) ? "1" : "0";
		if ("1".equals(a.isDefault)) {
			for (Address b : addresses) {
				if (b.user.equals(u.id) && b != a) {
					b.isDefault = "0";
				}
			}
		}
		return a.id;
	}

	/** Answers "code|text": 1 followed, 0 refused. */
	private String setAttention(Map<String, String> p) {
		User u = user(p.get("_UserID"));
		Product x = product(p.get("_ProductID"));
		if (u == null || x == null) {
			return "0|" + (u == null ? "请先登录" : "商品不存在");
		}
		if (attentions.stream().anyMatch(a -> a.user.equals(u.id) && a.product.equals(x.id))) {
			return "0|您已关注过该商品";
		}
		Attention a = new Attention();
		a.id = nextId(attentions.stream().map(y -> y.id).toList());
		a.user = u.id;
		a.product = x.id;
		a.time = now();
		attentions.add(a);
		return "1|关注成功";
	}

	/** Followed products, newest first, after attention AttentionID unless "0"; Attention holds the attention id, Time when followed. */
	private String attentionList(Map<String, String> p) {
		List<Attention> in = new ArrayList<>(attentions.stream().filter(a -> a.user.equals(p.get("_UserID"))).toList());
		Collections.reverse(in);
		return json(after(in, a -> a.id, p.get("_AttentionID"), p.get("_PageSize")).stream().map(a -> {
			Map<String, Object> r = row(product(a.product));
			r.put("Attention", a.id);
			r.put("Time", a.time);
			r.put("RubbishVisible", 0);
			return r;
		}).toList());
	}

	private String suggest(String service, Map<String, String> p) {
		if (p.get("_Content").trim().isEmpty()) {
			return "0";
		}
		Suggestion s = new Suggestion();
		s.service = service;
		s.user = p.get("_UserID");
		s.content = p.get("_Content");
		s.type = p.get("_Type");
		s.time = now();
		suggestions.add(s);
		return "1";
	}

	// ---- Common.asmx

	/** The version record when it is newer than the client's _resourceVer, else "0". */
	private String checkVersion(Map<String, String> p) {
		if (compareVersions(version.versionCode, p.get("_resourceVer")) <= 0) {
			return "0";
		}
		return json(List.of(row("VersionCode", version.versionCode, "Path", base + "files/" + version.file,
				"Description", version.description, "ResourceType", version.resourceType, "Important", version.important)));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(number(x, i), number(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- rows and helpers

	private Map<String, Object> row(Product x) {
		return row("ProductID", x.id, "CategoryID", x.category, "Name", x.name, "ProductName", x.name, "Price", x.price,
				"Image", image(first(x.images)), "ImageURL", base + "images/", "ImageName", x.images,
				"Url", base + "product/" + x.id + ".html", "Time", stamp,
				"Attention", String.valueOf(attentions.stream().filter(a -> a.product.equals(x.id)).count()),
				"Comment", String.valueOf(comments.stream().filter(c -> c.product.equals(x.id)).count()));
	}

	private Map<String, Object> trade(Order o) {
		return row("ID", o.id, "Price", money(total(o.lines)), "Time", o.time, "ImageURL", base + "images/",
				"ImageName", o.lines.stream().map(l -> first(l.product.images)).collect(Collectors.joining(",")),
				"ProductName", o.lines.stream().map(l -> l.product.name).collect(Collectors.joining(",")));
	}

	private Map<String, Object> receiver(Address a) {
		return row("ID", a.id, "UserName", a.name, "Phone", a.phone, "City", a.city, "Address", a.address,
				"PostCode", a.postCode, "IsDefault", a.isDefault);
	}

	private static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	/** A JSON list, or "0" when it is empty (the services' answer for none). */
	private String json(List<?> rows) {
		return rows.isEmpty() ? "0" : gson.toJson(rows);
	}

	private static String bar(String json) {
		return json.replace("|", "\\u007c");
	}

	String image(String name) {
		return base + "images/" + name;
	}

	private static String first(String commaList) {
		return commaList.split(",")[0];
	}

	Product product(String id) {
		return products.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
	}

	private User user(String id) {
		return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
	}

	private Address address(String user, String id) {
		return addresses.stream().filter(a -> a.user.equals(user) && a.id.equals(id)).findFirst().orElse(null);
	}

	private String parentOf(String categoryId) {
		return categories.stream().filter(c -> c.id.equals(categoryId)).map(c -> c.parent).findFirst().orElse("");
	}

	/** "id|count,id|count" to lines at today's prices; null when empty or when any item is unknown or not a positive count. */
	private List<Line> lines(String items) {
		List<Line> lines = new ArrayList<>();
		for (String item : items.split(",")) {
			String[] f = item.split("[|]");
			Line l = new Line();
			l.product = f.length == 2 ? product(f[0].trim()) : null;
			try {
				l.count = l.product == null ? 0 : Integer.parseInt(f[1].trim());
			} catch (NumberFormatException e) {
				l.count = 0;
			}
			if (l.count < 1) {
				return null;
			}
			l.price = new BigDecimal(l.product.price);
			lines.add(l);
		}
		return lines;
	}

	private static BigDecimal total(List<Line> lines) {
		return lines.stream().map(l -> l.price.multiply(BigDecimal.valueOf(l.count))).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static Address copy(Address a) {
		Address b = new Address();
		b.id = a.id;
		b.user = a.user;
		b.name = a.name;
		b.phone = a.phone;
		b.city = a.city;
		b.address = a.address;
		b.postCode = a.postCode;
		b.isDefault = a.isDefault;
		return b;
	}

	private static String nextId(List<String> ids) {
		return String.valueOf(ids.stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Page flag (from 1) of size; a size of 0 or less means all. */
	private static <T> List<T> page(List<T> in, String size, String flag) {
		int n = toInt(size), f = Math.max(1, toInt(flag));
		if (n <= 0) {
			return in;
		}
		return in.subList(Math.min(in.size(), (f - 1) * n), Math.min(in.size(), f * n));
	}

	/** The items after the one whose id is marker ("0" or unknown: from the start), at most size of them (0: all). */
	private static <T> List<T> after(List<T> in, Function<T, String> id, String marker, String size) {
		int from = 0;
		for (int i = 0; i < in.size(); i++) {
			if (id.apply(in.get(i)).equals(marker)) {
				from = i + 1;
			}
		}
		return page(in.subList(from, in.size()), size, "1");
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
