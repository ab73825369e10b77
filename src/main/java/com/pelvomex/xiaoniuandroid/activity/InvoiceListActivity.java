/*
 * Declares an activity type that adds no members to NiuBaseActivity.
 */
package com.pelvomex.xiaoniuandroid.activity;

public class InvoiceListActivity extends NiuBaseActivity {
}
