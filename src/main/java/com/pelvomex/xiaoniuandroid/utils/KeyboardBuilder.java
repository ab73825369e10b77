package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.pelvomex.xiaoniuandroid.view.NiuItem;

/**
 * 数字输入框的自定义键盘（键位来自 res/xml 的键盘文件：数字键的 code 为字符本身，小数点 46，
 * Keyboard.KEYCODE_DELETE(-5) 删除，Keyboard.KEYCODE_DONE(-4) 完成）。
 * 键盘显示在屏幕底部的浮层中，点到界面其他地方时由界面关闭。
 */
public class KeyboardBuilder {

	private final Activity _activity;

	private final NiuItem _niuItem;

	private final KeyboardView _keyboardView;

	private final PopupWindow _popupWindow;

	private EditText _editText;

	public KeyboardBuilder(Activity activity, NiuItem niuItem, int nKeyboardXml) {
		_activity = activity;
		_niuItem = niuItem;
		_keyboardView = new KeyboardView(activity, null);
		_keyboardView.setKeyboard(new Keyboard(activity, nKeyboardXml));
		_keyboardView.setPreviewEnabled(false);
		_keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				if (_editText == null) {
					return;
				}
				Editable editable = _editText.getText();
				int start = Math.max(_editText.getSelectionStart(), 0);
				int end = Math.max(_editText.getSelectionEnd(), 0);
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					if (end > start) {
						editable.delete(start, end);
					} else if (start > 0) {
						editable.delete(start - 1, start);
					}
				} else if (primaryCode == Keyboard.KEYCODE_DONE) {
					hideCustomKeyboard();
				} else {
					// 一个数只能有一个小数点
					if (primaryCode == '.' && editable.toString().contains(".")) {
						return;
					}
					editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
				}
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});
		_popupWindow = new PopupWindow(_keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 不抢输入框的焦点
		_popupWindow.setFocusable(false);
	}

	/**
	 * 让输入框使用本键盘：不弹系统键盘，点击或获得焦点时显示本键盘，失去焦点时关闭
	 */
	public void registerEditText(final EditText editText) {
		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showCustomKeyboard(editText);
				}
				return false;
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(editText);
				} else if (_editText == editText) {
					hideCustomKeyboard();
				}
			}
		});
	}

	private void showCustomKeyboard(EditText editText) {
		_editText = editText;
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		if (!_popupWindow.isShowing() && !_activity.isFinishing()) {
			_popupWindow.showAtLocation(_activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			_keyboardView.post(new Runnable() {
				@Override
				public void run() {
					scrollItemAboveKeyboard();
				}
			});
		}
	}

	/**
	 * 输入项被键盘挡住时，把所在的滚动区域向上滚动
	 */
	private void scrollItemAboveKeyboard() {
		if (_niuItem == null || !_popupWindow.isShowing()) {
			return;
		}
		Rect rect = new Rect();
		_niuItem.getGlobalVisibleRect(rect);
		int[] keyboardLocation = new int[2];
		_keyboardView.getLocationOnScreen(keyboardLocation);
		int overlap = rect.bottom - keyboardLocation[1];
		if (overlap <= 0) {
			return;
		}
		ViewParent parent = _niuItem.getParent();
		while (parent != null && !(parent instanceof ScrollView)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			((ScrollView) parent).smoothScrollBy(0, overlap);
		}
	}

	public void hideCustomKeyboard() {
		if (_popupWindow.isShowing()) {
			_popupWindow.dismiss();
		}
	}

	public boolean isCustomKeyboardVisible() {
		return _popupWindow.isShowing();
	}
}
