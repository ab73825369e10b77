package com.pelvomex.xiaoniuandroid.actionsheet;

/**
 * 列表操作菜单的配置
 */
public class ActionSheetConfig {

	/** 标题，为空时不显示 */
	public String title;

	/** 菜单项文字 */
	public String[] actionSheetStrings;

	/** 菜单项文字颜色，按下标与菜单项对应；缺少的项用默认颜色 */
	public int[] colors;

	/** 菜单样式 */
	public int actionsheetStyle;

	/** 为 true 时不显示取消按钮 */
	public boolean isDismissCancel;
}
