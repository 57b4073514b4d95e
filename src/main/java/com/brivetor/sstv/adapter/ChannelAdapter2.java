/*
 * Builds the rows of a channel list. Each row shows a channel's id, name, URL, country and
 * language as text, plus its logo fetched by Picasso with rounded corners. The list passed to the
 * constructor is both the ArrayAdapter's backing list and the one getView reads by position.
 * getView inflates a row the first time, stores its views in a ChannelViewHolder tagged on the
 * row, and takes that holder back from the tag when the list hands in a recycled row.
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

import androidx.annotation.NonNull;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.Channel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class ChannelAdapter2 extends ArrayAdapter<Channel> {
    LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being built in the current
     * call.
     */
    ChannelViewHolder holder;
    int layoutId;
    ArrayList<Channel> channels;

    public ChannelAdapter2(Context context, int layoutId, ArrayList<Channel> channels) {
        super(context, layoutId, channels);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.channels = channels;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            this.holder = new ChannelViewHolder();
            // Inflated without a parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = this.inflater.inflate(this.layoutId, null);
            this.holder.idText = convertView.findViewById(R.id.id);
            this.holder.logoImage = convertView.findViewById(R.id.logo);
            this.holder.nameText = convertView.findViewById(R.id.name);
            this.holder.linkText = convertView.findViewById(R.id.link);
            this.holder.countryText = convertView.findViewById(R.id.country);
            this.holder.languageText = convertView.findViewById(R.id.language);
            // The tag carries the holder, so a recycled row skips all six findViewById lookups.
            convertView.setTag(this.holder);
        } else {
            this.holder = (ChannelViewHolder) convertView.getTag();

        }

        // Radius 50 with margin 0 rounds the logo's corners without insetting the image.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(50, 0);
       // If building or starting the image request throws, the exception is only logged and
       // execution continues to the text fields below, so a bad logo value still leaves a
       // filled-in row.
       try {
           Picasso.with(getContext()).load(channels.get(position).getLogo())
                   .placeholder(R.drawable.logo)
                   .transform(transformation)
                   .into(holder.logoImage,
                   new Callback() {
                       @Override
                       public void onSuccess() {
                           Log.e("image loaded sucess ", String.valueOf(position));

                       }

                       @Override
                       public void onError() {
                           Log.e("image loaded error ", String.valueOf(position));
                       }
                   });
       }catch (Exception e){
           Log.v("image_url","vide : "+e.getLocalizedMessage());
       }
       // The text fields are set on every call, including recycled rows, so no text from a
       // previous channel survives in a reused row.
       holder.idText.setText( channels.get(position).getId());
        holder.nameText.setText( channels.get(position).getName());
        holder.linkText.setText( channels.get(position).getUrl());
        holder.countryText.setText( channels.get(position).getCountry());
        holder.languageText.setText( channels.get(position).getLanguage());

        return convertView;
    }


    static class ChannelViewHolder {
        public TextView idText;
        public ImageView logoImage;
        public TextView nameText;
        public TextView linkText;
        public TextView countryText;
        public TextView languageText;
    }
}
