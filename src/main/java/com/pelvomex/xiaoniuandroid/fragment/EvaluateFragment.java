/*
 * Shows a rating form with either one overall star bar or four category bars, plus a comment box,
 * and sends the entered values to EvaluatePresenter when the submit button is tapped. The factory
 * methods pack the identifiers into the arguments Bundle, and setFragmentView reads them back
 * before building the view. Earlier values come from the host UserActionSelectorActivity; when
 * present they prefill the comment and lock the matching bars. The presenter's reply comes back
 * through getData, which hands the JSON to the same activity.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.presenter.EvaluatePresenter;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class EvaluateFragment extends MVPBaseNiuFragment<EvaluateViewInterface, EvaluatePresenter> implements EvaluateViewInterface {
    private EditText comment;
    private RatingBar ratingBar, ratingbar1, ratingbar2, ratingbar3, ratingbar4;
    private LinearLayout ll;
    /**
     * Only the second newInstance stores this; with the first one it reads back as null, which
     * picks the submit call without a rating ID.
     */
    private String ratingID;
    private String _companyID;
    private int type, ratingType;
    private String _recordID;
    private RatingInfo ratingInfo;
    /**
     * Read with a default of false. When true, the four category bars are shown instead of the
     * single overall bar.
     */
    private boolean isDriver;

    // newInstance constructor for creating fragment with arguments

    // 新建实例

    /**
     * @param _companyID
     * @param type
     * @param _recordID
     * @param ratingType
     * @param isDriver
     */
    public static EvaluateFragment newInstance(String _companyID, int type, String _recordID, int ratingType, boolean isDriver) {
        // No "ratingID" key is written here, so getString("ratingID") later returns null.
        EvaluateFragment fragmentEvaluate = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString("_companyID", _companyID);
        args.putInt("type", type);
        args.putInt("ratingType", ratingType);
        args.putString("_recordID", _recordID);
        args.putBoolean("isDriver", isDriver);
        fragmentEvaluate.setArguments(args);
        return fragmentEvaluate;
    }

    // 新建实例

    /**
     * @param _companyID
     * @param type
     * @param _recordID
     * @param ratingType
     * @param ratingID
     * @param isDriver
     */
    public static EvaluateFragment newInstance(String _companyID, int type, String _recordID, int ratingType, String ratingID, boolean isDriver) {
        EvaluateFragment fragmentEvaluate = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString("_companyID", _companyID);
        args.putInt("type", type);
        args.putInt("ratingType", ratingType);
        args.putString("_recordID", _recordID);
        args.putString("ratingID", ratingID);
        args.putBoolean("isDriver", isDriver);
        fragmentEvaluate.setArguments(args);
        return fragmentEvaluate;
    }

    /**
     * 点评 设置界面
     */
    @Override
    protected View setFragmentView(LayoutInflater inflater) {
        // Without arguments every field keeps its default: null strings, 0 for type and
        // ratingType, and false for isDriver.
        if (getArguments() != null) {
            _companyID = getArguments().getString("_companyID");
            type = getArguments().getInt("type");
            ratingType = getArguments().getInt("ratingType");
            _recordID = getArguments().getString("_recordID");
            ratingID = getArguments().getString("ratingID");
            isDriver = getArguments().getBoolean("isDriver", false);
        }
        View view = inflater.inflate(R.layout.fragment_evaluate, null);
        comment = (EditText) view.findViewById(R.id.context);
        comment.requestFocus();
        // The host must be UserActionSelectorActivity or this cast throws ClassCastException. A
        // null result leaves the comment empty and every bar editable.
        ratingInfo = ((UserActionSelectorActivity) getActivity()).getRatingInfo();
        if (ratingInfo != null)
            comment.setText(ratingInfo != null ? ratingInfo.getComment() : null);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_default);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        ratingbar1 = (RatingBar) view.findViewById(R.id.ratingbar1);
        ratingbar2 = (RatingBar) view.findViewById(R.id.ratingbar2);
        ratingbar3 = (RatingBar) view.findViewById(R.id.ratingbar3);
        ratingbar4 = (RatingBar) view.findViewById(R.id.ratingbar4);
        // every rating bar keeps at least one star
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // A zero rating is raised to one star. The listener then fires again with 1, which
                // fails this test, so it does not loop.
                if (rating == 0) {
                    ratingBar.setRating(1);
                }

            }
        });
        ratingbar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (rating == 0) {
                    ratingbar1.setRating(1);
                }

            }
        });
        ratingbar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (rating == 0) {
                    ratingbar2.setRating(1);
                }

            }
        });
        ratingbar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (rating == 0) {
                    ratingbar3.setRating(1);
                }

            }
        });
        ratingbar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                if (rating == 0) {
                    ratingbar4.setRating(1);
                }

            }
        });
        // The four-bar layout is used for drivers, or whenever the stored rating already has a
        // transport efficiency score. For example, a non-driver with a stored efficiency score
        // still sees the four read-only category bars.
        if (isDriver || (ratingInfo != null && !TextUtils.isEmpty(ratingInfo.getTransportEfficiencyScore()))) {
            ratingBar.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            if (ratingInfo != null) {
                setRatingBar(ratingbar1, ratingInfo.getTransportEfficiencyScore());
                setRatingBar(ratingbar2, ratingInfo.getTransportSecurityScore());
                setRatingBar(ratingbar3, ratingInfo.getServiceQualityScore());
                setRatingBar(ratingbar4, ratingInfo.getConsumerSatisfactionScore());
            }
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            if (ratingInfo != null) {
                setRatingBar(ratingBar, ratingInfo.getScore());
            }
        }


        // The submit button is visible only when the signed-in user has company info with a
        // non-empty company ID. Otherwise it is GONE and no rating can be sent.
        if (NiuApplication.getInstance().getUserInfo().getCompanyInfo() != null &&
                !TextUtils.isEmpty(NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyID())) {
            view.findViewById(R.id.btnQuotation).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btnQuotation).setVisibility(View.GONE);
        }
        view.findViewById(R.id.btnQuotation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null and empty ratingID both count as empty, so either one takes the overload
                // without a rating ID.
                if (TextUtils.isEmpty(ratingID)) {
                    // All five bars are sent whichever layout is visible, and each float is cast
                    // to int, so 3.5 stars becomes 3. isDriver goes along with them.
                    mPresenter.sendNetData(isDriver, (int) ratingbar1.getRating(), (int) ratingbar2.getRating(), (int) ratingbar3.getRating(), (int) ratingbar4.getRating(),
                            (int) ratingBar.getRating(), comment.getText().toString().trim(), ratingType, _companyID, type, _recordID);
                } else {
                    mPresenter.sendNetData(isDriver, (int) ratingbar1.getRating(), (int) ratingbar2.getRating(), (int) ratingbar3.getRating(), (int) ratingbar4.getRating(),
                            (int) ratingBar.getRating(), comment.getText().toString().trim(), ratingType, _companyID, type, _recordID, ratingID);
                }
            }
        });

        return view;
    }

    @Override
    protected EvaluatePresenter createPresenter() {
        // The presenter is stored in mPresenter and also returned, so the click handler can use
        // it.
        mPresenter = new EvaluatePresenter(this);
        return mPresenter;
    }

    @Override
    protected void getNetData() {

    }

    /**
     * An empty or null score leaves the bar unchanged and editable. Any other score locks the bar
     * as a read-only indicator showing the star count from ViewUtils.displayStar.
     */
    private void setRatingBar(RatingBar rb, String score) {
        if (!TextUtils.isEmpty(score)) {
            rb.setIsIndicator(true);
            int star = ViewUtils.displayStar(score);
            rb.setRating(star);
        }
    }

    /**
     * The presenter's JSON result is passed to the host activity, which again must be
     * UserActionSelectorActivity.
     */
    @Override
    public void getData(JsonObject resultJsonData) {
        ((UserActionSelectorActivity) getActivity()).setResultJsonData(resultJsonData);
    }
}
