/*
 * Serializable bag of order and dispatch counters and order money totals for one statistics view.
 * Counts are primitive ints and default to 0; the three amounts are boxed Doubles that may be null
 * internally, but their getters turn null into 0.0. No relation between the counts, such as the
 * total being the sum of the parts, is computed or enforced here, so each value is only what the
 * setter was given.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class MyStatistics implements Serializable{
	/**
	 * Uncompleted goods count; defaults to 0 like the other int counters.
	 */
	private int uncompletedGoodsCount ;
	/**
	 * 所有订单总数
	 */
	private int allOrderCount ;
	/**
	 * 执行中的订单数
	 */
	private int executingOrderCount ;
	/**
	 * 已完成的订单数
	 */
	private int finishedOrderCount ;
	/**
	 * 所有订单总金额
	 */
	private Double allOrderAmount ;
	/**
	 * 执行中的订单总金额
	 */
	private Double executingOrderAmount ;
	/**
	 * 已完成的订单总金额
	 */
	private Double finishedOrderAmount ;
	/**
	 * 未派车的订单数（所有的订单数 = 未派车的订单数 + 全部的派车单数）
	 */
	private int noDispathOrderCount ;
	/**
	 * 未执行的派车单数
	 */
	private int unexecutedDispatchCount ;
	/**
	 * 已装货的派车单数
	 */
	private int loadedDiaptchCount ;
	/**
	 * 已签收的派车单数
	 */
	private int signedDisaptchCount ;
	/**
	 * 总派车单数
	 */
	private int totalDispatchCount ;
	/**
	 * 未完成的货物
	 * @return
	 */
	public int getUncompletedGoodsCount() {
		// Plain read; no derived value, unlike the amount getters below.
		return uncompletedGoodsCount;
	}
	public void setUncompletedGoodsCount(int uncompletedGoodsCount) {
		this.uncompletedGoodsCount = uncompletedGoodsCount;
	}
	/**
	 * 所有订单总数
	 * @return
	 */
	public int getAllOrderCount() {
		return allOrderCount;
	}
	public void setAllOrderCount(int allOrderCount) {
		this.allOrderCount = allOrderCount;
	}
	/**
	 * 执行中的订单数
	 * @return
	 */
	public int getExecutingOrderCount() {
		return executingOrderCount;
	}
	public void setExecutingOrderCount(int executingOrderCount) {
		this.executingOrderCount = executingOrderCount;
	}
	/**
	 * 已完成的订单数
	 * @return
	 */
	public int getFinishedOrderCount() {
		return finishedOrderCount;
	}
	public void setFinishedOrderCount(int finishedOrderCount) {
		this.finishedOrderCount = finishedOrderCount;
	}
	/**
	 * 所有订单总金额
	 * @return
	 */
	public Double getAllOrderAmount() {
		// Null becomes 0.0, so a missing total shows as zero, e.g. a never-set amount reads as 0.0
		// rather than throwing on unboxing.
		return allOrderAmount == null ? 0.0 : allOrderAmount;
	}
	public void setAllOrderAmount(Double allOrderAmount) {
		// Null is accepted and stored; the getter masks it.
		this.allOrderAmount = allOrderAmount;
	}
	/**
	 * 执行中的订单总金额
	 * @return
	 */
	public Double getExecutingOrderAmount() {
		// Same null-to-0.0 rule as the total amount.
		return executingOrderAmount == null ? 0.0 : executingOrderAmount;
	}
	public void setExecutingOrderAmount(Double executingOrderAmount) {
		this.executingOrderAmount = executingOrderAmount;
	}
	/**
	 * 已完成的订单总金额
	 * @return
	 */
	public Double getFinishedOrderAmount() {
		// Same null-to-0.0 rule; a real 0.0 and a missing value look alike to callers.
		return finishedOrderAmount == null ? 0.0 : finishedOrderAmount;
	}
	public void setFinishedOrderAmount(Double finishedOrderAmount) {
		this.finishedOrderAmount = finishedOrderAmount;
	}
	/**
	 * 未派车的订单数（所有的订单数 = 未派车的订单数 + 全部的派车单数）
	 * @return
	 */
	public int getNoDispathOrderCount() {
		// Stored as given; nothing here checks it against allOrderCount or totalDispatchCount.
		return noDispathOrderCount;
	}
	public void setNoDispathOrderCount(int noDispathOrderCount) {
		this.noDispathOrderCount = noDispathOrderCount;
	}
	/**
	 * 未执行的派车单数
	 * @return
	 */
	public int getUnexecutedDispatchCount() {
		return unexecutedDispatchCount;
	}
	public void setUnexecutedDispatchCount(int unexecutedDispatchCount) {
		this.unexecutedDispatchCount = unexecutedDispatchCount;
	}
	/**
	 * 已装货的派车单数
	 * @return
	 */
	public int getLoadedDiaptchCount() {
		return loadedDiaptchCount;
	}
	public void setLoadedDiaptchCount(int loadedDiaptchCount) {
		this.loadedDiaptchCount = loadedDiaptchCount;
	}
	/**
	 * 已签收的派车单数
	 * @return
	 */
	public int getSignedDisaptchCount() {
		return signedDisaptchCount;
	}
	public void setSignedDisaptchCount(int signedDisaptchCount) {
		this.signedDisaptchCount = signedDisaptchCount;
	}
	/**
	 * 总派车单数
	 * @return
	 */
	public int getTotalDispatchCount() {
		// Stored as given; it is not recomputed from the unexecuted, loaded and signed counts.
		return totalDispatchCount;
	}
	public void setTotalDispatchCount(int totalDispatchCount) {
		this.totalDispatchCount = totalDispatchCount;
	}
	
}
