/*
 * Shows the signed-in user's chat conversations, which come from the Hyphenate chat client, newest
 * first, alongside a notice row, a pending-dispatch banner, a search box and a popup menu.
 * onAttach takes the notice list from the hosting MainWorldActivity. onCreateView then builds and
 * caches the view once through initViewOrData. refresh and the search watcher refill the shared
 * conversationList in place and re-run the adapter filter, while mState blocks overlapping
 * refreshes until executeOnLoadFinish clears it. Scanned QR text goes through dealwithmessage,
 * which either opens a screen or sends a numbered request. Replies to those requests are handled
 * per service number in setResultJsonData, which uses the scan fields stored before the request.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactActivity;
import com.pelvomex.xiaoniuandroid.activity.ChatActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.activity.GroupPickContactsActivity;
import com.pelvomex.xiaoniuandroid.activity.InfoDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.activity.NewsActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.databridge.ChatAllHistoryAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.ActionItem;
import com.pelvomex.xiaoniuandroid.model.MyStatistics;
import com.pelvomex.xiaoniuandroid.model.NoticeInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.widgets.MenuPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Handles popup menu picks through onItemClick, pull-to-refresh through onRefresh and plain view
 * clicks through onClick, and keeps all screen state in the fields below.
 */
public class MsgFragment extends NiuBaseFragment implements View.OnClickListener, MenuPopup.OnItemOnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Root view built once. Later onCreateView calls detach it from its old parent and return it,
	 * so initViewOrData and all listener wiring run only once per fragment instance.
	 */
	private View mMainView;
	private boolean hidden;
	public RelativeLayout  errorItem,noticeItem;
	public TextView errorText,noticeText;
	public TextView topTitle;
	private EditText query;
	private ImageButton clearSearch;
	private ListView msg_listview;
	private ChatAllHistoryAdapter adapter;
	// 连接错误提示
	private EmptyLayout error_layout;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * One list instance is handed to ChatAllHistoryAdapter and is always cleared and refilled in
	 * place, never reassigned, so the adapter keeps pointing at current data.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/**
	 * Filled in onAttach and read only while the view is first built, so the notice row reflects
	 * the notices present at that moment.
	 */
	ArrayList<NoticeInfo> arrNoticeInfo = null;
	private ProgressDialog progressDialog;

	private MenuPopup titlePopup;

	private QrConfig qrConfig;
	/**
	 * Set by dealwithmessage when a scanned code carries optType 1 or 2, and read back in
	 * setResultJsonData when the matching reply arrives.
	 */
	private String optTypeStr,dispatchIDStr;
	/**
	 * Stays -1 until a scan with optType 1 or 2 sets it to 1 or 2. That value picks which SERVICE
	 * extra the service 98 reply passes on; -1 opens nothing.
	 */
	private int toDepartureOrSign = -1;
	private MyStatistics myStatistics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			
		}
	}

	/**
	 * Must run after mMainView is inflated and after onAttach, because it reads arrNoticeInfo. It
	 * creates titlePopup before filling and wiring it, and ends by building qrConfig, which the
	 * scan menu item needs.
	 */
	private void initViewOrData(){
		
		error_layout = (EmptyLayout) mMainView.findViewById(R.id.error_layout);
		conversationList.clear();
		// Initial fill of the shared list, before the adapter is created below.
		conversationList.addAll(loadConversationsWithRecentChat());
		System.out.println("conversationList.size="+conversationList.size());
		// 设置刷新加载布局
		swipeRefreshLayout = (SwipeRefreshLayout) mMainView
				.findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		ImageButton ib = (ImageButton) mMainView.findViewById(R.id.ib_call);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            	// ACTION_DIAL only opens the dialer with the number filled in. It does not place
            	// the call, so no call permission is needed.
            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4001234567"));
            	startActivity(intent);
			}
		});
		mMainView.findViewById(R.id.btn_add_activity).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // titlePopup is read when the click happens. It is assigned a few lines below,
               // before the view can be shown or clicked.
               titlePopup.show(v);
            }
        });
		// The popup is half the screen width and as tall as its items.
		titlePopup = new MenuPopup(getActivity(), (int)TDevice.getScreenWidth()/2, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给标题栏弹窗添加子类
		initMenuData();

        // Attaches this fragment as the popup's item listener; the items themselves were added
        // just above.
        setEvent();
		msg_listview = (ListView) mMainView.findViewById(R.id.msg_list);

		error_layout = (EmptyLayout) mMainView.findViewById(R.id.error_layout);
		adapter = new ChatAllHistoryAdapter(getActivity(), 1,
				conversationList, error_layout);
		msg_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		errorItem = (RelativeLayout) mMainView.findViewById(R.id.rl_error_item);
		noticeItem = (RelativeLayout) mMainView.findViewById(R.id.rl_notice_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		noticeText = (TextView) noticeItem.findViewById(R.id.tv_notice);

		topTitle = (TextView) mMainView.findViewById(R.id.activity_title);

		query = (EditText) mMainView.findViewById(R.id.query);

		query.setHint(R.string.search);
		clearSearch = (ImageButton) mMainView.findViewById(R.id.search_clear);

        // Touching the empty/error layout hides the keyboard. Returning false lets the touch
        // continue to normal handling.
        error_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TDevice.hideSoftKeyboard(v);
                return false;
            }
        });

        query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the box becomes empty, the filter is re-run with the empty text, which
				// resets the list to all loaded conversations.
				if (s.length() == 0) {
					adapter.getFilter().filter(MsgFragment.this.query.getText().toString());
				} else {
					if (adapter != null) {
						Log.e("adapter!=null", "yes <<<and>>>zA  "+s.toString()+"  "+conversationList.size());
						if (Build.VERSION.SDK_INT >= 21 && s.toString().matches("[\\u4e00-\\u9fa5]+")) {
							if (s.length() > 0) {
								MsgFragment.this.conversationList.clear();
								conversationList.addAll(loadConversationsWithRecentChat());
							}

							adapter.getFilter().filter(s.toString());

						}
						else if (Build.VERSION.SDK_INT < 21) {
							if (s.length() > 0) {
								MsgFragment.this.conversationList.clear();
								conversationList.addAll(loadConversationsWithRecentChat());
							}

							adapter.getFilter().filter(s.toString());
						}

					}
					// The clear button appears while the box holds text.
					if (s.length() > 0) {

						clearSearch.setVisibility(View.VISIBLE);
					} else {

						clearSearch.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        // The keyboard's search key hides the keyboard and toasts a prompt when the box is empty,
        // otherwise it filters by the text. Returning false keeps the default editor-action
        // handling.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TDevice.hideSoftKeyboard(v);
                    if (TextUtils.isEmpty(query.getText())) {
                        Toast.makeText(getActivity(),"请输入查询条件!",Toast.LENGTH_LONG).show();
                    }else {
                        System.out.println("query.setOnEditorActionListener    adapter==null"+(adapter==null?true:false));
                        adapter.getFilter().filter(query.getText().toString());
                    }
                }
                return false;
            }
        });
        // The string is looked up once here, not on every row tap.
        final String st2 = getResources().getString(R.string.Cant_chat_with_yourself);
        msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The row comes from the adapter, the list's data source, so the position matches
				// the rows as they are displayed.
				EMConversation conversation = (EMConversation) adapter.getItem(position);
				EMMessage lastMessage = conversation.getLastMessage();
                String username=  conversation.getUserName();

                // Stays -1 when the conversation has no last message or the message lacks the
                // fromSource attribute. It is passed on only for one-to-one chats.
                int fromsouce=-1;
                if(lastMessage!=null) {

                      fromsouce = lastMessage.getIntAttribute("fromSource", -1);
                }

				// A conversation whose name matches the current user's name, ignoring case, shows
				// a toast instead of opening a chat.
				if (username.equalsIgnoreCase(NiuApplication.getInstance().getUserName()))
					Toast.makeText(getActivity(), st2, Toast.LENGTH_LONG).show();
				else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Chat rooms get chatType 3 and groups get chatType 2, both with groupId set
					// to the conversation name. One-to-one chats get userId and fromsouce, with no
					// chatType extra.
					if (conversation.isGroup()) {
                        if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
                            intent.putExtra("chatType", 3);
                            intent.putExtra("groupId", username);
                        }else {
                            // it's group chat
                            intent.putExtra("chatType", 2);
                            intent.putExtra("groupId", username);
                        }
					}
					else {
                        intent.putExtra("fromsouce",fromsouce);
						intent.putExtra("userId", username);
					}
					startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});
        // Scrolling or touching the list hides the keyboard without consuming the touch.
        msg_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TDevice.hideSoftKeyboard(v);
                return false;
            }
        });

		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with length 0, which resets the adapter
				// filter.
				query.getText().clear();
                TDevice.hideSoftKeyboard(v);
			}
		});
		// A long press on a row opens the menu inflated in onCreateContextMenu, and
		// onContextItemSelected handles the choice.
		registerForContextMenu(msg_listview);

        noticeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							DispatchListActivity.class);
					startActivity(intent);
            }
        });
		//显示公告信息
		if(arrNoticeInfo== null || arrNoticeInfo.size() == 0)
		{
			mMainView.findViewById(R.id.rl_announcement).setVisibility(View.GONE);
		}
		else {
			mMainView.findViewById(R.id.rl_announcement).setVisibility(View.VISIBLE);
			ImageView iv;
			TextView name, time, message,unread_msg_number;
			iv = (ImageView) mMainView.findViewById(R.id.avatar);
			name = (TextView) mMainView.findViewById(R.id.name);
			time = (TextView) mMainView.findViewById(R.id.time);
			message = (TextView) mMainView.findViewById(R.id.message);

			unread_msg_number = (TextView) mMainView.findViewById(R.id.unread_msg_number);

			// Only the first notice's content and issue time are shown. The badge shows the total
			// number of notices.
			message.setText(arrNoticeInfo.get(0).getContent());
			name.setText("公告");
			time.setText(arrNoticeInfo.get(0).getIssueTime());
			iv.setImageResource(R.drawable.noticemessage);
			// Badge size shrinks as the count grows. A count of 5 shows "5" at size 10, 42 shows
			// "42" at size 8, and 150 shows "99+" at size 6. A count of exactly 10 stays at size
			// 10.
			int count = arrNoticeInfo.size();
			unread_msg_number.setTextSize(10);
			String countString = String.valueOf(count);
			if (count > 10) {
				unread_msg_number.setTextSize(8);
				if (count > 99) {
					unread_msg_number.setTextSize(6);
					countString = "99+";
				}
			}
			unread_msg_number.setText(countString);
			unread_msg_number.setVisibility(View.VISIBLE);


		}
		mMainView.findViewById(R.id.rl_announcement).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the notices only hides the badge view; arrNoticeInfo is left unchanged.
				mMainView.findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(),NewsActivity.class);
				intent.putExtra("name", "notitle");
				intent.putExtra("url", "https://www.app-host.example/api/appApi/notice");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});


		initQrConfig();
	}

	/**
	 * Every long-pressed row gets the same delete_message menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}



	//获得Activity时候回掉
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to MainWorldActivity, so attaching this fragment to any other activity
		// throws ClassCastException.
		arrNoticeInfo = ((MainWorldActivity)activity).getNoticeInfo();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// deleteMessage is the second argument to deleteConversation. The delete-message item
		// passes true and the delete-conversation item passes false.
		boolean handled = false;
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_message) {
			deleteMessage = true;
			handled = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = false;
			handled = true;
		}
		// The position comes from the long-press menu info and indexes the adapter's rows,
		// matching the row that was pressed.
		EMConversation tobeDeleteCons = adapter
				.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// 删除此会话
		EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
		// Invite records stored under the same conversation name are removed too, and the row is
		// dropped from the adapter without reloading.
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
	    inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
		adapter.remove(tobeDeleteCons);
		adapter.notifyDataSetChanged();

		// 更新消息未读数
		((MainWorldActivity) getActivity()).updateUnreadLabel();

		// Returns true for the two known items, otherwise whatever the superclass returns.
		return handled ? true : super.onContextItemSelected(item);
	}
	/**
	 * 初始化标题栏弹窗的数据
	 */
	private void initMenuData() {
		
		// onItemClick matches items by their displayed title, so these string resources must
		// resolve to the exact texts in its switch cases or the pick does nothing.
		titlePopup.addAction(new ActionItem(getActivity(), getString(R.string.pop_menu_group_chat), R.drawable.group_chat));
		titlePopup.addAction(new ActionItem(getActivity(), getString(R.string.pop_menu_icon_add_friend), R.drawable.icon_add_friend));
		titlePopup.addAction(new ActionItem(getActivity(), getString(R.string.pop_menu_scan), R.drawable.menu_scan));
		titlePopup.addAction(new ActionItem(getActivity(), getString(R.string.pop_menu_telephone_customer_service), R.drawable.menu_telephone_customer_service));
	}

	private void setEvent() {
		titlePopup.setItemOnClickListener(this);
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations =  (Hashtable<String, EMConversation>) EMClient.getInstance().chatManager().getAllConversations();
		System.out.println("((((((((conversations.size()="+conversations.size());
		
		// 过滤掉messages size为0的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Iterating the table's values is not guarded by Hashtable's own method locks. Holding the
		// table's monitor keeps its synchronized methods from changing it during the loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no loaded messages are dropped. This also ensures
				// getLastMessage is non-null when reading the sort key.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the exception is only printed and the list keeps its unsorted order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unwraps the pairs so callers get conversations in sorted order.
		List<EMConversation> list = new ArrayList<EMConversation>();
		System.out.println("(((((((sortList.size()="+sortList.size());
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		System.out.println("((((((((list.size()="+list.size());
		return list;
	}

    /**
     * 根据最后一条消息的时间排序
     * 
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first by last-message time. Pairs with times 100 and 300 end up as 300 then
        // 100, and equal times compare as 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
        
        
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only request code 1, started from the group-chat menu item, is handled, and only with
		// RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(R.string.Failed_to_create_groups);
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case 1://创建群聊
				progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(st1);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // createGroup blocks and may throw HyphenateException, so it runs on a plain
                // thread while the non-cancelable dialog shows.
                new Thread(new Runnable() {
                    public void run() {
                        // 调用sdk创建群组方法
                        String groupName = "";
                        String desc = "";
                        String[] members = data.getStringArrayExtra("newmembers");
                        // The group name joins the first two members' nicknames with "、", so
                        // members a, b, c give "nickA、nickB". With no members, the name and
                        // description stay empty.
                        for(int i = 0; i < members.length; i++){
                            if(i < 2){
                                groupName += (i == 0 ? "" : "、") +  UserUtils.getUserNicK(getActivity(), members[i]);

                            }
                            desc = getString(R.string.group_desc_info);
                        }
                        
                        try {
							EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
							// Groups are limited to 200 members and use the public style where
							// joining needs approval.
							option.maxUsers = 200;
							String reason = getActivity().getString(R.string.invite_join_group);
							// The invite reason is the current user id, then the invite text, then
							// the group name.
							reason = EMClient.getInstance().getCurrentUser() + reason + groupName;
							option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;// 创建公开群，加入需要审批
                            EMClient.getInstance().groupManager().createGroup(groupName, desc, members, reason, option);

                            // The fragment may be detached by the time the request finishes. A
                            // null activity skips the UI update, and the dialog is then left as
                            // is.
                            final Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    // Reloads the list so the new group's conversation can show
                                    // up.
                                    refresh();
                                }
                            });
                        } catch (final HyphenateException e) {
                            final Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(activity,st2 + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
			break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (mMainView != null) {
			ViewGroup parent = (ViewGroup) mMainView.getParent();
			if (parent != null) {
				parent.removeView(mMainView);
			}
		} else {
			// vPager is passed only so layout params can be resolved. false keeps the view
			// unattached, because the caller attaches the returned view.
			mMainView = (View) getActivity().getLayoutInflater().inflate(
					R.layout.fragment_msg, (ViewGroup) getActivity()
							.findViewById(R.id.vPager), false);
			
			initViewOrData();

		}
		return mMainView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
        // No ids are handled, so every click only sets the slide transition.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

		// topTitle is set in initViewOrData, which runs in onCreateView before onStart. The title
		// shows "未连接" unless there is a data connection and the chat helper reports a login.
		if (NetUtils.hasDataConnection(getActivity())&&NiuHXSDKHelper.getInstance().isLogined())
			topTitle.setText("消息");
		else
			topTitle.setText("消息(未连接)");

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void updateLabel() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any leftover search text is cleared on every resume, which resets the filter through
		// onTextChanged.
		if (!TextUtils.isEmpty(query.getText().toString())) {
			query.getText().clear();

		}
		// The statistics request is sent only when the user's company type equals this code. Its
		// reply fills the pending-dispatch banner.
		if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030")) {
			getMyStatistics(null);
		}

		// mState 1 marks a refresh in progress. refresh resets it to 0 through
		// executeOnLoadFinish, so resume and pull-to-refresh never overlap.
		if (mState != 1) {
			setSwipeRefreshLoadingState();
			mState = 1;
			if (!TextUtils.isEmpty(query.getText().toString())) {
				query.getText().clear();
			}
			refresh();

		}
	}

	private void getMyStatistics(String orderType) {
		// An empty or null orderType is sent as null. setResultJsonData has a matching 1228 branch
		// that reads a MyStatistics object.
		NiuDataParser niuDataParser = new NiuDataParser(1228);
		niuDataParser.setData("orderType", TextUtils.isEmpty(orderType) ? null : orderType);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1228, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The conflict flag takes priority over account removal, so at most one of the two keys is
		// saved.
		if (((MainWorldActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainWorldActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// Loads synchronously, re-applies the current search text, then ends the loading state
		// right away. If the adapter does not exist yet, the list is still refilled but mState and
		// the spinner are not reset.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null&&adapter.getFilter()!=null) {
			adapter.getFilter().filter(query.getText().toString());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			executeOnLoadFinish();
		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		String mTitle;
		// An empty title becomes "", which matches no case below; otherwise the title is trimmed
		// before matching.
		if(TextUtils.isEmpty(item.mTitle.toString()))
			mTitle = "";
		else
			mTitle=item.mTitle.toString().trim();

		switch (mTitle) {// 特别注意,这里不是动作名称得符合,这里是动作名称得具体内容，.mTitle后面的内容是String类型,不懂,可查看ActionItem对象
		case "发起群聊":
			Intent intent = new Intent(getActivity(), GroupPickContactsActivity.class);
			// Request code 1 is the only case onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case "添加朋友":
			Intent intent2 = new Intent(getActivity(),AddContactActivity.class);
			intent2.putExtra("fromActivity","MsgFragment");
			startActivity(intent2);
			break;
		//扫描二维码
		case "扫一扫":

			// Uses qrConfig from initQrConfig. Empty scan results are ignored, and anything else
			// is routed by dealwithmessage.
			QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
				@Override
				public void onScanSuccess(ScanResult result) {
					if (!TextUtils.isEmpty(result.getContent()))
						dealwithmessage(result.getContent());
				}
			});

			//扫描二维码完毕
			break;
		case "电话客服":
			//拨打电话
			Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4001234567"));
			startActivity(intent3);
			break;
		}

	}


	@Override
	public void onRefresh() {
		// Same guard as in onResume, so a pull while a refresh is running does nothing.
		if (mState != 1) {
			setSwipeRefreshLoadingState();
			mState = 1;
			// Clearing the query first resets the filter, so refresh reloads the full list.
			if (!TextUtils.isEmpty(query.getText().toString())) {
				query.getText().clear();
			}
			refresh();

		}
	}

	/**
	 * Turns the spinner on and disables the swipe layout until setSwipeRefreshLoadedState turns it
	 * back on.
	 */
	private void setSwipeRefreshLoadingState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			swipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Ends a refresh: the spinner stops, swiping works again, and mState drops back to 0 so the
	 * next refresh can run.
	 */
	protected void executeOnLoadFinish() {
		setSwipeRefreshLoadedState();
		mState = 0;
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonContent = null;
		JsonObject jsonBody = null;
		if (resultData != null) {
			// A reply is processed only when it has a "body" object. Any missing or null part
			// makes the method return without effect.
			jsonBody = (JsonObject) resultData.get("body");
		}
		if (jsonBody == null) {
			return;
		}
		// Negative codes are ignored. For non-negative codes, a JSON null content leaves
		// jsonContent null.
		if (jsonBody.get("code").getAsInt() >= 0) {
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
		} else {
			return;
		}
		switch (nService) {
			case 98: {
				// The reply to a scan request opens DispatchProcessActivity. toDepartureOrSign 1
				// sends SERVICE 607 and 2 sends SERVICE 609, each with the dispatchID saved by
				// dealwithmessage.
				if (toDepartureOrSign == 1) {
					Intent intent = new Intent(getActivity(), DispatchProcessActivity.class);
					intent.putExtra("fromScan", true);
					intent.putExtra("dispatchID", dispatchIDStr);
					intent.putExtra("SERVICE", 607);
					startActivity(intent);
				} else if (toDepartureOrSign == 2) {
					Intent intent = new Intent(getActivity(), DispatchProcessActivity.class);
					intent.putExtra("fromScan", true);
					intent.putExtra("dispatchID", dispatchIDStr);
					intent.putExtra("SERVICE", 609);
					startActivity(intent);
				}

				break;
			}
			case 1228: {
				myStatistics = Utils.getObjectFromJson(jsonContent, MyStatistics.class);
				// The banner count is unexecuted plus loaded dispatches, so 3 and 2 show
				// "待完成的运单（5）". A total of 0 hides the banner.
				int count = myStatistics.getUnexecutedDispatchCount() + myStatistics.getLoadedDiaptchCount();
					if (count == 0) {
						noticeItem.setVisibility(View.GONE);
					} else {
						noticeItem.setVisibility(View.VISIBLE);
						noticeText.setText("待完成的运单（" + count + "）");
					}

				break;
			}

			case 3010: {
				// The binding request only alerts when the code is exactly 0. Positive codes pass
				// the check above but show nothing.
				if (jsonBody.get("code").getAsInt() == 0) {
					ViewUtils.alertMessage(getContext(), "绑定成功", true);
				}
				break;
			}
			default:
				break;
		}
	}

	private void initQrConfig() {
		// Builds the scanner options once. startScan in onItemClick reuses them for every scan.
		qrConfig = new QrConfig.Builder()
				.setDesText("(识别二维码)")//扫描框下文字
				.setShowDes(false)//是否显示扫描框下面文字
				.setShowTitle(true)//显示标题
				.setShowAlbum(true)//显示从相册选择按钮
				.setCornerColor(Color.WHITE)//设置扫描框颜色
				.setLineColor(Color.WHITE)//设置扫描线颜色
				.setLineSpeed(2000)//设置扫描线速度
				.setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
				.setScanViewType(1)//设置扫描框类型（二维码还是条形码，默认为二维码）
				.setCustombarcodeformat(25)//此项只有在扫码类型为TYPE_CUSTOM时才有效
				.setPlaySound(false)//是否扫描成功后bi~的声音
				.setNeedCrop(true)//从相册选择二维码之后再次截取二维码
				.setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
				.setTitleText("扫描二维码")//设置Tilte文字
				.setTitleBackgroudColor(0xff000000)//设置状态栏颜色
				.setTitleTextColor(0xff000000)//设置Title文字颜色
				.setShowZoom(false)//是否手动调整缩放
				.setAutoZoom(false)//是否自动缩放
				.setFingerZoom(false)//是否双指缩放
				.setScreenOrientation(1)//设置屏幕方向
				.setDoubleEngine(false)//是否开启防抖引擎
				.setOpenAlbumText("选择要识别的图片")//选择二维码图片提示文字
				.setLooperScan(false)//设置是否连续扫码
				.setLooperWaitTime(5 * 1000)//连续扫码时间间隔
				.setScanLineStyle(1)//扫描线的样式
				.setAutoLight(false)//设置自动光源
				.setShowVibrator(false)//设置扫码成功的震动
				.create();
	}

	//处理扫描结果的程序
	private void dealwithmessage(String obj){
		// Checks run in order and the first match wins. For example, text containing both
		// "optType" and "route" takes the optType branch.
		String Text = obj;
		String userID = null;
		Log.e("test","-------This is a test-----------");
		// A batch-route link opens the dispatch list filtered by a fixed status, sliding down.
		if(Text.contains("/api/appApi/route/batch?type=app")) {
			Intent intentt = new Intent(getActivity(), DispatchListActivity.class);
			intentt.putExtra("dispatchStatus", "1141010");
			getActivity().startActivity(intentt);
			getActivity().overridePendingTransition(R.anim.slide_down_in,R.anim.slide_none);
		}

		//二维码扫描
		else if(Text.contains("optType")){
			// optType is the single character right after "optType=", and dispatchID is everything
			// after "dispatchID=". For example, "...optType=1&dispatchID=55" gives "1" and "55".
			optTypeStr = Text.substring(Text.indexOf("optType=",0)+8,Text.indexOf("optType=",0)+9);
			if(optTypeStr.equals("1")){
				toDepartureOrSign = 1;
				dispatchIDStr = Text.substring(Text.indexOf("dispatchID=",0)+11,Text.length());
				// Sends request 98 with the parsed values. setResultJsonData then opens the
				// dispatch process screen using the fields set just above.
				NiuDataParser niuDataParser = new NiuDataParser(98);
				niuDataParser.setData("dispatchID", dispatchIDStr);
				niuDataParser.setData("optType", optTypeStr);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(98, getActivity());
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
			}else if(optTypeStr.equals("2")){
				toDepartureOrSign = 2;
				dispatchIDStr = Text.substring(Text.indexOf("dispatchID=",0)+11,Text.length());
				NiuDataParser niuDataParser = new NiuDataParser(98);
				niuDataParser.setData("dispatchID", dispatchIDStr);
				niuDataParser.setData("optType", optTypeStr);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(98, getActivity());
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
			}else if(optTypeStr.equals("3")) {
				// Takes the text after the last "userID=" as the user id for InfoDetailActivity.
				// index must be above 0, otherwise the whole text is opened with ACTION_VIEW.
				String userIDText = "userID=";
				int index = Text.lastIndexOf(userIDText);
				if (index > 0) {
					userID = Text.substring(index + 7 ,Text.length());
					Log.e("扫描结果-----------","userID");
					Intent intent = new Intent(getActivity(),InfoDetailActivity.class);
					intent.putExtra("userID",userID);
					intent.putExtra("type",0);
					startActivity(intent);
				} else {
					showWebView(Text);
				}
			}

		}
		else if(Text.contains("route")){
			// Any other text containing "route" opens in NewsActivity as a URL.
			Intent intentt = new Intent(getActivity(),NewsActivity.class);
			intentt.putExtra("name", "notitle");
			intentt.putExtra(
					"url",
					Text);
			startActivity(intentt);
		}
		else if(Text!=null&&!"".equals(Text)&&isDigit1(Text)){
			NiuDataParser niuDataParser =new NiuDataParser(3010);
			niuDataParser.setData("deviceCode",Text);
			niuDataParser.setData("niuCardStatus",getActivity().getIntent().getStringExtra("niuCardStatus"));
			niuDataParser.setData("vechicleCode",getActivity().getIntent().getStringExtra("vechicleCode"));
			niuDataParser.setData("vechileID",getActivity().getIntent().getStringExtra("vechileID"));
			niuDataParser.setData("dispatchID",getActivity().getIntent().getStringExtra("dispatchID"));
			niuDataParser.setData("dispatchCode",getActivity().getIntent().getStringExtra("dispatchCode"));

			NiuAsyncHttp niuAsyncHttp =new NiuAsyncHttp(3010, getActivity());
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
		}else if(obj.length()>7){
			String TextFilter = Text.substring(0,7);
			if("http://".equals(TextFilter)) {
				String useridText = "?";
				int index = Text.lastIndexOf(useridText);
				// The part after the last question mark becomes the user id. Without a question
				// mark past the first character, the text opens in NewsActivity instead.
				if (index > 0) {
					userID = Text.substring(index + 1 ,Text.length());
					Log.e("扫描结果-----------","userID");
					Intent intent = new Intent(getActivity(),InfoDetailActivity.class);
					intent.putExtra("userID",userID);
					intent.putExtra("type",0);
					startActivity(intent);
				} else {
					Intent intentt = new Intent(getActivity(),NewsActivity.class);
					intentt.putExtra("name", "notitle");
					intentt.putExtra(
							"url",
							Text);
					startActivity(intentt);
				}

			}
		}
	}
	private void showWebView(String text){
		Log.e(">>>>>>>","android.intent.action.VIEW");

		// Hands the text to the system as a URI, and whichever app handles it opens it.
		Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(text));
		startActivity(viewIntent);
	}

	private boolean isDigit1(String strNum) {
		// Requires at least one ASCII digit and nothing else, so "", "12a" and "-5" all fail.
		return strNum.matches("[0-9]{1,}");
	}
}
