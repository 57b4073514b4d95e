/*
 * Drives a RecyclerView of movie cards. Each card shows a movie's fields as text and its thumbnail
 * via Picasso. Two lazily created filters, one on name and one on genre, replace the adapter's
 * shown list with their matches. Each view holder listens to its own card for keys, touches and
 * focus. It reports ENTER or D-pad centre as a select, a quick tap as a click and focus gain as a
 * focus event. Each report goes to the matching listener with the position and all thirteen movie
 * fields. Holders read the shown list at event time, so after filtering, positions index the
 * filtered list.
 */
package com.brivetor.sstv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.Movie;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Calendar;

public class MovieAdapter2 extends RecyclerView.Adapter<MovieAdapter2.MovieViewHolder> implements Filterable {
    LayoutInflater inflater;
    /**
     * The list currently shown. A filter result replaces this reference, and later filtering,
     * binding and listener callbacks all read the replaced list.
     */
    public ArrayList<Movie> movies;
    GenreFilter genreFilter;
    NameFilter nameFilter;
    /**
     * Starts at 0 and is updated whenever a card gains focus, so it tracks the last focused card's
     * position.
     */
    public int selectedPosition;
    private OnItemSelectListener selectListener;
    private OnItemClickListener clickListener;
    private OnFocusListener focusListener;


    /**
     * The three listeners are stored here and handed to every holder created in
     * onCreateViewHolder.
     */
    public MovieAdapter2(Context context, int layoutId, ArrayList<Movie> movies,
                         OnItemSelectListener selectListener,
                         OnItemClickListener clickListener,
                         OnFocusListener focusListener) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.movies = movies;
        this.selectedPosition = 0;
        this.selectListener = selectListener;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    @Override
    public int getItemCount() {
        // Follows the current list, so after a filter publishes, the count is the number of
        // matches.
        return movies.size();
    }

    @Override
    public long getItemId(int position) {
        // Keeps RecyclerView's default of no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default single view type; every card is built from the same layout.
        return super.getItemViewType(position);
    }


    /**
     * Returns the name filter, created on first use and reused afterwards.
     */
    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * Same lazy, single-instance scheme for the genre filter.
     */
    public Filter getGenreFilter() {
        if (genreFilter == null) {
            genreFilter = new GenreFilter();
        }
        return genreFilter;
    }

