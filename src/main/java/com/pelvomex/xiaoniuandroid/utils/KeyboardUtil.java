package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 车牌号键盘：先用省份简称键盘（R.xml.niuprovincekeyboard，键的 code 为汉字本身）输入第一位，
 * 之后用字母数字键盘（R.xml.niuplatekeyboard，code 为字符本身，不含 I、O；
 * Keyboard.KEYCODE_MODE_CHANGE(-2) 回到省份键盘）。两个键盘都有 KEYCODE_DELETE(-5) 删除和 KEYCODE_DONE(-4) 完成。
 */
public class KeyboardUtil {

	private final Activity _activity;

	private final EditText _editText;

	private final Keyboard _provinceKeyboard;

	private final Keyboard _plateKeyboard;

	private final KeyboardView _keyboardView;

	private final PopupWindow _popupWindow;

	public KeyboardUtil(Activity activity, Context context, EditText editText) {
		_activity = activity;
		_editText = editText;
		_editText.setShowSoftInputOnFocus(false);
		_provinceKeyboard = new Keyboard(context, R.xml.niuprovincekeyboard);
		_plateKeyboard = new Keyboard(context, R.xml.niuplatekeyboard);
		_keyboardView = new KeyboardView(context, null);
		_keyboardView.setKeyboard(_provinceKeyboard);
		_keyboardView.setPreviewEnabled(false);
		_keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable editable = _editText.getText();
				int start = Math.max(_editText.getSelectionStart(), 0);
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
					// 删到空时回到省份键盘
					if (editable.length() == 0) {
						_keyboardView.setKeyboard(_provinceKeyboard);
					}
				} else if (primaryCode == Keyboard.KEYCODE_DONE) {
					hideKeyboard();
				} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
					_keyboardView.setKeyboard(_provinceKeyboard);
				} else {
					editable.insert(start, String.valueOf((char) primaryCode));
					// 选好省份后换成字母数字键盘
					if (_keyboardView.getKeyboard() == _provinceKeyboard) {
						_keyboardView.setKeyboard(_plateKeyboard);
					}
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
		_popupWindow.setFocusable(false);
	}

	/**
	 * 显示省份简称键盘
	 */
	public void showKeyboard() {
		_keyboardView.setKeyboard(_provinceKeyboard);
		show();
	}

	/**
	 * 显示字母数字键盘
	 */
	public void showKeyboard2() {
		_keyboardView.setKeyboard(_plateKeyboard);
		show();
	}

	private void show() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
		}
		if (!_popupWindow.isShowing() && !_activity.isFinishing()) {
			_popupWindow.showAtLocation(_activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void hideKeyboard() {
		if (_popupWindow.isShowing()) {
			_popupWindow.dismiss();
		}
	}

	public boolean isShow() {
		return _popupWindow.isShowing();
	}
}
