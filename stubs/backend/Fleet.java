/*
 * Part of the backend server stand-in (NiuBackend): the fleet — vehicles (with their licence and
 * archive photos, order-taking status, GPS device), drivers (added by a company or certifying
 * themselves), vehicle teams, empty-vehicle reports, transport lines, centres (stations), the
 * lookups the selectors use (departments, team managers, settlement targets, vehicle types), and
 * positions reported by the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Fleet {

	static final String CAR = "1071000";
	static final String QUEUING = "2998010", ALLOCATED = "2998020", INVALID = "2998030";
	/** vehicle types of the platform's car_type dictionary */
	private static final String[][] CAR_TYPES = {{"1061000", "平板车"}, {"1061010", "高栏车"}, {"1061020", "厢式车"},
			{"1061030", "冷藏车"}, {"1061040", "集装箱车"}};

	static void register(Map<Integer, Service> m) {
		m.put(401, Fleet::saveVehicle);
		m.put(402, Fleet::deleteVehicle);
		m.put(403, Fleet::listVehicles);
		m.put(2020, Fleet::listVehicles);
		m.put(2050, Fleet::listVehicles);
		m.put(404, Fleet::vehicleDetail);
		m.put(406, Fleet::vehicleFree);
		m.put(3010, Fleet::bindDevice);
		m.put(800, Fleet::saveDriver);
		m.put(801, Fleet::deleteDriver);
		m.put(802, Fleet::listDrivers);
		m.put(2040, Fleet::listDrivers);
		m.put(2080, Fleet::listDrivers);
		m.put(803, Fleet::driverDetail);
		m.put(804, Fleet::favouriteDriver);
		m.put(5030, Fleet::userBank);
		m.put(7060, Fleet::checkBankCard);
		m.put(7070, c -> {
			throw new Fail("人脸比对服务暂不可用");
		});
		m.put(6010, Fleet::customDocuments);
		m.put(1401, Fleet::listTeams);
		m.put(1402, Fleet::saveTeam);
		m.put(1403, Fleet::teamDetail);
		m.put(6070, Fleet::deleteTeam);
		m.put(6080, Fleet::saveQueue);
		m.put(6090, Fleet::saveQueue);
		m.put(6030, Fleet::listQueues);
		m.put(6050, Fleet::queueDetail);
		m.put(6060, Fleet::cancelQueue);
		m.put(301, Fleet::saveLine);
		m.put(303, Fleet::listLines);
		m.put(304, Fleet::lineDetail);
		m.put(701, Fleet::saveCentre);
		m.put(703, Fleet::listCentres);
		m.put(2030, Fleet::listCentres);
		m.put(704, Fleet::centreDetail);
		m.put(6020, Fleet::supplies);
		m.put(118, Fleet::departments);
		m.put(119, Fleet::managers);
		m.put(5020, Fleet::settlementTargets);
		m.put(7091, Fleet::vehicleTypes);
		m.put(903, Fleet::reportLocation);
	}

	// ---------------------------------------------------------------- views

	static JsonObject team(Store s, String teamID) {
		return s.get("teams", teamID);
	}

	static String firstTeam(JsonObject o) {
		List<String> teams = Store.strings(o.get("arrTeamID"));
		return teams.isEmpty() ? null : teams.get(0);
	}

	static JsonObject driverAbstract(Store s, String driverID) {
		JsonObject d = s.get("drivers", driverID);
		if (d == null) return null;
		JsonObject o = Store.pick(d, "driverID", "mobile", "name", "idNumber", "portraitPhotoUrl", "relationType",
				"certificationStatus", "userID");
		JsonObject company = s.get("companies", Store.str(d, "companyID"));
		o.addProperty("userCompanyID", Store.str(d, "companyID"));
		o.addProperty("userCompanyName", Store.str(company, "companyName"));
		o.addProperty("serviceStar", String.valueOf((int) Store.num(Account.companyInfo(s, Store.str(d, "companyID")), "serviceStar")));
		String teamID = firstTeam(d);
		if (teamID != null && team(s, teamID) != null) {
			o.addProperty("teamID", teamID);
			o.addProperty("teamName", Store.str(team(s, teamID), "teamName"));
		}
		return o;
	}

	/** The user a driver is: linked by mobile when that person has an account. */
	static String driverUserID(Store s, String driverID) {
		JsonObject d = s.get("drivers", driverID);
		if (d == null) return null;
		if (!Store.empty(Store.str(d, "userID"))) return Store.str(d, "userID");
		JsonObject u = Account.userByMobile(s, Store.str(d, "mobile"));
		return u == null ? null : Store.str(u, "userID");
	}

	static JsonObject driverInfo(Store s, JsonObject d) {
		JsonObject o = d.deepCopy();
		o.addProperty("userID", driverUserID(s, Store.str(d, "driverID")));
		o.addProperty("isRealname", Store.num(d, "certificationStatus") == 1);
		o.addProperty("execCount", s.find("dispatches", x -> Store.same(Store.str(x, "chiefDriverID"), Store.str(d, "driverID"))
				&& Orders.D_SIGNED.equals(Store.str(x, "dispatchStatus"))).size());
		o.addProperty("ratingCount", s.find("ratings", r -> Store.same(Store.str(r, "ratingTargetID"), Store.str(d, "driverID"))).size());
		String teamID = firstTeam(d);
		if (teamID != null && team(s, teamID) != null) {
			o.addProperty("teamID", teamID);
			o.addProperty("teamName", Store.str(team(s, teamID), "teamName"));
		}
		o.remove("arrTeamID");
		return o;
	}

	/** VehicleAbstractInfo2. */
	static JsonObject vehicleAbstract(Store s, String vehicleID) {
		JsonObject v = s.get("vehicles", vehicleID);
		if (v == null) return null;
		JsonObject o = Store.pick(v, "vehicleID", "vehicleMode", "carInfo", "shipInfo", "frontPhotoUrl", "arrCityInfo",
				"certificationStatus", "deviceCode", "locationMode");
		o.addProperty("isFree", !v.has("isFree") || Store.bool(v, "isFree"));
		o.addProperty("isCertification", Store.num(v, "certificationStatus") == 1);
		o.addProperty("isBindLink", !Store.empty(Store.str(v, "deviceCode")));
		o.addProperty("ownerID", Store.str(v, "companyID"));
		o.addProperty("serviceStar", (int) Store.num(Account.companyInfo(s, Store.str(v, "companyID")), "serviceStar"));
		o.add("linkmanInfo", Account.linkman(s, Store.str(v, "createUserID")));
		JsonObject driver = driverAbstract(s, Store.str(v, "defaultDriverID"));
		if (driver != null) o.add("defaultDriverInfo", driver);
		o.addProperty("dispatchCount", s.find("dispatches", d -> Store.same(Store.str(d, "vehicleID"), vehicleID)).size());
		String teamID = firstTeam(v);
		if (teamID != null && team(s, teamID) != null) {
			o.addProperty("teamID", teamID);
			o.addProperty("teamName", Store.str(team(s, teamID), "teamName"));
		}
		JsonObject license = Store.obj(v, "drivingLicenseInfo");
		if (license != null && !Store.empty(Store.str(license, "grossMass"))) o.addProperty("grossWeight", Store.num(license, "grossMass"));
		return o;
	}

	/** VehicleInfo2 (detail): the kept vehicle with its car as carInfo2, its teams, its default driver. */
	static JsonObject vehicleInfo(Store s, JsonObject v, String viewerCompanyID) {
		JsonObject o = v.deepCopy();
		o.add("carInfo2", Store.obj(v, "carInfo") == null ? new JsonObject() : Store.obj(v, "carInfo").deepCopy());
		o.addProperty("isFree", !v.has("isFree") || Store.bool(v, "isFree"));
		o.addProperty("isCertification", Store.num(v, "certificationStatus") == 1);
		o.addProperty("isMyVehicle", Store.same(Store.str(v, "companyID"), viewerCompanyID));
		o.addProperty("ownerID", Store.str(v, "companyID"));
		o.add("linkmanInfo", Account.linkman(s, Store.str(v, "createUserID")));
		o.add("userAbstractInfo", Account.userAbstract(s, Store.str(v, "createUserID")));
		JsonObject driver = driverAbstract(s, Store.str(v, "defaultDriverID"));
		if (driver != null) o.add("defaultDriverInfo", driver);
		JsonArray teams = new JsonArray();
		for (String id : Store.strings(v.get("arrTeamID"))) {
			JsonObject t = team(s, id);
			if (t == null) continue;
			JsonObject x = new JsonObject();
			x.addProperty("teamID", id);
			x.addProperty("teamName", Store.str(t, "teamName"));
			teams.add(x);
			if (!o.has("teamName")) {
				o.addProperty("teamID", id);
				o.addProperty("teamName", Store.str(t, "teamName"));
			}
		}
		o.add("arrVehicleAbstractTeamInfo", teams);
		o.addProperty("dispatchCount", s.find("dispatches", d -> Store.same(Store.str(d, "vehicleID"), Store.str(v, "vehicleID"))).size());
		o.remove("arrTeamID");
		return o;
	}

	static JsonObject mine(Call c, String table, String idKey, String what) {
		JsonObject o = c.found(table, idKey, what);
		if (!Store.same(Store.str(o, "companyID"), c.myCompanyID())) throw new Fail("该" + what + "不属于您的企业");
		return o;
	}

	// ---------------------------------------------------------------- vehicles

	private static JsonElement saveVehicle(Call c) {
		JsonObject v = Store.empty(c.s("vehicleID")) ? null : mine(c, "vehicles", "vehicleID", "车辆");
		JsonObject car = c.o("carInfo");
		String code = Store.str(car, "vehicleCode");
		if (v == null && Store.empty(code)) throw new Fail("车牌号不能为空");
		if (!Store.empty(code)) {
			JsonObject same = c.store.first("vehicles", x -> Store.same(Store.str(Store.obj(x, "carInfo"), "vehicleCode"), code.trim())
					&& Store.same(Store.str(x, "companyID"), c.myCompanyID()));
			if (same != null && same != v) throw new Fail("车牌号" + code + "已存在");
		}
		if (v == null) {
			v = new JsonObject();
			v.addProperty("companyID", c.myCompanyID());
			v.addProperty("createUserID", c.user);
			v.addProperty("createTime", Store.now());
			v.addProperty("isFree", true);
			c.store.insert("vehicles", "vehicleID", v);
		}
		Store.merge(v, c.body, "vehicleID", "companyID", "createUserID", "driverID", "isFree", "certificationStatus");
		if (!v.has("vehicleMode")) v.addProperty("vehicleMode", CAR);
		JsonObject carNow = Store.obj(v, "carInfo");
		for (String[] t : CAR_TYPES) {
			if (carNow != null && t[0].equals(Store.str(carNow, "typeID"))) carNow.addProperty("type", t[1]);
		}
		if (c.has("driverID")) {
			if (c.store.get("drivers", c.s("driverID")) == null) throw new Fail("司机不存在");
			v.addProperty("defaultDriverID", c.s("driverID"));
		}
		JsonObject license = Store.obj(v, "drivingLicenseInfo");
		if (license == null) {
			license = new JsonObject();
			v.add("drivingLicenseInfo", license);
		}
		JsonObject archives = Store.obj(v, "vehicleArchivesInfo");
		if (archives == null) {
			archives = new JsonObject();
			v.add("vehicleArchivesInfo", archives);
		}
		String[][] photos = {{"driveringLicensePhotoID", "drivingLicensePhotoUrl"}, {"driveringLicenseFrontID", "driveringLicenseFrontUrl"},
				{"driveringLicenseBackID", "driveringLicenseBackUrl"}, {"drivingLicensePhotoID", "drivingLicensePhotoUrl"}};
		for (String[] p : photos) {
			if (c.fileUrl(p[0]) != null) license.addProperty(p[1], c.fileUrl(p[0]));
		}
		if (!Store.empty(Store.str(license, "drivingLicensePhotoUrl"))) v.addProperty("drivingLicensePhotoUrl", Store.str(license, "drivingLicensePhotoUrl"));
		String[][] archivePhotos = {{"registraterCertificateID", "registraterCertificateUrl"}, {"inspectionCertificateID", "inspectionCertificateUrl"},
				{"purchaseInvoiceID", "purchaseInvoiceUrl"}, {"purchaseTaxID", "purchaseTaxUrl"}};
		for (String[] p : archivePhotos) {
			if (c.fileUrl(p[0]) != null) archives.addProperty(p[1], c.fileUrl(p[0]));
		}
		String[][] own = {{"roadTransportCertificatePhotoID", "roadTransportCertificatePhotoUrl"}, {"alignmentProtocolPhotoID", "alignmentProtocolPhotoUrl"},
				{"manVehiclePhotoID", "manVehiclePhotoUrl"}, {"frontPhotoID", "frontPhotoUrl"}};
		for (String[] p : own) {
			if (c.fileUrl(p[0]) != null) v.addProperty(p[1], c.fileUrl(p[0]));
		}
		if (!Store.empty(Store.str(v, "roadTransportCertificatePhotoUrl"))) {
			v.addProperty("roadTransportBusinessLicensePhotoUrl", Store.str(v, "roadTransportCertificatePhotoUrl"));
		}
		if (c.has("roadTransportCertificateNumber")) v.addProperty("roadTranCertCode", c.s("roadTransportCertificateNumber"));
		if (c.has("roadTransportCertificateExpireDate")) {
			v.addProperty("roadTranCertAvailableDate", c.s("roadTransportCertificateExpireDate"));
			v.addProperty("roadTransportCertificateAvailableDate", c.s("roadTransportCertificateExpireDate"));
		}
		if (!Store.empty(Store.str(Store.obj(v, "drivingLicenseInfo"), "owner"))) v.addProperty("owner", Store.str(license, "owner"));
		JsonObject settle = c.store.get("companies", Store.str(v, "settleCompanyID"));
		if (settle != null) v.addProperty("settleCompanyName", Store.str(settle, "companyName"));
		// the licence on file with the plate makes the vehicle certified (the back office's review, stood in for)
		boolean complete = !Store.empty(Store.str(Store.obj(v, "carInfo"), "vehicleCode")) && !Store.empty(Store.str(license, "drivingLicensePhotoUrl"));
		v.addProperty("certificationStatus", complete ? 1 : Store.num(v, "certificationStatus") == 1 ? 1 : 0);
		v.addProperty("updateTime", Store.now());
		c.desc = "保存成功";
		return Call.content("vehicleID", new JsonPrimitive(Store.str(v, "vehicleID")));
	}

	static boolean busy(Store s, String key, String id) {
		return s.first("dispatches", d -> Store.same(Store.str(d, key), id)
				&& (Orders.D_WAITING.equals(Store.str(d, "dispatchStatus")) || Orders.D_ARRIVED.equals(Store.str(d, "dispatchStatus"))
				|| Orders.D_RUNNING.equals(Store.str(d, "dispatchStatus")))) != null;
	}

	private static JsonElement deleteVehicle(Call c) {
		JsonObject v = mine(c, "vehicles", "vehicleID", "车辆");
		if (busy(c.store, "vehicleID", Store.str(v, "vehicleID"))) throw new Fail("该车辆有未完成的运单，不能删除");
		c.store.remove("vehicles", Store.str(v, "vehicleID"));
		c.desc = "删除成功";
		return null;
	}

	/**
	 * 2020/2050 and isMyVehicle: the company's vehicles (teamID, driverID, vehicleCode filters);
	 * 403 otherwise: every vehicle taking orders on the platform.
	 */
	private static JsonElement listVehicles(Call c) {
		boolean mine = c.code != 403 || c.b("isMyVehicle");
		String teamID = c.s("teamID"), driverID = c.s("driverID"), code = c.s("vehicleCode");
		String from = c.s("deliveryCityCode"), mode = c.s("vehicleMode"), carType = c.s("carType");
		List<JsonObject> rows = Store.newestFirst(c.store.find("vehicles", v -> {
			boolean own = Store.same(Store.str(v, "companyID"), c.myCompanyID());
			if (mine ? !own : (v.has("isFree") && !Store.bool(v, "isFree"))) return false;
			if (!Store.empty(teamID) && !Store.strings(v.get("arrTeamID")).contains(teamID)) return false;
			if (!Store.empty(driverID) && !Store.same(Store.str(v, "defaultDriverID"), driverID)) return false;
			if (!Store.empty(mode) && !Store.same(Store.str(v, "vehicleMode"), mode)) return false;
			if (!Store.empty(carType) && !Store.same(Store.str(Store.obj(v, "carInfo"), "typeID"), carType)) return false;
			String plate = Store.str(Store.obj(v, "carInfo"), "vehicleCode");
			if (!Store.empty(code) && (plate == null || !plate.toUpperCase().contains(code.trim().toUpperCase()))) return false;
			if (!Store.empty(from)) {
				boolean hit = false;
				for (JsonObject city : Store.objects(Store.arr(v, "arrCityInfo"))) {
					JsonObject l = new JsonObject();
					JsonObject a = new JsonObject();
					a.addProperty("cityCode", Store.str(city, "cityCode"));
					l.add("addressInfo", a);
					if (Goods.cityMatch(l, from)) hit = true;
				}
				if (!hit) return false;
			}
			return true;
		}));
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject v : rows) {
			JsonObject o = vehicleAbstract(c.store, Store.str(v, "vehicleID"));
			o.addProperty("isMyVehicle", Store.same(Store.str(v, "companyID"), c.myCompanyID()));
			views.add(o);
		}
		return Call.content("arrVehicleAbstractInfo", c.page(views));
	}

	private static JsonElement vehicleDetail(Call c) {
		JsonObject v = c.found("vehicles", "vehicleID", "车辆");
		return Call.content("vehicleInfo", vehicleInfo(c.store, v, c.myCompanyID()));
	}

	private static JsonElement vehicleFree(Call c) {
		JsonObject v = mine(c, "vehicles", "vehicleID", "车辆");
		v.addProperty("isFree", c.b("isFree"));
		c.desc = c.b("isFree") ? "车辆已开始接单" : "车辆已停止接单";
		return null;
	}

	/** Binds a GPS device (a scanned device code) to the vehicle of the waybill or the one named. */
	private static JsonElement bindDevice(Call c) {
		String device = c.need("deviceCode", "设备编号");
		JsonObject v = c.store.get("vehicles", c.s("vechileID"));
		if (v == null && !Store.empty(c.s("dispatchID"))) {
			JsonObject d = c.store.get("dispatches", c.s("dispatchID"));
			if (d != null) v = c.store.get("vehicles", Store.str(d, "vehicleID"));
		}
		if (v == null && !Store.empty(c.s("vechicleCode"))) {
			v = c.store.first("vehicles", x -> Store.same(Store.str(Store.obj(x, "carInfo"), "vehicleCode"), c.s("vechicleCode")));
		}
		if (v == null) throw new Fail("请先选择要绑定设备的车辆");
		v.addProperty("deviceCode", device);
		v.addProperty("locationMode", "1111010");
		c.desc = "绑定成功";
		return null;
	}

	// ---------------------------------------------------------------- drivers

	/**
	 * Adds or edits a driver of the caller's company; relationType 2 with the caller's own mobile is
	 * the caller certifying as a driver. A complete application (ID number, both ID sides, driving
	 * licence) is certified (the back office's review, stood in for), otherwise it waits (2).
	 */
	private static JsonElement saveDriver(Call c) {
		JsonObject d = Store.empty(c.s("driverID")) ? null : c.store.get("drivers", c.s("driverID"));
		String mobile = c.s("mobile") == null ? null : c.s("mobile").trim();
		boolean self = Store.same(mobile, Store.str(c.me(), "mobile")) && "2".equals(c.s("relationType"));
		if (d == null) {
			if (Store.empty(mobile)) throw new Fail("手机号码不能为空");
			JsonObject same = c.store.first("drivers", x -> Store.same(Store.str(x, "mobile"), mobile)
					&& Store.same(Store.str(x, "companyID"), c.myCompanyID()));
			if (same != null) {
				d = same;
			} else {
				d = new JsonObject();
				d.addProperty("companyID", c.myCompanyID());
				d.addProperty("createUserID", c.user);
				d.addProperty("relationTime", Store.now());
				d.addProperty("certificationStatus", 0);
				c.store.insert("drivers", "driverID", d);
			}
		} else if (!Store.same(Store.str(d, "companyID"), c.myCompanyID()) && !Store.same(Store.str(d, "userID"), c.user)) {
			throw new Fail("该司机不属于您的企业");
		}
		Store.merge(d, c.body, "driverID", "companyID", "createUserID", "certificationStatus", "isNeedCertification",
				"portraitPhotoFileID", "consignorInfo", "arrTeamID");
		if (c.has("arrTeamID")) d.add("arrTeamID", c.body.get("arrTeamID").deepCopy());
		if (c.o("consignorInfo") != null && Store.empty(Store.str(d, "name"))) d.addProperty("name", Store.str(c.o("consignorInfo"), "name"));
		String rel = Store.str(d, "relationType");
		if (rel != null && rel.matches("\\d+")) d.addProperty("relationType", Integer.parseInt(rel));
		if (c.has("qualificationCertificateNumber")) d.addProperty("qualificationCerrificateNumber", c.s("qualificationCertificateNumber"));
		if (c.has("roadTransportBusinessLicenseNumber")) d.addProperty("roadBusinessLicenseCode", c.s("roadTransportBusinessLicenseNumber"));
		String[][] photos = {{"portraitPhotoFileID", "portraitPhotoUrl"}, {"licensePhotoFileID", "licensePhotoUrl"},
				{"idFrontPhotoFileID", "idPhotoUrl"}, {"idBackPhotoFileID", "idBackPhotoFileUrl"},
				{"qualificationCertificateFileID", "qualificationCerrificatePhotoUrl"}, {"bankCardFrontPhotoFileID", "bankCardFrontPhotoUrl"}};
		for (String[] p : photos) {
			if (c.fileUrl(p[0]) != null) d.addProperty(p[1], c.fileUrl(p[0]));
		}
		if (c.files.containsKey("arrOtherPhotoInfo")) d.add("arrOtherPhotoInfo", Account.otherPhotos(c.files.get("arrOtherPhotoInfo")));
		JsonObject user = Account.userByMobile(c.store, Store.str(d, "mobile"));
		if (user != null) d.addProperty("userID", Store.str(user, "userID"));
		String id = Store.str(d, "idNumber");
		boolean complete = !Store.empty(Store.str(d, "name")) && id != null && id.matches("^\\d{17}[0-9Xx]$")
				&& !Store.empty(Store.str(d, "idPhotoUrl")) && !Store.empty(Store.str(d, "idBackPhotoFileUrl"))
				&& !Store.empty(Store.str(d, "licensePhotoUrl"));
		int status = complete ? 1 : (self || c.b("isNeedCertification")) ? 2 : (int) Store.num(d, "certificationStatus");
		d.addProperty("certificationStatus", status);
		if (self) {
			c.me().addProperty("driverID", Store.str(d, "driverID"));
			JsonObject company = c.myCompany();
			if (company != null && Account.NATURAL_PERSON.equals(Store.str(company, "orgType"))) {
				company.addProperty("certificationStatus", status);
				if (!Store.empty(Store.str(d, "name"))) {
					c.me().addProperty("userName", Store.str(d, "name"));
					company.addProperty("companyName", Store.str(d, "name"));
				}
				if (!Store.empty(id)) c.me().addProperty("idNumber", id);
				if (!Store.empty(Store.str(d, "idPhotoUrl"))) c.me().addProperty("idFrontPhotoUrl", Store.str(d, "idPhotoUrl"));
				if (!Store.empty(Store.str(d, "idBackPhotoFileUrl"))) c.me().addProperty("idBackPhotoUrl", Store.str(d, "idBackPhotoFileUrl"));
				if (!Store.empty(Store.str(d, "portraitPhotoUrl"))) c.me().addProperty("portraitPhotoUrl", Store.str(d, "portraitPhotoUrl"));
			}
		}
		d.addProperty("updateTime", Store.now());
		c.desc = "保存成功";
		return Call.content("driverInfo", driverInfo(c.store, d));
	}

	private static JsonElement deleteDriver(Call c) {
		JsonObject d = mine(c, "drivers", "driverID", "司机");
		if (busy(c.store, "chiefDriverID", Store.str(d, "driverID"))) throw new Fail("该司机有未完成的运单，不能删除");
		c.store.remove("drivers", Store.str(d, "driverID"));
		for (JsonObject v : c.store.find("vehicles", v -> Store.same(Store.str(v, "defaultDriverID"), Store.str(d, "driverID")))) {
			v.remove("defaultDriverID");
		}
		c.desc = "删除成功";
		return null;
	}

	/** The company's drivers (the caller too when certified as a driver); teamID, mobile, name filters. */
	private static JsonElement listDrivers(Call c) {
		String teamID = c.s("teamID"), mobile = c.s("mobile"), name = c.s("name");
		String myDriver = Store.str(c.me(), "driverID");
		List<JsonObject> rows = Store.newestFirst(c.store.find("drivers", d -> {
			if (!Store.same(Store.str(d, "companyID"), c.myCompanyID()) && !Store.same(Store.str(d, "driverID"), myDriver)) return false;
			if (!Store.empty(teamID) && !Store.strings(d.get("arrTeamID")).contains(teamID)) return false;
			if (!Store.empty(mobile) && (Store.str(d, "mobile") == null || !Store.str(d, "mobile").contains(mobile.trim()))) return false;
			return Store.empty(name) || Store.str(d, "name") != null && Store.str(d, "name").contains(name.trim());
		}));
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject d : rows) views.add(driverAbstract(c.store, Store.str(d, "driverID")));
		return Call.content("arrDriverInfo", c.page(views));
	}

	private static JsonElement driverDetail(Call c) {
		JsonObject d = c.found("drivers", "driverID", "司机");
		JsonObject o = driverInfo(c.store, d);
		// 9: a driver outside the viewer's company (the app offers to keep them as a favourite)
		if (!Store.same(Store.str(d, "companyID"), c.myCompanyID()) && !Store.same(Store.str(d, "driverID"), Store.str(c.me(), "driverID"))) {
			o.addProperty("relationType", 9);
		}
		return Call.content("driverInfo", o);
	}

	private static JsonElement favouriteDriver(Call c) {
		JsonObject d = c.found("drivers", "driverID", "司机");
		JsonObject me = c.me();
		JsonArray favourites = Store.arr(me, "favouriteDriverIDs");
		if (favourites == null) {
			favourites = new JsonArray();
			me.add("favouriteDriverIDs", favourites);
		}
		if (!Store.strings(favourites).contains(Store.str(d, "driverID"))) favourites.add(Store.str(d, "driverID"));
		c.desc = "已收藏";
		return null;
	}

	/** The account of a mobile (its company's bank details fill a driver form), or nothing. */
	private static JsonElement userBank(Call c) {
		JsonObject u = Account.userByMobile(c.store, c.need("mobile", "手机号码"));
		return u == null ? null : Account.userInfo(c.store, Store.str(u, "userID"));
	}

	/** A bank card check the store can make: the number passes the card checksum and names a holder. */
	private static JsonElement checkBankCard(Call c) {
		String card = c.need("cardNo", "银行卡号").replace(" ", "");
		boolean ok = card.matches("\\d{12,19}") && luhn(card) && !Store.empty(c.s("accountName"));
		if (!ok) throw new Fail("银行卡信息校验未通过");
		return Call.content("matchResult", new JsonPrimitive(true));
	}

	static boolean luhn(String digits) {
		int sum = 0;
		boolean alt = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int n = digits.charAt(i) - '0';
			if (alt) {
				n *= 2;
				if (n > 9) n -= 9;
			}
			sum += n;
			alt = !alt;
		}
		return sum % 10 == 0;
	}

	/** Field settings a company made on the web for a document type (none until it does). */
	private static JsonElement customDocuments(Call c) {
		String companyID = Store.empty(c.s("companyId")) ? c.myCompanyID() : c.s("companyId");
		JsonArray a = new JsonArray();
		for (JsonObject f : c.store.find("customDocuments", f -> Store.same(Store.str(f, "companyID"), companyID)
				&& Store.same(Store.str(f, "documentType"), c.s("documentType")))) {
			a.add(f.deepCopy());
		}
		return Call.content("arrCustomDocumentInfo", a);
	}

	// ---------------------------------------------------------------- teams

	static JsonObject teamInfo(Store s, JsonObject t) {
		JsonObject o = t.deepCopy();
		String id = Store.str(t, "teamID");
		o.add("companyInfo", Account.companyInfo(s, Store.str(t, "companyID")));
		o.addProperty("driverCount", s.find("drivers", d -> Store.strings(d.get("arrTeamID")).contains(id)).size());
		o.addProperty("vehicleCount", s.find("vehicles", v -> Store.strings(v.get("arrTeamID")).contains(id)).size());
		return o;
	}

	private static JsonElement listTeams(Call c) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject t : Store.newestFirst(c.store.find("teams", t -> Store.same(Store.str(t, "companyID"), c.myCompanyID())))) {
			views.add(teamInfo(c.store, t));
		}
		return Call.content("arrVehicleTeamInfo", c.page(views));
	}

	private static JsonElement saveTeam(Call c) {
		JsonObject t = Store.empty(c.s("teamID")) ? null : mine(c, "teams", "teamID", "车队");
		String name = c.need("teamName", "车队名称");
		JsonObject same = c.store.first("teams", x -> Store.same(Store.str(x, "companyID"), c.myCompanyID())
				&& Store.same(Store.str(x, "teamName"), name));
		if (same != null && same != t) throw new Fail("车队名称已存在");
		if (t == null) {
			t = new JsonObject();
			t.addProperty("companyID", c.myCompanyID());
			t.addProperty("createTime", Store.now());
			c.store.insert("teams", "teamID", t);
		}
		Store.merge(t, c.body, "teamID", "companyID");
		String rel = Store.str(t, "relationType");
		if (rel != null && rel.matches("\\d+")) t.addProperty("relationType", Integer.parseInt(rel));
		c.desc = "保存成功";
		return teamInfo(c.store, t);
	}

	private static JsonElement teamDetail(Call c) {
		return teamInfo(c.store, c.found("teams", "teamID", "车队"));
	}

	private static JsonElement deleteTeam(Call c) {
		JsonObject t = mine(c, "teams", "teamID", "车队");
		String id = Store.str(t, "teamID");
		for (String table : new String[]{"vehicles", "drivers"}) {
			for (JsonObject o : c.store.find(table, x -> Store.strings(x.get("arrTeamID")).contains(id))) {
				JsonArray left = new JsonArray();
				for (String x : Store.strings(o.get("arrTeamID"))) if (!x.equals(id)) left.add(x);
				o.add("arrTeamID", left);
			}
		}
		c.store.remove("teams", id);
		c.desc = "删除成功";
		return null;
	}

	// ---------------------------------------------------------------- empty vehicle reports

	static JsonObject queueView(JsonObject q) {
		JsonObject o = q.deepCopy();
		String end = Store.str(q, "validEndTime");
		if (QUEUING.equals(Store.str(q, "queueStatus")) && !Store.empty(end) && end.compareTo(Store.now()) < 0) {
			o.addProperty("queueStatus", INVALID);
		}
		return o;
	}

	static JsonObject activeQueue(Store s, String vehicleID) {
		for (JsonObject q : Store.newestFirst(s.find("queues", q -> Store.same(Store.str(q, "vehicleID"), vehicleID)))) {
			if (QUEUING.equals(Store.str(queueView(q), "queueStatus"))) return q;
		}
		return null;
	}

	private static JsonElement saveQueue(Call c) {
		JsonObject v = mine(c, "vehicles", "vehicleID", "车辆");
		JsonObject q = activeQueue(c.store, Store.str(v, "vehicleID"));
		if (c.code == 6080) {
			if (q != null) throw new Fail("该车辆已有排队中的空车上报");
			q = new JsonObject();
			q.addProperty("vehicleID", Store.str(v, "vehicleID"));
			q.addProperty("createUserID", c.user);
			q.addProperty("createTime", Store.now());
			c.store.insert("queues", "queueID", q);
		} else if (q == null) {
			// the app edits the latest report (the only one it shows): a cancelled or expired one queues again
			List<JsonObject> all = Store.newestFirst(c.store.find("queues", x -> Store.same(Store.str(x, "vehicleID"), Store.str(v, "vehicleID"))));
			if (all.isEmpty()) throw new Fail("该车辆没有空车上报");
			q = all.get(0);
		}
		Store.merge(q, c.body, "queueID", "vehicleID", "queueStatus", "deliveryAddressInfo");
		if (c.o("deliveryAddressInfo") != null) q.add("planDeliveryAddressInfo", c.o("deliveryAddressInfo").deepCopy());
		for (String k : new String[]{"planDeliveryDate", "validEndTime"}) {
			// a time left unpicked arrives as ":00"
			if (Store.str(q, k) != null && !Store.str(q, k).matches("\\d.*")) q.remove(k);
		}
		q.addProperty("vehicleCode", Store.str(Store.obj(v, "carInfo"), "vehicleCode"));
		q.addProperty("queueStatus", QUEUING);
		c.desc = "上报成功";
		return null;
	}

	private static JsonElement listQueues(Call c) {
		String vehicleID = c.need("vehicleID", "车辆");
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject q : Store.newestFirst(c.store.find("queues", q -> Store.same(Store.str(q, "vehicleID"), vehicleID)))) {
			views.add(queueView(q));
		}
		return Call.content("arrVehicleQueueInfo", c.page(views));
	}

	private static JsonElement queueDetail(Call c) {
		String vehicleID = c.need("vehicleID", "车辆");
		List<JsonObject> all = Store.newestFirst(c.store.find("queues", q -> Store.same(Store.str(q, "vehicleID"), vehicleID)));
		if (all.isEmpty()) throw new Fail("该车辆没有空车上报");
		return Call.content("vehicleQueueInfo", queueView(all.get(0)));
	}

	private static JsonElement cancelQueue(Call c) {
		JsonObject v = mine(c, "vehicles", "vehicleID", "车辆");
		JsonObject q = activeQueue(c.store, Store.str(v, "vehicleID"));
		if (q == null) throw new Fail("该车辆没有排队中的空车上报");
		q.addProperty("queueStatus", INVALID);
		c.desc = "已取消";
		return null;
	}

	/** A queuing vehicle that gets a waybill is allocated. */
	static void allocate(Store s, String vehicleID) {
		JsonObject q = activeQueue(s, vehicleID);
		if (q != null) q.addProperty("queueStatus", ALLOCATED);
	}

	// ---------------------------------------------------------------- lines

	static JsonObject lineView(Store s, JsonObject l) {
		JsonObject o = l.deepCopy();
		o.add("userAbstractInfo", Account.userAbstract(s, Store.str(l, "createUserID")));
		// a price left empty is 0 (shown as negotiable); a line without delivery modes has an empty list
		for (String k : new String[]{"heavyPrice", "lightPrice", "deadweightPrice"}) {
			o.addProperty(k, l.has(k) && !l.get(k).isJsonNull() ? Store.num(l, k) : 0);
		}
		if (Store.arr(l, "arrDeliveryModeInfo") == null) o.add("arrDeliveryModeInfo", new JsonArray());
		return o;
	}

	private static JsonElement saveLine(Call c) {
		JsonObject l = Store.empty(c.s("lineID")) ? null : c.found("lines", "lineID", "线路");
		if (l != null && !Store.same(Store.str(l, "companyID"), c.myCompanyID())) throw new Fail("只能修改自己的线路");
		if (Store.empty(c.s("deliveryCityCode")) || Store.empty(c.s("destinationCityCode"))) throw new Fail("出发地和目的地不能为空");
		if (l == null) {
			l = new JsonObject();
			l.addProperty("companyID", c.myCompanyID());
			l.addProperty("createUserID", c.user);
			l.addProperty("createTime", Store.now());
			c.store.insert("lines", "lineID", l);
		}
		for (String k : new ArrayList<String>(l.keySet())) {
			if (!k.equals("lineID") && !k.equals("companyID") && !k.equals("createUserID") && !k.equals("createTime")) l.remove(k);
		}
		Store.merge(l, c.body, "lineID", "companyID", "createUserID", "userAbstractInfo");
		l.addProperty("updateTime", Store.now());
		c.desc = "保存成功";
		return Call.content("lineID", new JsonPrimitive(Store.str(l, "lineID")));
	}

	private static JsonElement listLines(Call c) {
		String from = c.s("deliveryCityCode"), to = c.s("destinationCityCode"), mode = c.s("transportMode");
		boolean mine = c.b("isMyLine");
		List<JsonObject> rows = Store.newestFirst(c.store.find("lines", l -> {
			if (mine && !Store.same(Store.str(l, "companyID"), c.myCompanyID())) return false;
			if (!Store.empty(mode) && !Store.same(mode, Store.str(l, "transportMode"))) return false;
			return cityCodeMatch(Store.str(l, "deliveryCityCode"), from) && cityCodeMatch(Store.str(l, "destinationCityCode"), to);
		}));
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject l : rows) views.add(lineView(c.store, l));
		return Call.content("arrLineAbstractInfo", c.page(views));
	}

	static boolean cityCodeMatch(String code, String filter) {
		JsonObject l = new JsonObject();
		JsonObject a = new JsonObject();
		a.addProperty("cityCode", code);
		l.add("addressInfo", a);
		return Goods.cityMatch(l, filter);
	}

	private static JsonElement lineDetail(Call c) {
		return lineView(c.store, c.found("lines", "lineID", "线路"));
	}

	// ---------------------------------------------------------------- centres

	private static JsonElement saveCentre(Call c) {
		JsonObject x = Store.empty(c.s("centreID")) ? null : mine(c, "centres", "centreID", "网点");
		String name = c.need("centreName", "网点名称");
		if (x == null) {
			x = new JsonObject();
			x.addProperty("companyID", c.myCompanyID());
			x.addProperty("createTime", Store.now());
			c.store.insert("centres", "centreID", x);
		}
		Store.merge(x, c.body, "centreID", "companyID");
		x.addProperty("centreName", name);
		JsonObject type = c.o("centreTypeInfo");
		if (type != null) x.addProperty("centreType", Store.str(type, "centreTypeValue"));
		if (c.a("arrCentreBizInfo") != null) x.add("arrCentreBizInfo", c.a("arrCentreBizInfo").deepCopy());
		c.desc = "保存成功";
		return Call.content("centreID", new JsonPrimitive(Store.str(x, "centreID")));
	}

	/** The company's centres and the public ones; cityCode, centreName filters. */
	private static JsonElement listCentres(Call c) {
		String city = c.s("cityCode"), name = c.s("centreName");
		List<JsonObject> rows = Store.newestFirst(c.store.find("centres", x -> (Store.same(Store.str(x, "companyID"), c.myCompanyID())
				|| Store.bool(x, "isPublic"))
				&& (Store.empty(city) || Goods.cityMatch(x, city))
				&& (Store.empty(name) || Store.str(x, "centreName").contains(name.trim()))));
		JsonArray a = new JsonArray();
		for (JsonObject x : rows) a.add(x.deepCopy());
		return Call.content("arrCentreAbstractInfo", c.page(Store.objects(a)));
	}

	private static JsonElement centreDetail(Call c) {
		return Call.content("centreInfo", c.found("centres", "centreID", "网点").deepCopy());
	}

	/** Fuel/gas stations supplying the company: supply contracts are made on the web; none until then. */
	private static JsonElement supplies(Call c) {
		JsonArray a = new JsonArray();
		for (JsonObject x : c.store.find("supplies", x -> Store.same(Store.str(x, "companyID"), c.s("companyID"))
				&& (Store.empty(c.s("supplyType")) || Store.same(Store.str(x, "supplyType"), c.s("supplyType"))))) {
			a.add(x.deepCopy());
		}
		return Call.content("arrCompanySupplyInfo", c.page(Store.objects(a)));
	}

	// ---------------------------------------------------------------- selector lookups

	/** The company's organisation: one department, the company itself, with its people. */
	private static JsonElement departments(Call c) {
		String companyID = Store.empty(c.s("companyID")) ? c.myCompanyID() : c.s("companyID");
		JsonObject company = c.store.get("companies", companyID);
		if (company == null) throw new Fail("企业不存在");
		JsonObject org = new JsonObject();
		org.addProperty("orgID", companyID);
		org.addProperty("orgName", Store.str(company, "companyName"));
		org.addProperty("orgType", Store.str(company, "orgType"));
		org.addProperty("companyId", companyID);
		org.addProperty("rootCompanyId", companyID);
		org.addProperty("rootCompanyName", Store.str(company, "companyName"));
		org.add("arrUserSimpleInfo", people(c.store, companyID));
		org.addProperty("userCount", org.getAsJsonArray("arrUserSimpleInfo").size());
		JsonArray a = new JsonArray();
		a.add(org);
		return Call.content("arrOrgInfo", a);
	}

	static JsonArray people(Store s, String companyID) {
		JsonArray a = new JsonArray();
		for (JsonObject u : s.find("users", u -> Store.same(Store.str(u, "companyID"), companyID))) {
			a.add(Orders.userSimple(s, Store.str(u, "userID")));
		}
		return a;
	}

	private static JsonElement managers(Call c) {
		String companyID = Store.empty(c.s("companyID")) ? c.myCompanyID() : c.s("companyID");
		return Call.content("arrUserSimpleInfo", people(c.store, companyID));
	}

	/** Who a dispatch batch can be settled with: the chief driver, the vehicle's settlement company, or the carrier itself. */
	private static JsonElement settlementTargets(Call c) {
		JsonArray a = new JsonArray();
		JsonObject driver = c.store.get("drivers", c.s("chiefDriverID"));
		if (driver != null) a.add(target("1", "司机：" + Store.str(driver, "name")));
		JsonObject vehicle = c.store.get("vehicles", c.s("vehiclesID"));
		if (vehicle != null && !Store.empty(Store.str(vehicle, "settleCompanyName"))) {
			a.add(target("2", "车辆结算单位：" + Store.str(vehicle, "settleCompanyName")));
		}
		a.add(target("3", "本公司：" + Store.str(c.myCompany(), "companyName")));
		return Call.content("arrSettlemtTargetInfo", a);
	}

	private static JsonObject target(String type, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("settlementTargetType", type);
		o.addProperty("settlementTargetName", name);
		return o;
	}

	private static JsonElement vehicleTypes(Call c) {
		JsonArray a = new JsonArray();
		for (String[] t : CAR_TYPES) {
			JsonObject o = new JsonObject();
			o.addProperty("id", t[0]);
			o.addProperty("name", t[1]);
			a.add(o);
		}
		return Call.content("arrDicts", a);
	}

	/** A position the app reports (deviceCode = the user's mobile); kept for the trace. */
	private static JsonElement reportLocation(Call c) {
		JsonObject p = new JsonObject();
		p.addProperty("userID", c.user);
		p.addProperty("deviceCode", c.s("deviceCode"));
		p.addProperty("locationMode", c.s("locationMode"));
		p.addProperty("longitude", c.s("longitude"));
		p.addProperty("latitude", c.s("latitude"));
		p.addProperty("locationTime", Store.now());
		c.store.insert("locations", "locationID", p);
		return null;
	}
}
