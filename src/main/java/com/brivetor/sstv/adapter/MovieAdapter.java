/*
 * RecyclerView adapter for Movie cards with a name search. Cards start dimmed and turn fully
 * opaque while focused, and gaining focus records the card's adapter position in the public
 * position field. D-pad center or Enter reports the card to the key listener, and a quick tap
 * reports it to the click listener. getFilter's MovieFilter builds a case-insensitive name match
 * from allItems, and publishResults swaps that match into items and redraws, so counting and
 * binding follow the latest filter result.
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

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.Movie;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Calendar;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> implements Filterable {
    LayoutInflater inflater;
    private OnItemKeyListener keyListener;
    private OnItemClickListener clickListener;

    /**
     * Adapter position of the card that last gained focus, written by each holder's focus
     * listener; it starts at 0.
     */
    public  int position;
    /**
     * Starts empty; in this class it is only read, for the focus log line.
     */
    public  String searchText;

    /**
     * The list currently shown; it starts as the same list object as allItems and is replaced by
     * each filter result.
     */
    public ArrayList<Movie> items;
    /**
     * The list passed in; every filtering pass starts from it.
     */
    ArrayList<Movie> allItems;
    MovieFilter filter;

    public interface OnItemKeyListener
    {
        void onItemSelect(int pos);
    }

    public interface OnItemClickListener
    {
        void onItemClick(int pos);
    }

    public MovieAdapter(Context context, int resource, ArrayList<Movie> data, OnItemKeyListener keyListener, OnItemClickListener clickListener)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = data;
        allItems = data;
        this.position = 0;
        this.searchText = "";
        this.keyListener = keyListener;
        this.clickListener = clickListener;
    }

    /**
     * Counts items, so after filtering it is the size of the last result.
     */
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * The base adapter returns NO_ID here, and view type 0 below, so all cards share the one
     * layout from onCreateViewHolder.
     */
    public long getItemId(int i)
    {
        return super.getItemId(i);
    }

    public int getItemViewType(int i)
    {
        return super.getItemViewType(i);
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener, View.OnTouchListener {
        public TextView idView;
        public TextView nameView;
        public TextView logoView;
        public TextView parentView;
        public TextView mainView;
        public TextView typeView;
        public ImageView thumbView;
        public TextView affichView;
        public TextView rateView;
        public TextView descriptionView;
        public TextView actorsView;
        OnItemKeyListener keyListener;
        OnItemClickListener clickListener;
        private long lastTouchTime ;
        public MovieViewHolder(View v, OnItemKeyListener keyListener, OnItemClickListener clickListener) {
            super(v);
            idView  = (TextView)  v.findViewById(R.id.id);
            nameView  = (TextView)  v.findViewById(R.id.name);
            logoView  = (TextView)  v.findViewById(R.id.logo);
            parentView= (TextView)  v.findViewById(R.id.parent);
            mainView= (TextView)  v.findViewById(R.id.main);
            typeView= (TextView)  v.findViewById(R.id.type);
            thumbView = (ImageView) v.findViewById(R.id.thumb);
            affichView  = (TextView)  v.findViewById(R.id.affich);
            rateView  = (TextView)  v.findViewById(R.id.rate);
            descriptionView  = (TextView)  v.findViewById(R.id.description);
            actorsView  = (TextView)  v.findViewById(R.id.actors);
            this.keyListener = keyListener;
            this.clickListener = clickListener;
            v.setOnKeyListener(this);
            v.setOnTouchListener(this);

            // Cards are dimmed to 30% until focused; focusableInTouchMode lets the touch handler
            // give a card focus with requestFocus.
            v.setAlpha(0.3f);
            v.setFocusableInTouchMode( true );
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b) {
                        v.setAlpha(1);
                        // Writes the adapter's position field, not the bind parameter, so other
                        // code can read which card holds focus.
                        position = getAdapterPosition();
                        Log.v("selected_name", searchText+" / "+position);
                    }
                    else {
                        v.setAlpha(0.3f);
                    }
                }
            });

        }

        public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
        {
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Only the down event calls the listener, so a press is not reported again
                        // on its release; getAdapterPosition can be -1 with no current position
                        // and is passed on unchanged. Returning false lets the key continue to
                        // default handling such as focus movement.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            keyListener.onItemSelect(getAdapterPosition());
                        }
                        break;
                }

            return false;
        }

        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Consuming the down event keeps the rest of the gesture coming to this listener;
                // the card is unfocused and dimmed until the up event decides.
                case MotionEvent.ACTION_DOWN: {
                    lastTouchTime = Calendar.getInstance().getTimeInMillis();
                    view.clearFocus();
                    view.setAlpha(0.3f);
                    return true;
                }
                case MotionEvent.ACTION_UP:

                    long clickDuration = Calendar.getInstance().getTimeInMillis() - lastTouchTime;
                    // Down at 1000 ms and up at 1150 gives 150, a click; up at 1250 gives 250, so
                    // the card stays dimmed and unfocused and nothing is reported.
                    if(clickDuration < 200){ // 200 ms, is eligible for click
                        // Clearing and then requesting focus makes the focus listener run again,
                        // restoring full opacity and storing the position before the click
                        // listener is called.
                        view.clearFocus();
                        view.requestFocus();
                        view.setAlpha(1);
                        clickListener.onItemClick(getAdapterPosition());
                    }

                    break;
            }
            // Every touch event is consumed, so the view's own click and long-click handling never
            // runs.
            return true;
        }

    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the card RecyclerView layout
        // params without adding it to the parent here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_card_b_ser, parent, false);

        return new MovieAdapter.MovieViewHolder(v, keyListener, clickListener);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, final int position) {
        holder.idView.setText(items.get(position).getId());
        holder.nameView.setText(items.get(position).getName());
        holder.logoView.setText(items.get(position).getLogo());
        holder.parentView.setText(items.get(position).getParent());
        holder.typeView.setText(items.get(position).getType());
        holder.mainView.setText(items.get(position).getMain());
        holder.affichView.setText(items.get(position).getAffich());
        holder.rateView.setText(items.get(position).getRate());
        holder.descriptionView.setText(items.get(position).getDescription());
        holder.actorsView.setText(items.get(position).getActors());

        RoundedCornersTransformation roundedCorners = new RoundedCornersTransformation(10,5);

        // Binding into a reused holder cancels Picasso's earlier load for its thumbnail view, so a
        // scrolled-away movie's image cannot overwrite this one; the load placeholder shows
        // meanwhile, and the corners use radius 10 with margin 5.
        Picasso.with(inflater.getContext())
                .load(items.get(position).getThumb())
                .placeholder(R.drawable.load)
                .transform(roundedCorners)
                .into(holder.thumbView, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("image loaded sucess ", String.valueOf(position));
            }

            @Override
            public void onError() {
                Log.e("image loaded error ", String.valueOf(position));
            }
        });

    }

    // Filter Class
    class MovieFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on Filter's worker thread while publishResults runs on the UI thread, so it
            // builds a new list instead of changing items.
            FilterResults results = new FilterResults();
            // Read from the list passed in, not an earlier result, so clearing or changing the
            // query brings back every match. A null or empty constraint returns that whole list.
            ArrayList<Movie> items = allItems;
            if(constraint != null && constraint.length() > 0) {
                // Query and names are both upper-cased, making the match case-insensitive: "man"
                // becomes "MAN" and matches "Human Story" through "HUMAN STORY".
                String searchText = constraint.toString().toUpperCase();

                ArrayList<Movie> result = new ArrayList<Movie>();
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).getName().toUpperCase().contains(searchText)) {
                        // ignore item
                    } else {
                        // Each match is copied into a new Movie with the same eleven fields, so
                        // the result shares no Movie objects with allItems.
                        result.add(new Movie(items.get(i).getId(),
                                items.get(i).getName(),
                                items.get(i).getLogo(),
                                items.get(i).getThumb(),
                                items.get(i).getType(),
                                items.get(i).getParent(),
                                items.get(i).getMain(),
                                items.get(i).getAffich(),
                                items.get(i).getRate(),
                                items.get(i).getDescription(),
                                items.get(i).getActors()
                        ));
                    }
                }
                // No match gives an empty list with count 0, and the adapter then shows no cards.
                results.count = result.size();
                results.values = result;

            }
            else {
                results.count = items.size();
                results.values = items;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty query puts allItems itself back into items.
            items = (ArrayList<Movie>) results.values;
            // A full refresh, since the result can differ from the old list at any position.
            notifyDataSetChanged();
        }


    }

    public Filter getFilter() {
        // One MovieFilter is created lazily and reused by every later call.
        if(filter == null)
            filter = new MovieFilter();
        return filter;
    }
}
