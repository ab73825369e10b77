/*
 * Builds model objects filled with fixed literal values and returns them from static methods, with
 * no fields and so no shared state between calls. Larger objects are put together by calling the
 * smaller builders, so an order, dispatch or goods record pulls in freshly built linkmen,
 * addresses, cargo lists and users. Every method creates new instances on each call, so changing a
 * returned object never affects a later call. Many builders take an int that picks one of a few
 * fixed variants through a switch or if chain, and inputs outside those cases leave the matching
 * fields unset.
 */
package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.AgingTypeModeInfo;
import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CarInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.CentreAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CentreBizInfo;
import com.pelvomex.xiaoniuandroid.model.CentreInfo;
import com.pelvomex.xiaoniuandroid.model.CentreTypeInfo;
import com.pelvomex.xiaoniuandroid.model.CityInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchRouteInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.DriverInfo;
import com.pelvomex.xiaoniuandroid.model.FeesInfo;
import com.pelvomex.xiaoniuandroid.model.FreightInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.GoodsInfo;
import com.pelvomex.xiaoniuandroid.model.InvoiceInfo;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.LineInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.model.LocationMode;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.OrderInfo;
import com.pelvomex.xiaoniuandroid.model.OrderStatusInfo;
import com.pelvomex.xiaoniuandroid.model.PaymentModeInfo;
import com.pelvomex.xiaoniuandroid.model.QuotationInfo3;
import com.pelvomex.xiaoniuandroid.model.RelationModeInfo;
import com.pelvomex.xiaoniuandroid.model.ScheduleInfo;
import com.pelvomex.xiaoniuandroid.model.ShipInfo;
import com.pelvomex.xiaoniuandroid.model.TraceInfo;
import com.pelvomex.xiaoniuandroid.model.TransportModeInfo;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleInfo2;

import java.util.ArrayList;

/**
 * Static-only holder; every public method is a self-contained builder with no ordering
 * requirements between calls.
 */
public class TestObjectData {
	
	/**
	 * Only 1 and 2 fill the address; any other value, including 0, returns an AddressInfo with
	 * nothing set. Both cases use the same address ID, so the ID alone does not tell the two
	 * variants apart.
	 */
	public static AddressInfo getAddressInfo(int i) {
		AddressInfo ad = new AddressInfo();
		switch (i) {
		case 1:
			ad.setAddressID("1");
			ad.setCityCode("331127");
			ad.setCityName("浙江省,丽水市,景宁县");
			ad.setCityShortName("浙江省,丽水市,景宁县");
			ad.setAddress("畲族自治县鹤溪中路1号");
			break;
		case 2:
			ad.setAddressID("1");
			ad.setCityCode("110105");
			ad.setCityName("北京市,北京市,朝阳区");
			ad.setCityShortName("北京市,北京市,朝阳区");
			ad.setAddress("白家庄路8号");
			break;
		// Unmatched selectors fall through here, and the empty object is still returned rather
		// than null.
		default:
			break;
		}
		return ad;
	}
	
	/**
	 * Selector values 0 to 3 each set an id equal to the selector plus a type code and its label;
	 * any other value leaves the object empty.
	 */
	public static CentreTypeInfo getCentreTypeInfo(int i) {
		CentreTypeInfo info = new CentreTypeInfo();
		switch (i) {
		case 0:
			info.setId("0");
			info.setCentreTypeId("105100");
			info.setCentreTypeValue("配送站");
			break;
		case 1:
			info.setId("1");
			info.setCentreTypeId("105101");
			info.setCentreTypeValue("码头");
			break;
		case 2:
			info.setId("2");
			info.setCentreTypeId("105102");
			info.setCentreTypeValue("仓库");
			break;
		case 3:
			info.setId("3");
			info.setCentreTypeId("105103");
			info.setCentreTypeValue("其他");
			break;
		default:
			break;
		}
		return info;
	}
	
	/**
	 * Same content as the int overload called with 1, since this one hard-codes the company ID
	 * "1"; it is the variant that getUserInfo embeds.
	 */
	public static CompanyInfo getCompanyInfo() {
		CompanyInfo ci = new CompanyInfo();
		ci.setCompanyID("1");
		ci.setOrgType("209101");
		ci.setCompanyName("示例数码科技公司");
		ci.setLinkmanInfo(getLinkmanInfo(1));
		ci.setTradedCount(2);
		ci.setEvaluationCount(3);
		ci.setAddressInfo(getAddressInfo(2));
		return ci;
	}
	
	public static CompanyInfo getCompanyInfo(int i) {
		CompanyInfo ci = new CompanyInfo();
		// Concatenation turns the int into the ID text, for example 42 becomes "42"; nothing
		// checks for negatives or duplicates.
		ci.setCompanyID(i+"");
		ci.setOrgType("209101");
		ci.setCompanyName("示例数码科技公司");
		ci.setLinkmanInfo(getLinkmanInfo(1));
		ci.setTradedCount(2);
		ci.setEvaluationCount(3);
		ci.setAddressInfo(getAddressInfo(2));
		return ci;
	}

