/*
 * Feeds a list or grid with the given pay items, one centred TextView per item. getView reuses
 * recycled views and only refreshes their text. getPayCenterItem gives callers the typed item for
 * a clicked position.
 */
package com.lannoria.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.platform.model.pay.PayCenterItem;

import java.util.List;

/**
 * The pay methods of the pay centre, one cell or row each showing its description.
 */
public class PayCenterAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PayCenterItem> mItems;

    public PayCenterAdapter(Context context, List<PayCenterItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getPayCenterItem(position);
    }

    public PayCenterItem getPayCenterItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            // Turns 12 density-independent pixels into real pixels, so at density 2.0 there are 24
            // px on each side. The padding is set only when the view is created, and recycled
            // views keep it.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        // Set on every bind because a recycled view still shows the row it last held.
        view.setText(getPayCenterItem(position).getPayDescr());
        return view;
    }
}
