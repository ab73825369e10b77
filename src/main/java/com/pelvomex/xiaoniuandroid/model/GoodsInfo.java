/*
 * Holds one goods listing as a serializable set of fields: parties, cargo lines, vehicle needs,
 * quotation and payment settings, status codes and attachments. Most members are plain get/set
 * pairs that store and return references as given. A few getters turn a null field into a default
 * (false, zero or an empty contact), so callers can skip null checks. The getDisplay* methods read
 * only the first cargo entry and pass the amount business type on to it, so that list must hold a
 * cargo line before they are called. Status, invoice and pricing codes are strings, with public
 * constants of the same string form.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Java serialization of a GoodsInfo works only if every non-null field and list element is itself
 * Serializable; any value that is not makes writing the object throw NotSerializableException.
 */
public class GoodsInfo implements Serializable {
	private String goodsID;
	private String goodsGroupID;
	private UserInfo operatorInfo;
	private LinkmanInfo consignorInfo;
	private LinkmanInfo consigneeInfo;
	private String arrivalDate;
	/**
	 * Starts as an empty list rather than null, but setArrCargoInfo can replace it with any list
	 * or with null. The getDisplay* methods read element 0, so an empty list throws
	 * IndexOutOfBoundsException and a null one throws NullPointerException.
	 */
	private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
	private UserInfo trustorInfo;
	/**
	 * isExistTrusted, vehicleQuotation, isPaid, isTotal, isQuotation and isOwner are nullable
	 * wrappers whose getters report null as false. publicGoods has no such default, and its getter
	 * can return null.
	 */
	private Boolean isExistTrusted;
	private Boolean publicGoods;
	private String loadingNeeds;
	/**
	 * Both bounds are returned exactly as stored, null included. This differs from infoFee, whose
	 * getter yields BigDecimal.ZERO when unset.
	 */
	private BigDecimal maxPrice;
	private BigDecimal minPrice;
	private Boolean vehicleQuotation;// 是否使用车型／车长报价
	private String quotationClosingTime;// 可报价截至日期
	private Boolean isPaid;// 如果是车辆注册报价，是否已支付信息费
	private BigDecimal infoFee;// 如果是车辆注册报价，需要额外支付的信息费
	private Boolean isTotal;
	private Boolean isQuotation;
	private Long bidType;// 如果是车辆注册报价，招标类型, BidTypeEnum
	private String priceType;// 报价方式, PriceTypeEnum
	private String updateTime;

	private Integer quotationCount;
	private Boolean isOwner;
	/**
	 * Set and read separately from arrCargoInfo; this class never derives it from the cargo list,
	 * so it holds only what a caller stored.
	 */
	private CargoInfo countCargoInfo;

	// 运输信息
	private String deliveryDate;
	private String executeStartTime;// 承运开始日期
	private String executeEndTime;// 承运结束日期

	/**
	 * Each code field from here on (priceMode, valuationMode, transportMode, paymentMode) has its
	 * own *Desc text, and the two are stored independently. A caller that changes a code must also
	 * set its description, or the pair will disagree.
	 */
	private String priceMode;
	private String priceModeDesc;
	private String valuationMode;// 计价方式
	private String valuationModeDesc;// 计价方式描述

	private String transportMode;
	private String transportModeDesc;
	private String paymentMode;
	private String paymentModeDesc;
	/**
	 * Prices are kept as text rather than BigDecimal, so callers must parse them before doing
	 * arithmetic and must handle null or non-numeric values themselves.
	 */
	private String consignorPrice;
	private String consignorTotalPrice;
	/**
	 * Has the same string form as invoice_request_true and invoce_request_false; when left null it
	 * equals neither of them.
	 */
	private String invoiceRequest;

	/**
	 * Holds a status code string in the same form as the constants quoting through terminate
	 * below. Compare it with equals, not ==.
	 */
	private String goodsStatus;