	/**
	 * Selectors 0 to 3 map to four business entries in order, which getArrCentreBizInfo relies on
	 * to list all of them.
	 */
	public static CentreBizInfo getCentreBizInfo(int i) {
		CentreBizInfo ci = new CentreBizInfo();
		switch (i) {
		case 0:
			ci.setCentreBizID("106100");
			ci.setCentreBiz("发货");
			break;
		case 1:
			ci.setCentreBizID("106101");
			ci.setCentreBiz("到达配送");
			break;
		case 2:
			ci.setCentreBizID("106102");
			ci.setCentreBiz("上门提货");
			break;
		case 3:
			ci.setCentreBizID("106103");
			ci.setCentreBiz("自提");
			break;
		default:
			break;
		}
		return ci;
	}
	
	/**
	 * Only the address depends on the selector; name, phone numbers and company name are the same
	 * for every call, so linkmen differ only when i is 1 or 2.
	 */
	public static LinkmanInfo getLinkmanInfo(int i) {
		LinkmanInfo info = new LinkmanInfo();
		info.setName("陈二发");
		info.setMobile("13800000001");
		info.setTel("0571-12345678");
		info.setFax("0578-5550000");
		info.setCompanyName("示例数码科技公司");
		// Passing a selector other than 1 or 2 gives the linkman an empty address, as
		// getCentreInfo does for 0 and 3.
		info.setAddressInfo(getAddressInfo(i));
		return info;
	}
	
	/**
	 * Nests a company built by the no-argument getCompanyInfo, whose own linkman uses address 1,
	 * while the user's own address is variant 2.
	 */
	public static UserInfo getUserInfo() {
		UserInfo ui = new UserInfo();
		ui.setUserID("1");
		ui.setUserName("李狗蛋");
		ui.setMobile("13800000001");
		ui.setIdNumber("330501200001010000");
		ui.setCompanyInfo(TestObjectData.getCompanyInfo());
		ui.setAddressInfo(TestObjectData.getAddressInfo(2));
		ui.setPortraitPhotoUrl("http://e.hiphotos.baidu.com/image/pic/item/42166d224f4a20a41a4ed2c193529822720ed060.jpg");
		ui.setIsActivated(true);
		ui.setIsEnabled(true);
		ui.setRoleDesc("物流部经理");
		ui.setCreateTime("2014-01-02 14:32:34");
		return ui;
	}
	
	/**
	 * The int becomes the amount's business type unchanged; quantity, weight, volume and their
	 * unit codes are the same for every call.
	 */
	public static AmountInfo getAmountInfo(int i) {
		AmountInfo ai = new AmountInfo();
		ai.setAmountBizType(i);
		ai.setQuantity(6L);
		ai.setQuantityUnitID("100300");
		ai.setQuantityUnit("件");
		ai.setWeight(25D);
		ai.setWeightUnitID("100200");
		ai.setWeightUnit("吨");
		ai.setVolume(21.03D);
		ai.setVolumeUnitID("100100");
		ai.setVolumeUnit("m³");
		return ai;
	}
	
	/**
	 * Seven amounts with business types 1 through 7 in that order, each carrying identical
	 * measurements.
	 */
	public static ArrayList<AmountInfo> getArrAmountInfo() {
		ArrayList<AmountInfo> listAi = new ArrayList<AmountInfo>();
		listAi.add(getAmountInfo(1));
		listAi.add(getAmountInfo(2));
		listAi.add(getAmountInfo(3));
		listAi.add(getAmountInfo(4));
		listAi.add(getAmountInfo(5));
		listAi.add(getAmountInfo(6));
		listAi.add(getAmountInfo(7));
		return listAi;
	}

	/**
	 * Each cargo gets its own newly built seven-entry amount list, so editing one cargo's amounts
	 * leaves other cargos untouched.
	 */
	public static CargoInfo getCargoInfo() {
		CargoInfo ci = new CargoInfo();
		ci.setCargoID("1");
		ci.setCargoName("建筑用螺纹钢");
		ci.setValuationMode("113100");
		ci.setValuationModeDesc("重货");
		ci.setArrAmountInfo(getArrAmountInfo());
		return ci;
	}
	
	/**
	 * Always a single-element list; callers that loop over cargo will see exactly one item.
	 */
	public static ArrayList<CargoInfo> getArrCargoInfo() {
		ArrayList<CargoInfo> list = new ArrayList<CargoInfo>();
		list.add(getCargoInfo());
		return list;
	}
	
	/**
	 * Consignor uses address variant 1 and consignee variant 2, so the two ends of the shipment
	 * show different addresses.
	 */
	public static GoodsAbstractInfo4 getGoodsAbstractInfo() {
		GoodsAbstractInfo4 gai = new GoodsAbstractInfo4();
		gai.setGoodsID("1");
		gai.setTrustorInfo(getUserInfo());
		gai.setConsignorInfo(getLinkmanInfo(1));
		gai.setConsigneeInfo(getLinkmanInfo(2));
		gai.setArrCargoInfo(getArrCargoInfo());
		gai.setQuotationCount(1);
		gai.setSplitPackage(true);
		gai.setUpdateTime("2015-01-15 11:32:42");
		gai.setValuationMode("113100");
		gai.setValuationModeDesc("重货");
		return gai;
	}
	
