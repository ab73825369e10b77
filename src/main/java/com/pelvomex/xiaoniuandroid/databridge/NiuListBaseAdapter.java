package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表适配器基类：数据行之后带一个底部行，按state显示“正在加载/没有更多/网络异常/暂无数据”。
 * 行视图由子类的getRealView给出。
 */
public abstract class NiuListBaseAdapter<T> extends BaseAdapter {

	/** 无数据，底部显示无数据文字 */
	public static final int STATE_EMPTY_ITEM = 0;
	/** 可能还有下一页，底部显示正在加载 */
	public static final int STATE_LOAD_MORE = 1;
	/** 已全部加载，底部显示没有更多 */
	public static final int STATE_NO_MORE = 2;
	/** 不显示底部 */
	public static final int STATE_LESS_ONE_PAGE = 4;
	/** 加载出错，底部显示网络异常，滚动到底部时重新加载 */
	public static final int STATE_NETWORK_ERROR = 5;

	protected int state = STATE_LESS_ONE_PAGE;

	protected ArrayList<T> mDatas = new ArrayList<T>();

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions mConfig = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.iconfont)
			.showImageOnFail(R.drawable.iconfont).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();

	private int _noDataText = R.string.desc_no_data;

	private LayoutInflater mInflater;

	private View mFooterView;

	public NiuListBaseAdapter() {
	}

	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(context);
		}
		return mInflater;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setNoDataText(int noDataText) {
		_noDataText = noDataText;
	}

	public int getDataSize() {
		return mDatas.size();
	}

	@Override
	public int getCount() {
		switch (state) {
			case STATE_EMPTY_ITEM:
			case STATE_LOAD_MORE:
			case STATE_NO_MORE:
			case STATE_NETWORK_ERROR:
				return getDataSize() + 1;
			default:
				return getDataSize();
		}
	}

	@Override
	public T getItem(int position) {
		if (position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<T> getData() {
		return mDatas;
	}

	/**
	 * 用一页新数据替换全部数据（刷新）。
	 */
	@SuppressWarnings("unchecked")
	public void setData(List<?> data) {
		mDatas.clear();
		if (data != null) {
			mDatas.addAll((List<T>) data);
		}
		notifyDataSetChanged();
	}

	/**
	 * 把下一页数据接在后面（加载更多）。
	 */
	@SuppressWarnings("unchecked")
	public void addData(List<?> data) {
		if (data != null && !data.isEmpty()) {
			mDatas.addAll((List<T>) data);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterViewLoading() {
		if (mFooterView == null) {
			return;
		}
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.pb_footer).setVisibility(View.VISIBLE);
		TextView text = (TextView) mFooterView.findViewById(R.id.tv_footer);
		text.setVisibility(View.VISIBLE);
		text.setText(R.string.footer_type_loading);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 最后一行是底部：每次新建且不带tag，子类复用行视图时据此重新加载自己的布局
		if (position == getCount() - 1 && getCount() > getDataSize()) {
			mFooterView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.layout_list_view_footer, parent, false);
			ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.pb_footer);
			TextView text = (TextView) mFooterView.findViewById(R.id.tv_footer);
			switch (state) {
				case STATE_LOAD_MORE:
					setFooterViewLoading();
					break;
				case STATE_NO_MORE:
					progress.setVisibility(View.GONE);
					text.setText(R.string.footer_type_not_more);
					break;
				case STATE_NETWORK_ERROR:
					progress.setVisibility(View.GONE);
					text.setText(R.string.footer_type_net_error);
					break;
				default:
					progress.setVisibility(View.GONE);
					text.setText(_noDataText);
					break;
			}
			return mFooterView;
		}
		return getRealView(position, convertView, parent);
	}

	protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
