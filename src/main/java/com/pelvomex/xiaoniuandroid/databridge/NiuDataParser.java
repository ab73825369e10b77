package com.pelvomex.xiaoniuandroid.databridge;

import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 请求数据封装：一个接口号对应一份请求参数（body）以及要上传的附件
 * 在界面之间通过 Intent 传递（CONDITIONS），所以必须可序列化
 */
public class NiuDataParser implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _nService = -1;// 接口号

	private HashMap<String, Object> _hmData = new HashMap<String, Object>();// 请求参数

	private ArrayList<NiuFileInfo> _arrAttachmentFiles = new ArrayList<NiuFileInfo>();// 上传附件

	public NiuDataParser(int nService) {
		_nService = nService;
		buildData();
	}

	// 设置参数，值为 null 时也保留该参数
	public void setData(String strKey, Object objValue) {
		_hmData.put(strKey, objValue);
	}

	// 请求参数
	public HashMap<String, Object> getData() {
		return _hmData;
	}

	public Object getDataByKey(String strKey) {
		return _hmData.get(strKey);
	}

	// 以对象的属性初始化参数：属性名为键，属性值为值
	public void initData(Object objData) {
		if (objData == null) return;
		Class<?> cls = objData.getClass();
		HashSet<String> setNames = new HashSet<String>();
		while (cls != null && cls != Object.class) {
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				// 子类的属性优先
				if (!setNames.add(field.getName())) {
					continue;
				}
				try {
					field.setAccessible(true);
					_hmData.put(field.getName(), field.get(objData));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cls = cls.getSuperclass();
		}
	}

	// 重建默认查询条件：清空参数，从第一页开始
	public void buildData() {
		_hmData.clear();
		_hmData.put("pageIndex", 0);
	}

	// 清空参数和附件，重建默认查询条件
	public void clearAndRebuild() {
		_arrAttachmentFiles.clear();
		buildData();
	}

	public void addAttachmentFile(NiuFileInfo niuFileInfo) {
		_arrAttachmentFiles.add(niuFileInfo);
	}

	public ArrayList<NiuFileInfo> getAttachmentFiles() {
		return _arrAttachmentFiles;
	}
}
