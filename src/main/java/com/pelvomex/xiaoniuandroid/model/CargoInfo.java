/*
 * Holds one cargo line's name, model and id, plus a list of AmountInfo entries, each tagged with
 * an amount business type. The valuation mode picks, in each read and write, whether the volume or
 * the weight fields of the matching entry are used. A caller passes an amount type. The
 * getAmountInfo overloads find the matching entry, or with createIt append a new one, so every
 * setter can write into the list. Getters then turn that entry into display strings or numbers. A
 * mode argument left null or empty falls back to the instance's valuationMode field.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.text.TextUtils;
import android.util.Log;

import com.pelvomex.xiaoniuandroid.utils.BizUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Serializable, so the AmountInfo list travels with the cargo. arrAmountInfo must be set before
 * any lookup, since every loop calls its size() with no null check.
 */
public class CargoInfo implements Serializable {
	/**
	 * 计价类型 1131000
	 */
	public static String VALUATION_MODE_HEAVY = "1131000";
	/**
	 * 计价类型 1131010
	 */
	public static String VALUATION_MODE_LIGHT = "1131010";
	/**
	 * 计价类型 1131020
	 */
	public static String VALUATION_MODE_DEADWEIGHT = "1131020";
	/**
	 * 货物编号
	 */
	private String cargoID;
	/**
	 * 型号
	 */
	private String model;
	/**
	 * 货物名称(商品名)
	 */
	private String cargoName;
	/**
	 * 数量信息列表
	 */
	private ArrayList<AmountInfo> arrAmountInfo;
	/**
	 * 计价方式
	 */
	private String valuationMode;
	/**
	 * 计价方式描述
	 */
	private String valuationModeDesc;

	/**
	 * @描述 获取计价方式描述
	 */
	public String getGoodTypeVal() {
		// Delegates with the stored mode. The two-argument form then falls back to that same field
		// when it is empty, so an empty field and an empty argument both end up there.
		return getGoodTypeVal(valuationMode);
	}

