/*
 * Shows one user's profile header (avatar, name and QR code icon) above a paged list of that
 * user's topics, for the user id passed in the "userId" extra. onCreate stores the id before the
 * base class is set up. requestDetailData asks NiuApi for the profile, and fillDetailData paints
 * it from the inherited userInfo. sendRequestData fetches topic pages and moves the update
 * timestamps. Tapping a row opens that topic, and a successful return from another screen
 * refreshes the list.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.databridge.UserCenterAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CircleUserCenterActivity extends
		BaseHeaderListActivity<TopicInfo> {
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageView iv_avatar;
	private TextView tv_name;
	private ImageView iv_qrcode;
	/**
	 * Image URLs handed to the full-screen viewer. After each fillDetailData pass it holds at most
	 * one entry, the avatar URL.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();

	@Override
	protected View initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.com_biz_uc,
				null);
		iv_avatar = (ImageView) view.findViewById(R.id.Photo);
		tv_name = (TextView) view.findViewById(R.id.Name);

		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qr_code);
		iv_qrcode.setVisibility(View.VISIBLE);
		iv_qrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.showMyQrCode(CircleUserCenterActivity.this,
						userInfo.getQrcodePhotoUrl());
			}
		});

		// A tap anywhere in the header opens the user-center screen for userID. The QR icon has
		// its own listener and handles its own taps.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.toUserCenterActivity(CircleUserCenterActivity.this,
						userID);
			}
		});

		return view;
	}

	@Override
	protected boolean isDetailfromNetwork() {
		return true;
	}

	@Override
	protected void requestDetailData() {
		mErrorLayout.setErrorType(2);
		NiuApi.userDtlQry(userID, this);
	}

	@Override
	protected void fillDetailData(boolean isRefresh) {
		mErrorLayout.setErrorType(4);
		if (userInfo != null) {
			IMAGES.clear();
			// A fresh list replaces the cleared one. The avatar listener reads the IMAGES field at
			// click time, so it sees the list built by the latest pass.
			IMAGES = new ArrayList<String>();
			String portaitUrl = userInfo.getPortraitPhotoUrl();

			mImageLoader.displayImage(portaitUrl, iv_avatar);
			tv_name.setText(userInfo.getUserName());

			mAdapter.setNoDataText(R.string.comment_empty);

			// The viewer is attached only when a portrait URL exists. A BigImgUrlID of 0 points at
			// that single entry.
			if (!TextUtils.isEmpty(portaitUrl)) {
				IMAGES.add(portaitUrl);

				iv_avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								CircleUserCenterActivity.this,
								ViewPagerImageShower.class);
						intent.putExtra("BigImgUrlID", 0);
						intent.putStringArrayListExtra("BigImgUrlList",
								IMAGES);
						startActivity(intent);
					}
				});

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userID and fTimes are set before super.onCreate so they are in place during base setup.
		// fTimes parses the R.string.times text with Float.valueOf, which throws
		// NumberFormatException for non-numeric text.
		userID = getIntent().getStringExtra("userId");
		String sTimes = getResources().getString(R.string.times);
		fTimes = Float.valueOf(sTimes).floatValue();

		super.onCreate(savedInstanceState);

		btn_Add_activity.setVisibility(View.GONE);

	}

	@Override
	protected UserCenterAdapter getListAdapter() {
		return new UserCenterAdapter(this);

	}

	@Override
	protected boolean requestDataIfViewCreated() {
		return false;
	}

	@Override
	protected void sendRequestData() {
		// Page 0 counts as a refresh and later pages as appends. For example, mCurrentPage 0 sets
		// refresh to true and page 2 sets it to false.
		if (mCurrentPage == 0) {
			refresh = true;
		} else {
			refresh = false;
		}
		NiuApi.topicListQry(userID, parentTopicID, topicKey,
				_strFirstUpdateTime, _strLastUpdateTime, mCurrentPage, this,
				refresh);

		// The timestamps move only after the request is sent, so the call above still carries the
		// old _strLastUpdateTime. Afterwards _strPrevUpdateTime keeps that old value, and
		// _strLastUpdateTime becomes the current time in yyyy-MM-dd HH:mm:ss form.
		if (refresh) {
			Date date = new Date(System.currentTimeMillis());

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			_strPrevUpdateTime = _strLastUpdateTime;
			_strLastUpdateTime = simpleDateFormat.format(date);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before the adapter lookup, so list position 1 reads
		// adapter item 0. A null item is ignored.
		TopicInfo topicInfo = (TopicInfo) mAdapter.getItem(position - 1);

		if (topicInfo != null) {
			ViewUtils.toCircleDetailActivity(this, topicInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// 调用父类的onActivityResult

		// Only RESULT_OK reloads the list and sets isResult; any other result code leaves both
		// alone.
		if (resultCode == RESULT_OK) {
			onRefresh();
			isResult = true;
		}
	}
}
