package com.pelvomex.xiaoniuandroid.presenter;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.DataListener;
import com.pelvomex.xiaoniuandroid.interfaces.ComplaintViewInterface;
import com.pelvomex.xiaoniuandroid.network.impl.AbsNiuNetWork;
import com.pelvomex.xiaoniuandroid.network.impl.ComplaintImpl;

/**
 * Presenter for complaints, sent as ratings with a fixed score of 0. Both requests only go out
 * while a view is attached, and each result is passed to the view unchanged.
 */
public class ComplaintPresenter extends BasePresenter<ComplaintViewInterface> {

    private AbsNiuNetWork mComplaintApi;

    public ComplaintPresenter(ComplaintViewInterface viewInterface) {
        mView = viewInterface;
    }

    /**
     * Creates a new complaint with request code 905. The parser and the network impl must use the
     * same code.
     */
    public void sendNetData(String comment, String companyID, int type, String recordID, int ratingType) {
        if (isViewAttach()) {
            _niuDataParser = new NiuDataParser(905);
            _niuDataParser.setData("ratingTargetID", companyID);
            _niuDataParser.setData("busiType", type);
            _niuDataParser.setData("ratingType", ratingType);
            _niuDataParser.setData("recordID", recordID);
            // Complaints carry no star rating, so score is always sent as 0.
            _niuDataParser.setData("score", 0);
            _niuDataParser.setData("comment", comment);
            mComplaintApi = new ComplaintImpl(905);
            mComplaintApi.doCommunicate(new DataListener<JsonObject>() {
                @Override
                public void onComplete(JsonObject result) {
                    mView.getData(result);
                }
            }, _niuDataParser.getData());
        }
    }

    //修改评价
    public void sendChangeData(String comment, String companyID, int type, String recordID, int ratingType, String ratingID) {
        if (isViewAttach()) {
            _niuDataParser = new NiuDataParser(907);
            _niuDataParser.setData("ratingTargetID", companyID);
            _niuDataParser.setData("busiType", type);
            _niuDataParser.setData("ratingType", ratingType);
            _niuDataParser.setData("recordID", recordID);
            _niuDataParser.setData("score", 0);
            _niuDataParser.setData("comment", comment);
            _niuDataParser.setData("ratingID", ratingID);
            // Must match the 907 given to the parser above, or the edit goes to the wrong request.
            mComplaintApi = new ComplaintImpl(907);
            mComplaintApi.doCommunicate(new DataListener<JsonObject>() {
                @Override
                public void onComplete(JsonObject result) {
                    mView.getData(result);
                }
            }, _niuDataParser.getData());
        }
    }
}
