/*
 * Part of the backend server stand-in (NiuBackend): people and the social side — a person's card,
 * people by ID or by mobile, relation lists (colleagues, fellow townsmen, trade partners), frequent
 * business partners, the circle feed (topics, replies, likes, hot topic keys), ratings and
 * complaints, the push channel binding, activities/ads and the new-user instructions SMS.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Social {

	private static final Pattern TOPIC_KEY = Pattern.compile("#(.*?)#");

	static void register(Map<Integer, Service> m) {
		m.put(113, Social::userDetail);
		m.put(114, Social::usersByID);
		m.put(115, Social::usersByMobile);
		m.put(116, Social::relations);
		m.put(1600, Social::frequentMembers);
		m.put(1301, Social::topics);
		m.put(1302, Social::post);
		m.put(1303, Social::like);
		m.put(1304, Social::deleteTopic);
		m.put(1306, Social::hotKeys);
		m.put(905, Social::rate);
		m.put(907, Social::rate);
		m.put(906, Social::ratings);
		m.put(1218, Social::complaints);
		m.put(908, Social::bindPush);
		m.put(1204, Social::ads);
		m.put(1205, Social::activity);
		m.put(1502, Social::instructions);
	}

	// ---------------------------------------------------------------- people

	private static JsonElement userDetail(Call c) {
		String userID = Store.empty(c.s("userID")) ? c.user : c.s("userID");
		if (c.store.get("users", userID) == null) throw new Fail("用户不存在");
		return Account.userContent(c, userID);
	}

	private static JsonArray abstracts(Call c, List<String> userIDs) {
		JsonArray a = new JsonArray();
		for (String id : userIDs) {
			JsonObject u = Account.userAbstract(c.store, id);
			if (u != null) a.add(u);
		}
		return c.page(Store.objects(a));
	}

	/** People by userID (the chat contacts' IDs; case as the chat service keeps them). */
	private static JsonElement usersByID(Call c) {
		List<String> ids = new ArrayList<String>();
		for (String id : Store.strings(c.body.get("userIDs"))) {
			JsonObject u = c.store.first("users", x -> Store.same(Store.str(x, "userID"), id));
			if (u != null) ids.add(Store.str(u, "userID"));
		}
		return Call.content("arrUserAbstractInfo", abstracts(c, ids));
	}

	/** The registered people among the given mobiles (search, phone book). */
	private static JsonElement usersByMobile(Call c) {
		List<String> ids = new ArrayList<String>();
		for (String mobile : Store.strings(c.body.get("mobiles"))) {
			JsonObject u = Account.userByMobile(c.store, mobile.replace(" ", "").replace("-", ""));
			if (u != null && !ids.contains(Store.str(u, "userID"))) ids.add(Store.str(u, "userID"));
		}
		return Call.content("arrUserAbstractInfo", abstracts(c, ids));
	}

	/** queryType 1 colleagues, 2 fellow townsmen (same ID-card region), 3 trade partners (people of companies traded with). */
	private static JsonElement relations(Call c) {
		int type = c.i("queryType", 1);
		List<String> ids = new ArrayList<String>();
		if (type == 1) {
			for (JsonObject u : c.store.find("users", u -> Store.same(Store.str(u, "companyID"), c.myCompanyID())
					&& !Store.same(Store.str(u, "userID"), c.user))) {
				ids.add(Store.str(u, "userID"));
			}
		} else if (type == 2) {
			String id = Store.str(c.me(), "idNumber");
			if (Store.empty(id) || id.length() < 6) throw new Fail("请先完善身份证信息");
			String region = id.substring(0, 4);
			for (JsonObject u : c.store.find("users", u -> !Store.same(Store.str(u, "userID"), c.user)
					&& Store.str(u, "idNumber") != null && Store.str(u, "idNumber").startsWith(region))) {
				ids.add(Store.str(u, "userID"));
			}
		} else {
			Set<String> companies = tradedCompanies(c);
			for (JsonObject u : c.store.find("users", u -> companies.contains(Store.str(u, "companyID")))) {
				ids.add(Store.str(u, "userID"));
			}
		}
		JsonObject o = Call.content("arrUserAbstractInfo", abstracts(c, ids));
		o.add("userInfo", Account.userInfo(c.store, c.user));
		return o;
	}

	static Set<String> tradedCompanies(Call c) {
		Set<String> out = new LinkedHashSet<String>();
		String me = c.myCompanyID();
		for (JsonObject r : c.store.all("orders")) {
			if (Store.same(Store.str(r, "trustorCompanyID"), me)) out.add(Store.str(r, "carrierCompanyID"));
			if (Store.same(Store.str(r, "carrierCompanyID"), me)) out.add(Store.str(r, "trustorCompanyID"));
		}
		out.remove(me);
		return out;
	}

	/**
	 * Frequent business partners by role: 2505010 shippers (trustors of orders the company
	 * carried), 2505030 carriers (of orders it gave), 2505020 consignors/consignees it used; plus
	 * its partner companies.
	 */
	private static JsonElement frequentMembers(Call c) {
		String type = c.s("memberType");
		String me = c.myCompanyID();
		Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();
		for (JsonObject r : Store.newestFirst(c.store.all("orders"))) {
			if ("2505010".equals(type) && Store.same(Store.str(r, "carrierCompanyID"), me)) {
				member(c, members, Store.str(r, "trustorCompanyID"), Store.str(r, "trustorUserID"));
			} else if ("2505030".equals(type) && Store.same(Store.str(r, "trustorCompanyID"), me)) {
				member(c, members, Store.str(r, "carrierCompanyID"), Store.str(r, "carrierUserID"));
			} else if ("2505020".equals(type) && (Store.same(Store.str(r, "trustorCompanyID"), me)
					|| Store.same(Store.str(r, "carrierCompanyID"), me))) {
				for (String key : new String[]{"consignorInfo", "consigneeInfo"}) {
					JsonObject l = Store.obj(r, key);
					if (l == null || Store.empty(Store.str(l, "mobile")) || members.containsKey("m" + Store.str(l, "mobile"))) continue;
					JsonObject m = new JsonObject();
					JsonObject company = new JsonObject();
					company.addProperty("companyName", Store.empty(Store.str(l, "companyName")) ? Store.str(l, "name") : Store.str(l, "companyName"));
					m.add("companyAbstractInfo", company);
					m.add("linkmanInfo", l.deepCopy());
					members.put("m" + Store.str(l, "mobile"), m);
				}
			}
		}
		if (!"2505020".equals(type)) {
			for (JsonObject p : c.store.find("partners", p -> "1".equals(Store.str(p, "status"))
					&& (Store.same(Store.str(p, "companyID"), me) || Store.same(Store.str(p, "memberCompanyID"), me)))) {
				String other = Store.same(Store.str(p, "companyID"), me) ? Store.str(p, "memberCompanyID") : Store.str(p, "companyID");
				member(c, members, other, Store.str(c.store.get("companies", other), "adminUserID"));
			}
		}
		JsonArray a = new JsonArray();
		for (JsonObject m : members.values()) a.add(m);
		return Call.content("arrMemberInfo", a);
	}

	private static void member(Call c, Map<String, JsonObject> members, String companyID, String userID) {
		if (companyID == null || members.containsKey(companyID) || c.store.get("companies", companyID) == null) return;
		JsonObject m = new JsonObject();
		m.add("companyAbstractInfo", Account.companyInfo(c.store, companyID));
		m.add("linkmanInfo", Account.linkman(c.store, userID));
		members.put(companyID, m);
	}

	// ---------------------------------------------------------------- circle

	static JsonObject topicView(Call c, JsonObject t) {
		JsonObject o = t.deepCopy();
		// an anonymous post names its author to him alone (the app shows it as anonymous, and offers him the delete)
		boolean hidden = Store.bool(t, "isAnonymous") && !Store.same(Store.str(t, "userID"), c.user);
		o.add("userSimpleInfo", hidden ? null : Orders.userSimple(c.store, Store.str(t, "userID")));
		if (!Store.empty(Store.str(t, "replyUserID"))) o.add("replyUserSimpleInfo", Orders.userSimple(c.store, Store.str(t, "replyUserID")));
		String id = Store.str(t, "topicID");
		JsonArray replies = new JsonArray();
		for (JsonObject r : c.store.find("topics", r -> Store.same(Store.str(r, "parentTopicID"), id))) replies.add(topicView(c, r));
		o.add("arrTopicInfo", replies);
		o.addProperty("topicInfoCount", replies.size());
		JsonArray likes = new JsonArray();
		boolean mine = false;
		for (String userID : Store.strings(t.get("likeUserIDs"))) {
			JsonObject l = new JsonObject();
			l.addProperty("topicID", id);
			l.add("userSimpleInfo", Orders.userSimple(c.store, userID));
			l.addProperty("bLike", true);
			likes.add(l);
			if (userID.equals(c.user)) mine = true;
		}
		o.add("arrTopicLikeInfo", likes);
		o.addProperty("topicLikeCount", likes.size());
		o.addProperty("isLike", mine ? 1 : 0);
		o.remove("likeUserIDs");
		return o;
	}

	/** Topics (not replies), newest first; a user's page (userID), a topic's comments (parentTopicID), a hot key (topicKey). */
	private static JsonElement topics(Call c) {
		String userID = c.s("userID"), parent = c.s("parentTopicID"), key = c.s("topicKey");
		String after = c.s("afterTime"), before = c.s("beforeTime");
		if (!Store.empty(parent) && c.store.get("topics", parent) == null) throw new Fail("该话题已被删除");
		List<JsonObject> rows = Store.newestFirst(c.store.find("topics", t -> {
			if (!Store.same(Store.str(t, "parentTopicID"), parent) && !(Store.empty(parent) && Store.empty(Store.str(t, "parentTopicID")))) return false;
			if (!Store.empty(userID) && (!Store.same(Store.str(t, "userID"), userID) || Store.bool(t, "isAnonymous"))) return false;
			if (!Store.empty(key) && (Store.str(t, "content") == null || !Store.str(t, "content").contains(key))) return false;
			String time = Store.str(t, "createTime");
			// times are to the second: a topic of the same second as the app's last refresh is still new
			if (!Store.empty(after) && time.compareTo(after) < 0) return false;
			return Store.empty(before) || time.compareTo(before) < 0;
		}));
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject t : rows) views.add(topicView(c, t));
		return Call.content("arrTopicInfo", c.page(views));
	}

	/** A topic (with up to nine pictures), or a reply to one (parentTopicID, replyTopicID). */
	private static JsonElement post(Call c) {
		String content = c.s("content");
		List<String> images = c.files.get("arrImageID");
		if (Store.empty(content) && (images == null || images.isEmpty())) throw new Fail("内容不能为空");
		String parent = c.s("parentTopicID");
		if (!Store.empty(parent) && c.store.get("topics", parent) == null) throw new Fail("该话题已被删除");
		JsonObject t = new JsonObject();
		t.addProperty("userID", c.user);
		t.addProperty("content", content);
		t.addProperty("isAnonymous", c.b("isAnonymous"));
		t.addProperty("createTime", Store.now());
		if (!Store.empty(parent)) t.addProperty("parentTopicID", parent);
		// replyTopicID names the comment replied to; the thread itself (replyTopicID = parentTopicID) is a plain comment
		JsonObject replied = Store.same(c.s("replyTopicID"), parent) ? null : c.store.get("topics", c.s("replyTopicID"));
		if (replied != null) t.addProperty("replyUserID", Store.str(replied, "userID"));
		if (images != null && !images.isEmpty()) t.addProperty("arrImageURL", String.join(",", images));
		c.store.insert("topics", "topicID", t);
		c.desc = "发表成功";
		return topicView(c, t);
	}

	private static JsonElement like(Call c) {
		JsonObject t = c.found("topics", "topicID", "话题");
		JsonArray likes = Store.arr(t, "likeUserIDs");
		if (likes == null) {
			likes = new JsonArray();
			t.add("likeUserIDs", likes);
		}
		List<String> ids = Store.strings(likes);
		if (ids.contains(c.user)) {
			JsonArray left = new JsonArray();
			for (String id : ids) if (!id.equals(c.user)) left.add(id);
			t.add("likeUserIDs", left);
			c.desc = "已取消点赞";
		} else {
			likes.add(c.user);
			c.desc = "点赞成功";
		}
		return topicView(c, t);
	}

	/** Deletes a comment (topicID) or, when only parentTopicID is given, a topic with its comments. */
	private static JsonElement deleteTopic(Call c) {
		JsonObject t = c.found("topics", Store.empty(c.s("topicID")) ? "parentTopicID" : "topicID", "话题");
		if (!Store.same(Store.str(t, "userID"), c.user)) throw new Fail("只能删除自己发表的内容");
		String id = Store.str(t, "topicID");
		for (JsonObject r : c.store.find("topics", r -> Store.same(Store.str(r, "parentTopicID"), id))) {
			c.store.remove("topics", Store.str(r, "topicID"));
		}
		c.store.remove("topics", id);
		c.desc = "删除成功";
		return null;
	}

	/** The #keys# used most in recent topics, comma separated. */
	private static JsonElement hotKeys(Call c) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject t : Store.newestFirst(c.store.all("topics"))) {
			String content = Store.str(t, "content");
			if (content == null) continue;
			Matcher m = TOPIC_KEY.matcher(content);
			while (m.find()) {
				String k = "#" + m.group(1) + "#";
				if (m.group(1).trim().isEmpty()) continue;
				counts.put(k, counts.containsKey(k) ? counts.get(k) + 1 : 1);
			}
		}
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		sorted.sort((a, b) -> b.getValue() - a.getValue());
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : sorted) {
			if (keys.size() >= 10) break;
			keys.add(e.getKey());
		}
		return Call.content("topicKeys", new JsonPrimitive(String.join(",", keys)));
	}

	// ---------------------------------------------------------------- ratings

	/** An evaluation (ratingType 1) or complaint (2) of a counterpart on an order or waybill the rater took part in. */
	private static JsonElement rate(Call c) {
		JsonObject r;
		if (c.code == 907) {
			r = c.found("ratings", "ratingID", "评价");
			if (!Store.same(Store.str(r, "userID"), c.user)) throw new Fail("只能修改自己的评价");
		} else {
			String target = c.need("ratingTargetID", "评价对象");
			String record = c.s("recordID");
			JsonObject order = c.store.get("orders", record);
			JsonObject dispatch = c.store.get("dispatches", record);
			if (order != null && !Orders.concernsOrder(c, order) || dispatch != null && !Orders.concerns(c, dispatch)) {
				throw new Fail("您不是该业务的参与方");
			}
			JsonObject same = c.store.first("ratings", x -> Store.same(Store.str(x, "userID"), c.user)
					&& Store.same(Store.str(x, "recordID"), record) && Store.same(Store.str(x, "ratingTargetID"), target)
					&& Store.same(Store.str(x, "ratingType"), c.s("ratingType")));
			if (same != null) throw new Fail("您已经评价过了");
			r = new JsonObject();
			r.addProperty("userID", c.user);
			r.addProperty("ratingTime", Store.now());
		}
		Store.merge(r, c.body, "ratingID", "userID", "ratingTime");
		int type = c.i("ratingType", 1);
		r.addProperty("ratingType", type);
		r.addProperty("busiType", c.i("busiType", 1));
		if (type == 1 && !c.has("score")) {
			double sum = 0;
			int n = 0;
			for (String k : new String[]{"transportEfficiencyScore", "transportSecurityScore", "serviceQualityScore", "consumerSatisfactionScore"}) {
				if (Store.num(r, k) > 0) {
					sum += stars(r, k);
					n++;
				}
			}
			if (n == 0) throw new Fail("请评分");
			r.addProperty("score", String.valueOf(2171000 + 10 * Math.round(sum / n)));
		}
		if (type == 2 && Store.empty(Store.str(r, "comment"))) throw new Fail("投诉内容不能为空");
		// a new rating is kept once it is complete
		if (c.code == 905) c.store.insert("ratings", "ratingID", r);
		String target = Store.str(r, "ratingTargetID");
		JsonObject driver = c.store.get("drivers", target);
		r.addProperty("targetCompanyID", c.store.get("companies", target) != null ? target : Store.str(driver, "companyID"));
		c.desc = type == 2 ? "投诉成功" : "评价成功";
		return ratingView(c, r);
	}

	static JsonObject ratingView(Call c, JsonObject r) {
		JsonObject o = r.deepCopy();
		o.add("ratingUserAbstractInfo", Account.userAbstract(c.store, Store.str(r, "userID")));
		if (o.has("score")) o.addProperty("score", Store.str(r, "score"));
		return o;
	}

	private static List<JsonObject> findRatings(Call c, int type) {
		String target = c.s("ratingTargetID"), record = c.s("recordID"), busi = c.s("busiType");
		return Store.newestFirst(c.store.find("ratings", r -> (type == 0 || (int) Store.num(r, "ratingType") == type)
				&& (Store.empty(target) || Store.same(Store.str(r, "ratingTargetID"), target) || Store.same(Store.str(r, "targetCompanyID"), target))
				&& (Store.empty(record) || Store.same(Store.str(r, "recordID"), record))
				&& (Store.empty(busi) || Store.empty(record) || Store.same(Store.str(r, "busiType"), busi))));
	}

	/** Stars (1..5) of a score the app sends as a star code, 2171010 (one) to 2171050 (five). */
	static int stars(JsonObject r, String key) {
		double code = Store.num(r, key);
		return code > 2171000 ? (int) Math.round((code - 2171000) / 10) : (int) code;
	}

	private static JsonElement ratings(Call c) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject r : findRatings(c, c.i("ratingType", 0))) views.add(ratingView(c, r));
		return Call.content("arrRatingInfo", c.page(views));
	}

	private static JsonElement complaints(Call c) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject r : findRatings(c, 2)) {
			JsonObject o = new JsonObject();
			o.addProperty("complainTime", Store.str(r, "ratingTime"));
			o.addProperty("comment", Store.str(r, "comment"));
			views.add(o);
		}
		return Call.content("arrComplainInfo", c.page(views));
	}

	// ---------------------------------------------------------------- push, activities

	private static JsonElement bindPush(Call c) {
		// a channel is one device: it reaches the user who bound it last
		c.store.find("users", u -> Store.same(Store.str(u, "thirdChannelID"), c.s("thirdChannelID"))).forEach(u -> u.remove("thirdChannelID"));
		c.me().addProperty("thirdChannelID", c.s("thirdChannelID"));
		c.me().addProperty("thirdUserID", c.s("thirdUserID"));
		return null;
	}

	/** Advertisements are placed on the web; none until one is. */
	private static JsonElement ads(Call c) {
		JsonArray a = new JsonArray();
		for (JsonObject ad : c.store.find("ads", ad -> Store.same(Store.str(ad, "branchType"), c.s("branchType")))) a.add(ad.deepCopy());
		return Call.content("arrAdvImageInfo", a);
	}

	/** Activities are set up on the web; an unknown one is refused. */
	private static JsonElement activity(Call c) {
		JsonObject a = c.store.first("activities", x -> Store.same(Store.str(x, "activityCode"), c.s("activityCode")));
		if (a == null) throw new Fail("活动不存在或已结束");
		return a.deepCopy();
	}

	/** The instructions SMS to the user (the SMS gateway stood in for: printed). */
	private static JsonElement instructions(Call c) {
		System.out.println("[backend] SMS to " + Store.str(c.me(), "mobile") + ": 使用说明");
		c.desc = "使用说明已发送至" + Store.str(c.me(), "mobile");
		return null;
	}
}
