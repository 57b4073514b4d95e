/*
 * Full-screen activity showing a two-item horizontal carousel, movies at position 0 and series at
 * position 1, that opens the matching browsing activity. onCreate builds the adapter and carousel,
 * then copies session strings from the launching intent into static fields, which openMovies,
 * openSeries and the back handler forward as extras. An item opens either by Enter or D-pad center
 * on the list, through a key listener reinstalled each time the centered item changes, or by
 * tapping its picture. D-pad left and right scroll between the two items through currentPosition.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class Vod_main_2 extends Activity {
    /**
     * Compared with each newly centered position; only while the two differ does the centered
     * item's state advance.
     */
    public static int lastPosition = -1;
    /**
     * Session values copied from the launching intent in onCreate. Being static, they are shared
     * by every instance and outlive a finished activity until onCreate overwrites them.
     */
    static String activeCode;
    static String uid;
    static String serial;
    static String model;
    static String message;
    static String sVod;
    static String lVod;
    static String sTrailer;
    RecyclerView recyclerView;
    int selectedPosition;
    /**
     * Index that D-pad left and right scroll to; onKeyDown keeps it within 0 to 1, matching the
     * two items.
     */
    int currentPosition = 0;

    private void setupCarousel(final RecyclerView list, CarouselLayoutManager layoutManager, final CarouselAdapter adapter) {
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        // currentPosition is 0 on a fresh activity, so the carousel starts with movies centered.
        list.smoothScrollToPosition(currentPosition);
        list.addOnScrollListener(new CenterScrollListener());
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int position) {
                if (Vod_main_2.lastPosition != position) {
                    // advance the item's state by two, keeping its parity
                    int state = adapter.states[position];
                    // For state 1: 1 % 2 + (1 / 2 + 1) * 2 = 1 + 2 = 3; for state 2: 0 + (1 + 1) *
                    // 2 = 4.
                    adapter.states[position] = state % 2 + (state / 2 + 1) * 2;
                    adapter.notifyItemChanged(position);
                    Vod_main_2.this.selectedPosition = position;
                }
                // A new key listener replaces the previous one on each center change and captures
                // that change's position, so Enter opens whichever item was centered last. It
                // returns false, leaving the key event unconsumed for further handling.
                list.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            Log.v("adapterPosition", "" + position);
                            // Positions other than 0 and 1 do nothing; the adapter only has those
                            // two.
                            if (position == 0) {
                                Vod_main_2.this.openMovies();
                            } else if (position == 1) {
                                Vod_main_2.this.openSeries();
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Forwards the static session values with PACK_ID "102" and the trailer string; this activity
     * stays on the back stack beneath the new one.
     */
    public void openMovies() {
        Intent intent = new Intent(this, Movies_modern.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", uid);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", message);
        intent.putExtra("PACK_ID", "102");
        intent.putExtra("S_VOD", sVod);
        intent.putExtra("L_VOD", lVod);
        intent.putExtra("S_TRAILER", sTrailer);
        startActivity(intent);
    }

    /**
     * Same as openMovies but with PACK_ID "101" and no S_TRAILER extra.
     */
    public void openSeries() {
        Intent intent = new Intent(this, Series_modern_series_horizantal.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", uid);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("PACK_ID", "101");
        intent.putExtra("MSG", message);
        intent.putExtra("S_VOD", sVod);
        intent.putExtra("L_VOD", lVod);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // immersive sticky full-screen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.vod_main_2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The carousel is wired before the extras are read; that order works because the static
        // values are only read when an item is opened later.
        CarouselAdapter adapter = new CarouselAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.list_horizontal);
        setupCarousel(recyclerView, new CarouselLayoutManager(0, false), adapter);
        // Focus on the list lets D-pad keys reach the key listener installed on it.
        recyclerView.requestFocus();
        Intent intent = getIntent();
        // Requires the launching intent to carry extras: getExtras returns null otherwise and this
        // call throws.
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        message = intent.getExtras().getString("MSG");
        sVod = intent.getExtras().getString("S_VOD");
        lVod = intent.getExtras().getString("L_VOD");
        sTrailer = intent.getExtras().getString("S_TRAILER");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Choose_slider with five of the session values and finishes this activity, so
        // it leaves the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Choose_slider.class);
            intent.putExtra("ACTIVECODE", activeCode);
            intent.putExtra("UID", uid);
            intent.putExtra("SERIAL", serial);
            intent.putExtra("MODEL", model);
            intent.putExtra("MSG", message);
            startActivity(intent);
            finish();
        }
        // Left and right stop at the ends: at 0 a left press, and at 1 a right press, changes
        // nothing and does not scroll.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (currentPosition > 0) {
                currentPosition = currentPosition - 1;
                recyclerView.smoothScrollToPosition(currentPosition);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (currentPosition < 1) {
                currentPosition = currentPosition + 1;
                recyclerView.smoothScrollToPosition(currentPosition);
            }
        }
        // Returns false for every key, so none is reported as handled here.
        return false;
    }

    /**
     * Holds one carousel item's title and circular picture; tapping the picture opens the item by
     * its adapter position.
     */
    public class CarouselViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CircleImageView picture;

        public CarouselViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.c_item_1);
            picture = (CircleImageView) view.findViewById(R.id.profilePicture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 when the holder has no current position, which
                    // matches neither branch, so such a tap does nothing.
                    int position = CarouselViewHolder.this.getAdapterPosition();
                    if (position == 0) {
                        Vod_main_2.this.openMovies();
                    } else if (position == 1) {
                        Vod_main_2.this.openSeries();
                    }
                }
            });
        }
    }

    /**
     * Fixed two-item adapter: images, titles and states are all indexed by position, and count is
     * 2 to match them.
     */
    private final class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[] images = {R.drawable.movies, R.drawable.series};
        private final String[] titles;
        private int count;
        private Context context;
        LayoutInflater inflater;
        /**
         * Per-item counters started at their own index, {0, 1}, so item 0 stays even and item 1
         * stays odd as the selection listener adds two.
         */
        private final int[] states;

        CarouselAdapter(Context context) {
            titles = new String[]{
                    Vod_main_2.this.getResources().getString(R.string.Vod_main_2_java_movies),
                    Vod_main_2.this.getResources().getString(R.string.Vod_main_2_java_series)
            };
            count = 2;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            states = new int[2];
            for (int i = 0; i < 2; i++) {
                states[i] = i;
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarouselViewHolder viewHolder = (CarouselViewHolder) holder;
            viewHolder.title.setText(titles[position]);
            viewHolder.picture.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), images[position], null));
            viewHolder.picture.setTag(Integer.valueOf(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_view_2, null);
            return new CarouselViewHolder(view);
        }
    }
}