	/**
	 * Fifteen separately built but content-identical entries, all with goods ID "1", so code keyed
	 * on that ID will treat them as one.
	 */
	public static ArrayList<GoodsAbstractInfo4> getArrGoodsAbstractInfo() {
		ArrayList<GoodsAbstractInfo4> list = new ArrayList<GoodsAbstractInfo4>();
		for (int i = 0; i < 15; i++) {
			list.add(getGoodsAbstractInfo());
		}
		return list;
	}
	
	/**
	 * Only 1 to 3 are mapped; 0 or anything above 3 yields an empty payment mode.
	 */
	public static PaymentModeInfo getPaymentModeInfo(int i) {
		PaymentModeInfo pi = new PaymentModeInfo();
		switch (i) {
		case 1:
			pi.setPaymentMode("102100");
			pi.setPaymentModeDesc("委托方现付");
			break;
		case 2:
			pi.setPaymentMode("102101");
			pi.setPaymentModeDesc("委托方月结");
			break;
		case 3:
			pi.setPaymentMode("102102");
			pi.setPaymentModeDesc("收货方现付");
			break;
		default:
			break;
		}
		return pi;
	}
	
	/**
	 * Holds payment modes 1 and 2 only; variant 3 is reachable solely through getPaymentModeInfo.
	 */
	public static ArrayList<PaymentModeInfo> getArrPaymentInfo() {
		ArrayList<PaymentModeInfo> list = new ArrayList<PaymentModeInfo>();
		list.add(getPaymentModeInfo(1));
		list.add(getPaymentModeInfo(2));
		return list;
	}
	
	/**
	 * Variants 1 to 4 each pair a mode code with its description; other values give an empty
	 * object.
	 */
	public static DeliveryModeInfo getDeliveryModeInfo(int i) {
		DeliveryModeInfo info = new DeliveryModeInfo();
		switch (i) {
		case 1:
			info.setDeliveryMode("101100");
			info.setDeliveryModeDesc("门到门");
			break;
		case 2:
			info.setDeliveryMode("101101");
			info.setDeliveryModeDesc("门到点");
			break;
		case 3:
			info.setDeliveryMode("101102");
			info.setDeliveryModeDesc("点到点");
			break;
		case 4:
			info.setDeliveryMode("101103");
			info.setDeliveryModeDesc("点到门");
			break;
		default:
			break;
		}
		return info;
	}
	
	/**
	 * Picks variants 1 and 3, skipping 2 and 4, so the resulting list has two entries.
	 */
	public static ArrayList<DeliveryModeInfo> getArrDeliveryModeInfo() {
		ArrayList<DeliveryModeInfo> list = new ArrayList<DeliveryModeInfo>();
		list.add(getDeliveryModeInfo(1));
		list.add(getDeliveryModeInfo(3));
		return list;
	}
	
	/**
	 * Only the description is ever set; selectors other than 1 and 2 return an object with no
	 * fields filled.
	 */
	public static FeesInfo getFeesInfo(int i) {
		FeesInfo info = new FeesInfo();
		switch (i) {
		case 1:
			info.setFeesDesc("装卸费");
			break;
		case 2:
			info.setFeesDesc("包装费");
			break;
		default:
			break;
		}
		return info;
	}
	
	/**
	 * Two fee entries in the order 1 then 2.
	 */
	public static ArrayList<FeesInfo> getArrFeesInfo() {
		ArrayList<FeesInfo> list = new ArrayList<FeesInfo>();
		list.add(getFeesInfo(1));
		list.add(getFeesInfo(2));
		return list;
	}
	
	/**
	 * Lists all four business entries, selectors 0 through 3, in switch order.
	 */
	public static ArrayList<CentreBizInfo> getArrCentreBizInfo() {
		ArrayList<CentreBizInfo> list = new ArrayList<CentreBizInfo>();
		list.add(getCentreBizInfo(0));
		list.add(getCentreBizInfo(1));
		list.add(getCentreBizInfo(2));
		list.add(getCentreBizInfo(3));
		return list;
	}
	
	/**
	 * Sets nothing but the ID; every other freight field keeps whatever default the model class
	 * gives it.
	 */
	public static FreightInfo getFreightInfo() {
		FreightInfo info = new FreightInfo();
		info.setFreightID("1");
		return info;
	}
	
	/**
	 * Takes no selector, so every call yields identical invoice details.
	 */
	public static InvoiceInfo getInvoiceInfo() {
		InvoiceInfo info = new InvoiceInfo();
		info.setInvoiceID("1");
		info.setInvoiceType("103103");
		info.setInvoiceTypeDesc("增值税发票");
		info.setCompanyName("示例数码科技公司");
		info.setTaxCode("123456789012345678");
		info.setOpeningBank("交通银行五角场支行");
		info.setAddress("上海市杨浦区五角场路100号");
		info.setTel("021-12345678");
		info.setBankAccount("123456987456123");
		return info;
	};
	