	/**
	 * @描述 获取计价方式描述
	 */
	public String getGoodTypeVal(String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String strGoodTypeVal = "";
		// LIGHT gives "体积" and HEAVY gives "重量". Any other code, including
		// VALUATION_MODE_DEADWEIGHT ("1131020"), falls through to "件数". If both the argument and
		// the field are null, equalsIgnoreCase throws.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			strGoodTypeVal = "体积";
		} else if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
			strGoodTypeVal = "重量";
		} else {
			strGoodTypeVal = "件数";
		}
		return strGoodTypeVal;
	}

	/**
	 * @描述 是否包含了指定的货物数量数据类型
	 */
	public boolean haveAmountBizType(int amountBizType) {
		boolean flag = false;
		// A linear scan that stops at the first entry whose type equals the argument. An empty
		// list returns false.
		for (int i = 0; i < arrAmountInfo.size(); i++) {
			int typeTemp = arrAmountInfo.get(i).getAmountBizType();
			if (amountBizType == typeTemp) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * @描述 复制货物数量数据(固定从类型5复制为类型6，参数未使用)
	 */
	public void copyAmount(int fromAmountBizType, int toAmountBizType) {
		// 用克隆来进行数据绑定
		AmountInfo amountInfo = BizUtils.cloneAmountInfo(arrAmountInfo, 5, 6);
		// Appends whatever BizUtils.cloneAmountInfo returns without checking it, so the list grows
		// by one entry on each call.
		arrAmountInfo.add(amountInfo);
	}

	public void setAmountWorV(int amountBizType, Double dWorV) {
		// Passes the field as the mode, so the three-argument form's empty fallback and its
		// dispatch both work from the same stored value.
		setAmountWorV(amountBizType, dWorV, valuationMode);
	}

	public void setAmountWorV(int amountBizType, Double dWorV,
			String mValuationMode) {
		Log.e("Cargoinfo-valuationMode", String.valueOf(valuationMode));
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// Any mode other than LIGHT, including an unknown code, takes the weight branch. setWeight
		// then leaves the unit untouched unless the mode is HEAVY or DEADWEIGHT.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积，设置体积
			setVolume(amountBizType, dWorV, mValuationMode);
		} else {
			// 如果为重量，设置重量
			setWeight(amountBizType, dWorV, mValuationMode);
		}
	}

	public void setAmountWorV(int amountBizType, AmountInfo amountInfo,
			Double dWorV, String mValuationMode) {

		try {
			Log.e("Cargoinfo-valuationMode", valuationMode);
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// The volume branch copies the unit name and id from the passed amountInfo. The weight
		// branch first writes the fixed kg or ton pair, then the next call overwrites it with
		// amountInfo's weight unit. In HEAVY or DEADWEIGHT mode the passed object's unit is what
		// remains.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积，设置体积
			setVolume(amountBizType, dWorV, mValuationMode,
					amountInfo.getVolumeUnit(), amountInfo.getVolumeUnitID());
		} else {
			// 如果为重量，设置重量
			setWeight(amountBizType, dWorV, mValuationMode);
			setWeight(amountBizType, amountInfo, dWorV, mValuationMode);
		}
	}

	public void setVolume(int amountBizType, Double value,
			String mValuationMode, String volumeUnit, String volumeUnitId) {
		// Creates the entry if none exists and always stores the value. The unit id and name are
		// copied only when volumeUnit is non-empty, so an empty unit keeps whatever unit the entry
		// already had.
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		amountInfo.setVolume(value);
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		if (!TextUtils.isEmpty(volumeUnit)) {
			// 为体积单位时赋值
			// 体积单位编码及名称
			amountInfo.setVolumeUnitID(volumeUnitId);
			amountInfo.setVolumeUnit(volumeUnit);
		}
	}

	public String getAmountWorVUnit(int amountBizType) {
		return getAmountWorVUnit(amountBizType, valuationMode);
	}

	public String getAmountWorVUnit(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";
		// Picks the unit for the same branch that getAmountWorV and getWorV read, so a value and
		// its unit always come from the same side of one entry.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			str = getDisplayVolumeUnit(amountBizType);
		} else {
			// 如果不为体积
			str = getDisplayWeightUnit(amountBizType);
		}
		return str;
	}

	public String getWorV(int amountBizType) {
		return getWorV(amountBizType, valuationMode);
	}

	public String getWorV(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";
		// Raw strings: volume through Double.toString, for example 1.5 gives "1.5", and weight
		// through DisplayUtils.formatDouble. A missing entry or null value gives "".
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			str = getVolume(amountBizType);
		} else {
			// 如果不为体积
			str = getWeight(amountBizType);
		}
		return str;
	}

	public String getAmountWorV(int amountBizType) {
		return getAmountWorV(amountBizType, valuationMode);
	}

	public String getAmountWorV(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";
		// The display variants format through a BigDecimal with a limit of 6, unlike getWorV.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			str = getDisplayVolume(amountBizType);
		} else {
			// 如果不为体积
			str = getDisplayWeight(amountBizType);
		}
		return str;
	}

	public String getAmoutDescWorV(int amountBizType) {
		return getAmoutDescWorV(amountBizType, valuationMode);
	}

	public String getAmoutDescWorV(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			// 取出体积
			String volume = getDisplayVolume(amountBizType);
			// Only the exact text "0.0" maps to the dash. With no entry, volume is "" and the unit
			// is "", so the result is "" rather than "－".
			if (!volume.equalsIgnoreCase("0.0")) {
				// 如果有体积值
				str = volume + getDisplayVolumeUnit(amountBizType);
			} else {
				str = "－";
			}
		} else {
			// 如果不为体积
			// 取出重量
			String weight = getDisplayWeight(amountBizType);
			if (!weight.equalsIgnoreCase("0.0")) {
				// 如果有重量值
				str = weight + getDisplayWeightUnit(amountBizType);
			} else {
				str = "－";
			}
		}
		return str;
	}

	public String getAmountDesc(int amountBizType) {
		return getAmountDesc(amountBizType, valuationMode);
	}

	public String getAmountDesc(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";

		String strQuantity = getDisplayQuantity(amountBizType);
		// Only the exact text "0" skips the quantity part. When no entry exists, strQuantity is ""
		// and the result is the amount text followed by a lone space, for example "" + " " + "" +
		// "".
		if (strQuantity.equalsIgnoreCase("0")) {
			// 如果下单数量为0的话
			str = getAmoutDescWorV(amountBizType, mValuationMode);
		} else {
			str = getAmoutDescWorV(amountBizType, mValuationMode) + " "
					+ strQuantity
					+ getDisplayQuantityUnit(amountBizType);
		}
		return str;
	}

	public double getCargoDoubleInfoWorV(int amountBizType) {
		return getCargoDoubleInfoWorV(amountBizType, valuationMode);
	}

	public double getCargoDoubleInfoWorV(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		double str = 0.0;

		// Same volume or weight choice as getAmountWorV, but it returns the stored double. A
		// missing entry yields 0.0.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			// 取出体积
			str = getDisplayDoubleVolume(amountBizType);
		} else {
			// 如果不为体积
			// 取出重量
			str = getDisplayDoubleWeight(amountBizType);
		}

		return str;
	}

	public double getDisplayDoubleWeight(int amountBizType) {
		double str = 0;
		// Uses the first-match lookup that never creates, so a read never adds entries to the
		// list.
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		if (amountInfo != null) {
			str = amountInfo.getWeight();

		}

		return str;

	}

	public double getDisplayDoubleVolume(int amountBizType) {
		double str = 0;
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		if (amountInfo != null) {
			str = amountInfo.getVolume();

		}
		return str;
	}

	public String getAmoutDescUnit(int amountBizType) {
		return getAmoutDescUnit(amountBizType, valuationMode);
	}

	public String getAmoutDescUnit(int amountBizType, String mValuationMode) {
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		String str = "";
		// Returns only the unit half of what getAmoutDescWorV joins to the value.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积
			// 取出体积单位
			str = getDisplayVolumeUnit(amountBizType);
		} else {
			// 如果不为体积
			// 取出重量单位
			str = getDisplayWeightUnit(amountBizType);
		}
		return str;
	}

	public long getDisplayLongQuantity(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		long quantity;
		// A missing entry gives 0. This lets callers do arithmetic without a null check, unlike
		// getDisplayQuantity, which gives "".
		if (amountInfo != null) {
			quantity = amountInfo.getQuantity();
		} else {
			quantity = 0;
		}
		return quantity;
	}

	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}

	public String getValuationMode() {
		return valuationMode;
	}

	public String getValuationModeDesc() {
		return valuationModeDesc;
	}

	public void setValuationModeDesc(String valuationModeDesc) {
		this.valuationModeDesc = valuationModeDesc;
	}

	public ArrayList<AmountInfo> getArrAmountInfo(int amountBizType) {
		// Builds a new list of every entry with this type, kept in list order. The entries are the
		// same objects, so edits through the result change this cargo.
		ArrayList<AmountInfo> listAmountInfo = new ArrayList<AmountInfo>();
		for (int i = 0; i < arrAmountInfo.size(); i++) {
			AmountInfo amountInfo = arrAmountInfo.get(i);
			if (amountInfo.getAmountBizType() == amountBizType) {
				listAmountInfo.add(amountInfo);
			}
		}
		return listAmountInfo;
	}

	public AmountInfo getAmountInfo(int amountBizType, boolean createIt) {
		AmountInfo amountInfo = null;
		// The loop does not break, so with duplicate types it keeps the last match, while the
		// one-argument overload returns the first. With createIt, a miss appends a fresh entry
		// tagged with the type, which every setter relies on.
		for (int i = 0; i < arrAmountInfo.size(); i++) {
			int typeTemp = arrAmountInfo.get(i).getAmountBizType();
			if (amountBizType == typeTemp) {
				amountInfo = arrAmountInfo.get(i);
			}
		}
		if (createIt && amountInfo == null) {
			amountInfo = new AmountInfo();
			amountInfo.setAmountBizType(amountBizType);
			arrAmountInfo.add(amountInfo);
		}
		return amountInfo;
	}

	public AmountInfo getAmountInfo(int amountBizType) {
		// Returns the first entry with this type, or null. It never adds to the list.
		for (int i = 0; i < arrAmountInfo.size(); i++) {
			int typeTemp = arrAmountInfo.get(i).getAmountBizType();
			if (amountBizType == typeTemp) {
				return arrAmountInfo.get(i);
			}
		}
		return null;
	}// 根据AmountBizType获取AmountInfo

	public String getDisplayQuantity(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// Converts the stored quantity with toString, for example 12 gives "12". getAmountDesc
			// compares this text with "0".
			str = amountInfo.getQuantity() != null ? amountInfo.getQuantity()
					.toString() : "";
		}
		return str;
	}

	public String getDisplayQuantityUnit(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {

			// A missing entry and a null unit both give "", so getAmountDesc can append the result
			// directly.
			str = amountInfo.getQuantityUnit() != null ? amountInfo
					.getQuantityUnit().toString() : "";

		}
		return str;
	}

	public void setQuantity(int amountBizType, Long value) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);

		// Writes the count and forces the "件" unit with its paired id, whatever unit the entry had
		// before.
		amountInfo.setQuantity(value);
		// 数量单位编码
		amountInfo.setQuantityUnitID("1003000");// 数量单位

		amountInfo.setQuantityUnit("件");
	}

	public void setQuantity(int amountBizType, AmountInfo amtInfo, Long value) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);

		amountInfo.setQuantity(value);
		// 数量单位编码
		amountInfo.setQuantityUnitID(amtInfo.getQuantityUnitID());// 数量单位

		amountInfo.setQuantityUnit(amtInfo.getQuantityUnit());
	}

	public void setQuantity(int amountBizType, AmountInfo amtInfo, String value) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);

		// Long.valueOf accepts only integer text. An input such as "2.5" or "" throws
		// NumberFormatException before the unit is copied.
		amountInfo.setQuantity(Long.valueOf(value));
		// 数量单位编码
		amountInfo.setQuantityUnitID(amtInfo.getQuantityUnitID());// 数量单位

		amountInfo.setQuantityUnit(amtInfo.getQuantityUnit());
	}

	public void setQuantity(int amountBizType, String value) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		// 数量
		if (StringUtils.getDecimal(value) == null || StringUtils.getDecimal(value).isEmpty() == true) {
			// With no decimal text the quantity becomes 0.
			amountInfo.setQuantity((long) 0);
		} else {
			// Otherwise the text is parsed as a double and truncated by longValue, so "2.9"
			// becomes 2.
			amountInfo.setQuantity(Double.valueOf(StringUtils.getDecimal(value))
					.longValue());
		}

		// The unit words are tested in order and the first one contained in value wins. If none
		// matches, the entry keeps its previous unit id and name.
		if (value.contains("件")) {
			amountInfo.setQuantityUnitID("1003000");// 数量单位
			amountInfo.setQuantityUnit("件");
		} else if (value.contains("桶")) {
			amountInfo.setQuantityUnitID("1003010");// 数量单位
			amountInfo.setQuantityUnit("桶");
		} else if (value.contains("箱")) {
			amountInfo.setQuantityUnitID("1003020");// 数量单位
			amountInfo.setQuantityUnit("箱");
		} else if (value.contains("捆")) {
			amountInfo.setQuantityUnitID("1003030");// 数量单位
			amountInfo.setQuantityUnit("捆");
		} else if (value.contains("扎")) {
			amountInfo.setQuantityUnitID("1003040");// 数量单位
			amountInfo.setQuantityUnit("扎");
		} else if (value.contains("托")) {
			amountInfo.setQuantityUnitID("1003050");// 数量单位
			amountInfo.setQuantityUnit("托");
		} else if (value.contains("头")) {
			amountInfo.setQuantityUnitID("1003060");// 数量单位
			amountInfo.setQuantityUnit("头");
		} else if (value.contains("台")) {
			amountInfo.setQuantityUnitID("1003070");// 数量单位
			amountInfo.setQuantityUnit("台");
		} else if (value.contains("辆")) {
			amountInfo.setQuantityUnitID("1003080");// 数量单位
			amountInfo.setQuantityUnit("辆");
		} else if (value.contains("袋")) {
			amountInfo.setQuantityUnitID("1003090");// 数量单位
			amountInfo.setQuantityUnit("袋");
		} else if (value.contains("棵")) {
			amountInfo.setQuantityUnitID("1003100");// 数量单位
			amountInfo.setQuantityUnit("棵");
		} else if (value.contains("个")) {
			amountInfo.setQuantityUnitID("1003110");// 数量单位
			amountInfo.setQuantityUnit("个");
		} else if (value.contains("把")) {
			amountInfo.setQuantityUnitID("1003120");// 数量单位
			amountInfo.setQuantityUnit("把");
		} else if (value.contains("瓶")) {
			amountInfo.setQuantityUnitID("1003130");// 数量单位
			amountInfo.setQuantityUnit("瓶");
		} else if (value.contains("支")) {
			amountInfo.setQuantityUnitID("1003140");// 数量单位
			amountInfo.setQuantityUnit("支");
		} else if (value.contains("盒")) {
			amountInfo.setQuantityUnitID("1003150");// 数量单位
			amountInfo.setQuantityUnit("盒");
		} else if (value.contains("包")) {
			amountInfo.setQuantityUnitID("1003160");// 数量单位
			amountInfo.setQuantityUnit("包");
		} else if (value.contains("卷")) {
			amountInfo.setQuantityUnitID("1003170");// 数量单位
			amountInfo.setQuantityUnit("卷");
		} else if (value.contains("套")) {
			amountInfo.setQuantityUnitID("1003180");// 数量单位
			amountInfo.setQuantityUnit("套");
		} else if (value.contains("副")) {
			amountInfo.setQuantityUnitID("1003190");// 数量单位
			amountInfo.setQuantityUnit("副");
		} else if (value.contains("根")) {
			amountInfo.setQuantityUnitID("1003200");// 数量单位
			amountInfo.setQuantityUnit("根");
		} else if (value.contains("份")) {
			amountInfo.setQuantityUnitID("1003210");// 数量单位
			amountInfo.setQuantityUnit("份");
		} else if (value.contains("片")) {
			amountInfo.setQuantityUnitID("1003220");// 数量单位
			amountInfo.setQuantityUnit("片");
		} else if (value.contains("柜")) {
			amountInfo.setQuantityUnitID("1003230");// 数量单位
			amountInfo.setQuantityUnit("柜");
		} else if (value.contains("散水")) {
			amountInfo.setQuantityUnitID("1003240");// 数量单位
			amountInfo.setQuantityUnit("散水");
		}

	}

	public void setWeight(int amountBizType, Double value) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		amountInfo.setWeight(value);

		// Reads the field directly with no empty fallback. DEADWEIGHT writes the kilogram pair,
		// HEAVY writes the ton pair, and any other mode leaves the unit untouched.
		if (valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
			// 重量单位(公斤)
			amountInfo.setWeightUnitID("1002010");
			amountInfo.setWeightUnit("公斤");
		} else if (valuationMode
				.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
			// 重量单位(吨)
			amountInfo.setWeightUnitID("1002000");
			amountInfo.setWeightUnit("吨");
		}
	}

	public void setWeight(int amountBizType, String value) {
		Log.e(">>>>>>>>>>>>>>>>>>>>>", "``````");
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		// The weight changes only when StringUtils.getDecimal returns non-empty text. The unit
		// checks still run on the raw value.
		if (!TextUtils.isEmpty(StringUtils.getDecimal(value))) {
			amountInfo.setWeight(Double.valueOf(StringUtils.getDecimal(value)));
		}

		// "吨" is tested before "kg", and contains is case-sensitive, so "5KG" sets no unit.
		if (value.contains("吨")) {
			// 重量单位(吨)
			amountInfo.setWeightUnitID("1002000");
			amountInfo.setWeightUnit("吨");

		} else if (value.contains("kg")) {
			// 重量单位(公斤)
			amountInfo.setWeightUnitID("1002010");

			amountInfo.setWeightUnit("kg");
		}

	}

	public void setWeight(int amountBizType, Double value, String mValuationMode) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		amountInfo.setWeight(value);
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// Same unit choice as the two-argument overload, but the mode comes from the argument, or
		// from the field when the argument is empty.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
			// 重量单位(公斤)
			amountInfo.setWeightUnitID("1002010");
			amountInfo.setWeightUnit("公斤");
		} else if (mValuationMode
				.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
			// 重量单位(吨)
			amountInfo.setWeightUnitID("1002000");
			amountInfo.setWeightUnit("吨");
		}
	}

	public void setWeight(int amountBizType, AmountInfo amtInfo, Double value,
			String mValuationMode) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		amountInfo.setWeight(value);
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// In HEAVY or DEADWEIGHT mode the unit name and id come from amtInfo. In LIGHT or another
		// mode only the weight value is stored.
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
			// 重量单位取自传入的数量信息
			amountInfo.setWeightUnitID(amtInfo.getWeightUnitID());
			amountInfo.setWeightUnit(amtInfo.getWeightUnit());
		} else if (mValuationMode
				.equalsIgnoreCase(CargoInfo.VALUATION_MODE_HEAVY)) {
			// 重量单位取自传入的数量信息
			amountInfo.setWeightUnitID(amtInfo.getWeightUnitID());
			amountInfo.setWeightUnit(amtInfo.getWeightUnit());
		}
	}

	public String getWeight(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// A missing entry or null weight gives "". Otherwise DisplayUtils.formatDouble chooses
			// the text.
			str = amountInfo.getWeight() != null ? DisplayUtils
					.formatDouble(amountInfo.getWeight().doubleValue()) : "";
		}
		return str;
	}

	public String getDisplayWeight(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// Building the BigDecimal from String.valueOf keeps the short decimal text of the
			// double. For example, 0.1 becomes "0.1" and not its exact binary expansion, before
			// formatting with the limit of 6.
			str = amountInfo.getWeight() != null ? DisplayUtils
					.getDecimalFormatStr(
							new BigDecimal(String.valueOf(amountInfo
									.getWeight())), 6) : "";
		}
		return str;
	}

	public String getDisplayWeightUnit(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			str = amountInfo.getWeightUnit() != null ? amountInfo
					.getWeightUnit().toString() : "";
		}
		return str;
	}

	public String getDisplayVolume(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// Same string-based BigDecimal path as getDisplayWeight, so volume and weight display
			// the same way.
			str = amountInfo.getVolume() != null ? DisplayUtils.getDecimalFormatStr(new BigDecimal(String.valueOf(
					amountInfo.getVolume())),6) : "";
		}
		return str;
	}

	public String getVolume(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// Unformatted Double.toString output. Very small values come out in exponent form, for
			// example 0.0001 gives "1.0E-4".
			str = amountInfo.getVolume() != null ? amountInfo.getVolume()
					.toString() : "";
		}
		return str;
	}

	public void setVolume(int amountBizType, Double value) {
		setVolume(amountBizType, value, valuationMode);
	}

	public void setVolume(int amountBizType, Double value,
			String mValuationMode) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		amountInfo.setVolume(value);
		// The value is always stored. The fixed "m³" unit and its id are written only in LIGHT
		// mode, so in other modes the old unit remains.
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// 体积单位编码及名称
		if (mValuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			// 如果为体积，体积单位固定为m³
			amountInfo.setVolumeUnitID("1001000");
			amountInfo.setVolumeUnit("m³");
		}

	}

	public void setVolume(int amountBizType, String value) {
		setVolume(amountBizType, value, valuationMode);
	}

	public void setVolume(int amountBizType, String value,
			String mValuationMode) {
		AmountInfo amountInfo = getAmountInfo(amountBizType, true);
		// An input with no decimal text leaves the stored volume unchanged, unlike
		// setQuantity(String), which writes 0 in that case.
		if (StringUtils.getDecimal(value) == null || StringUtils.getDecimal(value).isEmpty() == true) {

		} else {
			amountInfo.setVolume(Double.valueOf(StringUtils.getDecimal(value)));
		}
		if (TextUtils.isEmpty(mValuationMode)) {
			mValuationMode = valuationMode;
		}
		// 体积单位编码及名称
		if (value.contains("m³")) {
			// The unit comes from the raw text: "m³" is tested before "升". Text with neither
			// leaves the unit as it was.
			amountInfo.setVolumeUnitID("1001000");
			amountInfo.setVolumeUnit("m³");

		} else if (value.contains("升")) {
			amountInfo.setVolumeUnitID("1001010");
			amountInfo.setVolumeUnit("升");
		}

	}

	public String getDisplayVolumeUnit(int amountBizType) {
		AmountInfo amountInfo = getAmountInfo(amountBizType);
		String str = "";
		if (amountInfo != null) {
			// A missing entry or null unit gives "". getAmoutDescWorV appends this right after the
			// value.
			str = amountInfo.getVolumeUnit() != null ? amountInfo
					.getVolumeUnit().toString() : "";
		}
		return str;
	}

	/**
	 * 货物编号
	 */
	public String getCargoID() {
		return cargoID;
	}

	/**
	 * 货物编号
	 */
	public void setCargoID(String cargoID) {
		this.cargoID = cargoID;
	}

	/**
	 * 货物名称
	 */
	public String getCargoName() {
		return cargoName;
	}

	/**
	 * 货物名称
	 */
	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	/**
	 * 货物的数量信息列表
	 */
	public ArrayList<AmountInfo> getArrAmountInfo() {
		return arrAmountInfo;
	}

	/**
	 * 货物的数量信息列表
	 */
	public void setArrAmountInfo(ArrayList<AmountInfo> arrAmountInfo) {
		// Replaces the whole list. Entries made earlier through getAmountInfo(type, true) are not
		// carried over.
		this.arrAmountInfo = arrAmountInfo;
	}

	/**
	 * 货物型号
	 */
	public String getModel() {
		return model;
	}

	/**
	 * 货物型号
	 */
	public void setModel(String model) {
		this.model = model;
	}

}
