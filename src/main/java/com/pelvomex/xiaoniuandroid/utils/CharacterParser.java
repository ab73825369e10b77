package com.pelvomex.xiaoniuandroid.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（联系人列表的排序字母和拼音检索用）
 */
public class CharacterParser {

	private static CharacterParser _instance = null;

	private final HanyuPinyinOutputFormat _format;

	private CharacterParser() {
		_format = new HanyuPinyinOutputFormat();
		_format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		_format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		_format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (_instance == null) {
			_instance = new CharacterParser();
		}
		return _instance;
	}

	/**
	 * 把文字中的汉字换成小写拼音（多音字取第一个读音，不带声调），其他字符原样保留，如“张三a”为“zhangsana”；null 返回空串
	 */
	public String getSelling(String strChs) {
		if (strChs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strChs.length(); i++) {
			char c = strChs.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, _format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
