/*
 * Binds each topic of a social-circle feed into a recycled list row: the author header,
 * collapsible content with clickable tags, a single image or a grid of images, the like state, and
 * nested replies. Rows do not handle comments, tag taps or taps on the user's own replies
 * themselves. Instead they post Messages to the Handler passed in: what 0 opens the comment
 * editor, 1 starts a hot-word search, and 2 reports a tap on the current user's own reply, each
 * with its data in a Bundle. Likes and deletions change the TopicInfo data in place and call
 * NiuApi. The context must be a NiuCircleActivity, because deletion and image opening cast it.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NiuCircleActivity;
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
import com.pelvomex.xiaoniuandroid.widgets.CircleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CollapsibleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;
import com.pelvomex.xiaoniuandroid.widgets.TextViewPlus;
import com.pelvomex.xiaoniuandroid.widgets.circle.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class NiuCircleAdapter extends NiuListBaseAdapter<TopicInfo> {
	private Context context;
    /**
     * Receives every Message the rows send, so its owner must handle what codes 0, 1 and 2 and
     * read the Bundle keys set by showEditView, showHotWordView and the reply click listener.
     */
    private Handler aHandler;

    private boolean mIsLoadImage = true;

    /**
     * Each content view's tag holds one of these states: NONE when the text fits within
     * DEFAULT_MAX_LINE_COUNT lines and no toggle is shown, SHRINKUP when it is cut to that count,
     * and SPREAD when it is shown in full.
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    private static final int DEFAULT_MAX_LINE_COUNT = 4;
    private boolean flag;
    private int mState = COLLAPSIBLE_STATE_SPREAD;

	/**
	 * The same drawable is shown while loading, for an empty URL and on failure.
	 * resetViewBeforeLoading clears a recycled row's old avatar before the new one arrives.
	 */
	private DisplayImageOptions mConfigIcon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.btn_autonym)
			.showImageForEmptyUri(R.drawable.btn_autonym)
			.showImageOnFail(R.drawable.btn_autonym)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.build();
	
	public ArrayList<String> IMAGES = new ArrayList<String>();

	/**
	 * Reads the string resources once. Float.valueOf throws NumberFormatException if
	 * R.string.times is not a number, so the adapter cannot be built in that case. shrinkup and
	 * spread become the two labels of the content toggle.
	 */
	public NiuCircleAdapter(Context context, Handler aHandler) {
		this.context = context;
        this.aHandler = aHandler;
        String sTimes=context.getResources().getString(R.string.times);
        fTimes=Float.valueOf(sTimes);
        shrinkup=context.getString(R.string.desc_shrinkup);
        spread=context.getString(R.string.desc_spread);
	}
	private Float fTimes;
    private String shrinkup;
    private String spread;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected View getRealView(final int position, View convertView,
			ViewGroup parent) {
        // Replaced on every bind with the parent's context. Listeners, UserDao and the
        // NiuCircleActivity casts in optionDel and startActivityAnim all use this value.
        context = parent.getContext();
		ViewHolder viewHolder = null;
		// Only a view without a tag is inflated and given a new holder; every later bind just
		// resets the holder's views. Each visibility or listener setting below must therefore be
		// set on every branch, or a recycled row keeps the previous topic's state.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.listview_circle_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		}
		final TopicInfo topicInfo =  mDatas.get(position);
        final int fposition=position;

		// URLs arrive as one comma-separated string. "a.jpg,b.jpg" gives two entries and a grid,
		// "a.jpg" gives one entry and the single-image view, and an empty string gives an empty
		// list that hides the image frame. String.split drops trailing empty pieces, so "a.jpg,"
		// also gives one entry.
		String strImagUrls = topicInfo.getArrImageURL();
        ArrayList<String> attrImgUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(strImagUrls)){
            String[] arrays = strImagUrls.split(",");
            for (int i=0;i<arrays.length;i++) {
                attrImgUrls.add(arrays[i]);
            }
        }
		
		final OnClickListener addClick=new OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加关注朋友
				ViewUtils.addCircleFriend(context, topicInfo.getUserSimpleInfo().getUserID());
			}
		};

		final View.OnClickListener toUserCenterClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到用户主页面
				ViewUtils.toMyUserCenterActivity(context,topicInfo.getUserSimpleInfo().getUserID());
			}
		};

        viewHolder.tv_add.setOnClickListener(addClick);
        viewHolder.tv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDel(context,topicInfo,position);
			}
		});

		final ViewHolder holder = viewHolder;
        UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
		//是否显示删除按钮
        if (userSimpleInfo != null && userSimpleInfo.getUserID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID())) {
            viewHolder.tv_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_del.setVisibility(View.GONE);
        }
		
		// Anonymous topics and topics without author info take the else branch, which shows a
		// fixed name and icon with no profile link.
		if (userSimpleInfo != null && !topicInfo.getIsAnonymous()) {

            boolean isCurrentUser = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(userSimpleInfo.getUserID());
            UserDao dao = new UserDao(context);
            // The contact is looked up by lower-cased ID. The add-friend button is shown only for
            // other users whose stored contact has an empty NiuName.
            User user = dao.getContact(userSimpleInfo.getUserID().toLowerCase());

            if (isCurrentUser) {
                viewHolder.tv_add.setVisibility(View.GONE);
            } else if(TextUtils.isEmpty(user.getNiuName())) {
                viewHolder.tv_add.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_add.setVisibility(View.GONE);
            }

            viewHolder.tv_nickname.setText(StringUtils.getString(userSimpleInfo.getUserName()));
            // Named authors get a blue, clickable name that leads to their user center, the same
            // target as the avatar; anonymous rows get g1 and no click.
            viewHolder.tv_nickname.setTextColor(context.getResources().getColor(R.color.flag_blue_4));
            viewHolder.tv_nickname.setClickable(true);
            viewHolder.tv_nickname.setOnClickListener(toUserCenterClick);

            viewHolder.tv_companyName.setText(StringUtils.getString(userSimpleInfo.getCompanyName()));
            mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(), viewHolder.iv_icon, mConfigIcon);
            viewHolder.iv_icon.setClickable(true);
            viewHolder.iv_icon.setOnClickListener(toUserCenterClick);
		} else {
			// 匿名
            viewHolder.tv_nickname.setText(context.getString(R.string.desc_anonymity));
            viewHolder.tv_nickname.setTextColor(context.getResources().getColor(R.color.g1));
            viewHolder.tv_nickname.setClickable(false);
            viewHolder.tv_companyName.setText("");
            viewHolder.iv_icon.setImageResource(R.drawable.btn_anonymity);
            viewHolder.iv_icon.setClickable(false);
			viewHolder.tv_add.setVisibility(View.GONE);
		}
		
		viewHolder.tv_time.setText(DateUtils
				.convertTimeToFormat(topicInfo.getCreateTime()));
        // Tapping a tag inside the content sends the tag through showHotWordView as what 1.
        viewHolder.content_tv.setOnTagClickListener(new CircleTextView.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                showHotWordView(tag);
            }
        });
        setContentText(viewHolder.content_tv,viewHolder.content_op_tv,StringUtils.getString(topicInfo.getContent()));

        setUpImage(viewHolder, attrImgUrls, position);

        View.OnClickListener likeClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateLikeState(holder, topicInfo);
			}
		};

        OnClickListener commentClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top-level comment passes the topic ID as both parent and reply target, with a
                // null user name, unlike a reply to a reply.
                showEditView(fposition,topicInfo.getTopicID(),topicInfo.getTopicID(),null);
            }
        };

		viewHolder.btn_Like.setOnClickListener(likeClick);
		viewHolder.btn_comment.setOnClickListener(commentClick);

		
		// Redraws the liker text and the like button from the topic's current like data.
		topicInfo.setLikeUsers(context, viewHolder.tv_like, viewHolder.btn_Like, true);

		ArrayList<TopicInfo> arrReplyTopicInfo = topicInfo.getArrTopicInfo();
		setUpReplys(viewHolder, arrReplyTopicInfo,topicInfo.getTopicInfoCount(),topicInfo);

        final  ArrayList<TopicInfo> arrTopicInfo= arrReplyTopicInfo;
        viewHolder.lv_comments_details
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,
							long id) {
				        // pos indexes the same reply list handed to the comment adapter in
				        // setUpReplys, so the two lists must stay in step.
				        TopicInfo replyTopicInfo =arrTopicInfo.get(pos);
                        UserSimpleInfo userSimpleInfo = replyTopicInfo.getUserSimpleInfo();
                        // A reply without author info does nothing when tapped.
                        if (userSimpleInfo != null) {

                            boolean isCurrentUser = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(userSimpleInfo.getUserID());
                            // Tapping one's own reply sends what 2 with the row position, the
                            // reply's index and both topic IDs. Tapping anyone else's reply opens
                            // the editor aimed at that reply, with its author's name.
                            if (isCurrentUser) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", fposition);
                                bundle.putInt("childPos", pos);
                                bundle.putString("parentTopID", topicInfo.getTopicID());
                                bundle.putString("topicID", replyTopicInfo.getTopicID());

                                Message message = Message.obtain();
                                message.setData(bundle);
                                message.what = 2;
                                aHandler.sendMessage(message);
                            } else {
                                showEditView(fposition,topicInfo.getTopicID(),replyTopicInfo.getTopicID(),replyTopicInfo.getUserSimpleInfo().getUserName());
                            }

                        }
					}
				});

        return convertView;
	}
	

	
	private void setContentText(final CircleTextView tvContent, final TextView tvShowMore, String strContent) {
        //设置默认隐藏展示
        tvShowMore.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(strContent)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(strContent, TextView.BufferType.NORMAL, true);
            //展示控制
            tvShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flag) {
                        int mstate = Integer.parseInt(tvContent.getTag().toString());
                        if (mstate == COLLAPSIBLE_STATE_SPREAD) {
                            tvContent.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                            tvShowMore.setVisibility(View.VISIBLE);
                            tvShowMore.setText(spread);
                            tvContent.setTag(COLLAPSIBLE_STATE_SHRINKUP);
                        } else if (mstate == COLLAPSIBLE_STATE_SHRINKUP) {
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                            tvShowMore.setVisibility(View.VISIBLE);
                            tvShowMore.setText(shrinkup);
                            tvContent.setTag(COLLAPSIBLE_STATE_SPREAD);
                        }

                    }
                }
            });
            // getLineCount is only meaningful after layout, so the check is posted to the view's
            // queue. Text of up to four lines gets tag NONE and a five-line limit, so it is never
            // cut. Longer text starts collapsed at four lines with the spread label.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                        tvContent.setTag(COLLAPSIBLE_STATE_NONE);
                        tvShowMore.setVisibility(View.GONE);
                        tvContent.setMaxLines(DEFAULT_MAX_LINE_COUNT+1);

                    } else {
                        tvContent.setTag(COLLAPSIBLE_STATE_SHRINKUP);
                        tvShowMore.setVisibility(View.VISIBLE);
                        tvShowMore.setText(spread);
                        tvContent.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                    }
                }
            });
		} else {
            tvContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * what 1 carries the tapped tag under the key "topicKey".
	 */
	private void showHotWordView(String hotWord) {
        Bundle bundle = new Bundle();
        bundle.putString("topicKey", hotWord);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what=1;
        aHandler.sendMessage(message);
	}

    /**
     * what 0 asks the handler to open the comment editor. position is the feed row, parentTopID
     * the topic and replyTopicID the item being answered; replyUserName is null for a direct
     * comment.
     */
    private void showEditView(int position,String parentTopID,String replyTopicID,String replyUserName) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("parentTopID", parentTopID);
        bundle.putString("replyTopicID", replyTopicID);
        bundle.putString("replyUserName", replyUserName);

        Message message = Message.obtain();
        message.setData(bundle);
        message.what=0;
        aHandler.sendMessage(message);
    }

    /**
     * With no network connection, only a toast is shown. Otherwise, after confirmation, the topic
     * is removed from mDatas at its bound position and then NiuApi.topicDel is called. The
     * application's wait dialog is dismissed and cleared within the same click.
     */
    private void optionDel(final Context context,final TopicInfo topicInfo,final int position){

        if (!TDevice.isNetWorkConnected(context)){
            Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
        } else {
            ViewUtils.alertMessage(context, "确定删除吗？", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NiuCircleActivity)context).showWaitDialog("正在删除中...");
                    mDatas.remove(position);
                    NiuApi.topicDel(topicInfo.getTopicID(), null, context);
                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);
                }
            }, false);
        }
    }

	/**
	 * A new comment adapter is built on each bind from the reply list, the total reply count and
	 * the parent topic. A null or empty list hides the comments view.
	 */
	private void setUpReplys(ViewHolder viewHolder, List<TopicInfo> topicInfoList, int count, TopicInfo parentTopicInfo) {
		if (topicInfoList != null && topicInfoList.size() > 0) {
			viewHolder.lv_comments_details.setVisibility(View.VISIBLE);
			CircleItemCommentsAdapter evaluatereplysAdapter = new CircleItemCommentsAdapter(
					context, topicInfoList, count, parentTopicInfo);
            viewHolder.lv_comments_details.setAdapter(evaluatereplysAdapter);
		} else {
			viewHolder.lv_comments_details.setVisibility(View.GONE);
		}
	}

	private void setUpImage(ViewHolder viewHolder, ArrayList<String> attrImgUrls,int position) {
		// Both containers are made visible first to undo a recycled row's last state, and the
		// branches then hide whichever is unused. Zero URLs hide the frame, one URL uses iv_image
		// alone, and two or more use the grid alone.
		viewHolder.fl_image.setVisibility(View.VISIBLE);
		viewHolder.gv_image.setVisibility(View.VISIBLE);

		if (attrImgUrls == null) {
			viewHolder.fl_image.setVisibility(View.GONE);
		} else {
			if (attrImgUrls.size() == 0) {
				viewHolder.fl_image.setVisibility(View.GONE);
			} else if (attrImgUrls.size() == 1) {
				setSingleImage(attrImgUrls, viewHolder);
				viewHolder.gv_image.setVisibility(View.GONE);
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				viewHolder.fl_image.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_image.setVisibility(View.GONE);
				viewHolder.gv_image.setVisibility(View.VISIBLE);
				viewHolder.fl_image.setVisibility(View.VISIBLE);
				setManyImage(attrImgUrls, viewHolder);
			}

		}
	}

	/**
	 * The grid adapter receives mIsLoadImage, which starts out true.
	 */
	private void setManyImage(List<String> attrImgUrls, ViewHolder viewHolder) {
		CircleItemGVPicAdapter mEaluationGvPicAdaper = new CircleItemGVPicAdapter(
				context, attrImgUrls, mIsLoadImage);
		viewHolder.gv_image.setAdapter(mEaluationGvPicAdaper);
	}

	private void setSingleImage(final ArrayList<String> attrImageurls,
			final ViewHolder viewHolder) {

		// mConfig comes from the base adapter. The loading listener does nothing in any of its
		// callbacks.
		mImageLoader.displayImage(attrImageurls.get(0),
				viewHolder.iv_image, mConfig,new ImageLoadingListener() {
					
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
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});

		viewHolder.iv_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the pager viewer at index 0 of the URL list, which here has one entry,
				// then replaces the window transition.
				Intent intent=new Intent(context, ViewPagerImageShower.class);
				intent.putExtra("BigImgUrlID", 0);
				intent.putStringArrayListExtra("BigImgUrlList", attrImageurls);
				context.startActivity(intent);
				startActivityAnim();
			}
		});
	}

	private void updateLikeState(ViewHolder viewHolder, TopicInfo topicInfo) {
		// isLike is 1 when liked. Un-liking lowers the count and removes the first liker entry,
		// relying on the current user's entry being at index 0, where the like branch puts it.
		// Liking builds an entry for the current user, puts it first (or in a new list), and
		// raises the count. With 3 likes and no like from the user, one tap gives isLike 1 and
		// count 4; a second tap gives 3. Both directions send the same NiuApi.topicLike call.
		boolean isLike = (topicInfo.getIsLike() == 1);
		if (isLike) {
			topicInfo.setIsLike(0);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount() - 1);
			if (!topicInfo.getArrTopicLikeInfo().isEmpty()) {
				topicInfo.getArrTopicLikeInfo().remove(0);
			}
			
			NiuApi.topicLike(topicInfo.getTopicID(), context);
		} else {
			topicInfo.setIsLike(1);

			TopicLikeInfo topicLikeInfo = new TopicLikeInfo();
			UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
			userSimpleInfo.setUserID(NiuApplication.getInstance().getCurrentUserID());
			userSimpleInfo.setUserName(NiuApplication.getInstance().getCurrentUserName());
			topicLikeInfo.setUserSimpleInfo(userSimpleInfo);
			if (topicInfo.getArrTopicLikeInfo() == null || topicInfo.getArrTopicLikeInfo().isEmpty()) {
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

		topicInfo.setLikeUsers(context, viewHolder.tv_like, viewHolder.btn_Like, true);
	}

    /**
     * The cast requires the context to be a NiuCircleActivity. The animation applies to the
     * activity just started.
     */
    private void startActivityAnim(){
        ((NiuCircleActivity)context)
                .overridePendingTransition(R.anim.activity2pic_in,
                        R.anim.activity2pic_out);
    }

	/**
	 * Caches a row's child views. It is built once per inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		TextView tv_nickname;
		TextView tv_add;
		TextView tv_companyName;
		TextView tv_del;
		ImageView iv_icon;
		CollapsibleTextView tv_content;
		CircleTextView content_tv;
        TextView content_op_tv;
		TextView tv_time;
		TextViewPlus tv_like;
		Button btn_Like;
		Button btn_comment;
		FrameLayout fl_image;
		CustomGridView gv_image;
		ImageView iv_image;
		CommentListView lv_comments_details;

		public ViewHolder(View rootView) {
			this.tv_nickname = (TextView) rootView
					.findViewById(R.id.tv_nickname);
			this.tv_add = (TextView) rootView.findViewById(R.id.tv_add);
			this.tv_companyName = (TextView) rootView
					.findViewById(R.id.tv_companyName);
			this.tv_del = (TextView) rootView.findViewById(R.id.tv_del);
			this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
			this.tv_content = (CollapsibleTextView) rootView.findViewById(R.id.desc_content_tv);
			this.content_tv = (CircleTextView) rootView.findViewById(R.id.content_tv);
            this.content_op_tv = (TextView) rootView.findViewById(R.id.content_op_tv);
			this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
			this.tv_like = (TextViewPlus) rootView.findViewById(R.id.tv_like);
			this.btn_Like = (Button) rootView.findViewById(R.id.btn_Like);
			this.btn_comment = (Button) rootView.findViewById(R.id.btn_comment);
			this.fl_image = (FrameLayout) rootView.findViewById(R.id.fl_image);
			this.gv_image = (CustomGridView) rootView.findViewById(R.id.gv_image);
			this.iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
			this.lv_comments_details = (CommentListView) rootView.findViewById(R.id.lv_comments_details);
		}
	}
	
}