	// 货物保价
	private String goodsInsureRate;
	private String goodsValue;

	private String desc;

	private FreightInfo freightInfo;

	/**
	 * Read and written through getArrCompanyInfo and setArrCompanyInfo, whose names leave out the
	 * word Appoint; there is no getter named after this field.
	 */
	private ArrayList<CompanyInfo> arrAppointCompanyInfo = new ArrayList<CompanyInfo>();
	private ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo = new ArrayList<VehicleNeedsInfo>();
	private ArrayList<DeliveryModeInfo> arrDeliveryModeInfo = new ArrayList<DeliveryModeInfo>();
	private ArrayList<CarTypeInfo> arrCarTypeInfo = new ArrayList<CarTypeInfo>();
	private ArrayList<CarLengthInfo> arrCarLengthInfo = new ArrayList<CarLengthInfo>();
	private ArrayList<CarWidthInfo> arrCarWidthInfo = new ArrayList<CarWidthInfo>();

	// 委托司机
	private ArrayList<DriverInfo> arrAppointDriverInfo = new ArrayList<DriverInfo>();

	/**
	 * Starts empty like the other list fields. quotationCount is a separate field and is not
	 * computed from this list's size.
	 */
	private ArrayList<QuotationInfo3> arrQuotationInfo3 = new ArrayList<QuotationInfo3>();

	private ArrayList<FileInfo> arrFileInfo = new ArrayList<FileInfo>();

	private ArrayList<GoodsGroupInfo> arrGoodsGroupInfo = new ArrayList<GoodsGroupInfo>();

	private PaymentModeInfo paymentModeInfo;
	private InvoiceInfo invoiceInfo;

	private ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn = new ArrayList<ExpansionFieldColumn>();

	/**
	 * getPriceType returns the stored string with no default, so put the constant on the left when
	 * comparing, as in price_type_total.equals(getPriceType()), to stay safe when the field is
	 * null.
	 */
	public static final String price_type_unit = "1181010";// 按吨方式
	public static final String price_type_total = "1181000";// 综合方式(一口价)
	public static String bid_type_time = "2527010";//按次
	public static String bid_type_month = "2527020";//包月
	
	/**
	 * 状态：货物状态，增加状态端口<br/>
	 * 1. 2131000(报价中) <br/>
	 * 2. 2131010(已完成) <br/>
	 * 3. 2131020(已失效) <br/>
	 * 4. 2131040(未招标完成) <br/>
	 * 5. 2131050(招标终止) <br/>
	 */
	public static final String quoting = "2131000";
	public static final String finished = "2131010";
	public static final String invalid = "2131020";
	public static final String tendersInvalid = "2131040";
	public static final String terminate = "2131050";
	
	/**
	 * 是否开发票
	 */
	public static final String invoice_request_true = "1031010";//要开票
	public static final String invoce_request_false = "1031000";//不要开票
	
	/**
	 * Returns the held list itself, not a copy, so adding to or clearing the result changes this
	 * GoodsInfo; every list getter in this class behaves the same way.
	 */
	public ArrayList<GoodsGroupInfo> getArrGoodsGroupInfo() {
		return arrGoodsGroupInfo;
	}

	/**
	 * Replaces the list reference outright. A null argument is accepted, and later the getter
	 * returns null instead of an empty list; the other list setters work the same way.
	 */
	public void setArrGoodsGroupInfo(ArrayList<GoodsGroupInfo> arrGoodsGroupInfo) {
		this.arrGoodsGroupInfo = arrGoodsGroupInfo;
	}

	public String getGoodsGroupID() {
		return goodsGroupID;
	}

	public void setGoodsGroupID(String goodsGroupID) {
		this.goodsGroupID = goodsGroupID;
	}

	public void setArrFileInfo(ArrayList<FileInfo> arrFileInfo) {
		this.arrFileInfo = arrFileInfo;
	}

