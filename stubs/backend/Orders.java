/*
 * Part of the backend server stand-in (NiuBackend): orders and dispatches (waybills) — orders made
 * from an accepted quotation or entered by hand, the order list/detail/status/freight/settlement,
 * business logs, dispatch planning (an order's remaining cargo, dispatch batches for a vehicle and
 * driver), departure and signing with the cargo amounts they carry, arrival/cancel, the handover
 * QR code, the dispatch trace, e-contracts, the personal statistics.
 * Order status 1121010 published → 1121020 running (first departure) → 1121030 done (all signed);
 * 1121050 cancelled. Dispatch status 1141000 waiting → 1141005 arrived → 1141010 running →
 * 1141030 signed (1141060 refused); 1141040 cancelled.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class Orders {

	static final String O_NEW = "1121010", O_RUNNING = "1121020", O_DONE = "1121030", O_STOPPED = "1121040", O_CANCELLED = "1121050";
	/** an open order ended by hand (from the web console; the app only shows it) */
	static final String O_MANUAL_ENDED = "1121065";
	static final String D_WAITING = "1141000", D_ARRIVED = "1141005", D_RUNNING = "1141010", D_SIGNED = "1141030",
			D_CANCELLED = "1141040", D_REFUSED = "1141060";
	static final String REFUSED_RESULT = "1123040";

	static void register(Map<Integer, Service> m) {
		m.put(501, Orders::createOrder);
		m.put(503, Orders::listOrders);
		m.put(2060, Orders::listOrders);
		m.put(504, Orders::orderDetail);
		m.put(505, Orders::saveFreight);
		m.put(506, Orders::orderStatus);
		m.put(1219, Orders::urge);
		m.put(1222, Orders::applySettlement);
		m.put(1223, Orders::rejectSettlement);
		m.put(507, Orders::logs);
		m.put(508, Orders::addLog);
		m.put(509, Orders::deleteLogs);
		m.put(602, Orders::dispatchableCargo);
		m.put(603, Orders::createDispatches);
		m.put(612, Orders::listBatches);
		m.put(606, Orders::dispatchDetail);
		m.put(613, Orders::dispatchDetail);
		m.put(611, Orders::dispatchStatus);
		m.put(607, Orders::depart);
		m.put(609, Orders::sign);
		m.put(5000, Orders::sign);
		m.put(5050, Orders::receiptPhotos);
		m.put(99, Orders::handoverQr);
		m.put(98, Orders::scanHandover);
		m.put(3020, Orders::platformStatus);
		m.put(1227, Orders::weighing);
		m.put(901, Orders::trace);
		m.put(7090, Orders::contract);
		m.put(1228, Orders::statistics);
	}

	static String orderStatusDesc(String s) {
		switch (s == null ? "" : s) {
			case O_NEW: return "已发布";
			case O_RUNNING: return "运输中";
			case O_DONE: return "已完成";
			case O_STOPPED: return "已中止";
			case O_MANUAL_ENDED: return "手动终止";
			case O_CANCELLED: return "已取消";
			default: return null;
		}
	}

	// ---------------------------------------------------------------- views

	/** A linkman as posted, with the userID of the registered user that has its mobile. */
	static JsonObject party(Store s, JsonObject linkman) {
		JsonObject o = linkman == null ? new JsonObject() : linkman.deepCopy();
		if (Store.empty(Store.str(o, "userID")) && !Store.empty(Store.str(o, "mobile"))) {
			JsonObject u = Account.userByMobile(s, Store.str(o, "mobile").trim());
			if (u != null) o.addProperty("userID", Store.str(u, "userID"));
		}
		if (Store.obj(o, "addressInfo") == null) o.add("addressInfo", new JsonObject());
		return o;
	}

	static JsonObject userSimple(Store s, String userID) {
		JsonObject u = s.get("users", userID);
		if (u == null) return null;
		JsonObject o = Store.pick(u, "userID", "userName", "mobile", "portraitPhotoUrl", "companyID");
		JsonObject c = s.get("companies", Store.str(u, "companyID"));
		if (c != null) o.addProperty("companyName", Store.str(c, "companyName"));
		return o;
	}

	static List<JsonObject> dispatchesOf(Store s, String orderID) {
		return s.find("dispatches", d -> Store.same(Store.str(d, "orderID"), orderID));
	}

	static JsonObject orderView(Store s, JsonObject r) {
		JsonObject o = r.deepCopy();
		String status = Store.str(r, "orderStatus");
		JsonObject st = new JsonObject();
		st.addProperty("orderStatus", status);
		st.addProperty("orderStatusDesc", orderStatusDesc(status));
		o.add("orderStatusInfo", st);
		o.addProperty("orderStatusDesc", orderStatusDesc(status));
		o.add("trustorInfo", Account.userInfo(s, Store.str(r, "trustorUserID")));
		o.add("carrierInfo", Account.userInfo(s, Store.str(r, "carrierUserID")));
		if (!Store.empty(Store.str(r, "salesmanUserID"))) o.add("salesmanInfo", userSimple(s, Store.str(r, "salesmanUserID")));
		o.add("consignorInfo", party(s, Store.obj(r, "consignorInfo")));
		o.add("consigneeInfo", party(s, Store.obj(r, "consigneeInfo")));
		// the detail reads the delivery mode (posted as a code) as DeliveryModeInfo
		JsonObject delivery = new JsonObject();
		delivery.addProperty("deliveryMode", Store.empty(Store.str(r, "deliveryMode")) ? "1011000" : Store.str(r, "deliveryMode"));
		o.add("deliveryModeInfo", delivery);
		int count = 0, signed = 0;
		for (JsonObject d : dispatchesOf(s, Store.str(r, "orderID"))) {
			String ds = Store.str(d, "dispatchStatus");
			if (D_CANCELLED.equals(ds)) continue;
			count++;
			if (D_SIGNED.equals(ds)) signed++;
		}
		o.addProperty("dispatchCount", count);
		o.addProperty("signedDispatchCount", signed);
		boolean remain = false;
		double ordered = 0, done = 0;
		String mode = Store.str(r, "valuationMode");
		for (JsonObject cargo : Store.objects(Store.arr(r, "arrCargoInfo"))) {
			JsonObject left = Cargo.amount(cargo, Cargo.MAX_DISPATCH);
			if (left != null && !Cargo.isZero(left)) remain = true;
			ordered += Cargo.measureOf(Cargo.amountOrZero(cargo, Cargo.ORDER), mode);
			done += Cargo.measureOf(Cargo.amountOrZero(cargo, Cargo.SIGNED), mode);
		}
		boolean open = O_NEW.equals(status) || O_RUNNING.equals(status);
		o.addProperty("isExistRemain", remain && open);
		o.addProperty("executePercent", ordered <= 0 ? 0 : Math.min(1, done / ordered));
		o.addProperty("isValid", !O_CANCELLED.equals(status));
		JsonObject freight = Store.obj(r, "contractFreightInfo");
		o.addProperty("money", freight == null ? 0 : Store.num(freight, "total"));
		// a finished order is settled at its contract freight until the carrier applies with a settlement
		if (O_DONE.equals(status) && freight != null && !r.has("settlementFreightInfo")) o.add("settlementFreightInfo", freight.deepCopy());
		// receipt types are posted as codes and shown by name
		JsonArray pods = Store.arr(r, "arrPodType");
		if (pods != null) {
			JsonArray named = new JsonArray();
			for (JsonElement e : pods) {
				if (e instanceof JsonObject) {
					named.add(e.deepCopy());
				} else if (e != null && !e.isJsonNull()) {
					JsonObject pod = new JsonObject();
					pod.addProperty("name", podName(e.getAsString()));
					named.add(pod);
				}
			}
			o.add("arrPodType", named);
		}
		return o;
	}

	static String podName(String code) {
		switch (code) {
			case "2001000": return "发货单（客户文件）";
			case "2001010": return "货物托运单";
			case "2001020": return "签收单";
			case "2001030": return "不需要回单";
			default: return code;
		}
	}

	static boolean isDriverOf(Store s, JsonObject d, String userID) {
		return Store.same(Fleet.driverUserID(s, Store.str(d, "chiefDriverID")), userID);
	}

	/** DispatchAbstractInfo2 / DispatchInfo2 (the detail adds the photos and sign data kept on it). */
	static JsonObject dispatchView(Store s, JsonObject d) {
		JsonObject o = d.deepCopy();
		// the detail always carries the receipt photo list (the app tells an empty one from JSON null)
		if (!o.has("arrOtherPhotoInfo")) o.add("arrOtherPhotoInfo", new JsonArray());
		JsonObject order = s.get("orders", Store.str(d, "orderID"));
		JsonObject batch = s.get("batches", Store.str(d, "dispatchBatchID"));
		if (order != null) {
			o.add("trustorInfo", Account.userInfo(s, Store.str(order, "trustorUserID")));
			o.addProperty("orderCode", Store.str(order, "orderCode"));
			o.addProperty("businessAudit", Store.str(order, "businessAudit"));
		}
		o.add("carrierInfo", Account.userInfo(s, Store.str(d, "carrierUserID")));
		o.add("dispatcher", userSimple(s, Store.str(d, "dispatcherUserID")));
		o.add("consignorInfo", party(s, Store.obj(d, "consignorInfo")));
		o.add("consigneeInfo", party(s, Store.obj(d, "consigneeInfo")));
		JsonObject driver = Fleet.driverAbstract(s, Store.str(d, "chiefDriverID"));
		o.add("chiefDriverAbstractInfo", driver == null ? new JsonObject() : driver);
		o.add("driverAbstractInfo", driver == null ? new JsonObject() : driver);
		JsonObject vehicle = Fleet.vehicleAbstract(s, Store.str(d, "vehicleID"));
		if (vehicle != null) {
			o.add("vehicleAbstractInfo", vehicle);
			o.addProperty("isBindLink", !Store.empty(Store.str(vehicle, "deviceCode")));
		}
		if (batch != null) {
			o.addProperty("dispatchBatchCode", Store.str(batch, "dispatchBatchCode"));
			o.addProperty("dispatchBatchStatus", batchStatus(s, batch));
			JsonArray payments = Store.arr(batch, "arrPaymentModeInfo");
			if (payments != null && payments.size() > 0) o.add("paymentModeInfo", payments.get(0).deepCopy());
			o.addProperty("settlementObject", Store.str(Store.obj(batch, "settlemtTargetInfo"), "settlementTargetName"));
		}
		return o;
	}

	static List<JsonObject> batchDispatches(Store s, String batchID) {
		return s.find("dispatches", d -> Store.same(Store.str(d, "dispatchBatchID"), batchID));
	}

	static String batchStatus(Store s, JsonObject batch) {
		boolean anyWaiting = false, anyRunning = false, anySigned = false, all = true;
		for (JsonObject d : batchDispatches(s, Store.str(batch, "dispatchBatchID"))) {
			String st = Store.str(d, "dispatchStatus");
			if (D_WAITING.equals(st) || D_ARRIVED.equals(st)) anyWaiting = true;
			else if (D_RUNNING.equals(st)) anyRunning = true;
			else if (D_SIGNED.equals(st) || D_REFUSED.equals(st)) anySigned = true;
			if (!D_CANCELLED.equals(st)) all = false;
		}
		if (all) return D_CANCELLED;
		if (anyRunning) return D_RUNNING;
		if (anyWaiting) return D_WAITING;
		return anySigned ? D_SIGNED : D_WAITING;
	}

	/** The people a dispatch concerns: its carrier and shipper companies, its driver, its consignor and consignee. */
	static boolean concerns(Call c, JsonObject d) {
		String me = c.myCompanyID();
		if (Store.same(Store.str(d, "carrierCompanyID"), me)) return true;
		JsonObject order = c.store.get("orders", Store.str(d, "orderID"));
		if (order != null && Store.same(Store.str(order, "trustorCompanyID"), me)) return true;
		if (isDriverOf(c.store, d, c.user)) return true;
		String mobile = Store.str(c.me(), "mobile");
		return Store.same(Store.str(Store.obj(d, "consignorInfo"), "mobile"), mobile)
				|| Store.same(Store.str(Store.obj(d, "consigneeInfo"), "mobile"), mobile);
	}

	static boolean concernsOrder(Call c, JsonObject r) {
		String me = c.myCompanyID();
		if (Store.same(Store.str(r, "trustorCompanyID"), me) || Store.same(Store.str(r, "carrierCompanyID"), me)) return true;
		for (JsonObject d : dispatchesOf(c.store, Store.str(r, "orderID"))) if (isDriverOf(c.store, d, c.user)) return true;
		return false;
	}

	// ---------------------------------------------------------------- orders

	/** The order a quotation's acceptance makes: the goods' cargo at the quoted price, for the quoting company. */
	static JsonObject fromQuote(Call c, JsonObject g, JsonObject q) {
		JsonObject r = new JsonObject();
		r.addProperty("goodsID", Store.str(g, "goodsID"));
		r.addProperty("quotationID", Store.str(q, "quotationID"));
		r.addProperty("trustorCompanyID", Store.str(g, "companyID"));
		r.addProperty("trustorUserID", Store.str(g, "trustorUserID"));
		r.addProperty("carrierCompanyID", Store.str(q, "companyID"));
		r.addProperty("carrierUserID", Store.str(q, "userID"));
		for (String k : new String[]{"consignorInfo", "consigneeInfo", "valuationMode", "valuationModeDesc", "transportMode",
				"transportModeDesc", "paymentMode", "invoiceRequest", "deliveryDate", "arrivalDate", "loadingNeeds", "desc",
				"arrExpansionFieldColumn"}) {
			if (g.has(k) && !g.get(k).isJsonNull()) r.add(k, g.get(k).deepCopy());
		}
		r.addProperty("deliveryMode", "1011000");
		r.addProperty("orderOrigin", "2201010");
		JsonArray cargos = new JsonArray();
		for (JsonObject cargo : Store.objects(Store.arr(g, "arrCargoInfo"))) {
			JsonObject oc = Store.pick(cargo, "cargoID", "cargoName", "model", "valuationMode", "valuationModeDesc");
			oc.add("arrAmountInfo", new JsonArray());
			Cargo.setAmount(oc, Cargo.ORDER, Cargo.amountOrZero(cargo, Cargo.GOODS));
			cargos.add(oc);
		}
		r.add("arrCargoInfo", cargos);
		JsonObject freight = new JsonObject();
		double total = Store.num(q, "totalPrice");
		if (total <= 0) {
			double amount = Cargo.measureOf(Cargo.amountOrZero(Cargo.total(Store.objects(cargos), null, Cargo.ORDER), Cargo.ORDER),
					Store.str(g, "valuationMode"));
			total = Store.num(q, "price") * amount;
		}
		freight.addProperty("freightID", c.store.nextId());
		freight.addProperty("total", Math.round(total * 100) / 100.0);
		JsonArray fees = new JsonArray();
		JsonObject fee = new JsonObject();
		fee.addProperty("feesDesc", "运费");
		fee.addProperty("subtotal", Math.round(total * 100) / 100.0);
		fees.add(fee);
		freight.add("arrFeesInfo", fees);
		r.add("contractFreightInfo", freight);
		return insertOrder(c, r);
	}

	static JsonObject insertOrder(Call c, JsonObject r) {
		for (JsonObject cargo : Store.objects(Store.arr(r, "arrCargoInfo"))) {
			if (Store.empty(Store.str(cargo, "cargoID"))) cargo.addProperty("cargoID", c.store.nextId());
			JsonObject ordered = Cargo.amount(cargo, Cargo.ORDER);
			if (ordered == null) ordered = Cargo.amountOrZero(cargo, Cargo.GOODS);
			Cargo.setAmount(cargo, Cargo.ORDER, ordered);
			Cargo.setAmount(cargo, Cargo.WAITING, ordered);
			Cargo.setAmount(cargo, Cargo.MAX_DISPATCH, ordered);
		}
		r.addProperty("orderCode", c.store.nextCode("DD"));
		r.addProperty("orderStatus", O_NEW);
		r.addProperty("createTime", Store.now());
		r.addProperty("updateTime", Store.now());
		r.addProperty("createUserID", c.user);
		c.store.insert("orders", "orderID", r);
		if (!Store.same(Store.str(r, "carrierUserID"), c.user)) {
			c.store.push(Store.str(r, "carrierUserID"), 1, 1008, "您有新的订单", Store.str(r, "orderID"));
		}
		return r;
	}

	/**
	 * An order entered by hand (the shipper names its carrier) or made from a quotation
	 * (quotationID, for goods bid per trip).
	 */
	private static JsonElement createOrder(Call c) {
		JsonObject quotation = c.has("quotationID") ? c.store.get("quotations", c.s("quotationID"))
				: c.o("quotationInfo") != null ? c.store.get("quotations", Store.str(c.o("quotationInfo"), "quotationID")) : null;
		if (quotation != null) {
			JsonObject g = c.store.get("goods", Store.str(quotation, "goodsID"));
			if (g == null) throw new Fail("货源不存在");
			Goods.mustOwn(c, g);
			if ((int) Store.num(quotation, "status") != Goods.QUOTE_VALID) throw new Fail("该报价已处理");
			JsonObject order = Goods.accept(c, g, quotation);
			Store.merge(order, c.body, "orderID", "orderCode", "orderStatus", "goodsID", "quotationID", "trustorCompanyID",
					"trustorUserID", "carrierCompanyID", "carrierUserID", "arrCargoInfo", "quotationInfo", "goodsInfo", "freightInfo");
			if (c.o("freightInfo") != null) order.add("contractFreightInfo", c.o("freightInfo").deepCopy());
			c.desc = "下单成功";
			return Call.content("orderID", new JsonPrimitive(Store.str(order, "orderID")));
		}
		JsonObject consignor = c.o("consignorInfo"), consignee = c.o("consigneeInfo");
		if (consignor == null || Store.obj(consignor, "addressInfo") == null) throw new Fail("发货信息不能为空");
		if (consignee == null || Store.obj(consignee, "addressInfo") == null) throw new Fail("收货信息不能为空");
		List<JsonObject> cargos = Store.objects(c.a("arrCargoInfo"));
		if (cargos.isEmpty()) throw new Fail("货物信息不能为空");
		JsonObject r = new JsonObject();
		Store.merge(r, c.body, "orderID", "orderCode", "orderStatus", "createTime", "updateTime", "freightInfo");
		String trustorCompany = Store.empty(c.s("trustorCompanyID")) ? c.myCompanyID() : c.s("trustorCompanyID");
		String trustorUser = Store.empty(c.s("trustorUserID")) ? c.user : c.s("trustorUserID");
		String carrierCompany = Store.empty(c.s("carrierCompanyID")) ? c.myCompanyID() : c.s("carrierCompanyID");
		String carrierUser = c.s("carrierUserID");
		if (Store.empty(carrierUser)) {
			JsonObject company = c.store.get("companies", carrierCompany);
			carrierUser = Store.same(carrierCompany, c.myCompanyID()) ? c.user : Store.str(company, "adminUserID");
		}
		if (c.store.get("companies", trustorCompany) == null || c.store.get("companies", carrierCompany) == null) {
			throw new Fail("托运方或承运方不存在");
		}
		r.addProperty("trustorCompanyID", trustorCompany);
		r.addProperty("trustorUserID", trustorUser);
		r.addProperty("carrierCompanyID", carrierCompany);
		r.addProperty("carrierUserID", carrierUser);
		if (c.o("freightInfo") != null) r.add("contractFreightInfo", c.o("freightInfo").deepCopy());
		if (!r.has("orderOrigin")) r.addProperty("orderOrigin", "2201000");
		// each column carries its field's type, as the company set the field up (as the goods save does)
		for (JsonObject col : Store.objects(Store.arr(r, "arrExpansionFieldColumn"))) {
			JsonObject field = c.store.get("expansionFields", Store.str(col, "columnID"));
			if (field != null) col.addProperty("type", Store.str(field, "fieldType"));
		}
		insertOrder(c, r);
		c.desc = "下单成功";
		return Call.content("orderID", new JsonPrimitive(Store.str(r, "orderID")));
	}

	/**
	 * The orders of the caller's company (as shipper or carrier) or driven by the caller; orderStatus,
	 * orderCode and the search screen's delivery/destination city and order type (origin) filter.
	 */
	private static JsonElement listOrders(Call c) {
		String status = c.s("orderStatus");
		String code = c.s("orderCode");
		List<JsonObject> rows = Store.newestFirst(c.store.find("orders", r -> concernsOrder(c, r)
				&& (Store.empty(status) || Store.strings(new JsonPrimitive(status)).contains(Store.str(r, "orderStatus")))
				&& (Store.empty(code) || Store.str(r, "orderCode").contains(code.trim()))
				&& Goods.cityMatch(Store.obj(r, "consignorInfo"), c.s("deliveryCityCode"))
				&& Goods.cityMatch(Store.obj(r, "consigneeInfo"), c.s("destinationCityCode"))
				&& (Store.empty(c.s("orderType")) || Store.same(Store.str(r, "orderOrigin"), c.s("orderType")))
				&& (c.code != 2060 || Store.same(Store.str(r, "carrierCompanyID"), c.myCompanyID())
						&& !dispatchesOf(c.store, Store.str(r, "orderID")).isEmpty())));
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject r : rows) views.add(orderView(c.store, r));
		return Call.content("arrOrderAbstractInfo", c.page(views));
	}

	static JsonObject orderOf(Call c) {
		JsonObject r = c.found("orders", "orderID", "订单");
		if (!concernsOrder(c, r)) throw new Fail("无权查看该订单");
		return r;
	}

	private static JsonElement orderDetail(Call c) {
		return orderView(c.store, orderOf(c));
	}

	private static JsonElement saveFreight(Call c) {
		JsonObject r = orderOf(c);
		JsonObject freight = c.o("freightInfo");
		if (freight == null) throw new Fail("运费信息不能为空");
		if (!Store.same(Store.str(r, "carrierCompanyID"), c.myCompanyID()) && !Store.same(Store.str(r, "trustorCompanyID"), c.myCompanyID())) {
			throw new Fail("无权修改该订单");
		}
		r.add("contractFreightInfo", freight.deepCopy());
		r.addProperty("updateTime", Store.now());
		c.desc = "保存成功";
		return orderView(c.store, r);
	}

	/**
	 * Cancels an order nothing was dispatched for (the only change the app asks for); the other
	 * changes (done, stopped, ended by hand) are made elsewhere, e.g. on the web console.
	 */
	private static JsonElement orderStatus(Call c) {
		JsonObject r = orderOf(c);
		String to = c.need("orderStatus", "订单状态");
		String from = Store.str(r, "orderStatus");
		if (O_CANCELLED.equals(to)) {
			if (!O_NEW.equals(from) && !O_RUNNING.equals(from)) throw new Fail("该订单已结束，不能取消");
			for (JsonObject d : dispatchesOf(c.store, Store.str(r, "orderID"))) {
				if (!D_CANCELLED.equals(Store.str(d, "dispatchStatus"))) throw new Fail("该订单已有调度，不能取消");
			}
		} else if (O_MANUAL_ENDED.equals(to)) {
			if (!O_NEW.equals(from) && !O_RUNNING.equals(from)) throw new Fail("该订单已结束");
		} else if (O_DONE.equals(to) || O_STOPPED.equals(to)) {
			if (!O_RUNNING.equals(from)) throw new Fail("只有运输中的订单可以" + (O_DONE.equals(to) ? "完成" : "中止"));
		} else {
			throw new Fail("不支持的订单状态：" + to);
		}
		r.addProperty("orderStatus", to);
		r.addProperty("updateTime", Store.now());
		if (O_CANCELLED.equals(to) && !Store.empty(Store.str(r, "goodsID"))) {
			JsonObject g = c.store.get("goods", Store.str(r, "goodsID"));
			if (g != null) g.addProperty("updateTime", Store.now());
		}
		c.desc = "订单状态已更新";
		return null; // the detail reloads the order (504) after the change
	}

	/** Urges the other side (an SMS in the real service): kept as a notice for the order's carrier. */
	private static JsonElement urge(Call c) {
		JsonObject r = c.store.get("orders", c.s("recordID"));
		if (r == null) throw new Fail("订单不存在");
		JsonObject n = new JsonObject();
		n.addProperty("businessCode", c.s("businessCode"));
		n.addProperty("recordID", Store.str(r, "orderID"));
		n.addProperty("fromUserID", c.user);
		n.addProperty("toUserID", Store.str(r, "carrierUserID"));
		n.addProperty("createTime", Store.now());
		c.store.insert("notices", "noticeID", n);
		c.desc = "已发送催促短信至承运人";
		return null;
	}

	private static JsonElement applySettlement(Call c) {
		JsonObject r = orderOf(c);
		JsonObject freight = c.o("freightInfo");
		if (freight == null) throw new Fail("结算金额不能为空");
		r.add("settlementFreightInfo", freight.deepCopy());
		r.addProperty("businessAudit", "1");
		r.addProperty("settlementApplyUserID", c.user);
		r.addProperty("updateTime", Store.now());
		c.desc = "结算申请已提交";
		return null;
	}

	/** The shipper refuses the carrier's settlement, giving the reason; the carrier may apply again. */
	private static JsonElement rejectSettlement(Call c) {
		JsonObject r = orderOf(c);
		if (!Store.same(Store.str(r, "trustorCompanyID"), c.myCompanyID())) throw new Fail("只有委托方可以拒绝结算");
		if (!"1".equals(Store.str(r, "businessAudit"))) throw new Fail("该订单没有待审核的结算申请");
		r.addProperty("businessAudit", "0");
		r.addProperty("settlementRejectDesc", c.need("desc", "拒绝原因"));
		r.addProperty("updateTime", Store.now());
		c.desc = "已拒绝结算";
		return null;
	}

	// ---------------------------------------------------------------- business logs

	private static JsonElement logs(Call c) {
		String id = c.need("businessId", "业务单");
		String type = c.s("bizType");
		JsonArray a = new JsonArray();
		for (JsonObject l : Store.newestFirst(c.store.find("logs", l -> Store.same(Store.str(l, "businessId"), id)
				&& (Store.empty(type) || Store.same(Store.str(l, "bizType"), type))))) {
			JsonObject o = l.deepCopy();
			o.add("createrInfo", userSimple(c.store, Store.str(l, "createUserID")));
			a.add(o);
		}
		return Call.content("arrOtherLogInfo", a);
	}

	private static JsonElement addLog(Call c) {
		String id = c.need("businessId", "业务单");
		if (Store.empty(c.s("content")) && c.files.isEmpty()) throw new Fail("日志内容不能为空");
		JsonObject l = new JsonObject();
		l.addProperty("businessId", id);
		l.addProperty("bizType", c.s("bizType"));
		l.addProperty("content", c.s("content"));
		l.addProperty("createUserID", c.user);
		l.addProperty("createDate", Store.now());
		List<String> photos = c.files.get("arrOtherPhoto");
		if (photos != null) l.add("arrOtherPhoto", Account.otherPhotos(photos));
		c.store.insert("logs", "otherLogID", l);
		c.desc = "添加成功";
		return null;
	}

	private static JsonElement deleteLogs(Call c) {
		for (String id : Store.strings(c.body.get("arrOtherLogId"))) {
			JsonObject l = c.store.get("logs", id);
			if (l == null) continue;
			if (!Store.same(Store.str(l, "createUserID"), c.user)) throw new Fail("只能删除自己添加的日志");
			c.store.remove("logs", id);
		}
		c.desc = "删除成功";
		return null;
	}

	// ---------------------------------------------------------------- dispatch

	/** The cargo still to dispatch on the carrier's open orders (one order when orderCode is given). */
	private static JsonElement dispatchableCargo(Call c) {
		String code = c.s("orderCode");
		JsonArray a = new JsonArray();
		JsonArray routes = new JsonArray();
		Set<String> seen = new LinkedHashSet<String>();
		for (JsonObject r : c.store.find("orders", r -> Store.same(Store.str(r, "carrierCompanyID"), c.myCompanyID())
				&& (Store.empty(code) || Store.same(Store.str(r, "orderCode"), code)))) {
			JsonObject view = orderView(c.store, r);
			if (!view.get("isExistRemain").getAsBoolean()) continue;
			JsonObject o = new JsonObject();
			o.addProperty("orderID", Store.str(r, "orderID"));
			o.addProperty("orderCode", Store.str(r, "orderCode"));
			o.add("consignorInfo", view.get("consignorInfo"));
			o.add("consigneeInfo", view.get("consigneeInfo"));
			o.addProperty("arrivalDate", Store.str(r, "arrivalDate"));
			o.addProperty("valuationMode", Store.str(r, "valuationMode"));
			o.addProperty("isDeliveryCentre", false);
			o.addProperty("isDestinationCentre", false);
			o.add("executePercent", view.get("executePercent"));
			JsonArray cargos = new JsonArray();
			for (JsonObject cargo : Store.objects(Store.arr(r, "arrCargoInfo"))) {
				JsonObject left = Cargo.amount(cargo, Cargo.MAX_DISPATCH);
				if (left == null || Cargo.isZero(left)) continue;
				// the plan's dispatch amount (type 6) proposes all that is left to dispatch
				JsonObject line = cargo.deepCopy();
				Cargo.setAmount(line, Cargo.DISPATCHED, left);
				cargos.add(line);
			}
			o.add("arrCargoInfo", cargos);
			a.add(o);
			JsonObject from = Store.obj(Store.obj(r, "consignorInfo"), "addressInfo"), to = Store.obj(Store.obj(r, "consigneeInfo"), "addressInfo");
			String key = Store.str(from, "cityCode") + ">" + Store.str(to, "cityCode");
			if (seen.add(key)) {
				JsonObject route = new JsonObject();
				route.addProperty("deliveryCityCode", Store.str(from, "cityCode"));
				route.addProperty("deliveryCity", Store.str(from, "cityName"));
				route.addProperty("destinationCityCode", Store.str(to, "cityCode"));
				route.addProperty("destinationCity", Store.str(to, "cityName"));
				routes.add(route);
			}
		}
		JsonObject o = new JsonObject();
		o.add("arrDispatchCargoInfo", a);
		o.add("arrDispatchRouteInfo", routes);
		return o;
	}

	/**
	 * A dispatch batch: one vehicle and chief driver carry the planned cargo (amount type 6 of each
	 * plan's cargo) of one or more orders; each plan becomes a waybill waiting to depart, and its
	 * amount is taken off what the order still has to dispatch.
	 */
	private static JsonElement createDispatches(Call c) {
		List<JsonObject> plans = Store.objects(c.a("arrDispatchPlanInfo"));
		if (plans.isEmpty()) throw new Fail("请选择要调度的货物");
		JsonObject vehicle = c.store.get("vehicles", c.s("vehicleID"));
		String driverID = Store.empty(c.s("chiefDriverID")) ? Store.str(vehicle, "defaultDriverID") : c.s("chiefDriverID");
		if (vehicle == null) throw new Fail("请选择车辆");
		if (c.store.get("drivers", driverID) == null) throw new Fail("请选择司机");
		// check every plan before booking any of them
		Map<JsonObject, List<JsonObject[]>> bookings = new LinkedHashMap<JsonObject, List<JsonObject[]>>();
		for (JsonObject plan : plans) {
			JsonObject r = c.store.get("orders", Store.str(plan, "orderID"));
			if (r == null) throw new Fail("订单不存在");
			if (!Store.same(Store.str(r, "carrierCompanyID"), c.myCompanyID())) throw new Fail("只有承运方可以调度该订单");
			if (!O_NEW.equals(Store.str(r, "orderStatus")) && !O_RUNNING.equals(Store.str(r, "orderStatus"))) {
				throw new Fail("订单" + Store.str(r, "orderCode") + "已结束，不能调度");
			}
			List<JsonObject[]> lines = new ArrayList<JsonObject[]>();
			for (JsonObject cargo : Store.objects(Store.arr(plan, "arrCargoInfo"))) {
				JsonObject oc = Cargo.byId(Store.arr(r, "arrCargoInfo"), Store.str(cargo, "cargoID"));
				if (oc == null) throw new Fail("订单中没有货物" + Store.str(cargo, "cargoName"));
				JsonObject amount = Cargo.planned(cargo, Cargo.DISPATCHED);
				if (amount == null) amount = Cargo.amount(cargo, Cargo.MAX_DISPATCH);
				if (amount == null || Cargo.isZero(amount)) continue;
				JsonObject left = Cargo.add(Cargo.amountOrZero(oc, Cargo.MAX_DISPATCH), amount, -1);
				String mode = Store.str(r, "valuationMode");
				if (Cargo.measureOf(left, mode) < -1e-6) throw new Fail("货物" + Store.str(cargo, "cargoName") + "的调度量超过了待调度量");
				lines.add(new JsonObject[]{oc, amount});
			}
			if (lines.isEmpty()) throw new Fail("请填写调度量");
			bookings.put(plan, lines);
		}
		JsonObject batch = new JsonObject();
		batch.addProperty("dispatchBatchCode", c.store.nextCode("PC"));
		batch.addProperty("vehicleID", Store.str(vehicle, "vehicleID"));
		batch.addProperty("chiefDriverID", driverID);
		batch.addProperty("dispatcherUserID", c.user);
		batch.addProperty("carrierCompanyID", c.myCompanyID());
		if (c.a("arrPaymentModeInfo") != null) batch.add("arrPaymentModeInfo", c.a("arrPaymentModeInfo").deepCopy());
		if (c.o("settlemtTargetInfo") != null) batch.add("settlemtTargetInfo", c.o("settlemtTargetInfo").deepCopy());
		batch.addProperty("desc", c.s("desp"));
		batch.addProperty("createTime", Store.now());
		batch.addProperty("updateTime", Store.now());
		c.store.insert("batches", "dispatchBatchID", batch);
		Fleet.allocate(c.store, Store.str(vehicle, "vehicleID"));
		for (Map.Entry<JsonObject, List<JsonObject[]>> e : bookings.entrySet()) {
			JsonObject plan = e.getKey();
			JsonObject r = c.store.get("orders", Store.str(plan, "orderID"));
			JsonObject d = new JsonObject();
			d.addProperty("dispatchCode", c.store.nextCode("YD"));
			d.addProperty("dispatchBatchID", Store.str(batch, "dispatchBatchID"));
			d.addProperty("orderID", Store.str(r, "orderID"));
			d.addProperty("carrierCompanyID", Store.str(r, "carrierCompanyID"));
			d.addProperty("carrierUserID", Store.str(r, "carrierUserID"));
			d.addProperty("dispatcherUserID", c.user);
			d.addProperty("vehicleID", Store.str(vehicle, "vehicleID"));
			d.addProperty("chiefDriverID", driverID);
			d.add("consignorInfo", (plan.has("consignorInfo") ? Store.obj(plan, "consignorInfo") : Store.obj(r, "consignorInfo")).deepCopy());
			d.add("consigneeInfo", (plan.has("consigneeInfo") ? Store.obj(plan, "consigneeInfo") : Store.obj(r, "consigneeInfo")).deepCopy());
			d.addProperty("valuationMode", Store.str(r, "valuationMode"));
			d.addProperty("valuationModeDesc", Store.str(r, "valuationModeDesc"));
			d.addProperty("deliveryMode", Store.empty(Store.str(r, "deliveryMode")) ? "1011000" : Store.str(r, "deliveryMode"));
			d.addProperty("planDeliveryDate", Store.str(plan, "deliveryDate"));
			d.addProperty("planDestinationDate", Store.str(plan, "destinationDate"));
			d.addProperty("dispatchStatus", D_WAITING);
			d.addProperty("createTime", Store.now());
			d.addProperty("updateTime", Store.now());
			JsonArray cargos = new JsonArray();
			for (JsonObject[] line : e.getValue()) {
				JsonObject oc = line[0], amount = line[1];
				JsonObject dc = Store.pick(oc, "cargoID", "cargoName", "model", "valuationMode", "valuationModeDesc");
				dc.add("arrAmountInfo", new JsonArray());
				Cargo.setAmount(dc, Cargo.DISPATCHED, amount);
				cargos.add(dc);
				Cargo.setAmount(oc, Cargo.MAX_DISPATCH, Cargo.add(Cargo.amountOrZero(oc, Cargo.MAX_DISPATCH), amount, -1));
				Cargo.setAmount(oc, Cargo.WAITING, Cargo.add(Cargo.amountOrZero(oc, Cargo.WAITING), amount, -1));
				Cargo.setAmount(oc, Cargo.DISPATCHED, Cargo.add(Cargo.amountOrZero(oc, Cargo.DISPATCHED), amount, 1));
			}
			d.add("arrCargoInfo", cargos);
			c.store.insert("dispatches", "dispatchID", d);
			c.store.push(Fleet.driverUserID(c.store, driverID), 1, 1020, "您有新的运单", Store.str(d, "dispatchID"));
			r.addProperty("updateTime", Store.now());
		}
		c.desc = "调度成功";
		return Call.content("dispatchBatchID", new JsonPrimitive(Store.str(batch, "dispatchBatchID")));
	}

	/**
	 * Dispatch batches with the waybills the caller is concerned with; orderID, dispatchStatus,
	 * dispatchBatchID, vehicleID, driverID, delivery/destination city and isMyDispatch filters.
	 */
	private static JsonElement listBatches(Call c) {
		String orderID = c.s("orderID"), status = c.s("dispatchStatus"), batchID = c.s("dispatchBatchID");
		String vehicleID = c.s("vehicleID"), driverID = c.s("driverID");
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject batch : Store.newestFirst(c.store.all("batches"))) {
			if (!Store.empty(batchID) && !Store.same(batchID, Store.str(batch, "dispatchBatchID"))) continue;
			JsonArray rows = new JsonArray();
			for (JsonObject d : batchDispatches(c.store, Store.str(batch, "dispatchBatchID"))) {
				if (!concerns(c, d)) continue;
				if (!Store.empty(orderID) && !Store.same(orderID, Store.str(d, "orderID"))) continue;
				if (!Store.empty(status) && !Store.strings(new JsonPrimitive(status)).contains(Store.str(d, "dispatchStatus"))) continue;
				if (!Store.empty(vehicleID) && !Store.same(vehicleID, Store.str(d, "vehicleID"))) continue;
				if (!Store.empty(driverID) && !Store.same(driverID, Store.str(d, "chiefDriverID"))) continue;
				if (!Goods.cityMatch(Store.obj(d, "consignorInfo"), c.s("deliveryCityCode"))
						|| !Goods.cityMatch(Store.obj(d, "consigneeInfo"), c.s("destinationCityCode"))) continue;
				if (c.b("isMyDispatch") && !Store.same(c.user, Store.str(d, "dispatcherUserID")) && !isDriverOf(c.store, d, c.user)) continue;
				rows.add(dispatchView(c.store, d));
			}
			if (rows.size() == 0) continue;
			JsonObject o = batch.deepCopy();
			o.add("arrDispatchAbstractInfo", rows);
			o.addProperty("dispatchBatchStatus", batchStatus(c.store, batch));
			o.add("chiefDriver", Fleet.driverAbstract(c.store, Store.str(batch, "chiefDriverID")));
			o.add("vehicleAbstractInfo", Fleet.vehicleAbstract(c.store, Store.str(batch, "vehicleID")));
			o.add("dispatcher", userSimple(c.store, Store.str(batch, "dispatcherUserID")));
			o.addProperty("settlementObject", Store.str(Store.obj(batch, "settlemtTargetInfo"), "settlementTargetName"));
			JsonObject collection = Store.obj(batch, "chargeCollection");
			if (collection != null) o.add("dispatchBatchChargeCollectionInfo", collection.deepCopy());
			views.add(o);
		}
		return Call.content("arrDispatchBatchInfo", c.page(views));
	}

	static JsonObject dispatchOf(Call c) {
		JsonObject d = c.found("dispatches", "dispatchID", "运单");
		if (!concerns(c, d)) throw new Fail("无权查看该运单");
		return d;
	}

	private static JsonElement dispatchDetail(Call c) {
		return dispatchView(c.store, dispatchOf(c));
	}

	/** Arrived at the pickup place (1141005) or cancelled (1141040, only before departure: the cargo goes back to the order). */
	private static JsonElement dispatchStatus(Call c) {
		JsonObject d = dispatchOf(c);
		String to = c.need("dispatchStatus", "运单状态");
		String from = Store.str(d, "dispatchStatus");
		if (D_ARRIVED.equals(to)) {
			if (!D_WAITING.equals(from)) throw new Fail("只有待发车的运单可以到场");
			if (!isDriverOf(c.store, d, c.user) && !Store.same(Store.str(d, "carrierCompanyID"), c.myCompanyID())) {
				throw new Fail("只有司机或承运方可以操作");
			}
		} else if (D_CANCELLED.equals(to)) {
			if (!D_WAITING.equals(from) && !D_ARRIVED.equals(from)) throw new Fail("该运单已发车，不能取消");
			if (!Store.same(Store.str(d, "carrierCompanyID"), c.myCompanyID())) throw new Fail("只有承运方可以取消运单");
			JsonObject r = c.store.get("orders", Store.str(d, "orderID"));
			for (JsonObject dc : Store.objects(Store.arr(d, "arrCargoInfo"))) {
				JsonObject oc = r == null ? null : Cargo.byId(Store.arr(r, "arrCargoInfo"), Store.str(dc, "cargoID"));
				if (oc == null) continue;
				JsonObject amount = Cargo.amountOrZero(dc, Cargo.DISPATCHED);
				Cargo.setAmount(oc, Cargo.MAX_DISPATCH, Cargo.add(Cargo.amountOrZero(oc, Cargo.MAX_DISPATCH), amount, 1));
				Cargo.setAmount(oc, Cargo.WAITING, Cargo.add(Cargo.amountOrZero(oc, Cargo.WAITING), amount, 1));
				Cargo.setAmount(oc, Cargo.DISPATCHED, Cargo.add(Cargo.amountOrZero(oc, Cargo.DISPATCHED), amount, -1));
			}
		} else {
			throw new Fail("不支持的运单状态：" + to);
		}
		d.addProperty("dispatchStatus", to);
		d.addProperty("updateTime", Store.now());
		c.desc = D_ARRIVED.equals(to) ? "已到场" : "运单已取消";
		return null;
	}

	/** The waybills an execution request names: arrDispatchExecInfo, else dispatchID, else the batch's in the given status. */
	private static List<JsonObject[]> execTargets(Call c, String status) {
		List<JsonObject[]> out = new ArrayList<JsonObject[]>();
		for (JsonObject exec : Store.objects(c.a("arrDispatchExecInfo"))) {
			JsonObject d = c.store.get("dispatches", Store.str(exec, "dispatchID"));
			if (d != null) out.add(new JsonObject[]{d, exec});
		}
		if (out.isEmpty() && !Store.empty(c.s("dispatchID"))) {
			JsonObject d = c.store.get("dispatches", c.s("dispatchID"));
			if (d == null) throw new Fail("运单不存在");
			out.add(new JsonObject[]{d, c.body});
		}
		if (out.isEmpty() && !Store.empty(c.s("dispatchBatchID"))) {
			for (JsonObject d : batchDispatches(c.store, c.s("dispatchBatchID"))) {
				if (status.equals(Store.str(d, "dispatchStatus"))) out.add(new JsonObject[]{d, c.body});
			}
		}
		if (out.isEmpty()) throw new Fail("请选择运单");
		for (JsonObject[] t : out) if (!concerns(c, t[0])) throw new Fail("无权操作该运单");
		return out;
	}

	/** Books the amount of type from each exec cargo line (or what the waybill carried) on the waybill and its order. */
	private static void bookAmounts(Store s, JsonObject d, JsonObject exec, int type, int fromType) {
		JsonObject r = s.get("orders", Store.str(d, "orderID"));
		for (JsonObject dc : Store.objects(Store.arr(d, "arrCargoInfo"))) {
			JsonObject given = Cargo.byId(Store.arr(exec, "arrCargoInfo"), Store.str(dc, "cargoID"));
			if (given == null && Store.arr(exec, "arrCargoInfo") != null && Store.arr(exec, "arrCargoInfo").size() == 1
					&& Store.arr(d, "arrCargoInfo").size() == 1) {
				given = Store.arr(exec, "arrCargoInfo").get(0).getAsJsonObject();
			}
			JsonObject amount = given == null ? null : Cargo.planned(given, type);
			if (amount == null || Cargo.isZero(amount)) amount = Cargo.amountOrZero(dc, fromType);
			Cargo.setAmount(dc, type, amount);
			JsonObject oc = r == null ? null : Cargo.byId(Store.arr(r, "arrCargoInfo"), Store.str(dc, "cargoID"));
			if (oc != null) Cargo.setAmount(oc, type, Cargo.add(Cargo.amountOrZero(oc, type), amount, 1));
			if (oc != null && type == Cargo.SIGNED) {
				Cargo.setAmount(oc, Cargo.IN_TRANSIT, Cargo.add(Cargo.amountOrZero(oc, Cargo.IN_TRANSIT), Cargo.amountOrZero(dc, Cargo.IN_TRANSIT), -1));
			}
		}
	}

	private static void photos(Call c, JsonObject d, String... map) {
		for (int i = 0; i + 1 < map.length; i += 2) {
			String url = c.fileUrl(map[i]);
			if (url != null) d.addProperty(map[i + 1], url);
		}
		List<String> others = c.files.get("arrOtherPhotoInfo");
		if (others != null) {
			JsonArray a = Store.arr(d, "arrOtherPhotoInfo");
			if (a == null) {
				a = new JsonArray();
				d.add("arrOtherPhotoInfo", a);
			}
			for (JsonElement e : Account.otherPhotos(others)) {
				JsonObject p = e.getAsJsonObject();
				p.addProperty("id", Store.str(p, "fileID"));
				p.addProperty("bizType", 2);
				a.add(p);
			}
		}
	}

	/** Departure / pickup: the waybill runs with the amount loaded (type 7); the order is running. */
	private static JsonElement depart(Call c) {
		for (JsonObject[] t : execTargets(c, D_WAITING)) {
			JsonObject d = t[0];
			String st = Store.str(d, "dispatchStatus");
			if (D_RUNNING.equals(st) && "1".equals(c.s("handoverMode"))) continue; // the other side confirming a QR handover
			if (!D_WAITING.equals(st) && !D_ARRIVED.equals(st)) throw new Fail("运单" + Store.str(d, "dispatchCode") + "不是待发车状态");
			bookAmounts(c.store, d, t[1], Cargo.IN_TRANSIT, Cargo.DISPATCHED);
			d.addProperty("dispatchStatus", D_RUNNING);
			d.addProperty("deliveryDate", Store.empty(c.s("deliveryDate")) ? Store.now() : c.s("deliveryDate"));
			d.addProperty("handoverMode", c.s("handoverMode"));
			if (!Store.empty(c.s("desc"))) d.addProperty("departDesc", c.s("desc"));
			photos(c, d, "sidePhotoFileID", "dptSidePhotoUrl", "backPhotoFileID", "dptBackPhotoUrl", "ladingBillPhotoID", "ladingBillPhotoUrl");
			d.addProperty("updateTime", Store.now());
			location(c, d, "depart");
			JsonObject r = c.store.get("orders", Store.str(d, "orderID"));
			if (r != null && O_NEW.equals(Store.str(r, "orderStatus"))) r.addProperty("orderStatus", O_RUNNING);
			if (r != null) r.addProperty("updateTime", Store.now());
		}
		c.desc = "发车成功";
		return null;
	}

	/** Signing (609 one waybill, 5000 a batch): signed amount (type 8), or refused; the order is done when all is signed. */
	private static JsonElement sign(Call c) {
		List<String> results = Store.strings(c.body.get("arrExecResult"));
		boolean refused = results.contains(REFUSED_RESULT);
		for (JsonObject[] t : execTargets(c, D_RUNNING)) {
			JsonObject d = t[0];
			String st = Store.str(d, "dispatchStatus");
			if ((D_SIGNED.equals(st) || D_REFUSED.equals(st)) && "1".equals(c.s("handoverMode"))) continue;
			if (!D_RUNNING.equals(st)) throw new Fail("运单" + Store.str(d, "dispatchCode") + "不是运输中状态");
			if (refused) {
				d.addProperty("dispatchStatus", D_REFUSED);
			} else {
				bookAmounts(c.store, d, t[1], Cargo.SIGNED, Cargo.IN_TRANSIT);
				d.addProperty("dispatchStatus", D_SIGNED);
			}
			d.addProperty("signedDate", Store.empty(c.s("signedTime")) ? Store.now() : c.s("signedTime"));
			d.addProperty("destinationDate", Store.str(d, "signedDate"));
			d.addProperty("signedUserName", Store.empty(c.s("consigneeName")) ? Store.str(c.me(), "userName") : c.s("consigneeName"));
			d.addProperty("signedMobile", Store.empty(c.s("consigneeMobile")) ? Store.str(c.me(), "mobile") : c.s("consigneeMobile"));
			d.addProperty("signedDesc", c.s("desc"));
			d.addProperty("signedByAgent", c.b("isAgent"));
			if (!results.isEmpty()) d.add("arrExecResult", c.body.get("arrExecResult").deepCopy());
			photos(c, d, "recordPhotoFileID", "recordPhotoUrl");
			d.addProperty("updateTime", Store.now());
			location(c, d, "sign");
			finishOrderIfDone(c.store, Store.str(d, "orderID"));
		}
		c.desc = refused ? "已拒收" : "签收成功";
		return null;
	}

	static void finishOrderIfDone(Store s, String orderID) {
		JsonObject r = s.get("orders", orderID);
		if (r == null || !O_RUNNING.equals(Store.str(r, "orderStatus"))) return;
		for (JsonObject cargo : Store.objects(Store.arr(r, "arrCargoInfo"))) {
			if (!Cargo.isZero(Cargo.amountOrZero(cargo, Cargo.MAX_DISPATCH))) return;
		}
		for (JsonObject d : dispatchesOf(s, orderID)) {
			String st = Store.str(d, "dispatchStatus");
			if (!D_SIGNED.equals(st) && !D_CANCELLED.equals(st)) return;
		}
		r.addProperty("orderStatus", O_DONE);
		r.addProperty("updateTime", Store.now());
	}

	private static void location(Call c, JsonObject d, String event) {
		if (!c.has("longitude") || !c.has("latitude")) return;
		JsonObject p = new JsonObject();
		p.addProperty("dispatchID", Store.str(d, "dispatchID"));
		p.addProperty("event", event);
		p.addProperty("longitude", c.s("longitude"));
		p.addProperty("latitude", c.s("latitude"));
		p.addProperty("locationTime", Store.now());
		c.store.insert("dispatchLocations", "locationID", p);
	}

	/** Receipt photos after signing. */
	private static JsonElement receiptPhotos(Call c) {
		JsonObject d = dispatchOf(c);
		if (c.files.isEmpty()) throw new Fail("请选择回单照片");
		photos(c, d, "recordPhotoID", "recordPhotoUrl");
		d.addProperty("updateTime", Store.now());
		c.desc = "上传成功";
		return null; // no content: the detail reloads the waybill (606)
	}

	/** The handover QR code: the text another party scans (optType 1 pickup, 2 sign) and an image of it. */
	private static JsonElement handoverQr(Call c) {
		JsonObject d = dispatchOf(c);
		String optType = c.need("optType", "操作类型");
		String text = "niu://handover?optType=" + optType + "&dispatchID=" + Store.str(d, "dispatchID");
		JsonObject o = new JsonObject();
		o.addProperty("qrCodeContent", text);
		o.addProperty("qrCodePhotoUrl", c.store.saveUpload("image/png", textImage(text), "qr.png"));
		return o;
	}

	/** The scanning side checks the handover before it continues with pickup (1) or signing (2). */
	private static JsonElement scanHandover(Call c) {
		JsonObject d = c.found("dispatches", "dispatchID", "运单");
		if (!concerns(c, d)) throw new Fail("您不是该运单的相关人员");
		String optType = c.need("optType", "操作类型");
		String st = Store.str(d, "dispatchStatus");
		if ("1".equals(optType) && !(D_WAITING.equals(st) || D_ARRIVED.equals(st) || D_RUNNING.equals(st))) throw new Fail("该运单不能提货");
		if ("2".equals(optType) && !(D_RUNNING.equals(st) || D_SIGNED.equals(st))) throw new Fail("该运单不能签收");
		return null;
	}

	/** The state platform's acceptance of the waybill (no such platform is connected here: nothing to refuse). */
	private static JsonElement platformStatus(Call c) {
		dispatchOf(c);
		return null;
	}

	/** Weighbridge records of a vehicle: none reach this server. */
	private static JsonElement weighing(Call c) {
		throw new Fail("暂无该车辆的过磅记录");
	}

	/** The waybill's progress: dispatched, arrived, departed, signed, with where the driver reported from. */
	private static JsonElement trace(Call c) {
		JsonObject d = dispatchOf(c);
		String st = Store.str(d, "dispatchStatus");
		boolean departed = D_RUNNING.equals(st) || D_SIGNED.equals(st) || D_REFUSED.equals(st);
		boolean signed = D_SIGNED.equals(st) || D_REFUSED.equals(st);
		JsonArray a = new JsonArray();
		a.add(schedule("1", true, "已调度，车辆 " + Store.str(Fleet.vehicleAbstract(c.store, Store.str(d, "vehicleID")) == null ? null
				: Store.obj(Fleet.vehicleAbstract(c.store, Store.str(d, "vehicleID")), "carInfo"), "vehicleCode"), Store.str(d, "createTime")));
		a.add(schedule("5", departed, "提货发车 " + addr(d, "consignorInfo"), Store.str(d, "deliveryDate")));
		a.add(schedule("6", signed, (D_REFUSED.equals(st) ? "已拒收 " : "到达签收 ") + addr(d, "consigneeInfo"), Store.str(d, "signedDate")));
		JsonObject o = new JsonObject();
		o.addProperty("dispatchID", Store.str(d, "dispatchID"));
		String driverUser = Fleet.driverUserID(c.store, Store.str(d, "chiefDriverID"));
		JsonObject vehicle = c.store.get("vehicles", Store.str(d, "vehicleID"));
		String device = Store.str(vehicle, "deviceCode");
		if (Store.empty(device)) device = Store.str(c.store.get("users", driverUser), "mobile");
		o.addProperty("deviceCode", device);
		o.addProperty("locationModeID", "1111000");
		o.addProperty("locationMode", "手机定位");
		o.add("arrScheduleInfo", a);
		return o;
	}

	private static String addr(JsonObject d, String key) {
		JsonObject a = Store.obj(Store.obj(d, key), "addressInfo");
		String city = Store.str(a, "cityName"), address = Store.str(a, "address");
		return (city == null ? "" : city) + (address == null ? "" : address);
	}

	private static JsonObject schedule(String bizCode, boolean done, String desc, String time) {
		JsonObject o = new JsonObject();
		o.addProperty("bizCode", bizCode);
		o.addProperty("status", done ? "2" : "1");
		o.addProperty("desc", desc);
		o.addProperty("time", done ? time : "");
		return o;
	}

	/** Electronic contracts are signed on the web; none exists until one is. */
	private static JsonElement contract(Call c) {
		String id = c.need("documentID", "单据");
		JsonObject k = c.store.first("contracts", x -> Store.same(Store.str(x, "documentID"), id)
				&& Store.same(Store.str(x, "documentType"), c.s("documentType")));
		JsonObject o = new JsonObject();
		o.addProperty("ecContractUrl", k == null ? "" : Store.str(k, "ecContractUrl"));
		return o;
	}

	/** The "mine" page counts, from the caller's goods, orders and waybills. */
	private static JsonElement statistics(Call c) {
		String me = c.myCompanyID();
		JsonObject o = new JsonObject();
		o.addProperty("uncompletedGoodsCount", c.store.find("goods", g -> Store.same(Store.str(g, "companyID"), me)
				&& Goods.QUOTING.equals(Store.str(g, "goodsStatus"))).size());
		int all = 0, running = 0, finished = 0, noDispatch = 0;
		double allAmount = 0, runningAmount = 0, finishedAmount = 0;
		for (JsonObject r : c.store.find("orders", r -> concernsOrder(c, r))) {
			String st = Store.str(r, "orderStatus");
			if (O_CANCELLED.equals(st)) continue;
			double money = Store.num(Store.obj(r, "contractFreightInfo"), "total");
			all++;
			allAmount += money;
			if (O_RUNNING.equals(st) || O_NEW.equals(st)) {
				running++;
				runningAmount += money;
			}
			if (O_DONE.equals(st)) {
				finished++;
				finishedAmount += money;
			}
			if (orderView(c.store, r).get("isExistRemain").getAsBoolean()) noDispatch++;
		}
		o.addProperty("allOrderCount", all);
		o.addProperty("executingOrderCount", running);
		o.addProperty("finishedOrderCount", finished);
		o.addProperty("allOrderAmount", allAmount);
		o.addProperty("executingOrderAmount", runningAmount);
		o.addProperty("finishedOrderAmount", finishedAmount);
		o.addProperty("noDispathOrderCount", noDispatch);
		int waiting = 0, loaded = 0, signed = 0, total = 0;
		for (JsonObject d : c.store.find("dispatches", d -> concerns(c, d))) {
			String st = Store.str(d, "dispatchStatus");
			if (D_CANCELLED.equals(st)) continue;
			total++;
			if (D_WAITING.equals(st)) waiting++;
			if (D_RUNNING.equals(st)) loaded++;
			if (D_SIGNED.equals(st)) signed++;
		}
		o.addProperty("unexecutedDispatchCount", waiting);
		o.addProperty("loadedDiaptchCount", loaded);
		o.addProperty("signedDisaptchCount", signed);
		o.addProperty("totalDispatchCount", total);
		return o;
	}

	/** A PNG showing the text (a QR image stands for it: the app only displays it, the scanner stand-in reads text). */
	static byte[] textImage(String text) {
		BufferedImage img = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 360, 360);
		g.setColor(Color.BLACK);
		g.drawRect(10, 10, 339, 339);
		try {
			g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
			int y = 40;
			for (int i = 0; i < text.length(); i += 36) {
				g.drawString(text.substring(i, Math.min(text.length(), i + 36)), 20, y);
				y += 20;
			}
		} catch (Throwable e) {
			// no fonts on this machine: the framed image alone
		}
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
