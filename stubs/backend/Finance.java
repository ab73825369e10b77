/*
 * Part of the backend server stand-in (NiuBackend): money matters — bank cards bound by a user
 * (SMS-verified), cargo insurance policies for a dispatch batch (rates, premium, the payment page:
 * the payment provider is stood in for by a page of this server that shows the premium unpaid; only
 * a test's own call NiuBackend.pay pays it),
 * and freight charge collection (who collects a driver's freight: per shipper, per vehicle, per
 * order or per dispatch batch).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Finance {

	static final String TO_PAY = "2942020", INSURED = "2942030";
	static final String PERSONAL_ACCOUNT = "4500010", COMPANY_ACCOUNT = "4500020";
	/** the insurer's cargo insurance rate table: cargo type, premium rate */
	private static final String[][] CARGO_RATES = {{"普通货物", "0.0003"}, {"易碎品", "0.0008"}, {"冷藏货物", "0.0006"}, {"危险品", "0.0015"}};
	/** voyage insurance: cargo types and indemnity limits (yuan) */
	private static final String[] VOYAGE_CARGO_TYPES = {"普通货物", "贵重货物"};
	private static final String[] VOYAGE_LIMITS = {"100000", "300000", "500000"};

	static void register(Map<Integer, Service> m) {
		m.put(1225, Finance::bankCards);
		m.put(1224, Finance::bindBankCard);
		m.put(4020, Finance::cargoRates);
		m.put(4030, Finance::voyageCargoTypes);
		m.put(4040, Finance::voyageLimits);
		m.put(4010, Finance::createPolicy);
		m.put(4000, Finance::listPolicies);
		m.put(4050, Finance::policyDetail);
		m.put(4060, Finance::payRequest);
		m.put(4070, Finance::payResult);
		m.put(7098, Finance::setCollectionType);
		m.put(7092, Finance::listCollections);
		m.put(7101, Finance::shipperCompanies);
		m.put(7094, Finance::collectionAccounts);
		m.put(7097, Finance::transferAuth);
		m.put(7095, Finance::saveCollection);
		m.put(7096, Finance::saveCollection);
		m.put(7099, Finance::orderCollection);
		m.put(7100, Finance::orderCollectionDetail);
		m.put(7102, Finance::batchCollection);
	}

	// ---------------------------------------------------------------- bank cards

	private static JsonElement bankCards(Call c) {
		String userID = Store.empty(c.s("bindUserID")) ? c.user : c.s("bindUserID");
		JsonArray a = new JsonArray();
		for (JsonObject card : c.store.find("bankCards", x -> Store.same(Store.str(x, "userID"), userID))) a.add(card.deepCopy());
		return Call.content("arrBankCardBindInfo", a);
	}

	/**
	 * Binds the user's bank card; replacing a bound card needs the SMS captcha sent for it (bizCode 3).
	 * The bank's and the city's names come from the codes posted.
	 */
	private static JsonElement bindBankCard(Call c) {
		String account = c.need("bankAccount", "银行卡号").replace(" ", "");
		if (!account.matches("\\d{12,19}") || !Fleet.luhn(account)) throw new Fail("银行卡号不正确");
		c.need("userName", "持卡人");
		List<JsonObject> bound = c.store.find("bankCards", x -> Store.same(Store.str(x, "userID"), c.user));
		if (!bound.isEmpty()) Account.checkCaptcha(c, Store.str(c.me(), "mobile"), "3");
		for (JsonObject old : bound) {
			c.store.remove("bankCards", Store.str(old, "bankCardID"));
		}
		JsonObject card = new JsonObject();
		Store.merge(card, c.body, "captcha", "bankCardID", "userID", "bankName", "bankCity");
		card.addProperty("bankAccount", account);
		card.addProperty("bankName", Dict.name("bank_code", c.s("bankcode")));
		card.addProperty("bankCity", Dict.regionName(c.s("bankCityCode")));
		card.addProperty("userID", c.user);
		card.addProperty("bindTime", Store.now());
		c.store.insert("bankCards", "bankCardID", card);
		c.desc = "绑定成功";
		return Call.content("bankCardID", new JsonPrimitive(Store.str(card, "bankCardID")));
	}

	// ---------------------------------------------------------------- insurance

	private static JsonElement cargoRates(Call c) {
		JsonArray a = new JsonArray();
		for (String[] r : CARGO_RATES) {
			JsonObject o = new JsonObject();
			o.addProperty("cargoTypeName", r[0]);
			o.addProperty("premiumRate", r[1]);
			a.add(o);
		}
		return Call.content("arrCargoInsuranceRateInfo", a);
	}

	private static JsonElement voyageCargoTypes(Call c) {
		JsonArray a = new JsonArray();
		for (String t : VOYAGE_CARGO_TYPES) {
			JsonObject o = new JsonObject();
			o.addProperty("cargoTypeDesc", t);
			a.add(o);
		}
		return Call.content("arrVoyagesInsuranceCargoTypeInfo", a);
	}

	private static JsonElement voyageLimits(Call c) {
		JsonArray a = new JsonArray();
		for (String l : VOYAGE_LIMITS) {
			JsonObject o = new JsonObject();
			o.addProperty("indemnityLimit", l);
			a.add(o);
		}
		return Call.content("arrVoyagesInsuranceRateInfo", a);
	}

	/** A voyage policy's premium: a thousandth of the indemnity limit. */
	private static double voyagePremium(JsonObject p) {
		return Store.num(Store.obj(p, "voyagesInsuranceRateInfo"), "indemnityLimit") / 1000.0;
	}

	/** A policy for a dispatch batch of the caller's company; the premium is the cargo value by the rate. */
	private static JsonElement createPolicy(Call c) {
		JsonObject batch = c.found("batches", "dispatchBatchID", "派车单");
		if (!Store.same(Store.str(batch, "carrierCompanyID"), c.myCompanyID())) throw new Fail("只能为本企业的派车单投保");
		if (c.o("applicantInfo") == null || c.o("insurantInfo") == null) throw new Fail("投保人和被保人不能为空");
		JsonObject p = new JsonObject();
		Store.merge(p, c.body, "insurancePolicyID", "policyStatus", "companyID");
		double premium;
		if (c.o("cargoInsuranceRateInfo") != null) {
			double value = Store.num(c.body, "cargoValue");
			if (value <= 0) throw new Fail("货物价值不能为空");
			premium = value * Store.num(c.o("cargoInsuranceRateInfo"), "premiumRate");
		} else if (c.o("voyagesInsuranceRateInfo") != null) {
			premium = voyagePremium(c.body);
		} else {
			throw new Fail("请选择保险费率");
		}
		p.addProperty("totalActualPremium", String.format("%.2f", Math.max(premium, 0.01)));
		p.addProperty("policyStatus", TO_PAY);
		p.addProperty("companyID", c.myCompanyID());
		p.addProperty("createUserID", c.user);
		p.addProperty("createTime", Store.now());
		p.addProperty("dispatchBatchCode", Store.str(batch, "dispatchBatchCode"));
		c.store.insert("policies", "insurancePolicyID", p);
		c.desc = "投保成功，请支付保费";
		return Call.content("insurancePolicyID", new JsonPrimitive(Store.str(p, "insurancePolicyID")));
	}

	/** The company's policies; the search form's policyStatus, insuranceProduct, startCityCode, destCityCode, vehicleCode, driverName filter. */
	private static JsonElement listPolicies(Call c) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject p : Store.newestFirst(c.store.find("policies", p -> Store.same(Store.str(p, "companyID"), c.myCompanyID())))) {
			if (!matches(c, p)) continue;
			views.add(policyView(p));
		}
		return Call.content("arrPolicyInfo", c.page(views));
	}

	private static boolean matches(Call c, JsonObject p) {
		if (!Store.empty(c.s("policyStatus")) && !Store.same(c.s("policyStatus"), Store.str(p, "policyStatus"))) return false;
		if (!Store.empty(c.s("insuranceProduct")) && !Store.same(c.s("insuranceProduct"), Store.str(p, "insuranceProduct"))) return false;
		if (!Store.empty(c.s("startCityCode"))
				&& !Store.same(c.s("startCityCode"), Store.str(Store.obj(p, "startAddressInfo"), "cityCode"))) return false;
		if (!Store.empty(c.s("destCityCode"))
				&& !Store.same(c.s("destCityCode"), Store.str(Store.obj(p, "destAddressInfo"), "cityCode"))) return false;
		JsonObject batch = c.store.get("batches", Store.str(p, "dispatchBatchID"));
		JsonObject vehicle = c.store.get("vehicles", Store.str(batch, "vehicleID"));
		String code = Store.str(Store.obj(vehicle, "carInfo"), "vehicleCode");
		if (code == null) code = Store.str(Store.obj(vehicle, "shipInfo"), "vehicleCode");
		if (!Store.empty(c.s("vehicleCode")) && !Store.same(c.s("vehicleCode"), code)) return false;
		String driver = Store.str(c.store.get("drivers", Store.str(batch, "chiefDriverID")), "name");
		return Store.empty(c.s("driverName")) || driver != null && c.s("driverName").startsWith(driver);
	}

	static JsonObject policyView(JsonObject p) {
		JsonObject o = p.deepCopy();
		if (!o.has("cargoValue")) o.addProperty("cargoValue", "0");
		if (!o.has("startDate")) o.addProperty("startDate", "");
		return o;
	}

	static JsonObject policyOf(Call c) {
		String id = c.need("policyID", "保单");
		JsonObject p = c.store.get("policies", id);
		if (p == null) throw new Fail("保单不存在");
		if (!Store.same(Store.str(p, "companyID"), c.myCompanyID())) throw new Fail("无权查看该保单");
		return p;
	}

	private static JsonElement policyDetail(Call c) {
		return policyView(policyOf(c));
	}

	/** The payment page for the premium (this server stands in for the payment provider). */
	private static JsonElement payRequest(Call c) {
		JsonObject p = policyOf(c);
		if (!TO_PAY.equals(Store.str(p, "policyStatus"))) throw new Fail("该保单无需支付");
		String payID = c.store.nextId();
		p.addProperty("payID", payID);
		return Call.content("payRequestUrl", new JsonPrimitive(c.store.serverUrl(NiuBackend.PAY_PATH + payID)));
	}

	/** The payment page: what is to pay (opening it pays nothing). */
	static String payPage(Store s, String payID) {
		JsonObject p = s.first("policies", x -> Store.same(Store.str(x, "payID"), payID));
		if (p == null) return "支付单不存在";
		return "保费" + Store.str(p, "totalActualPremium") + "元，" + (TO_PAY.equals(Store.str(p, "policyStatus")) ? "待支付" : "已支付");
	}

	/** A test's own call pays (NiuBackend.pay): the policy with this payment is paid and insured. */
	static String pay(Store s, String payID) {
		JsonObject p = s.first("policies", x -> Store.same(Store.str(x, "payID"), payID));
		if (p == null) return "支付单不存在";
		if (!TO_PAY.equals(Store.str(p, "policyStatus"))) return "该保单已支付";
		p.addProperty("policyStatus", INSURED);
		p.addProperty("payTime", Store.now());
		return "支付成功，保费" + Store.str(p, "totalActualPremium") + "元";
	}

	private static JsonElement payResult(Call c) {
		JsonObject p = policyOf(c);
		JsonObject o = new JsonObject();
		boolean paid = INSURED.equals(Store.str(p, "policyStatus"));
		o.addProperty("code", paid ? "0" : "1");
		o.addProperty("desc", paid ? "支付成功" : "尚未支付");
		return o;
	}

	// ---------------------------------------------------------------- charge collection

	static String collectionTypeName(String type) {
		switch (type == null ? "" : type) {
			case "4380010": return "货主代收";
			case "4380020": return "车辆代收";
			case "4380030": return "订单代收";
			default: return "无";
		}
	}

	private static JsonObject myDriver(Call c) {
		String id = Store.empty(c.s("driverID")) ? Store.str(c.me(), "driverID") : c.s("driverID");
		JsonObject d = c.store.get("drivers", id);
		if (d == null) throw new Fail("请先完成司机认证");
		if (!Store.same(Fleet.driverUserID(c.store, id), c.user) && !Store.same(Store.str(d, "companyID"), c.myCompanyID())) {
			throw new Fail("无权设置该司机的代收");
		}
		return d;
	}

	private static JsonElement setCollectionType(Call c) {
		JsonObject d = myDriver(c);
		String type = Store.empty(c.s("chargeCollectionType")) ? "0" : c.s("chargeCollectionType");
		d.addProperty("chargeCollectionType", type);
		d.addProperty("chargeCollectionTypeName", collectionTypeName(type));
		c.desc = "设置成功";
		return null;
	}

	static void describePayee(Store s, JsonObject o, String accountType, String companyID, String userID) {
		o.addProperty("collectionAccountTypeName", PERSONAL_ACCOUNT.equals(accountType) ? "个人账户" : "企业账户");
		JsonObject company = s.get("companies", companyID);
		o.addProperty("collectionCompanyName", Store.str(company, "companyName"));
		JsonObject user = s.get("users", userID);
		o.addProperty("collectionUserName", Store.str(user, "userName"));
		o.addProperty("collectionMobile", Store.str(user, "mobile"));
	}

	private static JsonElement listCollections(Call c) {
		JsonObject d = myDriver(c);
		String type = c.s("chargeCollectionType"), q = c.s("companyInfoQueryParam");
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject x : Store.newestFirst(c.store.find("collections", x -> Store.same(Store.str(x, "driverID"), Store.str(d, "driverID"))
				&& (Store.empty(type) || Store.same(Store.str(x, "chargeCollectionType"), type))))) {
			JsonObject o = x.deepCopy();
			o.addProperty("chargeCollectionTypeName", collectionTypeName(Store.str(x, "chargeCollectionType")));
			JsonObject shipper = c.store.get("companies", Store.str(x, "companyID"));
			if (shipper != null) {
				o.addProperty("companyName", Store.str(shipper, "companyName"));
				JsonObject l = Account.linkman(c.store, Store.str(shipper, "adminUserID"));
				o.addProperty("companyLinkmanName", Store.str(l, "name"));
				o.addProperty("companyLinkmanMobile", Store.str(l, "mobile"));
			}
			JsonObject v = c.store.get("vehicles", Store.str(x, "vehicleID"));
			if (v != null) {
				o.addProperty("vehicleCode", Store.str(Store.obj(v, "carInfo"), "vehicleCode"));
				o.addProperty("vehicleCertificationState", String.valueOf((int) Store.num(v, "certificationStatus")));
			}
			describePayee(c.store, o, Store.str(x, "collectionAccountType"), Store.str(x, "collectionCompanyID"), Store.str(x, "collectionUserID"));
			String text = Store.str(o, "companyName") + Store.str(o, "vehicleCode") + Store.str(o, "collectionCompanyName") + Store.str(o, "collectionUserName");
			if (!Store.empty(q) && !text.contains(q.trim())) continue;
			views.add(o);
		}
		return Call.content("arrDriverChargeCollectionInfo", c.page(views));
	}

	/** Shipper companies (legal persons of type shipper) to set a collection for; companyName filter. */
	private static JsonElement shipperCompanies(Call c) {
		String name = c.s("companyName");
		JsonArray a = new JsonArray();
		for (JsonObject x : c.store.find("companies", x -> Account.LEGAL_PERSON.equals(Store.str(x, "orgType"))
				&& Account.SHIPPER.equals(Store.str(x, "companyType"))
				&& (Store.empty(name) || Store.str(x, "companyName").contains(name.trim())))) {
			JsonObject o = new JsonObject();
			o.addProperty("companyID", Store.str(x, "companyID"));
			o.addProperty("companyName", Store.str(x, "companyName"));
			JsonObject l = Account.linkman(c.store, Store.str(x, "adminUserID"));
			o.addProperty("adminName", Store.str(l, "name"));
			o.addProperty("adminMobile", Store.str(l, "mobile"));
			a.add(o);
		}
		return Call.content("arrCompanyQryParamInfo", c.page(Store.objects(a)));
	}

	/** Who can collect: people (personal account, a bound bank card) and companies (their bank account); queryParam matches name or mobile. */
	private static JsonElement collectionAccounts(Call c) {
		String q = c.s("queryParam");
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject u : c.store.all("users")) {
			String userID = Store.str(u, "userID");
			boolean hasCard = c.store.first("bankCards", x -> Store.same(Store.str(x, "userID"), userID)) != null;
			if (!hasCard && !userID.equals(c.user)) continue;
			if (!Store.empty(q) && !(Store.str(u, "userName") + Store.str(u, "mobile")).contains(q.trim())) continue;
			JsonObject o = new JsonObject();
			o.addProperty("userID", userID);
			o.addProperty("userName", Store.str(u, "userName"));
			o.addProperty("mobile", Store.str(u, "mobile"));
			o.addProperty("companyID", Store.str(u, "companyID"));
			o.addProperty("companyName", Store.str(c.store.get("companies", Store.str(u, "companyID")), "companyName"));
			o.addProperty("collectionAccountType", PERSONAL_ACCOUNT);
			o.addProperty("check", false);
			views.add(o);
		}
		for (JsonObject x : c.store.find("companies", x -> Account.LEGAL_PERSON.equals(Store.str(x, "orgType"))
				&& !Store.empty(Store.str(x, "bankAccount")))) {
			JsonObject l = Account.linkman(c.store, Store.str(x, "adminUserID"));
			if (!Store.empty(q) && !(Store.str(x, "companyName") + Store.str(l, "mobile")).contains(q.trim())) continue;
			JsonObject o = new JsonObject();
			o.addProperty("companyID", Store.str(x, "companyID"));
			o.addProperty("companyName", Store.str(x, "companyName"));
			o.addProperty("userID", Store.str(x, "adminUserID"));
			o.addProperty("userName", Store.str(l, "name"));
			o.addProperty("mobile", Store.str(l, "mobile"));
			o.addProperty("collectionAccountType", COMPANY_ACCOUNT);
			o.addProperty("check", false);
			views.add(o);
		}
		return Call.content("arrChargeCollectionAccountInfo", c.page(views));
	}

	/** Transfers can be made for the user once a bank card is bound (the bank's authorization, stood in for). */
	private static JsonElement transferAuth(Call c) {
		boolean bound = c.store.first("bankCards", x -> Store.same(Store.str(x, "userID"), c.user)) != null;
		JsonObject o = new JsonObject();
		o.addProperty("bankCode", c.s("bankCode"));
		o.addProperty("isAuth", bound ? "1" : "0");
		return o;
	}

	private static void payee(Call c, JsonObject target) {
		String type = c.need("collectionAccountType", "收款账户类型");
		String userID = c.s("collectionUserID"), companyID = c.s("collectionCompanyID");
		if (PERSONAL_ACCOUNT.equals(type) && c.store.get("users", userID) == null) throw new Fail("收款人不存在");
		if (!PERSONAL_ACCOUNT.equals(type) && c.store.get("companies", companyID) == null) throw new Fail("收款企业不存在");
		target.addProperty("collectionAccountType", type);
		target.addProperty("collectionUserID", userID);
		target.addProperty("collectionCompanyID", companyID);
	}

	/** 7095 a driver's collection for a shipper company or a vehicle; 7096 changes its payee. */
	private static JsonElement saveCollection(Call c) {
		JsonObject x;
		if (c.code == 7096) {
			x = c.found("collections", "collectionID", "代收设置");
			if (!Store.same(Fleet.driverUserID(c.store, Store.str(x, "driverID")), c.user)
					&& !Store.same(Store.str(c.store.get("drivers", Store.str(x, "driverID")), "companyID"), c.myCompanyID())) {
				throw new Fail("无权修改该代收设置");
			}
		} else {
			JsonObject d = myDriver(c);
			String type = c.need("chargeCollectionType", "代收方式");
			x = c.store.first("collections", y -> Store.same(Store.str(y, "driverID"), Store.str(d, "driverID"))
					&& Store.same(Store.str(y, "chargeCollectionType"), type)
					&& Store.same(Store.str(y, "companyID"), c.s("companyID")) && Store.same(Store.str(y, "vehicleID"), c.s("vehicleID")));
			if (x == null) {
				x = new JsonObject();
				x.addProperty("driverID", Store.str(d, "driverID"));
				x.addProperty("chargeCollectionType", type);
				x.addProperty("companyID", c.s("companyID"));
				x.addProperty("vehicleID", c.s("vehicleID"));
				c.store.insert("collections", "collectionID", x);
			}
		}
		payee(c, x);
		x.addProperty("updateTime", Store.now());
		c.desc = "设置成功";
		return Call.content("collectionID", new JsonPrimitive(Store.str(x, "collectionID")));
	}

	private static JsonElement orderCollection(Call c) {
		JsonObject r = Orders.orderOf(c);
		JsonObject x = new JsonObject();
		x.addProperty("chargeCollectionType", c.s("chargeCollectionType"));
		payee(c, x);
		r.add("chargeCollection", x);
		c.desc = "设置成功";
		return null;
	}

	private static JsonElement orderCollectionDetail(Call c) {
		JsonObject r = Orders.orderOf(c);
		JsonObject x = Store.obj(r, "chargeCollection");
		JsonObject o = new JsonObject();
		if (x != null) {
			o.addProperty("collectionAccountType", Store.str(x, "collectionAccountType"));
			JsonObject d = new JsonObject();
			describePayee(c.store, d, Store.str(x, "collectionAccountType"), Store.str(x, "collectionCompanyID"), Store.str(x, "collectionUserID"));
			o.addProperty("collectionCompanyName", Store.str(d, "collectionCompanyName"));
			o.addProperty("collectionUserName", Store.str(d, "collectionUserName"));
		}
		return Call.content("orderChargeCollectionInfo", o);
	}

	private static JsonElement batchCollection(Call c) {
		JsonObject batch = c.found("batches", "dispatchBatchID", "派车单");
		boolean mine = Store.same(Store.str(batch, "carrierCompanyID"), c.myCompanyID())
				|| Store.same(Fleet.driverUserID(c.store, Store.str(batch, "chiefDriverID")), c.user);
		if (!mine) throw new Fail("无权设置该派车单的代收");
		JsonObject x = new JsonObject();
		payee(c, x);
		JsonObject o = new JsonObject();
		o.addProperty("collectionAccountType", Store.str(x, "collectionAccountType"));
		describePayee(c.store, o, Store.str(x, "collectionAccountType"), Store.str(x, "collectionCompanyID"), Store.str(x, "collectionUserID"));
		o.remove("collectionAccountTypeName");
		batch.add("chargeCollection", o);
		c.desc = "设置成功";
		return null;
	}
}
