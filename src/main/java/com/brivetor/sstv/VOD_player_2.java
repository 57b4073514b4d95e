/*
 * Builds an ExoPlayer with adaptive track selection, attaches it to the PlayerView and prepares an
 * extractor source for the CH address. Because play-when-ready is set, playback begins as soon as
 * enough is buffered. Before preparing, it seeks using the last watched row of the movie. Player
 * events update the status line, and leave is the single exit, reached from Back and from onStop.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays one movie or episode (the CH extra) full screen under its NAME, with a loading, playing or
 * failed line. It starts at the position last saved for ID in c_movie_watched and saves the
 * position and the duration there, in seconds, when it is left.
 */
public class VOD_player_2 extends Activity implements Player.EventListener {
    /**
     * Set to null once leave has run; that is how a second call to leave knows it has nothing to
     * do.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    TextView nameText, statusText;
    IptvDatabaseHelper dbHelper;
    /**
     * Key for the watched table; it must parse as an integer when leave saves it.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_player_2);

        Bundle extras = getIntent().getExtras();
        id = extras.getString("ID");
        nameText = findViewById(R.id.vod_player_name);
        statusText = findViewById(R.id.vod_player_status);
        nameText.setText(extras.getString("NAME"));
        dbHelper = new IptvDatabaseHelper(this);

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this, null),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        player.addListener(this);
        player.setPlayWhenReady(true);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);

        // The last saved row wins; column 2 is DURATION, in seconds.
        Cursor cursor = dbHelper.getWatchedMovies(id);
        if (cursor.moveToLast()) {
            // Seconds from the row times 1000 give the milliseconds seekTo expects; e.g. 90
            // becomes 90000.
            player.seekTo(cursor.getLong(2) * 1000L);
        }
        cursor.close();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer_video"), null);
        // The first false keeps the position set by seekTo instead of resetting playback to the
        // start.
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(extras.getString("CH"))), false, false);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the text; idle and ended leave the last status shown.
        if (playbackState == Player.STATE_BUFFERING) {
            statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
            statusText.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (playbackState == Player.STATE_READY) {
            statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_playing));
            statusText.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Stays on failed until a later buffering or ready state overwrites it.
        statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_failed));
        statusText.setTextColor(getResources().getColor(R.color.rouge));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            // Consumed, so the default Back handling does not run after leave has already finished
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Leaving by any other route, such as Home, also saves and finishes, so the player never
        // outlives the visible screen.
        leave();
        super.onStop();
    }

    /**
     * Saves the position when the duration is known (not for a failed stream), releases the player
     * and finishes. Back and the following onStop both come here; only the first one saves.
     */
    private void leave() {
        if (player == null) {
            return;
        }
        // The duration is not positive until the media is prepared, so a stream that never loaded
        // saves nothing. Example: 1234567 ms played of 5400000 ms stores 1234 and 5400, truncated
        // to whole seconds.
        long duration = player.getDuration();
        if (duration > 0) {
            dbHelper.addWatchedMovie(Integer.valueOf(id), (int) (player.getCurrentPosition() / 1000),
                    (int) (duration / 1000));
        }
        // Clearing player after release makes the second call, from onStop after Back, return at
        // once.
        player.release();
        player = null;
        finish();
    }
}
