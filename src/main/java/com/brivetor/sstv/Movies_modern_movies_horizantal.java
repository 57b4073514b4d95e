/*
 * Loads every movie of the pack given by PACK_ID from view_c_movie_advanced and hands the list to
 * MovieAdapter2, which calls back here on focus, select and click. Focus fills the detail texts.
 * Select and click both insert the movie into the watched table and start the player with all of
 * its fields, after replacing the marker text in the stream address with the activation code.
 * Search and genre filtering run inside the adapter; this class only resets its list before each
 * filter.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.sstv.adapter.MovieAdapter2;
import com.brivetor.sstv.model.Movie;

import java.util.ArrayList;

/**
 * Movies of one pack, newest first, in a horizontal list with the focused movie's details, a name
 * search and a genre list. Both filters start again from the pack's full list. A selected or
 * tapped movie is recorded as watched and opened in VOD_player_2.
 */
public class Movies_modern_movies_horizantal extends Activity implements MovieAdapter2.OnItemSelectListener, MovieAdapter2.OnItemClickListener, MovieAdapter2.OnFocusListener {

    /**
     * Static intent values: activeCode is put into stream addresses, and the other three are
     * address prefixes joined to column values.
     */
    static String activeCode, packId, sVod, lVod, sTrailer;
    IptvDatabaseHelper db;
    RecyclerView movieRecycler;
    MovieAdapter2 movieAdapter;
    /**
     * The pack's complete list as loaded; every filter is started again from this list.
     */
    ArrayList<Movie> movies;
    TextView movieName, movieGenre, movieActors, movieDesc, rateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_movies);

        db = new IptvDatabaseHelper(this);
        Intent intent = getIntent();
        activeCode = intent.getExtras().getString("ACTIVECODE");
        packId = intent.getExtras().getString("PACK_ID");
        sVod = intent.getExtras().getString("S_VOD");
        lVod = intent.getExtras().getString("L_VOD");
        sTrailer = intent.getExtras().getString("S_TRAILER");

        movieName = (TextView) findViewById(R.id.movie_name);
        movieGenre = (TextView) findViewById(R.id.movie_genre);
        movieActors = (TextView) findViewById(R.id.movie_actors);
        movieDesc = (TextView) findViewById(R.id.movie_desc);
        rateText = (TextView) findViewById(R.id.movie_rate_number);
        ((TextView) findViewById(R.id.movie_lang)).setText(db.getMovieName(Integer.valueOf(packId)));

        // columns in the order of the Movie constructor; addresses get their prefixes here
        movies = new ArrayList<>();
        // Column 3 is joined to sVod, columns 9 and 10 to lVod and column 11 to sTrailer; the
        // other columns are kept as stored.
        Cursor cursor = db.queryByParentLatest("view_c_movie_advanced", Integer.parseInt(packId));
        while (cursor.moveToNext()) {
            movies.add(new Movie(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    sVod + cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    lVod + cursor.getString(9), lVod + cursor.getString(10),
                    sTrailer + cursor.getString(11), cursor.getString(12)));
        }
        cursor.close();

        // This activity is passed as all three listeners, so every adapter callback lands in the
        // methods below.
        movieAdapter = new MovieAdapter2(this, R.layout.movie_card, movies, this, this, this);
        movieRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        movieRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        movieRecycler.setAdapter(movieAdapter);

        SearchView searchView = (SearchView) findViewById(R.id.movie_search);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering starts at two characters; shorter text, including an empty box, leaves
                // the current list unchanged.
                if (query.length() > 1) {
                    // Reset before each filter, so typing "ab" then "abc" filters the whole pack,
                    // not the result of "ab".
                    movieAdapter.movies = movies;
                    movieAdapter.getFilter().filter(query);
                }
                return false;
            }
        });

        // category table: ID, NAME
        final ArrayList<String> genres = new ArrayList<>();
        // Column 1 (NAME) of each row getCategories returns is a genre label, listed in row order.
        cursor = db.getCategories();
        while (cursor.moveToNext()) {
            genres.add(cursor.getString(1));
        }
        cursor.close();
        ListView genreList = (ListView) findViewById(R.id.movie_genres);
        genreList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, genres));
        genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                movieAdapter.movies = movies;
                // position indexes genres directly, since the ArrayAdapter shows that same list.
                movieAdapter.getGenreFilter().filter(genres.get(position));
            }
        });

        movieRecycler.requestFocus();
    }

    @Override
    public void onFocus(int position, String id, String name, String parent, String ch, String genre, String desc,
                        String actors, String date, String datea, String logo, String thumb, String trailer, String rate) {
        movieName.setText(name);
        movieGenre.setText(genre);
        movieActors.setText(actors);
        movieDesc.setText(desc);
        // A missing or empty rate shows a fixed text; e.g. "7.5" shows as 7.5/10.
        rateText.setText(rate == null || rate.isEmpty() ? getResources().getString(R.string.Movie_modern_movies_horizantal_movie_rate) : rate + "/10");
    }

    @Override
    public void onItemSelect(int position, String id, String name, String parent, String ch, String genre, String desc,
                             String actors, String date, String datea, String logo, String thumb, String trailer, String rate) {
        // Selecting behaves exactly like a click: the movie is recorded and played.
        onItemClick(position, id, name, parent, ch, genre, desc, actors, date, datea, logo, thumb, trailer, rate);
    }

    @Override
    public void onItemClick(int position, String id, String name, String parent, String ch, String genre, String desc,
                            String actors, String date, String datea, String logo, String thumb, String trailer, String rate) {
        // Recorded before the player starts, with ch as stored, before the activation code is put
        // in.
        db.insertWatchedMovieAll(id, name, parent, ch, genre, desc, actors, date, datea, logo, thumb, trailer, rate);
        Intent intent = new Intent(this, VOD_player_2.class);
        intent.putExtra("ID", id);
        intent.putExtra("NAME", name);
        intent.putExtra("PARENT", parent);
        // Every "xxxx" in the stream address is replaced with the activation code before it
        // reaches the player.
        intent.putExtra("CH", ch.replace("xxxx", activeCode));
        intent.putExtra("GENRE", genre);
        intent.putExtra("DESC", desc);
        intent.putExtra("ACTORS", actors);
        intent.putExtra("DATE", date);
        intent.putExtra("DATEA", datea);
        intent.putExtra("LOGO", logo);
        intent.putExtra("THUMB", thumb);
        intent.putExtra("TRAILER", trailer);
        intent.putExtra("RATE", rate);
        intent.putExtra("LANG", "LANG");
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