	/**
	 * One selector drives address, linkman and centre type together. For i = 1 the address and
	 * linkman address are filled and the type is taken from the type builder's case 1; for i = 0
	 * the type is set but both addresses are empty; for i = 3 only the type is set.
	 */
	public static CentreInfo getCentreInfo(int i) {
		CentreInfo info = new CentreInfo();
		info.setCentreName("未知网点");
		info.setCentreID(i+"");
		info.setAddressInfo(getAddressInfo(i));
		info.setLinkmanInfo(getLinkmanInfo(i));
		// Only the type's display value is copied into the centre, not its code, and a fresh type
		// object is built just to read that value.
		info.setCentreType(getCentreTypeInfo(i).getCentreTypeValue());
		info.setArrCentreBizInfo(TestObjectData.getArrCentreBizInfo());
		info.setBizTime("上午9点到晚上９点");
		info.setDesc("这是网点备注噢....");
		return info;
	}

	/**
	 * The caller's status goes in unchanged; IDs, user and dates are fixed, so quotations differ
	 * only by status.
	 */
	public static QuotationInfo3 getQuotationInfo(int status) {
		QuotationInfo3 info = new QuotationInfo3();
		info.setQuotationID("1");
		info.setUserInfo(TestObjectData.getUserInfo());
		info.setCreateTime("2015-01-18 14:32:56");
		info.setOrderID("1");
		info.setDeliveryDate("2015-01-18 14:32:56");
		info.setDestinationDate("2015-01-18 14:32:56");
		info.setStatus(status);
		return info;
	}
	
	/**
	 * Two quotations with status 1 and 2 respectively.
	 */
	public static ArrayList<QuotationInfo3> getArrQuotationInfo() {
		ArrayList<QuotationInfo3> list = new ArrayList<QuotationInfo3>();
		list.add(getQuotationInfo(1));
		list.add(getQuotationInfo(2));
		return list;
	}
	
	/**
	 * Assembles the full goods detail from the other builders: user, both linkmen, one-cargo list,
	 * two delivery modes, payment mode 1, freight, invoice and two quotations.
	 */
	public static GoodsInfo getGoodsDtl() {
		GoodsInfo info = new GoodsInfo();
		info.setGoodsID("1");
		info.setTrustorInfo(getUserInfo());
		info.setConsignorInfo(getLinkmanInfo(1));
		info.setConsigneeInfo(TestObjectData.getLinkmanInfo(2));
		info.setArrCargoInfo(getArrCargoInfo());
		info.setArrDeliveryModeInfo(getArrDeliveryModeInfo());
		info.setPaymentModeInfo(getPaymentModeInfo(1));
		info.setPriceMode("117101");
		info.setPriceModeDesc("物流商定价");
		info.setValuationMode("113100");
		info.setValuationModeDesc("重货");
		info.setFreightInfo(TestObjectData.getFreightInfo());
		info.setInvoiceInfo(getInvoiceInfo());
		info.setArrQuotationInfo3(getArrQuotationInfo());
		info.setDesc("这里是备注的内容……");
		return info;
	}
	
	/**
	 * The index only affects ID and name, for example 7 gives ID "7" and name suffix 7; address
	 * and linkman are always variant 1.
	 */
	public static CentreAbstractInfo getCentreAbstractInfo(int i) {
		CentreAbstractInfo info = new CentreAbstractInfo();
		info.setCentreID(i+"");
		info.setCentreName("网点名称"+i);
		info.setAddressInfo(getAddressInfo(1));
		info.setLinkmanInfo(getLinkmanInfo(1));
		return info;
	}
	
	/**
	 * Twenty entries with IDs "0" to "19", all sharing the same address content.
	 */
	public static ArrayList<CentreAbstractInfo> getArrCentreAbstractInfo() {
		ArrayList<CentreAbstractInfo> list = new ArrayList<CentreAbstractInfo>();
		for (int i = 0; i < 20; i++) {
			list.add(getCentreAbstractInfo(i));
		}
		return list;
	}
	
	/**
	 * Takes no input, so every call returns the same company ID and name.
	 */
	public static CompanyAbstractInfo getCompanyAbstractInfo() {
		CompanyAbstractInfo info = new CompanyAbstractInfo();
		info.setCompanyID("1");
		info.setCompanyName("浙江大润发集团有限公司");
		return info;
	}
	
	/**
	 * Embeds the abstract company rather than the full CompanyInfo, so it carries only company ID
	 * and name.
	 */
	public static UserAbstractInfo getUserAbstractInfo() {
		UserAbstractInfo info = new UserAbstractInfo();
		info.setUserID("1");
		info.setUserName("陈二狗");
		info.setRealName(true);
		info.setPortraitPhotoUrl("http://h.hiphotos.baidu.com/image/pic/item/0e2442a7d933c8952eaa457dd21373f0830200e4.jpg");
		info.setMobile("13800000002");
		info.setCompanyAbstractInfo(getCompanyAbstractInfo());
		return info;
	}
	
	/**
	 * The index sets only the line ID; cities, the three prices and the nested user are identical
	 * for all lines.
	 */
	public static LineAbstractInfo getLineAbstractInfo(int i) {
		LineAbstractInfo info = new LineAbstractInfo();
		info.setLineID(i+"");
		info.setDeliveryCityCode("331127");
		info.setDeliveryCity("浙江省,丽水市,景宁县");
		info.setDestinationCityCode("110105");
		info.setDestinationCity("北京市,北京市,朝阳区");
		info.setHeavyPrice(85D);
		info.setLightPrice(28.85D);
		info.setDeadweightPrice(102.76D);
		info.setUserAbstractInfo(getUserAbstractInfo());
		return info;
	}
	
