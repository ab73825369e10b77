/*
 * Holds two String pricing-mode codes as static fields, and the class has no instance fields or
 * methods.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 计价方式信息
 */
public class PriceModeInfo implements Serializable
{
    public static String owner_price = "1171000";	//一口价
    
    public static String logistics_provider_price = "1171010";	//物流商报价

}
