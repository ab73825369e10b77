/*
 * Holds a delivery mode code with its description and maps the four known codes to Chinese labels.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DeliveryModeInfo implements Serializable {
	
	/**<option value="1011000">门到门</option>
	<option value="1011010">门到网点</option>
	<option value="1011020">网点到网点</option>*/
	private String deliveryMode;
	private String deliveryModeDesc;

	/**
	 * 按配送方式编码返回描述，未知编码返回空串
	 * @param deliveryMode
	 * @return java.lang.String
	 */
	public String getDeliveryModeDesc(String deliveryMode){
		// Reads only its argument, not the deliveryMode field, and leaves deliveryModeDesc
		// untouched; a null argument throws NullPointerException at the switch.
		String str = "";
		switch (deliveryMode){
			case D2D:
				str = "门到门";
				break;
			case D2P:
				str = "门到网点";
				break;
			case P2P:
				str = "网点到网点";
				break;
			case P2D:
				str = "网点到门";
				break;

		}
		return str;
	}


	public String getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public String getDeliveryModeDesc() {
		return deliveryModeDesc;
	}

	public void setDeliveryModeDesc(String deliveryModeDesc) {
		this.deliveryModeDesc = deliveryModeDesc;
	}
	/**
	 * These are compile-time constants, which lets the switch above use them as case labels; P2D
	 * (1011030) is handled there, although the field comment lists only three options.
	 */
	public static final String D2D = "1011000";
	public static final String D2P = "1011010";
	public static final String P2P = "1011020";
	public static final String P2D = "1011030";

}
