/*
 * Drives a TV-style series browser with three parts: a horizontal row of series or category cards
 * read from the local database, a details panel for the card in focus, and an episode list that
 * passes the chosen episode to VOD_player_2. The launch extras supply an access code, the root
 * pack id and two base URLs, which are prefixed to every image and stream path read from the
 * database. Three AsyncTask subclasses refill the shared lists. MovieLoadTask and SearchTask
 * rebuild the card row from the categoryId field, and SeriesLoadTask fills the episode list for
 * the card opened in onItemSelect. navLevel records how deep the user is (0 top, 1 in a category,
 * 2 episodes), and onKeyDown uses it to decide what the D-pad and BACK keys close or reload. Card
 * clicks, arrow keys and each load repaint the same details views: rating stars, texts, a blurred
 * backdrop and a logo.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivetor.sstv.adapter.MovieAdapter;
import com.brivetor.sstv.adapter.MovieListAdapter;
import com.brivetor.sstv.model.Movie;
import com.brivetor.sstv.model.MovieItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.util.ArrayList;

/**
 * Serves as both MovieAdapter callbacks: onItemClick handles a tap that previews a card, and
 * onItemSelect opens it. The adapter receives this activity twice in its constructor, once for
 * each role.
 */
public class Series_modern_series_horizantal extends Activity  implements MovieAdapter.OnItemKeyListener, MovieAdapter.OnItemClickListener {



    /**
     * Replaces the xxxx marker in episode stream URLs before they reach the player. It is public
     * and static, so other classes can read the last value set here.
     */
    public static String activeCode;
    /**
     * packId is the root parent id and the value categoryId resets to on BACK from level 1.
     * smallVodBaseUrl prefixes episode stream paths, and vodBaseUrl prefixes image, logo and thumb
     * paths.
     */
    static String packId , smallVodBaseUrl , vodBaseUrl;
    /**
     * Created once in onCreate and shared by every task and listener in this activity for its
     * queries.
     */
    IptvDatabaseHelper db;

    /**
     * statusText is the heading over the card row and shows the search, category or all-series
     * label. percentageText repeats processBar's value as text.
     */
    TextView statusText, percentageText;
    /**
     * Shows watched progress, from 0 to 100, for the episode highlighted in the episode list.
     */
    ProgressBar processBar;

    // recycler view elements
    MultiSnapRecyclerView movieRecycler;
    /**
     * Lays the card row out horizontally. The episode list's key listener also scrolls it.
     */
    LinearLayoutManager layoutManager;
    /**
     * onKeyDown reads its position field and items list to preview the card next to the current
     * one.
     */
    MovieAdapter movieAdapter;
    /**
     * Backing list handed to movieAdapter. Each load or search task empties it in onPreExecute and
     * refills it from a cursor.
     */
    ArrayList<Movie> movies;
    // movie informations view elements
    public TextView movieName;
    public TextView movieActors;
    public TextView movieDesc;
    /**
     * Set once in onCreate to the series name for packId. Card changes do not update it.
     */
    public TextView movieLang;
    /**
     * Takes the blurred backdrop of the card in focus as its background.
     */
    LinearLayout mainLayout;
    /**
     * Hidden while the search field has focus and shown again when the field loses focus.
     */
    LinearLayout infoLayout;
    /**
     * Swaps with seriesLayout: descLayout is visible at levels 0 and 1, seriesLayout at level 2.
     */
    LinearLayout descLayout;
    SearchView searchView;

    /**
     * Receives the thumb image of the card in focus.
     */
    ImageView logo;

    // series elements
    RelativeLayout seriesLayout;
    /**
     * Visible only from SeriesLoadTask's onPreExecute until its onPostExecute.
     */
    ProgressBar loadingBar;
    ListView seriesList;
    /**
     * Both are recreated each time onItemSelect opens episodes, so rows from an earlier series are
     * not carried over.
     */
    MovieListAdapter seriesAdapter;
    ArrayList<MovieItem> seriesItems;

