/*
 * Serializable data holder for one freight order: identifiers, parties, cargo, dates, freight,
 * delivery, payment and invoice details, each behind a getter and setter pair. Status and
 * order-type codes sit beside the fields as String constants. Some getters shield callers from
 * unset fields by returning false, 0, BigDecimal.ZERO or a fresh empty object instead of null. The
 * others return the raw field, which may be null. List fields start as empty lists and are handed
 * out by reference, so changes made through a returned list show up in the order itself.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderInfo implements Serializable
{
	//订单状态信息
	public static final String executing ="1121020";					//运输中

	public static final String finished ="1121030";	 					//已完成

	public static final String ended ="1121060";                        // 1121060 <已终止>

	public static final String cancelled ="1121050";                    // 1121050 <已取消>

	public static final String perform ="1121010";						//已发布

	public static final String breaked ="1121040";						//中止		

	public static final String manualEnded ="1121065";     // 1121065 <手动终止>

    //订单类型
    public static final String trustorder ="2201010"; 						//货主下达订单
    public static final String handmodeorder ="2201000"; 					//车主手动录单
    public static final String otherorder ="2201020"; 						//其他 
	
	public String getBusinessAudit()
	{
		return businessAudit;
	}

	public void setBusinessAudit(String businessAudit)
	{
		this.businessAudit = businessAudit;
	}

	/**
	 * dispatchCount is a primitive int, so it can never be null and reads 0 until this setter is
	 * called.
	 */
	public void setDispatchCount(int dispatchCount)
	{
		this.dispatchCount = dispatchCount;
	}

	public int getDispatchCount()
	{
		return dispatchCount;
	}

	public void setCarrierInfo(UserInfo carrierInfo)
	{
		this.carrierInfo = carrierInfo;
	}

	// 合同运费信息
	public void setContractFreightInfo(FreightInfo contractFreightInfo)
	{
		this.contractFreightInfo = contractFreightInfo;
	}

	// 交付方式信息
	public void setDeliveryMode(DeliveryModeInfo deliveryModeInfo)
	{
		this.deliveryModeInfo = deliveryModeInfo;
	}

	// 说明
	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public void setSettlementFreightInfo(FreightInfo settlementFreightInfo)
	{
		this.settlementFreightInfo = settlementFreightInfo;
	}

	public void setTrustorInfo(UserInfo trustorInfo)
	{
		this.trustorInfo = trustorInfo;
	}

	/**
	 * The freight getters return the field unchanged, so either one is null until its setter has
	 * run.
	 */
	public FreightInfo getSettlementFreightInfo()
	{
		return settlementFreightInfo;
	}

	/**
	 * When no delivery mode is set, this returns a new empty DeliveryModeInfo that is not stored
	 * in the order. Edits made to that object are lost, and each such call yields a different
	 * object, so use setDeliveryMode to keep a change.
	 */
	public DeliveryModeInfo getDeliveryMode()
	{
		return (deliveryModeInfo != null) ? deliveryModeInfo : new DeliveryModeInfo();
	}

	public FreightInfo getContractFreightInfo()
	{
		return contractFreightInfo;
	}

	public String getDesc()
	{
		return desc;
	}

	/**
	 * Unlike salesmanInfo or deliveryModeInfo, the carrier and trustor getters return their fields
	 * raw, so callers must be ready for null.
	 */
	public UserInfo getCarrierInfo()
	{
		return carrierInfo;
	}

	public UserInfo getTrustorInfo()
	{
		return trustorInfo;
	}

	/**
	 * After construction every reference field is null, except the four list fields, which start
	 * as empty ArrayLists, and dispatchCount starts at 0.
	 */
	public OrderInfo()
	{

	}

	public String getOrderID() // orderID 订单ID
	{
		return orderID;
	}

	public void setOrderID(String orderID)
	{
		this.orderID = orderID;
	}

	public String getOrderCode() // orderCode 订单编号
	{
		return orderCode;
	}

	public void setOrderCode(String orderCode)
	{
		this.orderCode = orderCode;
	}

	public String getUpdateTime() // updateTime 更新时间
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	// consignorInfo 发货人信息
	public LinkmanInfo getConsignorInfo()
	{
		return consignorInfo;
	}

	public void setConsignorInfo(LinkmanInfo consignorInfo)
	{
		this.consignorInfo = consignorInfo;
	}

	// consigneeInfo 收货人信息
	public LinkmanInfo getConsigneeInfo()
	{
		return consigneeInfo;
	}

	public void setConsigneeInfo(LinkmanInfo consigneeInfo)
	{
		this.consigneeInfo = consigneeInfo;
	}

	// arrCargoInfo 货物信息数组
	public ArrayList<CargoInfo> getArrCargoInfo()
	{
		// Returns the stored list itself, not a copy, so adding cargo through it changes this
		// order. It is null only if setArrCargoInfo was given null.
		return arrCargoInfo;
	}

	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo)
	{
		this.arrCargoInfo = arrCargoInfo;
	}

	// executePercent 执行百分比
	public Double getExecutePercent()
	{
		// Returns null when no percentage has been set, and unboxing that result to a double would
		// then throw NullPointerException.
		return executePercent;
	}

	public void setExecutePercent(Double executePercent)
	{
		this.executePercent = executePercent;
	}

	// orderStatusInfo 运输状态信息
	public OrderStatusInfo getOrderStatusInfo()
	{
		// Uses the same fallback as getDeliveryMode: an unset status yields a fresh, unstored
		// OrderStatusInfo, so changes made to it need setOrderStatusInfo to persist.
		return (orderStatusInfo != null) ? orderStatusInfo : new OrderStatusInfo();
	}

	public void setOrderStatusInfo(OrderStatusInfo orderStatusInfo)
	{
		this.orderStatusInfo = orderStatusInfo;
	}

	// signedDispatchCount 已签车数
	public Integer getSignedDispatchCount()
	{
		// A null count falls back to 0, so an order whose count was never set reports 0 signed
		// vehicles. The value is unboxed and boxed again, so the result is never null.
		return (signedDispatchCount != null) ? signedDispatchCount.intValue() : 0;
	}

	public void setSignedDispatchCount(Integer signedDispatchCount)
	{
		this.signedDispatchCount = signedDispatchCount;
	}

	// loadingNeeds 装车要求
	public String getLoadingNeeds()
	{
		return loadingNeeds;
	}

	public void setLoadingNeeds(String loadingNeeds)
	{
		this.loadingNeeds = loadingNeeds;
	}

	// arrivalDate 要求到货日期
	public String getArrivalDate()
	{
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate)
	{
		this.arrivalDate = arrivalDate;
	}

	// deliveryDate 约车日期
	public String getDeliveryDate()
	{
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

	// orderType 订单类型
	public String getOrderType()
	{
		return orderType;
	}

	public void setOrderType(String orderType)
	{
		this.orderType = orderType;
	}

	// arrPodType 回单类型数组
	public ArrayList<PodType> getArrPodType()
	{
		// Like the cargo list, this returns the live list, and it starts empty rather than null.
		return arrPodType;
	}

	public void setArrPodType(ArrayList<PodType> arrPodType)
	{
		this.arrPodType = arrPodType;
	}

	// salesmanInfo 货主业务员信息
	public UserSimpleInfo getSalesmanInfo()
	{
		// An unset salesman yields a new empty UserSimpleInfo on every call, and it is not kept in
		// the order.
		return (salesmanInfo != null) ? salesmanInfo : new UserSimpleInfo();
	}

	public void setSalesmanInfo(UserSimpleInfo salesmanInfo)
	{
		this.salesmanInfo = salesmanInfo;
	}

	// createTime 创建时间
	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	// isDeliveryCentre 是否送货上门
	public Boolean getIsDeliveryCentre()
	{
		// An unset flag reads as false, so callers cannot tell "unset" from "false".
		// getIsDestinationCentreInfo, getIsValid and getIsExistRemain follow the same rule.
		return (isDeliveryCentre != null) ? isDeliveryCentre : false;
	}

	public void setIsDeliveryCentre(Boolean isDeliveryCentre)
	{
		this.isDeliveryCentre = isDeliveryCentre;
	}

	// deliveryCentreInfo 送货上门点信息
	public CentreInfo getDeliveryCentreInfo()
	{
		// An unset centre yields a new CentreInfo on each call, and it is never stored in the
		// order.
		return (deliveryCentreInfo != null) ? deliveryCentreInfo : new CentreInfo();
	}

	public void setDeliveryCentreInfo(CentreInfo deliveryCentreInfo)
	{
		this.deliveryCentreInfo = deliveryCentreInfo;
	}

	// isDestinationCentreInfo 是否安排市内配送
	public Boolean getIsDestinationCentreInfo()
	{
		return (isDestinationCentreInfo != null) ? isDestinationCentreInfo : false;
	}

	public void setIsDestinationCentreInfo(Boolean isDestinationCentreInfo)
	{
		this.isDestinationCentreInfo = isDestinationCentreInfo;
	}

	// destinationCentreInfo 市内配送点信息
	public CentreInfo getDestinationCentreInfo()
	{
		// Works the same way as getDeliveryCentreInfo: a fresh, unstored CentreInfo comes back
		// when the field is null.
		return (destinationCentreInfo != null) ? destinationCentreInfo : new CentreInfo();
	}

	public void setDestinationCentreInfo(CentreInfo destinationCentreInfo)
	{
		this.destinationCentreInfo = destinationCentreInfo;
	}

	// transportMode 运输方式
	public String getTransportMode()
	{
		return transportMode;
	}

	public void setTransportMode(String transportMode)
	{
		this.transportMode = transportMode;
	}

	
	// transportModeDesc 运输方式描述 
	public String getTransportModeDesc()
	{
		return transportModeDesc;
	}

	public void setTransportModeDesc(String transportModeDesc)
  {
    this.transportModeDesc = transportModeDesc;
  }

	// arrPaymentModeInfo 收款方式数组 
	public ArrayList<PaymentModeInfo> getArrPaymentModeInfo()
	{
		// Returns the stored payment-mode list by reference, and it starts empty.
		return arrPaymentModeInfo;
	}

	public void setArrPaymentModeInfo(ArrayList<PaymentModeInfo> arrPaymentModeInfo)
	{
		this.arrPaymentModeInfo = arrPaymentModeInfo;
	}

	public String getInvoiceRequest()
	{
		return invoiceRequest;
	}

	public void setInvoiceRequest(String invoiceRequest)
	{
		this.invoiceRequest = invoiceRequest;
	}
		
	public String getInvoiceRequestDesc()
    {
            return invoiceRequestDesc;
    }

    public void setInvoiceRequestDesc(String invoiceRequestDesc)
    {
            this.invoiceRequestDesc = invoiceRequestDesc;
    }	

    //parentOrderID 父订单号 
    public String getParentOrderID()
    {
            return parentOrderID;
    }

    public void setParentOrderID(String parentOrderID)
    {
            this.parentOrderID = parentOrderID;
    }

	public Boolean getIsValid()
	{
		return (isValid != null) ? isValid : false;
	}

	public void setIsValid(Boolean isValid)
	{
		this.isValid = isValid;
	}

  public String getOrderOrigin() 
	{
		return orderOrigin;
	}

	public void setOrderOrigin(String orderOrigin)
	{
			this.orderOrigin = orderOrigin;
	}
	
  public String getSalesTime() 
	{
		return salesTime;
	}

	public void setSalesTime(String salesTime)
	{
			this.salesTime = salesTime;
	}

  public String getOriginId() 
	{
		return originId;
	}

	public void setOriginId(String originId)
	{
			this.originId = originId;
	}

  public ExcuResultInfo getExcuResultInfo() 
  {
          // An unset result yields a new empty ExcuResultInfo on each call, so changes to it need
          // setExcuResultInfo to persist.
          return (excuResultInfo != null) ? excuResultInfo : new ExcuResultInfo();
  }

  public void setExcuResultInfo(ExcuResultInfo excuResultInfo)
  {
          this.excuResultInfo = excuResultInfo;
  }
  
  public Boolean getIsExistRemain()
  {
          return (isExistRemain != null) ? isExistRemain : false;
  }

  public void setIsExistRemain(Boolean isExistRemain)
  {
          this.isExistRemain = isExistRemain;
  }
  
  public String getValuationMode()
  {
          return valuationMode;
  }

  public void setValuationMode(String valuationMode)
  {
          this.valuationMode = valuationMode;
  }
  
  public ArrayList<ExpansionFieldColumn> getArrExpansionFieldColumn() 
    {
            // The extension-column list is returned by reference, and it starts empty.
            return arrExpansionFieldColumn;
    }

    public void setArrExpansionFieldColumn(ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn) 
    {
            this.arrExpansionFieldColumn = arrExpansionFieldColumn;
    }
    
    public BigDecimal getBrokerageMoney()
    {
		    // Unset brokerage reads as BigDecimal.ZERO, so summing several orders with add() needs
		    // no null check. For example, 12.50 plus an unset order gives 12.50.
		    return (this.brokerageMoney != null) ? this.brokerageMoney : BigDecimal.ZERO;
    }

    public void setBrokerageMoney(BigDecimal brokerageMoney)
    {
		    this.brokerageMoney = brokerageMoney;
    }
    
	private String businessAudit;
	// 已指派车数
	private int dispatchCount;
	private UserInfo carrierInfo;
	// 合同运费信息
	private FreightInfo contractFreightInfo;
	// 结算运费信息
	private FreightInfo settlementFreightInfo;
	// 交付方式信息
	private DeliveryModeInfo deliveryModeInfo;
	// 说明
	private String desc;

	private UserInfo trustorInfo;
	private String orderID; // orderID 订单ID

	private String orderCode;// orderCode 订单编号

	private String createTime;

	private String updateTime;

	private LinkmanInfo consignorInfo; // consignorInfo 发货人信息

	private LinkmanInfo consigneeInfo; // consigneeInfo 收货人信息

	/**
	 * These list fields are created with the object, so a fresh order can take items at once. A
	 * setter can still replace any of them with null.
	 */
	private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>(); // arrCargoInfo
																																					// 货物信息数组
	private Double executePercent;
	private OrderStatusInfo orderStatusInfo; // orderStatusInfo 运输状态信息

	private Integer signedDispatchCount; // signedDispatchCount 已签车数

	private String loadingNeeds; // loadingNeeds 装车要求

	private String arrivalDate; // arrivalDate 要求到货日期

	private String deliveryDate; // deliveryDate 约车日期

	private String orderType;	//orderType 订单类型

	private ArrayList<PodType> arrPodType = new ArrayList<PodType>(); // arrPodType 回单类型数组

	private UserSimpleInfo salesmanInfo;	//salesmanInfo 货主业务员信息
	
	private Boolean isDeliveryCentre;	//isDeliveryCentre 是否送货上门
	
	private CentreInfo deliveryCentreInfo;	//deliveryCentreInfo 送货上门点信息
	
	private Boolean isDestinationCentreInfo;	//isDestinationCentreInfo 是否安排市内配送
	
	private CentreInfo destinationCentreInfo;	//destinationCentreInfo 市内配送点信息 
	
	/**
	 * transportMode holds only the code, while transportModeDesc is set separately. Nothing here
	 * keeps the two in step.
	 */
	private String transportMode; // transportMode 运输方式 ("2211000":直达, "2211010":"经停点中转", "2211020":"非指定地点中转")
	
	private String transportModeDesc; // transportModeDesc 运输方式描述
	
	private ArrayList<PaymentModeInfo> arrPaymentModeInfo = new ArrayList<PaymentModeInfo>(); // arrPaymentModeInfo 收款方式数组 
	
	/**
	 * invoiceRequest and invoiceRequestDesc are likewise independent fields, so changing one does
	 * not update the other.
	 */
	private String invoiceRequest; // invoiceRequest 发票要求 ("2212000":无, "2212020":"增值税普通发票","2212010":"增值税专用发票")
	
	private String invoiceRequestDesc; //invoiceRequestDesc 发票要求描述
	
	private String parentOrderID; //parentOrderID 父订单号
	
	private Boolean isValid;
	
	private String orderOrigin; // 来源 (1101000:其它来源, 1101040:货主录单,1101020:货主接单 1101030:车主录单, 1101010:车主接单)
	
	private String salesTime; // 接单时间
	
	private String originId; //订单来源ID
	
	private ExcuResultInfo excuResultInfo; //执行结果信息
	
	private Boolean isExistRemain;//追加后计费调账是否存在车主端未支付计费，是否存在未确认的调账
	
	private String valuationMode;// 计价方式 (1123000:"一口价",1123010:"净重",1123020:"毛重", 1123030:"体积",1123040:"方数", 1123050:"车次", 1123060:"大包", 1123070:"小票", 1123080:"箱或件"))
	
	private ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn = new ArrayList<ExpansionFieldColumn>();  //动态扩展列
	
	private BigDecimal brokerageMoney; //中介费
}
