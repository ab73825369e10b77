package com.pelvomex.xiaoniuandroid.presenter;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.DataListener;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.network.impl.AbsNiuNetWork;
import com.pelvomex.xiaoniuandroid.network.impl.EvaluateApiImpl;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * Presenter for star ratings. Code 905 creates a rating and code 907 edits one, the same pair
 * ComplaintPresenter uses.
 */
public class EvaluatePresenter extends BasePresenter<EvaluateViewInterface> {
    private AbsNiuNetWork mEvaluateApiImpl;

    public EvaluatePresenter(EvaluateViewInterface evaluateViewInterface) {
        mView = evaluateViewInterface;
    }

    /**
     * 评价
     */
    public void sendNetData(boolean driver, int transportEfficiencyScore, int transportSecurityScore, int serviceQualityScore,
                            int consumerSatisfactionScore, int score, String comment, int ratingType, String _companyID, int type, String _recordID) {

        // If no view is attached, nothing is sent and no callback ever fires.
        if (isViewAttach()) {
            _niuDataParser = new NiuDataParser(905);
            _niuDataParser.setData("ratingType", ratingType);
            _niuDataParser.setData("ratingTargetID", _companyID);
            _niuDataParser.setData("busiType", type);
            _niuDataParser.setData("recordID", _recordID);
            // Driver ratings send four separate category scores and no overall score. Other
            // ratings send only the single overall score, so the unused arguments are ignored.
            if (driver) {
                // Every score goes through ViewUtils.displayStar before it is sent, so callers
                // pass the raw view value, not the value the server expects.
                _niuDataParser.setData("transportEfficiencyScore", ViewUtils.displayStar(transportEfficiencyScore));
                _niuDataParser.setData("transportSecurityScore", ViewUtils.displayStar(transportSecurityScore));
                _niuDataParser.setData("serviceQualityScore", ViewUtils.displayStar(serviceQualityScore));
                _niuDataParser.setData("consumerSatisfactionScore", ViewUtils.displayStar(consumerSatisfactionScore));
            } else {
                _niuDataParser.setData("score", ViewUtils.displayStar(score));
            }
            _niuDataParser.setData("comment", comment);
            mEvaluateApiImpl = new EvaluateApiImpl(905);
            mEvaluateApiImpl.doCommunicate(new DataListener<JsonObject>() {
                @Override
                public void onComplete(JsonObject result) {
                    mView.getData(result);
                }
            }, _niuDataParser.getData());
        }
    }

    /**
     * Overload that edits an existing rating. It has the same fields and the same driver split as
     * the create call, but uses code 907 and adds ratingID. Both overloads take mostly the same
     * arguments, so check argument order when calling.
     */
    public void sendNetData(boolean driver, int transportEfficiencyScore, int transportSecurityScore, int serviceQualityScore,
                            int consumerSatisfactionScore, int score, String comment, int ratingType,
                            String _companyID, int type, String _recordID, String ratingID) {

        if (isViewAttach()) {
            _niuDataParser = new NiuDataParser(907);
            _niuDataParser.setData("ratingType", ratingType);
            _niuDataParser.setData("ratingTargetID", _companyID);
            _niuDataParser.setData("busiType", type);
            _niuDataParser.setData("recordID", _recordID);
            if (driver) {
                _niuDataParser.setData("transportEfficiencyScore", ViewUtils.displayStar(transportEfficiencyScore));
                _niuDataParser.setData("transportSecurityScore", ViewUtils.displayStar(transportSecurityScore));
                _niuDataParser.setData("serviceQualityScore", ViewUtils.displayStar(serviceQualityScore));
                _niuDataParser.setData("consumerSatisfactionScore", ViewUtils.displayStar(consumerSatisfactionScore));
            } else {
                _niuDataParser.setData("score", ViewUtils.displayStar(score));
            }
            _niuDataParser.setData("comment", comment);
            _niuDataParser.setData("ratingID", ratingID);
            // Must use the same code as the parser, 907.
            mEvaluateApiImpl = new EvaluateApiImpl(907);
            mEvaluateApiImpl.doCommunicate(new DataListener<JsonObject>() {
                @Override
                public void onComplete(JsonObject result) {
                    mView.getData(result);
                }
            }, _niuDataParser.getData());
        }
    }

}
