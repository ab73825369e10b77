/*
 * Shows a goods list whose two filter buttons change role with mCatalog: with 0 they open delivery
 * and destination city pickers, and with any other value they open goods status and goods
 * condition pickers. Each pick comes back through onActivityResult, which writes the choice into
 * the shared NiuDataParser, packs that parser into the result Intent as CONDITIONS and hands it to
 * the superclass under ACTIVITY_GOODS_SEARCH. A third button, shown for one company type only,
 * lists frequent routes requested from service 5010 during onCreate. setResultJsonData stores
 * those routes and also handles the reply to service 7080, after which the list is cleared and
 * reloaded.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.GoodsDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.DialogItemAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.model.FrequentOrderAddress;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListFragment extends NiuListFragment implements View.OnClickListener,OnTabReselectListener{

    /**
     * Request codes passed to the city and dictionary pickers; onActivityResult uses them to tell
     * which filter a returned result belongs to.
     */
    public static final int REQUEST_CODE_CITY_FAHUOREN = 2;
    public static final int REQUEST_CODE_CITY_SHOUHUOREN = 3;
    public static final int REQUEST_CODE_GOODS_STATUS = 4;
    public static final int REQUEST_CODE_GOODS_CONDITION = 5;

    /**
     * Used both as the header search button code and as the request code that onActivityResult
     * rewrites every handled pick into before calling the superclass.
     */
    private final int ACTIVITY_GOODS_SEARCH = 10;

    private TextView  oneTextview;

    private TextView twoTextView;
    private TextView threeTextView;
    private ImageView oneImageView,twoImageView,threeImageView;
    private NiuDialog   _niuDialog;

    /**
     * Starts empty and is replaced as a whole when a 5010 reply has content; the route dialog
     * reads it and the adapter is built from it, so dialog index which matches list index which.
     */
    ArrayList<FrequentOrderAddress> resultListData = new ArrayList<FrequentOrderAddress>();
    DialogItemAdapter adapter;

    /**
     * Holds the current goodsStatus just before the status picker opens, so that picker can show
     * the current selection.
     */
    private String _strHistoryGoodStatus = null;
    private String _strHistoryGoodsType = null;

    /**
     * Stores index under BUNDLE_KEY_CATALOG in the fragment arguments.
     */
    public static GoodsListFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_CATALOG", index);
        GoodsListFragment f = new GoodsListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A new Bundle, not savedInstanceState, is passed to super.onCreate; it carries service
        // 203, the layout and the list view id the superclass works with.
        Bundle args = new Bundle();
        args.putInt("SERVICE", 203);
        args.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_goods);
        args.putInt("LIST_VIEW_ID", R.id.goods_list);
        super.onCreate(args);
        // Starts the frequent route request during creation, so the routes are usually loaded
        // before the third button is tapped.
        getCommonRoute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Marks the data as the user's own goods or not and reloads from the start, then puts the
     * button labels back to their defaults for this catalog.
     */
    @Override
    protected void setRequestDataType(){
        //切换逻辑放在这里
        onTabReselect(mCatalog);
        navBtnResetText(mCatalog);
    }

    /**
     * Resets colours and arrows first; a type other than 0 or 1 keeps whatever labels were already
     * showing.
     */
    private void navBtnResetText(int type){
        navBtnReset();
        switch(type){
            case 0://所有货源
                oneTextview.setText(getString(R.string.desc_fahuodi));
                twoTextView.setText(getString(R.string.desc_shouhuodi));
                break;
            case 1://我发布的  货源状态 货源类型
                oneTextview.setText(getString(R.string.button_all_status));
                twoTextView.setText(getString(R.string.button_all_type));
                break;
        }
    }

    private void navBtnReset(){
        this.oneTextview.setTextColor(getActivity().getResources().getColor(R.color.g1));
        this.twoTextView.setTextColor(getActivity().getResources().getColor(R.color.g1));
        this.oneImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
        this.twoImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));

    }

    /**
     * Position is reduced by one before indexing _listData, so tapping row 1 opens element 0.
     * Request code 12 goes to the host activity, not to this fragment.
     */
    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position,
            long id) {
        Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
        intent.putExtra("goodsID", ((GoodsAbstractInfo4)_listData.get(position-1)).getGoodsID());
        intent.putExtra("bidType", ((GoodsAbstractInfo4)_listData.get(position-1)).getBidType());
        getActivity().startActivityForResult (intent,12);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Every pick arrives here with one of the REQUEST_CODE_* values and is turned into a search
     * request under ACTIVITY_GOODS_SEARCH, which is then passed to super.onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {
        // Resets both buttons to grey with down arrows before the branches below colour the button
        // that was changed.
        navBtnReset();

        NiuDataParser _niuDataParser = getNiuDataParser();

        //如果不为-1，需要将存储的条件清空，并且固定按钮的显示
        if(resultCode!=-1){
            // A result code other than -1 (Activity.RESULT_OK) clears the city filter when the
            // request was a city picker. A fresh Intent is built because the returned one may be
            // null. For example, cancelling the delivery picker clears both delivery keys and
            // changes requestCode to 10, so the switch below matches nothing and the superclass
            // still gets the updated conditions.
            if(requestCode==REQUEST_CODE_CITY_FAHUOREN){
                _niuDataParser.setData("deliveryCityCode", null);
                _niuDataParser.setData("deliveryCity", null);
                data = new Intent();
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode = ACTIVITY_GOODS_SEARCH;
                oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                oneTextview.setText(getString(R.string.desc_fahuodi));
            }else if(requestCode==REQUEST_CODE_CITY_SHOUHUOREN){
                _niuDataParser.setData("destinationCityCode", null);
                _niuDataParser.setData("destinationCity", null);
                data = new Intent();
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode = ACTIVITY_GOODS_SEARCH;
                twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                twoTextView.setText(getString(R.string.desc_shouhuodi));
            }else{
                // A cancelled status, condition or other request never reaches the superclass.
                return;
            }
        }
        String city_code;
        String city_name;
        HashMap<String, Object> hashMap;
        HashMap<String, Object> info;

        // Only results returned with -1 reach these cases, because every other result code has
        // either returned or been rewritten to ACTIVITY_GOODS_SEARCH.
        switch (requestCode) {

            case REQUEST_CODE_CITY_FAHUOREN:
                city_code = data.getStringExtra("CITY_CODE");
                city_name = DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME"));
                // A city code of -1000 removes the delivery filter instead of setting it, but the
                // label still shows the returned city name.
                if(city_code.equalsIgnoreCase("-1000")){
                    _niuDataParser.setData("deliveryCityCode", null);
                    _niuDataParser.setData("deliveryCity", null);
                }
                else
                {
                    _niuDataParser.setData("deliveryCityCode", city_code);
                    _niuDataParser.setData("deliveryCity", city_name);
                }
                // The returned Intent is reused to carry the updated parser under CONDITIONS for
                // the superclass.
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode=ACTIVITY_GOODS_SEARCH;
                oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                oneTextview.setText(city_name);
                break;
            case REQUEST_CODE_CITY_SHOUHUOREN:
                city_code = data.getStringExtra("CITY_CODE");
                city_name = DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME"));
                if(city_code.equalsIgnoreCase("-1000")){
                    _niuDataParser.setData("destinationCityCode", null);
                    _niuDataParser.setData("destinationCity", null);
                }
                else
                {
                    _niuDataParser.setData("destinationCityCode", city_code);
                    _niuDataParser.setData("destinationCity", city_name);
                }
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode=ACTIVITY_GOODS_SEARCH;
                twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                twoTextView.setText(city_name);

                break;

            case REQUEST_CODE_GOODS_STATUS:
                // The picker returns a map; dict_id is stored as the filter value and dict_name is
                // used for the label.
                hashMap = (HashMap<String, Object>)data.getSerializableExtra("DICT_CHECKED_ITEM");
                _niuDataParser.setData("goodsStatus", hashMap.get("dict_id"));
                _niuDataParser.setData("goodsStatusDesc", hashMap.get("dict_name"));
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode=ACTIVITY_GOODS_SEARCH;
                oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                oneTextview.setText((String)hashMap.get("dict_name"));
                break;

            case REQUEST_CODE_GOODS_CONDITION:
                info= (HashMap<String, Object>)data.getSerializableExtra("DICT_CHECKED_ITEM");
                // Keeps only the newly chosen id, so the next condition picker preselects exactly
                // this one entry.
                arrHistoryDictIDs.clear();
                arrHistoryDictIDs.add((String)info.get("dict_id"));
                // The filter is set from dict_code, which the list built in onClick provides as 1,
                // 3 or 4.
                _niuDataParser.setData("goodsCondition", info.get("dict_code"));
                data.putExtra("CONDITIONS", _niuDataParser);
                requestCode=ACTIVITY_GOODS_SEARCH;
                twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                twoTextView.setText((String)info.get("dict_name"));
                break;
            // Request 11 restores the default labels and is passed on unchanged.
            case 11:
                navBtnResetText(mCatalog);
                requestCode = 11;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView(View view) {
        // Binds the three filter buttons; each whole layout, not only its text, receives the
        // clicks.
        oneTextview = (TextView) view.findViewById(R.id.one_textView);
        twoTextView =  (TextView) view.findViewById(R.id.two_textView);
        threeTextView = (TextView) view.findViewById(R.id.three_textView);
        oneImageView = (ImageView) view.findViewById(R.id.one_img);
        twoImageView = (ImageView) view.findViewById(R.id.two_img);
        threeImageView = (ImageView) view.findViewById(R.id.three_img);

        view.findViewById(R.id.three_layout).setOnClickListener(this);
        view.findViewById(R.id.one_layout).setOnClickListener(this);
        view.findViewById(R.id.two_layout).setOnClickListener(this);
        // 五页主界面的货源页：标题栏的搜索、发布在本页布局里
        if (getActivity() instanceof MainActivity) {
            // The header search and publish buttons become visible and clickable only under
            // MainActivity, which is what makes the MainActivity casts in onClick hold.
            for (int id : new int[]{R.id.btn_search_activity, R.id.btn_add_activity}) {
                view.findViewById(id).setVisibility(View.VISIBLE);
                view.findViewById(id).setOnClickListener(this);
            }
        }
        //判断公司类型
        if(NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030")){
            // The frequent route button and its divider are shown only when the company type
            // equals 2541030 and hidden otherwise. Any other company info value hides them.
            this.threeTextView.setVisibility(View.VISIBLE);
            this.threeImageView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.three_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.three_line).setVisibility(View.VISIBLE);
        }else{
            this.threeTextView.setVisibility(View.GONE);
            this.threeImageView.setVisibility(View.GONE);
            view.findViewById(R.id.three_line).setVisibility(View.GONE);
            view.findViewById(R.id.three_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * true means open, shown as an up arrow with blue text; false means closed, shown as a down
     * arrow with grey text.
     */
    private void setTabState(ImageView img,TextView textView,boolean state){
        if(state){
            img.setImageDrawable(getResources().getDrawable(R.drawable.btn_up));
            textView.setTextColor(getResources().getColor(R.color.flag_blue));
        }else{
            img.setImageDrawable(getResources().getDrawable(R.drawable.btn_down));
            textView.setTextColor(getResources().getColor(R.color.g1));
        }
    }

    /**
     * Open state of the first and second filter buttons. Opening one closes the other in this
     * array, but only the tapped button's look is updated.
     */
    private boolean[] tabStateArr = new boolean[2];

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens a single-choice dialog of frequent routes with the first row preselected, or
            // shows a toast when no routes are loaded.
            case R.id.three_layout://选择常跑路线

                if(resultListData!=null&&resultListData.size()>0){
                    TextView   title = new TextView(getActivity());
                    title.setText("常跑路线");
                    title.setTextColor(getResources().getColor(R.color.g1));
                    title.setTextSize(15);
                    title.setBackgroundResource(R.color.w);
                    title.setPadding(30, 30, 30, 30);
                    title.setGravity(Gravity.CENTER);
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setCustomTitle(title)
                            .setSingleChoiceItems(adapter,0,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    oneTextview.setTextColor(getResources().getColor(R.color.flag_blue));
                                    // Both labels and all four city keys come from the same route,
                                    // so the list shows goods between that route's two cities.
                                    oneTextview.setText(DisplayUtils.getCityShortName(resultListData.get(which).getDeliveryAddress().getCityShortName()));
                                    twoTextView.setTextColor(getResources().getColor(R.color.flag_blue));
                                    twoTextView.setText(DisplayUtils.getCityShortName(resultListData.get(which).getDestinationAddress().getCityShortName()));

                                    NiuDataParser _niuDataParser = getNiuDataParser();
                                    _niuDataParser.setData("deliveryCityCode",resultListData.get(which).getDeliveryAddress().getCityCode());
                                    _niuDataParser.setData("deliveryCity",DisplayUtils.getCityShortName(resultListData.get(which).getDeliveryAddress().getCityShortName()));
                                    _niuDataParser.setData("destinationCityCode",resultListData.get(which).getDestinationAddress().getCityCode());
                                    _niuDataParser.setData("destinationCity",DisplayUtils.getCityShortName(resultListData.get(which).getDestinationAddress().getCityShortName()));

                                    // Reloads the list with the new conditions straight away,
                                    // without going through onActivityResult.
                                    getNowData();

                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }else{
                    Utils.showToast(getActivity(), "暂无常跑路线");
                }
                break;
            case R.id.one_layout:
                // Flips this button's state, so tapping twice goes true and then false, and clears
                // the other button's state.
                tabStateArr[0] = tabStateArr[0] ? false : true;
                tabStateArr[1] = false;
                setTabState(this.oneImageView, this.oneTextview, tabStateArr[0]);
                // With catalog 0 the first button picks the delivery city. Otherwise it picks
                // goods status, preselecting the stored goodsStatus.
                if (mCatalog == 0) {
                    NiuApplication.getInstance().getCity(getActivity(),
                            3,false, REQUEST_CODE_CITY_FAHUOREN);
                } else {
                    _strHistoryGoodStatus = (String)getNiuDataParser().getDataByKey("goodsStatus");
                    NiuApplication.getInstance().getDictSelectedItem(getActivity(),
                            true, "goods_status", _strHistoryGoodStatus,
                            REQUEST_CODE_GOODS_STATUS);
                }
                break;

            case R.id.two_layout:
                tabStateArr[0] = false;
                tabStateArr[1] = tabStateArr[1] ? false : true;
                setTabState(twoImageView, twoTextView,tabStateArr[1]);
                if(mCatalog==0)
                {
                    NiuApplication.getInstance().getCity(getActivity(),
                            3, false,REQUEST_CODE_CITY_SHOUHUOREN);
                }
                else
                {
                    // Builds the condition choices in place, pairing each goodsCondition label
                    // with a code by index: 0 gives 1, 1 gives 3 and 2 gives 4. The default branch
                    // is never reached with three labels.
                    ArrayList<HashMap> list = new ArrayList<HashMap>();
                    for (int i = 0; i < goodsCondition.length; i++) {
                        HashMap hash = new HashMap();
                        switch (i) {
                            case 0:
                                hash.put("dict_code", "1");
                                break;
                            case 1:
                                hash.put("dict_code", "3");
                                break;
                            case 2:
                                hash.put("dict_code", "4");
                                break;

                            default:
                                break;
                        }
                        hash.put("dict_name", goodsCondition[i]);
                        list.add(hash);
                    }

                    // Opens the picker over the list built above, preselecting arrHistoryDictIDs,
                    // which REQUEST_CODE_GOODS_CONDITION fills.
                    NiuApplication.getInstance().getDictSelectedItemByData(getActivity(),
                            true, "goods_condition", list, arrHistoryDictIDs,
                            REQUEST_CODE_GOODS_CONDITION);
                }
                break;
            // Both header cases cast the host to MainActivity, which is only reached because
            // initView attaches these listeners under MainActivity.
            case R.id.btn_add_activity:
                ((MainActivity)getActivity()).onHeaderBtnClick(11);
                break;
            case R.id.btn_search_activity:
                ((MainActivity)getActivity()).onHeaderBtnClick(ACTIVITY_GOODS_SEARCH);
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Labels for the condition picker; their order decides the codes given in onClick.
     */
    private String[] goodsCondition=new String[]{"全部货源","我发布的","我报价的"};
    private ArrayList<String>  arrHistoryDictIDs = new ArrayList<String>();
    /**
     * Positions other than 0 or 1 leave isMyGoods unchanged but still reload.
     */
    @Override
    public void onTabReselect(int position) {
        // Tab 0 sets isMyGoods to false and tab 1 sets it to true, and every reselect reloads the list from the start.
        switch(position){
            case 0:
                getNiuDataParser().setData("isMyGoods", Boolean.valueOf(false));
                break;
            case 1:
                getNiuDataParser().setData("isMyGoods", Boolean.valueOf(true));
                break;
        }
        this.requestData(true);
    }

    /**
     * Sends a request built from a fresh parser for service 5010; the reply is handled by
     * setResultJsonData with nService 5010.
     */
    private void getCommonRoute(){
        NiuDataParser dataParser = new NiuDataParser(5010);
        NiuAsyncHttp rest = new NiuAsyncHttp(5010, this);
        rest.doCommunicate(dataParser.getData());
    }

    /**
     * Handles replies for services 5010 and 7080; a null reply, a missing body or a negative code
     * is shown as an alert instead.
     */
    public void setResultJsonData(JsonObject resultData, int nService){
        JsonObject jsonBody;

        if(resultData!= null)
            jsonBody = (JsonObject) resultData.get("body");
        else
            jsonBody = null;

        // jsonBody is null when resultData is null, and the short-circuit stops code from being
        // read in that case.
        if( jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
            ViewUtils.alertMessage(this, jsonBody);
        }else{
            if(nService == 5010){//常跑路线
                JsonObject content;
                // A JSON null content leaves resultListData and adapter as they were, so earlier
                // routes stay available.
                if(jsonBody.get("content") instanceof JsonNull){
                    content = null;
                }else{
                    content = (JsonObject) jsonBody.get("content");
                }

                if(content != null){
                    JsonArray arrFrequentOrderAddress = (JsonArray) content.get("arrFrequentOrderAddress");
                    // Replaces the whole route list, and the route button reads this when it is
                    // tapped.
                    resultListData = Utils.getListFromJson(arrFrequentOrderAddress, new TypeToken<ArrayList<FrequentOrderAddress>>(){}.getType());
                    // While detached from an activity no adapter is built, so the dialog may keep
                    // an adapter made from an earlier list.
                    if(getActivity()!=null){
                        adapter = new DialogItemAdapter(getActivity(),resultListData);
                    }

                }
            }else if(nService == 7080){//删除自己的货源
                // After a successful delete, OK clears the current rows and reloads the list with
                // the current conditions.
                _niuDialog = ViewUtils.showNiuDialog(
                        getActivity(),
                        getResources().getString(R.string.title_dialog),
                        getResources().getString(R.string.desc_shanchu_success),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _listData.clear();
                                getNowData();
                                _niuDialog.dismiss();
                            }
                        }, getResources().getString(R.string.msg_btn_ok), null, null, false);
            }
        }
    }

}