	public ArrayList<FileInfo> getArrFileInfo() {
		return arrFileInfo;
	}

	public void setGoodsInsureRate(String goodsInsureRate) {
		this.goodsInsureRate = goodsInsureRate;
	}

	public String getGoodsInsureRate() {
		return goodsInsureRate;
	}

	public void setGoodsValue(String goodsValue) {
		this.goodsValue = goodsValue;
	}

	public String getGoodsValue() {
		return goodsValue;
	}

	public void setExecuteStartTime(String executeStartTime) {
		this.executeStartTime = executeStartTime;
	}

	public String getExecuteStartTime() {
		return executeStartTime;
	}

	public void setExecuteEndTime(String executeEndTime) {
		this.executeEndTime = executeEndTime;
	}

	public String getExecuteEndTime() {
		return executeEndTime;
	}

	/**
	 * Stores into arrAppointCompanyInfo, replacing the empty list it started with.
	 */
	public void setArrCompanyInfo(ArrayList<CompanyInfo> arrCompanyInfo) {
		this.arrAppointCompanyInfo = arrCompanyInfo;
	}

	public ArrayList<CompanyInfo> getArrCompanyInfo() {
		return arrAppointCompanyInfo;
	}

	public void setGoodsStatus(String goodsStatus) {
		this.goodsStatus = goodsStatus;
	}

	public String getGoodsStatus() {
		return goodsStatus;
	}

	public void setArrQuotationInfo3(ArrayList<QuotationInfo3> arrQuotationInfo3) {
		this.arrQuotationInfo3 = arrQuotationInfo3;
	}

