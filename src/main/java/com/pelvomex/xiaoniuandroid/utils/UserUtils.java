/*
 * Looks up contacts through UserDao and fills avatar and nickname views from them, with fallbacks
 * when a contact or field is missing. Avatars for both contacts and the signed-in user go through
 * setUserAvaterUrl, which hands the URL to the shared ImageLoader. The current user's data comes
 * from the application's UserInfo or from the chat helper's profile manager, and saveUserInfo
 * stores contacts through that same helper.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;

public class UserUtils {
	
	
	/**
	 * 根据username获取个人联系人信息
	 * 
	 * @param context
	 * @param friendid
	 * @return
	 */
	public static User getUserInfo(Context context,String friendid){
		return getUserInfo(context, friendid,null);
	}
	/**
	 * 根据username获取个人联系人信息
	 * 
	 * @param context
	 * @param username
	 * @return
	 */
	public static User getUserInfo(Context context,String username,String type){
		User user=null;
		// Creates a new UserDao on each call. An empty or null type uses the lookup without a
		// type, and any other type filters by it. The callers below treat a null result as no
		// contact.
		UserDao userDao = new UserDao(context);
		if(TextUtils.isEmpty(type)){
			user= userDao.getContact(username);
		}else {
			user= userDao.getContact(username, type);
		}
		return user;
	}
	/**
	 * 根据username获取是否是此分组好友
	 * @param context
	 * @param username
	 * @param friendType
	 * @return
	 */
	public static  boolean isGroupUser(Context context,String username,String friendType){
		UserDao userDao = new UserDao(context);
		return userDao.isGroupUser(username, friendType) ;
	}
	
	/**
	 * 设置用户头像
	 * 
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		setUserAvatar(context, username, imageView, null);
	}
	/**
	 * 设置用户头像,根据type来选择
	 * @param context
	 * @param username
	 * @param imageView
	 * @param friendType
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView, String friendType) {
		User user = getUserInfo(context, username, friendType);
		String avatarUrl = null;
		// A missing user or avatar leaves the URL null, which the loader shows as header_none.
		if (user != null && user.getAvatar() != null) {
			avatarUrl = user.getAvatar();
		}
		setUserAvaterUrl(context, avatarUrl, imageView);
	}
	/**
	 * 设置用户头像,avaterUrl为空或加载失败时显示header_none
	 * 
	 * @param avaterUrl
	 */
	public static void setUserAvaterUrl(Context context, String avaterUrl, ImageView imageView) {
		// header_none is shown while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk, drawn with corner radius 10, and decoded as RGB_565, which drops
		// alpha to use two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none).showImageOnFail(R.drawable.header_none)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(avaterUrl, imageView, options);
	}
	/**
	 * 设置当前用户头像
	 */
	public static void setCurrentUserAvatar(Context context, ImageView imageView) {
		String avatarUrl = null;
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		if (userInfo != null && userInfo.getPortraitPhotoUrl() != null) {
			avatarUrl = userInfo.getPortraitPhotoUrl();
		}
		setUserAvaterUrl(context, avatarUrl, imageView);
	}
	
	/**
	 * 获取当前用户昵称
	 */
	public static String getCurrentUserNick() {
		// Returns null, not an empty string, when there is no UserInfo or its name is empty.
		String currentUser = null;
		UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
		if(userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())){
			currentUser = userInfo.getUserName();
		}
		return currentUser;
	}
	
	/**
	 * 设置用户昵称
	 */
	public static void setUserNick(Context context, String username, TextView textView) {
		// Falls back to showing the raw username when no contact is found.
		User user = getUserInfo(context, username);
		if (user != null) {
			textView.setText(user.getNiuName());
		} else {
			textView.setText(username);
		}
		System.out.println("setUserNick=="+(user != null ? user.getNiuName() : null)+"******"+username);
	}
	public static String getUserNick(Context context, String username, String type){
		User user=null;
		if(TextUtils.isEmpty(type)){
			user = getUserInfo(context, username);
		}else{
			user = getUserInfo(context, username,type);
		}
		if(user!=null){
			// Unlike setUserNick, a missing contact or an empty nickname gives an empty string
			// rather than the username.
			return TextUtils.isEmpty(user.getNiuName())?"":user.getNiuName();
		}else {
			return "";
		}
	}
	public static String getUserNicK(Context context,String username){
		return getUserNick(context, username,null);
	}
	
	/**
	 * 设置当前用户昵称
	 */
	public static void setCurrentUserNick(TextView textView) {
		User user = ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
		// A null textView is skipped, but the profile lookup above still runs.
		if(textView != null)
			textView.setText(user.getNiuName());
	}
	
	public static void saveUserInfo(User newUser){
		// Contacts without a username are ignored and never reach saveContact.
		if (newUser == null || newUser.getUsername() == null) {
			return;
		}
		
		((NiuHXSDKHelper) HXSDKHelper.getInstance()).saveContact(newUser);
	}
}