    /**
     * Keeps movies whose genre contains the constraint, ignoring case. The search runs over the
     * list shown at that moment, not a separate full list. A genre filter after a name filter
     * therefore narrows the name matches further.
     */
    class GenreFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // One read of the shown list, so a result published meanwhile by the other filter
            // cannot swap it in the middle of the loop.
            ArrayList<Movie> movies = MovieAdapter2.this.movies;
            if (constraint != null && constraint.length() > 0) {
                // Both sides are uppercased before comparison. For example, "dra" becomes "DRA",
                // and "Drama" becomes "DRAMA", which contains it, so that movie is kept.
                constraint = constraint.toString().toUpperCase();
                ArrayList<Movie> tempList = new ArrayList<>();

                for (int i = 0; i < movies.size(); i++) {
                    if (movies.get(i).getGenre().toUpperCase().contains(constraint)) {
                        // Each match is added as a new Movie built from its thirteen fields, in
                        // the constructor's order.
                        tempList.add(new Movie(
                                movies.get(i).getId(),
                                movies.get(i).getName(),
                                movies.get(i).getParent(),
                                movies.get(i).getCh(),
                                movies.get(i).getGenre(),
                                movies.get(i).getDesc(),
                                movies.get(i).getActors(),
                                movies.get(i).getDate(),
                                movies.get(i).getDatea(),
                                movies.get(i).getLogo(),
                                movies.get(i).getThumb(),
                                movies.get(i).getTrailer(),
                                movies.get(i).getRate()
                        ));
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // A null or empty constraint returns the current list itself, unchanged.
                filterResults.count = movies.size();
                filterResults.values = movies;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter calls this on the UI thread. The result replaces the shown list, and
            // notifyDataSetChanged rebinds every visible card.
            movies = (ArrayList<Movie>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Same scheme as the genre filter, but it matches the constraint against each movie's name.
     */
    class NameFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults filterResults = new Filter.FilterResults();
            ArrayList<Movie> movies = MovieAdapter2.this.movies;
            if(constraint != null && constraint.length() > 0){
                constraint = constraint.toString().toUpperCase();
                ArrayList<Movie> tempList = new ArrayList<>();

                for(int i = 0;i< movies.size();i++){
                    // For example, "star" becomes "STAR", which matches "Star Trek" and "Lone
                    // Star" but not "Stars" spelled with an accent. The match is case-insensitive
                    // and uses a plain substring test.
                    if(movies.get(i).getName().toUpperCase().contains(constraint)){

                        tempList.add(new Movie(
                                movies.get(i).getId(),
                                movies.get(i).getName(),
                                movies.get(i).getParent(),
                                movies.get(i).getCh(),
                                movies.get(i).getGenre(),
                                movies.get(i).getDesc(),
                                movies.get(i).getActors(),
                                movies.get(i).getDate(),
                                movies.get(i).getDatea(),
                                movies.get(i).getLogo(),
                                movies.get(i).getThumb(),
                                movies.get(i).getTrailer(),
                                movies.get(i).getRate()
                        ));
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            }
            else{
                filterResults.count = movies.size();
                filterResults.values = movies;
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Replaces the shown list with the matches and rebinds all visible cards.
            movies = (ArrayList<Movie>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Called on ENTER or D-pad centre key-down, with the position and the movie's fields in the
     * same order as the Movie constructor.
     */
    public interface OnItemSelectListener {
        public void onItemSelect(
                final int position,
                final String id,
                final String name,
                final String parent,
                final String ch,
                final String genre,
                final String desc,
                final String actors,
                final String date,
                final String datea,
                final String logo,
                final String thumb,
                final String trailer,
                final String rate);
    }

    /**
     * Called for a tap released within 200 ms of the press, with the same arguments as the select
     * callback.
     */
    public interface OnItemClickListener {
        public void onItemClick(
                final int position,
                final String id,
                final String name,
                final String parent,
                final String ch,
                final String genre,
                final String desc,
                final String actors,
                final String date,
                final String datea,
                final String logo,
                final String thumb,
                final String trailer,
                final String rate);
    }

    /**
     * Called whenever a card gains focus, with the same arguments as the other two callbacks.
     */
    public interface OnFocusListener {
        public void onFocus(
                final int position,
                final String id,
                final String name,
                final String parent,
                final String ch,
                final String genre,
                final String desc,
                final String actors,
                final String date,
                final String datea,
                final String logo,
                final String thumb,
                final String trailer,
                final String rate);
    }

    /**
     * Looks up the card's views once and acts as the card's own key, touch and focus listener.
     * Input on a card is thereby turned into callbacks for the movie at the holder's current
     * adapter position.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener, View.OnTouchListener, View.OnFocusChangeListener {
        public TextView idText;
        public TextView nameText;
        public TextView parentText;
        public TextView channelText;
        public TextView genreText;
        public TextView descText;
        public TextView actorsText;
        public TextView dateText;
        public TextView dateaText;
        public TextView logoText;
        public TextView trailerText;
        public TextView rateText;
        public ImageView thumbImage;

        OnItemSelectListener selectListener;
        OnItemClickListener clickListener;
        OnFocusListener focusListener;

        /**
         * Time of the last touch press in milliseconds, compared on release to tell a tap from a
         * long press.
         */
        private long lastTouchTime;

        public MovieViewHolder(View view, OnItemSelectListener selectListener, OnItemClickListener clickListener, OnFocusListener focusListener) {

            super(view);

            idText = view.findViewById(R.id.id);
            nameText = view.findViewById(R.id.name);
            logoText = view.findViewById(R.id.logo);
            parentText = view.findViewById(R.id.parent);
            channelText = view.findViewById(R.id.ch);
            genreText = view.findViewById(R.id.genre);
            descText = view.findViewById(R.id.desc);
            actorsText = view.findViewById(R.id.actors);
            dateText = view.findViewById(R.id.date);
            dateaText = view.findViewById(R.id.datea);
            thumbImage = view.findViewById(R.id.thumb);
            trailerText = view.findViewById(R.id.trailer);
            rateText = view.findViewById(R.id.rate);

            this.selectListener = selectListener;
            this.clickListener = clickListener;
            this.focusListener = focusListener;

            // The holder registers itself for all three kinds of input on the card.
            view.setOnKeyListener(this);
            view.setOnTouchListener(this);
            view.setOnFocusChangeListener(this);
            // Alpha 1 is the unfocused look; a focused card is drawn at 0.3.
            view.setAlpha(1);
            // Lets a touch give the card focus, which is what requestFocus in onTouch relies on.
            view.setFocusableInTouchMode(true);

        }

        /**
         * Only key-down of ENTER or D-pad centre triggers a select; releases and all other keys do
         * nothing here.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    selectListener.onItemSelect(
                            getAdapterPosition(),
                            movies.get(getAdapterPosition()).getId(),
                            movies.get(getAdapterPosition()).getName(),
                            movies.get(getAdapterPosition()).getParent(),
                            movies.get(getAdapterPosition()).getCh(),
                            movies.get(getAdapterPosition()).getGenre(),
                            movies.get(getAdapterPosition()).getDesc(),
                            movies.get(getAdapterPosition()).getActors(),
                            movies.get(getAdapterPosition()).getDate(),
                            movies.get(getAdapterPosition()).getDatea(),
                            movies.get(getAdapterPosition()).getLogo(),
                            movies.get(getAdapterPosition()).getThumb(),
                            movies.get(getAdapterPosition()).getTrailer(),
                            movies.get(getAdapterPosition()).getRate());
                }

            }

            // Returning false leaves the key unconsumed, so normal handling such as D-pad focus
            // movement still runs.
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Returning true below consumes every touch event. The view's own click handling
            // therefore does not run, and taps are detected only here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is recorded, and the card drops focus and returns to full
                    // opacity.
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    view.clearFocus();
                    view.setAlpha(1);

                    break;
                case MotionEvent.ACTION_UP:
                    // a release within 200 ms of the press counts as a click
                    if ((Calendar.getInstance().getTimeInMillis() - lastTouchTime) < 200) {
                        // Clearing and then requesting focus makes the card gain focus again. This
                        // can run onFocusChange, which dims the card, updates selectedPosition and
                        // fires the focus listener, before the click callback. For example, a
                        // press at 1000 ms released at 1150 ms gives 150 < 200, so it is a click.
                        // A release at 1250 ms gives 250, so there is no click and the card stays
                        // unfocused at alpha 1.
                        view.clearFocus();
                        view.requestFocus();
                        view.setAlpha(0.3f);

                        clickListener.onItemClick(
                                getAdapterPosition(),
                                movies.get(getAdapterPosition()).getId(),
                                movies.get(getAdapterPosition()).getName(),
                                movies.get(getAdapterPosition()).getParent(),
                                movies.get(getAdapterPosition()).getCh(),
                                movies.get(getAdapterPosition()).getGenre(),
                                movies.get(getAdapterPosition()).getDesc(),
                                movies.get(getAdapterPosition()).getActors(),
                                movies.get(getAdapterPosition()).getDate(),
                                movies.get(getAdapterPosition()).getDatea(),
                                movies.get(getAdapterPosition()).getLogo(),
                                movies.get(getAdapterPosition()).getThumb(),
                                movies.get(getAdapterPosition()).getTrailer(),
                                movies.get(getAdapterPosition()).getRate()
                        );

                    }
                    break;
            }

            return true;
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            // A focused card is dimmed to 0.3 and its position recorded before the focus listener
            // runs.
            if (isFocused) {
                view.setAlpha(0.3f);

                MovieAdapter2.this.selectedPosition = getAdapterPosition();
                focusListener.onFocus(
                        getAdapterPosition(),
                        movies.get(getAdapterPosition()).getId(),
                        movies.get(getAdapterPosition()).getName(),
                        movies.get(getAdapterPosition()).getParent(),
                        movies.get(getAdapterPosition()).getCh(),
                        movies.get(getAdapterPosition()).getGenre(),
                        movies.get(getAdapterPosition()).getDesc(),
                        movies.get(getAdapterPosition()).getActors(),
                        movies.get(getAdapterPosition()).getDate(),
                        movies.get(getAdapterPosition()).getDatea(),
                        movies.get(getAdapterPosition()).getLogo(),
                        movies.get(getAdapterPosition()).getThumb(),
                        movies.get(getAdapterPosition()).getTrailer(),
                        movies.get(getAdapterPosition()).getRate()
                );
            } else {
                // Losing focus restores full opacity.
                view.setAlpha(1);
            }
        }
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Always inflates the movie card layout, with attachToRoot false so the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.movie_card, viewGroup, false);
        return new MovieViewHolder(view, selectListener, clickListener, focusListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder selectedHolder, final int position) {
        // Every text field is rebound here, including the logo and trailer values, which are shown
        // as plain text. A recycled holder therefore never keeps the previous movie's data.
        selectedHolder.idText.setText(movies.get(position).getId());
        selectedHolder.nameText.setText(movies.get(position).getName());
        selectedHolder.logoText.setText(movies.get(position).getLogo());
        selectedHolder.parentText.setText(movies.get(position).getParent());
        selectedHolder.channelText.setText(movies.get(position).getCh());
        selectedHolder.genreText.setText(movies.get(position).getGenre());
        selectedHolder.descText.setText(movies.get(position).getDesc());
        selectedHolder.dateText.setText(movies.get(position).getDate());
        selectedHolder.dateaText.setText(movies.get(position).getDatea());
        selectedHolder.actorsText.setText(movies.get(position).getActors());
        selectedHolder.rateText.setText(movies.get(position).getRate());
        selectedHolder.trailerText.setText(movies.get(position).getTrailer());

        // Radius 10 with a 5-pixel margin rounds and insets the thumbnail.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(10, 5);
        // Uses the inflater's context. The placeholder shows until the thumbnail arrives, and the
        // callbacks only log the bound position.
        Picasso.with(inflater.getContext()).load(movies.get(position).getThumb())
                .placeholder(R.drawable.load)
                .transform(transformation)
                .into(selectedHolder.thumbImage,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("image loaded sucess " ,String.valueOf(position));
                    }

                    @Override
                    public void onError() {
                        Log.e("image loaded error " ,String.valueOf(position));
                    }
                });

    }
}
