package com.pelvomex.xiaoniuandroid.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MessageListActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderDetailActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息管理中心
 */
public class NiuMessageCenter {

    public static final int SERVER_COMMAND_LOCATE = 10000;  // 上传位置
    public static final int SERVER_SHOW_EGG = 11000;        // 显示彩蛋
    public static final int SERVER_SHOW_AD = 11001;         // 显示广告


	public NiuMessageCenter() {


	}

	/**
	 * 添加推送消息到队列
	 */
	public void addMsgToQueue(int nMsgType, int nMsgBizCode, String strMsgContent, String strParams, String strDatetime, String strUserID, int nIndex) {
		// Only business codes 0 to 9999 are stored; codes of 10000 and above are the server
		// commands declared above and are never queued. New rows are written with status 0, the
		// unread state that addNoticeToQueue counts.
		if ( nMsgBizCode>=0 && nMsgBizCode<10000 ) {
			int nStatus = 0;
			Object[] bindArgs = new Object[] { nMsgType, nMsgBizCode, strMsgContent, strParams, nStatus, strDatetime, strUserID };
			NiuApplication.getInstance().getmDatabaseHelper().update("INSERT INTO niu_message ( message_type, message_biz_code, message_content, " +
					"message_params, message_status, create_datetime, message_user_id ) VALUES (?,?,?,?,?,?,?)", bindArgs);
		}
	}

	/**
	 * 更新通知提示
	 */
	public static void addNoticeToQueue() {
		// Counts only unread rows (status 0) for the current user. Newest first, so each id list
		// is built in date order.
		String sql = "SELECT message_id, message_type, message_biz_code, message_content, message_params, message_status, create_datetime ,message_user_id FROM niu_message WHERE message_status = 0 AND message_user_id='"+ NiuApplication.getInstance().getCurrentUserID() +"' ORDER BY create_datetime DESC";
		Cursor cursor = NiuApplication.getInstance().getmDatabaseHelper().query(sql);
        Notice notice = NiuApplication.getInstance().getmNotice();
        if(null==notice){
            notice = new Notice();
        }
		// The total counts every unread row, including rows whose code matches no case below.
		notice.setMessageCount(cursor.getCount());
        ArrayList<String> arrOrder = new ArrayList<>(); // 订单列表
        ArrayList<String> arrDispatch = new ArrayList<>(); // 调度列表
        ArrayList<String> arrQuotation = new ArrayList<>(); // 报价列表
        ArrayList<String> arrNewQuotation = new ArrayList<>(); // 新业务报价
        ArrayList<String> arrNewOrder = new ArrayList<>(); //新业务订单列表
        ArrayList<String> arrNewDispatch = new ArrayList<>(); //新业务调度列表

		while(cursor.moveToNext()) {
			int messageBizCode = cursor.getInt(2);
			String params = cursor.getString(4);
            String id = null;
            if (null != params && params.length() > 0) {
                Gson gson = new Gson();
                // Params are parsed only when non-empty. The id is read only if the raw text
                // contains "id" at all.
                HashMap<String, String> map = gson.fromJson(params, HashMap.class);
                if (params.contains("id")) {
                    id = map.get("id"); //消息对应的业务Id
                }
            }
			// Some cases fall through on purpose. 1008 adds to new-order and order. 1020 adds to
			// new-dispatch and dispatch. 1010 adds its id to the new-quotation list only.
			switch (messageBizCode) {
                case 1007:
                    if(!TextUtils.isEmpty(id)){
                        arrQuotation.add(id);
                    }
                    break;
                case 1010:
                    Log.i("11111", "jinlai");
                    if(!TextUtils.isEmpty(id)){
                        arrNewQuotation.add(id);
                    }
                    break;
                case 1008:
                    if(!TextUtils.isEmpty(id)){
                        arrNewOrder.add(id);
                    }
                case 1011:
                case 1012:
                case 1035:
                case 1036:
                case 1037:
                case 1038:
                case 1042:
                    if(!TextUtils.isEmpty(id)){
                        arrOrder.add(id);
                    }
                    break;
                case 1020:
                    if(!TextUtils.isEmpty(id)){
                        arrNewDispatch.add(id);
                    }
                case 1021:
                case 1022:
                case 1023:
                case 1024:
                case 1027:
                case 1051:
                case 1052:
                    if(!TextUtils.isEmpty(id)){
                        arrDispatch.add(id);
                    }
                    break;
                default:
                    break;
            }
		}
		// Closed before the counts are published. A parse exception above would leave the cursor
		// open.
		cursor.close();
        // The "new" counts are raw list sizes, so two messages with the same id count twice. The
        // other counts pass through Utils.getNewList.
        notice.setQuotationNewCount(arrNewQuotation.size());
        notice.setQuotationCount(Utils.getNewList(arrQuotation));
        notice.setOrderCount(Utils.getNewList(arrOrder));
        notice.setDispatchCount(Utils.getNewList(arrDispatch));
        notice.setOrderformNewCount(arrNewOrder.size());//新业务订单
        notice.setDispatchListNewCount(arrNewDispatch.size());//新业务调度单数量
        // The existing Notice is reused if present and stored back, then broadcast so listeners
        // can refresh their badges.
        NiuApplication.getInstance().setmNotice(notice);
		ViewUtils.sendBroadCast(NiuApplication.getInstance().getApplicationContext(), NiuApplication.getInstance().getmNotice());
	}

