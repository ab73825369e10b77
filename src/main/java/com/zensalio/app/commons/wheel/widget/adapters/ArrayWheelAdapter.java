/*
 * Adapts a plain array to the wheel text adapter, exposing each element by index both as display
 * text and as a raw item. The array is stored as given and must be non-null, since its length is
 * read directly.
 */
package com.zensalio.app.commons.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence csq = null;
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // An out-of-range index gives null; for example, Integer[]{5, 10} gives "10" at index
            // 1 and null at index 2.
            csq =  (item instanceof CharSequence) ? (CharSequence) item : item
                    .toString();
        }
        return csq;
    }

    public Object getItem(int index) {
        Object item = null;
        if (index >= 0 && index < items.length) {
            item = items[index];
        }
        return item;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
