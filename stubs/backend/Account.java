/*
 * Part of the backend server stand-in (NiuBackend): accounts and companies — captcha (the SMS
 * gateway's part: the code is printed and put in the reply's desc), registration, login and token,
 * permission codes, profile, real-name and company certification (the back office's review is
 * stood in for by a rule: a complete application is approved), joining and leaving companies,
 * colleagues, partner companies, invitations, user agreement versions, app version.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Account {

	static final String SHIPPER = "2541010", CARRIER = "2541020", DRIVER = "2541030";
	static final String NATURAL_PERSON = "2091000", LEGAL_PERSON = "2091010";
	/** current version of the platform user agreement (type 4360020) */
	static final int AGREEMENT_VER = 1;

	/** codes answered without a login token */
	static final Set<Integer> PUBLIC = new HashSet<Integer>(Arrays.asList(101, 102, 104, 117, 1002));

	private static final List<String> COMMON_AUTH = Arrays.asList("Q010010", "Q020010", "Q040010", "Q040030",
			"Q040040", "Q040130", "Q050010", "Q100020", "Q100030");
	private static final List<String> SHIPPER_AUTH = Arrays.asList("Q010017", "Q010020", "Q010030", "Q020020",
			"Q020290", "Q020320", "Q081010");
	private static final List<String> CARRIER_AUTH = Arrays.asList("Q010017", "Q010020", "Q010030", "Q020020",
			"Q020090", "Q020290", "Q020320", "Q040060", "Q050150", "Q070010", "Q070020", "Q070040", "Q070050",
			"Q070060", "Q070070", "Q070080", "Q070090", "Q070100", "Q070110", "Q070120", "Q081010");
	private static final List<String> DRIVER_AUTH = Arrays.asList("Q070050", "Q070090", "Q070100", "Q070110", "Q070120",
			"Q080500");

	private static final Random RANDOM = new Random();

	static void register(Map<Integer, Service> m) {
		m.put(102, Account::captcha);
		m.put(117, Account::registerUser);
		m.put(101, Account::login);
		m.put(112, Account::tokenUser);
		m.put(104, Account::resetPassword);
		m.put(1501, Account::permissions);
		m.put(105, Account::updateUser);
		m.put(103, Account::realname);
		m.put(106, Account::findCompany);
		m.put(107, Account::applyJoin);
		m.put(109, Account::approveJoin);
		m.put(110, Account::saveCompany);
		m.put(108, Account::leaveCompany);
		m.put(1202, Account::colleagues);
		m.put(1203, Account::removeColleague);
		m.put(1200, Account::invite);
		m.put(1201, Account::invite);
		m.put(1100, Account::searchCompanies);
		m.put(1101, Account::addPartners);
		m.put(1206, Account::approvePartner);
		m.put(2070, Account::partnerCompanies);
		m.put(7020, Account::agreementSigned);
		m.put(7030, Account::agreementDetail);
		m.put(7050, Account::agreementSign);
		m.put(1002, Account::appVersion);
	}

	// ---------------------------------------------------------------- views

	/** UserInfo as the app's model reads it, with its company. */
	static JsonObject userInfo(Store s, String userID) {
		JsonObject u = s.get("users", userID);
		if (u == null) return null;
		JsonObject o = u.deepCopy();
		JsonObject company = companyInfo(s, Store.str(u, "companyID"));
		o.add("companyInfo", company);
		String type = Store.str(company, "companyType");
		o.addProperty("companyType", type);
		o.addProperty("userCategory", type);
		o.addProperty("roleDesc", roleDesc(type));
		return o;
	}

	static String roleDesc(String type) {
		if (SHIPPER.equals(type)) return "货主";
		if (CARRIER.equals(type)) return "物流公司";
		if (DRIVER.equals(type)) return "司机";
		return null;
	}

	/** UserAbstractInfo (list rows of people). */
	static JsonObject userAbstract(Store s, String userID) {
		JsonObject u = s.get("users", userID);
		if (u == null) return null;
		JsonObject o = Store.pick(u, "userID", "userName", "mobile", "portraitPhotoUrl");
		JsonObject company = companyInfo(s, Store.str(u, "companyID"));
		o.add("companyInfo", company);
		o.add("companyAbstractInfo", company.deepCopy());
		o.addProperty("userCategory", Store.str(company, "companyType"));
		o.addProperty("certificationStatus", (int) Store.num(company, "certificationStatus"));
		o.addProperty("isRealname", Store.num(company, "certificationStatus") == 1);
		return o;
	}

	/** LinkmanInfo of a user: who to call. */
	static JsonObject linkman(Store s, String userID) {
		JsonObject u = s.get("users", userID);
		JsonObject o = new JsonObject();
		if (u == null) return o;
		o.addProperty("userID", userID);
		o.addProperty("name", Store.str(u, "userName"));
		o.addProperty("mobile", Store.str(u, "mobile"));
		JsonObject c = s.get("companies", Store.str(u, "companyID"));
		if (c != null) o.addProperty("companyName", Store.str(c, "companyName"));
		if (Store.obj(u, "addressInfo") != null) o.add("addressInfo", Store.obj(u, "addressInfo").deepCopy());
		return o;
	}

	/** CompanyInfo with its administrator as linkman, its settings and its counts. */
	static JsonObject companyInfo(Store s, String companyID) {
		JsonObject c = s.get("companies", companyID);
		if (c == null) return new JsonObject();
		JsonObject o = c.deepCopy();
		String admin = Store.str(c, "adminUserID");
		o.add("linkmanInfo", linkman(s, admin));
		JsonObject admUser = s.get("users", admin);
		if (admUser != null && Store.empty(Store.str(o, "resMobile"))) o.addProperty("resMobile", Store.str(admUser, "mobile"));
		o.addProperty("colleagueCount", s.find("users", u -> Store.same(Store.str(u, "companyID"), companyID)).size());
		o.addProperty("goodsCount", s.find("goods", g -> Store.same(Store.str(g, "companyID"), companyID)).size());
		o.addProperty("vehicleTeamCount", s.find("teams", t -> Store.same(Store.str(t, "companyID"), companyID)).size());
		o.addProperty("tradedCount", s.find("orders", r -> Store.same(Store.str(r, "trustorCompanyID"), companyID)
				|| Store.same(Store.str(r, "carrierCompanyID"), companyID)).size());
		List<JsonObject> ratings = s.find("ratings", r -> Store.same(Store.str(r, "targetCompanyID"), companyID));
		int evaluations = 0, complaints = 0;
		double stars = 0;
		for (JsonObject r : ratings) {
			if ("2".equals(Store.str(r, "ratingType"))) {
				complaints++;
			} else {
				evaluations++;
				stars += Social.stars(r, "score");
			}
		}
		o.addProperty("evaluationCount", evaluations);
		o.addProperty("complainCount", complaints);
		o.addProperty("serviceStar", evaluations == 0 ? 0 : (int) Math.round(stars / evaluations));
		return o;
	}

	static String newToken(Store s, String userID) {
		String token = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(token, userID);
		return token;
	}

	static JsonObject userContent(Call c, String userID) {
		return Call.content("userInfo", userInfo(c.store, userID));
	}

	/** A company of one person: every user has one until joining a legal-person company. */
	static JsonObject newPersonalCompany(Store s, String userID, String name, String companyType) {
		JsonObject c = new JsonObject();
		c.addProperty("companyName", name);
		c.addProperty("orgType", NATURAL_PERSON);
		c.addProperty("companyType", companyType);
		c.addProperty("certificationStatus", 0);
		c.addProperty("isVip", false);
		c.addProperty("isNoCarCarrierPlatform", false);
		c.addProperty("adminUserID", userID);
		c.addProperty("createTime", Store.now());
		s.insert("companies", "companyID", c);
		c.add("companySettingInfo", defaultSettings(s));
		return c;
	}

	/** A new company's settings until its administrator changes them on the web. */
	static JsonObject defaultSettings(Store s) {
		JsonObject o = new JsonObject();
		o.addProperty("companySettingID", s.nextId());
		o.addProperty("quotationLimit", false);
		o.addProperty("quotationClosingTime", true);
		o.addProperty("quotationDisplay", true);
		o.addProperty("isFregihtBroker", false);
		o.addProperty("autoForward", false);
		o.addProperty("goodsInsureEnable", true);
		o.addProperty("goodsInsureRate", "0.003");
		o.addProperty("loadReceiptSetting", "0");
		o.addProperty("vehicleDispatchSetting", "0");
		o.addProperty("checkBankNo", false);
		o.addProperty("checkDriverFace", false);
		o.addProperty("forceToOpt", 2);
		o.addProperty("freightSettleSwitch", "1");
		return o;
	}

	static JsonObject userByMobile(Store s, String mobile) {
		return s.first("users", u -> Store.same(Store.str(u, "mobile"), mobile));
	}

	static boolean isAdmin(Store s, String userID) {
		JsonObject u = s.get("users", userID);
		JsonObject c = u == null ? null : s.get("companies", Store.str(u, "companyID"));
		return c != null && Store.same(Store.str(c, "adminUserID"), userID);
	}

	// ---------------------------------------------------------------- captcha, register, login

	private static JsonElement captcha(Call c) {
		String mobile = c.need("mobile", "手机号码");
		String bizCode = c.s("bizCode");
		JsonObject user = userByMobile(c.store, mobile);
		if ("1".equals(bizCode) && user != null) throw new Fail("该手机号码已注册");
		if ("2".equals(bizCode) && user == null) throw new Fail("该手机号码未注册");
		if ("3".equals(bizCode) && (c.user == null || !Store.same(Store.str(c.me(), "mobile"), mobile))) {
			throw new Fail("请使用本人的手机号码");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		c.store.captchas.put(mobile, new Store.Captcha(code, bizCode));
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
		c.desc = "验证码已发送至" + mobile + "：" + code;
		// the re-verification of the signed-in user (bizCode 3) gets the code by SMS alone
		if ("3".equals(bizCode)) return null;
		JsonObject o = new JsonObject();
		o.addProperty("mobile", mobile);
		o.addProperty("captcha", code);
		return o;
	}

	/** Accepts the captcha last sent to this mobile for this purpose within 10 minutes, once. */
	static void checkCaptcha(Call c, String mobile, String bizCode) {
		String given = c.need("captcha", "验证码");
		Store.Captcha sent = c.store.captchas.get(mobile);
		if (sent == null || !sent.code.equals(given) || (bizCode != null && sent.bizCode != null && !bizCode.equals(sent.bizCode))) {
			throw new Fail("验证码错误");
		}
		if (System.currentTimeMillis() - sent.time > 10 * 60 * 1000L) throw new Fail("验证码已过期，请重新获取");
		c.store.captchas.remove(mobile);
	}

	private static JsonElement registerUser(Call c) {
		String mobile = c.need("mobile", "手机号码");
		if (!mobile.matches("^1\\d{10}$")) throw new Fail("手机号码格式不正确");
		if (userByMobile(c.store, mobile) != null) throw new Fail("该手机号码已注册");
		String password = c.need("password", "密码");
		checkCaptcha(c, mobile, "1");
		String name = Store.empty(c.s("name")) ? mobile : c.s("name").trim();
		JsonObject u = new JsonObject();
		u.addProperty("mobile", mobile);
		u.addProperty("userName", name);
		u.addProperty("createTime", Store.now());
		u.addProperty("isActivated", true);
		u.addProperty("isEnabled", true);
		c.store.insert("users", "userID", u);
		String userID = Store.str(u, "userID");
		c.store.passwords.put(userID, password);
		c.applyPhotoFiles(u);
		// the user's own QR code: scanned in the app (optType 3) it opens this user's card
		u.addProperty("qrcodePhotoUrl", c.store.saveUpload("image/png",
				Orders.textImage("niu://user?optType=3&userID=" + userID), "qr.png"));
		// an invitation from a company's colleague makes the new user that company's member
		JsonObject invitation = c.store.first("invitations", i -> Store.same(Store.str(i, "mobile"), mobile)
				&& !Store.empty(Store.str(i, "companyID")) && c.store.get("companies", Store.str(i, "companyID")) != null);
		if (invitation != null) {
			u.addProperty("companyID", Store.str(invitation, "companyID"));
		} else {
			JsonObject company = newPersonalCompany(c.store, userID, name, Store.empty(c.s("companyType")) ? null : c.s("companyType"));
			u.addProperty("companyID", Store.str(company, "companyID"));
		}
		c.replyToken = newToken(c.store, userID);
		c.desc = "注册成功";
		return userContent(c, userID);
	}

	private static JsonElement login(Call c) {
		String mobile = c.need("mobile", "手机号码");
		String password = c.need("password", "密码");
		JsonObject u = userByMobile(c.store, mobile);
		if (u == null) throw new Fail("该手机号码未注册");
		String userID = Store.str(u, "userID");
		if (!password.equals(c.store.passwords.get(userID))) throw new Fail("手机号码或密码错误");
		if (u.has("isEnabled") && !Store.bool(u, "isEnabled")) throw new Fail("该账号已停用");
		c.replyToken = newToken(c.store, userID);
		u.addProperty("lastLoginTime", Store.now());
		c.desc = "登录成功";
		return userContent(c, userID);
	}

	private static JsonElement tokenUser(Call c) {
		String token = Store.empty(c.s("token")) ? c.token : c.s("token");
		String userID = c.store.userByToken(token);
		if (userID == null) throw new Fail(-99, "登录已失效，请重新登录");
		c.replyToken = token;
		JsonObject u = c.store.get("users", userID);
		if (c.i("loginTimes", 0) > 0) u.addProperty("loginTimes", c.i("loginTimes", 0));
		return userContent(c, userID);
	}

	private static JsonElement resetPassword(Call c) {
		String mobile = c.need("mobile", "手机号码");
		JsonObject u = userByMobile(c.store, mobile);
		if (u == null) throw new Fail("该手机号码未注册");
		String password = c.need("newPassword", "新密码");
		checkCaptcha(c, mobile, "2");
		String userID = Store.str(u, "userID");
		c.store.passwords.put(userID, password);
		// the old sessions end with the old password
		c.store.tokens.values().removeIf(id -> id.equals(userID));
		c.desc = "密码已重置，请重新登录";
		return null;
	}

	/** The function codes (Q-codes) the user may use: by the company type, plus company administration. */
	private static JsonElement permissions(Call c) {
		JsonObject company = c.myCompany();
		String type = Store.str(company, "companyType");
		Set<String> codes = new java.util.LinkedHashSet<String>(COMMON_AUTH);
		if (SHIPPER.equals(type)) codes.addAll(SHIPPER_AUTH);
		if (CARRIER.equals(type)) codes.addAll(CARRIER_AUTH);
		if (DRIVER.equals(type)) codes.addAll(DRIVER_AUTH);
		if (isAdmin(c.store, c.user) && LEGAL_PERSON.equals(Store.str(company, "orgType"))) codes.add("Q100040");
		JsonArray a = new JsonArray();
		for (String code : codes) a.add(code);
		return a;
	}

	// ---------------------------------------------------------------- profile, certification

	private static JsonElement updateUser(Call c) {
		JsonObject u = c.me();
		JsonObject company = c.myCompany();
		if (!Store.empty(c.s("mobile")) && !Store.same(c.s("mobile"), Store.str(u, "mobile"))) {
			if (userByMobile(c.store, c.s("mobile")) != null) throw new Fail("该手机号码已被其他账号使用");
			u.addProperty("mobile", c.s("mobile").trim());
		}
		if (!Store.empty(c.s("name"))) u.addProperty("userName", c.s("name").trim());
		if (c.o("addressInfo") != null) u.add("addressInfo", c.o("addressInfo").deepCopy());
		String idNumberBefore = Store.str(u, "idNumber");
		if (!Store.empty(c.s("idNumber"))) u.addProperty("idNumber", c.s("idNumber").trim());
		for (String key : new String[]{"gender", "effectiveStartDate", "effectiveEndDate", "isEndless", "openingBank",
				"bankAccName", "resMobile", "bankcardNumber"}) {
			if (c.has(key)) u.add(key, c.body.get(key).deepCopy());
		}
		c.applyPhotoFiles(u);
		if (c.files.containsKey("arrOtherPhotoInfo")) u.add("arrOtherPhotoInfo", otherPhotos(c.files.get("arrOtherPhotoInfo")));
		// the role chosen at sign-up (or later, while none is set) is the type of the user's own company
		if (!Store.empty(c.s("companyType")) && company != null
				&& (Store.empty(Store.str(company, "companyType")) || NATURAL_PERSON.equals(Store.str(company, "orgType")))) {
			company.addProperty("companyType", c.s("companyType"));
		}
		if (company != null && NATURAL_PERSON.equals(Store.str(company, "orgType"))) {
			company.addProperty("companyName", Store.str(u, "userName"));
			// new ID data (or the app saying the change needs it) is reviewed again
			if (c.b("isNeedCertification") || c.files.containsKey("idFrontPhotoFileID") || c.files.containsKey("idBackPhotoFileID")
					|| Store.num(company, "certificationStatus") == 1 && !Store.same(idNumberBefore, Store.str(u, "idNumber"))) {
				reviewPerson(c.store, u, company);
			}
		}
		c.desc = "保存成功";
		return userContent(c, c.user);
	}

	static JsonArray otherPhotos(List<String> urls) {
		JsonArray a = new JsonArray();
		int seq = 0;
		for (String url : urls) {
			JsonObject p = new JsonObject();
			p.addProperty("fileID", url.substring(url.lastIndexOf('/') + 1));
			p.addProperty("otherPhotoUrl", url);
			p.addProperty("fileSeqNo", ++seq);
			a.add(p);
		}
		return a;
	}

	/**
	 * The back office's review of a person's real-name application, stood in for by a rule: an ID
	 * number of 18 characters with both sides of the ID card on file is approved (1), anything
	 * less stays under review (2).
	 */
	static void reviewPerson(Store s, JsonObject u, JsonObject company) {
		String id = Store.str(u, "idNumber");
		boolean complete = id != null && id.trim().matches("^\\d{17}[0-9Xx]$")
				&& !Store.empty(Store.str(u, "idFrontPhotoUrl")) && !Store.empty(Store.str(u, "idBackPhotoUrl"));
		company.addProperty("certificationStatus", complete ? 1 : 2);
	}

	private static JsonElement realname(Call c) {
		JsonObject u = c.me();
		if (!Store.empty(c.s("idNumber"))) u.addProperty("idNumber", c.s("idNumber").trim());
		if (Store.empty(Store.str(u, "idNumber"))) throw new Fail("身份证号码不能为空");
		c.applyPhotoFiles(u);
		JsonObject company = c.myCompany();
		if (company != null && NATURAL_PERSON.equals(Store.str(company, "orgType"))) reviewPerson(c.store, u, company);
		c.desc = "实名认证信息已提交";
		return userContent(c, c.user);
	}

	// ---------------------------------------------------------------- companies

	private static JsonObject companyByName(Store s, String name) {
		return s.first("companies", x -> LEGAL_PERSON.equals(Store.str(x, "orgType"))
				&& Store.same(Store.str(x, "companyName") == null ? null : Store.str(x, "companyName").trim(), name.trim()));
	}

	private static JsonElement findCompany(Call c) {
		JsonObject company = !Store.empty(c.s("companyID")) ? c.store.get("companies", c.s("companyID"))
				: companyByName(c.store, c.need("companyName", "公司名称"));
		if (company == null) throw new Fail("该企业不存在");
		return Call.content("companyInfo", companyInfo(c.store, Store.str(company, "companyID")));
	}

	private static JsonElement applyJoin(Call c) {
		JsonObject company = c.found("companies", "companyID", "企业");
		String companyID = Store.str(company, "companyID");
		if (Store.same(companyID, c.myCompanyID())) throw new Fail("您已经是该企业的成员");
		c.store.find("joinApplications", a -> Store.same(Store.str(a, "applicantUserID"), c.user)
				&& "0".equals(Store.str(a, "status"))).forEach(a -> a.addProperty("status", "3"));
		JsonObject a = new JsonObject();
		a.addProperty("applicantUserID", c.user);
		a.addProperty("companyID", companyID);
		a.addProperty("status", "0");
		a.addProperty("createTime", Store.now());
		c.store.insert("joinApplications", "applicationID", a);
		c.store.push(Store.str(company, "adminUserID"), 3, 1031, Store.str(c.me(), "userName") + "申请加入贵公司", c.user);
		c.desc = "已提交加入申请，请等待审核";
		return null;
	}

	/** The company administrator agrees to (or refuses) an applicant joining the company. */
	private static JsonElement approveJoin(Call c) {
		String applicant = c.need("applicantUserID", "申请人");
		if (!isAdmin(c.store, c.user)) throw new Fail("只有企业管理员可以审核加入申请");
		JsonObject a = c.store.first("joinApplications", x -> Store.same(Store.str(x, "applicantUserID"), applicant)
				&& Store.same(Store.str(x, "companyID"), c.myCompanyID()) && "0".equals(Store.str(x, "status")));
		if (a == null) throw new Fail("该申请不存在或已处理");
		boolean agree = c.b("isAgree");
		a.addProperty("status", agree ? "1" : "2");
		if (agree) {
			JsonObject u = c.store.get("users", applicant);
			if (u != null) u.addProperty("companyID", c.myCompanyID());
		}
		c.desc = agree ? "已同意加入" : "已拒绝加入";
		return null;
	}

	/**
	 * Registers a company (the caller becomes its administrator) or, for the administrator, saves
	 * its profile. The back office's review is stood in for: with the business licence on file the
	 * company is certified (1), otherwise it waits (2) when certification was asked for.
	 */
	private static JsonElement saveCompany(Call c) {
		JsonObject mine = c.myCompany();
		JsonObject company;
		String name = c.s("companyName") == null ? null : c.s("companyName").trim();
		if (mine != null && LEGAL_PERSON.equals(Store.str(mine, "orgType"))) {
			if (!isAdmin(c.store, c.user)) throw new Fail("只有企业管理员可以修改企业资料");
			company = mine;
			if (!Store.empty(name) && !Store.same(name, Store.str(company, "companyName"))) {
				if (companyByName(c.store, name) != null) throw new Fail("该企业名称已存在");
				company.addProperty("companyName", name);
			}
		} else {
			if (Store.empty(name)) throw new Fail("公司名称不能为空");
			if (companyByName(c.store, name) != null) throw new Fail("该企业名称已存在");
			company = new JsonObject();
			company.addProperty("companyName", name);
			company.addProperty("orgType", LEGAL_PERSON);
			company.addProperty("companyType", Store.str(mine, "companyType"));
			company.addProperty("certificationStatus", 0);
			company.addProperty("isVip", false);
			company.addProperty("isNoCarCarrierPlatform", false);
			company.addProperty("adminUserID", c.user);
			company.addProperty("createTime", Store.now());
			c.store.insert("companies", "companyID", company);
			company.add("companySettingInfo", defaultSettings(c.store));
			c.me().addProperty("companyID", Store.str(company, "companyID"));
		}
		Store.merge(company, c.body, "companyID", "companyName", "orgType", "adminUserID", "certificationStatus",
				"linkmanInfo", "companySettingInfo", "isNeedCertification");
		if (c.o("linkmanInfo") != null) {
			JsonObject l = c.o("linkmanInfo");
			if (!Store.empty(Store.str(l, "mobile"))) company.addProperty("resMobile", Store.str(l, "mobile"));
		}
		c.applyPhotoFiles(company);
		if (c.b("isNeedCertification") || Store.num(company, "certificationStatus") == 0 && c.files.containsKey("bizLicensePhotoFileID")) {
			company.addProperty("certificationStatus", Store.empty(Store.str(company, "bizLicensePhotoUrl")) ? 2 : 1);
		}
		c.desc = "保存成功";
		return userContent(c, c.user);
	}

	/** Leaves the company: the user goes back to a company of one with the same role. */
	private static JsonElement leaveCompany(Call c) {
		JsonObject company = c.myCompany();
		if (company == null || NATURAL_PERSON.equals(Store.str(company, "orgType"))) throw new Fail("您尚未加入企业");
		if (isAdmin(c.store, c.user) && c.store.find("users", u -> Store.same(Store.str(u, "companyID"),
				Store.str(company, "companyID"))).size() > 1) {
			throw new Fail("企业管理员不能退出企业，请先移除其他同事");
		}
		moveToOwnCompany(c.store, c.me(), Store.str(company, "companyType"));
		c.desc = "已退出企业";
		return userContent(c, c.user);
	}

	static void moveToOwnCompany(Store s, JsonObject u, String companyType) {
		JsonObject own = newPersonalCompany(s, Store.str(u, "userID"), Store.str(u, "userName"), companyType);
		u.addProperty("companyID", Store.str(own, "companyID"));
	}

	private static JsonElement colleagues(Call c) {
		String companyID = c.myCompanyID();
		List<JsonObject> users = c.store.find("users", u -> Store.same(Store.str(u, "companyID"), companyID));
		JsonArray a = new JsonArray();
		for (JsonObject u : users) a.add(userInfo(c.store, Store.str(u, "userID")));
		JsonObject o = new JsonObject();
		o.add("arrUserInfo", c.has("pageIndex") ? c.page(Store.objects(a)) : a);
		o.add("companyInfo", companyInfo(c.store, companyID));
		return o;
	}

	private static JsonElement removeColleague(Call c) {
		if (!isAdmin(c.store, c.user)) throw new Fail("只有企业管理员可以移除同事");
		JsonObject u = c.found("users", "userID", "用户");
		if (!Store.same(Store.str(u, "companyID"), c.myCompanyID())) throw new Fail("该用户不是您的同事");
		if (Store.same(Store.str(u, "userID"), c.user)) throw new Fail("不能移除自己");
		moveToOwnCompany(c.store, u, Store.str(c.myCompany(), "companyType"));
		c.desc = "已移除";
		return Call.content("companyInfo", companyInfo(c.store, c.myCompanyID()));
	}

	/** 1200 invites people to the app (an SMS in the real service), 1201 into the caller's company: on sign-up they join it. */
	private static JsonElement invite(Call c) {
		List<JsonObject> people = Store.objects(c.a("arrInvitationInfo"));
		if (people.isEmpty() && !Store.empty(c.s("mobile"))) {
			JsonObject p = new JsonObject();
			p.addProperty("mobile", c.s("mobile"));
			p.addProperty("name", c.s("name"));
			people.add(p);
		}
		if (people.isEmpty()) throw new Fail("请选择要邀请的联系人");
		if (c.code == 1201 && !LEGAL_PERSON.equals(Store.str(c.myCompany(), "orgType"))) throw new Fail("请先加入或创建企业");
		for (JsonObject p : people) {
			String mobile = Store.str(p, "mobile");
			if (Store.empty(mobile)) continue;
			JsonObject inv = new JsonObject();
			inv.addProperty("mobile", mobile.replace(" ", ""));
			inv.addProperty("name", Store.str(p, "name"));
			inv.addProperty("inviterUserID", c.user);
			if (c.code == 1201) inv.addProperty("companyID", c.myCompanyID());
			inv.addProperty("createTime", Store.now());
			c.store.insert("invitations", "invitationID", inv);
			System.out.println("[backend] SMS to " + Store.str(inv, "mobile") + ": 邀请注册");
		}
		c.desc = "邀请成功";
		return null;
	}

	private static JsonElement searchCompanies(Call c) {
		String name = c.s("companyName") == null ? "" : c.s("companyName").trim();
		List<JsonObject> found = c.store.find("companies", x -> LEGAL_PERSON.equals(Store.str(x, "orgType"))
				&& !Store.same(Store.str(x, "companyID"), c.myCompanyID())
				&& Store.str(x, "companyName") != null && Store.str(x, "companyName").contains(name));
		JsonArray a = new JsonArray();
		for (JsonObject x : found) a.add(companyInfo(c.store, Store.str(x, "companyID")));
		return Call.content("arrCompanyInfo", a);
	}

	/** Asks the named companies to become partners; each is one when its administrator agrees (1206). */
	private static JsonElement addPartners(Call c) {
		List<String> ids = Store.strings(c.body.get("companyIDs"));
		if (ids.isEmpty()) throw new Fail("请选择企业");
		for (String id : ids) {
			if (c.store.get("companies", id) == null || Store.same(id, c.myCompanyID())) continue;
			if (partnerLink(c.store, c.myCompanyID(), id) != null) continue;
			JsonObject p = new JsonObject();
			p.addProperty("companyID", c.myCompanyID());
			p.addProperty("memberCompanyID", id);
			p.addProperty("status", "0");
			p.addProperty("createTime", Store.now());
			c.store.insert("partners", "partnerID", p);
			c.store.push(Store.str(c.store.get("companies", id), "adminUserID"), 3, 1032,
					Store.str(c.myCompany(), "companyName") + "申请成为合作企业", c.myCompanyID());
		}
		c.desc = "已发送合作申请";
		return null;
	}

	static JsonObject partnerLink(Store s, String a, String b) {
		return s.first("partners", p -> Store.same(Store.str(p, "companyID"), a) && Store.same(Store.str(p, "memberCompanyID"), b)
				|| Store.same(Store.str(p, "companyID"), b) && Store.same(Store.str(p, "memberCompanyID"), a));
	}

	private static JsonElement approvePartner(Call c) {
		String other = c.need("companyID", "企业");
		JsonObject p = c.store.first("partners", x -> Store.same(Store.str(x, "companyID"), other)
				&& Store.same(Store.str(x, "memberCompanyID"), c.myCompanyID()) && "0".equals(Store.str(x, "status")));
		if (p == null) throw new Fail("该申请不存在或已处理");
		if (!isAdmin(c.store, c.user)) throw new Fail("只有企业管理员可以审核合作申请");
		p.addProperty("status", c.b("isAgree") ? "1" : "2");
		c.desc = c.b("isAgree") ? "已同意合作" : "已拒绝合作";
		return userContent(c, c.user);
	}

	/**
	 * The caller's partner companies (agreed, and those the caller added while they are not
	 * refused), e.g. the companies goods can be appointed to.
	 */
	private static JsonElement partnerCompanies(Call c) {
		String me = c.myCompanyID();
		JsonArray a = new JsonArray();
		for (JsonObject p : c.store.find("partners", x -> "1".equals(Store.str(x, "status"))
				&& (Store.same(Store.str(x, "companyID"), me) || Store.same(Store.str(x, "memberCompanyID"), me))
				|| "0".equals(Store.str(x, "status")) && Store.same(Store.str(x, "companyID"), me))) {
			String other = Store.same(Store.str(p, "companyID"), me) ? Store.str(p, "memberCompanyID") : Store.str(p, "companyID");
			a.add(companyInfo(c.store, other));
		}
		return Call.content("arrCompanyInfo", a);
	}

	// ---------------------------------------------------------------- agreement, version

	private static JsonElement agreementSigned(Call c) {
		JsonObject u = c.me();
		JsonObject o = new JsonObject();
		o.addProperty("agreementType", c.s("agreementType"));
		o.addProperty("currentVer", Store.empty(Store.str(u, "agreementVer")) ? "0" : Store.str(u, "agreementVer"));
		return o;
	}

	private static JsonElement agreementDetail(Call c) {
		JsonObject o = new JsonObject();
		o.addProperty("agreementType", c.s("agreementType"));
		o.addProperty("ver", AGREEMENT_VER);
		o.addProperty("effctiveTime", "2020-01-01 00:00:00");
		return o;
	}

	private static JsonElement agreementSign(Call c) {
		int ver = c.i("lastestVer", -1);
		if (ver < 1 || ver > AGREEMENT_VER) throw new Fail("协议版本不存在");
		c.me().addProperty("agreementVer", String.valueOf(ver));
		c.me().addProperty("agreementSignTime", Store.now());
		c.desc = "签署成功";
		return null;
	}

	private static JsonElement appVersion(Call c) {
		JsonObject o = new JsonObject();
		o.addProperty("deviceType", c.s("deviceType"));
		o.addProperty("branchType", c.s("branchType"));
		o.addProperty("compatibleVersion", c.store.compatibleVersion);
		o.addProperty("lastestVersion", c.store.compatibleVersion);
		o.addProperty("downloadUrl", c.store.serverUrl(NiuBackend.DOWNLOAD_PATH));
		return o;
	}

	static List<String> ids(List<JsonObject> list, String key) {
		List<String> out = new ArrayList<String>();
		for (JsonObject o : list) out.add(Store.str(o, key));
		return out;
	}
}