    // rating
    public TextView rateText;
    ImageView star1,star2,star3,star4,star5;
    /**
     * Last parsed rating. It is 0 when the card's rating string is missing or not a number.
     */
    float rating;

    // movie position and column holder
    int selectedMovie = -1;
    /**
     * Parent id used by the next MovieLoadTask, SearchTask or SeriesLoadTask. It starts as packId
     * and each task parses it with Integer.parseInt, so it must hold an integer.
     */
    String categoryId;
    /**
     * Index of the card whose episode list was last opened. It is written in onItemSelect and
     * logged on D-pad left.
     */
    int selectedIndex;

    // 0: top level, 1: inside a category, 2: episode list shown
    int navLevel = 0;

    /**
     * Last query longer than one character. SearchTask reads it when its posted runnable runs.
     */
    String searchQuery = "";

    /**
     * Maps a 0-10 rating to five stars in half-star steps. Each whole unit above 0 adds half a
     * star, so floor(rating)/2 stars are full, plus one half star when floor(rating) is odd. For
     * 7.3 the band from 7 to 8 gives full, full, full, half, empty. A rating of 10 or more fills
     * all five stars.
     */
    private void showRating( float rating ){

        // Only exactly 0 shows the not-rated string. 0.5 prints 0.5/10 even though its stars stay
        // empty. Concatenating a float always adds a decimal, so 8 reads 8.0/10.
        if ( rating != 0 ) rateText.setText( rating  + "/10" );
        else rateText.setText( getResources().getString(R.string.Movie_modern_movies_horizantal_movie_rate) ) ;

        if ( rating >= 0 && rating < 1 ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
        }
        else if ( rating >= 1 && rating < 2 ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_half ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
        }else if ( rating >= 2 && rating < 3  ){

            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
        }
        else if ( rating >= 3 && rating < 4  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_half ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }else if ( rating >= 4 && rating < 5  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }else if ( rating >= 5 && rating < 6  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_half ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }else if ( rating >= 6 && rating < 7  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }else if ( rating >= 7 && rating < 8  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_half ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }else if ( rating >= 8 && rating < 9  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );

        }
        else if ( rating >= 9 && rating < 10  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_half ) );

        }
        else if ( rating >= 10  ){
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_full ) );

        }
        else {
            // Reached by negative values and NaN, since NaN fails every comparison above.
            star1.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star2.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star3.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star4.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
            star5.setImageDrawable( getResources().getDrawable(R.drawable.movie_star_empty ) );
        }
    }

    /**
     * Sets up an immersive screen that stays on, reads the launch extras, wires the views and
     * listeners, and starts the first MovieLoadTask for packId. getExtras() is used directly, so
     * the launching Intent must carry extras. PACK_ID must also parse as an integer for the
     * series-name lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Hide the system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Sticky immersive mode hides the status and navigation bars, and the LAYOUT flags let
        // content extend under the areas those bars occupied.
        decorView.setSystemUiVisibility(uiOptions);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main_series);

        db = new IptvDatabaseHelper(this);

        Intent intent = getIntent();
        // The access code is stored here and later replaces the xxxx marker when an episode is
        // launched.
        activeCode = intent.getExtras().getString("ACTIVECODE"); //Obtaining data
        packId = intent.getExtras().getString("PACK_ID");
        smallVodBaseUrl = intent.getExtras().getString("S_VOD");
        vodBaseUrl = intent.getExtras().getString("L_VOD");


        processBar = (ProgressBar) findViewById(R.id.progressBar_process);
        percentageText = (TextView) findViewById(R.id.percentage_process);

        // region View references
        categoryId = packId;

        logo =(ImageView) findViewById(R.id.logo);

        movieName = ( TextView) findViewById(R.id.movie_name);
        movieActors = (TextView)  findViewById(R.id.movie_actors);
        movieDesc = (TextView) findViewById(R.id.movie_desc);
        movieLang =  (TextView) findViewById(R.id.movie_lang);
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);

        // Integer.valueOf throws NumberFormatException when PACK_ID is not numeric, which ends
        // onCreate at this point.
        movieLang.setText(db.getSeriesName(Integer.valueOf(packId)));

        movieRecycler = findViewById(R.id.recycler_view);
        searchView = findViewById(R.id.movie_search);
        infoLayout = findViewById(R.id.movie_info);
        descLayout = findViewById(R.id.movie_info_desc_2);
        seriesLayout = (RelativeLayout) findViewById(R.id.relative_c_ser);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar_loading_c_ser);
        seriesList = ( ListView) findViewById(R.id.listview_c_ser);

        statusText = (TextView) findViewById(R.id.recycler_view_txt);

        // rating
        star1 = (ImageView) findViewById(R.id.movie_rating_star_01);
        star2 = (ImageView) findViewById(R.id.movie_rating_star_02);
        star3 = (ImageView) findViewById(R.id.movie_rating_star_03);
        star4 = (ImageView) findViewById(R.id.movie_rating_star_04);
        star5 = (ImageView) findViewById(R.id.movie_rating_star_05);

        rateText = (TextView) findViewById(R.id.movie_rate_number);

        // endregion

        searchView.setIconifiedByDefault(false);
        // While the query field has focus, the info panel is removed and the soft keyboard is
        // requested. Losing focus brings the panel back.
        searchView.setOnQueryTextFocusChangeListener (new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ){
                    showKeyboard(v.findFocus());
                    infoLayout.setVisibility(View.GONE);
                }else{
                    infoLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Both submit and change start a search only for queries of two or more characters, so
        // clearing the box or typing one letter leaves the current row as it is. Returning false
        // leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if ( query.length() > 1 ){
                    searchQuery = query;
                    // Each accepted query starts a new SearchTask, and each task empties movies in
                    // onPreExecute before adding its results.
                    new SearchTask().execute();
                    searchView.setVisibility(View.INVISIBLE);
                    searchView.setVisibility(View.VISIBLE);
                    statusText.setText(getResources().getString(R.string.Serie_modern_series_horizantal_java_search));
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every keystroke. For example, typing "abc" starts searches for "ab" and
                // then "abc".
                if ( query.length() > 1 ){
                    searchQuery = query;
                    new SearchTask().execute();
                    statusText.setText(getResources().getString(R.string.Serie_modern_series_horizantal_java_search));
                }

                return false;
            }
        });

        movies = new ArrayList<>();

        // The adapter gets the application context, the card layout, the shared movies list, and
        // this activity as both key and click listener.
        movieAdapter = new MovieAdapter( getApplicationContext(), R.layout.movie_card_b_ser, movies, this,this);
        layoutManager = new LinearLayoutManager( getApplicationContext() , LinearLayoutManager.HORIZONTAL, false);
        movieRecycler.setLayoutManager( layoutManager );
        movieRecycler.setAdapter( movieAdapter );

        // load all items
        new MovieLoadTask().execute();

        // Builds the player intent from the clicked episode's fields. TRAILER, RATE and LANG are
        // sent as fixed strings equal to their own keys.
        seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // when an episode is clicked it is opened
                // in the VOD_player_2 class
                Intent intent = new Intent(Series_modern_series_horizantal.this, VOD_player_2 .class);

                intent.putExtra("ID",seriesAdapter.getItem(position).getId());
                intent.putExtra("NAME",seriesAdapter.getItem(position).getName());
                intent.putExtra("PARENT",seriesAdapter.getItem(position).getParent());
                // String.replace swaps every xxxx in the stored URL, so a/xxxx/b becomes a/
                // followed by the access code and /b.
                intent.putExtra("CH",seriesAdapter.getItem(position).getChannelUrl().replace("xxxx",activeCode));
                intent.putExtra("GENRE",seriesAdapter.getItem(position).getGenre());
                intent.putExtra("DESC",seriesAdapter.getItem(position).getDescription());
                intent.putExtra("ACTORS",seriesAdapter.getItem(position).getActors());
                intent.putExtra("DATE",seriesAdapter.getItem(position).getDate());
                intent.putExtra("DATEA",seriesAdapter.getItem(position).getDateA());
                intent.putExtra("LOGO",seriesAdapter.getItem(position).getLogo());
                intent.putExtra("THUMB",seriesAdapter.getItem(position).getThumb());
                intent.putExtra("TRAILER","TRAILER");
                intent.putExtra("RATE","RATE");
                intent.putExtra("LANG","LANG");
                startActivity(intent);
            }
        });
        // Fires when the D-pad moves onto an episode and shows that episode's saved progress.
        seriesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Restores full opacity on the selected row view.
                view.setAlpha(1f);

                Log.v("POSITION_", String.valueOf(position));
                // A count of 0 for this episode id means no saved progress, so the else branch
                // resets the bar and label to 0.
                if( db.getWatchedMovieCount(seriesItems.get(position).getId()) != 0 ) {

                    Cursor cursor = db.getWatchedMovies(seriesItems.get(position).getId());

                    while (cursor.moveToNext()) {

                        // Uses integer arithmetic: column 2 times 100, divided by column 3. 1500
                        // of 6000 gives 150000 / 6000 = 25 and shows "25 %". Math.round receives
                        // an int and changes nothing. Both columns must parse as integers and
                        // column 3 must be nonzero, or parseInt or the division throws. If several
                        // rows match, the last one read wins.
                        int progress = Math.round((Integer.parseInt(cursor.getString(2)) * 100) / Integer.parseInt(cursor.getString(3)));

                        processBar.setProgress(progress);
                        percentageText.setText(progress + " %");
                    }
                    cursor.close();
                }else{

                    processBar.setProgress(0);
                    percentageText.setText("0 %");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



    }
    /**
     * Asks the input method service to show the soft keyboard for the given view. Nothing happens
     * if the service lookup returns null.
     */
    private void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, 0);
    }

    @Override
    public void onItemClick(int position) {

        // selectedMovie is -1 after each load or search, so the first click on any card only shows
        // its details. A second click on the same card opens it through onItemSelect.
        if ( position == selectedMovie ){
            onItemSelect(position);
        }
        else{

            // Previewing a different card closes any open episode panel and shows the details
            // panel again.
            seriesLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);


            selectedMovie = position;

            try{

                // parseFloat throws on a null or non-numeric rating. The catch falls back to 0,
                // which shows the not-rated text and five empty stars.
                rating = Float.parseFloat(movieAdapter.items.get(position).getRating());


                showRating( rating  );

            }catch ( Exception ex ){
                rating = 0;
                showRating(0);
            }

            // selectedMovie now equals position, so these lines read the clicked card.
            movieName.setText(movieAdapter.items.get(selectedMovie).getName());
            movieActors.setText(movieAdapter.items.get(selectedMovie).getActors());
            movieDesc.setText(movieAdapter.items.get(selectedMovie).getDescription());

            // The backdrop view is never added to the layout. onSuccess() copies its drawable onto
            // mainLayout's background.
            ImageView backdrop = new ImageView(getBaseContext());
            // Blurs with radius 25 after downsampling by 5. Picasso loads asynchronously, so
            // mainLayout changes only when onSuccess runs, and a failed load leaves the previous
            // background.
            Picasso.with(backdrop.getContext()).load(movieAdapter.items.get(selectedMovie).getImage())
                    .noFade()
                    .transform(new BlurTransformation(getBaseContext(), 25, 5))
                    .into(backdrop, new Callback() {
                @Override
                public void onSuccess() {

                    mainLayout.setBackground(backdrop.getDrawable());
                }

                @Override
                public void onError() {


                }
            });

            // Loads the card's thumb URL into the logo view. Both callbacks are empty, so failures
            // are ignored.
            Picasso.with(getBaseContext()).load(movieAdapter.items.get(selectedMovie).getThumb()).into(logo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });


        }
    }

    /**
     * Opens a card. A card of type "2" is treated as a container: the row reloads with its
     * children, the search box is hidden, and the heading shows the label from getSeriesLabel at
     * level 1. Any other type opens the episode panel at level 2 and loads episodes whose parent
     * is this card's id.
     */
    @Override
    public void onItemSelect(int position) {

        // save for Category ID that will be used in series category
        categoryId = movies.get(position).getId();

        // Compares the type as a string, so a card whose type is stored as "2" takes the category
        // branch. getType() must not be null.
        if( movies.get(position).getType().equals("2") ) {

            searchView.setVisibility(View.INVISIBLE);

            // MovieLoadTask reads categoryId when its posted runnable runs, which is after the
            // assignment above.
            new MovieLoadTask().execute();

            String title = db.getSeriesLabel(Integer.valueOf(categoryId));

            statusText.setText(title);

            navLevel = 1;

        }else{


            navLevel = 2;
            descLayout.setVisibility(View.GONE);
            seriesLayout.setVisibility(View.VISIBLE);

            // A fresh list and adapter are built for each opened series, and SeriesLoadTask fills
            // that list.
            seriesItems = new ArrayList<>();
            seriesAdapter = new MovieListAdapter( getBaseContext(), R.layout.db_c_ser_modern, seriesItems );

            seriesList.setAdapter( seriesAdapter );

            new SeriesLoadTask().execute();

        selectedIndex = position;
        }

        // Setting the listener replaces the previous one. Any key on the episode list scrolls the
        // card row to index 1, and returning false lets the ListView still move its own selection.
        seriesList.setOnKeyListener( new ListView.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                Log.v( "KeyCode_listview" , String.valueOf(keyCode));
                layoutManager.scrollToPosition(1);

                return false;
            }
        });



    }

    /**
     * Adds nothing to the default dispatch. onKeyDown below receives the keys that the view
     * hierarchy leaves unhandled.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Keeps the details panel in step with the card row and steps navLevel back. Right and left
     * close an open episode panel, then preview the card next to movieAdapter.position only when
     * that neighbour exists. With 5 cards at position 4, right changes nothing because 4 < 4
     * fails. BACK goes down one level per press and finishes the activity at level 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.v( "KEY_ENTRED" , "keyCode : " + event.getKeyCode());
        switch ( keyCode) {

            case KeyEvent.KEYCODE_DPAD_RIGHT: {


                // Closing the episode panel here always leaves navLevel at 1.
                if ( navLevel == 2 ){
                    navLevel = 1;
                    seriesLayout.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);
                }

                // Bounds position + 1 to the last index. movieAdapter.position itself is not
                // changed in this method.
                if ( movieAdapter.position < movieAdapter.getItemCount() - 1) {

                    try{

                        rating = Float.parseFloat(movieAdapter.items.get(movieAdapter.position + 1).getRating());


                        showRating( rating  );

                    }catch ( Exception ex ){
                        rating = 0;
                        showRating(0);
                    }

                    movieName.setText(movieAdapter.items.get(movieAdapter.position + 1).getName());
                    movieActors.setText(movieAdapter.items.get(movieAdapter.position + 1).getActors());
                    movieDesc.setText(movieAdapter.items.get(movieAdapter.position + 1).getDescription());

                    ImageView backdrop = new ImageView(getBaseContext());
                    // Uses the same blurred backdrop and thumb loading as a card click, but for
                    // the right-hand neighbour.
                    Picasso.with(backdrop.getContext()).load(movieAdapter.items.get(movieAdapter.position + 1).getImage())
                            .noFade()
                            .transform(new BlurTransformation(getBaseContext(), 25, 5))
                            .into(backdrop, new Callback() {
                        @Override
                        public void onSuccess() {

                            mainLayout.setBackground(backdrop.getDrawable());
                        }

                        @Override
                        public void onError() {


                        }
                    });

                    Picasso.with(getBaseContext()).load(movieAdapter.items.get(movieAdapter.position + 1).getThumb()).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                break;

            }case KeyEvent.KEYCODE_DPAD_LEFT:{



                // Same panel closing as on D-pad right. selectedIndex is only logged.
                if ( navLevel == 2 ){
                    Log.v( "recycleview_position_l" , String.valueOf(selectedIndex));
                    navLevel = 1;
                    seriesLayout.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);
                }

                // Keeps position - 1 at 0 or above, so the first card has no left preview.
                if ( movieAdapter.position > 0 ){

                    try{

                        rating = Float.parseFloat(movieAdapter.items.get(movieAdapter.position - 1).getRating());


                        showRating( rating  );

                    }catch ( Exception ex ){
                        rating = 0;
                        showRating(0);
                    }

                    movieName.setText(movieAdapter.items.get(movieAdapter.position - 1).getName());
                    movieActors.setText(movieAdapter.items.get(movieAdapter.position - 1).getActors());
                    movieDesc.setText(movieAdapter.items.get(movieAdapter.position - 1).getDescription());

                    ImageView backdrop = new ImageView(getBaseContext());
                    Picasso.with(backdrop.getContext()).load(movieAdapter.items.get(movieAdapter.position - 1).getImage())
                            .noFade()
                            .transform(new BlurTransformation(getBaseContext(), 25, 5))
                            .into(backdrop, new Callback() {
                        @Override
                        public void onSuccess() {

                            mainLayout.setBackground(backdrop.getDrawable());
                        }

                        @Override
                        public void onError() {


                        }
                    });

                    Picasso.with(getBaseContext()).load(movieAdapter.items.get(movieAdapter.position - 1).getThumb()).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

                }

                break;

            }
            case KeyEvent.KEYCODE_BACK:{
                Log.v( "level_back" , String.valueOf(navLevel));
                // At level 2, BACK only hides the episode panel. The card row is not reloaded.
                if ( navLevel == 2 ){
                    navLevel = 1;
                    seriesLayout.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);

                }else if ( navLevel == 1 ){

                    // At level 1, BACK returns to the root: categoryId resets to packId, the row
                    // reloads, and the search box comes back.
                    navLevel = 0;

                    categoryId = packId;
                    new MovieLoadTask().execute();

                    seriesLayout.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);

                    searchView.setVisibility(View.VISIBLE);

                    // Any change callback this triggers receives an empty string, which is shorter
                    // than two characters, so no search starts.
                    searchView.setQuery("",false);
                    // If the field had focus, losing it fires the focus listener, which shows
                    // infoLayout again.
                    searchView.clearFocus();

                    statusText.setText(getResources().getString(R.string.Serie_modern_series_horizantal_java_all_serie));


                }else{
                    // At level 0, BACK ends the activity.
                    finish();
                    super.onBackPressed();
                    Log.v( "exit" , "exit now");
                }

                break;
            }
        }


        // Returns false for every key, including those acted on above.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();

    }


    // Task to load series
    public class SeriesLoadTask extends AsyncTask<String, String, String[]> {

        /**
         * The cursor loop is posted to the main thread with runOnUiThread, so seriesItems and the
         * adapter are changed there. doInBackground only returns params, which is the empty array
         * from execute() with no arguments.
         */
        @Override
        protected String[] doInBackground(String... params) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try{

                        // Reads the children of categoryId from the c_ser table. Columns are read
                        // by index 0 to 11, so this indexing must match the helper's column order.
                        Cursor cursor = db.queryChildrenByName("c_ser", Integer.parseInt(categoryId));

                        while(cursor.moveToNext()){

                            MovieItem item = new MovieItem();

                            item.setId(cursor.getString(0));
                            item.setName(cursor.getString(1));
                            item.setParent(cursor.getString(2));
                            // The stream path gets the small VOD base URL, while the logo and
                            // thumb paths below get vodBaseUrl.
                            item.setChannelUrl(smallVodBaseUrl+cursor.getString(3));

                            item.setLanguage(cursor.getString(4));
                            item.setGenre(cursor.getString(5));
                            item.setDescription(cursor.getString(6));
                            item.setActors(cursor.getString(7));
                            item.setDate(cursor.getString(8));
                            item.setDateA(cursor.getString(9));
                            item.setLogo(vodBaseUrl+cursor.getString(10));
                            item.setThumb(vodBaseUrl+cursor.getString(11));

                            Log.v("c_ser_name" , cursor.getString(1));
                            seriesItems.add(item);
                        }
                        cursor.close();
                    }

                    catch (Exception ex){

                        // Any failure mid-loop keeps the items already added, and the adapter is
                        // still notified below.
                        Log.v( "exception__" , ex.getLocalizedMessage() );
                    }
                    seriesAdapter.notifyDataSetChanged();

                }});
            return params;

        }

        @Override
        protected void onProgressUpdate(String... title) {


        }

        @Override
        protected void onPreExecute() {
            // Shows the loading bar before the query is posted. onPostExecute hides it.
            loadingBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String[] title) {
            // title is the params array. It is empty but never null when execute() is called with
            // no arguments, so this block always runs.
            if (title != null) {

                loadingBar.setVisibility( View.GONE );
                seriesAdapter.notifyDataSetChanged();

                // Moves focus into the episode list and selects its first row so the D-pad starts
                // there.
                seriesList.requestFocusFromTouch();
                seriesList.setSelection(0);
                seriesList.smoothScrollToPosition(0);
                seriesList.setSmoothScrollbarEnabled(true);

            }

        }
    }
    // Task to load movies
    public class MovieLoadTask extends AsyncTask<String, String, String[]> {

        /**
         * Follows the same pattern as SeriesLoadTask: the b_ser query by parent categoryId runs on
         * the main thread through runOnUiThread and appends cards to movies using columns 0 to 10.
         */
        @Override
        protected String[] doInBackground(String... params) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try{

                        Cursor cursor = db.queryByParentOrdered("b_ser", Integer.parseInt(categoryId));

                        while(cursor.moveToNext()){

                            Movie item = new Movie();

                            item.setId(cursor.getString(0));
                            item.setName(cursor.getString(1));
                            // Image and thumb paths get vodBaseUrl. The type column read next
                            // decides in onItemSelect whether a card opens a category or episodes.
                            item.setImage(vodBaseUrl+cursor.getString(2));
                            item.setThumb(vodBaseUrl+cursor.getString(3));
                            item.setType(cursor.getString(4));
                            item.setParent(cursor.getString(5));
                            item.setMain(cursor.getString(6));
                            item.setAffich(cursor.getString(7));
                            item.setRating(cursor.getString(8));
                            item.setDescription(cursor.getString(9));
                            item.setActors(cursor.getString(10));
                            movies.add(item);
                        }
                        cursor.close();
                    }
                    catch (Exception ex){
                        Log.v( "exception__" , ex.getLocalizedMessage() );
                    }

                }});
            return params;

        }

        @Override
        protected void onProgressUpdate(String... title) {


        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query is posted, so the row is emptied before it
            // is refilled.
            movies.clear();
            selectedMovie = -1;
        }

        @Override
        protected void onPostExecute(String[] title) {
            if (title != null) {

                // Refreshes the row and jumps to the first card, whose details are previewed
                // below.
                movieAdapter.notifyDataSetChanged();
                movieRecycler.scrollToPosition(0);
                // An empty category has no card to show: the details stay as they were.
                if (movieAdapter.items.isEmpty()) {
                    return;
                }

                try{

                    // Uses the same rating fallback as a card click: an unparsable rating shows as
                    // not rated.
                    rating = Float.parseFloat(movieAdapter.items.get(0).getRating());


                    showRating( rating  );

                }catch ( Exception ex ){
                    rating = 0;
                    showRating(0);
                }

                movieName.setText(movieAdapter.items.get(0).getName());
                movieActors.setText(movieAdapter.items.get(0).getActors());
                movieDesc.setText(movieAdapter.items.get(0).getDescription());

                ImageView backdrop = new ImageView(getBaseContext());
                // Loads the first card's blurred backdrop. mainLayout changes only if the load
                // succeeds.
                Picasso.with(backdrop.getContext()).load(movieAdapter.items.get(0).getImage())
                        .noFade()
                        .transform(new BlurTransformation(getBaseContext(), 25, 5))
                        .into(backdrop, new Callback() {
                    @Override
                    public void onSuccess() {

                        mainLayout.setBackground(backdrop.getDrawable());
                    }

                    @Override
                    public void onError() {


                    }
                });

                Picasso.with(getBaseContext()).load(movieAdapter.items.get(0).getThumb()).into(logo, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

            }
        }


    }
    // Task to search movies
    public class SearchTask extends AsyncTask<String, String, String[]> {

        /**
         * Searches b_ser under the current categoryId using searchQuery. It fills movies on the
         * main thread with the same column layout as MovieLoadTask.
         */
        @Override
        protected String[] doInBackground(String... params) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try{

                        // categoryId is packId at the top level, so a search there covers the
                        // root's children.
                        Cursor cursor = db.searchByParentAndName("b_ser", Integer.parseInt(categoryId), searchQuery);

                        while(cursor.moveToNext()){

                            Movie item = new Movie();

                            item.setId(cursor.getString(0));
                            item.setName(cursor.getString(1));
                            item.setImage(vodBaseUrl+cursor.getString(2));
                            item.setThumb(vodBaseUrl+cursor.getString(3));
                            item.setType(cursor.getString(4));
                            item.setParent(cursor.getString(5));
                            item.setMain(cursor.getString(6));
                            item.setAffich(cursor.getString(7));
                            item.setRating(cursor.getString(8));
                            item.setDescription(cursor.getString(9));
                            item.setActors(cursor.getString(10));
                            movies.add(item);
                        }
                        cursor.close();
                    }
                    catch (Exception ex){

                        Log.v( "exception__" , ex.getLocalizedMessage() );
                    }

                }});
            return params;

        }

        @Override
        protected void onProgressUpdate(String... title) {


        }

        @Override
        protected void onPreExecute() {
            // Starts from an empty row, so a search with no matches leaves the row empty.
            movies.clear();
            selectedMovie = -1;
        }

        @Override
        protected void onPostExecute(String[] title) {
            if (title != null) {

                movieAdapter.notifyDataSetChanged();

                // An empty item list makes items.get(0) throw. This outer catch swallows the
                // exception, and the details keep showing the previous card.
                try {

                    movieRecycler.scrollToPosition(0);

                    try{

                        rating = Float.parseFloat(movieAdapter.items.get(0).getRating());


                        showRating( rating  );

                    }catch ( Exception ex ){
                        rating = 0;
                        showRating(0);
                    }

                    movieName.setText(movieAdapter.items.get(0).getName());
                    movieActors.setText(movieAdapter.items.get(0).getActors());
                    movieDesc.setText(movieAdapter.items.get(0).getDescription());

                    ImageView backdrop = new ImageView(getBaseContext());
                    // Loads the first result's blurred backdrop and thumb the same way
                    // MovieLoadTask does.
                    Picasso.with(backdrop.getContext()).load(movieAdapter.items.get(0).getImage())
                            .noFade()
                            .transform(new BlurTransformation(getBaseContext(), 25, 5))
                            .into(backdrop, new Callback() {
                        @Override
                        public void onSuccess() {

                            mainLayout.setBackground(backdrop.getDrawable());
                        }

                        @Override
                        public void onError() {


                        }
                    });

                    Picasso.with(getBaseContext()).load(movieAdapter.items.get(0).getThumb()).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

                }catch (Exception ex ){

                }


            }
        }


    }


}
