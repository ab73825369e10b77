/*
 * Opens a per-user SQLite file for the app and gives shared access to it. getInstance caches one
 * helper and replaces it when the current user's file name changes. SQLiteOpenHelper calls
 * onCreate on a new file, or onUpgrade when the stored version is below DB_VERSION; onUpgrade
 * drops each table onCreate makes and reruns it. onCreate builds the dictionary, division,
 * address, notice, message and contact tables, then fills the dictionary and division tables from
 * a bundled JSON resource. Callers then read with query, getDictIDByCity and getLastID, and write
 * with update and delete, each write in its own transaction; getDictModuleName is a fixed lookup
 * that touches no database.
 */
package com.pelvomex.xiaoniuandroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used both as the shared file name when no user ID is set and as the suffix of each per-user
     * file name.
     */
    public static final String DB_NAME = "niu.db";
    public static final String NIU_DICT_TABLE = "niu_dict";//字典表
    public static final String NIU_HISTORY_ADDRESS_TABLE = "niu_history_address";//历史地址
    public static final String NIU_DIVISION_TABLE = "niu_division";//行政区划
    public static final String NIU_MESSAGE_TABLE = "niu_message";//消息表

    public static final String NIU_QUOTATIONINFO_TABLE = "niu_quotationinfo";//报价表

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Opening a file stored at
     * a lower version runs onUpgrade, which wipes and rebuilds every table, so raising this
     * discards the local data of each user file opened afterwards.
     */
    private static final int DB_VERSION = 117;
    /**
     * These CREATE statements have no IF NOT EXISTS. They run only from onCreate, which is reached
     * on a fresh file or after onUpgrade has dropped the same tables.
     */
    private static final String GROUP_USERNAME_TABLE_CREATE =
            "CREATE TABLE group_user (nick TEXT, avatar TEXT, niuname TEXT, type_id TEXT, niu_id TEXT, username TEXT);";
    private static final String USERNAME_TABLE_CREATE =
            "CREATE TABLE uers (nick TEXT, avatar TEXT, niuname TEXT, niumobile TEXT,type_id TEXT, niu_id TEXT, username TEXT PRIMARY KEY);";
    private static final String INIVTE_MESSAGE_TABLE_CREATE =
            "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, hx_id TEXT, username TEXT, mfrom TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, niuname TEXT, avatar TEXT, msg_type TEXT, time TEXT); ";
    /**
     * message_id uses AUTOINCREMENT, so SQLite does not hand out the ids of deleted rows again.
     */
    private static final String CREATE_NIU_MESSAGE = "CREATE TABLE "
            + "niu_message" + " ("
            + "message_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "message_type" + " INTEGER, "
            + "message_biz_code" + " INTEGER, "
            + "message_content" + " TEXT, "
            + "message_params" + " TEXT, "
            + "message_status" + " INTEGER, "
            + "create_datetime" + " TEXT, "
            + "message_user_id" + " TEXT) ";

    private static final String CREATE_PREF_TABLE =
            "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";

    private static final String ROBOT_TABLE_CREATE =
            "CREATE TABLE robots (username TEXT PRIMARY KEY, niu_id TEXT, nick TEXT, avatar TEXT);";

    /**
     * Cached helper for the file of whichever user was current at the last getInstance call; only
     * getInstance sets or replaces it.
     */
    private static DatabaseHelper instance;

    /**
     * Building the helper opens no file; SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call. Calling this constructor directly skips the
     * cache kept by getInstance.
     */
    public DatabaseHelper(Context context) {
        super(context, getUserDatabaseName(), null, DB_VERSION);
    }

    /**
     * The context argument is only used when a new helper has to be built. Example: after user
     * "42" logs out the expected name becomes "niu.db", which differs from the cached "42_niu.db",
     * so the old helper is closed and a new one is built on the shared file.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null || !getUserDatabaseName().equals(instance.getDatabaseName())) {
            if (instance != null) {
                // Closing the old helper releases its open database before the reference is
                // replaced, so database objects taken from it earlier are closed too.
                instance.close();
            }
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * The file name depends on the logged-in user: an empty or null user ID gives the shared
     * "niu.db", otherwise e.g. user "42" gives "42_niu.db". The name is fixed when the helper is
     * built, so getInstance builds a new helper when the user's file name changes.
     */
    private static String getUserDatabaseName() {
        String strUserID = NiuApplication.getInstance().getUserInfo().getUserID();
        return (TextUtils.isEmpty(strUserID)) ? DB_NAME : strUserID + "_" + DB_NAME;
    }

    /**
     * Runs once for a new file, inside the transaction SQLiteOpenHelper opens for it. Statements
     * run in order, and any SQLException stops the rest, including the dictionary load, and is
     * only printed, so the file can be left without some of its tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // dict_id is the primary key, so the same code may appear only once in the resource,
            // even under different modules; a duplicate raises SQLException from initDictData and
            // ends onCreate.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NIU_DICT_TABLE + " ( "
                    + "dict_id TEXT PRIMARY KEY, "
                    + "dict_desc TEXT, "
                    + "dict_name TEXT, "
                    + "dict_code TEXT, "
                    + "dict_module TEXT,"
                    + "is_delete TEXT )"
            );

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NIU_HISTORY_ADDRESS_TABLE + " ( "
                    + "history_address_id TEXT PRIMARY KEY, "
                    + "history_city_code TEXT,"
                    + "history_city_name TEXT, "
                    + "history_address_desc TEXT, "
                    + "history_address_from TEXT )"
            );

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NIU_DIVISION_TABLE + " ( "
                    + "dict_code TEXT PRIMARY KEY, "
                    + "dict_name TEXT, "
                    + "dict_short_name TEXT )"
            );

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "niu_notice" + " ("
                    + "notice_id TEXT PRIMARY KEY,"
                    + "notice_order_count INTEGER,"
                    + "notice_dispatch_count INTEGER,"
                    + "notice_msg_count INTEGER"
                    + " notice_code TEXT )"
            );

            sqLiteDatabase.execSQL(CREATE_NIU_MESSAGE);
            sqLiteDatabase.execSQL(GROUP_USERNAME_TABLE_CREATE);
            sqLiteDatabase.execSQL(USERNAME_TABLE_CREATE);
            sqLiteDatabase.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
            sqLiteDatabase.execSQL(CREATE_PREF_TABLE);
            sqLiteDatabase.execSQL(ROBOT_TABLE_CREATE);

            // 数据字典主数据录入
            initDictData(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 字典表和行政区划表的初始数据（res/raw/niu_dict_data.json）
     */
    private void initDictData(SQLiteDatabase sqLiteDatabase) {
        JsonObject jsonData;
        InputStream inputStream = NiuApplication.getInstance().getResources().openRawResource(R.raw.niu_dict_data);
        // The whole stream is parsed into a tree before any row is written, which is why it can be
        // closed in finally first. Any failure, including a root that is not a JSON object and so
        // fails the cast, returns with both tables left empty.
        try {
            jsonData = (JsonObject) new JsonParser().parse(new InputStreamReader(inputStream, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // 字典：dict_id 与 dict_code 都是字典编码
        for (JsonElement module : jsonData.getAsJsonArray("dict")) {
            // Expected shape is {"dict":[{"module":"m","items":[["c","n"],...]}],...}. Each pair
            // ["c","n"] becomes one row with dict_id and dict_code "c", dict_desc and dict_name
            // "n", dict_module "m" and is_delete "0".
            String strModule = module.getAsJsonObject().get("module").getAsString();
            for (JsonElement item : module.getAsJsonObject().getAsJsonArray("items")) {
                JsonArray arrItem = item.getAsJsonArray();
                String strCode = arrItem.get(0).getAsString();
                String strName = arrItem.get(1).getAsString();
                // Values are bound rather than joined into the SQL, so quotes inside names from
                // the resource cannot break the statement.
                sqLiteDatabase.execSQL("INSERT INTO " + NIU_DICT_TABLE
                                + " (dict_id, dict_desc, dict_name, dict_code, dict_module, is_delete) VALUES (?,?,?,?,?,?)",
                        new Object[]{strCode, strName, strName, strCode, strModule, "0"});
            }
        }
        // 行政区划：编码、名称、简称
        for (JsonElement item : jsonData.getAsJsonArray("division")) {
            // dict_code is the primary key here as well, so repeated codes raise SQLException;
            // getDictIDByCity later searches the dict_name column filled here.
            JsonArray arrItem = item.getAsJsonArray();
            sqLiteDatabase.execSQL("INSERT INTO " + NIU_DIVISION_TABLE
                            + " (dict_code, dict_name, dict_short_name) VALUES (?,?,?)",
                    new Object[]{arrItem.get(0).getAsString(), arrItem.get(1).getAsString(), arrItem.get(2).getAsString()});
        }
    }

    /**
     * oldVersion and newVersion are ignored: any upgrade drops each table onCreate makes, then
     * rebuilds them and reloads the bundled data. History addresses, messages and contact rows
     * stored in the file are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NIU_DICT_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NIU_DIVISION_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NIU_MESSAGE_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NIU_HISTORY_ADDRESS_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "niu_notice");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "group_user");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "uers");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "new_friends_msgs");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "pref");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "robots");
            // onCreate catches its own SQLException, so a failure there is printed inside it and
            // does not reach the catch below.
            onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * strTable is joined into the statement, and the filter column history_address_from is fixed,
     * so this only works for tables that have that column. strFrom is bound, not joined into the
     * SQL.
     */
    public void delete(String strTable, String strFrom) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        String strDelete = "DELETE FROM " + strTable + " WHERE history_address_from = ? ;";
        // An exception here is not caught; the transaction is still ended before it reaches the
        // caller.
        try {
            sqLiteDatabase.execSQL(strDelete, new Object[]{strFrom});
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    //查询
    public Cursor query(String sql) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        return cursor;
    }

    //更新
    public void update(String sql) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Unlike the one-argument update, an exception here ends the transaction and reaches
     * the caller.
     */
    public void update(String sql, Object[] bindArgs) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(sql, bindArgs);
            // Reached only when execSQL returns, so endTransaction commits only after a statement
            // that succeeded.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    //返回最后插入的ID
    public long getLastID(String strTable) {
        long lID = -1;
        Cursor cursor = query("SELECT last_insert_rowid() FROM " + strTable);
        if (cursor.moveToFirst()) {
            lID = cursor.getInt(0);
        }

        return lID;
    }

    //根据字典模块获取名称
    public String getDictModuleName(String strDictModule) {
        String strDictModuleName = null;
        if (strDictModule.equalsIgnoreCase("split_package_type"))//承运方式
            strDictModuleName = "承运方式";
        else if (strDictModule.equalsIgnoreCase("transport_mode"))//运输方式
            strDictModuleName = "运输方式";
        else if (strDictModule.equalsIgnoreCase("enable_status"))//启用状态
            strDictModuleName = "启用状态";
        else if (strDictModule.equalsIgnoreCase("activated_state"))//激活状态
            strDictModuleName = "激活状态";
        else if (strDictModule.equalsIgnoreCase("data_permission_type"))//数据权限
            strDictModuleName = "数据权限";
        else if (strDictModule.equalsIgnoreCase("function_permission_type"))//功能权限
            strDictModuleName = "功能权限";
        else if (strDictModule.equalsIgnoreCase("controlled_state"))//受控状态
            strDictModuleName = "受控状态";
        else if (strDictModule.equalsIgnoreCase("principal_type"))//委托人类型
            strDictModuleName = "委托人类型";
        else if (strDictModule.equalsIgnoreCase("status_type"))//状态
            strDictModuleName = "状态";
        else if (strDictModule.equalsIgnoreCase("organization_type"))//机构类型
            strDictModuleName = "机构类型";
        else if (strDictModule.equalsIgnoreCase("certification_state"))//认证状态
            strDictModuleName = "认证状态";
        else if (strDictModule.equalsIgnoreCase("readed_staus"))//读取状态
            strDictModuleName = "读取状态";
        else if (strDictModule.equalsIgnoreCase("message_type"))//消息类型
            strDictModuleName = "消息类型";
        else if (strDictModule.equalsIgnoreCase("goods_status"))//货源状态
            strDictModuleName = "货源状态";
        else if (strDictModule.equalsIgnoreCase("confirm_status"))//确认状态
            strDictModuleName = "确认状态";
        else if (strDictModule.equalsIgnoreCase("load_status"))//载具状态
            strDictModuleName = "载具状态";
        else if (strDictModule.equalsIgnoreCase("city_type"))//城市类型
            strDictModuleName = "城市类型";
        else if (strDictModule.equalsIgnoreCase("opening_status"))//网点公开
            strDictModuleName = "网点公开";
        else if (strDictModule.equalsIgnoreCase("rating"))//评价
            strDictModuleName = "评价";
        else if (strDictModule.equalsIgnoreCase("volume_unit"))//体积单位
            strDictModuleName = "体积单位";
        else if (strDictModule.equalsIgnoreCase("weight_unit"))//重量单位
            strDictModuleName = "重量单位";
        else if (strDictModule.equalsIgnoreCase("quantity_unit"))//数量单位
            strDictModuleName = "数量单位";
        else if (strDictModule.equalsIgnoreCase("delivery_mode"))//收发方式
            strDictModuleName = "收发方式";
        else if (strDictModule.equalsIgnoreCase("payment_mode"))//付款方式
            strDictModuleName = "付款方式";
        else if (strDictModule.equalsIgnoreCase("invoice_request"))//发票类型
            strDictModuleName = "发票类型";
        else if (strDictModule.equalsIgnoreCase("price_type"))//报价方式
            strDictModuleName = "报价方式";
        else if (strDictModule.equalsIgnoreCase("transport_type"))//运输类型
            strDictModuleName = "运输类型";
        else if (strDictModule.equalsIgnoreCase("outlets_type"))//网点类型
            strDictModuleName = "网点类型";
        else if (strDictModule.equalsIgnoreCase("outlets_business"))//网点业务
            strDictModuleName = "网点业务";
        else if (strDictModule.equalsIgnoreCase("aging_type"))//运输时效
            strDictModuleName = "运输时效";
        else if (strDictModule.equalsIgnoreCase("carrier_mode"))//载具类型
            strDictModuleName = "载具类型";
        else if (strDictModule.equalsIgnoreCase("car_type"))//车型
            strDictModuleName = "车型";
        else if (strDictModule.equalsIgnoreCase("car_length"))//车长
            strDictModuleName = "车长";
        else if (strDictModule.equalsIgnoreCase("ship_type"))//船型
            strDictModuleName = "船型";
        else if (strDictModule.equalsIgnoreCase("ship_zone"))//航区
            strDictModuleName = "航区";
        else if (strDictModule.equalsIgnoreCase("location_mode"))//定位方式
            strDictModuleName = "定位方式";
        else if (strDictModule.equalsIgnoreCase("order_status"))//订单状态
            strDictModuleName = "订单状态";
        else if (strDictModule.equalsIgnoreCase("valuation_mode"))//计价方式
            strDictModuleName = "计价方式";
        else if (strDictModule.equalsIgnoreCase("dispatch_status"))//调度单状态
            strDictModuleName = "调度单状态";
        else if (strDictModule.equalsIgnoreCase("order_type"))//订单类型
            strDictModuleName = "订单类型";
        else if (strDictModule.equalsIgnoreCase("bank_code"))//银行列表
            strDictModuleName = "银行列表";
        else if (strDictModule.equalsIgnoreCase("vehicle_mode"))//能源类型
            strDictModuleName = "能源类型";
        else if (strDictModule.equalsIgnoreCase("vehicle_code_color"))//车牌颜色
            strDictModuleName = "车牌颜色";
        else if (strDictModule.equalsIgnoreCase("car_width"))//车宽
            strDictModuleName = "车宽";
        else if (strDictModule.equalsIgnoreCase("relation_type_vehicle"))//归属关系
            strDictModuleName = "归属关系";
        else if (strDictModule.equalsIgnoreCase("charge_collection_type"))//货主代收类型
            strDictModuleName = "货主代收类型";

        return strDictModuleName;
    }

    //通过城市名称获取城市编码
    public String getDictIDByCity(String strCity) {
        String strCityCode = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT dict_code FROM niu_division WHERE dict_name LIKE ?",
                new String[]{"%" + strCity + "%"});
        // The cursor is positioned on the first row only; any further matching rows are not read.
        if (cursor.moveToFirst()) {
            strCityCode = cursor.getString(0);
        }

        return strCityCode;
    }
}
