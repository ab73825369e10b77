/*
 * Runs map-service lookups off the UI thread and hands the results to a fragment. The constructor
 * fixes _nService and the search objects, while the Integer passed to execute picks the branch in
 * doInBackground, so both should name the same service. For the trace service, doInBackground
 * geocodes the consignor and consignee addresses and turns the last trace point into a current
 * position and address. It also collects all trace points into a list and measures driving
 * distances, storing everything under string keys in a HashMap. onPostExecute then passes that map
 * to the TraceMapFragment held as the parent object.
 */
package com.pelvomex.xiaoniuandroid.map;

import android.content.Context;
import android.os.AsyncTask;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.pelvomex.xiaoniuandroid.activity.VehicleDetailActivity;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.LocationInfo;
import com.pelvomex.xiaoniuandroid.utils.AMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NiuMapAsync extends AsyncTask<Integer, Integer, HashMap<String,Object>> {
	public static final int SERVICE_NORMAL = 200;
	public static final int SERVICE_TraceMapFragment = 100;
	public static final int SERVICE_GET_ADDRESS = 110;
	
	DispatchAbstractInfo2 _dispatchAbstractInfo = null;
	ArrayList<LocationInfo> _arrLocationInfo = null;
	LocationInfo _locationInfo = null;
	Context _context = null;
	/**
	 * Set by the constructors and read only in onPostExecute. The (Context, Object) constructor
	 * leaves it at -1, so onPostExecute takes the default branch.
	 */
	private int _nService = -1;
	private Object _parentObject = null;
	int _color;
	private GeocodeSearch mGeocoderSearch = null;
	private RouteSearch mRouteSearch = null;
	
	public NiuMapAsync(Context context,
			Object parentObject) {
		init(context,parentObject,null,null,0);
	}
	
	/**
	 * Address lookup for a single LocationInfo; no parent object is kept.
	 */
	public NiuMapAsync(Context context,LocationInfo locationInfo) {
		_nService = SERVICE_GET_ADDRESS;
		_locationInfo = locationInfo;
		_context = context;
		mGeocoderSearch = new GeocodeSearch(_context);
		mRouteSearch = new RouteSearch(context); // 加载driving数据
	}
	
	/**
	 * Trace service: the dispatch supplies the two addresses, arrLocationInfo supplies the trace
	 * points (it may be null) and color sets the line colour.
	 */
	public NiuMapAsync(Context context,
			Object parentObject, DispatchAbstractInfo2 dispatchAbstractInfo,
			ArrayList arrLocationInfo,int color) {
		_nService = SERVICE_TraceMapFragment;
		init(context,parentObject,dispatchAbstractInfo,arrLocationInfo,color);
	}

	private void init(Context context,Object parentObject, DispatchAbstractInfo2 dispatchAbstractInfo,
			ArrayList arrLocationInfo,int color) {
		_dispatchAbstractInfo = dispatchAbstractInfo;
		_arrLocationInfo = arrLocationInfo;
		_context = context;
		_parentObject = parentObject;
		_color = color;
		mGeocoderSearch = new GeocodeSearch(_context);
		mRouteSearch = new RouteSearch(context); // 加载driving数据
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected HashMap doInBackground(Integer... params) {
		HashMap<String,Object> hmResult = new HashMap<String, Object>();
		// The branch is chosen by the first execute argument, not by _nService.
		switch (params[0]) {
		case SERVICE_GET_ADDRESS:
			// LatLonPoint takes latitude first. The stored address is "" if the reverse lookup
			// throws.
			LatLonPoint latLonPoint = new LatLonPoint(
					Double.valueOf(_locationInfo.getLatitude()),
					Double.valueOf(_locationInfo.getLongitude()));
			hmResult.put("ADDRESS",getAddress(latLonPoint));
			
			break;
		case SERVICE_TraceMapFragment:

			boolean isNotArrived = _dispatchAbstractInfo.isNotArrived();
			String strDelivery = _dispatchAbstractInfo.getConsignorInfo()
					.getAddressInfo().getFullAddress();
			String strDestination = _dispatchAbstractInfo.getConsigneeInfo()
					.getAddressInfo().getFullAddress();
			// Each value is a LatLng, or null when geocoding the address fails or finds nothing.
			hmResult.put("DELIVERY_ADDRESS_POINT",getLatLng(strDelivery));
			hmResult.put("DESTINATION_ADDRESS_POINT",getLatLng(strDestination));
			
			// With no trace list, only the endpoints are drawn. The map is dropped entirely when
			// neither endpoint could be geocoded.
			if (_arrLocationInfo == null) {
				if(hmResult.get("DELIVERY_ADDRESS_POINT") == null && hmResult.get("DESTINATION_ADDRESS_POINT") == null){
					hmResult = null;
					break;
				}
				hmResult.put("showStartAndEnd", "1");
				break; 
			}else{
				hmResult.put("showStartAndEnd", "0");
			}
			
			// The last trace entry is taken as the current position, so a non-null list must hold
			// at least one entry.
			LocationInfo locationInfo = _arrLocationInfo.get(_arrLocationInfo
					.size() - 1);

			// The current point and its address are added only while the dispatch is not arrived.
			if (locationInfo != null && isNotArrived) {
				hmResult.put("CURRENT_ADDRESS_POINT", new LatLng(
						Double.parseDouble(locationInfo.getLatitude()),
						Double.parseDouble(locationInfo.getLongitude())));
				hmResult.put("CURRENT_ADDRESS",getAddress(((LatLng)hmResult.get("CURRENT_ADDRESS_POINT"))));
			}

			// 未到达但没有当前地址时不返回结果
			if(hmResult.get("CURRENT_ADDRESS") == null  && isNotArrived){
				// Because getAddress yields "" on an exception, CURRENT_ADDRESS is null here only
				// when the last entry was null or the lookup itself returned null.
				hmResult = null;
				break;
			}
			
			List<LatLonPoint> listLatLonPoints = new ArrayList<LatLonPoint>();

			if(hmResult.get("DELIVERY_ADDRESS_POINT") != null){
			}
			
			// Trace entries are copied in order into the polyline points. The current point is
			// appended after them only when not arrived, so it repeats the last entry's
			// coordinates.
			for (int i = 0; i < _arrLocationInfo.size(); i++) {
				LocationInfo locationInfo1 = _arrLocationInfo
						.get(i);
				LatLonPoint mid = new LatLonPoint(
						Double.parseDouble(locationInfo1.getLatitude()),
						Double.parseDouble(locationInfo1.getLongitude()));
				listLatLonPoints.add(mid);
			}
			
			if (isNotArrived) {
				listLatLonPoints.add(AMapUtils.convertToLatLonPoint((LatLng) hmResult.get("CURRENT_ADDRESS_POINT")));
			
				//添加距离
				if(hmResult.get("DELIVERY_ADDRESS_POINT") != null)
				hmResult.put("DELIVERY_TO_CURRENT_DISTANCE",getDistance((LatLng)hmResult.get("DELIVERY_ADDRESS_POINT"),(LatLng) hmResult.get("CURRENT_ADDRESS_POINT")));
				else
					hmResult.put("DELIVERY_TO_CURRENT_DISTANCE",(float) 0);
				if(hmResult.get("DESTINATION_ADDRESS_POINT") != null){
					// If route calculation fails the route is null and the distance is -1.
					DriveRouteResult route_current_2_destination = getDriveRoute((LatLng) hmResult.get("CURRENT_ADDRESS_POINT"), (LatLng) hmResult.get("DESTINATION_ADDRESS_POINT"));
					hmResult.put("CURRENT_TO_DESTINATION_DISTANCE",route_current_2_destination == null ? (float) -1 : getDistance(route_current_2_destination));
				}
				else
					hmResult.put("CURRENT_TO_DESTINATION_DISTANCE",(float) 0);
				
			} else {
				if(_dispatchAbstractInfo.getDispatchStatus().equalsIgnoreCase("1141030")
						&& hmResult.get("DESTINATION_ADDRESS_POINT") != null){
				}
				
			}
			// The polyline points and the colour given to the constructor travel with the map to
			// drawMapUI.
			hmResult.put("LATLON_OPTIONS" , listLatLonPoints );
			hmResult.put("color", _color );
			
			break;
		default:
			break;
		}
		return hmResult;
	}
	
	/**
	 * Returns null when the SDK call throws, and the caller turns that into a distance of -1.
	 */
	private DriveRouteResult getDriveRoute(LatLng latLngStart,LatLng latLngEnd) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				AMapUtils.convertToLatLonPoint(latLngStart),
				AMapUtils.convertToLatLonPoint(latLngEnd)); // 出发点，目的地

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, RouteSearch.DrivingDefault, null, null, ""); // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		DriveRouteResult driveRouteResult = null;
		
		try {
			driveRouteResult = mRouteSearch.calculateDriveRoute(query);
		} catch (Exception e) {

		}
		return driveRouteResult;
	}
	
	//从高德地图SDK中获得距离
	private float getDistance(DriveRouteResult driveRouteResult){
		// Uses the first returned path; the caller calls this only with a non-null route.
		DrivePath drivePath = driveRouteResult.getPaths().get(0);
		return drivePath.getDistance();
	}
	
	/**
	 * 传入起点坐标，终点坐标，返回距离，单位米
	 * 
	 * @param latLngStart
	 * @param latLngEnd
	 * @return
	 */
	public float getDistance(LatLng latLngStart,LatLng latLngEnd) {
		// Stays -1 when route planning throws or yields no path.
		float fDistance = -1;

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				AMapUtils.convertToLatLonPoint(latLngStart),
				AMapUtils.convertToLatLonPoint(latLngEnd)); // 出发点，目的地

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, RouteSearch.DrivingDefault, null, null, ""); // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		try {
			DriveRouteResult driveRouteResult = mRouteSearch.calculateDriveRoute(query);
			DrivePath drivePath = driveRouteResult.getPaths().get(0);
			fDistance = drivePath.getDistance();
		} catch (Exception e) {

		}
		return fDistance;
	}

	/**
	 * 通过地址获得坐标
	 * 
	 * @param String
	 *            strAddress 详细地址
	 * @return Latlng 地理坐标
	 */
	private LatLng getLatLng(String strAddress) {
		LatLng latLng = null;
		// Only the first match is used; any exception, including one from an empty result list,
		// yields null.
		GeocodeQuery query = new GeocodeQuery(strAddress, "");

		try {
			GeocodeAddress result = mGeocoderSearch.getFromLocationName(query).get(0);
			latLng = AMapUtils.convertToLatLng(result.getLatLonPoint());
		} catch (Exception e) {

		}
		return latLng;
	}

	/**
	 * 通过坐标获得地址
	 * 
	 * @param Latlng
	 *            latlng 地理坐标
	 * @return strAddress 详细地址
	 */
	private String getAddress(LatLng latlng) {
		return getAddress(AMapUtils.convertToLatLonPoint(latlng));
	}

	/**
	 * 通过经纬度得到地址
	 * 
	 * @param latLonPoint
	 * @return
	 */
	private String getAddress(LatLonPoint latLonPoint) {
		// On any exception the empty string set here is returned instead of an address.
		String strResult = "";
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

		try {
			RegeocodeAddress result = mGeocoderSearch.getFromLocation(query);
			strResult = result.getFormatAddress();
		} catch (Exception e) {

		}
		return strResult;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(HashMap result) {
		switch (_nService) {
		case SERVICE_GET_ADDRESS:
			if(_context instanceof VehicleDetailActivity){
			}
			break;
		case SERVICE_TraceMapFragment:
			// A null map means doInBackground found nothing to draw. Otherwise showStartAndEnd
			// chooses between drawing only the endpoints and drawing the full trace, and the
			// parent object must be a TraceMapFragment.
			if(result != null){
				if(result.get("showStartAndEnd").toString().equalsIgnoreCase("1")){
					((TraceMapFragment)_parentObject).drawStartAndEndUI(result);
				}else{
					((TraceMapFragment)_parentObject).drawMapUI(result);
				}
					
			}
			break;
		default:
			break;
		}
	}
}
