/*
 * List adapter that shows each VersionInfo as a row with its version, name, date and URL text.
 * Rows are inflated from the layout id given to the constructor and then reused: the first getView
 * for a new row looks up its four text views into a ViewHolder stored as the row's tag, and later
 * calls for a recycled row read that tag back instead of searching the view tree again.
 */
package com.brivetor.sstv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class VersionAdapter extends ArrayAdapter<VersionInfo> {
    LayoutInflater inflater;
    int        layoutId;
    /**
     * The same list handed to the base adapter, so positions here line up with the adapter's
     * count.
     */
    ArrayList<VersionInfo> items;
    ViewHolder holder;
    public VersionAdapter(Context context, int resource, ArrayList<VersionInfo> data) {
        super(context, resource,data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = resource;
        items = data;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v        = convertView;

        if(v==null) {
            holder   = new ViewHolder();
            v = inflater.inflate(layoutId, null);
            holder.versionView = (TextView) v.findViewById(R.id.tvVersion_version);
            holder.nameView  = (TextView) v.findViewById(R.id.tvVersion_name);
            holder.dateView  = (TextView) v.findViewById(R.id.tvVersion_date);
            holder.urlView  = (TextView) v.findViewById(R.id.tvVersion_url);
            v.setTag(holder);
        }
        else
            holder = (ViewHolder) v.getTag();

        holder.versionView.setText(items.get(position).getVersion());
        holder.nameView.setText(items.get(position).getName());
        holder.dateView.setText(items.get(position).getDate());
        holder.urlView.setText(items.get(position).getUrl());

        return v;
    }
    /**
     * Caches the four text views of one inflated row.
     */
    static class ViewHolder {
        public TextView versionView;
        public TextView nameView;
        public TextView dateView;
        public TextView urlView;
    }
}
