/*
 * Inflates one row per Locale straight into a caller-supplied ViewGroup, without a ListView, and
 * rebuilds every row on each data change. Each row's text view shows the language name in that
 * same language, is tagged with its Locale, and shares one click listener, so the listener can
 * read the tag to find which locale was tapped.
 */
package com.telvobex.mobility.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvobex.mobility.R;

import java.util.ArrayList;
import java.util.Locale;

public class LocalesListAdapter {
    public Context context;
    public ArrayList<Locale> items = new ArrayList<Locale>();
    public ViewGroup container;
    public int layoutResId;
    public View.OnClickListener clickListener;

    public LocalesListAdapter(final Context context, final ViewGroup container,
                             final int layoutResId, final ArrayList<Locale> items,
                             View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.container = container;
        this.layoutResId = layoutResId;

        this.items = items;
        this.clickListener = clickListener;
        // The rows are built during construction, so the container is filled as soon as the
        // adapter exists.
        notifyDataSetChanged();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Locale getItem(int position) {
        return items.get(position);
    }

    public void notifyDataSetChanged() {
        // Clears the old rows before adding new ones, so calling this again replaces the rows
        // instead of appending to them.
        if (container.getChildCount() != 0) {
            container.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        for (int i = 0; i < getCount(); i++) {
            view = inflater.inflate(layoutResId, null);
            TextView textView = view.findViewById(R.id.localeName);
            Locale currentItem = getItem(i);
            // The language is named in its own language; for example, Locale("fr") shows as
            // "français" whatever the current locale is.
            textView.setText(currentItem.getDisplayLanguage(currentItem));
            // The listener and tag are attached to the TextView, not the row root, so clicks only
            // register on the text.
            textView.setOnClickListener(clickListener);
            textView.setTag(currentItem);
            if (container != null) {
                container.addView(view, i);
            }
        }
    }

    public void setData(ArrayList<Locale> results) {
        // The copy is made before items is cleared, because results may be the same list as items
        // (the constructor stores the caller's list), and clearing first would also empty the
        // source.
        ArrayList<Locale> copy = new ArrayList<Locale>(results);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * This only stores the listener; rows that already exist keep the old one until
     * notifyDataSetChanged rebuilds them.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.clickListener = onClickListener;
    }
}
