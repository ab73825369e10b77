/*
 * Drives two kinds of wheel pickers inside one inflated view. The date/time part finds year,
 * month, day, hour and minute wheels, shows or hides them by the pattern string, fills them with
 * numeric adapters and keeps the day range in step with month and leap year through change
 * listeners; getTime turns the wheel positions back into a zero-padded string. The vehicle part
 * fills three wheels from dictionary rows in the local database, can move them to a previously
 * chosen ID, and getObject packs the current choice into a VehicleNeedsInfo. Each init method must
 * run before the matching readers, and screenheight must be set before either init.
 */
package com.pelvomex.xiaoniuandroid.widgets.Time;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** "yyyy-MM","yyyy-MM-dd","yyyy-MM-dd HH" or "yyyy-MM-dd HH:mm"  */
	private String defaultStr = "yyyy-MM";
	/**
	 * Read only by the init methods to derive text size; if it is still 0 at that time every wheel
	 * gets text size 0.
	 */
	public int screenheight;
	/**
	 * Static, so shared by every instance; the year wheel's index is year minus START_YEAR, so
	 * changing it after initDateTimePicker shifts what getTime reports.
	 */
	private static int START_YEAR = 1960, END_YEAR = 2100;
	
	public final static String PATTERN_YM="yyyy-MM";
	public final static String PATTERN_YMD="yyyy-MM-dd";
	public final static String PATTERN_YMDHM="yyyy-MM-dd HH:mm";
	public final static String PATTERN_YMDH="yyyy-MM-dd HH";
	
	/**
	 * dict_module values passed to getChoiceItemData, one per vehicle wheel.
	 */
	private final static String CAR_TYPE="car_type";
	private final static String CAR_LENGTH="car_length";	
	private final static String CAR_WIDTH="car_width";
	
	private Context mContext;
	
	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;
	
	private VehicleNeedsInfo vehicleNeedsInfo=null;
	
	/**
	 * Rows in the same order as the labels of the matching wheel, so a wheel index is also an
	 * index into this list; getObject and setItemCheckedByHistoryChoice rely on that.
	 */
	private ArrayList<HashMap<String, Object>> _listData1=null;
	private ArrayList<HashMap<String, Object>> _listData2=null;
	private ArrayList<HashMap<String, Object>> _listData3=null;
	

	public WheelMain(View view){
		super();
		this.view = view;
		setView(view);
	}

	public WheelMain(View view, String defaultStr) {
		super();
		this.view = view;
		this.defaultStr = defaultStr;
		setView(view);
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * Delegates with 0 for day, hour and minute.
	 */
	public void initDateTimePicker(int year, int month) {
		int day = 0;
		int h = 0;
		int m = 0;
		initDateTimePicker(year, month, day, h, m);
	}

	public void initDateTimePicker(int year, int month, int day) {
		int h = 0;
		int m = 0;
		initDateTimePicker(year, month, day, h, m);
	}


	/**
	 * year is absolute, month is a zero-based index (0 is January) because it goes straight into
	 * setCurrentItem on a 1..12 adapter, day is one-based, hour and minute are used as indices
	 * from 0.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
        // Month numbers kept as strings so String.valueOf(month + 1) can be looked up; within
        // 1..12 only 2 is in neither list, so only February reaches the leap-year branch.
        final String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	 	wv_hours = (WheelView) view.findViewById(R.id.hour);
	 	wv_mins = (WheelView) view.findViewById(R.id.minute);
	 	int textSize = 0;	
	 	
	 	// The pattern picks visible wheels, cyclic flags and text size; any unknown pattern falls
	 	// through to year-month-day. Example: screenheight 1920 gives 1920 / 100 = 19, times 4 =
	 	// 76.
	 	if (PATTERN_YM.equals(defaultStr)) {
	 		textSize = (screenheight / 100) * 4; 	
	 		wv_year.setVisibility(View.VISIBLE);
	 		wv_month.setVisibility(View.VISIBLE);
	 		wv_day.setVisibility(View.GONE);
		 	wv_hours.setVisibility(View.GONE);
		 	wv_mins.setVisibility(View.GONE);
		 	
		 	wv_year.setCyclic(true);
		 	wv_month.setCyclic(true);
		 	
		} else if (PATTERN_YMDHM.equals(defaultStr)) {
			textSize = (screenheight / 100) * 2;
			wv_year.setVisibility(View.VISIBLE);
	 		wv_month.setVisibility(View.VISIBLE);
	 		wv_day.setVisibility(View.VISIBLE);
		 	wv_hours.setVisibility(View.VISIBLE);
		 	wv_mins.setVisibility(View.VISIBLE);
		 	wv_day.setCyclic(true);
		 	wv_hours.setCyclic(true);
		 	wv_mins.setCyclic(true);
		 	
		} else if (PATTERN_YMDH.equals(defaultStr)) {
			textSize = (screenheight / 100) * 3;
			wv_mins.setVisibility(View.GONE);
			wv_year.setVisibility(View.VISIBLE);
	 		wv_month.setVisibility(View.VISIBLE);
	 		wv_day.setVisibility(View.VISIBLE);
		 	wv_hours.setVisibility(View.VISIBLE);

		 	wv_year.setCyclic(true);
	 		wv_month.setCyclic(true);
		 	wv_day.setCyclic(true);
		 	wv_hours.setCyclic(true);
			
		} else {
			// 年月日
			textSize = (screenheight / 100) * 4;
			wv_year.setVisibility(View.VISIBLE);
	 		wv_month.setVisibility(View.VISIBLE);
	 		wv_day.setVisibility(View.VISIBLE);
		 	wv_hours.setVisibility(View.GONE);
		 	wv_mins.setVisibility(View.GONE);
		 	
		 	wv_year.setCyclic(true);
		 	wv_month.setCyclic(true);
		 	wv_day.setCyclic(true);
		}
		
	 	
		// With START_YEAR 1960, a year of 2000 becomes index 40.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		
		// Day count from the one-based month: month index 3 gives 4, found in list_little, so the
		// day wheel runs 1..30.
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));// 设置"日"的显示数据
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));// 设置"日"的显示数据
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));// 设置"日"的显示数据
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));// 设置"日"的显示数据
		}
		wv_day.setLabel("日");// 添加文字
		wv_day.setCurrentItem(day - 1);
		
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));//设置"时"的显示数据
		wv_hours.setLabel("时");// 添加文字
		wv_hours.setCurrentItem(h);// 初始化时显示的数据
			
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));// 设置"分"的显示数据
		wv_mins.setLabel("分");// 添加文字
		wv_mins.setCurrentItem(m);// 初始化时显示的数据

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			// Rebuilds the day adapter from the new year and the month wheel's current position;
			// only February's length actually depends on the year.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
					int year_num = newValue + START_YEAR;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			// Same day-range rule as above, but taking the year from the year wheel's current
			// position.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
					int month_num = newValue + 1;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 设置字体大小
		wv_day.TEXT_SIZE = textSize;
		// TEXT_SIZE is a field on each wheel, assigned after adapters and current items are set.
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}
	
	/**
	 * 初始化界面显示
	 */
	public void initWheelViewData(VehicleNeedsInfo mVehicleNeedsInfo,Context context){		
		// Stores the info and context that setItemCheckedByHistoryChoice reads; this method must
		// run before that one and before getObject, since both use the wheels and lists filled
		// here.
		this.vehicleNeedsInfo=mVehicleNeedsInfo;
		this.mContext=context;
		
		wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
		wheelView2 = (WheelView) view.findViewById(R.id.wheelView2);
		wheelView3 = (WheelView) view.findViewById(R.id.wheelView3);
		initWheelView1Data();
		initWheelView2Data();
		initWheelView3Data();
		
		// Unlike the date picker, the vehicle wheels always use the 2-per-100 scale.
		int textSize = (screenheight / 100) * 2;
		wheelView1.TEXT_SIZE = textSize;
		wheelView2.TEXT_SIZE = textSize;
		wheelView3.TEXT_SIZE = textSize;
		
		
	}
	
	/**
	 * 车辆类型 wheelView1 Data
	 */
	public void initWheelView1Data() {	
		// Labels come from dict_name in query order, so wheel index i matches _listData1 row i.
		this._listData1=getChoiceItemData(CAR_TYPE);		
		String []areas=new String[_listData1.size()];
		
		for(int i=0;i < this._listData1.size();i++){
			areas[i]=(String) this._listData1.get(i).get("dict_name");
		}
		if(areas == null){
			areas=new String[]{""};
		}
		
		// Starts on the first entry and shows 7 rows at a time.
		wheelView1.setAdapter(new ArrayWheelAdapter<String>(areas,100));
		wheelView1.setCurrentItem(0);
		wheelView1.setVisibleItems(7);
	}
	
	 /**
	 * 车辆长度
	 */
	public void initWheelView2Data() {
		this._listData2=getChoiceItemData(CAR_LENGTH);		
		String []areas=new String[_listData2.size()];
		
		for(int i=0;i < this._listData2.size();i++){
			areas[i]=(String) this._listData2.get(i).get("dict_name");
		}
		if(areas == null){
			areas=new String[]{""};
		}
		// Same filling as wheelView1, but for the length rows and using the one-argument adapter
		// constructor.
		wheelView2.setAdapter(new ArrayWheelAdapter<String>(areas));
		wheelView2.setCurrentItem(0);
		wheelView2.setVisibleItems(7);
	}
	
	 /**
	 * 车辆宽度
	 */
	public void initWheelView3Data() {		
		this._listData3=getChoiceItemData(CAR_WIDTH);		
		String []areas=new String[_listData3.size()];
		
		for(int i=0;i < this._listData3.size();i++){
			areas[i]=(String) this._listData3.get(i).get("dict_name");
		}
		if(areas == null){
			areas=new String[]{""};
		}
		
		wheelView3.setAdapter(new ArrayWheelAdapter<String>(areas));
		wheelView3.setCurrentItem(0);
		wheelView3.setVisibleItems(7);

	}
	
	/**
	 * 从字典表读取指定模块的未删除条目
	 */
	private ArrayList<HashMap<String, Object>> getChoiceItemData(String _strDictModule){
		// One map per result row, keyed by column name; an empty result gives an empty list.
		ArrayList<HashMap<String, Object>>list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT dict_id, dict_code, dict_name FROM niu_dict ");
		// The module name goes inside quotes in the WHERE clause; only rows whose is_delete is '0'
		// come back.
		sql.append("WHERE dict_module = '").append(_strDictModule).append("' ");
		sql.append("and is_delete= '0' ");
		
		cursor = NiuApplication.getInstance().mDatabaseHelper.query(sql.toString());
		while(cursor.moveToNext()){
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			// Columns are read as strings by position, matching the SELECT order dict_id,
			// dict_code, dict_name.
			hashMap.put("dict_id", cursor.getString(0));
			hashMap.put("dict_code", cursor.getString(1));
			hashMap.put("dict_name", cursor.getString(2));
			list.add(hashMap);
		}
		// Cursor closed only after every row has been copied into the list.
		cursor.close(); 
		return list;
	}
	
	/**
	 * 绑定当前数据
	 */
	public void setItemCheckedByHistoryChoice(){	
	
		// Acts only when initWheelViewData supplied info whose mode equals the code getObject
		// writes.
		if(vehicleNeedsInfo != null && vehicleNeedsInfo.getVehicleMode().equalsIgnoreCase("1071000")){
			CarAbstractInfo cAbstractInfo=vehicleNeedsInfo.getCarAbstractInfo();
			String typeID=cAbstractInfo.getTypeID();
			String lengthID=cAbstractInfo.getLengthID();
			String widthID=cAbstractInfo.getWidthID();
			
			if(_listData1 != null && _listData1.size() > 0){
						
				// An empty type ID returns at once, so the length and width wheels are not
				// restored either; the same holds for the later empty checks.
				if(TextUtils.isEmpty(typeID)){
					return;
				}
				// Case-insensitive match on dict_id; the first matching row wins, and with no
				// match the wheel stays where initWheelView1Data left it.
				for(int i=0;i< _listData1.size();i++){
					if(typeID.equalsIgnoreCase((String) _listData1.get(i).get("dict_id"))){
						wheelView1.setCurrentItem(i);
						break;
					}
				}
			}
			if(_listData2 != null && _listData2.size() > 0){				
				if(TextUtils.isEmpty(lengthID)){
					return;
				}
				for(int i=0;i< _listData2.size();i++){
					if(lengthID.equalsIgnoreCase((String) _listData2.get(i).get("dict_id"))){
						wheelView2.setCurrentItem(i);
						break;
					}
				}
			}
			if(_listData3 != null && _listData3.size() > 0){
				if(TextUtils.isEmpty(widthID)){
					return;
				}
				for(int i=0;i< _listData3.size();i++){
					if(widthID.equalsIgnoreCase((String) _listData3.get(i).get("dict_id"))){
						wheelView3.setCurrentItem(i);
						break;
					}
				}
			}			
		}
	}
	
	public Object getObject(){
		// Wheel positions double as indices into the matching _listData lists.
		int pCurrent1 = wheelView1.getCurrentItem();
		int pCurrent2 = wheelView2.getCurrentItem();
		int pCurrent3 = wheelView3.getCurrentItem();
		
		VehicleNeedsInfo vni=new VehicleNeedsInfo();
		CarAbstractInfo carAbstractInfo =new CarAbstractInfo();
	
		// An empty list skips this block, so the type fields of carAbstractInfo are left as the
		// new object holds them.
		if(_listData1 != null && _listData1.size() > 0){
		    HashMap<String,Object> ListData=_listData1.get(pCurrent1);
		    carAbstractInfo.setType((String) ListData.get("dict_name"));
		    carAbstractInfo.setTypeID((String) ListData.get("dict_id"));
		}			
		if(_listData2 != null && _listData2.size() > 0){
            HashMap<String,Object> ListData=_listData2.get(pCurrent2);
            carAbstractInfo.setLength((String) ListData.get("dict_name"));
            carAbstractInfo.setLengthID((String) ListData.get("dict_id"));
		}			
		if(_listData3 != null && _listData3.size() > 0){
            HashMap<String,Object> ListData=_listData3.get(pCurrent3);
            carAbstractInfo.setWidth((String) ListData.get("dict_name"));
            carAbstractInfo.setWidthID((String) ListData.get("dict_id"));
		}
		
		vni.setCarAbstractInfo(carAbstractInfo);
		// Same code that setItemCheckedByHistoryChoice requires, so the result can be passed back
		// through initWheelViewData to restore this choice.
		vni.setVehicleMode("1071000");
		return vni;
	}

	/**
	 * 按当前格式返回所选时间
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		
		// Converts positions back to values: year adds START_YEAR, month and day add 1, hour and
		// minute are used as they are.
		int year = wv_year.getCurrentItem() + START_YEAR;
		int mouth = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;
		int hours = wv_hours.getCurrentItem();
		int mins = wv_mins.getCurrentItem();
				
		// Values under 10 get a leading zero, so month 9 is written "09" while 11 stays "11";
		// hidden wheels are read but left out of the string.
		if (PATTERN_YM.equals(defaultStr)) {
			sb.append(year).append("-")
			.append((mouth) >= 10 ? mouth : "0" + mouth);
		}else if(PATTERN_YMDHM.equals(defaultStr)){
			sb.append(year).append("-")
		    	.append((mouth) >= 10 ? mouth : "0" + mouth)
		    	.append("-").append((day) >= 10 ? day : "0" + day)
		    	.append(" ").append((hours) >= 10 ? hours : "0" + hours)
				.append(":").append((mins) >= 10 ? mins : "0" + mins);
		}else if(PATTERN_YMDH.equals(defaultStr)){
			sb.append(year).append("-")
		    	.append((mouth) >= 10 ? mouth : "0" + mouth)
		    	.append("-").append((day) >= 10 ? day : "0" + day)
		    	.append(" ").append((hours) >= 10 ? hours : "0" + hours);
		}else {
			sb.append(year).append("-")
					.append((mouth) >= 10 ? mouth : "0" + mouth)
					.append("-").append((day) >= 10 ? day : "0" + day);
		}
		return sb.toString();
	}
}
