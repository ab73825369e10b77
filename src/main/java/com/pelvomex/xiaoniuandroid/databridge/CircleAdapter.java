/*
 * Binds each feed topic to a list row: the author header, collapsible text, time, images, like
 * state and reply list. convert reads a TopicInfo and its UserSimpleInfo and splits the
 * comma-separated image URLs. It then hands images to setUpImage, which uses a single ImageView or
 * a grid adapter, and replies to setUpReplys, which builds a nested CircleItemCommentsAdapter. The
 * comment button and reply rows don't edit anything here: showEditView sends the row position and
 * topic IDs as a Message to the Handler given at construction. Likes and deletes change the
 * in-memory data and the row, and also call NiuApi.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CircleActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.database.UserDao;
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
import com.pelvomex.xiaoniuandroid.widgets.circle.CommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈 适配器
 */

public class CircleAdapter extends NiuBaseAdapter<TopicInfo> {

	private ImageLoader mImageLoader;
	private DisplayImageOptions mConfig;
	/**
	 * Passed to each grid adapter created in setManyImage, so setLoadImage affects only rows bound
	 * after the change.
	 */
	private boolean mIsLoadImage;
	/**
	 * Image URLs of the most recently bound row. setUpImage replaces this list on every bind, so
	 * it never holds more than one row's images.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Scale factor parsed in the constructor from the R.string.times resource. Once a single image
	 * has loaded it is resized by this factor, unless the factor equals 1.
	 */
	private Float fTimes;
	/**
	 * Receives the reply-editor requests built by showEditView.
	 */
	private Handler aHandler;

