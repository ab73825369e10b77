package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * Serializable entry for one permission the current user holds. The constants below list the
 * permission codes the app checks for.
 */
public class FuncAuthSimpleInfo implements Serializable{


	/**
	 * Permission codes are a letter followed by six digits. The first digits seem to group codes
	 * by module, with waybills at 04, drivers 01, vehicles 02, partners 05, and bills 07.
	 * Comparisons are exact string matches, so changing a value quietly breaks any check that uses
	 * it.
	 */
	public static final String AUTH_BIZ_CODE_Q040010 = "Q040010"; //运单录入 录入运单
	public static final String AUTH_BIZ_CODE_Q040020 = "Q040020"; //运单管理 新增运单
	public static final String AUTH_BIZ_CODE_Q040030 = "Q040030"; //运单管理 更多-编辑 编辑运单
	public static final String AUTH_BIZ_CODE_Q040040 = "Q040040"; //运单管理 更多-复制新建 复制新建运单
	public static final String AUTH_BIZ_CODE_Q040050 = "Q040050"; //运单管理 更多-派单 给运单派单
	public static final String AUTH_BIZ_CODE_Q040060 = "Q040060"; //运单管理 更多-指派 给运单指派司机车辆
	public static final String AUTH_BIZ_CODE_Q040130 = "Q040130"; // 运单管理 更多-查看 查看运单
	

	public static final String AUTH_BIZ_CODE_Q010010 = "Q010010"; // 司机管理-司机 新增司机
	public static final String AUTH_BIZ_CODE_Q010017 = "Q010017"; // 司机管理 更多-指派 给司机指派车辆、
	public static final String AUTH_BIZ_CODE_Q010020 = "Q010020"; // 司机管理 更多-邀请 邀请通知
	public static final String AUTH_BIZ_CODE_Q010030 = "Q010030"; // 司机管理 更多-移除 移除司机
	
	public static final String AUTH_BIZ_CODE_Q020010 = "Q020010"; // 车辆管理-车辆 新增车辆
	public static final String AUTH_BIZ_CODE_Q020020 = "Q020020"; // 车辆管理 更多-指派 给车辆指派司机
	public static final String AUTH_BIZ_CODE_Q020030 = "Q020030"; // 车辆管理 更多-认证 车辆认证
	public static final String AUTH_BIZ_CODE_Q020040 = "Q020040"; // 车辆管理 更多-编辑  编辑车辆
	public static final String AUTH_BIZ_CODE_Q020050 = "Q020050"; // 车辆管理 更多-移除 移除车辆
	public static final String AUTH_BIZ_CODE_Q020060 = "Q020060"; // 车辆管理 更多-邀请 邀请通知
	public static final String AUTH_BIZ_CODE_Q020070 = "Q020070"; // 车辆管理 更多-查看位置 查看位置
	public static final String AUTH_BIZ_CODE_Q020090 = "Q020090"; // 车辆管理 详情-GPS设置 GPS设置
	public static final String AUTH_BIZ_CODE_Q020280 = "Q020280"; // 车辆管理 详情-行程轨迹 行程轨迹-车辆状态
	public static final String AUTH_BIZ_CODE_Q020290 = "Q020290"; // 车辆管理 详情-车辆查询  行程轨迹
	public static final String AUTH_BIZ_CODE_Q020310 = "Q020310"; // 车辆管理-行车 日志数据
	public static final String AUTH_BIZ_CODE_Q020320 = "Q020320"; // 车辆管理-行车 多报警
	
	public static final String AUTH_BIZ_CODE_Q050010 = "Q050010";// 合作机构 常用合作机构添加
	public static final String AUTH_BIZ_CODE_Q050080 = "Q050080"; //合作机构账单
	public static final String AUTH_BIZ_CODE_Q050120 = "Q050120";//常用合作机构管理-删除
	public static final String AUTH_BIZ_CODE_Q050150 = "Q050150";//合作机构的查看操作
	
	public static final String AUTH_BIZ_CODE_Q070010 = "Q070010";// 团队账单 查看
	public static final String AUTH_BIZ_CODE_Q070020 = "Q070020";// 合作机构 查看
	public static final String AUTH_BIZ_CODE_Q070030 = "Q070030";// 收款司机 查看
	public static final String AUTH_BIZ_CODE_Q070040 = "Q070040";// 司机账单 查看
	public static final String AUTH_BIZ_CODE_Q070050 = "Q070050";// 审核记录 查看
	public static final String AUTH_BIZ_CODE_Q070060 = "Q070060";// 平台结算 查看
	public static final String AUTH_BIZ_CODE_Q070070 = "Q070070";// 成本核算 查看
	public static final String AUTH_BIZ_CODE_Q070080 = "Q070080";// 结算统计 查看
	public static final String AUTH_BIZ_CODE_Q070090 = "Q070090";// 保险账单 查看
	public static final String AUTH_BIZ_CODE_Q070100 = "Q070100";// 物流商保险账单 查看
	public static final String AUTH_BIZ_CODE_Q070110 = "Q070110";// 保费测算 查看
	public static final String AUTH_BIZ_CODE_Q070120 = "Q070120";// 银企联管理 查看

	public static final String AUTH_BIZ_CODE_Q090180 = "Q090180";// 谁能看 管理
	public static final String AUTH_BIZ_CODE_Q090290 = "Q090290"; // 电子围栏
	public static final String AUTH_BIZ_CODE_Q090300 = "Q090300"; // 邀请人列表
	
	public static final String AUTH_BIZ_CODE_Q100010 = "Q100010";//建群
	public static final String AUTH_BIZ_CODE_Q100020 = "Q100020";//加群
	public static final String AUTH_BIZ_CODE_Q100030 = "Q100030";//退群
	public static final String AUTH_BIZ_CODE_Q100040 = "Q100040";//群解散
	
	/**
	 * Advance-payment permission; the "@" in the note is part of the label as it was written.
	 */
	public static final String AUTH_BIZ_CODE_Q080500 = "Q080500";//@ 预付款

	public static final String AUTH_BIZ_CODE_Q081010 = "Q081010"; // 发起
 
	/**
	 * Probably the field the constants above are matched against, but which one is compared is
	 * decided by the callers, not shown in this class.
	 */
	private String funcID; // 权限的编码
	private String funcName;// 权限的名称
	private String funcCode; // 权限的功能编码
	private String funcUrl; // 权限按钮对应的页面URL

	public String getFuncID() {
		return funcID;
	}

	public void setFuncID(String funcID) {
		this.funcID = funcID;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncCode() {
		return funcCode;
	}

	public void setFuncCode(String funcCode) {
		this.funcCode = funcCode;
	}

	public String getFuncUrl() {
		return funcUrl;
	}

	public void setFuncUrl(String funcUrl) {
		this.funcUrl = funcUrl;
	}

}
