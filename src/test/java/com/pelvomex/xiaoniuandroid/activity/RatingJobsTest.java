package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.host.Host;
import com.pelvomex.xiaoniuandroid.host.JobsTest;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Rating and complaining about the counterpart of an order, and a company's ratings and complaints. */
public class RatingJobsTest extends JobsTest {

    private String shipperToken, carrierCompany, orderID;

    /** A carrier and a shipper (who logs in next) with an order between them; the carrier's company is registered when named. */
    private void order(String carrierCompanyName) throws Exception {
        JsonObject carrier = host.register("13900000021", "pw0021", "孙师傅", "2541020");
        if (carrierCompanyName != null) carrier = as(token(carrier), 110, Map.of("companyName", carrierCompanyName));
        carrierCompany = content(carrier).getAsJsonObject("userInfo").getAsJsonObject("companyInfo").get("companyID").getAsString();
        shipperToken = token(host.register("13900000022", "pw0022", "钱七", "2541010"));
        Map<String, Object> place = Map.of("name", "钱七", "mobile", "13900000022",
                "addressInfo", Map.of("cityCode", "310100", "cityShortName", "上海", "address", "世纪大道1号"));
        orderID = content(as(shipperToken, 501, Map.of("carrierCompanyID", carrierCompany, "consignorInfo", place,
                "consigneeInfo", place, "arrCargoInfo", List.of(Map.of("cargoName", "钢材"))))).get("orderID").getAsString();
    }

    // the shipper rates the carrier of an order, edits the rating, and complains (a complaint needs its text)
    @Test
    public void rateEditAndComplain() throws Exception {
        order(null);
        main(host.login("13900000022", "pw0022"));
        Intent rate = new Intent(RuntimeEnvironment.getApplication(), UserActionSelectorActivity.class)
                .putExtra("busiType", 1).putExtra("recordID", orderID).putExtra("ratingTargetID", carrierCompany);
        Activity sheet = host.open(rate);
        ((RatingBar) sheet.findViewById(R.id.ratingbar_default)).setRating(4);
        ((EditText) sheet.findViewById(R.id.context)).setText("准时送达");
        submit(sheet, Activity.RESULT_OK);

        Activity edit = host.open(new Intent(RuntimeEnvironment.getApplication(), UserActionSelectorActivity.class)
                .putExtra("RatingInfo", rating(1)));
        assertEquals(4, (int) ((RatingBar) edit.findViewById(R.id.ratingbar_default)).getRating());
        assertEquals("准时送达", ((EditText) edit.findViewById(R.id.context)).getText().toString());
        ((EditText) edit.findViewById(R.id.context)).setText("准时送达，服务周到");
        submit(edit, Activity.RESULT_OK);
        assertEquals("准时送达，服务周到", rating(1).getComment());

        Activity complain = host.open(rate);
        Host.press(complain.findViewById(R.id.radioTwoComplaint));
        Host.settle();
        submit(complain, Activity.RESULT_CANCELED);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投诉内容不能为空") != null);
        Host.press(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ((EditText) complain.findViewById(R.id.context)).setText("货物有破损");
        submit(complain, Activity.RESULT_OK);
        assertEquals("货物有破损", rating(2).getComment());
    }

    // the carrier opens its company's detail: the counts and stars, then the list of ratings and the list of complaints
    @Test
    public void viewRatingsAndComplaints() throws Exception {
        order("顺达物流有限公司");
        for (Map<String, Object> r : List.<Map<String, Object>>of(Map.of("ratingType", 1, "score", "2171040", "comment", "准时送达"),
                Map.of("ratingType", 2, "score", 0, "comment", "货物有破损"))) {
            as(shipperToken, 905, Map.of("ratingTargetID", carrierCompany, "busiType", 1, "recordID", orderID,
                    "ratingType", r.get("ratingType"), "score", r.get("score"), "comment", r.get("comment")));
        }
        Activity main = main(host.login("13900000021", "pw0021"));
        Host.press(main.findViewById(R.id.btn_mine_page));
        Host.settle();
        Host.press(main.findViewById(R.id.btn_activity_uc));
        Activity uc = host.follow(main);
        Host.press(uc.findViewById(R.id.CompanyName));
        Activity detail = host.follow(uc);
        assertEquals("顺达物流有限公司", ((TextView) detail.findViewById(R.id.CompanyName)).getText().toString());
        assertEquals("1", ((NiuItem) detail.findViewById(R.id.estimated)).getExtContentText());
        assertEquals("1", ((NiuItem) detail.findViewById(R.id.ComplainCount)).getExtContentText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.evaluate_img).getVisibility());

        Host.press(detail.findViewById(R.id.estimated));
        View row = firstRow(host.follow(detail));
        assertEquals("准时送达", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("钱七", ((TextView) row.findViewById(R.id.companyName)).getText().toString());
        Host.press(detail.findViewById(R.id.ComplainCount));
        row = firstRow(host.follow(detail));
        assertEquals("货物有破损", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    /** Sends the open form and checks how the sheet closes (RESULT_CANCELED: it stays open with the server's answer). */
    private static void submit(Activity sheet, int result) throws Exception {
        Dialog shown = ShadowDialog.getLatestDialog();
        Host.press(sheet.findViewById(R.id.btnQuotation));
        Host.settle();
        await(() -> sheet.isFinishing() || ShadowDialog.getLatestDialog() != shown);
        assertEquals(result == Activity.RESULT_OK, sheet.isFinishing());
        assertEquals(result, shadowOf(sheet).getResultCode());
    }

    /** The shipper's rating (1) or complaint (2) of the order, as the order's rating list (906) gives it. */
    private RatingInfo rating(int ratingType) throws Exception {
        JsonObject reply = Host.call(906, Map.of("ratingTargetID", carrierCompany, "ratingType", ratingType,
                "busiType", 1, "recordID", orderID));
        return Utils.getObjectFromJson(content(reply).getAsJsonArray("arrRatingInfo").get(0), RatingInfo.class);
    }

    /** The first row of a rating list, once the list has come. */
    private static View firstRow(Activity list) throws Exception {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        await(() -> adapter.getCount() > 0);
        return adapter.getView(0, null, view);
    }

    /** Lets app time pass until the app shows what the test waits for (a reply has come). */
    private static void await(BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    /** Follows the app until it shows the main screen (login, 112 and 1501 replies on the way). */
    private Activity main(Activity current) throws Exception {
        for (int i = 0; i < 5 && !(current instanceof MainWorldActivity); i++) {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            current = host.follow(current);
        }
        return current;
    }

    private static JsonObject as(String token, int code, Map<String, Object> body) throws Exception {
        NiuApplication.getInstance().setServiceToken(token);
        JsonObject reply = Host.call(code, body);
        NiuApplication.getInstance().setServiceToken(null);
        assertTrue(reply.toString(), reply.getAsJsonObject("body").get("code").getAsInt() >= 0);
        return reply;
    }

    private static String token(JsonObject reply) {
        return reply.getAsJsonObject("header").get("token").getAsString();
    }

    private static JsonObject content(JsonObject reply) {
        return reply.getAsJsonObject("body").getAsJsonObject("content");
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
