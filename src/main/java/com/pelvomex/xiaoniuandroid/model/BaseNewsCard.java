/*
 * Describes one news item: an image, a description, a link URL, a time string and a digest. The
 * two constructors differ only in how the image is given, as a drawable resource int or as an
 * image URL string. Whichever image field a constructor does not set keeps its Java default, 0 or
 * null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class BaseNewsCard implements Serializable{
    /**
     * This stays 0 when the card is built with the URL constructor.
     */
    private int mDrawable;
    private String mDescription;
    /**
     * This stays null when the card is built with the resource-int constructor, so callers must
     * check which image field is filled.
     */
    private String mDrawableUrl;
    private String linkUrl;//链接
    /**
     * The time is held as text and is not parsed or checked here.
     */
    private String news_time;//时间
    private String digest;//描述

    public BaseNewsCard(int Drawable, String Description,String linkUrl,String news_time,String digest){
        this.mDrawable = Drawable;
        this.mDescription = Description;
        this.linkUrl = linkUrl;
        this.news_time = news_time;
        this.digest = digest;
    }
    public BaseNewsCard(String mDrawableUrl, String Description,String linkUrl,String news_time,String digest){
        this.mDrawableUrl = mDrawableUrl;
        this.mDescription = Description;
        this.linkUrl = linkUrl;
        this.news_time = news_time;
        this.digest = digest;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public void setDrawable(int Drawable) {
        this.mDrawable = Drawable;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String Description) {
        this.mDescription = Description;
    }

    public String getmDrawableUrl() {
        return mDrawableUrl;
    }

    public void setmDrawableUrl(String mDrawableUrl) {
        this.mDrawableUrl = mDrawableUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getNews_time() {
        return news_time;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