	/**
	 * Twenty lines with IDs "0" through "19".
	 */
	public static ArrayList<LineAbstractInfo> getArrLineAbtractInfo() {
		ArrayList<LineAbstractInfo> list = new ArrayList<LineAbstractInfo>();
		for (int i = 0; i < 20; i++) {
			list.add(getLineAbstractInfo(i));
		}
		return list;
	}
	
	/**
	 * The index becomes the car ID only; all dimensions and the plate text are fixed.
	 */
	public static CarInfo getCarInfo(int i) {
		CarInfo info = new CarInfo();
		info.setCarID(i+"");
		info.setLength("12.5米");
		info.setLengthID("110109");
		info.setType("集装箱车");
		info.setTypeID("108100");
		info.setTonnage("35吨");
		info.setVehicleCode("沪HAM639");
		return info;
	}

	/**
	 * As with cars, only the ship ID follows the index.
	 */
	public static ShipInfo getShipInfo(int i) {
		ShipInfo info = new ShipInfo();
		info.setVehicleCode("舟山12345");
		info.setTypeID("109101");
		info.setType("集散两用船");
		info.setShipID(i+"");
		info.setZoneID("115100");
		info.setZone("内河A");
		info.setTonnage("1000吨");
		return info;
	}
	
	/**
	 * Selectors 1 and 2 give the two cities also used by getAddressInfo; every other value,
	 * including 0 or negatives, falls into the third city, so no input returns an empty CityInfo.
	 */
	public static CityInfo getCityInfo(int i) {
		CityInfo info = new CityInfo();
		if (i == 1) {
			info.setCityCode("331127");
			info.setCityName("浙江省,丽水市,景宁县");
		} else if (i == 2) {
			info.setCityCode("110105");
			info.setCityName("北京市,北京市,朝阳区");
		} else {
			info.setCityCode("330500");
			info.setCityName("浙江省,湖州市,南浔区");
		}
		return info;
	}
	
	/**
	 * Only 1 and 2 are handled and there is no else branch, so any other selector returns a
	 * LocationMode with nothing set.
	 */
	public static LocationMode getLocationMode(int i) {
		LocationMode lm = new LocationMode();
		if (i == 1) {
			lm.setLocationCode("111100");
			lm.setLocationType("mobile_phone_location");
			lm.setLocationName("通过手机定位");
		} else if (i == 2) {
			lm.setLocationCode("111101");
			lm.setLocationType("gps_location");
			lm.setLocationName("通过GPS定位");
		}
		return lm;
	}
	
	/**
	 * Carries a ship but no car; located in city 1 while its city list holds cities 2 and 3.
	 */
	public static VehicleInfo2 getVehicleInfo(int i) {
		VehicleInfo2 vi = new VehicleInfo2();
		vi.setVehicleID(i+"");
		vi.setVehicleMode("1071000");
		vi.setShipInfo(TestObjectData.getShipInfo(i));
		vi.setLocationCityInfo(getCityInfo(1));
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		list.add(getCityInfo(2));
		list.add(getCityInfo(3));
		vi.setArrCityInfo(list);
		vi.setLinkmanInfo(getLinkmanInfo(1));
		vi.setCertification(true);
		// Stores just the location code string, built from a fresh LocationMode that is discarded
		// right after.
		vi.setLocationMode(getLocationMode(1).getLocationCode());
		return vi;
	}
	
	/**
	 * Carries both car and ship built with the same index, plus a city list holding all three city
	 * variants in order 1, 2, 3.
	 */
	public static VehicleAbstractInfo2 getVehicleAbstractInfo(int i) {
		VehicleAbstractInfo2 vai = new VehicleAbstractInfo2();
		vai.setVehicleID(i+"");
		vai.setCarInfo(getCarInfo(i));
		vai.setShipInfo(getShipInfo(i));
		vai.setLinkmanInfo(getLinkmanInfo(1));
		vai.setVehicleMode("107100");
		vai.setFrontPhotoUrl("http://www.zh-tianjun.com/image/13.jpg");
		vai.setCertification(true);
		vai.setLocationCityInfo(getCityInfo(1));
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		list.add(getCityInfo(1));
		list.add(getCityInfo(2));
		list.add(getCityInfo(3));
		vai.setArrCityInfo(list);
		vai.setFree(true);
		return vai;
	}
	
	/**
	 * Twenty entries whose vehicle, car and ship IDs all run from "0" to "19" together.
	 */
	public static ArrayList<VehicleAbstractInfo2> getArrVehicleAbstractInfo() {
		ArrayList<VehicleAbstractInfo2> list = new ArrayList<VehicleAbstractInfo2>();
		for (int i = 0; i < 20; i++) {
			list.add(getVehicleAbstractInfo(i));
		}
		return list;
	}
	
	/**
	 * Consignee here uses address variant 1 and consignor variant 2.
	 */
	public static OrderAbstractInfo getOrderAbstractInfo(int i) {
		OrderAbstractInfo oai = new OrderAbstractInfo();
		oai.setOrderID(i+"");
		// The index is appended as text, so 3 gives "DDH123456783" and 10 gives "DDH1234567810";
		// code lengths therefore vary once the index reaches two digits.
		oai.setOrderCode("DDH12345678"+i);
		oai.setArrCargoInfo(getArrCargoInfo());
		oai.setConsigneeInfo(TestObjectData.getLinkmanInfo(1));
		oai.setConsignorInfo(TestObjectData.getLinkmanInfo(2));
		oai.setOrderStatus("112101");
		return oai;
	}
	
