/*
 * List adapter that renders each Channel as a row: a rounded-corner logo, favourite and lock
 * icons, id, name, category, URL and current-program text, and a progress bar. Each getView reuses
 * the row's ViewHolder from its tag when the row is recycled, then starts three Picasso image
 * loads into it and sets the text and progress from the channel at that position.
 */
package com.brivetor.sstv.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.Channel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;


public class ChannelAdapter extends ArrayAdapter<Channel> {
    LayoutInflater inflater;
    int        layoutId;
    /**
     * Same list handed to the base adapter, read by position in getView.
     */
    ArrayList<Channel> items;
    ViewHolder holder;
    public ChannelAdapter(Context context, int resource, ArrayList<Channel> data) {
        super(context, resource,data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = resource;
        items = data;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v        = convertView;

        // A new row is inflated and its nine views looked up once into a ViewHolder kept in the
        // tag; a recycled row reads that holder back.
        if(v==null) {
            holder   = new ViewHolder();
            v = inflater.inflate(layoutId, null);
            holder.logoView  = (ImageView) v.findViewById(R.id.logo);
            holder.idView    = (TextView)  v.findViewById(R.id.id);
            holder.nameView  = (TextView)  v.findViewById(R.id.name);
            holder.parentView= (TextView)  v.findViewById(R.id.parent);
            holder.chView= (TextView)  v.findViewById(R.id.ch);
            holder.epgChannelView= (TextView)  v.findViewById(R.id.epg_channel);
            holder.progressBar= (ProgressBar)  v.findViewById(R.id.progressBar_channel);
            holder.starView= (ImageView)  v.findViewById(R.id.image_star);
            holder.lockView= (ImageView)  v.findViewById(R.id.image_lock);
            v.setTag(holder);
        }
        else
            holder = (ViewHolder) v.getTag();

            // A new transformation is built on every call, with corner radius 25 and no margin.
            RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(25,0);

                // Loading into a recycled ImageView cancels Picasso's earlier request for it, so
                // an old row's logo cannot land in the new one; the placeholder shows until the
                // image arrives. The callback only logs, tagging the result with the row position.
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


        // noFade sets the icon without Picasso's fade-in, so favourite and lock states swap at
        // once.
        Picasso.with(getContext())
                .load(items.get(position).getFavoriteIcon())
                .placeholder(R.drawable.star_empty)
                .noFade()
                .into(holder.starView);

        Picasso.with(getContext())
                .load(items.get(position).getLockIcon())
                .placeholder(R.drawable.lock_empty)
                .noFade()
                .into(holder.lockView);

        holder.idView.setText(items.get(position).getId());
        holder.nameView.setText(items.get(position).getName());
        holder.parentView.setText(items.get(position).getCategory());
        holder.chView.setText(items.get(position).getUrl());
        holder.epgChannelView.setText(items.get(position).getCurrentProgram());
        // setProgress(int, boolean) exists only from API 24 (N). Below that the bar is set
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.progressBar.setProgress(items.get(position).getProgress(), true);
        }
        else {
            holder.progressBar.setProgress(items.get(position).getProgress());
        }
        return v;
    }

    /**
     * Nine cached views of one row, filled in place on every getView.
     */
    static class ViewHolder {
        public ImageView logoView;
        public TextView idView;
        public TextView nameView;
        public TextView parentView;
        public TextView chView;
        public ImageView starView;
        public ImageView lockView;
        public TextView epgChannelView;
        public ProgressBar progressBar;
    }
}
