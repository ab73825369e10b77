/*
 * Shows a grid of picture thumbnails from a list of URLs and opens a full-screen pager viewer at
 * the tapped picture. Each cell is square, one third of the screen width less a fixed margin. The
 * constructor copies the URLs into IMAGES, which is handed to the viewer, while getCount and
 * getItem read the list passed in. The loading flag chooses between fetching each image through
 * the shared image loader and showing only bitmaps already in its cache. The context must be an
 * Activity, because the constructor casts it to read the screen width and the click handler uses
 * it to start the viewer and set the transition.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CircleDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.CircleUserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.LogActivity;
import com.pelvomex.xiaoniuandroid.activity.NiuCircleActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtil;
import com.pelvomex.xiaoniuandroid.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleItemGVPicAdapter extends BaseAdapter {

    public ArrayList<String> IMAGES = new ArrayList<String>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * One placeholder drawable covers loading, an empty URI and a failed load; results are cached
     * in memory and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions mConfig = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconfont)
            .showImageForEmptyUri(R.drawable.iconfont).showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).build();
    private Context mContext;
    private boolean mIsLoadImage = true;
    public List<String> mAttrImgUrlsList;

    private final int mImageWidth;

    public CircleItemGVPicAdapter(Context mContext, List<String> attrImgUrls,
                                  boolean mLoadImage) {
        this.mContext = mContext;
        this.mAttrImgUrlsList = attrImgUrls;
        this.mIsLoadImage = mLoadImage;
        IMAGES.clear();
        IMAGES = new ArrayList<String>();
        // A null URL list leaves IMAGES empty, and getCount then reports zero.
        if (mAttrImgUrlsList != null) {
            for (int i = 0; i < mAttrImgUrlsList.size(); i++) {
                IMAGES.add(mAttrImgUrlsList.get(i));
            }
        }
        // Gives three equal square cells after 102 dp is taken off; for example, on a 1080 px wide
        // screen where 102 dp converts to 306 px, each side is (1080 - 306) / 3 = 258 px.
        mImageWidth = (DisplayUtil.getScreenSizeWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 102.0F)) / 3;
    }

    @Override
    public int getCount() {
        return mAttrImgUrlsList != null ? mAttrImgUrlsList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mAttrImgUrlsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_grid_image, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            // The size is set only when a cell is inflated; a recycled cell keeps the square
            // layout from its first inflation.
            setImageParms(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String picUrl = getItem(position);
        if (mIsLoadImage) {
            mImageLoader.displayImage(picUrl, holder.iv_image, mConfig);
        } else {
            Bitmap bitmap = ImageUtils.getBitmapFromCache(picUrl, mImageLoader);
            if (bitmap != null) {
                holder.iv_image.setImageBitmap(bitmap);
            }
        }

        holder.iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPagerImageShower.class);
                // The viewer gets the tapped index and the full URL list, so it opens on this
                // picture and can page through the rest.
                intent.putExtra("BigImgUrlID", position);
                intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                mContext.startActivity(intent);
                Activity activity = null;
                // The transition animation is applied through whichever of these activity types
                // hosts the grid.
                if (mContext instanceof NiuCircleActivity) {
                    activity = ((NiuCircleActivity) mContext);
                } else if (mContext instanceof CircleDetailActivity) {
                    activity = ((CircleDetailActivity) mContext);
                } else if (mContext instanceof CircleUserCenterActivity) {
                    activity = ((CircleUserCenterActivity) mContext);
                } else if (mContext instanceof LogActivity) {
                    activity = ((LogActivity) mContext);
                }
                activity.overridePendingTransition(R.anim.activity2pic_in, R.anim.activity2pic_out);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_image;
    }

    private void setImageParms(ViewHolder holder) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageWidth);
        holder.iv_image.setLayoutParams(params);
    }

    public boolean ismIsLoadImage() {
        return mIsLoadImage;
    }

    /**
     * Changing the flag affects only rows bound afterwards, because the adapter does not refresh
     * itself here.
     */
    public void setmIsLoadImage(boolean mIsLoadImage) {
        this.mIsLoadImage = mIsLoadImage;
    }
}
