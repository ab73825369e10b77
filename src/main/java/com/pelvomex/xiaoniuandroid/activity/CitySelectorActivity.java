/*
 * Lets the user pick an entry from the local niu_division table across two or three levels, then
 * returns the chosen names and the final code to the caller. Each level has its own CityFragment
 * and radio tab. performCitySelected records the picked row, moves _strParentCode down a level and
 * clicks the next tab. That tab's check listener calls replaceFragment, which loads the level
 * through getCites and swaps its fragment in. Levels are told apart by slices of dict_code, and
 * finishSelected ends the screen once the deepest needed level is picked or a shortcut applies.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.CityFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class CitySelectorActivity extends FragmentActivity {

    /**
     * Code of the added "nationwide" row used when IS_ALL is set. Picking it at level one finishes
     * at once.
     */
    public final static String ALLCODE = "-1000";
    
    private FragmentManager _fragmentManager = null;

    private RadioGroup _radioGroup = null;

    private int _nCityLevel = 0;

    private boolean _isShowAll = false;

    /**
     * Rows for each level, as maps with "dict_code" and "dict_name" keys. Each list is a shallow
     * ArrayList clone of what getCites built.
     */
    private ArrayList<HashMap<String, String>> _arrCitesOne = null;

    private ArrayList<HashMap<String, String>> _arrCitesTwo = null;

    private ArrayList<HashMap<String, String>> _arrCitesThree = null;

    /**
     * Code of the most recent pick; it is the parent for the next tab that loads.
     */
    String _strParentCode = null;

    /**
     * Parent code each level was last loaded for. replaceFragment compares against it to decide
     * whether to query again.
     */
    String _strLastParentCodeOne = "";

    String _strLastParentCodeTwo = "";

    String _strLastParentCodeThree = "";

    /**
     * Picked row index per level, or -1 while nothing is picked there. Level one's value decides
     * whether a background tap completes the selection or cancels it.
     */
    int _nLastParentPositionOne = -1;

    int _nLastParentPositionTwo = -1;

    int _nLastParentPositionThree = -1;

    CityFragment _cfOne = null;

    CityFragment _cfTwo = null;

    CityFragment _cfThree = null;

    RadioButton _radioCityOne = null;

    RadioButton _radioCityTwo = null;

    RadioButton _radioCityThree = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_selector);

        final View activity_city_selector = this.findViewById(R.id.activity_city_selector);
        // A tap on the root view ends the screen. With a level-one pick it returns the partial
        // selection; otherwise it cancels.
        activity_city_selector.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (_nLastParentPositionOne != -1) {
                    finishSelected();
                } else {
                    // finish activity
                    CitySelectorActivity.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                    CitySelectorActivity.this.overridePendingTransition(R.anim.slide_none,
                            R.anim.slide_down_out);
                }
            }
        });

        // CITY_LEVEL defaults to 3. Only the value 3 creates the third fragment and shows the
        // third tab.
        _nCityLevel = getIntent().getIntExtra("CITY_LEVEL", 3);
        _isShowAll = getIntent().getBooleanExtra("IS_ALL", false);

        _radioGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        _cfOne = new CityFragment();
        _cfTwo = new CityFragment();

        if (_nCityLevel == 3) {
            _cfThree = new CityFragment();
        }

        _radioCityOne = (RadioButton) _radioGroup.findViewById(R.id.radioCityOne);
        _radioCityTwo = (RadioButton) _radioGroup.findViewById(R.id.radioCityTwo);
        _radioCityThree = (RadioButton) _radioGroup.findViewById(R.id.radioCityThree);

        if (_nCityLevel == 3) {
            _radioCityThree.setVisibility(View.VISIBLE);
        } else {
            _radioCityThree.setVisibility(View.GONE);
        }

        // Fired both by user taps and by performClick from performCitySelected. Going back to tab
        // one locks tabs two and three until a new level-one pick. Tabs two and three load only
        // while a parent code exists.
        _radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (checkedId == _radioCityOne.getId()) {
                    _radioGroup.getChildAt(1).setEnabled(false);
                    _radioGroup.getChildAt(2).setEnabled(false);
                    replaceFragment(1, _strParentCode);
                } else if (checkedId == _radioCityTwo.getId()
                        && !TextUtils.isEmpty(_strParentCode)) {
                    replaceFragment(2, _strParentCode);
                } else if (_nCityLevel == 3
                        && checkedId == _radioCityThree.getId()
                        && !TextUtils.isEmpty(_strParentCode)) {
                    replaceFragment(3, _strParentCode);
                }
            }
        });

        // Level one needs no parent, so it is loaded and shown as soon as the screen opens.
        replaceFragment(1, null);
    }

    /**
     * Builds the result from the picked rows in level order. Level one is always read, so
     * _nLastParentPositionOne must already be set. Level two is added if it is picked and its list
     * is non-empty. Level three is added only in three-level mode.
     */
    private void finishSelected() {
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        listData.add(_arrCitesOne.get(_nLastParentPositionOne));
        if (_nLastParentPositionTwo >= 0 && _arrCitesTwo.size() > 0) {
            listData.add(_arrCitesTwo.get(_nLastParentPositionTwo));
        }
        if (_nCityLevel == 3 && _nLastParentPositionThree != -1) {
            listData.add(_arrCitesThree.get(_nLastParentPositionThree));
        }
        // Names are joined with commas. For example, picks named A, B and C give "A,B,C", and the
        // returned code is C's.
        String strCitesName = null;
        for (int i = 0; i < listData.size(); i++) {
            if (i > 2
                    && (listData.get(i).get("dict_name").equalsIgnoreCase("市辖区")
                    || listData.get(i).get("dict_name").equalsIgnoreCase("县"))) {
                continue;
            }
            if (i > 0) {
                strCitesName = strCitesName + ","
                        + (String) listData.get(i).get("dict_name");
            } else {
                strCitesName = listData.get(i).get("dict_name");
            }
        }
        String city_code = listData.get(listData.size() - 1).get("dict_code");

        // The launching intent is reused, so the caller also gets back whatever extras it sent.
        Intent intent = getIntent();
        // A nationwide pick reports the nationwide label instead of the joined names.
        if (city_code.equalsIgnoreCase(ALLCODE)) {
            intent.putExtra("CITES_NAME",
                    CitySelectorActivity.this.getString(R.string.button_nationwide));
        } else {
            intent.putExtra("CITES_NAME", strCitesName);
        }
        intent.putExtra("CITY_CODE", city_code);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
        this.overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
    }

    /**
     * nPosition indexes that level's list. When IS_ALL is set, that list has the nationwide row at
     * index 0.
     */
    public void performCitySelected(final int nCurrentLevel, final int nPosition) {
        switch (nCurrentLevel) {
            case 1:
                _nLastParentPositionOne = nPosition;
                // A new level-one pick resets the deeper positions, so finishSelected adds no rows
                // left from an earlier branch.
                _nLastParentPositionTwo = -1;
                _nLastParentPositionThree = -1;
                _strParentCode = _arrCitesOne.get(nPosition).get("dict_code");
                if (_strParentCode.equalsIgnoreCase(ALLCODE)) {
                       finishSelected();
                    break;
                }
                _radioGroup.getChildAt(1).setEnabled(true);
                // Clicking tab two checks it, and the check listener then loads level two for the
                // new parent code.
                _radioGroup.getChildAt(1).performClick();
                _radioGroup.getChildAt(2).setEnabled(false);
                break;
            case 2:
                _nLastParentPositionTwo = nPosition;
                // Level two moves on to level three only when it is not the deepest level and the
                // parent is not the nationwide code. Otherwise the pick completes the selection.
                if (nCurrentLevel != _nCityLevel && !_strParentCode.equalsIgnoreCase(ALLCODE)) {
                    _strParentCode = _arrCitesTwo.get(nPosition).get("dict_code");
                    _radioGroup.getChildAt(2).setEnabled(true);
                    _radioGroup.getChildAt(2).performClick();
                    break;
                } else {
                    finishSelected();
                }
                break;
            case 3:
                _nLastParentPositionThree = nPosition;
                finishSelected();

                break;
        }
    }

    /**
     * Reloads a level only when its parent code differs from the last one, clears the deeper
     * lists, then puts that level's fragment into the container.
     */
    private void replaceFragment(final int nLevel, final String strParentCode) {
        CityFragment cityFragment = null;
        if (nLevel == 1) {
            // The check uses != on String references, not equals.
            if (strParentCode != _strLastParentCodeOne) {
                _arrCitesOne = (ArrayList<HashMap<String, String>>) getCites(nLevel, strParentCode)
                        .clone();
                if (_arrCitesTwo != null) {
                    _arrCitesTwo.clear();
                }
                if (_arrCitesThree != null) {
                    _arrCitesThree.clear();
                }
                _cfOne.setCites(_arrCitesOne, nLevel);
                _strLastParentCodeOne = strParentCode;
            }
            cityFragment = _cfOne;
        } else if (nLevel == 2) {
            if (strParentCode != _strLastParentCodeTwo) {
                _arrCitesTwo = (ArrayList<HashMap<String, String>>) getCites(nLevel, strParentCode)
                        .clone();
                // When a parent has no level-two rows in three-level mode, level three is loaded
                // straight from the same parent and the level-two fragment is not shown. getCites
                // then matches the first two characters plus '01' in characters 3-4.
                if (_arrCitesTwo.size() == 0 && _nCityLevel == 3) {
                    replaceFragment(3, strParentCode);
                    return;
                }
                if (_arrCitesThree != null) {
                    _arrCitesThree.clear();
                }
                _cfTwo.setCites(_arrCitesTwo, nLevel);
                _strLastParentCodeTwo = strParentCode;
            }
            cityFragment = _cfTwo;
            // In two-level mode the selection ends here in two cases. One is when the parent has
            // no level-two rows. The other is when its only two rows are named 市辖区 and 县, in that
            // order.
            if (_nCityLevel == 2 && _arrCitesTwo.size() == 0) {
                finishSelected();
                return;
            } else if (_nCityLevel == 2 && _arrCitesTwo.size() == 2
                    && _arrCitesTwo.get(0).get("dict_name").equalsIgnoreCase("市辖区")
                    && _arrCitesTwo.get(1).get("dict_name").equalsIgnoreCase("县")) {
                finishSelected();
                return;
            }
        } else if (nLevel == 3) {
            if (_cfThree != null) {
                if (strParentCode != _strLastParentCodeThree) {
                    _arrCitesThree = (ArrayList<HashMap<String, String>>) getCites(nLevel,
                            strParentCode).clone();
                    _cfThree.setCites(_arrCitesThree, nLevel);
                    _strLastParentCodeThree = strParentCode;
                }
                cityFragment = _cfThree;
            }
        }

        // The fragment manager is fetched on first use and then kept.
        if (_fragmentManager == null) {
            _fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        // replace drops whatever fragment is in the container, so only one level's list is shown
        // at a time.
        transaction.replace(R.id.city_fragment_container, cityFragment);
        transaction.commit();
    }

    /**
     * Queries niu_division for one level using 1-based SQL SUBSTR slices of dict_code. When IS_ALL
     * is set, the nationwide row comes first.
     */
    private ArrayList<HashMap<String, String>> getCites(final int nLevel, final String strParentCode) {
        ArrayList<HashMap<String, String>> arrCites = new ArrayList<HashMap<String, String>>();
        String strWhere = "";

        switch (nLevel) {
            case 1:
                // Level one matches rows whose characters 3-6 are '0000'. strParentCode is
                // ignored.
                strWhere = "WHERE " + "SUBSTR( " + "dict_code" + ", " + 3 + ", "
                        + 4 + " ) = '0000'";
                break;
            case 2:
                if (strParentCode == null || strParentCode.length() == 0) {
                    return arrCites;
                }
                // Needs a parent of at least two characters. Matches the parent's first two
                // characters, with characters 3-4 not '00' and characters 5-6 equal to '00'. For
                // example, parent "320000" matches "320100" but not "320000" or "320101".
                strWhere = "WHERE " + "SUBSTR( " + "dict_code" + ", 1, 2 ) = '"
                        + strParentCode.substring(0, 2) + "' AND " + "SUBSTR( "
                        + "dict_code" + ", 3, 2) != '00' "
                        +" AND SUBSTR( "+ "dict_code" + ", 5, 2) = '00'";
                break;
            case 3:

                if (strParentCode == null || strParentCode.length() == 0) {
                    return arrCites;
                }

                // Level three uses _arrCitesTwo to choose the pattern. With no level-two rows, it
                // takes codes sharing the parent's first two characters with '01' in characters
                // 3-4. Otherwise it takes codes sharing the first four characters with characters
                // 5-6 not '00', so parent "320100" matches "320102".
                if (_arrCitesTwo == null || _arrCitesTwo.size() == 0) {
                    strWhere = "WHERE " + "SUBSTR( " + "dict_code" + ", 1, 2 ) = '"
                            + strParentCode.substring(0, 2) + "' AND " + "SUBSTR( "
                            + "dict_code" + ", 3, 2) = '01'";
                } else {
                    strWhere = "WHERE " + "SUBSTR( " + "dict_code" + ", 1, 4 ) = '"
                            + strParentCode.substring(0, 4) + "' AND " + "SUBSTR( "
                            + "dict_code" + ", 5, 2) != '00'";
                }
                break;
        }
        String sql = "SELECT " + "dict_code" + ", " + "dict_name"
                + " FROM " + "niu_division" + " " + strWhere;

        Cursor cursor = NiuApplication.mDatabaseHelper.query(sql);

        // The nationwide row goes in before the query rows, so it sits at index 0 and shifts every
        // fetched row by one.
        if (_isShowAll) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("dict_code", ALLCODE);
            hashMap.put("dict_name",
                    this.getString(R.string.button_nationwide));
            arrCites.add(hashMap);
        }
        while (cursor.moveToNext()) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("dict_code",
                    cursor.getString(0));
            hashMap.put("dict_name", cursor.getString(1));
            arrCites.add(hashMap);
        }
        // The cursor is closed only after every row has been copied into a map.
        cursor.close();
        return arrCites;
    }
}
