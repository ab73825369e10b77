/*
 * Screen where the user writes a complaint comment and submits it through ComplaintPresenter. Its
 * identifiers come in through fragment arguments, set by one of two factory methods. Any existing
 * text comes from the host UserActionSelectorActivity's RatingInfo. The presenter returns a JSON
 * result to getData, which passes it on to that activity. The host must be a
 * UserActionSelectorActivity, because the fragment casts getActivity() to that type.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.interfaces.ComplaintViewInterface;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.presenter.ComplaintPresenter;

/**
 * *********消息投诉*********
 **/
public class ComplaintFragment extends MVPBaseNiuFragment<ComplaintViewInterface, ComplaintPresenter> implements ComplaintViewInterface {
    private EditText comment;
    /**
     * ratingID is only supplied by the six-argument factory. When it is null, the button creates a
     * new complaint instead of changing one.
     */
    private String _recordID, ratingID;

    private int type;
    private int ratingType;
    private String _companyID;
    private boolean isDriver;
    private RatingInfo ratingInfo;

    /**
     * Factory for a new complaint. It stores no "ratingID", so that argument reads back as null.
     */
    public static ComplaintFragment newInstance(String _companyID, int type, String _recordID, int ratingType, boolean isDriver) {
        ComplaintFragment complaintFragment = new ComplaintFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_companyID", _companyID);
        bundle.putInt("type", type);
        bundle.putInt("ratingType", ratingType);
        bundle.putString("_recordID", _recordID);
        bundle.putBoolean("isDriver", isDriver);
        complaintFragment.setArguments(bundle);
        return complaintFragment;

    }

    /**
     * Factory for editing an existing complaint identified by ratingID.
     */
    public static ComplaintFragment newInstance(String _companyID, int type,
                                                String _recordID, int ratingType, String ratingID, boolean isDriver) {

        ComplaintFragment complaintFragment = new ComplaintFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_companyID", _companyID);
        bundle.putInt("type", type);
        bundle.putInt("ratingType", ratingType);
        bundle.putString("_recordID", _recordID);
        bundle.putString("ratingID", ratingID);
        bundle.putBoolean("isDriver", isDriver);
        complaintFragment.setArguments(bundle);
        return complaintFragment;
    }

    @Override
    protected View setFragmentView(LayoutInflater inflater) {

        // Arguments are read here, at view creation, not in onCreate. A missing "isDriver"
        // defaults to false, and missing int keys read as 0.
        if (getArguments() != null) {
            _companyID = getArguments().getString("_companyID");
            type = getArguments().getInt("type");
            ratingType = getArguments().getInt("ratingType");
            _recordID = getArguments().getString("_recordID");
            ratingID = getArguments().getString("ratingID");
            isDriver = getArguments().getBoolean("isDriver", false);
        }

        View view = inflater.inflate(R.layout.fragment_complaint, null);
        comment = (EditText) view.findViewById(R.id.context);
        comment.requestFocus();
        // Throws ClassCastException if hosted by any other activity.
        ratingInfo = ((UserActionSelectorActivity) getActivity()).getRatingInfo();
        if (ratingInfo != null) {
            // Pre-fills the editor with the earlier comment when the activity has one, so editing
            // starts from the saved text.
            comment.setText(ratingInfo != null ? ratingInfo.getComment() : null);
        }

        // 无评价ID时新建投诉，否则修改已有投诉
        view.findViewById(R.id.btnQuotation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ratingID)) {
                    // The comment is trimmed before sending, so whitespace-only input is sent as
                    // an empty string.
                    mPresenter.sendNetData(comment.getText().toString().trim(), _companyID, type, _recordID, ratingType);
                } else {
                    mPresenter.sendChangeData(comment.getText().toString().trim(), _companyID, type, _recordID, ratingType, ratingID);
                }
            }
        });
        return view;
    }

    @Override
    protected ComplaintPresenter createPresenter() {
        // Also assigns mPresenter directly, so the click handler can use it.
        mPresenter = new ComplaintPresenter(this);
        return mPresenter;
    }

    /**
     * Left empty, so this screen loads nothing when it opens and only talks to the network on
     * submit.
     */
    @Override
    protected void getNetData() {

    }

    /**
     * Forwards the presenter's JSON response to the host activity.
     */
    @Override
    public void getData(JsonObject result) {
        ((UserActionSelectorActivity) getActivity()).setResultJsonData(result);
    }
}