	/**
	 * 构建MessageInfo对象
	 */
	public static MessageInfo buildMsg(long lMsgID, int nMsgType, int nMsgBizCode, String strMsgContent,
			String strParams, int nMessageStatus, String strDatetime) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setMessageID(lMsgID);
		messageInfo.setType(nMsgType);
		messageInfo.setCode(nMsgBizCode);
		messageInfo.setContents(strMsgContent);
		messageInfo.setParams(strParams);
		messageInfo.setStatus(nMessageStatus);
		messageInfo.setCreateTime(strDatetime);
		return messageInfo;
	}

	/**
	 * 处理消息
	 */
	public void messageToDo(int messageBizCode, long messageID, String param, Context activity) {
		// 更改状态
		NiuApplication.getInstance().getmDatabaseHelper().update("UPDATE niu_message SET message_status=2 WHERE message_id = " + messageID);
		addNoticeToQueue();
		Intent intent = null;
        String id = null;
        if (null != param && param.length() > 0) {
            Gson gson = new Gson();
            HashMap<String, String> map = gson.fromJson(param, HashMap.class);
            if (param.contains("id")) {
                id = map.get("id"); //消息对应的业务Id
            }

        }
		// The id from params becomes the extra for detail screens. It may be null when params are
		// empty or have no "id". Codes not listed here return without opening anything, but the
		// message stays marked.
		switch (messageBizCode) {

		    case 1004:
				intent = new Intent(activity, MessageListActivity.class);
				break;

			case 1007:
			case 1010:
			case 1041:
				intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("goodsID", id);
                break;

		    case 1008:
		    case 1011:
		    case 1012:
		    case 1013:
		    case 1014:
		    case 1015:
		    case 1017:
		    case 1018:
		    case 1019:
		    case 1034:
		    case 1035:
		    case 1036:
		    case 1037:
		    case 1038:
		    case 1039:
		    case 1042:
                intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderID", id);
                break;

            case 1020:
            case 1021:
            case 1022:
                intent = new Intent(activity, DispatchListActivity.class);
                break;

		    case 1023:
		    case 1024:
		    case 1025:
		    case 1026:
		    case 1027:
		    case 1051:
		    case 1052:
                intent = new Intent(activity, DispatchDetailActivity.class);
                intent.putExtra("dispatchID", id);
                break;

			default:
                return;
		}
		activity.startActivity(intent);
		((Activity) activity).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
	}

}