	/**
	 * Twenty order summaries with IDs "0" to "19" and codes built as described above.
	 */
	public static ArrayList<OrderAbstractInfo> getArrOrderAbstractInfo() {
		ArrayList<OrderAbstractInfo> list = new ArrayList<OrderAbstractInfo>();
		for (int i = 0; i < 20; i++) {
			list.add(getOrderAbstractInfo(i));
		}
		return list;
	}
	
	/**
	 * Relation type is fixed at 1; all other fields are constant, so every summary is identical.
	 */
	public static DriverAbstractInfo getDriverAbstractInfo() {
		DriverAbstractInfo dai = new DriverAbstractInfo();
		dai.setIdNumber("330501200001010000");
		dai.setMobile("13800000001");
		dai.setName("李大林");
		dai.setPortraitPhotoUrl("http://p6.qhimg.com/t011054fe43c18aa593.jpg");
		dai.setRelationType(1);
		return dai;
	}
	
	/**
	 * Uses relation type 2 and a masked ID number, and fills the extra counts and photo fields
	 * that the abstract driver lacks.
	 */
	public static DriverInfo getDriverInfo() {
		DriverInfo di = new DriverInfo();
		di.setName("王麻子");
		di.setMobile("13888888888");
		di.setRelationType(2);
		di.setIdNumber("330501********0000");
		di.setPortraitPhotoUrl("http://p6.qhimg.com/t011054fe43c18aa593.jpg");
		di.setRealname(true);
		di.setDrivingYears("4");
		di.setExecCount(10);
		di.setRatingCount(10);
		di.setDesc("这是公司员工噢");
		di.setIdPhotoUrl("http://p6.qhimg.com/t011054fe43c18aa593.jpg");
		di.setLicensePhotoUrl("http://p6.qhimg.com/t011054fe43c18aa593.jpg");
		return di;
	}
	
	/**
	 * Dispatch codes follow the same appending rule as order codes; the nested vehicle is always
	 * built with index 1 whatever i is.
	 */
	public static DispatchAbstractInfo2 getDispatchAbstractInfo(int i) {
		DispatchAbstractInfo2 dai = new DispatchAbstractInfo2();
		dai.setDispatchID(i+"");
		dai.setDispatchCode("DDD12345678"+i);
		dai.setConsignorInfo(TestObjectData.getLinkmanInfo(1));
		dai.setConsigneeInfo(TestObjectData.getLinkmanInfo(2));
		dai.setArrCargoInfo(getArrCargoInfo());
		dai.setDeliveryDate("2015-01-03 12:29:33");
		dai.setDispatchStatus("1141000");
		dai.setChiefDriverAbstractInfo(getDriverAbstractInfo());
		dai.setVehicleAbstractInfo(getVehicleAbstractInfo(1));
		return dai;
	}
	
	/**
	 * Twenty dispatch summaries with IDs "0" to "19", each with its own newly built driver and
	 * vehicle.
	 */
	public static ArrayList<DispatchAbstractInfo2> getArrDispatchAbtractInfo(){
		ArrayList<DispatchAbstractInfo2> list=new ArrayList<DispatchAbstractInfo2>();
		for (int i = 0; i < 20; i++) {
			list.add(getDispatchAbstractInfo(i));
		}
		return list;
	}
	
	/**
	 * Twenty content-identical drivers with nothing to tell them apart.
	 */
	public static ArrayList<DriverAbstractInfo> getArrDriverAbstractInfo() {
		ArrayList<DriverAbstractInfo> list = new ArrayList<DriverAbstractInfo>();
		for (int i = 0; i < 20; i++) {
			list.add(getDriverAbstractInfo());
		}
		return list;
	}
	
	/**
	 * Consignee gets address variant 1 and consignor variant 2; contract and settlement freight
	 * are two separate FreightInfo instances with the same ID.
	 */
	public static OrderInfo getOrderDtl() {
		OrderInfo oi = new OrderInfo();
		oi.setOrderID("1");
		oi.setOrderCode("DDH123456789010");
		oi.setArrCargoInfo(getArrCargoInfo());
		oi.setCarrierInfo(getUserInfo());
		oi.setConsigneeInfo(getLinkmanInfo(1));
		oi.setConsignorInfo(getLinkmanInfo(2));
		oi.setContractFreightInfo(getFreightInfo());
		oi.setUpdateTime("2015-02-01 11:22:44");
		oi.setDeliveryMode(getDeliveryModeInfo(1));
		oi.setDesc("这里是备注信息……");
		oi.setExecutePercent(0.321);
		// Status is built inline here rather than through a helper, so its code and description
		// live only in this method.
		OrderStatusInfo osi = new OrderStatusInfo();
		osi.setOrderStatus("1121020");
		osi.setOrderStatusDesc("执行中");
		oi.setOrderStatusInfo(osi);
		oi.setSettlementFreightInfo(getFreightInfo());
		oi.setTrustorInfo(getUserInfo());
		oi.setDispatchCount(3);
		return oi;
	} 
	
