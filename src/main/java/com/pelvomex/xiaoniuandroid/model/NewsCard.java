/*
 * Serializable news card that also holds an ordered list of child cards. Both constructors pass
 * their arguments to BaseNewsCard and start with an empty child list, and AppendCard adds to the
 * end of it.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯卡片的JavaBean
 */
public class NewsCard extends BaseNewsCard implements Serializable {
	/**
	 * Created in each constructor, so it is never null.
	 */
	private List<BaseNewsCard> mSubCards;

	public NewsCard(int Drawable, String Description, String linkUrl, String news_time, String digest) {
		super(Drawable, Description, linkUrl, news_time, digest);
		mSubCards = new ArrayList<BaseNewsCard>();
	}

	public NewsCard(String mDrawableUrl, String Description, String linkUrl, String news_time, String digest) {
		super(mDrawableUrl, Description, linkUrl, news_time, digest);
		mSubCards = new ArrayList<BaseNewsCard>();
	}

	public void AppendCard(BaseNewsCard mCard) {
		// Duplicates and null are allowed; order of appending is kept.
		mSubCards.add(mCard);
	}

	public List<BaseNewsCard> getSubCards() {

		// Returns the live list, so callers' changes affect this card.
		return mSubCards;
	}

}