	public CircleAdapter(Context context, List<TopicInfo> mDatas,
			int iLayoutResID, Handler handler) {
		super(context, mDatas, iLayoutResID);
		mImageLoader = ImageLoader.getInstance();
		// These options are used only on the single-image path; avatars and grid images don't use
		// them. An empty URI or a failed load shows the iconfont drawable, and
		// resetViewBeforeLoading clears a recycled view before the new image arrives.
		mConfig = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.iconfont)
				.showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		mIsLoadImage = true;
		String sTimes = context.getResources().getString(R.string.times);
		// Float.valueOf throws NumberFormatException if the resource text isn't a number, so
		// construction would fail.
		fTimes = Float.valueOf(sTimes);
		aHandler = handler;
	}

	public void setLoadImage(boolean isLoadImage) {
		mIsLoadImage = isLoadImage;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(final ViewHolder helper, final TopicInfo topicInfo) {
		// 获取网络传图回来的图片路径
		String strImagUrls = topicInfo.getArrImageURL();
		final List<String> attrImgUrls = new ArrayList<String>();
		if (!TextUtils.isEmpty(strImagUrls)) {
			// split keeps empty pieces between commas: "a,,b" gives three entries, one of them
			// empty. Every entry counts toward the one-image versus many-images choice in
			// setUpImage.
			String[] arrays = strImagUrls.split(",");
			for (int i = 0; i < arrays.length; i++) {
				attrImgUrls.add(arrays[i]);
			}
		}

		TextView tv_nickname = helper.getView(R.id.tv_nickname);
		final TextView tv_add = helper.getView(R.id.tv_add);
		TextView tv_companyName = helper.getView(R.id.tv_companyName);
		final TextView tv_del = helper.getView(R.id.tv_del);
		ImageView iv_icon = helper.getView(R.id.iv_icon);
		CollapsibleTextView tv_content = helper.getView(R.id.desc_content_tv);

		View.OnClickListener addClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.addCircleFriend(context, topicInfo
						.getUserSimpleInfo().getUserID());
			}
		};
		tv_add.setOnClickListener(addClick);

		UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
		if (userSimpleInfo != null) {

			// The ID comparison ignores case, and the contact lookup below uses the lowercased ID
			// as its key.
			boolean isCurrentUser = NiuApplication.getInstance()
					.getCurrentUserID()
					.equalsIgnoreCase(userSimpleInfo.getUserID());

			UserDao dao = new UserDao(context);
			User user = dao.getContact(userSimpleInfo.getUserID().toLowerCase());

			// The add-friend button shows only for another user whose local contact record has no
			// NiuName. The user's own posts never show it.
			if (isCurrentUser) {
				tv_add.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(user.getNiuName())) {
					tv_add.setVisibility(View.VISIBLE);
				} else {
					tv_add.setVisibility(View.GONE);
				}
			}

			tv_nickname.setText(StringUtils.getString(userSimpleInfo
					.getUserName()));
			tv_nickname
					.setTextColor(context.getResources().getColor(
							R.color.flag_blue_3));

			tv_companyName.setText(StringUtils.getString(userSimpleInfo
					.getCompanyName()));
			mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(),
					iv_icon);

			// This is the same check as isCurrentUser, so only the author's own posts get a delete
			// button.
			if (userSimpleInfo.getUserID().equalsIgnoreCase(
					NiuApplication.getInstance().getCurrentUserID())) {
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// helper.getPosition() is read when the button is clicked, so the index
						// removed is the row's position at that moment.
						optionDel(context, topicInfo, helper.getPosition());
					}
				});
			} else {
				tv_del.setVisibility(View.GONE);
			}
		} else {
			// With no author info, the row shows the anonymous label in a different colour, the
			// default avatar, and neither the add nor the delete button.
			tv_nickname.setText(context.getString(R.string.desc_anonymity));
			tv_nickname.setTextColor(context.getResources().getColor(R.color.g1));
			
			tv_companyName.setText("");
			iv_icon.setImageResource(R.drawable.header_none);
			tv_del.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
		}

		// 显示内容,需要设置TAG为topicID,防止有错误
		tv_content.setTag(topicInfo.getTopicID());
		if (tv_content.getTag() != null
				&& tv_content.getTag().equals(topicInfo.getTopicID())) {
			tv_content.setDesc(StringUtils.getString(topicInfo.getContent()),
					TextView.BufferType.NORMAL, true);
		} else {
			tv_content.setDesc("", TextView.BufferType.NORMAL, true);
		}

		TextView tv_time = helper.getView(R.id.tv_time);
		tv_time.setText(DateUtils.convertTimeToFormat(topicInfo
				.getCreateTime()));
		// 显示or 隐藏图片 列表
		setUpImage(helper, attrImgUrls, helper.getPosition());

		View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新喜欢状态
				updateLikeState(helper, topicInfo);
			}
		};
		// A top-level comment passes the topic's ID as both parent and reply target, with no user
		// name. The reply-row listener below passes the tapped reply's ID and its author's name
		// instead.
		View.OnClickListener commentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回复评论点
				showEditView(helper.getPosition(), topicInfo.getTopicID(),
						topicInfo.getTopicID(), null);

			}
		};
		TextView tv_like = helper.getView(R.id.tv_like);
		Button btn_Like = helper.getView(R.id.btn_Like);
		Button btn_comment = helper.getView(R.id.btn_comment);
		btn_Like.setOnClickListener(likeClick);
		btn_comment.setOnClickListener(commentClick);

		topicInfo.setLikeUsers(context, tv_like, btn_Like, true);

		final ArrayList<TopicInfo> arrReplyTopicInfo = topicInfo.getArrTopicInfo();
		// 回复内容显示或隐藏
		setUpReplys(helper, arrReplyTopicInfo,
				topicInfo.getTopicInfoCount(), topicInfo);
		
		CommentListView replyListView = helper
				.getView(R.id.lv_comments_details);

		// Tapping a reply row opens the editor aimed at that reply and its author, still under the
		// parent topic.
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TopicInfo replyTopicInfo = arrReplyTopicInfo.get(position);
				// 回复评论查看点击事件
				showEditView(helper.getPosition(), topicInfo.getTopicID(),
						replyTopicInfo.getTopicID(), replyTopicInfo
								.getUserSimpleInfo().getUserName());
			}
		});
	}

	/**
	 * Opens nothing itself. The Handler has to read the keys position, parentTopID, replyTopicID
	 * and replyUserName from messages whose what is 0.
	 */
	private void showEditView(int position, String parentTopID,
			String replyTopicID, String replyUserName) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);// 1.列表的位置
		bundle.putString("parentTopID", parentTopID);// 2.父ID
		bundle.putString("replyTopicID", replyTopicID);// 3.被回复的主题
		bundle.putString("replyUserName", replyUserName);// 4.被回复的userName

		Message message = Message.obtain();
		message.setData(bundle);
		message.what = 0;
		aHandler.sendMessage(message);
	}

	/**
	 * Checks connectivity first; without a network only a toast appears. After the user confirms,
	 * the row is removed from itemList and redrawn before NiuApi.topicDel is called. Then the
	 * dialog held by NiuApplication is dismissed and cleared.
	 */
	private void optionDel(final Context context, final TopicInfo topicInfo,
			final int position) {
		if (!TDevice.isNetWorkConnected(context)) {
			Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			ViewUtils.alertMessage(context, "确定删除吗？", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					((CircleActivity) context).showWaitDialog("正在删除中...");
					itemList.remove(position);
					notifyDataSetChanged();

					NiuApi.topicDel(topicInfo.getTopicID(), null, context);

					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, false);
		}
	}

	/**
	 * count is the topic's total number of replies. The nested adapter compares it with the loaded
	 * list to decide on a "show more" row. A new adapter is created on every bind.
	 */
	private void setUpReplys(ViewHolder holder,
			final List<TopicInfo> topicInfoList, int count, TopicInfo parentTopicInfo) {

		CommentListView lv_comments_details = holder
				.getView(R.id.lv_comments_details);
		if (topicInfoList != null && topicInfoList.size() > 0) {
			lv_comments_details.setVisibility(View.VISIBLE);
			CircleItemCommentsAdapter evaluatereplysAdapter = new CircleItemCommentsAdapter(
					context, topicInfoList, count, parentTopicInfo);
			lv_comments_details.setAdapter(evaluatereplysAdapter);
		} else {
			lv_comments_details.setVisibility(View.GONE);
		}
	}

	private void setUpImage(final ViewHolder holder,
			final List<String> attrImgUrls, final int position) {
		FrameLayout fl_image = holder.getView(R.id.fl_image);
		final CustomGridView gv_image = holder.getView(R.id.gv_image);
		final ImageView iv_image = holder.getView(R.id.iv_image);
		
		// Both views start out visible, and the branches below hide whichever one the image count
		// doesn't need.
		fl_image.setVisibility(View.VISIBLE);
		gv_image.setVisibility(View.VISIBLE);
		
		// The field always reflects the row bound most recently; the single-image click hands the
		// viewer its own row's list instead.
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		
		if(attrImgUrls != null ){
			if(attrImgUrls.size() == 0 ){
				fl_image.setVisibility(View.GONE);
			}else if(attrImgUrls.size() == 1 ){
				IMAGES.add(attrImgUrls.get(0));
				// The tag is the index of the single image, 0; the click handler parses it as the
				// starting index passed to the viewer.
				iv_image.setTag(IMAGES.size() - 1);
				setSingleImage(attrImgUrls,holder);
				gv_image.setVisibility(View.GONE);
				iv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
			}else{
				iv_image.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
				setManyImage(attrImgUrls,holder);
			}
		}else{
			fl_image.setVisibility(View.GONE);
		}
	}

	/**
	 * A new grid adapter is created on every bind, taking mIsLoadImage as it is at that moment.
	 */
	private void setManyImage(List<String> attrImgUrls, ViewHolder holder) {
		CustomGridView gv_image = holder.getView(R.id.gv_image);
		CircleItemGVPicAdapter mEaluationGvPicAdaper = new CircleItemGVPicAdapter(context, attrImgUrls, mIsLoadImage);
		gv_image.setAdapter(mEaluationGvPicAdaper);
	};
 
 	/**
 	 * Loads the first URL into iv_image and sets the tap to open the full-screen viewer. The
 	 * viewer gets a copy of this row's own list.
 	 */
 	private void setSingleImage(final List<String> attrImgUrls,  ViewHolder holder) {

		final ImageView iv_image = holder.getView(R.id.iv_image);

		mImageLoader.displayImage(attrImgUrls.get(0), iv_image, mConfig, new ImageLoadingListener() {
			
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

				// With fTimes 1.5 and a 200×100 bitmap, the view becomes 300×150. At exactly 1 the
				// layout is left as it is. The FrameLayout params require iv_image to sit in a
				// FrameLayout.
				if(fTimes != 1.0f&&loadedImage!=null){
					int height = loadedImage.getHeight();
					int width = loadedImage.getWidth();
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int)(width*fTimes), (int)(height*fTimes));
					iv_image.setLayoutParams(params);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		

		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到查看图片的Activity
				Intent intent = new Intent(context,
						ViewPagerImageShower.class);
				// The tag set in setUpImage is 0, so the viewer opens at the first image.
				intent.putExtra("BigImgUrlID",
						Integer.parseInt(iv_image.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", new ArrayList<String>(attrImgUrls));
				context.startActivity(intent); 
				// Called after startActivity so the transition applies to that launch. It also
				// casts the context to CircleActivity.
				startActivityAnim();
			}
		});
	}

	/**
	 * 更新喜欢状态
	 */
	private void updateLikeState(ViewHolder helper,TopicInfo topicInfo){

		// Flips the like locally, then calls NiuApi.topicLike in both branches, so the same
		// endpoint is used for like and unlike. Liking puts the current user at index 0 of the
		// like list, and unliking removes index 0.
		if (topicInfo.getIsLike() == 1) {
			// 调用取消喜欢主题接口
			topicInfo.setIsLike(0);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount() - 1);
			if (!topicInfo.getArrTopicLikeInfo().isEmpty()) {
				topicInfo.getArrTopicLikeInfo().remove(0);
			}
			NiuApi.topicLike(topicInfo.getTopicID(), context);
		} else {
			// 调用喜欢主题接口
			topicInfo.setIsLike(1);
			TopicLikeInfo topicLikeInfo = new TopicLikeInfo();
			UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
			userSimpleInfo.setUserID(NiuApplication.getInstance()
					.getCurrentUserID());
			userSimpleInfo.setUserName(NiuApplication.getInstance()
					.getCurrentUserName());
			topicLikeInfo.setUserSimpleInfo(userSimpleInfo);
			// A null or empty like list is replaced by a new list holding only this like.
			// Otherwise the new like goes to the front.
			if (topicInfo.getArrTopicLikeInfo() == null
					|| topicInfo.getArrTopicLikeInfo().isEmpty()) {
				ArrayList<TopicLikeInfo> arrLikeInfos = new ArrayList<TopicLikeInfo>();
				arrLikeInfos.add(topicLikeInfo);
				topicInfo.setArrTopicLikeInfo(arrLikeInfos);
			} else {
				topicInfo.getArrTopicLikeInfo().add(0, topicLikeInfo);
			}
			NiuApi.topicLike(topicInfo.getTopicID(), context);
			topicInfo.setIsLike(1);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount() + 1);
		}
		// Redraws only this row's like text and button, instead of notifying the whole adapter.
		TextView tv_like = helper.getView(R.id.tv_like);
		Button btn_Like = helper.getView(R.id.btn_Like);
		topicInfo.setLikeUsers(context, tv_like, btn_Like, true);
		
	}
	private void startActivityAnim() {
		((CircleActivity) context).overridePendingTransition(
				R.anim.activity2pic_in, R.anim.activity2pic_out);
	}
}