	/**
	 * The index sets order ID and code, for example 5 gives "DDH1234567895"; the execute percent
	 * is the same fraction for all.
	 */
	public static DispatchCargoInfo getDispatchMaxCargoInfo(int i) {
		DispatchCargoInfo dci = new DispatchCargoInfo();
		dci.setOrderID(i+"");
		dci.setOrderCode("DDH123456789"+i);
		dci.setArrCargoInfo(getArrCargoInfo());
		dci.setConsignorInfo(getLinkmanInfo(1));
		dci.setConsigneeInfo(getLinkmanInfo(2));
		dci.setExecutePercent(0.328);
		return dci;
	}
	
	/**
	 * Twenty entries with IDs "0" through "19".
	 */
	public static ArrayList<DispatchCargoInfo> getArrDispatchMaxCargoInfo() {
		ArrayList<DispatchCargoInfo> list = new ArrayList<DispatchCargoInfo>();
		for(int i = 0; i < 20; i ++) {
			list.add(getDispatchMaxCargoInfo(i));
		}
		return list;
	}
	
	/**
	 * Four routes in fixed order; the third and fourth link the same two cities in opposite
	 * directions.
	 */
	public static ArrayList<DispatchRouteInfo> getArrDispatchRouteListQry(){
		ArrayList<DispatchRouteInfo> list=new ArrayList<DispatchRouteInfo>();
		DispatchRouteInfo dri1=new DispatchRouteInfo();
		dri1.setDeliveryCityCode("370103");
		dri1.setDeliveryCity("山东省,济南市,市中区");
		dri1.setDestinationCityCode("330302");
		dri1.setDestinationCity("浙江省,温州市,鹿城区");

		DispatchRouteInfo dri2=new DispatchRouteInfo();
		dri2.setDeliveryCityCode("370103");
		dri2.setDeliveryCity("山东省,济南市,市中区");
		dri2.setDestinationCityCode("330424");
		dri2.setDestinationCity("浙江省,嘉兴市,海盐县");
		
		DispatchRouteInfo dri3=new DispatchRouteInfo();
		dri3.setDeliveryCityCode("330302");
		dri3.setDeliveryCity("浙江省,温州市,鹿城区");
		dri3.setDestinationCityCode("330424");
		dri3.setDestinationCity("浙江省,嘉兴市,海盐县");
		
		DispatchRouteInfo dri4=new DispatchRouteInfo();
		dri4.setDeliveryCityCode("330424");
		dri4.setDeliveryCity("浙江省,嘉兴市,海盐县");
		dri4.setDestinationCityCode("330302");
		dri4.setDestinationCity("浙江省,温州市,鹿城区");
		
		list.add(dri1);
		list.add(dri2);
		list.add(dri3);
		list.add(dri4);
		return list;
	}
	
	/**
	 * Consignor gets address variant 1 and consignee variant 2; the vehicle is always built with
	 * index 1 and the carrier from getUserInfo.
	 */
	public static DispatchInfo2 getDispatchInfo() {
		DispatchInfo2 di = new DispatchInfo2();
		di.setConsignorInfo(getLinkmanInfo(1));
		di.setConsigneeInfo(getLinkmanInfo(2));
		di.setArrCargoInfo(getArrCargoInfo());
		di.setUpdateTime("2014-01-05 14:22:33");
		di.setDeliveryDate("2014-01-05 14:22:33");
		di.setDestinationDate("2014-01-05 14:22:33");
		di.setDispatchBatchID("12");
		di.setDispatchCode("DDD123456789");
		di.setDispatchID("1");
		di.setDispatchStatus("1141000");
		di.setDptBackPhotoUrl("http://sc.nm177.com/Upload/2010/01/31/Product7653.jpg");
		di.setDptSidePhotoUrl("http://sc.nm177.com/Upload/2010/01/31/Product7653.jpg");
		di.setOrderID("1");
		di.setOrderCode("ORD123456789");
		di.setPlanDeliveryDate("2014-01-05 14:22:33");
		di.setPlanDestinationDate("2014-01-05 14:22:33");
		di.setSignedDate("2014-01-05 14:22:33");
		di.setRecordGroupPhotoUrl("http://sc.nm177.com/Upload/2010/01/31/Product7653.jpg");
		di.setRecordPhotoUrl("http://pic10.nipic.com/20101103/3600242_115652517000_2.jpg");
		// The signed date is set a second time here, and this later value is what the object
		// keeps.
		di.setSignedDate("2014-02-03 11:22:33");
		di.setVehicleAbstractInfo(getVehicleAbstractInfo(1));
		di.setCarrierInfo(getUserInfo());
		return di;
	}
	
