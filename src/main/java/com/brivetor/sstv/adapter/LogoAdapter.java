/*
 * List adapter that renders each Category as a row with a rounded-corner logo loaded by Picasso
 * and its id, name, type and parent id as text. Recycled rows reuse the ViewHolder stored in their
 * tag, so view lookups happen once per inflated row.
 */
package com.brivetor.sstv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.Category;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class LogoAdapter extends ArrayAdapter<Category> {
    LayoutInflater inflater;
    int        layoutId;
    ArrayList<Category> items;
    ViewHolder holder;
    public LogoAdapter(Context context, int resource, ArrayList<Category> data)
    {
        super(context, resource,data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = resource;
        items = data;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v        = convertView;
        // Only a freshly inflated row looks up its five views; a recycled convertView already
        // carries its holder as a tag.
        if(v==null)
        {
            holder = new ViewHolder();
            v = inflater.inflate(layoutId, null);
            holder.logoView  = (ImageView) v.findViewById(R.id.logo);
            holder.idView    = (TextView)  v.findViewById(R.id.id);
            holder.nameView  = (TextView)  v.findViewById(R.id.name);
            holder.typeView  = (TextView)  v.findViewById(R.id.type);
            holder.parentView= (TextView)  v.findViewById(R.id.parent);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        // Built again for each row, with corner radius 25 and no margin.
        RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(25,0);

                    // A recycled logo view drops any earlier Picasso request when this one starts
                    // and shows the logo placeholder until loading ends; the callback only logs
                    // the final position parameter.
                    Picasso.with(getContext())
                            .load(items.get(position).getLogo())
                            .placeholder(R.drawable.logo)
                            .transform(roundedCorners)
                            .into(holder.logoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("image loaded sucess ", String.valueOf(position));
                        }

                        @Override
                        public void onError() {
                            Log.e("image loaded error ", String.valueOf(position));
                        }
                    });

        holder.idView.setText(items.get(position).getId());
        holder.nameView.setText(items.get(position).getName());
        holder.typeView.setText(items.get(position).getType());
        holder.parentView.setText(items.get(position).getParentId());

        return v;
    }

    /**
     * Cached logo and four text views of one row.
     */
    static class ViewHolder {
        public ImageView logoView;
        public TextView idView;
        public TextView nameView;
        public TextView typeView;
        public TextView parentView;
    }
}
