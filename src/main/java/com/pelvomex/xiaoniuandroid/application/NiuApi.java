/*
 * Builds and sends the app's server requests: each static method creates a NiuDataParser and a
 * NiuAsyncHttp with the same numeric request code, stores the named parameters in the parser, and
 * passes them to doCommunicate. Results come back through NiuAsyncHttp's callback path, not as
 * return values. The two static fields are shared by every method and replaced on each call, so
 * they only refer to the objects of the most recent request. Paged list queries also pass one of
 * the two tag constants, which marks a load of newer data apart from a load of older data.
 */
package com.pelvomex.xiaoniuandroid.application;

import android.content.Context;
import android.util.Log;

import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

import java.util.ArrayList;

/**
 * @ClassName: NiuApi
 * @Description:主要用于准备请求参数，请求结果将调用回调函数处理
 */
public class NiuApi {
	private static NiuDataParser _niuDataParser = null;
	private static NiuAsyncHttp _niuAsyncHttp = null;
	/**
	 * Tags passed with paged requests: the NEW tag when hasNewData is true, the HIS tag otherwise.
	 */
	public static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	public static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";

	public static void getAllFuncCodebyCurrUser(Context context) {
		LogUtils.printLog(NiuApi.class, "登陆界面的——————>查询当前用户所有的业务功能");
		Log.e(">>>>", "登陆界面的——————>查询当前用户所有的业务功能");
		_niuDataParser = new NiuDataParser(1501);
		_niuAsyncHttp = new NiuAsyncHttp(1501, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * 运输单查询，联运单查询
	 * 
	 * @param context
	 */
	public static void transportTeamQry(String beforeTime, String afterTime,
			int pageIndex, Context context, boolean hasNewData) {
		_niuDataParser = new NiuDataParser(1401);
		_niuDataParser.setData("pageIndex", pageIndex);
		// Page size is fixed at 10 here, so callers only choose pageIndex.
		_niuDataParser.setData("pageSize", 10);
		_niuAsyncHttp = new NiuAsyncHttp(1401, context);
		// The request is the same either way; only the tag passed with it differs, which tells the
		// result handling whether the page is newer or older data.
		if (hasNewData) {
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					NiuApi.PRIVATE_LOAD_NEW_DATA);
		} else {
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					NiuApi.PRIVATE_LOAD_HIS_DATA);
		}
	}

	/******************************* 个人信息界面用到以下的接口 ****************************************/

	/**
	 * 通过传入用户ID 获取该用户详细信息
	 * 
	 * @param _userID
	 * @param context
	 */
	public static void userDtlQry(String _userID, Context context) {
		_niuDataParser = new NiuDataParser(113);
		_niuDataParser.setData("userID", _userID);
		_niuAsyncHttp = new NiuAsyncHttp(113, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());

	}

	/******************************* 论坛模块用到以下的接口 ****************************************/
	/**
	 * 云问答和内部讨论查询主题列表
	 * 
	 * @param _userID
	 * @param _parentTopicID
	 * @param _topicKey
	 * @param _beforeTime
	 * @param _afterTime
	 * @param _pageIndex
	 * @param context
	 */
	public static void topicListQry(String _userID, String _parentTopicID,
			String _topicKey, String _beforeTime, String _afterTime,
			int _pageIndex, Context context, boolean hasNewData) {
		_niuDataParser = new NiuDataParser(1301);
		_niuDataParser.setData("userID", _userID);
		_niuDataParser.setData("parentTopicID", _parentTopicID);
		_niuDataParser.setData("topicKey", _topicKey);
		_niuDataParser.setData("beforeTime", _beforeTime);
		_niuDataParser.setData("afterTime", _afterTime);
		_niuDataParser.setData("pageIndex", _pageIndex);
		_niuAsyncHttp = new NiuAsyncHttp(1301, context);
		/**
		 * beforeTime和afterTime有且仅有一个参数是有效的，即一个有值，另一个传 null
		 */
		if (hasNewData) { // true表示获取最新的数据
			_niuDataParser.setData("beforeTime", null);
			_niuDataParser.setData("afterTime", _afterTime);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					NiuApi.PRIVATE_LOAD_NEW_DATA);
		} else {
			_niuDataParser.setData("beforeTime", _beforeTime);
			_niuDataParser.setData("afterTime", null);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),
					NiuApi.PRIVATE_LOAD_HIS_DATA);
		}
	}

	/**
	 * 主题点赞
	 * 
	 * @param _topicID
	 * @param context
	 */
	public static void topicLike(String _topicID, Context context) {
		_niuDataParser = new NiuDataParser(1303);
		_niuDataParser.setData("topicID", _topicID);
		_niuAsyncHttp = new NiuAsyncHttp(1303, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * 删除主题或回复
	 * 
	 * @param _parentTopicID
	 * @param _topicID
	 * @param context
	 */
	public static void topicDel(String _parentTopicID, String _topicID,
			Context context) {
		_niuDataParser = new NiuDataParser(1304);
		_niuDataParser.setData("parentTopicID", _parentTopicID);
		_niuDataParser.setData("topicID", _topicID);
		_niuAsyncHttp = new NiuAsyncHttp(1304, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * 发表话题、回复
	 * 
	 * @param _parentTopicID
	 * @param _isAnonymous
	 * @param _content
	 * @param _arrImageUrl
	 * @param _replyTopicID
	 * @param context
	 */
	public static void topicPost(String _parentTopicID, boolean _isAnonymous,
			String _content, ArrayList<String> _arrImageUrl,
			String _replyTopicID, Context context) {
		_niuDataParser = new NiuDataParser(1302);
		_niuDataParser.setData("parentTopicID", _parentTopicID);
		_niuDataParser.setData("isAnonymous", _isAnonymous);
		_niuDataParser.setData("content", _content);
		_niuDataParser.setData("replyTopicID", _replyTopicID);
		_niuAsyncHttp = new NiuAsyncHttp(1302, context);
		// A null or empty image list sends a plain request with arrImageID set to null, using the
		// getData overload.
		if (_arrImageUrl == null || _arrImageUrl.isEmpty()) {
			_niuDataParser.setData("arrImageID", null);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		} else {
			// Each URL becomes its own attachment under the same key arrImageID, so two URLs give
			// two attachments. The whole parser, not just getData(), is then handed to
			// doCommunicate so the attachments travel with it.
			for (int i = 0; i < _arrImageUrl.size(); i++) {
				_niuDataParser
						.addAttachmentFile(new NiuFileInfo("arrImageID",
								_arrImageUrl.get(i),
								9));
			}
			_niuAsyncHttp.doCommunicate(_niuDataParser);
		}
	}

	/**
	 * 查询热门话题榜
	 */
	public static void topicKeyTopQry(Context context) {
		// Sets no parameters before sending.
		_niuDataParser = new NiuDataParser(1306);
		_niuAsyncHttp = new NiuAsyncHttp(1306, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

}