	public ArrayList<QuotationInfo3> getArrQuotationInfo3() {
		return arrQuotationInfo3;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setArrDeliveryModeInfo(ArrayList<DeliveryModeInfo> arrDeliveryModeInfo) {
		this.arrDeliveryModeInfo = arrDeliveryModeInfo;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setFreightInfo(FreightInfo freightInfo) {
		this.freightInfo = freightInfo;
	}

	public void setPriceMode(String priceMode) {
		this.priceMode = priceMode;
	}

	public void setPriceModeDesc(String priceModeDesc) {
		this.priceModeDesc = priceModeDesc;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getPriceType() {
		return priceType;
	}

	public ArrayList<DeliveryModeInfo> getArrDeliveryModeInfo() {
		return arrDeliveryModeInfo;
	}

	public FreightInfo getFreightInfo() {
		return freightInfo;
	}

	public String getPriceMode() {
		return priceMode;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public String getPriceModeDesc() {
		return priceModeDesc;
	}

	public String getValuationMode() {
		return valuationMode;
	}

	public String getValuationModeDesc() {
		return valuationModeDesc;
	}

	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}

	public void setValuationModeDesc(String valuationModeDesc) {
		this.valuationModeDesc = valuationModeDesc;
	}

	/**
	 * Delegates to the first cargo line only and passes amountBizType through unchanged. Later
	 * entries in arrCargoInfo never affect the result, and an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public String getDisplayQuantity(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayQuantity(amountBizType);
	}

	/**
	 * Uses the same first-entry lookup as getDisplayQuantity, so as long as the list is unchanged
	 * between calls, the unit belongs to the quantity returned for the same amountBizType.
	 */
	public String getDisplayQuantityUnit(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayQuantityUnit(amountBizType);
	}

	/**
	 * Reads the first cargo line like the quantity pair; it must be paired with
	 * getDisplayWeightUnit and the same amountBizType.
	 */
	public String getDisplayWeight(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayWeight(amountBizType);
	}

	public String getDisplayWeightUnit(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayWeightUnit(amountBizType);
	}

	/**
	 * Reads the first cargo line; it must be paired with getDisplayVolumeUnit and the same
	 * amountBizType.
	 */
	public String getDisplayVolume(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayVolume(amountBizType);
	}

	public String getDisplayVolumeUnit(int amountBizType) {
		CargoInfo cargoInfo = arrCargoInfo.get(0);
		return cargoInfo.getDisplayVolumeUnit(amountBizType);
	}

	/**
	 * Leaves every list field as an empty list and every other field null, so the defaulting
	 * getters return false, 0 or ZERO until setters run.
	 */
	public GoodsInfo() {

	}

	public UserInfo getTrustorInfo() {
		return trustorInfo;
	}

	public void setTrustorInfo(UserInfo trustorInfo) {
		this.trustorInfo = trustorInfo;
	}

	/**
	 * With no consignor set, each call builds a new LinkmanInfo and does not store it, so edits
	 * made to that returned object are lost. Call setConsignorInfo to attach one that persists.
	 */
	public LinkmanInfo getConsignorInfo() {
		if (this.consignorInfo == null) {
			return new LinkmanInfo();
		}
		return consignorInfo;
	}

	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}

	/**
	 * Unlike getConsignorInfo, this has no empty default, so callers must handle a null consignee.
	 */
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}

	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}

	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}

	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	/**
	 * Returns the wrapper as stored, so an unset flag comes back as null, and unboxing it into a
	 * boolean throws NullPointerException.
	 */
	public Boolean getPublicGoods() {
		return publicGoods;
	}

	public void setPublicGoods(Boolean publicGoods) {
		this.publicGoods = publicGoods;
	}

	/**
	 * 报价数
	 */
	public Integer getQuotationCount() {
		// A null count reads as 0, so a listing whose source left out the count shows 0
		// quotations.
		if (quotationCount == null) {
			return 0;
		}
		return quotationCount;
	}

	public void setQuotationCount(Integer quotationCount) {
		this.quotationCount = quotationCount;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public ArrayList<CarTypeInfo> getArrCarTypeInfo() {
		return arrCarTypeInfo;
	}

	public void setArrCarTypeInfo(ArrayList<CarTypeInfo> arrCarTypeInfo) {
		this.arrCarTypeInfo = arrCarTypeInfo;
	}

	public ArrayList<CarLengthInfo> getArrCarLengthInfo() {
		return arrCarLengthInfo;
	}

	public void setArrCarLengthInfo(ArrayList<CarLengthInfo> arrCarLengthInfo) {
		this.arrCarLengthInfo = arrCarLengthInfo;
	}

	public UserInfo getOperatorInfo() {
		return operatorInfo;
	}

	public void setOperatorInfo(UserInfo operatorInfo) {
		this.operatorInfo = operatorInfo;
	}

	public void setBidType(Long bidType) {
		this.bidType = bidType;
	}

	public Long getBidType() {
		// A null bidType reads as 0L, so a 0 from this getter can mean either unset or an explicit
		// zero.
		if (bidType == null) {
			return 0L;
		}
		return bidType;
	}

	public Boolean getIsPaid() {
		if (isPaid == null) {
			return false;
		}
		return isPaid;
	}

	public void setIsPaid(Boolean isPaid) {
		this.isPaid = isPaid;
	}

	/**
	 * A null fee reads as BigDecimal.ZERO, so adding it to a total needs no null check; however,
	 * an unset fee cannot be told apart from a zero one.
	 */
	public BigDecimal getInfoFee() {
		if (infoFee == null) {
			return BigDecimal.ZERO;
		}
		return infoFee;
	}

	public void setInfoFee(BigDecimal infoFee) {
		this.infoFee = infoFee;
	}

	public Boolean getVehicleQuotation() {
		if (vehicleQuotation == null) {
			return false;
		}
		return vehicleQuotation;
	}

	public void setVehicleQuotation(Boolean vehicleQuotation) {
		this.vehicleQuotation = vehicleQuotation;
	}

	public String getQuotationClosingTime() {
		return quotationClosingTime;
	}

	public void setQuotationClosingTime(String quotationClosingTime) {
		this.quotationClosingTime = quotationClosingTime;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public ArrayList<CarWidthInfo> getArrCarWidthInfo() {
		return arrCarWidthInfo;
	}

	public void setArrCarWidthInfo(ArrayList<CarWidthInfo> arrCarWidthInfo) {
		this.arrCarWidthInfo = arrCarWidthInfo;
	}

	public ArrayList<VehicleNeedsInfo> getArrVehicleNeedsInfo() {
		return arrVehicleNeedsInfo;
	}

	public void setArrVehicleNeedsInfo(ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo) {
		this.arrVehicleNeedsInfo = arrVehicleNeedsInfo;
	}

	public Boolean getIsExistTrusted() {
		if (isExistTrusted == null) {
			return false;
		}
		return isExistTrusted;
	}

	public void setIsExistTrusted(Boolean isExistTrusted) {
		this.isExistTrusted = isExistTrusted;
	}

	public String getLoadingNeeds() {
		return loadingNeeds;
	}

	public void setLoadingNeeds(String loadingNeeds) {
		this.loadingNeeds = loadingNeeds;
	}

	public CargoInfo getCountCargoInfo() {
		return countCargoInfo;
	}

	public void setCountCargoInfo(CargoInfo countCargoInfo) {
		this.countCargoInfo = countCargoInfo;
	}

	public Boolean getIsTotal() {
		if (isTotal == null) {
			return false;
		}
		return isTotal;
	}

	public void setIsTotal(Boolean isTotal) {
		this.isTotal = isTotal;
	}

	public Boolean getIsQuotation() {
		if (isQuotation == null) {
			return false;
		}
		return isQuotation;
	}

	public void setIsQuotation(Boolean isQuotation) {
		this.isQuotation = isQuotation;
	}

	public ArrayList<DriverInfo> getArrAppointDriverInfo() {
		return arrAppointDriverInfo;
	}

	public void setArrAppointDriverInfo(ArrayList<DriverInfo> arrAppointDriverInfo) {
		this.arrAppointDriverInfo = arrAppointDriverInfo;
	}

	public String getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

	public String getTransportModeDesc() {
		return transportModeDesc;
	}

	public void setTransportModeDesc(String transportModeDesc) {
		this.transportModeDesc = transportModeDesc;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPaymentModeDesc() {
		return paymentModeDesc;
	}

	public void setPaymentModeDesc(String paymentModeDesc) {
		this.paymentModeDesc = paymentModeDesc;
	}

	public String getConsignorPrice() {
		return consignorPrice;
	}

	public void setConsignorPrice(String consignorPrice) {
		this.consignorPrice = consignorPrice;
	}

	public String getConsignorTotalPrice() {
		return consignorTotalPrice;
	}

	public void setConsignorTotalPrice(String consignorTotalPrice) {
		this.consignorTotalPrice = consignorTotalPrice;
	}

	public String getInvoiceRequest() {
		return invoiceRequest;
	}

	public void setInvoiceRequest(String invoiceRequest) {
		this.invoiceRequest = invoiceRequest;
	}

	public Boolean getIsOwner() {
		if (isOwner == null) {
			return false;
		}
		return isOwner;
	}

	public void setIsOwner(Boolean isOwner) {
		this.isOwner = isOwner;
	}

	public PaymentModeInfo getPaymentModeInfo() {
		return paymentModeInfo;
	}

	public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo) {
		this.paymentModeInfo = paymentModeInfo;
	}

	public InvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	/**
	 * The getter hands back the same list it holds, so callers can add extra columns directly to
	 * the returned list.
	 */
	public ArrayList<ExpansionFieldColumn> getArrExpansionFieldColumn() {
		return arrExpansionFieldColumn;
	}

	public void setArrExpansionFieldColumn(ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn) {
		this.arrExpansionFieldColumn = arrExpansionFieldColumn;
	}
}