	/**
	 * City codes are fixed text here, not taken from getCityInfo; transport and aging values come
	 * from the case 1 helpers.
	 */
	public static LineInfo getLineInfoDtl() {
		LineInfo infoDel = new LineInfo();
		infoDel.setLineID("1");
		infoDel.setDeliveryCityCode("1");
		infoDel.setDeliveryCity("上海杨浦区");
		infoDel.setDestinationCityCode("1");
		infoDel.setDestinationCity("北京东城区");
		// Each getter call builds a new helper object, so case 1 is built twice for transport mode
		// and twice for aging type, and only one field is read each time.
		infoDel.setTransportModeDesc(getTransportTypeModeInfo(1).getTransportTypeDesc());
		infoDel.setTransportMode(getTransportTypeModeInfo(1).getTransportType());
		infoDel.setAgingTypeDesc(getAgintTypeModeInfo(1).getAgingTypeDesc());
		infoDel.setAgingType(getAgintTypeModeInfo(1).getAgingType());
		infoDel.setArrDeliveryModeInfo(getArrDeliveryModeInfo());
		infoDel.setPlanDateDesc("第2天 12:30小时");
		infoDel.setHeavyPrice(10400D);
		infoDel.setLightPrice(10000D);
		infoDel.setDeadweightPrice(10000D);
		infoDel.setDesc("这里是备注的内容……");
		return infoDel;
	}
	
	/**
	 * Cases 1 to 3 pair a transport code with its description; other values return an empty
	 * object.
	 */
	public static TransportModeInfo getTransportTypeModeInfo(int i){
		TransportModeInfo tmi = new TransportModeInfo();
		switch (i) {
		case 1:
			tmi.setTransportType("104100");
			tmi.setTransportTypeDesc("公路运输");
			break;
		case 2:
			tmi.setTransportType("104101");
			tmi.setTransportTypeDesc("水路运输");
			break;
		case 3:
			tmi.setTransportType("104102");
			tmi.setTransportTypeDesc("多式联运");
			break;

		default:
			break;
		}
		return tmi;
	}
	
	/**
	 * Relation codes "1" and "2" with their descriptions; any other selector leaves the object
	 * empty.
	 */
	public static RelationModeInfo getRelationModeInfo(int i){
		RelationModeInfo rmi = new RelationModeInfo();
		switch (i) {
		case 1:
			rmi.setRelationMode("1");
			rmi.setRelationModeDesc("外协司机");
			
			break;
		case 2:
			rmi.setRelationMode("2");
			rmi.setRelationModeDesc("公司司机");
			break;

		default:
			break;
		}
		return rmi;
	}
	
	/**
	 * Four aging variants, 1 to 4; selectors outside that range produce an empty object.
	 */
	public static AgingTypeModeInfo getAgintTypeModeInfo(int i){
		AgingTypeModeInfo atm = new AgingTypeModeInfo();
		switch (i) {
		case 1:
			atm.setAgingType("116100");
			atm.setAgingTypeDesc("普件");
			break;
		case 2:
			atm.setAgingType("116101");
			atm.setAgingTypeDesc("快件");
			break;
		case 3:
			atm.setAgingType("116102");
			atm.setAgingTypeDesc("慢件");
			break;
		case 4:
			atm.setAgingType("116103");
			atm.setAgingTypeDesc("加急");
			break;

		default:
			break;
		}
		return atm;
	}
	
	/**
	 * The selector becomes the business code text whether or not a description matches, so 10
	 * gives code "10" with no description.
	 */
	public static ScheduleInfo getScheduleInfo(int i) {
		ScheduleInfo si = new ScheduleInfo();
		si.setBizCode(i+"");
		switch (i) {
		case 1:
			si.setDesc("委托人下订单");
			break;
		case 2:
			si.setDesc("承运人受理订单");
			break;
		case 3:
			si.setDesc("双方签署订单");
			break;
		case 4:
			si.setDesc("调度配载");
			break;
		case 5:
			si.setDesc("装货发车");
			break;
		case 6:
			si.setDesc("货物到达");
			break;
		case 7:
			si.setDesc("收货人签收");
			break;
		case 8:
			si.setDesc("承运人申请结算");
			break;
		case 9:
			si.setDesc("完成订单");
			break;
		default:
			break;
		}
		// Status depends only on the selector: 1 to 5 get "2" and 6 and above get "1", so 5 yields
		// "2" and 6 yields "1"; 0 and negatives also get "2".
		if (i < 6) {
			si.setStatus("2");
		} else {
			si.setStatus("1");
		}
		si.setTime("2014-05-02 13:33:34");
		return si;
	}
	
	/**
	 * Builds steps 1 through 9 in order, so the list holds five entries with status "2" followed
	 * by four with status "1".
	 */
	public static ArrayList<ScheduleInfo> getArrScheduleInfo() {
		ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		for (int i = 1; i < 10; i++) {
			list.add(getScheduleInfo(i));
		}
		return list;
	}
	
	/**
	 * Wraps the nine-step schedule list with fixed dispatch, location and device fields.
	 */
	public static TraceInfo getTraceInfo() {
		TraceInfo ti = new TraceInfo();
		ti.setDispatchID("109");
		ti.setLocationModeID("111100");
		ti.setLocationMode("通过手机定位");
		ti.setDeviceCode("13800000001");
		ti.setArrScheduleInfo(getArrScheduleInfo());
		return ti;
	}
	
	/**
	 * One hundred companies with IDs "0" to "99"; apart from the ID all share the same name,
	 * linkman and address content.
	 */
	public static ArrayList<CompanyInfo> getArrCompanyInfo(){
		ArrayList<CompanyInfo> list=new ArrayList<CompanyInfo>();
		for(int i=0;i<100;i++){
			list.add(getCompanyInfo(i));
		}
		return list;
	}
}
