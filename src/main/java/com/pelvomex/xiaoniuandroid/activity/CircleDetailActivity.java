/*
 * Shows one circle post as the header of a list whose rows are its comments, and lets the user
 * like the post, reply to it or to a comment, delete it or their own comments, and open its
 * pictures. The post arrives as a serialized TopicInfo intent extra; the overrides build and fill
 * the header views from it and page the comments through NiuApi.topicListQry. A reply starts in
 * showEditView, which queues a message to aHandler. aHandler stores the reply target in fields
 * that btnReply later sends, and for comment rows it hands off to tHandler to open the keyboard
 * and scroll the tapped comment. In one near-end case tHandler takes the last comment out of the
 * list data, and the global layout listener puts it back on a later layout.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.CircleItemGVPicAdapter;
import com.pelvomex.xiaoniuandroid.databridge.CommentAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.TopicLikeInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.CollapsibleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;
import com.pelvomex.xiaoniuandroid.widgets.TextViewPlus;
import com.pelvomex.xiaoniuandroid.widgets.circle.CommentListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleDetailActivity extends BaseHeaderListActivity<TopicInfo> {
	/**
	 * The post shown in the header, read once from the intent; updateLikeState changes its like
	 * fields in place, and fillUI's click listeners read it.
	 */
	private TopicInfo topicInfo;
	// headerView
	TextView tv_nickname;// 朋友圈用户昵称
	TextView tv_add;// 是否添加朋友
	TextView tv_companyName;// 朋友圈用户公司
	TextView tv_del;// 删除按钮
	ImageView iv_icon;// 朋友圈用户头像
	CollapsibleTextView tv_content;// 朋友圈内容
	TextView tv_time;// 朋友圈创建时间
	TextViewPlus tv_like; // 点赞用户列表
	Button btn_Like; // 赞按钮
	Button btn_comment; // 评论按钮
	FrameLayout fl_image;// 放图片的layout
	CustomGridView gv_image;
	ImageView iv_image;// 单张大图显示
	CommentListView lv_comments_details; // 评论列表
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Keyboard height in pixels, used only by setYOffset; nothing in this class ever changes it
	 * from 500.
	 */
	private int keyboardHeight = 500;
	/**
	 * Set when tHandler opens the keyboard; the layout listener ignores layouts within 1000 ms of
	 * it.
	 */
	private long lastKeyboardShowTime = 0;
	/**
	 * The last comment removed by tHandler, waiting for the layout listener to add it back; it is
	 * used together with listenerStatus.
	 */
	private TopicInfo lastListData;
	/**
	 * Written by setYOffset, so it stays 0 until the first reply to a comment.
	 */
	private int listViewVisibleHeight;
	private boolean listenerStatus = false;
	private TopicInfo commentTopicInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取传递过来的值
		topicInfo = (TopicInfo) this.getIntent().getSerializableExtra(
				"TopicInfo");
		parentTopicID = topicInfo.getTopicID();
		String sTimes = getResources().getString(R.string.times);
		// A non-numeric times string throws NumberFormatException here; setSingleImage uses the
		// value to scale the single image.
		fTimes = Float.valueOf(sTimes);
		// parentTopicID and fTimes are assigned before the super call, so they already hold values
		// if the base setup reads them.
		super.onCreate(savedInstanceState);
		btn_Add_activity.setVisibility(View.GONE);// 隐藏发布按钮
	}

	@Override
	protected void btnReply() {
		String commentStr = commentEdit.getText().toString();
		String strToast = "";
		// All three must be non-empty; parentTopID and replyTopicID stay null until aHandler has
		// handled a showEditView message.
		if (!TextUtils.isEmpty(commentStr) && !TextUtils.isEmpty(parentTopID)
				&& !TextUtils.isEmpty(replyTopicID)) {
			showWaitDialog("加载中...");
			// parentTopID is the post, and replyTopicID is either the post itself or the tapped
			// comment.
			NiuApi.topicPost(parentTopID, false, commentStr, null,
					replyTopicID, this);
		} else {
			if (TextUtils.isEmpty(commentStr)) {
				strToast = "回复内容不能为空！";
			} else {
				// The text is present but the reply target is missing.
				strToast = "未知异常！";
			}
			Toast.makeText(this, strToast, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected View initHeaderView() {
		// 构造列表项以头部显示数据
		View view = LayoutInflater.from(this).inflate(
				R.layout.circle_detail_header, null);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		tv_add = (TextView) view.findViewById(R.id.tv_add);
		tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_content = (CollapsibleTextView) view
				.findViewById(R.id.desc_content_tv);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_like = (TextViewPlus) view.findViewById(R.id.tv_like);
		btn_Like = (Button) view.findViewById(R.id.btn_Like);
		btn_comment = (Button) view.findViewById(R.id.btn_comment);
		fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
		gv_image = (CustomGridView) view.findViewById(R.id.gv_image);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		lv_comments_details = (CommentListView) view
				.findViewById(R.id.lv_comments_details);
		return view;
	}

	@Override
	protected boolean isRefresh() {
		return true;
	}

	@Override
	protected void fillDetailData(boolean isRefresh) {
		if (topicInfo != null) {
			fillUI();
		}
	}

	/**
	 * 装载UI数据
	 */
	private void fillUI() {
		// 处理图片路径
		String strImagUrls = topicInfo.getArrImageURL();
		ArrayList<String> attrImgUrls = new ArrayList<String>();
		// For example, "a.jpg,b.jpg" gives two URLs and the grid, while an empty or null string
		// gives none and hides the image frame.
		if (!TextUtils.isEmpty(strImagUrls)) {
			String arrays[] = strImagUrls.split(",");
			for (int i = 0; i < arrays.length; i++) {
				attrImgUrls.add(arrays[i]);
			}
		}
		// 添加好友
		OnClickListener addClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.addCircleFriend(CircleDetailActivity.this, topicInfo
						.getUserSimpleInfo().getUserID());
			}
		};
		// 跳转到个人中心
		OnClickListener toUserCenterClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.toMyUserCenterActivity(CircleDetailActivity.this,
						topicInfo.getUserSimpleInfo().getUserID());
			}
		};
		UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
		// 如果当前用户自己的朋友圈，可以删除操作
		if (userSimpleInfo != null
				&& userSimpleInfo.getUserID().equalsIgnoreCase(
						NiuApplication.getInstance().getCurrentUserID())) {
			tv_del.setVisibility(View.VISIBLE);
			tv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					optionDel(CircleDetailActivity.this,
							topicInfo.getTopicID(), null);
				}
			});
		} else {
			tv_del.setVisibility(View.GONE);
		}
		tv_add.setOnClickListener(addClick);
		// 非匿名
		if (userSimpleInfo != null && !topicInfo.getIsAnonymous()) {
			// 判断是否当前用户自己
			boolean isCurrentUser = NiuApplication.getInstance()
					.getCurrentUserID()
					.equalsIgnoreCase(userSimpleInfo.getUserID());
			UserDao dao = new UserDao(this);
			// Looks up the poster in the local contact table by lower-cased ID; a non-empty
			// niuName there hides add-friend.
			User user = dao.getContact(userSimpleInfo.getUserID().toLowerCase());
			// 如果好友有昵称备注了，就不再显示添加朋友
			if (isCurrentUser) {
				tv_add.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(user.getNiuName())) {
				tv_add.setVisibility(View.VISIBLE);
			} else {
				tv_add.setVisibility(View.GONE);
			}
			tv_nickname.setText(StringUtils.getString(userSimpleInfo
					.getUserName()));
			tv_nickname.setTextColor(getResources()
					.getColor(R.color.flag_blue_3));
			tv_companyName.setText(StringUtils.getString(userSimpleInfo
					.getCompanyName()));
			// userAvatar 用户头像
			mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(),
					iv_icon);
			iv_icon.setOnClickListener(toUserCenterClick);// 头像点击事件
		} else {
			tv_nickname.setText(getString(R.string.desc_anonymity));// 匿名
			tv_nickname.setTextColor(getResources().getColor(R.color.g1));
			tv_companyName.setText("");
			iv_icon.setImageResource(R.drawable.btn_anonymity);// 匿名默认头像
			tv_add.setVisibility(View.GONE);
		}
		// 处理朋友圈内容
		tv_content.setTag(topicInfo.getTopicID());// 给textview加上话题ID标记，防止内容加载错乱
		// Because the tag was just set, the content is shown whenever the topic ID is non-null; a
		// null ID leaves the content empty.
		if (tv_content.getTag() != null
				&& tv_content.getTag().equals(topicInfo.getTopicID())) {// 防止内容错乱
			tv_content.setDesc(
					StringUtils.getString(topicInfo.getContent()),
					BufferType.NORMAL, false);
		} else {
			tv_content.setDesc("", BufferType.NORMAL, false);
		}
		// 和人话一样友善的时间显示
		tv_time.setText(DateUtils.convertTimeToFormat(topicInfo
				.getCreateTime()));
		// 设置图片部分
		setUpImage(attrImgUrls);
		// 喜欢和评论部分
		// 喜欢
		OnClickListener likeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateLikeState(topicInfo);
			}
		};
		// 评论
		OnClickListener commentClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 marks a reply to the post itself, so aHandler scrolls to the bottom
				// instead of going through tHandler.
				showEditView(0, topicInfo.getTopicID(), topicInfo.getTopicID(),
						null);
			}
		};
		btn_Like.setOnClickListener(likeClick);
		btn_comment.setOnClickListener(commentClick);
		// Draws the like names and the like button state from topicInfo; updateLikeState calls it
		// again after each toggle.
		topicInfo.setLikeUsers(this, tv_like, btn_Like, true);
	}

	@Override
	protected CommentAdapter getListAdapter() {
		return new CommentAdapter();
	}

	@Override
	protected void sendRequestData() {
		// Page 0 is treated as a refresh, and that flag is also passed to the query.
		if (mCurrentPage == 0) {
			refresh = true;
		} else {
			refresh = false;
		}
		// The query receives the timestamps as they were before the update below.
		NiuApi.topicListQry(userID, parentTopicID, topicKey,
				_strFirstUpdateTime, _strLastUpdateTime, mCurrentPage, this,
				refresh);
		if (refresh) {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// On refresh the old last time moves to the previous time, and the last time becomes
			// the current time, such as "2024-01-01 10:00:00" in the pattern above.
			_strPrevUpdateTime = _strLastUpdateTime;
			_strLastUpdateTime = formatter.format(date);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header occupies list position 0, so the adapter index is one less than the list
		// position.
		TopicInfo topicInfo = (TopicInfo) mAdapter.getItem(position - 1);
		if (topicInfo != null) {
			UserSimpleInfo replyUserSimpleInfo = topicInfo.getUserSimpleInfo();
			if (replyUserSimpleInfo != null) {
				// 判断是否当前用户自己
				boolean isCurrentUser = NiuApplication.getInstance()
						.getCurrentUserID()
						.equalsIgnoreCase(replyUserSimpleInfo.getUserID());
				if (isCurrentUser) {
					// 弹出选项
					topicID = topicInfo.getTopicID();
					showNiuMoreMenu();
				} else {
					// The list position is passed as is, header included; tHandler builds on that
					// value.
					showEditView(position, parentTopicID,
							topicInfo.getTopicID(), topicInfo
									.getUserSimpleInfo().getUserName());
				}
			}
		}
	}

	@Override
	protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
		switch (whichButton) {
		// Only button 1 acts: it deletes the stored comment topicID under this post.
		case 1:
			optionDel(this, parentTopicID, topicID);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除话题
	 * 
	 * @param context
	 * @param parentTopicID
	 * @param childTopID
	 */
	private void optionDel(Context context, String parentTopicID,
			String childTopID) {
		// Without a network only a toast appears; otherwise the delete is sent only after the user
		// confirms.
		if (!TDevice.isNetWorkConnected(context)) {
			Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			ViewUtils.alertMessage(context, "确定删除吗？", new OnClickListener() {
				@Override
				public void onClick(View v) {
					showWaitDialog("正在删除中...");
					// The screen closes with RESULT_OK right after the request is sent, without
					// waiting for a reply, whether a post or a comment was deleted.
					NiuApi.topicDel(parentTopicID, childTopID, context);
					setResult(RESULT_OK, new Intent());
					finish();
					// Dismisses and clears the dialog held by NiuApplication.
					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, false);
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param attrImgUrls
	 */
	private void setUpImage(ArrayList<String> attrImgUrls) {
		// Both containers start visible, and each branch then hides what it does not use.
		fl_image.setVisibility(View.VISIBLE);
		gv_image.setVisibility(View.VISIBLE);
		if (attrImgUrls != null) {
			if (attrImgUrls.size() == 0) {
				fl_image.setVisibility(View.GONE);
			} else if (attrImgUrls.size() == 1) {
				setSingleImage(attrImgUrls);
				gv_image.setVisibility(View.GONE);
				iv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
			} else {
				iv_image.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
				setManyImage(attrImgUrls);
			}
		} else {
			fl_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 多张朋友圈图片显示
	 * 
	 * @param attrImgUrls
	 */
	private void setManyImage(final List<String> attrImgUrls) {
		CircleItemGVPicAdapter mEaluationGvPicAdaper = new CircleItemGVPicAdapter(
				this, attrImgUrls, true);
		gv_image.setAdapter(mEaluationGvPicAdaper);
	}

	/**
	 * 单张朋友圈图片显示
	 * 
	 * @param attrImageUrls
	 */
	private void setSingleImage(final ArrayList<String> attrImageUrls) {
		// The image is shown at the size the loader gives; on success it is resized below.
		mImageLoader.displayImage(attrImageUrls.get(0), iv_image, mConfig,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Scales the view to the bitmap size times fTimes, truncated; a 200x150
						// bitmap with fTimes 1.5 gives 300x225.
						if (fTimes != 1 && loadedImage != null) {
							int height = loadedImage.getHeight();
							int width = loadedImage.getWidth();
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									(int) (width * fTimes),
									(int) (height * fTimes));
							iv_image.setLayoutParams(params);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		iv_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleDetailActivity.this,
						ViewPagerImageShower.class);
				// Index 0 opens the viewer on the only picture in the list.
				intent.putExtra("BigImgUrlID", 0);
				intent.putStringArrayListExtra("BigImgUrlList", attrImageUrls);
				startActivity(intent);
				startActivityAnim();
			}
		});
	}

	/**
	 * 通知点赞人员数据改变了，更新上部点赞部分数据
	 * 
	 * @param topicInfo
	 */
	private void updateLikeState(TopicInfo topicInfo) {
		// Unliking removes index 0, because liking inserts the current user at index 0.
		if (topicInfo.getIsLike() == 1) {// 已经点过赞
			topicInfo.setIsLike(0);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount() - 1);
			if (!topicInfo.getArrTopicLikeInfo().isEmpty()) {
				topicInfo.getArrTopicLikeInfo().remove(0);// 去除最前面的点赞人数
			}
			// The same topicLike call is sent for both like and unlike; the local count and list
			// change without waiting for a response.
			NiuApi.topicLike(topicInfo.getTopicID(), this);
		} else {// 没点过赞
			topicInfo.setIsLike(1);
			TopicLikeInfo topicLikeInfo = new TopicLikeInfo();
			UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
			// 点赞人id
			userSimpleInfo.setUserID(NiuApplication.getInstance()
					.getCurrentUserID());
			// 点赞人name
			userSimpleInfo.setUserName(NiuApplication.getInstance()
					.getCurrentUserName());
			topicLikeInfo.setUserSimpleInfo(userSimpleInfo);
			// A null or empty list is replaced with a new list holding only the current user.
			if (topicInfo.getArrTopicLikeInfo() != null
					&& !topicInfo.getArrTopicLikeInfo().isEmpty()) {
				topicInfo.getArrTopicLikeInfo().add(0, topicLikeInfo);
			} else {
				ArrayList<TopicLikeInfo> arrLikeInfos = new ArrayList<TopicLikeInfo>();
				arrLikeInfos.add(topicLikeInfo);
				topicInfo.setArrTopicLikeInfo(arrLikeInfos);
			}
			NiuApi.topicLike(topicInfo.getTopicID(), this);
			topicInfo.setIsLike(1);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount() + 1);
		}
		// Redraws the like names and button from the updated topicInfo.
		topicInfo.setLikeUsers(CircleDetailActivity.this, tv_like, btn_Like,
				true);
	}

	/**
	 * 大图的动画
	 */
	private void startActivityAnim() {
		overridePendingTransition(R.anim.activity2pic_in,
				R.anim.activity2pic_out);
	}

	/**
	 * 底部键盘显示
	 */
	private void showEditView(int defPosition, String parentTopID,
			String childTopID, String defReplyUserName) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", defPosition);
		bundle.putString("parentTopID", parentTopID);
		bundle.putString("replyTopicID", childTopID);
		bundle.putString("replyUserName", defReplyUserName);
		// The reply target travels in the Bundle and is applied when aHandler handles the message,
		// after the current click handler returns.
		Message message = Message.obtain();
		message.setData(bundle);
		message.what = 0;
		aHandler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	private Handler aHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows the bottom reply bar and focuses the input for either kind of reply.
				rl_bottom.setVisibility(View.VISIBLE);
				setReplyEditFocusable();
				currentPosition = msg.getData().getInt("position");
				if (topicInfo != null) {
					commentEdit.setText("");
					// These become the target that btnReply sends.
					parentTopID = msg.getData().getString("parentTopID");
					replyTopicID = msg.getData().getString("replyTopicID");
					replyUserName = msg.getData().getString("replyUserName");
					if (!TextUtils.isEmpty(replyUserName)) {
						// The hint names the person replied to, such as "回复Tom："; with no name it
						// is just "回复：".
						commentEdit.setHint("回复" + replyUserName + "：");
					} else {
						commentEdit.setHint("回复：");
					}
					// A reply to the post scrolls to the list end and opens the keyboard at once.
					if (currentPosition == 0) {
						mListView.setSelection(mListView.getBottom());
						mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						ViewUtils.ShowInputMethod(commentEdit);
					} else {
						// A comment row waits 200 ms and then tHandler opens the keyboard and
						// positions the row.
						tHandler.sendEmptyMessageDelayed(0, 200);
					}
				}
				break;
			}
		}
	};
	private int currentPosition;
	private String parentTopID;
	private String replyTopicID;
	private String replyUserName;
	private Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setReplyEditFocusable();
			ViewUtils.ShowInputMethod(commentEdit);
			lastKeyboardShowTime = System.currentTimeMillis();
			// setYOffset adds the header count to currentPosition, and the next line adds 1; with
			// one header, tapped position 3 becomes 5.
			int yOffset = setYOffset();
			currentPosition += 1;
			rl_bottom.setVisibility(View.VISIBLE);
			// With 5 comments and one header the sum is 6: a value of 6 scrolls to the end, a
			// value of 5 removes the last comment first, and any other value places the row at
			// that index.
			if ((mAdapter.getCount() + mListView.getHeaderViewsCount()) == currentPosition) {
				mListView.setSelection(mListView.getBottom());
				mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else if ((mAdapter.getCount() + mListView.getHeaderViewsCount() - 1) == currentPosition) {
				// Stores the removed last comment so the layout listener can append it again;
				// listenerStatus marks that it is waiting.
				lastListData = (TopicInfo) _listData.get(_listData.size() - 1);
				_listData.remove(_listData.size() - 1);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getBottom());
				mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				listenerStatus = true;
			} else {
				listenerStatus = false;
				lastListData = null;
				// Places the row at index currentPosition with its top at the computed visible
				// height, so the rows before it end just above the keyboard area.
				mListView.setSelectionFromTop(currentPosition, yOffset);
				mListView.setTranscriptMode(mListView.TRANSCRIPT_MODE_NORMAL);
			}
		}
	};

	/**
	 * 设置listview偏移量
	 * 
	 * @return
	 */
	private int setYOffset() {
		// Visible height is the screen minus the keyboard, bottom bar, title bar and status bar;
		// 1920 - 500 - 120 - 150 - 60 gives 1090.
		int screenHeight = (int) TDevice.getScreenHeight();
		int i_rl_bottom = rl_bottom.getHeight();
		int i_header_title = title_bar.getHeight();
		int status_height = TDevice.getStatusHeight(this);
		listViewVisibleHeight = screenHeight - keyboardHeight - i_rl_bottom
				- i_header_title - status_height;
		// Changes currentPosition as a side effect, so tHandler must call this once per message.
		currentPosition = currentPosition + mListView.getHeaderViewsCount();
		return listViewVisibleHeight;
	}

	/**
	 * 监听当前屏幕的变化，重置listview的显示位置
	 */
	@Override
	protected void addOnGlobalLayoutListener() {
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The height of the root view not covered by the list, compared with the
						// visible height set by setYOffset.
						int offset = mListView.getRootView().getHeight()
								- mListView.getHeight();
						if (offset < listViewVisibleHeight) {
							// The 1000 ms check skips layouts that happen while the keyboard is
							// still opening.
							if (System.currentTimeMillis()
									- lastKeyboardShowTime > 1000) {// 保证是新打开的键盘
								if (listenerStatus && lastListData != null) {
									// The removed comment was the last one, so appending it
									// restores the original order.
									_listData.add(lastListData);
									mAdapter.notifyDataSetChanged();
									listenerStatus = false;
								}
							}
						}
					}
				});
	}
}
