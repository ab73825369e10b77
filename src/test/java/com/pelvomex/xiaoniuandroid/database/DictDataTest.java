package com.pelvomex.xiaoniuandroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Opening a user's database fills the dictionary and division tables that the pickers query. */
@RunWith(RobolectricTestRunner.class)
public class DictDataTest {

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = NiuApplication.mDatabaseHelper.query(sql);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " " + cursor.getString(cursor.getColumnCount() - 1));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void initDbLoadsDictionaryAndDivisions() {
        UserInfo user = new UserInfo();
        user.setUserID("u1");
        NiuApplication.getInstance().setUserInfo(user);
        NiuApplication.getInstance().initDB();

        // DictSelectorActivity's query for a module
        List<String> payment = rows("SELECT dict_id, dict_code, dict_name FROM niu_dict WHERE dict_module = 'payment_mode' and is_delete= '0' ");
        assertEquals("1021000 委托方现付", payment.get(0));
        assertEquals(4, payment.size());

        // CitySelectorActivity's province / city / district levels
        assertEquals(31, rows("SELECT dict_code, dict_name FROM niu_division WHERE SUBSTR( dict_code, 3, 4 ) = '0000'").size());
        assertTrue(rows("SELECT dict_code, dict_name FROM niu_division WHERE SUBSTR( dict_code, 1, 2 ) = '42' AND SUBSTR( dict_code, 3, 2) != '00'  AND SUBSTR( dict_code, 5, 2) = '00'").contains("420100 武汉市"));
        assertTrue(rows("SELECT dict_code, dict_name FROM niu_division WHERE SUBSTR( dict_code, 1, 4 ) = '4201' AND SUBSTR( dict_code, 5, 2) != '00'").contains("420103 江汉区"));
        assertEquals("330100", NiuApplication.mDatabaseHelper.getDictIDByCity("杭州"));
    }
}
