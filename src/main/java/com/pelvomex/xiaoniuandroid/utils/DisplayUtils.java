/*
 * Static helpers that turn cargo, amount, vehicle, driver and address model objects into display
 * strings. Numbers are formatted in one of three ways: getDecimalFormatStr cuts to a fixed count
 * of decimals, formatDouble shows up to six decimals with no grouping, and
 * getDecimalFormatStrDisplay adds thousands separators. The cargo helpers getCountDesc,
 * getAmountDesc and BuilderGoodsAccountData ask CargoInfo for values by amount business type and
 * valuation mode. A CARGOINFO_* selector decides whether a name, a number, a unit or a number with
 * its unit comes back. getCargoDesc is built on getAmountDesc, and the class keeps no state beyond
 * its constants.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.model.AmountInfo;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DeliveryModeInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {
    // 货品信息详细描述的取值类型
    public static final int CARGOINFO_NAME = 1;//货品名称
    public static final int CARGOINFO_AMOUNT_INCLUDE_UNIT = 2;//货品数量，包括数量单位（公斤）、长度单位（立方米）、笔数（件,只获取第一笔里面的数量单位）
    public static final int CARGOINFO_AMOUNT = 3;// 计量值
    public static final int CARGOINFO_QUANTITY = 4;//总笔数
    public static final int CARGOINFO_UNIT = 5;//计量单位
    /**
     * The switch statements in getCountDesc and getAmountDesc read these selector values.
     * CARGOINFO_COUNT is handled only in getAmountDesc, so passing it to getCountDesc returns
     * null.
     */
    public static final int CARGOINFO_COUNT = 6;//根据计费方式(重量、轻量、总笔数)返回对应的值


    /**
     * Joins each mode's description with " | ", and an empty list gives "". The separator is added
     * only once str is non-empty, so when the first description is empty the second is appended
     * with no separator before it.
     */
    public static String getDeliveryModesDesc (ArrayList<DeliveryModeInfo> arrDeliveryModeInfo ) {
        String str = "";
        for (int i = 0; i < arrDeliveryModeInfo.size(); i++) {
            if (str.length() > 0) {
                str = str + " | ";
            }
            str = str + arrDeliveryModeInfo.get(i).getDeliveryModeDesc();
        }
        return str;
    }

    // 将逗号分隔的“省,市,区”地址拼成简短显示名，只有一段时显示全称
    public static String getCityShortName(String strCity) {
        String ret = "";
        if (TextUtils.isEmpty(strCity)) {
            ret = "";
        } else {
            String[] a = strCity.split(",");
            // Addresses are handled by segment count. Four or more segments match no case and
            // return "", and trailing empty segments are already dropped by split.
            switch (a.length) {
                case 1:
                    ret = strCity;
                    break;
                case 2:
                    // With two segments, a second part of "市辖区" or "县" is dropped, so "北京市,市辖区"
                    // gives "北京市". Otherwise both parts are joined with no separator.
                    if (a[1].equalsIgnoreCase("市辖区") || a[1].equalsIgnoreCase("县")) {
                        ret = a[0];
                    } else {
                        ret = a[0] + a[1];
                    }
                    break;
                case 3:
                    // With three segments, the middle part is skipped when the last ends with "市"
                    // or the middle is "市辖区" or "县", so "北京市,市辖区,朝阳区" gives "北京市朝阳区". Failing
                    // that, a last part of "市辖区" is dropped; otherwise all three are joined.
                    if (a[2].endsWith("市") || a[1].equalsIgnoreCase("市辖区") || a[1].equalsIgnoreCase("县")) {
                        ret = a[0] + a[2];
                    } else {
                        if (a[2].equalsIgnoreCase("市辖区")) {
                            ret = a[0] + a[1];
                        } else {
                            ret = a[0] + a[1] + a[2];
                        }
                    }
                    break;
            }
        }

        return ret;
    }

    // 带千分位、保留两位小数的输出
    public static String getDecimalFormatStrDisplay(Object numberObject) {
        String strValue = "";
        if (numberObject == null) return strValue;
        // The pattern groups thousands and always shows two decimals, with DecimalFormat's default
        // HALF_EVEN rounding and the default locale's symbols, so 1234567.891 gives
        // "1,234,567.89".
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        if (numberObject instanceof String) {
            // A String is parsed with Double.valueOf, so a non-numeric string throws
            // NumberFormatException to the caller.
            strValue = formatter.format(Double.valueOf((String) numberObject));
        } else if (numberObject instanceof Double) {
            Double dou = Double.valueOf((Double) numberObject);
            // A Double equal to zero skips the formatter and is returned as the literal "0.00".
            if (dou == 0) {
                strValue = "0.00";
            } else {
                strValue = formatter.format(numberObject);
            }
        } else {
            // Other types such as Integer, Long or BigDecimal go straight to DecimalFormat.format,
            // which accepts any Number. A non-Number object makes format throw
            // IllegalArgumentException.
            strValue = formatter.format(numberObject);
            if (strValue.equals(".00")) {
                strValue = "0.00";
            } else if (strValue.contains(".0")){
            }
        }

        return strValue;
    }

    // 按指定小数位数截断输出
    public static String getDecimalFormatStr(Object numberObject, int scale) {
        String strValue = "";
        if (numberObject == null) {
            return strValue;
        }
        // Builds the number's text first. A String goes through Double.valueOf, so "1.50" becomes
        // "1.5" and values of ten million or more gain an exponent. Any other object uses its
        // toString.
        String stemp = "";
        if (numberObject instanceof String) {
            stemp = stemp + (Double.valueOf((String) numberObject));
        } else {
            stemp = stemp + numberObject;
        }

        // 支持科学计数法E的输出
        if (stemp.contains("E")) {
            // Text with an exponent goes through formatDouble, so scale is ignored here. A Double
            // of 1.0E7 becomes "10000000", fractions keep at most six rounded digits, and a parse
            // failure gives "".
            try {
                BigDecimal f = new BigDecimal(stemp);
                strValue = formatDouble(f.doubleValue());
            } catch (Exception e) {
                strValue = "";
            }
        } else {
            BigDecimal f;
            try {
                f = new BigDecimal(stemp);

                // toEngineeringString keeps the digits as written, with no rounding, so the steps
                // below cut and pad plain text.
                strValue = f.toEngineeringString();
                if (strValue.toString().contains(".")) {
                    // 超出位数时截断，不足时补一个0
                    if (strValue.length() - 1 - strValue.toString().indexOf(".") > scale) {
                        // Cuts at scale digits after the dot without rounding. "3.14159" with
                        // scale 2 keeps the first 1 + 3 = 4 characters, giving "3.14".
                        strValue = strValue.toString()
                                .subSequence(0, strValue.toString().indexOf(".") + (scale + 1)).toString();
                    }
                    // The check runs once, so at most one zero is added. "1234.5" becomes
                    // "1234.50" with scale 2 and also with scale 6.
                    if (strValue.length() - 1 - strValue.toString().indexOf(".") < scale) {
                        strValue = strValue.toString().trim() + "0";
                    }
                } else {
                    // With no dot the value is whole, so "12" becomes "12.00" whatever the scale.
                    // If the engineering form has an exponent, only the part before "E" is kept
                    // and ".00" is appended.
                    if (strValue.toString().contains("E")) {
                        String strValueTemp = strValue.toString().subSequence(0, strValue.toString().indexOf("E"))
                                .toString();
                        strValue = strValueTemp.toString().trim() + ".00";
                    } else {
                        strValue = strValue.toString().trim() + ".00";
                    }
                }
            } catch (Exception e) {
                // A BigDecimal parse failure on the text returns "" instead of throwing.
                strValue = "";
            }
        }
        return strValue;
    }

    // 获取司机摘要信息：姓名（手机号）
    public static String getDriverDesc(DriverAbstractInfo driverAbstractInfo) {
        // Null input gives null. Otherwise the result is "name（mobile）" with full-width
        // parentheses, and a null field shows as "null" through string concatenation.
        String strDriverDesc = null;
        if (driverAbstractInfo != null) {
            strDriverDesc = driverAbstractInfo.getName() + "（"
                    + driverAbstractInfo.getMobile()
                    + "）";
        }
        return strDriverDesc;
    }

    // 获取车辆摘要信息
    public static String getVehicleDesc(VehicleAbstractInfo2 vehicleAbstractInfo) {
        String strVehicleDesc = null;

        if (vehicleAbstractInfo == null) {
            strVehicleDesc = null;
        } else {
            // The mode "1071000", compared ignoring case, selects the car info, and any other mode
            // uses the ship info. The car form leaves out length and tonnage when they are empty
            // and adds "吨" after tonnage. The ship form always joins code, type, zone and tonnage
            // with " | ".
            if (vehicleAbstractInfo.getVehicleMode().equalsIgnoreCase("1071000")) {
                strVehicleDesc = vehicleAbstractInfo.getCarInfo().getVehicleCode()
                        + " | "
                        + vehicleAbstractInfo.getCarInfo().getType()
                        + (TextUtils.isEmpty((vehicleAbstractInfo.getCarInfo().getLength()))?"":(" | "+vehicleAbstractInfo.getCarInfo().getLength()))
                        + (TextUtils.isEmpty((vehicleAbstractInfo.getCarInfo().getTonnage()))?"":(" | "+vehicleAbstractInfo.getCarInfo().getTonnage()+"吨"));
            } else {
                strVehicleDesc = vehicleAbstractInfo.getShipInfo().getVehicleCode()
                        + " | "
                        + vehicleAbstractInfo.getShipInfo().getType()
                        + " | "
                        + vehicleAbstractInfo.getShipInfo().getZone()
                        + " | "
                        + vehicleAbstractInfo.getShipInfo().getTonnage()+"吨";
            }
        }

        return strVehicleDesc;
    }

    // 获取车辆编号信息
    public static String getVehicleCode(VehicleAbstractInfo2 vehicleAbstractInfo) {
        String strVehicleDesc = null;
        if (vehicleAbstractInfo == null) {
            strVehicleDesc = null;
        } else {
            // Uses the same mode test as getVehicleDesc but returns only the code from the chosen
            // info.
            if (vehicleAbstractInfo.getVehicleMode().equalsIgnoreCase("1071000")) {
                strVehicleDesc = vehicleAbstractInfo.getCarInfo().getVehicleCode();
            } else {
                strVehicleDesc = vehicleAbstractInfo.getShipInfo().getVehicleCode();
            }
        }
        return strVehicleDesc;
    }

    // 获取车辆摘要信息不带编号
    public static String getVehicleSampleDesc(VehicleAbstractInfo2 vehicleAbstractInfo) {
        String strVehicleDesc = null;

        // The argument must be non-null. The output matches getVehicleDesc without the leading
        // code and its separator.
        if (vehicleAbstractInfo.getVehicleMode().equalsIgnoreCase("1071000")) {
            strVehicleDesc = vehicleAbstractInfo.getCarInfo().getType()
                    + (TextUtils.isEmpty((vehicleAbstractInfo.getCarInfo().getLength()))?"":(" | "+vehicleAbstractInfo.getCarInfo().getLength()))
                    + (TextUtils.isEmpty((vehicleAbstractInfo.getCarInfo().getTonnage()))?"":(" | "+vehicleAbstractInfo.getCarInfo().getTonnage()+"吨"));
        } else {
            strVehicleDesc = vehicleAbstractInfo.getShipInfo().getType()
                    + " | "
                    + vehicleAbstractInfo.getShipInfo().getZone()
                    + " | "
                    + vehicleAbstractInfo.getShipInfo().getTonnage()+"吨";
        }
        return strVehicleDesc;
    }

    // 获取货品描述信息
    public static String getCargoDesc(ArrayList<CargoInfo> arrCargoInfo, int nAmountBizType, boolean isDispatch) {
        return getCargoDesc(arrCargoInfo, nAmountBizType, isDispatch, null);
    }

    public static String getCargoDesc(ArrayList<CargoInfo> arrCargoInfo, int nAmountBizType, boolean isDispatch,
                                      String valuationMode) {
        String strCargoDesc = "";

        if (arrCargoInfo == null) {
            strCargoDesc = "";
        } else {
            // The name lookup passes -1 as the amount type, which the name branch of getAmountDesc
            // never reads. getAmountDesc also ignores valuationMode for both selectors used here,
            // so the mode does not change this output.
            String cargoName = getAmountDesc(arrCargoInfo, -1, CARGOINFO_NAME, false, valuationMode);
            String cargoAmount = getAmountDesc(arrCargoInfo, nAmountBizType, CARGOINFO_AMOUNT_INCLUDE_UNIT, false,
                    valuationMode);
            // Dispatch mode builds a sentence whose count is the list size, so two entries give
            // "本次运输共有2种货物，总量…。". Otherwise the names are followed by the amount in full-width
            // parentheses, and an empty list makes both parts "".
            if (isDispatch) {
                strCargoDesc = "本次运输共有" + arrCargoInfo.size() + "种货物，总量" + cargoAmount
                        + "。";
            } else {
                strCargoDesc = cargoName + "（" + cargoAmount + "）";
            }
        }

        return strCargoDesc;
    }

    // 获取货品量类型
    public static String getAmountTypeDesc(int amountBizType) {
        String strAmountBizTypeDesc = null;
        // Codes 1 to 8 map to fixed labels, and any other code gives null.
        switch (amountBizType) {
            case 1:
                strAmountBizTypeDesc = "货源总量";
                break;
            case 2:
                strAmountBizTypeDesc = "已委托量";
                break;
            case 3:
                strAmountBizTypeDesc = "待委托量";
                break;
            case 4:
                strAmountBizTypeDesc = "拟承运量";
                break;
            case 5:
                strAmountBizTypeDesc = "可配载量";
                break;
            case 6:
                strAmountBizTypeDesc = "配载量";
                break;
            case 7:
                strAmountBizTypeDesc = "实际运载量";
                break;
            case 8:
                strAmountBizTypeDesc = "签收量";
                break;
            default:
                strAmountBizTypeDesc = null;
                break;
        }

        return strAmountBizTypeDesc;
    }

    // 获取货品量类型数组
    public static int[] getArrAmountType() {
        // Returns a new array on each call holding, in order, the eight codes that
        // getAmountTypeDesc recognizes, so a caller may change it freely.
        int[] arrAmountType = new int[] { 1, 2, 3, 4, 5, 6, 7, 8 };
        return arrAmountType;
    }

    // 去掉小数点无效的0
    public static String subZeroAndDot(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else {
            // Only a string with a dot after its first character is trimmed, so "100" keeps its
            // zeros and ".50" is left as is. "12.500" becomes "12.5", and "12.000" becomes "12."
            // and then "12".
            if (s.indexOf(".") > 0) {
                s = s.replaceAll("0+?$", "");// 去掉后面无用的零
                s = s.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点

            }
        }
        return s;
    }

    // 18位身份证号打码显示
    public static String getIDNumber(String strIDNumber) {
        String strIDNumberRet = "";
        // Only input of exactly 18 characters is masked. Anything else, including null, gives "".
        // The first 10 and last 4 characters are kept around "****", so the length stays 18.
        if (strIDNumber != null && strIDNumber.length()==18) {
            strIDNumberRet = strIDNumber.substring(0, 10) + "****"
                    + strIDNumber.substring(14);
        }
        return strIDNumberRet;
    }

    // 11位手机号中间四位打码显示
    public static String getMobile(String strMobile) {
        String strMobileRet = "";
        // Only input of exactly 11 characters is masked, keeping the first three and last four, so
        // "12345678901" becomes "123****8901". Null or any other length gives "".
        if (strMobile != null && strMobile.length() == 11) {
            strMobileRet = strMobile.substring(0, 3) + "****" + strMobile.substring(7);
        }
        return strMobileRet;
    }

    // 显示货品名称，多于2个时只显示前两个
    public static String getDisplayCargoInfoShortName(String cargoInfoNames) {
        String displayNames = null;
        if (TextUtils.isEmpty(cargoInfoNames)) {
            displayNames = null;
        } else {
            // Splits on "、", so "A、B、C" gives "A、B". One or two names return the input unchanged,
            // and null or empty input gives null.
            String[] names = cargoInfoNames.split("、");
            if (names.length > 2) {
                displayNames = names[0] +"、"+ names[1] ;
            }else {
                displayNames = cargoInfoNames;
            }

        }
        return displayNames;
    }

    // 获取车辆需求描述信息
    public static String getVehicleNeedsDesc(VehicleNeedsInfo vehicleNeedsInfo) {
        String vehicleNeedsDesc = null;
        if (vehicleNeedsInfo == null) {
            vehicleNeedsDesc = null;
        } else {
            // Only the mode "1071000" produces text; any other mode leaves null. Parts are joined
            // by the full-width "｜" with "长" and "宽" suffixes, and an empty type leaves a leading
            // separator, as in "｜9.6长".
            if (vehicleNeedsInfo.getVehicleMode().equalsIgnoreCase("1071000")) {
                CarAbstractInfo carAbstractInfo = vehicleNeedsInfo.getCarAbstractInfo();
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(carAbstractInfo.getType())) {
                    sb.append(carAbstractInfo.getType());
                }
                if (!TextUtils.isEmpty(carAbstractInfo.getLength())) {
                    sb.append("｜");
                    sb.append(carAbstractInfo.getLength()+"长");
                }
                if (!TextUtils.isEmpty(carAbstractInfo.getWidth())) {
                    sb.append("｜");
                    sb.append(carAbstractInfo.getWidth()+"宽");
                }
                vehicleNeedsDesc = sb.toString();
            }
        }
        return vehicleNeedsDesc;
    }
    // 获取单个货品的摘要信息
    // 根据货品nAmountBizType计量单位返回相应的数值，总笔数，货品名称
    public static String getCountDesc(CargoInfo cargoInfo, int nAmountBizType,int getValueType,boolean isList) {
        // Passes a null mode, so the cargo's own valuation mode decides.
        return  getCountDesc(cargoInfo, nAmountBizType, getValueType, isList, null);
    }
    //按指定计费方式获取
    public static String getCountDescc(CargoInfo cargoInfo, int nAmountBizType,int getValueType,boolean isList,String valuationMode) {
        // Behaves the same as the five-argument getCountDesc, where a non-empty valuationMode
        // overrides the cargo's own mode.
        return  getCountDesc(cargoInfo, nAmountBizType, getValueType, isList, valuationMode);
    }


    /**
     * Returns the given mode when it is non-empty, otherwise the cargo's own mode, otherwise null.
     * A null cargo gives null whatever mode is passed.
     */
    public static String getValuationMode(CargoInfo cargoInfo, String valuationMode) {
        String strValuationMode = null;
        if (cargoInfo != null) {
            if (!TextUtils.isEmpty(valuationMode)) {
                strValuationMode = valuationMode;
            } else if (!TextUtils.isEmpty(cargoInfo.getValuationMode())) {
                strValuationMode = cargoInfo.getValuationMode();
            }
        }

        return strValuationMode;
    }


    public static String getCountDesc(CargoInfo cargoInfo, int nAmountBizType, int getValueType, boolean isList, String valuationMode) {
        String cargoAmount = null;
        if (cargoInfo != null) {
            String strValuationMode = null;
            // Applies the same precedence as getValuationMode, written inline.
            if (!TextUtils.isEmpty(valuationMode)) {
                strValuationMode = valuationMode;
            } else if (!TextUtils.isEmpty(cargoInfo.getValuationMode())) {
                strValuationMode = cargoInfo.getValuationMode();
            }


            // With no resolved mode the method returns null for every getValueType, CARGOINFO_NAME
            // included.
            if (!TextUtils.isEmpty(strValuationMode)) {
                // 按计费方式取得的货品量
                double sumCargoAmount = cargoInfo.getCargoDoubleInfoWorV(nAmountBizType,strValuationMode);

                switch (getValueType) {
                    case CARGOINFO_NAME:
                        cargoAmount = cargoInfo.getCargoName().toString();

                        break;

                    case CARGOINFO_AMOUNT_INCLUDE_UNIT:
                        // A zero amount shows only the number and its unit. A non-zero amount adds
                        // two spaces, then the quantity and its unit. isList selects 2 decimal
                        // places, otherwise 6.
                        if (sumCargoAmount == 0) {
                            cargoAmount = getDecimalFormatStr(cargoInfo.getCargoDoubleInfoWorV(nAmountBizType,strValuationMode)
                                    , (!isList) ? 6 : 2)
                                    + cargoInfo.getAmoutDescUnit(nAmountBizType,strValuationMode);
                        } else {
                            // The double goes through String.valueOf into a BigDecimal, so
                            // getDecimalFormatStr works on its shortest decimal text. An amount of
                            // 1.5 with isList gives "1.50" before the unit.
                            cargoAmount = getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmount)), (!isList)?6:2)
                                    + cargoInfo.getAmoutDescUnit(nAmountBizType, strValuationMode)
                                    + "  "
                                    + cargoInfo.getDisplayLongQuantity(nAmountBizType)
                                    + cargoInfo.getDisplayQuantityUnit(nAmountBizType) + "";
                        }

                        break;
                    case CARGOINFO_AMOUNT:
                        if (sumCargoAmount == 0) {
                            // formatDouble gives up to six decimals with no grouping, so 2.5 gives
                            // "2.5" and 1.0E7 gives "10000000".
                            cargoAmount = "" + formatDouble(sumCargoAmount);
                        } else {
                            cargoAmount = "" + formatDouble(sumCargoAmount);
                        }
                        break;

                    case CARGOINFO_QUANTITY:
                        // The quantity is shown as plain integer text.
                        cargoAmount = "" + cargoInfo.getDisplayLongQuantity(nAmountBizType);
                        break;

                    case CARGOINFO_UNIT:
                        // The unit is looked up for the resolved mode, so it matches the amount
                        // shown by the other branches.
                        cargoAmount = cargoInfo.getAmountWorVUnit(nAmountBizType,strValuationMode);
                        break;
                }

            }
        }
        return cargoAmount;
    }


    public static String getAmountDesc(ArrayList<CargoInfo> arrCargoInfo, int nAmountBizType,
                                       int getValueType, boolean isList) {
        return getAmountDesc(arrCargoInfo, nAmountBizType, getValueType, isList, null);
    }

    public static String getAmountDesc(ArrayList<CargoInfo> arrCargoInfo, int nAmountBizType,
                                       int getValueType, boolean isList, String valuationMode) {
        String arrAmount = null;
        CargoInfo cargoInfo = null;

        StringBuffer cargoNames = new StringBuffer();
        // 合计总重量
        double sumCargoAmount = 0;
        // 合计总笔数
        long sumCargoAmountQuantity = 0;
        // 合计总轻量
        double sumCargoAmountVolue = 0;

        // arrCargoInfo must be non-null; getCargoDesc checks this before calling. Each pass either
        // extends the name list or adds to the three totals, never both, so the totals stay zero
        // under CARGOINFO_NAME.
        for (int i = 0; i < arrCargoInfo.size(); i++) {
            cargoInfo = arrCargoInfo.get(i);
            // Names are joined with "、", and a non-empty model is added in full-width parentheses.
            // Item A with model M followed by item B gives "A（M）、B".
            if (getValueType == CARGOINFO_NAME) {
                if (TextUtils.isEmpty(cargoInfo.getModel())) {
                    cargoNames.append(cargoInfo.getCargoName());
                } else {
                    cargoNames.append(cargoInfo.getCargoName() + "（" + cargoInfo.getModel() + "）");
                }


                if (i != arrCargoInfo.size() - 1) {
                    cargoNames.append("、");
                }
            } else {
                // Weight is always summed under the heavy mode, whatever valuationMode is.
                // Quantity and volume get their own totals.
                sumCargoAmount = sumCargoAmount + cargoInfo.getCargoDoubleInfoWorV(nAmountBizType, CargoInfo.VALUATION_MODE_HEAVY); //重量
                sumCargoAmountQuantity = sumCargoAmountQuantity + cargoInfo.getDisplayLongQuantity(nAmountBizType);
                sumCargoAmountVolue = sumCargoAmountVolue + cargoInfo.getDisplayDoubleVolume(nAmountBizType);
            }
        }

        // After the loop cargoInfo holds the last entry, so it is null only for an empty list,
        // which gives "". The units below all come from that last entry.
        if (cargoInfo == null) {
            arrAmount = "";
        } else {
            switch (getValueType) {
                case CARGOINFO_NAME:
                    arrAmount = cargoNames.toString();
                    break;

                case CARGOINFO_AMOUNT_INCLUDE_UNIT:
                        // Joins up to three parts with no separator, in the order weight, volume,
                        // quantity, each only when its total is non-zero. The quantity is widened
                        // to double for formatDouble, so 3 shows as "3": weight 2.5 and quantity 3
                        // give "2.5", the weight unit, "3", then the quantity unit.
                        arrAmount = ((sumCargoAmount != 0 && cargoInfo.getAmoutDescUnit(
                                nAmountBizType, CargoInfo.VALUATION_MODE_HEAVY) != "") ? (formatDouble(sumCargoAmount)
                                + cargoInfo.getAmoutDescUnit(nAmountBizType,
                                CargoInfo.VALUATION_MODE_HEAVY)) : "")
                                + ((sumCargoAmountVolue != 0 && cargoInfo.getDisplayVolumeUnit(nAmountBizType) != "") ? (formatDouble(sumCargoAmountVolue)
                                + cargoInfo.getDisplayVolumeUnit(nAmountBizType)) : "")
                                + ((sumCargoAmountQuantity != 0 && cargoInfo.getDisplayQuantityUnit(nAmountBizType) != "") ? (formatDouble(sumCargoAmountQuantity)
                                + cargoInfo.getDisplayQuantityUnit(nAmountBizType)) : "");


                    break;
                case CARGOINFO_AMOUNT:
                    // isList selects 2 decimals, otherwise 6, and extra digits are cut rather than
                    // rounded. A total of 1.23456789 with isList gives "1.23".
                    if (sumCargoAmount == 0) {
                        arrAmount = getDecimalFormatStr(sumCargoAmount, (isList) ? 2 : 6);
                    } else {
                        arrAmount = getDecimalFormatStr(sumCargoAmount, (isList) ? 2 : 6);
                    }
                    break;

                case CARGOINFO_QUANTITY:
                    arrAmount = "" + sumCargoAmountQuantity ;
                    break;

                case CARGOINFO_COUNT:
                    // Picks the total that matches valuationMode: heavy gives weight, light gives
                    // volume, deadweight gives quantity. Quantity 3 with isList shows as "3.00".
                    // An empty mode falls back to weight, and any other non-empty mode leaves
                    // null.
                    if (!TextUtils.isEmpty(valuationMode)) { //计费方式
                        if (valuationMode.equals(CargoInfo.VALUATION_MODE_HEAVY)) {// 重量
                            arrAmount = getDecimalFormatStr(sumCargoAmount, (isList) ? 2 : 6);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {// 轻量
                            arrAmount = getDecimalFormatStr(sumCargoAmountVolue, (isList) ? 2 : 6);
                        } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
                            arrAmount = getDecimalFormatStr(sumCargoAmountQuantity, (isList) ? 2 : 6);
                        }
                    } else {
                        arrAmount = getDecimalFormatStr(sumCargoAmount, (isList) ? 2 : 6);
                    }
                    break;
                case CARGOINFO_UNIT:
                    // Uses the one-argument unit lookup, so valuationMode has no effect here.
                    arrAmount = cargoInfo.getAmountWorVUnit(nAmountBizType);
                    break;
            }
        }


        return arrAmount;
    }


    //防止科学计数
    public static String formatDouble(double d) {
        // NumberFormat.getInstance follows the default locale's decimal separator and rounds
        // HALF_EVEN at six digits. 0.1234567 gives "0.123457", and 1.0E7 gives "10000000" with no
        // exponent.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        //如果想输出的格式用逗号隔开，可以设置成true
        nf.setGroupingUsed(false);
        return nf.format(d);
    }

    public static String getCountDesc(AmountInfo amountInfo , String valuationMode) {
        String strAmount = "";
        if ( amountInfo == null) {
            return strAmount;
        }

        // Putting the constant first means a null mode fails both tests without throwing. Light
        // shows volume and its unit, heavy shows weight and its unit, each even when the value is
        // zero.
        if ( CargoInfo.VALUATION_MODE_LIGHT.equals(valuationMode)) {// 轻量
            strAmount = getDecimalFormatStr(amountInfo.getVolume(), 6) + amountInfo.getVolumeUnit();
        } else if ( CargoInfo.VALUATION_MODE_HEAVY.equals(valuationMode)) {// 重量
            strAmount = getDecimalFormatStr(amountInfo.getWeight(), 6) + amountInfo.getWeightUnit();
        } else {
            // Any other mode joins, with no separator, each non-zero part among weight, volume and
            // quantity. A unit is added only when its value is non-zero and the unit is non-empty.
            // A volume reading 1.5 appears as "1.50" and a quantity of 2 as "2.00".
            strAmount = ((amountInfo.getWeight().doubleValue() == 0) ? "" : getDecimalFormatStr(amountInfo.getWeight(), 6))
                    + ((amountInfo.getWeight().doubleValue() == 0 || TextUtils.isEmpty(amountInfo.getWeightUnit())) ? "" : amountInfo.getWeightUnit())
                    + ((amountInfo.getVolume().doubleValue() == 0) ? "" : getDecimalFormatStr(amountInfo.getVolume(), 6))
                    + ((amountInfo.getVolume().doubleValue() == 0 || TextUtils.isEmpty(amountInfo.getVolumeUnit())) ? "" : amountInfo.getVolumeUnit())
                    + ((amountInfo.getQuantity().longValue() == 0) ? "" : getDecimalFormatStr(amountInfo.getQuantity(), 6))
                    + ((amountInfo.getQuantity().longValue() == 0 || TextUtils.isEmpty(amountInfo.getQuantityUnit())) ? "" : amountInfo.getQuantityUnit());
        }

        return strAmount;
    }

    public static String getCount(AmountInfo amountInfo , String valuationMode) {
        String strAmount = "";
        if ( amountInfo == null) {
            return strAmount;
        }

        // Returns only the number for the mode, with no unit. Quantity uses the same formatter, so
        // 2 shows as "2.00", and any other mode, null included, gives "".
        if ( CargoInfo.VALUATION_MODE_LIGHT.equals(valuationMode)) {// 轻量
            strAmount = getDecimalFormatStr(amountInfo.getVolume(), 6);
        } else if ( CargoInfo.VALUATION_MODE_HEAVY.equals(valuationMode)) {// 重量
            strAmount = getDecimalFormatStr(amountInfo.getWeight(), 6);
        } else if ( CargoInfo.VALUATION_MODE_DEADWEIGHT.equals(valuationMode)) {// 总笔数
            strAmount = getDecimalFormatStr(amountInfo.getQuantity(), 6);
        }

        return strAmount;
    }


    // 以叠加格式返回（支持集合）
    public static ArrayList<GoodsAccount> BuilderGoodsAccountData(ArrayList<CargoInfo> arrCargoInfo, int nAmountBizType) {
        // Builds one row per cargo holding its name, with the model in full-width parentheses when
        // set, and that cargo's own amount description. A final "合计" row holds the summed amount
        // and quantity.
        ArrayList<GoodsAccount> arrGoodsAccount = new ArrayList<GoodsAccount>();
        CargoInfo cargoInfo = null;
        // 合计总重量
        double sumCargoAmout = 0;
        // 合计总笔数
        long sumCargoAmountQuantity = 0;

        String accountNameStr;
        for (int i = 0; i < arrCargoInfo.size(); i++) {
            cargoInfo = arrCargoInfo.get(i);
            GoodsAccount goodsAccount = new GoodsAccount();

            if (TextUtils.isEmpty(cargoInfo.getModel())) {
                accountNameStr = cargoInfo.getCargoName();
            } else {
                accountNameStr = cargoInfo.getCargoName() + "（" + cargoInfo.getModel() + "）";
            }

            goodsAccount.setGoodsAccountName(accountNameStr);
            goodsAccount.setGoodsAccountAmountDesc(cargoInfo.getAmountDesc(nAmountBizType));

            // This overload sums the one-argument amount lookup; the three-argument overload
            // passes valuationMode instead.
            sumCargoAmout = sumCargoAmout+ cargoInfo.getCargoDoubleInfoWorV(nAmountBizType);
            sumCargoAmountQuantity = sumCargoAmountQuantity+ cargoInfo.getDisplayLongQuantity(nAmountBizType);

            arrGoodsAccount.add(goodsAccount);
        }


        String amountDesc;
        // An empty list still yields the total row. Zero formats as "0.00", and the unit is ""
        // because cargoInfo stayed null.
        if (sumCargoAmout == 0) {
            amountDesc =getDecimalFormatStr(sumCargoAmout, 6) + (cargoInfo == null ? "" : cargoInfo.getAmoutDescUnit(nAmountBizType));
        } else {
            // 数值过长时笔数换行显示
            if (sumCargoAmountQuantity > 10000000||getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6).length()>8) {
                // Both units come from the last cargo in the list.
                amountDesc = getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6) + cargoInfo.getAmoutDescUnit(nAmountBizType)
                        + "\n（" + sumCargoAmountQuantity + cargoInfo.getDisplayQuantityUnit(nAmountBizType) + "）";
            } else {
                amountDesc =  getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6) + cargoInfo.getAmoutDescUnit(nAmountBizType)
                        + "（" + sumCargoAmountQuantity + cargoInfo.getDisplayQuantityUnit(nAmountBizType) + "）";
            }


        }
        GoodsAccount goodsAccount = new GoodsAccount();
        goodsAccount.setGoodsAccountName("合计");
        goodsAccount.setGoodsAccountAmountDesc(amountDesc);

        arrGoodsAccount.add(goodsAccount);

        return  arrGoodsAccount;
    }

    // 以叠加格式返回（支持集合）
    public static ArrayList<GoodsAccount> BuilderGoodsAccountData(ArrayList<CargoInfo> arrCargoInfo, int amountBizType, String valuationMode) {
        // Mirrors the two-argument overload, except that row descriptions, amounts and the amount
        // unit follow valuationMode. The quantity unit and quantity totals do not depend on it.
        ArrayList<GoodsAccount> arrGoodsAccount = new ArrayList<GoodsAccount>();
        CargoInfo cargoInfo = null;
        // 合计总重量
        double sumCargoAmout = 0;
        // 合计总笔数
        long sumCargoAmountQuantity = 0;

        String accountNameStr;
        for (int i = 0; i < arrCargoInfo.size(); i++) {
            cargoInfo = arrCargoInfo.get(i);
            GoodsAccount goodsAccount = new GoodsAccount();

            if (TextUtils.isEmpty(cargoInfo.getModel())) {
                accountNameStr = cargoInfo.getCargoName();
            } else {
                accountNameStr = cargoInfo.getCargoName() + "（" + cargoInfo.getModel() + "）";
            }

            goodsAccount.setGoodsAccountName(accountNameStr);
            goodsAccount.setGoodsAccountAmountDesc(cargoInfo.getAmountDesc(amountBizType, valuationMode));

            sumCargoAmout = sumCargoAmout+ cargoInfo.getCargoDoubleInfoWorV(amountBizType, valuationMode);
            sumCargoAmountQuantity = sumCargoAmountQuantity+ cargoInfo.getDisplayLongQuantity(amountBizType);

            arrGoodsAccount.add(goodsAccount);
        }


        String amountDesc;
        if (sumCargoAmout == 0) {
            amountDesc =getDecimalFormatStr(sumCargoAmout, 6) + (cargoInfo == null ? "" : cargoInfo.getAmoutDescUnit(amountBizType, valuationMode));
        } else {
            // 数值过长时笔数换行显示
            if (sumCargoAmountQuantity > 10000000||getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6).length()>8) {
                amountDesc = getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6) + cargoInfo.getAmoutDescUnit(amountBizType, valuationMode)
                        + "\n（" + sumCargoAmountQuantity + cargoInfo.getDisplayQuantityUnit(amountBizType) + "）";
            } else {
                amountDesc =  getDecimalFormatStr(new BigDecimal(String.valueOf(sumCargoAmout)), 6) + cargoInfo.getAmoutDescUnit(amountBizType, valuationMode)
                        + "（" + sumCargoAmountQuantity + cargoInfo.getDisplayQuantityUnit(amountBizType) + "）";
            }


        }
        GoodsAccount goodsAccount = new GoodsAccount();
        goodsAccount.setGoodsAccountName("合计");
        goodsAccount.setGoodsAccountAmountDesc(amountDesc);

        arrGoodsAccount.add(goodsAccount);

        return  arrGoodsAccount;
    }


    //显示配载量（amountBizType 为 6）的货品量
    public static String goodDetail(ArrayList<AmountInfo>amountInfos) {
        String goodsDetails = "";
        for (int i = 0; i < amountInfos.size(); i++) {
            // Only entries with amount type 6 count; when several match, the last one wins, and no
            // match gives "". Each part appears only when its unit ID is non-null, and values are
            // concatenated by string conversion without formatting.
            if (amountInfos.get(i).getAmountBizType() == 6) {
                goodsDetails = ((amountInfos.get(i).getVolumeUnitID() != null ?
                        amountInfos.get(i).getVolume() + amountInfos.get(i).getVolumeUnit() : "")
                        + (amountInfos.get(i).getWeightUnitID() != null ?
                        amountInfos.get(i).getWeight() + amountInfos.get(i).getWeightUnit() : "")
                        + (amountInfos.get(i).getQuantityUnitID() != null ?
                        amountInfos.get(i).getQuantity() + amountInfos.get(i).getQuantityUnit() : ""));
            }
        }
        return goodsDetails;
    }

    //判断是否为最多一位小数的数字
    public static boolean isOnlyPointNumber(String number) {
        // Accepts digits, then an optional dot and at most one digit after it. "12", "12." and
        // "12.5" match, while "12.55" and ".5" do not. The pattern is compiled on every call, and
        // a null argument makes matcher throw.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,1}$");

        Matcher isNum = pattern.matcher(number);

        return (boolean) isNum.matches();

    }
}
