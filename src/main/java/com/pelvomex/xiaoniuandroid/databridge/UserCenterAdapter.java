/*
 * Renders each TopicInfo as a comment cell: author or anonymous label, formatted time, collapsible
 * content text, a comment count with an inline icon, and either one image or an image grid parsed
 * from a comma-separated URL string. getRealView reuses a ViewHolder kept in the row's tag and
 * hands the holder to the set* helpers, which each reset the visibility they control. Content
 * collapse state lives in the content view's tag as one of the COLLAPSIBLE_STATE values, written
 * after layout and read on clicks.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.CircleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CollapsibleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends NiuListBaseAdapter<TopicInfo> {

	private static final int COLLAPSIBLE_STATE_NONE = 0;// ----不需要折叠
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;// ----折叠
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;// ----展开
	private static final int DEFAULT_MAX_LINE_COUNT = 4;// -----默认折叠行数
	/**
	 * Starts false; while false, taps on the show-more view toggle the content, and while true
	 * they are ignored.
	 */
	private boolean flag;
	private int mState = COLLAPSIBLE_STATE_SPREAD;
	
	public ArrayList<String> IMAGES = new ArrayList<String>();
	private Context mContext;

	protected Float fTimes;
	private String shrinkup, spread;

	public UserCenterAdapter(Context context) {
		super();
		this.mContext = context;
		// Float.valueOf throws NumberFormatException if the times resource is not a number, so the
		// constructor fails.
		String sTimes = mContext.getResources().getString(R.string.times);
		this.fTimes = Float.valueOf(sTimes);
		this.shrinkup = context.getString(R.string.desc_shrinkup);
		this.spread = context.getString(R.string.desc_spread);
	}

	@Override
	protected View getRealView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view without a tag is treated like a missing one and re-inflated.
		if (view == null || view.getTag() == null) {
			view = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_comment, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final TopicInfo topicInfo = mDatas.get(position);

		String strImagUrls = topicInfo.getArrImageURL();
		final ArrayList<String> attrImgUrls = new ArrayList<String>();
		// An empty or null string leaves the list empty; "u1,u2" gives two URLs, and String.split
		// drops trailing empty pieces, so "u1," gives one.
		if(!TextUtils.isEmpty(strImagUrls)){
			String[] arrays = strImagUrls.split(",");
			for(int i = 0;i < arrays.length;i++){
				attrImgUrls.add(arrays[i]);
			}
		}
		
		final UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
		final String sContent = StringUtils.getString(topicInfo.getContent());

		// Icon and nickname are hidden on every bind, and the branch below still fills them.
		holder.iv_icon.setVisibility(View.GONE);
		holder.tv_nickname.setVisibility(View.GONE);
		holder.tv_time.setVisibility(View.VISIBLE);
		// Only the named branch reads userSimpleInfo, so anonymous topics are drawn without
		// touching it.
		if (!topicInfo.getIsAnonymous()) {
			holder.tv_nickname.setText(StringUtils.getString(userSimpleInfo.getUserName()));
			holder.tv_nickname.setTextColor(mContext.getResources().getColor(R.color.flag_blue_3));
			mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(), holder.iv_icon);
		} else {
			holder.tv_nickname.setText(mContext.getString(R.string.desc_anonymity));
			holder.iv_icon.setImageResource(R.drawable.btn_anonymity);
			holder.tv_nickname.setTextColor(mContext.getResources().getColor(R.color.g1));
		}
		
		holder.tv_time.setText(DateUtils.convertTimeToFormat(topicInfo.getCreateTime()));

		// The topic ID goes on tv_content, while the text itself is shown in content_tv by
		// setContentText.
		holder.tv_content.setTag(topicInfo.getTopicID());
		setContentText(holder.content_tv, holder.content_op_tv, StringUtils.getString(topicInfo.getContent()));
		setCommentCount(holder, topicInfo.getTopicInfoCount());
		setUpImage(holder, attrImgUrls);
		
		// click_layout is hidden by setUpImage when there is exactly one image, so this listener
		// cannot fire in that case.
		holder.click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.toCircleDetailActivity(mContext, topicInfo);
			}
		});
		return view;
	}

	/**
	 * Shows strContent and prepares the collapse toggle; the show-more view starts hidden and is
	 * revealed only once layout shows more than DEFAULT_MAX_LINE_COUNT lines.
	 */
	private void setContentText(final CircleTextView tvContent,final TextView tvShowMore, String strContent) {
		tvShowMore.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(strContent)) {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(strContent, TextView.BufferType.NORMAL, false);
			tvShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!flag) {
						// The tag is written by the posted layout check below, so parsing it
						// relies on that check having run before the tap.
						int mstate = Integer.parseInt(tvContent.getTag().toString());
						// Expanded collapses to four lines and offers the spread label; collapsed
						// expands fully and offers the shrinkup label; COLLAPSIBLE_STATE_NONE does
						// nothing.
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
			// Posting defers the check until after the view is laid out, because getLineCount()
			// reflects the text only once a layout exists.
			tvContent.post(new Runnable() {
				@Override
				public void run() {
					// E.g. three lines: tag NONE, no toggle, max five lines so nothing is clipped;
					// seven lines: clipped to four, tag SHRINKUP and the spread label shown.
					if (tvContent.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
						tvContent.setTag(COLLAPSIBLE_STATE_NONE);
						tvShowMore.setVisibility(View.GONE);
						tvContent.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
					} else {
						tvContent.setMaxLines(DEFAULT_MAX_LINE_COUNT);
						tvContent.setTag(COLLAPSIBLE_STATE_SHRINKUP);
						tvShowMore.setVisibility(View.VISIBLE);
						tvShowMore.setText(spread);
					}
				}
			});
		} else {
			tvContent.setVisibility(View.GONE);
		}
	}

	private void setCommentCount(ViewHolder vh, int count) {
		vh.tv_comment_count.setVisibility(View.VISIBLE);
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.comment);
		// Fixed 28 by 28 pixel bounds; an ImageSpan draws nothing for a drawable whose bounds were
		// never set.
		drawable.setBounds(0, 0, 28, 28);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The span replaces the four characters "icon" with the drawable, leaving two spaces
		// before the count, e.g. count 12 shows as the icon, two spaces and "12".
		SpannableString spanStr = new SpannableString("icon  ");
		spanStr.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder ssbLike = new SpannableStringBuilder(spanStr);
		ssbLike.append(count + "");
		vh.tv_comment_count.setText(ssbLike, TextView.BufferType.SPANNABLE);
	}

	/**
	 * No URLs hides the whole image frame; exactly one shows iv_image and hides the grid and
	 * click_layout; two or more show the grid and click_layout and build a new grid adapter.
	 */
	private void setUpImage(ViewHolder vh, ArrayList<String> attrImgUrls) {
		vh.fl_image.setVisibility(View.VISIBLE);
		vh.gv_image.setVisibility(View.VISIBLE);
		if (attrImgUrls != null) {
			if (attrImgUrls.size() == 0) {
				vh.fl_image.setVisibility(View.GONE);
			} else {
				if (attrImgUrls.size() == 1) {
					setSingleImage(vh, attrImgUrls);
					vh.gv_image.setVisibility(View.GONE);
					vh.click_layout.setVisibility(View.GONE);
					vh.iv_image.setVisibility(View.VISIBLE);
					vh.fl_image.setVisibility(View.VISIBLE);
				} else {
					vh.iv_image.setVisibility(View.GONE);
					vh.gv_image.setVisibility(View.VISIBLE);
					vh.fl_image.setVisibility(View.VISIBLE);
					vh.click_layout.setVisibility(View.VISIBLE);
					setManyImage(vh, attrImgUrls);
				}
			}
		} else {
			vh.fl_image.setVisibility(View.GONE);
		}
	}

	private void setSingleImage(ViewHolder vh, List<String> attrImgUrls) {
		// Loads the first URL with mConfig; all four listener callbacks are empty, so load results
		// change nothing here.
		mImageLoader.displayImage(attrImgUrls.get(0), vh.iv_image, mConfig, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private void setManyImage(ViewHolder vh, List<String> attrImgUrls) {
		// A new grid adapter is created on each bind for the row's URL list.
		CircleItemGVPicAdapter mEaluationGvPicAdaper = new CircleItemGVPicAdapter(mContext, attrImgUrls, true);
		vh.gv_image.setAdapter(mEaluationGvPicAdaper);
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_nickname;
		TextView tv_time;
		CollapsibleTextView tv_content;
		CircleTextView content_tv;
		TextView content_op_tv;
		TextView tv_comment_count;
		FrameLayout fl_image;
		CustomGridView gv_image;
		LinearLayout click_layout;
		ImageView iv_image;

		public ViewHolder(View view) {
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			// tv_nickname maps to the view ID tv_name.
			tv_nickname = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (CollapsibleTextView) view.findViewById(R.id.tv_content);
			content_tv = (CircleTextView) view.findViewById(R.id.content_tv);
			content_op_tv = (TextView) view.findViewById(R.id.content_op_tv);
			tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
			fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
			gv_image = (CustomGridView) view.findViewById(R.id.gv_image);
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
			click_layout = (LinearLayout)view.findViewById(R.id.click_layout);
		}
	}

}
