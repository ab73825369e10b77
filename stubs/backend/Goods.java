/*
 * Part of the backend server stand-in (NiuBackend): goods (cargo listings) and quotations — publish,
 * edit, republish, list with the market/mine/quoted conditions and city/status filters, detail,
 * status changes (end quoting, void, failed bid, refresh, delete), quoting and awarding a quotation
 * (which makes an order), company settings, expansion fields, a driver's frequent routes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Goods {

	static final String QUOTING = "2131000", DEALT = "2131010", VOID = "2131020", FAILED = "2131040", ENDED = "2131050";
	static final String BID_TIME = "2527010";
	/** quotation status: 1 valid, 2 accepted, 3 not accepted */
	static final int QUOTE_VALID = 1, QUOTE_ACCEPTED = 2, QUOTE_LOST = 3;

	static void register(Map<Integer, Service> m) {
		m.put(201, Goods::save);
		m.put(203, Goods::list);
		m.put(204, Goods::detail);
		m.put(202, c -> changeStatus(c, ENDED, "该票货源已经结束报价"));
		m.put(209, c -> changeStatus(c, VOID, "该票货源已经作废"));
		m.put(214, c -> changeStatus(c, FAILED, "该票货源已经流标"));
		m.put(210, Goods::refresh);
		m.put(212, Goods::contact);
		m.put(7080, Goods::delete);
		m.put(207, Goods::quote);
		m.put(211, Goods::quotations);
		m.put(208, Goods::quotation);
		m.put(206, Goods::award);
		m.put(215, Goods::companySettings);
		m.put(4080, Goods::expansionFields);
		m.put(5010, Goods::frequentRoutes);
	}

	static String statusDesc(String status) {
		switch (status == null ? "" : status) {
			case QUOTING: return "报价中";
			case DEALT: return "已成交";
			case VOID: return "已作废";
			case FAILED: return "已流标";
			case ENDED: return "已终止";
			default: return null;
		}
	}

	// ---------------------------------------------------------------- views

	static List<JsonObject> quotesOf(Store s, String goodsID) {
		return s.find("quotations", q -> Store.same(Store.str(q, "goodsID"), goodsID));
	}

	static JsonObject quoteView(Store s, JsonObject q) {
		JsonObject o = q.deepCopy();
		o.add("userInfo", Account.userInfo(s, Store.str(q, "userID")));
		return o;
	}

	/** GoodsInfo / GoodsAbstractInfo4 as the viewer sees it. */
	static JsonObject view(Store s, JsonObject g, String viewerCompanyID) {
		JsonObject o = g.deepCopy();
		String goodsID = Store.str(g, "goodsID");
		JsonObject trustor = Account.userInfo(s, Store.str(g, "trustorUserID"));
		o.add("trustorInfo", trustor);
		o.add("operatorInfo", trustor);
		List<JsonObject> quotes = quotesOf(s, goodsID);
		JsonArray full = new JsonArray(), abstracts = new JsonArray();
		boolean trusted = false, quoted = false;
		for (JsonObject q : quotes) {
			full.add(quoteView(s, q));
			JsonObject a = new JsonObject();
			a.addProperty("status", (int) Store.num(q, "status"));
			a.add("userAbstractInfo", Account.userAbstract(s, Store.str(q, "userID")));
			abstracts.add(a);
			if ((int) Store.num(q, "status") == QUOTE_ACCEPTED) trusted = true;
			if (Store.same(Store.str(q, "companyID"), viewerCompanyID)) quoted = true;
		}
		o.add("arrQuotationInfo3", full);
		o.add("arrQuotationAbstractInfo", abstracts);
		o.addProperty("quotationCount", quotes.size());
		o.addProperty("isExistTrusted", trusted);
		o.addProperty("isQuotation", quoted);
		o.addProperty("isOwner", Store.same(Store.str(g, "companyID"), viewerCompanyID));
		o.addProperty("goodsStatusDesc", statusDesc(Store.str(g, "goodsStatus")));
		JsonArray appointed = new JsonArray();
		for (String id : Store.strings(g.get("appointToCompanies"))) {
			if (s.get("companies", id) != null) appointed.add(Account.companyInfo(s, id));
		}
		o.add("arrAppointCompanyInfo", appointed);
		List<JsonObject> cargos = Store.objects(Store.arr(g, "arrCargoInfo"));
		o.add("countCargoInfo", Cargo.total(cargos, Store.str(g, "valuationMode"), Cargo.GOODS, Cargo.ORDER));
		// goods published on their own belong to no goods group (null, as the server sends it)
		if (!o.has("arrGoodsGroupInfo")) o.add("arrGoodsGroupInfo", com.google.gson.JsonNull.INSTANCE);
		return o;
	}

	static JsonObject goodsOf(Call c) {
		return c.found("goods", "goodsID", "货源");
	}

	static void mustOwn(Call c, JsonObject g) {
		if (!Store.same(Store.str(g, "companyID"), c.myCompanyID())) throw new Fail("只有货主本人可以操作该货源");
	}

	// ---------------------------------------------------------------- goods

	/** Publishes goods, or saves the owner's goods while nobody has quoted them. */
	private static JsonElement save(Call c) {
		JsonObject g = Store.empty(c.s("goodsID")) ? null : c.store.get("goods", c.s("goodsID"));
		if (!Store.empty(c.s("goodsID")) && g == null) throw new Fail("货源不存在");
		JsonObject consignor = c.o("consignorInfo"), consignee = c.o("consigneeInfo");
		if (consignor == null || Store.obj(consignor, "addressInfo") == null) throw new Fail("发货地址不能为空");
		if (consignee == null || Store.obj(consignee, "addressInfo") == null) throw new Fail("收货地址不能为空");
		JsonArray cargos = c.a("arrCargoInfo");
		if (cargos == null || cargos.size() == 0) throw new Fail("货物信息不能为空");
		for (JsonObject cargo : Store.objects(cargos)) {
			if (Store.empty(Store.str(cargo, "cargoName"))) throw new Fail("货物名称不能为空");
			JsonObject a = Cargo.amount(cargo, Cargo.GOODS);
			if (a == null || Cargo.isZero(a)) throw new Fail("货物数量、重量或体积不能为空");
		}
		String[] server = {"goodsID", "goodsCode", "goodsStatus", "goodsStatusDesc", "companyID", "trustorUserID",
				"trustorInfo", "operatorInfo", "createTime", "updateTime", "bidType", "quotationCount", "arrQuotationInfo3",
				"arrQuotationAbstractInfo", "isExistTrusted", "isOwner", "isQuotation", "countCargoInfo",
				"arrAppointCompanyInfo", "isPaid"};
		if (g == null) {
			g = new JsonObject();
			Store.merge(g, c.body, server);
			g.addProperty("goodsCode", c.store.nextCode("HY"));
			g.addProperty("goodsStatus", QUOTING);
			g.addProperty("companyID", c.myCompanyID());
			g.addProperty("trustorUserID", c.user);
			g.addProperty("bidType", Long.parseLong(BID_TIME));
			g.addProperty("createTime", Store.now());
			if (!g.has("publicGoods")) g.addProperty("publicGoods", false);
			c.store.insert("goods", "goodsID", g);
			c.desc = "发布成功";
		} else {
			mustOwn(c, g);
			if (!QUOTING.equals(Store.str(g, "goodsStatus"))) throw new Fail("该货源已不在报价中，不能修改");
			if (!quotesOf(c.store, Store.str(g, "goodsID")).isEmpty()) throw new Fail("该货源已有报价，不能修改");
			for (String k : new ArrayList<String>(g.keySet())) {
				boolean keep = false;
				for (String sk : server) if (sk.equals(k)) keep = true;
				if (!keep) g.remove(k);
			}
			Store.merge(g, c.body, server);
			c.desc = "修改成功";
		}
		Cargo.number(c.store, Store.arr(g, "arrCargoInfo"));
		for (Map.Entry<String, List<String>> e : c.files.entrySet()) {
			for (JsonObject col : Store.objects(Store.arr(g, "arrExpansionFieldColumn"))) {
				if (Store.same(Store.str(col, "columnID"), e.getKey())) col.addProperty("columnValue", e.getValue().get(0));
			}
		}
		// each column carries its field's type, as the company set the field up
		for (JsonObject col : Store.objects(Store.arr(g, "arrExpansionFieldColumn"))) {
			JsonObject field = c.store.get("expansionFields", Store.str(col, "columnID"));
			if (field != null) col.addProperty("type", Store.str(field, "fieldType"));
		}
		g.addProperty("updateTime", Store.now());
		return Call.content("goodsID", new com.google.gson.JsonPrimitive(Store.str(g, "goodsID")));
	}

	/** The city code matches the filter's province/city/district prefix (110000 = all of 11xxxx). */
	static boolean cityMatch(JsonObject linkman, String filterCode) {
		if (Store.empty(filterCode)) return true;
		String code = Store.str(Store.obj(linkman, "addressInfo"), "cityCode");
		if (code == null) return false;
		String prefix = filterCode.trim();
		while (prefix.length() > 2 && prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
		return code.startsWith(prefix);
	}

	/**
	 * goodsCondition 1 = all goods the user may see (own goods and others' open goods that are
	 * public, appointed to the user's company or quoted by it), 3 = published by the user's
	 * company, 4 = quoted by it; no condition with isMyGoods = own goods.
	 */
	private static JsonElement list(Call c) {
		String me = c.myCompanyID();
		String condition = c.s("goodsCondition");
		boolean mine = "3".equals(condition) || Store.empty(condition) && c.b("isMyGoods");
		boolean quotedOnly = "4".equals(condition);
		Set<String> quotedGoods = new LinkedHashSet<String>();
		for (JsonObject q : c.store.find("quotations", q -> Store.same(Store.str(q, "companyID"), me))) {
			quotedGoods.add(Store.str(q, "goodsID"));
		}
		String status = c.s("goodsStatus");
		List<JsonObject> rows = c.store.find("goods", g -> {
			boolean own = Store.same(Store.str(g, "companyID"), me);
			boolean quoted = quotedGoods.contains(Store.str(g, "goodsID"));
			boolean visible;
			if (mine) {
				visible = own;
			} else if (quotedOnly) {
				visible = quoted;
			} else {
				visible = own || quoted || QUOTING.equals(Store.str(g, "goodsStatus"))
						&& (Store.bool(g, "publicGoods") || Store.strings(g.get("appointToCompanies")).contains(me));
			}
			return visible && (Store.empty(status) || Store.same(status, Store.str(g, "goodsStatus")))
					&& cityMatch(Store.obj(g, "consignorInfo"), c.s("deliveryCityCode"))
					&& cityMatch(Store.obj(g, "consigneeInfo"), c.s("destinationCityCode"));
		});
		rows.sort(Comparator.comparing((JsonObject g) -> Store.str(g, "updateTime")).thenComparing(g -> Long.parseLong(Store.str(g, "goodsID"))).reversed());
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject g : rows) views.add(view(c.store, g, me));
		return Call.content("arrGoodsAbstractInfo", c.page(views));
	}

	private static JsonElement detail(Call c) {
		return view(c.store, goodsOf(c), c.myCompanyID());
	}

	private static JsonElement changeStatus(Call c, String status, String desc) {
		JsonObject g = goodsOf(c);
		mustOwn(c, g);
		if (!QUOTING.equals(Store.str(g, "goodsStatus"))) throw new Fail("该货源已不在报价中");
		if (FAILED.equals(status)) {
			for (JsonObject q : quotesOf(c.store, Store.str(g, "goodsID"))) {
				if ((int) Store.num(q, "status") == QUOTE_ACCEPTED) throw new Fail("该货源已有中标报价，不能流标");
			}
		}
		g.addProperty("goodsStatus", status);
		g.addProperty("updateTime", Store.now());
		if (!ENDED.equals(status)) {
			for (JsonObject q : quotesOf(c.store, Store.str(g, "goodsID"))) {
				if ((int) Store.num(q, "status") == QUOTE_VALID) q.addProperty("status", QUOTE_LOST);
			}
		}
		c.desc = desc;
		return null;
	}

	private static JsonElement refresh(Call c) {
		JsonObject g = goodsOf(c);
		mustOwn(c, g);
		if (!QUOTING.equals(Store.str(g, "goodsStatus"))) throw new Fail("该货源已不在报价中");
		g.addProperty("updateTime", Store.now());
		c.desc = "刷新成功";
		return null;
	}

	/** Records that the caller asked for the shipper's contact (the detail then shows it). */
	private static JsonElement contact(Call c) {
		JsonObject g = goodsOf(c);
		JsonArray viewers = Store.arr(g, "contactViewers");
		if (viewers == null) {
			viewers = new JsonArray();
			g.add("contactViewers", viewers);
		}
		if (!Store.strings(viewers).contains(c.user)) viewers.add(c.user);
		JsonObject o = new JsonObject();
		o.add("consignorInfo", Store.obj(g, "consignorInfo"));
		o.add("trustorInfo", Account.linkman(c.store, Store.str(g, "trustorUserID")));
		return o;
	}

	private static JsonElement delete(Call c) {
		List<String> ids = Store.strings(c.body.get("arrGoodsID"));
		if (ids.isEmpty()) throw new Fail("请选择货源");
		for (String id : ids) {
			JsonObject g = c.store.get("goods", id);
			if (g == null) continue;
			mustOwn(c, g);
			for (JsonObject q : quotesOf(c.store, id)) {
				if ((int) Store.num(q, "status") == QUOTE_ACCEPTED) throw new Fail("货源" + Store.str(g, "goodsCode") + "已成交，不能删除");
			}
		}
		for (String id : ids) {
			c.store.remove("goods", id);
			for (JsonObject q : quotesOf(c.store, id)) c.store.remove("quotations", Store.str(q, "quotationID"));
		}
		c.desc = "删除成功";
		return null;
	}

	// ---------------------------------------------------------------- quotations

	/** A carrier quotes (or edits its still valid quotation on) open goods of another company. */
	private static JsonElement quote(Call c) {
		JsonObject q = Store.empty(c.s("quotationID")) ? null : c.store.get("quotations", c.s("quotationID"));
		JsonObject g = c.store.get("goods", q != null ? Store.str(q, "goodsID") : c.s("goodsID"));
		if (g == null) throw new Fail("货源不存在");
		if (!QUOTING.equals(Store.str(g, "goodsStatus"))) throw new Fail("该货源已不在报价中");
		if (Store.same(Store.str(g, "companyID"), c.myCompanyID())) throw new Fail("不能对自己的货源报价");
		if (Account.SHIPPER.equals(Store.str(c.myCompany(), "companyType"))) throw new Fail("货主不能报价");
		String closing = Store.str(g, "quotationClosingTime");
		if (!Store.empty(closing) && closing.compareTo(Store.now()) < 0) throw new Fail("报价已截止");
		if (!c.has("price") && !c.has("totalPrice")) throw new Fail("报价不能为空");
		if (q == null) {
			JsonObject existing = c.store.first("quotations", x -> Store.same(Store.str(x, "goodsID"), Store.str(g, "goodsID"))
					&& Store.same(Store.str(x, "companyID"), c.myCompanyID()));
			if (existing != null) throw new Fail("您已对该货源报过价");
			q = new JsonObject();
			q.addProperty("goodsID", Store.str(g, "goodsID"));
			q.addProperty("userID", c.user);
			q.addProperty("companyID", c.myCompanyID());
			q.addProperty("status", QUOTE_VALID);
			q.addProperty("createTime", Store.now());
			c.store.insert("quotations", "quotationID", q);
			c.store.push(Store.str(g, "trustorUserID"), 1, 1007, "您的货源有新报价", Store.str(g, "goodsID"));
		} else {
			if (!Store.same(Store.str(q, "userID"), c.user)) throw new Fail("只能修改自己的报价");
			if ((int) Store.num(q, "status") != QUOTE_VALID) throw new Fail("该报价已不能修改");
		}
		Store.merge(q, c.body, "quotationID", "goodsID", "userID", "userInfo", "companyID", "status", "createTime", "orderID");
		if (Cargo.amount(Store.objects(Store.arr(g, "arrCargoInfo")).get(0), Cargo.GOODS) != null && Store.obj(q, "amountInfo") == null) {
			JsonObject total = Cargo.total(Store.objects(Store.arr(g, "arrCargoInfo")), null, Cargo.GOODS);
			q.add("amountInfo", Cargo.amountOrZero(total, Cargo.GOODS));
		}
		q.addProperty("updateTime", Store.now());
		g.addProperty("lastQuoteTime", Store.now());
		c.desc = "报价成功";
		return Call.content("quotationInfo", quoteView(c.store, q));
	}

	private static JsonElement quotations(Call c) {
		JsonObject g = goodsOf(c);
		boolean owner = Store.same(Store.str(g, "companyID"), c.myCompanyID());
		JsonArray a = new JsonArray();
		for (JsonObject q : quotesOf(c.store, Store.str(g, "goodsID"))) {
			if (owner || Store.same(Store.str(q, "companyID"), c.myCompanyID())) a.add(quoteView(c.store, q));
		}
		JsonObject o = new JsonObject();
		o.add("arrQuotationInfo", a);
		o.addProperty("goodsStatus", Store.str(g, "goodsStatus"));
		return o;
	}

	private static JsonElement quotation(Call c) {
		JsonObject q = c.found("quotations", "quotationID", "报价");
		return Call.content("quotationInfo", quoteView(c.store, q));
	}

	/** The shipper accepts a quotation: the goods are dealt and an order is made from them. */
	private static JsonElement award(Call c) {
		JsonObject q = c.found("quotations", "quotationID", "报价");
		JsonObject g = c.store.get("goods", Store.str(q, "goodsID"));
		if (g == null) throw new Fail("货源不存在");
		mustOwn(c, g);
		if (!QUOTING.equals(Store.str(g, "goodsStatus"))) throw new Fail("该货源已不在报价中");
		if ((int) Store.num(q, "status") != QUOTE_VALID) throw new Fail("该报价已处理");
		JsonObject order = accept(c, g, q);
		c.desc = "委托成功";
		return Call.content("orderID", new com.google.gson.JsonPrimitive(Store.str(order, "orderID")));
	}

	/** Marks the quotation accepted (the others lost), deals the goods and makes the order. */
	static JsonObject accept(Call c, JsonObject g, JsonObject q) {
		for (JsonObject other : quotesOf(c.store, Store.str(g, "goodsID"))) {
			if (other != q && (int) Store.num(other, "status") == QUOTE_VALID) other.addProperty("status", QUOTE_LOST);
		}
		q.addProperty("status", QUOTE_ACCEPTED);
		g.addProperty("goodsStatus", DEALT);
		g.addProperty("updateTime", Store.now());
		JsonObject order = Orders.fromQuote(c, g, q);
		q.addProperty("orderID", Store.str(order, "orderID"));
		// the goods' ordered amount is what the order took
		for (JsonObject cargo : Store.objects(Store.arr(g, "arrCargoInfo"))) {
			JsonObject oc = Cargo.byId(Store.arr(order, "arrCargoInfo"), Store.str(cargo, "cargoID"));
			if (oc != null) Cargo.setAmount(cargo, Cargo.ORDER, Cargo.amountOrZero(oc, Cargo.ORDER));
		}
		return order;
	}

	// ---------------------------------------------------------------- settings, fields, routes

	private static JsonElement companySettings(Call c) {
		String id = Store.empty(c.s("companyId")) ? c.myCompanyID() : c.s("companyId");
		JsonObject company = c.store.get("companies", id);
		if (company == null) throw new Fail("企业不存在");
		return Call.content("companySettingInfo", Store.obj(company, "companySettingInfo"));
	}

	/** Custom form fields a company set up on the web for a document type (none until it does). */
	private static JsonElement expansionFields(Call c) {
		String companyID = Store.empty(c.s("companyID")) ? c.myCompanyID() : c.s("companyID");
		String type = c.s("documentType");
		JsonArray a = new JsonArray();
		for (JsonObject f : c.store.find("expansionFields", f -> Store.same(Store.str(f, "companyID"), companyID)
				&& Store.same(Store.str(f, "documentType"), type))) {
			a.add(f.deepCopy());
		}
		return Call.content("arrExpansionFieldInfo", a);
	}

	/** A driver's frequent routes: the from/to cities of the dispatches the driver ran. */
	private static JsonElement frequentRoutes(Call c) {
		JsonArray a = new JsonArray();
		Set<String> seen = new LinkedHashSet<String>();
		for (JsonObject d : Store.newestFirst(c.store.all("dispatches"))) {
			if (!Orders.isDriverOf(c.store, d, c.user)) continue;
			JsonObject from = Store.obj(Store.obj(d, "consignorInfo"), "addressInfo");
			JsonObject to = Store.obj(Store.obj(d, "consigneeInfo"), "addressInfo");
			if (from == null || to == null) continue;
			String key = Store.str(from, "cityCode") + ">" + Store.str(to, "cityCode");
			if (!seen.add(key)) continue;
			JsonObject r = new JsonObject();
			r.add("deliveryAddress", from.deepCopy());
			r.add("destinationAddress", to.deepCopy());
			a.add(r);
		}
		return Call.content("arrFrequentOrderAddress", a);
	}
}
