/*
 * Static helpers shared by the app's screens. They walk an activity's view tree to find NiuItem
 * form rows, insert rows, and fill status badges, star images, percent bars and list footers from
 * coded status strings. They also build message, loading and wait dialogs, validate forms, and
 * open other activities. The alertMessage variants share one piece of state, the dialog slot in
 * NiuApplication. Each variant shows a dialog only when that slot is null and stores the NiuDialog
 * returned by showNiuDialog there. Its button handlers dismiss that dialog and set the slot back
 * to null so the next alert can appear. doVerify depends on getAllNiuItem to find the form rows it
 * checks.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.activity.CircleDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.CircleUserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.InfoDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.NewsActivity;
import com.pelvomex.xiaoniuandroid.activity.NiuCircleActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRealnameActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamAddActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamListActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.NiuDunInfo;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.widgets.AddCircleMsgDialog;
import com.pelvomex.xiaoniuandroid.widgets.BadgeView;
import com.pelvomex.xiaoniuandroid.widgets.MyQrodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视图创建帮助类
 */

public class ViewUtils {
    /**
     * List-footer states read by displayFooterText; TYPE_NORMAL and TYPE_LOADING show the same
     * loading text.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_MORE = 2;// 没有更多(包括加载错误、没有更多了、点击加载更多)
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_NET_ERROR = 4;
    public static final int TYPE_GET_MORE = 5;

    /**
     * Business types that showPhotoType maps to photo description strings; any other value gives
     * an empty string.
     */
    private static final int BIZ_TYPE_DEPARTURE = 1;
    public static final int BIZ_TYPE_RECEIPT = 2;
    private static final int BIZ_TYPE_ORDER_SIGN = 3;
    private static final int BIZ_TYPE_SUPPLY = 4;

    public static final int SEND_SMS = 11011;

    /**
     * showNiuDialog declares a local variable of the same name, which hides this field there; the
     * alert methods keep their dialog in NiuApplication instead.
     */
    private static NiuDialog niuDialog = null;

