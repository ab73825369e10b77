package com.zensalio.app.commons.wheel.widget.adapters;

import android.content.Context;

/**
 * Base of the wheel text adapters: a subclass supplies the item count and each item's text.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text shown for the item at index, or null when the index is out of range.
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    /**
     * The item itself; by default its text.
     */
    public Object getItem(int index) {
        return getItemText(index);
    }
}
