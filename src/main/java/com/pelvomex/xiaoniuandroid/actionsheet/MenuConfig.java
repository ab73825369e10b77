package com.pelvomex.xiaoniuandroid.actionsheet;

/**
 * 图标菜单项：图标、名称，以及选中时回传的 idx（即图标资源 ID）
 */
public class MenuConfig {

	private final int resIcon;
	private final String resName;
	private final int idx;

	private MenuConfig(Builder builder) {
		this.resIcon = builder.resIcon;
		this.resName = builder.resName;
		this.idx = builder.resIcon;
	}

	public int getIdx() {
		return idx;
	}

	public int getResIcon() {
		return resIcon;
	}

	public String getResName() {
		return resName;
	}

	public static class Builder {
		private final int resIcon;
		private final String resName;

		public Builder(int resIcon, String resName) {
			this.resIcon = resIcon;
			this.resName = resName;
		}

		public MenuConfig build() {
			return new MenuConfig(this);
		}
	}
}
