/*
 * Shifts a WGS-84 position by an offset built from two polynomial-and-sine series and returns it
 * as {lng, lat}. Positions outside the latitude and longitude box in isOutOfChina come back
 * unchanged.
 */
package com.pelvomex.xiaoniuandroid.map;

public class GpsInfo {
	// 纠偏使用
	private final static double pi = 3.14159265358979324;
	private static double gcj_a = 6378245.0;
	private static double gcj_ee = 0.00669342162296594323;

	public static double[] wgs84ToGcj02Gps(double baseLng, double baseLat) {
		double lng, lat;
		if (isOutOfChina(baseLat, baseLng)) {
			lng = baseLng;
			lat = baseLat;
			double[] mgLoc = new double[2];
			mgLoc[0] = lng;
			mgLoc[1] = lat;
			return mgLoc;
		}

		// Both series take offsets from the point (105, 35); for example, lng 116 and lat 40 give
		// x = 11 and y = 5.
		double dlatTemp = baseLatToGoogleLat(baseLng - 105.0, baseLat - 35.0);
		double dLntTemp = baseLngToGoogleLng(baseLng - 105.0, baseLat - 35.0);
		double radLat = baseLat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - gcj_ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The raw offsets become degrees by dividing by the arc length of one degree. Latitude
		// uses the meridian radius a(1-ee)/W³ and longitude uses the parallel radius a·cos(lat)/W,
		// where W is sqrtMagic.
		dlatTemp = (dlatTemp * 180.0)
				/ ((gcj_a * (1 - gcj_ee)) / (magic * sqrtMagic) * pi);
		dLntTemp = (dLntTemp * 180.0) / (gcj_a / sqrtMagic * Math.cos(radLat)
				* pi);
		double mgLat = baseLat + dlatTemp;
		double mgLon = baseLng + dLntTemp;
		double[] mgLoc = new double[2];
		mgLoc[0] = mgLon;
		mgLoc[1] = mgLat;
		return mgLoc;
	}

	/**
	 * The parameters are (lat, lon), and wgs84ToGcj02Gps passes (baseLat, baseLng), so the order
	 * matches.
	 */
	private static boolean isOutOfChina(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347) {
			return true;
		}
		if (lat < 0.8293 || lat > 55.8271) {
			return true;
		}
		return false;
	}

	private static double baseLngToGoogleLng(double x, double y) {
		double ret = 300
				+ x
				+ 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
		ret += (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3;
		ret += (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
		return ret;
	}

	private static double baseLatToGoogleLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
		ret += (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3;
		ret += (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
		return ret;
	}
}
