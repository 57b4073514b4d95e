package com.brivetor.sstv;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import d.c.a.a.a0;
import d.c.a.a.i0;
import d.c.a.a.j;
import d.c.a.a.u0.q;
import d.c.a.a.v0.h0;

/**
 * Plays one movie or episode (the CH extra) full screen under its NAME, with a loading, playing or
 * failed line. It starts at the position last saved for ID in c_movie_watched and saves the
 * position and the duration there, in seconds, when it is left.
 */
public class VOD_player_2 extends Activity implements a0.a_2 {
    private i0 player;
    private PlayerView playerView;
    TextView nameText, statusText;
    IptvDatabaseHelper dbHelper;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_player_2);

        Bundle extras = getIntent().getExtras();
        id = extras.getString("ID");
        nameText = findViewById(R.id.vod_player_name);
        statusText = findViewById(R.id.vod_player_status);
        nameText.setText(extras.getString("NAME"));
        dbHelper = new IptvDatabaseHelper(this);

        player = d.c.a.a.k.b(this, new d.c.a.a.i(this, null),
                new d.c.a.a.t0.c_2(new d.c.a.a.t0.a_2.a_3()));
        player.j(this);
        player.f(true);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);

        // The last saved row wins; column 2 is DURATION, in seconds.
        Cursor cursor = dbHelper.getWatchedMovies(id);
        if (cursor.moveToLast()) {
            player.seekTo(cursor.getLong(2) * 1000L);
        }
        cursor.close();

        q dataSourceFactory = new q(this, h0.G(this, "exoplayer_video"), null);
        player.v0(new d.c.a.a.r0.p.d_2(dataSourceFactory).a(Uri.parse(extras.getString("CH"))), false, false);
    }

    @Override
    public void e(boolean playWhenReady, int playbackState) {
        // playback states: 2 = buffering, 3 = ready
        if (playbackState == 2) {
            statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
            statusText.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (playbackState == 3) {
            statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_playing));
            statusText.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void z(j error) {
        statusText.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_failed));
        statusText.setTextColor(getResources().getColor(R.color.rouge));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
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
        long duration = player.getDuration();
        if (duration > 0) {
            dbHelper.addWatchedMovie(Integer.valueOf(id), (int) (player.getCurrentPosition() / 1000),
                    (int) (duration / 1000));
        }
        player.w0();
        player = null;
        finish();
    }
}
