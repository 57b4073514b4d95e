/*
 * Builds the rows of a movie list. Each row shows a movie's thumbnail and eleven text fields.
 * getView inflates a row once, keeps its views in a MovieListViewHolder stored as the row's tag,
 * and then starts the thumbnail request and fills in the text. The list handed to the constructor
 * backs the ArrayAdapter and is also read by position.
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
import com.brivetor.sstv.model.MovieItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class MovieListAdapter extends ArrayAdapter<MovieItem> {
    LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being built in the current
     * call.
     */
    MovieListViewHolder holder;
    int layoutId;
    ArrayList<MovieItem> movies;

    public MovieListAdapter(Context context, int layoutId, ArrayList<MovieItem> movies) {
        super(context, layoutId, movies);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.movies = movies;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            this.holder = new MovieListViewHolder();
            // Inflated without a parent; the list attaches the returned row.
            convertView = this.inflater.inflate(this.layoutId, null);
            this.holder.thumbImage = convertView.findViewById(R.id.thumb);
            this.holder.idText = convertView.findViewById(R.id.id);
            this.holder.nameText = convertView.findViewById(R.id.name);
            this.holder.chText = convertView.findViewById(R.id.ch);
            this.holder.parentText = convertView.findViewById(R.id.parent);
            this.holder.langText = convertView.findViewById(R.id.lang);
            this.holder.genreText = convertView.findViewById(R.id.genre);
            this.holder.actorsText = convertView.findViewById(R.id.actors);
            this.holder.descText = convertView.findViewById(R.id.desc);
            this.holder.dateText = convertView.findViewById(R.id.date);
            this.holder.dateaText = convertView.findViewById(R.id.datea);
            this.holder.logoText = convertView.findViewById(R.id.logo);
            // Storing the holder as the tag lets a recycled row reuse its twelve looked-up views.
            convertView.setTag(this.holder);
        } else {
            this.holder = (MovieListViewHolder) convertView.getTag();

        }

        // Radius 10 with a 5-pixel margin. The logo drawable is shown until the thumbnail loads,
        // and the callbacks only log the row position.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(10, 5);
        Picasso.with(getContext()).load(movies.get(position).getThumb())
                .placeholder(R.drawable.logo)
                .transform(transformation)
                .into(holder.thumbImage,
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

        // Text is rebound on every call so recycled rows show the new movie. The channel field
        // takes the movie's channel URL, and the logo field shows the logo value as text.
        holder.idText.setText(movies.get(position).getId());
        holder.nameText.setText(movies.get(position).getName());
        holder.chText.setText(movies.get(position).getChannelUrl());
        holder.parentText.setText(movies.get(position).getParent());
        holder.langText.setText(movies.get(position).getLanguage());
        holder.genreText.setText(movies.get(position).getGenre());
        holder.descText.setText(movies.get(position).getDescription());
        holder.actorsText.setText(movies.get(position).getActors());
        holder.dateText.setText(movies.get(position).getDate());
        holder.dateaText.setText(movies.get(position).getDateA());
        holder.logoText.setText(movies.get(position).getLogo());


        return convertView;
    }


    /**
     * Holds one row's views, found once when the row is inflated.
     */
    static class MovieListViewHolder {
        public TextView idText;
        public TextView nameText;
        public TextView parentText;
        public TextView chText;
        public TextView langText;
        public TextView genreText;
        public TextView descText;
        public TextView actorsText;
        public TextView dateText;
        public TextView dateaText;
        public TextView logoText;
        public ImageView thumbImage;

    }
}