    /**
     * Starts from the window's decor view, so the decor view itself is not in the result, only its
     * descendants.
     */
    public static List<View> getAllChildViews(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * Depth-first pre-order walk: each child is added before its own descendants, so decor→[A→[B],
     * C] yields [A, B, C]. A view that is not a ViewGroup yields an empty list.
     */
    private static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Returns the NiuItem rows found under the decor view, typed as plain View.
     */
    public static List<View> getAllGroupNiuItem(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return getAllChildGroupNiuItemViews(view);
    }

    /**
     * A NiuItem found in the tree is added by its parent's loop, but the walk does not go inside a
     * NiuItem. Rows nested within another NiuItem are therefore never collected.
     */
    private static List<View> getAllChildGroupNiuItemViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        if ((view instanceof ViewGroup) && (!(view instanceof NiuItem))) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                if (viewChild instanceof NiuItem) {
                    allChildren.add(viewChild);
                }
                allChildren.addAll(getAllChildGroupNiuItemViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * Same search as getAllGroupNiuItem but typed as NiuItem; doVerify uses this list.
     */
    public static List<NiuItem> getAllNiuItem(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return getAllChildNiuItemViews(view);
    }

    /**
     * The child count is read once before the loop, so the tree must not change while it is being
     * walked.
     */
    private static List<NiuItem> getAllChildNiuItemViews(View view) {
        List<NiuItem> allChildren = new ArrayList<NiuItem>();
        if ((view instanceof ViewGroup) && (!(view instanceof NiuItem))) {
            ViewGroup vp = (ViewGroup) view;
            int childCount = vp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View viewChild = vp.getChildAt(i);
                if (viewChild instanceof NiuItem) {
                    allChildren.add((NiuItem) viewChild);
                }
                allChildren.addAll(getAllChildNiuItemViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * Shortcut that asks for a visible row; the rules below can still hide it.
     */
    public static View appendNiuItem(Context context, View appendToView,
                                     String strDesc, String strContent, String strExtContent) {
        return appendNiuItem(context, appendToView, strDesc, strContent,
                strExtContent, View.VISIBLE);
    }

    /**
     * Builds a NiuItem from the three strings and places it directly after appendToView inside
     * that view's parent. It replaces the sibling that sat in that slot, so repeated calls update
     * one row instead of stacking new ones.
     */
    public static View appendNiuItem(Context context, View appendToView,
                                     String strDesc, String strContent, String strExtContent,
                                     int visibility) {
        NiuItem niuItem = new NiuItem(context);
        niuItem.setDesc(strDesc);
        // A missing or empty description selects the setContents variant called with true, the one
        // for a row that has no label.
        if (strDesc == null || strDesc.length() == 0) {
            niuItem.setContents(strContent, true);
        } else {
            niuItem.setContents(strContent, false);
        }
        // Empty extra content, or extra content beginning with "0", forces GONE even when the
        // caller asked for VISIBLE.
        if (TextUtils.isEmpty(strExtContent) || strExtContent.startsWith("0")) {
            visibility = View.GONE;
        }
        // Extra text over 20 characters is made multi-line and split: first 10 characters, a line
        // break, then everything from index 11. For example, 25 characters
        // "ABCDEFGHIJKLMNOPQRSTUVWXY" become "ABCDEFGHIJ\nLMNOPQRSTUVWXY", and index 10 is not
        // kept.
        if (!TextUtils.isEmpty(strExtContent) && strExtContent.length() > 20) {
            ((TextView) niuItem._extContent).setSingleLine(false);
            int nullPoint = 10;
            niuItem.setExtContent(strExtContent.substring(0, nullPoint) + "\n"
                    + strExtContent.substring(11, strExtContent.length()));
        } else {
            niuItem.setExtContent(strExtContent);
        }

        // appendToView must already be attached to a ViewGroup; the loop finds its index so the
        // new row can go at index + 1.
        ViewGroup parentView = (ViewGroup) appendToView.getParent();
        int j = -1;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view == appendToView) {
                j = i + 1;
                break;
            }
        }
        // Removing the current next sibling first is what makes a second call replace the row
        // added by the first call.
        if (parentView.getChildAt(j) != null) {
            parentView.removeViewAt(j);
        }

        parentView.addView(niuItem, j);
        niuItem.setVisibility(visibility);
        return niuItem;
    }

    /**
     * Fills the cargo name and amount text views from DisplayUtils.getAmountDesc. The name call
     * passes biz type -1 with mode 1; the amount call passes the given biz type with mode 2.
     */
    public static void displayCargoAmount(View view,
                                          ArrayList<CargoInfo> arrCargoInfo, int amountBizType, boolean isList) {
        String cargoName = DisplayUtils.getAmountDesc(arrCargoInfo, -1, 1, isList);
        String cargoAmountDesc = DisplayUtils.getAmountDesc(arrCargoInfo, amountBizType, 2, isList);
        ((TextView) view.findViewById(R.id.CargoName)).setText(cargoName);
        ((TextView) view.findViewById(R.id.cargoInfoAmountDesc)).setText(cargoAmountDesc);
    }

    /**
     * Single aggregated CargoInfo version. A null info or an empty valuation mode sets both text
     * views to "", so text left over from earlier data is cleared.
     */
    public static void displayCountCargoAmount(View view, CargoInfo countCargoInfo, int amountBizType, boolean isList) {
        final String cargoName;
        final String cargoAmountDesc;
        if ((countCargoInfo == null) || TextUtils.isEmpty(countCargoInfo.getValuationMode())) {
            cargoName = null;
            cargoAmountDesc = null;
        } else {
            cargoName = DisplayUtils.getCountDesc(countCargoInfo, -1, 1, isList);
            cargoAmountDesc = DisplayUtils.getCountDesc(countCargoInfo, amountBizType, 2, isList);
        }
        ((TextView) view.findViewById(R.id.CargoName)).setText(TextUtils.isEmpty(cargoName) ? "" : cargoName);
        ((TextView) view.findViewById(R.id.cargoInfoAmountDesc))
                .setText(TextUtils.isEmpty(cargoAmountDesc) ? "" : cargoAmountDesc);
    }

    /**
     * Converts dp to px and rounds by adding 0.5 before truncating. At density 2.0, 10.3dp gives
     * 20.6 + 0.5 = 21.1, then 21px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. At density 3.0, 45px gives 15.0 + 0.5, truncated
     * to 15dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Only the four BIZ_TYPE values match; any other bizType returns an empty string, not null.
     */
    public static String showPhotoType(Context context, int bizType) {
        String photoType = "";
        switch (bizType) {
            case ViewUtils.BIZ_TYPE_DEPARTURE:
                photoType = context.getResources().getString(R.string.zc_photo_desc);
                break;
            case ViewUtils.BIZ_TYPE_RECEIPT:
                photoType = context.getResources().getString(R.string.receipt_photo_desc);
                break;
            case ViewUtils.BIZ_TYPE_ORDER_SIGN:
                photoType = context.getResources().getString(R.string.sign_photo_desc);
                break;
            case ViewUtils.BIZ_TYPE_SUPPLY:
                photoType = context.getResources().getString(R.string.supply_photo_desc);
                break;
        }
        return photoType;
    }

    /**
     * Maps a star code string to 1–5; null, empty or unknown codes give 0. It is the inverse of
     * displayStar(int).
     */
    public static int displayStar(String star) {
        int starNum = 0;
        if (!TextUtils.isEmpty(star)) {
            switch (star) {
                case "2171010":
                    starNum = 1;
                    break;
                case "2171020":
                    starNum = 2;
                    break;
                case "2171030":
                    starNum = 3;
                    break;
                case "2171040":
                    starNum = 4;
                    break;
                case "2171050":
                    starNum = 5;
                    break;
            }
        }
        return starNum;
    }

    /**
     * The view must be a TextView. An unknown type leaves its current text unchanged.
     */
    public static void displayFooterText(int type, View view) {
        TextView mFooterText = (TextView) view;
        switch (type) {
            case TYPE_NORMAL:
            case TYPE_LOADING:
                mFooterText.setText(R.string.footer_type_loading);
                break;
            case TYPE_NO_MORE:
                mFooterText.setText(R.string.footer_type_not_more);
                break;
            case TYPE_ERROR:
                mFooterText.setText(R.string.footer_type_error);
                break;
            case TYPE_NET_ERROR:
                mFooterText.setText(R.string.footer_type_net_error);
                break;
            case TYPE_GET_MORE:
                mFooterText.setText(R.string.footer_type_get_more);
                break;
            default:
                break;
        }
    }

    /**
     * Reverse mapping from a 1–5 score to the code string; any other score returns null.
     */
    public static String displayStar(int score) {
        String str = null;
        switch (score) {
            case 1:
                str = "2171010";
                break;
            case 2:
                str = "2171020";
                break;
            case 3:
                str = "2171030";
                break;
            case 4:
                str = "2171040";
                break;
            case 5:
                str = "2171050";
                break;
        }
        return str;
    }

    /**
     * First maps the code to an index 0–4, then the index to a drawable. The view is made visible
     * first so a star hidden for an earlier value shows again. An unknown code hides it. A null
     * score throws NullPointerException, because switching on a null String does.
     */
    public static void displayStarImg(View view, String score) {
        ImageView img = (ImageView) view;
        img.setVisibility(View.VISIBLE);
        int starValue; // 0~4
        switch (score) {
            case "2171010":
                starValue = 0;
                break;
            case "2171020":
                starValue = 1;
                break;
            case "2171030":
                starValue = 2;
                break;
            case "2171040":
                starValue = 3;
                break;
            case "2171050":
                starValue = 4;
                break;
            default:
                starValue = -1;
                break;
        }
        switch (starValue) {
            case 0:
                img.setBackgroundResource(R.drawable.rating_star_1);
                break;
            case 1:
                img.setBackgroundResource(R.drawable.rating_star_2);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.rating_star_3);
                break;
            case 3:
                img.setBackgroundResource(R.drawable.rating_star_4);
                break;
            case 4:
                img.setBackgroundResource(R.drawable.rating_star_5);
                break;
            default:
                img.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The starvalue by int
     */
    public static void displayStarImgByInt(View view, int score) {
        // Integer form of displayStarImg: scores 1–5 pick rating_star_1 to rating_star_5, and
        // anything else hides the view.
        ImageView img = (ImageView) view;
        img.setVisibility(View.VISIBLE);
        switch (score) {
            case 1:
                img.setBackgroundResource(R.drawable.rating_star_1);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.rating_star_2);
                break;
            case 3:
                img.setBackgroundResource(R.drawable.rating_star_3);
                break;
            case 4:
                img.setBackgroundResource(R.drawable.rating_star_4);
                break;
            case 5:
                img.setBackgroundResource(R.drawable.rating_star_5);
                break;
            default:
                img.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the label and background colour for a dispatch status code. Several codes share a
     * colour. An unknown code leaves the previous text and colour in place, and a null code throws
     * in the string switch.
     */
    public static void displayDispatchStatus(View view, String strStatus) {
        TextView tv = (TextView) view;
        switch (strStatus) {
            case "1141000":
                tv.setText(R.string.state_dispatch_unexecuted);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_green));
                break;
            case "1141010":
                tv.setText(R.string.state_dispatch_loaded);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_blue));
                break;
            case "1141020":
                tv.setText(R.string.state_dispatch_arrived);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_yellow));
                break;
            case "1141030":
                tv.setText(R.string.state_dispatch_signed);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_purple));
                break;
            case "1141050":
                tv.setText(R.string.state_dispatch_breaked);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_purple));
                break;
            case "1141040":
                tv.setText(R.string.state_dispatch_canceled);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                break;
            case "1141060":
                tv.setText("拒收");
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_red));
                break;
            case "1141005":
                tv.setText("到场");
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_green));
                break;
            default:
                break;
        }
    }

    /**
     * Only statuses 1 and 2 change the second menu's label and icon; other values leave it
     * unchanged.
     */
    public static void displayQuoteStatus(View menu1, View menu2, int strStatus) {
        LinearLayout layout = (LinearLayout) menu1;
        LinearLayout layout_menu_2 = (LinearLayout) menu2;
        TextView tv = (TextView) layout_menu_2.findViewById(R.id.status_tv);
        switch (strStatus) {
            case 1:
                tv.setText("委托");
                layout_menu_2.findViewById(R.id.menu_layout_2_icon)
                        .setBackgroundResource(R.drawable.btn_save_pressed);

                break;
            case 2:
                tv.setText("查看订单");
                layout_menu_2.findViewById(R.id.menu_layout_2_icon)
                        .setBackgroundResource(R.drawable.btn_order_default);
                break;
        }
    }

    /**
     * The first code enables both menus and shows the second icon. The next two codes share one
     * branch: it shows "已成交", sets the phone icon, hides the second icon and makes both menus
     * unclickable. Other codes change nothing.
     */
    public static void displayGoodsStatus(View menu1, View menu2,
                                          String strStatus) {
        LinearLayout layout_menu_1 = (LinearLayout) menu1;
        LinearLayout layout_menu_2 = (LinearLayout) menu2;
        TextView tv = (TextView) layout_menu_2
                .findViewById(R.id.menu_layout_2_text);
        switch (strStatus) {
            case "2131000":
                tv.setText("抢单");
                layout_menu_1.setClickable(true);
                layout_menu_2.setClickable(true);
                layout_menu_1.findViewById(R.id.menu_layout_1_icon)
                        .setBackgroundResource(R.drawable.phone_blue);
                layout_menu_2.findViewById(R.id.menu_layout_2_icon)
                        .setVisibility(View.VISIBLE);
                break;
            case "2131010": // 2131010 已成交
            case "2131020":
                tv.setText("已成交");
                layout_menu_1.setClickable(false);
                layout_menu_1.findViewById(R.id.menu_layout_1_icon)
                        .setBackgroundResource(R.drawable.phone);
                layout_menu_2.findViewById(R.id.menu_layout_2_icon)
                        .setVisibility(View.GONE);
                layout_menu_2.setClickable(false);
                break;
        }

    }

    /**
     * The drawable background is set first and then replaced by a flag colour in every visible
     * branch. An unknown code keeps that drawable with the previous text and visibility. For the
     * open status, a quote count of 0 hides the view and 3 shows "报价3".
     */
    public static void displayGoodsQuoteOrStatus(View view, int quoteCount,
                                                 String strStatus) {
        TextView tv = (TextView) view;
        tv.setBackgroundResource(R.drawable.btn_order_default);
        switch (strStatus) {
            case "2131000":
                if (quoteCount == 0) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setBackgroundColor(view.getResources().getColor(
                            R.color.flag_blue));
                    tv.setText("报价" + quoteCount);
                }
                break;
            case "2131020":
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                tv.setText("已作废");
                break;
            case "2131010":
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                tv.setText("已成交");
                break;
            case "2131040":
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                tv.setText("已流标");
                break;
            case "2131050":
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                tv.setText("已完结");
                break;
        }
    }

    /**
     * Green with "空载" when free, gray with "满载" otherwise.
     */
    public static void displayVehicleStatus(View view, boolean bIsFree) {
        TextView tv = (TextView) view;
        if (bIsFree) {
            tv.setText("空载");
            tv.setBackgroundColor(view.getResources()
                    .getColor(R.color.flag_green));
        } else {
            tv.setText("满载");
            tv.setBackgroundColor(view.getResources().getColor(
                    R.color.flag_gray));
        }
    }

    /**
     * Sets the label and colour for an order status code. Only the last code shrinks the text to
     * 10 (setTextSize(float) uses sp), and no other branch resets the size. A view that once
     * showed that code keeps the smaller text afterwards.
     */
    public static void displayOrderStatus(View view, String strStatus) {
        TextView tv = (TextView) view;
        switch (strStatus) {
            case "1121010":
                tv.setText(R.string.state_order_unconfirmed);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_green));
                break;
            case "1121020":
                tv.setText(R.string.state_order_executing);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_blue));
                break;
            case "1121030":
                tv.setText(R.string.state_order_finished);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_purple));
                break;
            case "1121040":
                tv.setText(R.string.state_order_settled);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_yellow_2));
                break;
            case "1121050":
                tv.setText(R.string.state_order_cancelled);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                break;
            case "1121060":
                tv.setText(R.string.state_order_ended);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                break;
            case "1121065":
                tv.setText(R.string.state_order_manualEnded);
                tv.setTextSize(10);
                tv.setBackgroundColor(view.getResources().getColor(
                        R.color.flag_gray));
                break;
        }
    }

    /**
     * percent is a fraction: the bar is 50dp wide at 1.0 and the label shows percent × 100. A null
     * value is treated as 0. For 0.37 the bar gets 18.5dp, which is 37px at density 2, and the
     * label is the formatted 37.0 followed by "%".
     */
    public static void displayPercent(View view, Double percent) {
        if (percent == null) {
            percent = new Double(0);
        }
        Double value = (percent * 50);
        final ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.percent)
                .getLayoutParams();
        layoutParams.width = ViewUtils.dip2px(view.getContext(),
                value.floatValue());
        view.findViewById(R.id.percent).setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.percent_desc)).setText(DisplayUtils
                .getDecimalFormatStr((percent * 100), 2) + "%");
    }

    /**
     * Chooses the real-name or not-real-name badge drawable as the view's background.
     */
    public static void displayRealname(View view, boolean isRealname) {
        ImageView img = (ImageView) view;
        if (isRealname) {
            img.setBackgroundResource(R.drawable.real_name);
        } else {
            img.setBackgroundResource(R.drawable.not_real_name);
        }
    }

    /**
     * 认证展示
     */
    public static void displayAuth(View view, boolean isAuth) {
        // Calls the three-argument form without forcing visibility.
        displayAuth(view, isAuth, false);
    }

    /**
     * 认证展示
     */
    public static void displayAuth(View view, boolean isAuth, boolean isForce) {
        // Authenticated always makes the label visible. The not-authenticated branch changes only
        // text and colour, so the label stays hidden unless isForce is true or it was already
        // visible.
        TextView tv = (TextView) view;
        if (isForce) {
            tv.setVisibility(View.VISIBLE);
        }
        if (isAuth) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.flag_auth);
            tv.setBackgroundColor(view.getResources().getColor(
                    R.color.flag_red));
        } else {
            {
                tv.setText("尚未认证");
                tv.setBackgroundColor(view.getResources().getColor(R.color.g4));
            }
        }
    }

    /**
     * Shows an error or notice dialog built from a server reply. contextObject may be an Activity
     * or a support Fragment. It returns silently when no dialog slot is free, when no activity can
     * be found, or when the activity is finishing. The title defaults to the activity's title.
     */
    public static void alertMessage(final Object contextObject, final JsonObject jsonBody) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            Activity activity = null;
            String title;
            if (contextObject instanceof Activity) {
                activity = (Activity) contextObject;
            } else if (contextObject instanceof Fragment) {
                activity = ((Fragment) contextObject).getActivity();
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final Activity finalActivity = activity;
            String btnText = "确定";
            String strMessage;//content desc
            if (finalActivity == null) {
                title = "示例提示您";
            } else {
                title = finalActivity.getTitle().toString();
            }
            //获取提示框信息内容
            try {
                // Picks the message. A missing or empty "desc" gives the generic unknown-error
                // string. Code -98 switches title, text and button to the upload strings. A desc
                // naming one of the two unit fields is replaced by a fixed message. Any exception,
                // such as a desc without a "code" field, falls back to the network message.
                if (jsonBody == null || jsonBody.equals("null") || jsonBody.get("desc") == null || TextUtils.isEmpty(jsonBody.get("desc").getAsString())) {
                    strMessage = finalActivity.getResources().getString(R.string.desc_unknow_error);
                } else {
                    if (jsonBody.get("code").getAsInt() == -98) {
                        title = finalActivity.getResources().getString(R.string.desc_upload_title);
                        strMessage = finalActivity.getResources().getString(R.string.desc_upload_text_1);
                        btnText = finalActivity.getResources().getString(R.string.desc_upload_btn);
                    } else {
                        if (jsonBody.get("desc").getAsString().contains("weightUnitID")) {
                            strMessage = "重量或体积单位不能为空";
                        } else if (jsonBody.get("desc").getAsString().contains("volumeUnitID")) {
                            strMessage = "体积单位不能为空";
                        } else {
                            strMessage = jsonBody.get("desc").getAsString();
                        }
                    }
                }
            } catch (Exception e) {
                strMessage = "网络或服务异常，请稍后重试";
            }
            // The dialog is stored in the application slot, so later calls do nothing until the
            // button handler below clears it.
            NiuApplication.getInstance().setNiuDialog(showNiuDialog(activity, title, strMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is resolved again when the button is clicked, because a
                    // Fragment may return a different activity by then.
                    Activity activity = null;
                    if (contextObject instanceof Activity) {
                        activity = (Activity) contextObject;
                    } else if (contextObject instanceof Fragment) {
                        activity = ((Fragment) contextObject).getActivity();
                    }
                    // A null body counts as code 0 and triggers no extra action. Code -99 opens
                    // the login screen with RE_LOGIN set, and -98 starts the download request. In
                    // every case the dialog is then dismissed and the slot cleared.
                    switch (jsonBody != null ? jsonBody.get("code").getAsInt() : 0) {
                        case -99:
                            Intent intent = new Intent(activity, UserCenterLoginActivity.class);
                            intent.putExtra("RE_LOGIN", true);
                            activity.startActivity(intent);
                            break;
                        case -98:
                            getDownloadUrl(activity);
                            break;
                    }
                    NiuApplication.getInstance().getNiuDialog().dismiss();
                    NiuApplication.getInstance().setNiuDialog(null);
                }
            }, btnText, null, null, true));
        }
    }

    public static void getDownloadUrl(Activity activity) {
        // Request 1002 sends the device type and branch type. On its reply NiuAsyncHttp opens
        // LoadingActivity from the activity and starts NiuServiceUpdate, which downloads the package.
        NiuDataParser _niuDataParser = new NiuDataParser(1002);
        _niuDataParser.setData("deviceType", "android");
        _niuDataParser.setData("branchType", 4);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1002, activity);
        niuAsyncHttp.doCommunicate(_niuDataParser.getData());
    }

    /**
     * 得到自定义的progressDialog
     *
     * @return
     */
    public static Dialog createLoadingDialog(Object contextObject) {
        // Builds a non-cancelable loading dialog; the caller shows it and must dismiss it itself.
        // Any contextObject other than an Activity or Fragment leaves activity null.
        Activity activity = null;
        if (contextObject instanceof Activity) {
            activity = (Activity) contextObject;
        } else if (contextObject instanceof Fragment) {
            activity = ((Fragment) contextObject).getActivity();
        }

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        TextView view = (TextView) v.findViewById(R.id.tipTextView);

        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                activity, R.anim.load_animation);

        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);

        Dialog loadingDialog = new Dialog(activity, R.style.loading_dialog);
        // Back and outside taps cannot close this dialog, so every path that shows it must dismiss
        // it in code.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // TYPE_APPLICATION keeps the dialog as an ordinary window of the activity, so no overlay
        // permission is needed.
        loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        return loadingDialog;
    }

    /**
     * One-button notice that leaves the current activity open.
     */
    public static void alertMessage(final Context context, String strMessage) {
        alertMessage(context, strMessage, false);
    }

    /**
     * One OK button that dismisses the dialog and clears the slot. When isCloseActivity is set it
     * also finishes the context, which must then be an Activity.
     */
    public static void alertMessage(final Context context, String strMessage,
                                    final boolean isCloseActivity) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(
                    showNiuDialog(context, context.getResources()
                            .getString(R.string.title_dialog), strMessage,
                            new View.OnClickListener() {// 单点确定按钮，确定为之前的点击事件，两点取消按钮，点击取消默认执行关闭事件，不传点击事件
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog()
                                            .dismiss();
                                    NiuApplication.getInstance().setNiuDialog(
                                            null);
                                    if (isCloseActivity) {
                                        ((Activity) context).finish();
                                    }

                                }
                            }, context.getResources().getString(
                            R.string.msg_btn_ok), null, null, true));
        }
    }

    /**
     * Two-button dialog. OK clears the slot and, for typeEvent 1, opens the real-name screen with
     * REALNAME_ONLY and a slide-down transition. Other typeEvent values skip that step. Cancel
     * only dismisses and clears; it never finishes the activity, whatever isCloseActivity says.
     */
    public static void alertMessage(final Context context, String strMessage,
                                    final int typeEvent, final boolean isCloseActivity) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(
                    showNiuDialog(context, context.getResources()
                            .getString(R.string.title_dialog), strMessage,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog()
                                            .dismiss();
                                    NiuApplication.getInstance().setNiuDialog(null);
                                    Intent intent;
                                    switch (typeEvent) {
                                        case 1:
                                            intent = new Intent(context,
                                                    UserCenterRealnameActivity.class);
                                            intent.putExtra("REALNAME_ONLY", true);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(
                                                    R.anim.slide_down_in,
                                                    R.anim.slide_none);
                                            break;

                                    }
                                    if (isCloseActivity) {
                                        ((Activity) context).finish();
                                    }
                                }
                            }, context.getResources().getString(
                            R.string.msg_btn_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NiuApplication.getInstance().getNiuDialog()
                                    .dismiss();
                            NiuApplication.getInstance().setNiuDialog(null);
                        }
                    }, context.getResources().getString(
                            R.string.msg_btn_cancel), true));
        }
    }

    /**
     * Shows the app-error title and message from resources. OK clears the dialog slot and then
     * calls AppExit on the application's activity manager.
     */
    public static void AppExtAlertMessage(Context context, String strMessage) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(
                    showNiuDialog(context, context.getResources().getString(
                                    R.string.app_error),
                            context.getResources().getString(
                                    R.string.app_error_message),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog()
                                            .dismiss();
                                    NiuApplication.getInstance().setNiuDialog(
                                            null);
                                    NiuApplication.getInstance()
                                            .getActivityManager().AppExit();
                                }
                            }, context.getResources().getString(
                            R.string.msg_btn_ok), null, null, true));
        }
    }

    /**
     * Builds and shows a NiuDialog whose body layout depends on the title. The split-dialog title
     * gets an edit-text layout that accepts decimal digits and starts at "40"; every other title
     * gets a plain text layout. It returns null when inflating fails, for example when
     * contextObject is neither an Activity nor a Fragment. Callers then store null in the slot,
     * which leaves the next alert free to show.
     */
    public static NiuDialog showNiuDialog(Object contextObject, String title,
                                          String context_text, View.OnClickListener onClickListener,
                                          String ontBtnText, View.OnClickListener onCancelClickListener,
                                          String twoBtnText, boolean isCancelble) {
        Activity activity = null;
        if (contextObject instanceof Activity) {
            activity = (Activity) contextObject;
        } else if (contextObject instanceof Fragment) {
            activity = ((Fragment) contextObject).getActivity();
        }
        View v = null;
        boolean isShowEdit = false;
        EditText editText = null;
        TextView textv_content = null;
        try {

            if (!title.equalsIgnoreCase(activity.getResources().getString(R.string.title_split_dialog))) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                v = inflater.inflate(R.layout.niu_dialog_textview, null);
                textv_content = (TextView)v.findViewById(R.id.textv_content);
            } else {
                LayoutInflater inflater = LayoutInflater.from(activity);
                v = inflater.inflate(R.layout.niu_dialog_edittext,
                        null);
                editText = (EditText) v.findViewById(R.id.edit);
                editText.setKeyListener(new DigitsKeyListener(false, true));
                editText.setText("40");
                isShowEdit = true;
            }
        } catch (Exception e) {
            System.out.println("1111111111111111catch>>>>>>>>");
            e.printStackTrace();
            return null;
        } finally {
            System.out.println("1111111111111111finally>>>>>>>>");
        }
        // Both body layouts must contain a view with id textv_content, because the message is set
        // here in either case.
        TextView textView = (TextView) v.findViewById(R.id.textv_content);
        textView.setText(context_text);
        // For a one-button dialog the cancel listener and second button text are passed as null.
        NiuDialog niuDialog = new NiuDialog(activity, title, v, onClickListener, onCancelClickListener, ontBtnText, twoBtnText);
        if (isShowEdit) {
            // Copies the edited value into the dialog unless it is a lone "." or a leading zero
            // followed by something other than a dot. So "05" is ignored, while "0.5" and "40" are
            // passed on.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().trim().substring(0).equals(".")
                            && !(s.toString().startsWith("0")
                            && s.toString().trim().length() > 1 && !s
                            .toString().substring(1, 2).equals("."))) {
                        niuDialog.setEditText(s.toString());
                    }
                }
            });
        }
        // For the registration title, each occurrence of the two bracketed agreement names becomes
        // a link. Clicking it opens NewsActivity with a fixed url and a page name. The span-styled
        // text replaces the plain text only inside the match loops, so text without those names
        // keeps the plain text set above.
        if (title.equalsIgnoreCase(activity.getResources().getString(R.string.title_register_dialog_title))) {

            final Activity finalActivity = activity;
            SpannableString mStyledText = new SpannableString(context_text);
            // Colours from index 1 to the end, so the first character keeps the default colour.
            // The message needs at least one character, or the start index 1 would exceed the end.
            mStyledText.setSpan(new ForegroundColorSpan(Color.BLACK), 1, context_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Pattern mPattern = Pattern.compile("《用户注册协议》");
            Matcher mMatcher = mPattern.matcher(context_text);
            ClickableSpan what = null;
            while (mMatcher.find()) {
                what = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(finalActivity, NewsActivity.class);
                        intent.putExtra("url", "https://www.app.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360010");
                        intent.putExtra("name", "用户注册须知");
                        finalActivity.startActivity(intent);
                        finalActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                };
                mStyledText.setSpan(what, mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textv_content.setText(mStyledText);
                textv_content.setMovementMethod(LinkMovementMethod.getInstance());

            }
            Pattern mPattern2 = Pattern.compile("《隐私权政策》");
            Matcher mMatcher2 = mPattern2.matcher(context_text);
            while (mMatcher2.find()) {
                what = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(finalActivity, NewsActivity.class);
                        intent.putExtra("url", "https://www.app.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360020");
                        intent.putExtra("name", "用户隐私协议政策");
                        finalActivity.startActivity(intent);
                        finalActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                };
                mStyledText.setSpan(what, mMatcher2.start(), mMatcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textv_content.setText(mStyledText);
                textv_content.setMovementMethod(LinkMovementMethod.getInstance());

            }

        } else if (title.equalsIgnoreCase(activity.getResources().getString(R.string.title_register_dialog_title_first_show))) {
            final Activity finalActivity = activity;
            SpannableString mStyledText = new SpannableString(context_text);
            mStyledText.setSpan(new ForegroundColorSpan(Color.BLACK), 1, context_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Pattern mPattern = Pattern.compile("《用户注册协议》");
            Matcher mMatcher = mPattern.matcher(context_text);
            ClickableSpan what = null;
            while (mMatcher.find()) {
                what = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(finalActivity, NewsActivity.class);
                        intent.putExtra("url", "https://www.app.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360010");
                        intent.putExtra("name", "用户注册须知");
                        finalActivity.startActivity(intent);
                        finalActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                };
                mStyledText.setSpan(what, mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textv_content.setText(mStyledText);
                textv_content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            Pattern mPattern2 = Pattern.compile("《隐私权政策》");
            Matcher mMatcher2 = mPattern2.matcher(context_text);
            while (mMatcher2.find()) {
                what = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(finalActivity, NewsActivity.class);
                        intent.putExtra("url", "https://www.app.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360020");
                        intent.putExtra("name", "用户隐私协议政策");
                        finalActivity.startActivity(intent);
                        finalActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                };
                mStyledText.setSpan(what, mMatcher2.start(), mMatcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textv_content.setText(mStyledText);
                textv_content.setMovementMethod(LinkMovementMethod.getInstance());

            }

        } else if (title.equalsIgnoreCase(activity.getResources().getString(R.string.title_secret_dialog_title))) {

            final Activity finalActivity = activity;
            SpannableString mStyledText = new SpannableString(context_text);
            mStyledText.setSpan(new ForegroundColorSpan(Color.BLACK), 1, context_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Pattern mPattern2 = Pattern.compile("《隐私权政策》");
            Matcher mMatcher2 = mPattern2.matcher(context_text);
            ClickableSpan what = null;
            while (mMatcher2.find()) {
                what = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(finalActivity, NewsActivity.class);
                        intent.putExtra("url", "https://www.app.example/api/appApi/platAgreementHtmlQry?app_key=YOUR_APP_KEY&agreementType=4360020");
                        intent.putExtra("name", "用户隐私协议政策");
                        finalActivity.startActivity(intent);
                        finalActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                };
                mStyledText.setSpan(what, mMatcher2.start(), mMatcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textv_content.setText(mStyledText);
                textv_content.setMovementMethod(LinkMovementMethod.getInstance());

            }
        }
        // Passing true makes the dialog non-cancelable; false leaves NiuDialog's own default.
        if (isCancelble) {
            niuDialog.setCancelable(false);
        }
        // The dialog is shown before it is returned, so callers only store or dismiss it.
        niuDialog.show();
        return niuDialog;
    }

    /**
     * 表单验证
     */
    public static boolean doVerify(Activity activity) {
        // Checks every NiuItem under the activity's window and marks each checked row as warned or
        // OK. It returns false if any row failed.
        List<NiuItem> arrNiuItem = getAllNiuItem(activity);
        boolean allValid = true;
        for (int i = 0; i < arrNiuItem.size(); i++) {
            boolean result = true;
            NiuItem niuItem = arrNiuItem.get(i);
            // Optional rows are skipped. The exception is an input-type-4 row that holds text: it
            // is checked even when optional, so a contact number that is typed in must still be
            // valid.
            if (!niuItem._isMust
                    && !(niuItem._editInputType == 4 && !TextUtils
                    .isEmpty(niuItem.getEditContent()))) {
                continue;
            }
            // Hidden rows and image rows are never checked.
            if (niuItem.getVisibility() != View.VISIBLE) {
                continue;
            }

            if (niuItem instanceof NiuImageItem) {
                continue;
            }
            // An edit row fails when empty; otherwise the rule depends on the input type. Type 0
            // needs "1" plus 10 digits, e.g. 12345678901. Type 1 needs a decimal number. Type 2
            // needs digits only. Type 3 needs 6–20 letters and digits with at least one of each.
            // Type 4 applies the mobile rule only to values starting with "1".
            if (niuItem.isEditOperation()) {
                String niuItemValue = niuItem.getEditContent();//要验证的输入框的值
                if (TextUtils.isEmpty(niuItemValue)) {
                    result = false;
                } else {
                    String strRule = null;
                    switch (niuItem._editInputType) {
                        case 0:
                            strRule = "^[1]\\d{10}$";//手机号码
                            break;
                        case 1:
                            strRule = "^\\d+(\\.\\d+)?$";
                            break;
                        case 2:
                            strRule = "^[0-9]*$";
                            break;
                        case 3:
                            strRule = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
                            break;
                        case 4://联系人电话验证规则
                            if (niuItemValue.startsWith("1")) {
                                strRule = "^[1]\\d{10}$";
                            } else {
                                strRule = "NOVERIFY";
                            }
                            break;
                    }
                    // Input types outside 0–4 leave strRule null, so any non-empty value passes.
                    if (strRule != null) {
                        if (strRule.equalsIgnoreCase("NOVERIFY")) {//不需要验证
                            result = true;
                        } else {
                            // VerifyUtils.verify signals a mismatch with a negative result.
                            int iRet = VerifyUtils.verify(niuItemValue, strRule);
                            if (iRet < 0) {
                                result = false;
                            }
                        }
                    }
                }
            } else {
                // A non-edit row fails only when both its content and its extra content are empty.
                if (TextUtils.isEmpty(niuItem.getContentText())
                        && TextUtils.isEmpty(niuItem.getExtContentText())) {
                    result = false;
                }
            }
            // The loop does not stop at the first failure, so every bad row is marked in one pass.
            if (!result) {
                allValid = false;
                niuItem.showInputWarn();
            } else {
                niuItem.showInputOK();
            }
        }
        // One toast covers all failed rows.
        if (!allValid) {
            Toast t = Toast.makeText(activity, "请输入必要的信息，并确保内容格式的正确性",
                    Toast.LENGTH_LONG);
            t.show();
        }
        return allValid;
    }

    /**
     * 关闭键盘
     */
    public static void closeInputMethod(Activity context) {
        // peekDecorView returns null before the window has a decor view, and then nothing is
        // hidden.
        View view = context.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 打开键盘
     */

    public static void ShowInputMethod(EditText editText) {
        ((InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * 拨打电话
     */
    public static void callCenterPhone(Context context, String callPhone) {
        // ACTION_CALL dials at once rather than opening the dialer, which on Android requires the
        // CALL_PHONE permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
                .parse("tel:" + callPhone));
        context.startActivity(phoneIntent);

    }

    /**
     * 获取屏幕宽高 [API13]
     */
    @SuppressLint("NewApi")
    public static HashMap<String, Integer> getScreenSize() {
        // Returns the default display size in pixels under the keys "width" and "height". API
        // levels above 13 use Display.getSize through the application's window service; older ones
        // use the Display width and height getters.
        int width = 0;
        int height = 0;
        int WIDTH_NUM = 13;
        if (Integer.valueOf(Build.VERSION.SDK) > WIDTH_NUM) {
            WindowManager wm = (WindowManager) NiuApplication.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            Display display = NiuApplication.getInstance().getWindowManager()
                    .getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        }
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("width", width);
        hashMap.put("height", height);
        return hashMap;
    }

    /**
     * 控制输入金额小数点后的位数
     */
    public static void setDecimalPoint(final EditText editText) {
        // Normalises amount input while it is typed. It cuts digits after the point down to
        // AppConfig.DECIMAL_COUNT; with a limit of 2, "3.456" becomes "3.45". A lone "." becomes
        // "0.", and a leading zero followed by a digit collapses to "0". Each setText fires this
        // watcher again, but the new text passes these checks, so the repeat stops there.
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Digits after the point are length − 1 − index of the point. "3.456" has 5 −
                    // 1 − 1 = 3.
                    if (s.length() - 1 - s.toString().indexOf(".") > AppConfig.DECIMAL_COUNT) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + AppConfig.DECIMAL_COUNT + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // "05" becomes "0" with the cursor after it; "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 填写街道自动输入
     */
    public static void streetAutoInput(final String strCityCode, final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Names of 20 or more characters are cut to their first 20 characters plus "...等". A
     * 20-character name therefore gains the suffix without losing text, and a 25-character name
     * loses its last 5. A null name throws.
     */
    public static String DispalyCarName(String cargoName) {
        if (cargoName.length() >= 20) {
            cargoName = cargoName.substring(0,
                    cargoName.length() <= 20 ? cargoName.length() : 20)
                    + "...等";
        }
        return cargoName;
    }

    @SuppressWarnings("deprecation")
    public static void setImage(Context context, View view, Drawable drawable) {
        // Sets the view's height so the drawable keeps its aspect ratio at the view's width,
        // capped at 300dp. A 1080px-wide view with a 540×400 drawable gets 800px; at density 3 the
        // cap is 900px, so 800 stays. The view must already be measured, or its width of 0 gives
        // height 0.
        final float scale = context.getResources().getDisplayMetrics().density;
        int height = (int) (300 * scale + 0.5f);

        int mImgHeight = (int) (((float) view.getWidth() / (float) drawable
                .getMinimumWidth()) * (float) drawable.getMinimumHeight());
        if (mImgHeight > height) {
            mImgHeight = height;
        }
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                mImgHeight));
    }

    /**
     * Integer-argument twin of dip2px with the same rounding.
     */
    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Broadcasts the notice as a Serializable extra under "notice_bean" with the widget-update
     * action; a null notice sends nothing.
     */
    public static void sendBroadCast(Context context, Notice notice) {

        if (notice != null) {
            Intent intent = new Intent("com.niuinfo.action.APPWIDGET_UPDATE");
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice_bean", notice);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Creates a badge attached to v: position 2, 8sp text, the notification background, text
     * right-aligned and vertically centred. Text is set only when str is non-empty. The badge is
     * returned unshown.
     */
    public static BadgeView getBadgeV(Context context, View v, String str) {
        BadgeView mBadgeView = new BadgeView(context, v);
        mBadgeView.setBadgePosition(2);
        mBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mBadgeView.setBackgroundResource(R.drawable.notification_bg);
        mBadgeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(str)) {
            mBadgeView.setText(str);
        }
        mBadgeView.setBadgeMargin(0, 0);
        return mBadgeView;
    }

    /**
     * Returns the ProgressDialog without showing it; an empty message leaves it without message
     * text.
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        final ProgressDialog waitDialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(message)) {
            waitDialog.setMessage(message);
        }
        return waitDialog;
    }

    public static void showMyQrCode(Context context, String qrCodeUrl) {
        MyQrodeDialog dialog = new MyQrodeDialog(context, qrCodeUrl);

        dialog.show();
    }

    public static void showAddCircleMsgDialog(Context context) {
        AddCircleMsgDialog dialog = new AddCircleMsgDialog(context);
        dialog.show();
    }

    /**
     * OK runs the caller's listener. Only Cancel clears the dialog slot here, so the caller's
     * listener must dismiss the dialog and set the slot to null, or no further alerts will appear.
     */
    public static void alertMessage(final Context context, String strMessage,
                                    View.OnClickListener lister, boolean isCancel) {
        if (NiuApplication.getInstance().getNiuDialog() == null) {
            NiuApplication.getInstance().setNiuDialog(
                    showNiuDialog(context, context.getResources().getString(
                                    R.string.title_dialog), strMessage, lister,
                            context.getResources().getString(R.string.msg_btn_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NiuApplication.getInstance().getNiuDialog()
                                            .dismiss();
                                    NiuApplication.getInstance().setNiuDialog(
                                            null);
                                }
                            },
                            context.getResources()
                                    .getString(R.string.msg_btn_cancel), isCancel));
        }
    }

    /**
     * Opens the add-contact screen for userID. Only CircleDetailActivity or NiuCircleActivity
     * contexts are handled; any other context leaves activity null.
     */
    public static void addCircleFriend(Context context, String userID) {
        Intent intent = new Intent(context, AddContactVerifyActivity.class);
        intent.putExtra("userId", userID);
        Activity activity = null;
        if (context instanceof CircleDetailActivity) {
            activity = (CircleDetailActivity) context;
        } else if (context instanceof NiuCircleActivity) {
            activity = (NiuCircleActivity) context;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    }

    /**
     * Starts the topic detail screen for a result with request code 1. The context must be
     * NiuCircleActivity or CircleUserCenterActivity.
     */
    public static void toCircleDetailActivity(Context mContext, TopicInfo mParentTopicInfo) {
        Intent intent = new Intent(mContext, CircleDetailActivity.class);
        intent.putExtra("TopicInfo", mParentTopicInfo);
        Activity activity = null;
        if (mContext instanceof NiuCircleActivity) {
            activity = (NiuCircleActivity) mContext;
        } else if (mContext instanceof CircleUserCenterActivity) {
            activity = (CircleUserCenterActivity) mContext;
        }
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Only a NiuCircleActivity caller waits for a result, with request code 1. A
     * CircleDetailActivity starts the screen without one.
     */
    public static void toMyUserCenterActivity(Context context, String userID) {
        Intent intent = new Intent(context, CircleUserCenterActivity.class);
        intent.putExtra("userId", userID);
        Activity activity = null;
        boolean isResult = false;
        if (context instanceof CircleDetailActivity) {
            activity = (CircleDetailActivity) context;
        } else if (context instanceof NiuCircleActivity) {
            activity = (NiuCircleActivity) context;
            isResult = true;
        }
        if (isResult) {
            activity.startActivityForResult(intent, 1);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    }

    /**
     * The context must be a CircleUserCenterActivity, since it is cast before starting
     * InfoDetailActivity with type 0.
     */
    public static void toUserCenterActivity(Context context, String userID) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        intent.putExtra("userID", userID);
        intent.putExtra("type", 0);
        ((CircleUserCenterActivity) context).startActivity(intent);
        ((CircleUserCenterActivity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    /**
     * Fills a NiuDunInfo with a share title, link and content and passes it to
     * Utils.shareToWXFriends with 0.
     */
    public static void toShartWX(Activity activity) {
        NiuDunInfo _niuDunInfo = new NiuDunInfo();
        _niuDunInfo.setShareTitle(activity.getString(R.string.yunshuquan_wx_title) + "示例物流！");
        _niuDunInfo.setShareLink("https://www.app.example/download/download_auto.html?v=demo");
        _niuDunInfo.setShareContent(activity.getString(R.string.yunshuquan_wx_content));
        Utils.shareToWXFriends(activity, _niuDunInfo, 0);
    }
    /**
     * Passes only the team ID and expects a result with request code 1. The context must be a
     * VehicleTeamListActivity.
     */
    public static void toVehicleTeamDetailActivity(Context mContext, VehicleTeamInfo mVehicleTeamInfo) {
        Intent intent = new Intent(mContext, VehicleTeamDetailActivity.class);
        intent.putExtra("teamID", mVehicleTeamInfo.getTeamID());
        Activity activity = null;
        if (mContext instanceof VehicleTeamListActivity) {
            activity = (VehicleTeamListActivity) mContext;
        }
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
    /**
     * 跳到车队添加页面
     * @param mContext
     */
    public static void toAddVehicleTeamActivity(Context mContext) {
        // Same caller requirement and request code as the team detail screen, but with a
        // slide-down transition.
        Intent intent = new Intent(mContext, VehicleTeamAddActivity.class);
        Activity activity = null;
        if (mContext instanceof VehicleTeamListActivity) {
            activity = (VehicleTeamListActivity) mContext;
        }
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.slide_down_in,
                R.anim.slide_none);
    }
}
