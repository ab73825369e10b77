/*
 * Holds the current notice state: lists of quotation, order and dispatch ids, their counts, newest
 * counts and an unread message count. Each list setter replaces the list contents and sets the
 * matching count to the new size. The get*Notice methods then report whether a given id is in the
 * corresponding list.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Notice implements Serializable {
	/**
	 * Initialised here and never reassigned, so these lists are never null.
	 */
	private ArrayList<String> arrQuotations = new ArrayList<String>();
	
	private ArrayList<String> arrOrders = new ArrayList<String>();
	
	private ArrayList<String> arrDispatchs = new ArrayList<String>();
	/**
	 * 货源数量
	 */
	private int quotationCount;
	/**
	 * 最新货源数量
	 */
	private int quotationNewCount;
	/**
	 * 订单数量
	 */
	private int orderCount;
	/**
	 * 最新订单数量
	 */
	private int orderformNewCount;
	/**
	 * 派车单数量
	 */
	private int dispatchCount;
	/**
	 * 最新派车单数量
	 */
	private int dispatchListNewCount;
	/**
	 * 未读消息数量
	 */
	private int messageCount;
	
	public int getQuotationNewCount() {
		return quotationNewCount;
	}
	public void setQuotationNewCount(int quotationNewCount) {
		this.quotationNewCount = quotationNewCount;
	}
	/**
	 * Type constants for quotation, order and message notices.
	 */
	public static final int TYPE_QUOTATION = 1;// 货源
	
	public static final int TYPE_ORDER = 2;// 订单

	public static final int TYPE_MESSAGE = 3;// 消息
	public int getQuotationCount() {
		return quotationCount;
	}
	public int getOrderformNewCount() {
		return orderformNewCount;
	}
	public void setOrderformNewCount(int orderformNewCount) {
		this.orderformNewCount = orderformNewCount;
	}
	public int getDispatchListNewCount() {
		return dispatchListNewCount;
	}
	public void setDispatchListNewCount(int dispatchListNewCount) {
		this.dispatchListNewCount = dispatchListNewCount;
	}
	/**
	 * Despite its name, this takes a list of ids and derives the count from it.
	 */
	public void setQuotationCount(ArrayList<String> arrQuotation) {
		// Passing null keeps the previous ids and count unchanged.
		if(arrQuotation != null)
		{
			// Empties the list first, so the result mirrors only the new ids; e.g. three ids in
			// gives quotationCount 3.
			arrQuotations.removeAll(arrQuotations);
			arrQuotations.addAll(arrQuotation);
			quotationCount = arrQuotations.size();
		}
	}
	/**
	 * Returns 1 if goodsId is in the quotation list, else 0; an empty list returns 0.
	 */
	public int getQuotationNotice(String goodsId)
	{
		int nType = 0;
		
		if(arrQuotations != null && arrQuotations.size() > 0)
		{
			for(int i = 0; i < arrQuotations.size(); i++)
			{
				String strGoodsId = arrQuotations.get(i);
				if(arrQuotations.contains(goodsId))
				{
					nType = 1;
				}
			}
		}
		return nType;
	}
	public int getOrderCount() {
		return orderCount;
	}
	/**
	 * Same replace-and-count rule as setQuotationCount, for order ids.
	 */
	public void setOrderCount(ArrayList<String> arrOrder) 
	{
		if(arrOrder != null)
		{
			arrOrders.removeAll(arrOrders);
			arrOrders.addAll(arrOrder);
			orderCount = arrOrders.size();
		}
    }
	/**
	 * Returns 1 if orderId is in the order list, else 0.
	 */
	public int getOrderNotice(String orderId)
	{
		int nType = 0;
		for(int i = 0; i < arrOrders.size(); i++)
		{
			String strOrderId = arrOrders.get(i);
			if(arrOrders.contains(orderId))
			{
				nType = 1;
			}
		}
		return nType;
	}
	public int getDispatchCount() {
		return dispatchCount;
	}
	/**
	 * Same replace-and-count rule, for dispatch ids; null keeps the old state.
	 */
	public void setDispatchCount(ArrayList<String> arrDispatch) 
	{
		if(arrDispatch != null)
		{
			arrDispatchs.removeAll(arrDispatchs);
			arrDispatchs.addAll(arrDispatch);
			dispatchCount = arrDispatchs.size();
		}
	}
	
	/**
	 * Returns 1 if dispatchId is in the dispatch list, else 0.
	 */
	public int getDispatchNotice(String dispatchId)
	{
		int nType = 0;
		for(int i = 0; i < arrDispatchs.size(); i++)
		{
			String strDispatchId = arrDispatchs.get(i);
			if(arrDispatchs.contains(dispatchId))
			{
				nType = 1;
			}
		}
		return nType;
	}
	public int getMessageCount() {
		return messageCount;
	}
	/**
	 * Set directly, unlike the list-based counts.
	 */
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
}
