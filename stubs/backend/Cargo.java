/*
 * Part of the backend server stand-in (NiuBackend): the cargo amount bookkeeping the server keeps
 * on goods, orders and dispatches — each CargoInfo carries AmountInfo entries by amountBizType
 * (1 goods, 2 ordered, 4 waiting, 5 max dispatchable, 6 dispatched, 7 in transit, 8 signed).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Cargo {

	static final int GOODS = 1, ORDER = 2, WAITING = 4, MAX_DISPATCH = 5, DISPATCHED = 6, IN_TRANSIT = 7, SIGNED = 8;
	private static final String[] MEASURES = {"quantity", "weight", "volume"};

	static JsonObject amount(JsonObject cargo, int type) {
		JsonArray a = Store.arr(cargo, "arrAmountInfo");
		if (a == null) return null;
		for (JsonElement e : a) {
			if (e instanceof JsonObject && (int) Store.num((JsonObject) e, "amountBizType") == type) return (JsonObject) e;
		}
		return null;
	}

	/** The last non-zero amount of this type (a plan may carry the type twice), else the first. */
	static JsonObject planned(JsonObject cargo, int type) {
		JsonArray a = Store.arr(cargo, "arrAmountInfo");
		JsonObject found = null;
		if (a == null) return null;
		for (JsonElement e : a) {
			if (!(e instanceof JsonObject) || (int) Store.num((JsonObject) e, "amountBizType") != type) continue;
			if (found == null || !isZero((JsonObject) e)) found = (JsonObject) e;
		}
		return found;
	}

	/** The amount of this type, or a copy of the first amount (its units) with zero values. */
	static JsonObject amountOrZero(JsonObject cargo, int type) {
		JsonObject a = amount(cargo, type);
		if (a != null) return a.deepCopy();
		JsonArray all = Store.arr(cargo, "arrAmountInfo");
		JsonObject z = all != null && all.size() > 0 && all.get(0) instanceof JsonObject
				? all.get(0).getAsJsonObject().deepCopy() : new JsonObject();
		for (String m : MEASURES) z.addProperty(m, 0);
		z.addProperty("amountBizType", type);
		return z;
	}

	static void setAmount(JsonObject cargo, int type, JsonObject amount) {
		JsonArray a = Store.arr(cargo, "arrAmountInfo");
		if (a == null) {
			a = new JsonArray();
			cargo.add("arrAmountInfo", a);
		}
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i) instanceof JsonObject && (int) Store.num(a.get(i).getAsJsonObject(), "amountBizType") == type) a.remove(i);
		}
		JsonObject copy = amount.deepCopy();
		copy.addProperty("amountBizType", type);
		a.add(copy);
	}

	/** x + sign * y, measure by measure, with x's units. */
	static JsonObject add(JsonObject x, JsonObject y, int sign) {
		JsonObject r = x.deepCopy();
		for (String m : MEASURES) {
			double v = Store.num(x, m) + sign * Store.num(y, m);
			if (Math.abs(v) < 1e-9) v = 0;
			put(r, m, v);
		}
		return r;
	}

	private static void put(JsonObject o, String measure, double v) {
		if ("quantity".equals(measure)) {
			o.addProperty(measure, Math.round(v));
		} else {
			o.addProperty(measure, Math.round(v * 1000) / 1000.0);
		}
	}

	static boolean isZero(JsonObject a) {
		for (String m : MEASURES) if (Store.num(a, m) > 1e-9) return false;
		return true;
	}

	/** The measure the goods are priced by decides what "amount" is: weight, volume or pieces. */
	static double measureOf(JsonObject a, String valuationMode) {
		if ("1131010".equals(valuationMode)) return Store.num(a, "volume");
		if ("1131020".equals(valuationMode)) return Store.num(a, "quantity");
		return Store.num(a, "weight");
	}

	/** The sum of every cargo's amounts, type by type, as one CargoInfo (countCargoInfo). */
	static JsonObject total(List<JsonObject> cargos, String valuationMode, int... types) {
		JsonObject total = new JsonObject();
		StringBuilder names = new StringBuilder();
		for (JsonObject c : cargos) {
			String n = Store.str(c, "cargoName");
			if (!Store.empty(n)) {
				if (names.length() > 0) names.append("、");
				names.append(n);
			}
		}
		total.addProperty("cargoName", names.toString());
		if (valuationMode != null) total.addProperty("valuationMode", valuationMode);
		total.add("arrAmountInfo", new JsonArray());
		for (int type : types) {
			JsonObject sum = null;
			for (JsonObject c : cargos) {
				JsonObject a = amount(c, type);
				if (a == null) continue;
				sum = sum == null ? a.deepCopy() : add(sum, a, 1);
			}
			if (sum != null) setAmount(total, type, sum);
		}
		return total;
	}

	/** Gives every cargo line an id, so later amounts can be booked against it. */
	static void number(Store s, JsonArray cargos) {
		if (cargos == null) return;
		for (JsonElement e : cargos) {
			if (e instanceof JsonObject && Store.empty(Store.str((JsonObject) e, "cargoID"))) {
				((JsonObject) e).addProperty("cargoID", s.nextId());
			}
		}
	}

	static JsonObject byId(JsonArray cargos, String cargoID) {
		for (JsonObject c : Store.objects(cargos)) if (Store.same(Store.str(c, "cargoID"), cargoID)) return c;
		return null;
	}
}
