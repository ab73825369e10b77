package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 带照片的条目控件
 *
 * 在扩展内容的位置显示一张缩略图；没有图片时缩略图隐藏但保留位置（条目在图片加载前后一样高），设置图片（包括图片加载器加载完成）后显示。
 * 设置 IconClickListener 后点击缩略图回调它；未设置时点击缩略图与点击条目其他位置相同。
 */
public class NiuImageItem extends NiuItem {

  /** 缩略图边长（dp） */
  private static final int IMAGE_SIZE = 60;
  /** 按路径加载时的目标尺寸（像素） */
  private static final int DECODE_SIZE = 200;

  private ImageView _image;
  private IconClickListener _iconClickListener;

  public interface IconClickListener {
    void iconClick();
  }

  public NiuImageItem(Context context) {
    super(context);
    initImage(context);
  }

  public NiuImageItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImage(context);
  }

  private void initImage(Context context) {
    _image = new ImageView(context) {
      @Override
      public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A loaded picture shows the thumbnail; clearing it hides the thumbnail again, keeping its room.
        setVisibility(drawable != null ? View.VISIBLE : View.INVISIBLE);
      }
    };
    _image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    _image.setVisibility(View.INVISIBLE);
    _image.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        _iconClickListener.iconClick();
      }
    });
    _image.setClickable(false);

    // The thumbnail takes the extended content's place, with the same position rules.
    int size = (int) (IMAGE_SIZE * getResources().getDisplayMetrics().density);
    ViewGroup parent = (ViewGroup) _extContent.getParent();
    ViewGroup.LayoutParams extParams = _extContent.getLayoutParams();
    ViewGroup.LayoutParams params;
    if (extParams instanceof RelativeLayout.LayoutParams) {
      params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) extParams);
    } else if (extParams instanceof LinearLayout.LayoutParams) {
      params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) extParams);
      ((LinearLayout.LayoutParams) params).weight = 0;
    } else if (extParams instanceof MarginLayoutParams) {
      params = new MarginLayoutParams((MarginLayoutParams) extParams);
    } else {
      params = new ViewGroup.LayoutParams(size, size);
    }
    params.width = size;
    params.height = size;
    parent.addView(_image, parent.indexOfChild(_extContent) + 1, params);
  }

  public ImageView getImageView() {
    return _image;
  }

  public void setImage(Bitmap bitmap) {
    _image.setImageBitmap(bitmap);
  }

  /**
   * 按本地文件路径显示图片（缩小到约 200 像素）
   */
  public void setImage(String strPath) {
    if (TextUtils.isEmpty(strPath)) {
      _image.setImageDrawable(null);
      return;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(strPath, options);
    int sampleSize = 1;
    while (options.outWidth / (sampleSize * 2) >= DECODE_SIZE
        && options.outHeight / (sampleSize * 2) >= DECODE_SIZE) {
      sampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    _image.setImageBitmap(BitmapFactory.decodeFile(strPath, options));
  }

  public void setIconClickListener(IconClickListener listener) {
    _iconClickListener = listener;
    // Without a listener a tap on the thumbnail goes where a tap elsewhere on the item goes.
    _image.setClickable(listener != null);
  }
}
