/*
 * Shows a three-item zoomed carousel and, on Enter, D-pad centre or a tap on an item's picture,
 * starts the chosen screen with the session extras from its own intent and the stream prefixes
 * from the first url row, then finishes. onCreate fills the static session fields and the instance
 * prefixes before any item can be opened. onResume and onPause publish and clear the static shown
 * reference. That lets setConnected, called on any instance, either refresh the banner of the menu
 * in front or only store the flag for the next onResume.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

/**
 * Main menu: a three-item carousel opening the live screen, the VOD menu and the radio with the
 * session extras and the addresses of the url table. The connection state is static because the
 * connectivity receiver reports it on a new instance; it shows on the menu currently resumed.
 */
public class Choose_slider extends Activity {
    /**
     * Starts true, so the banner stays hidden until a disconnect is reported; the flag is shared
     * by all instances.
     */
    static boolean connected = true;
    /**
     * The resumed menu, or null between onPause and the next onResume; setConnected only reaches a
     * view through it.
     */
    static Choose_slider shown;
    /**
     * Session values copied from the launching intent in onCreate and forwarded unchanged by open;
     * being static, the last menu created overwrites them.
     */
    static String activeCode;
    static String uid;
    static String serial;
    static String model;
    static String message;
    /**
     * Stream address prefixes from the first url row; they stay null when the table is empty and
     * are then passed on as null extras.
     */
    String sIp, sVod, sTrailer, lIp, lVod;
    RecyclerView recyclerView;
    TextView connectionText;
    /**
     * Index the D-pad has moved the carousel to, kept within 0..2 to match the three items; it is
     * tracked apart from the position the carousel reports as centred.
     */
    int currentPosition = 0;

    /**
     * Writes the shared flag even when no menu is resumed; the resumed menu, if any, redraws its
     * banner at once.
     */
    public void setConnected(boolean connected) {
        Choose_slider.connected = connected;
        if (shown != null) {
            shown.showConnection();
        }
    }

    void showConnection() {
        // The banner is visible only while disconnected; connectionText is set in onCreate, which
        // runs before the onResume that makes this instance reachable through shown.
        connectionText.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    /**
     * 0 opens the live screen, 1 the VOD menu and 2 the radio.
     */
    void open(int position) {
        Intent intent;
        if (position == 0) {
            intent = new Intent(this, DB_List_epg_player_exo.class);
            intent.putExtra("S_IP", sIp);
            intent.putExtra("L_IP", lIp);
        } else if (position == 1) {
            intent = new Intent(this, Vod_main_2.class);
            intent.putExtra("S_VOD", sVod);
            intent.putExtra("L_VOD", lVod);
            intent.putExtra("S_TRAILER", sTrailer);
        } else {
            // Any position other than 0 or 1 lands here, and the radio gets only the session
            // extras, with no address prefix.
            intent = new Intent(this, Radio.class);
        }
        // Every target gets the same five session extras; MSG is the text shown at the top of this
        // menu.
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", uid);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", message);
        startActivity(intent);
        // each screen opens a new menu when it is left
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.choose_slider);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // getExtras() is expected to be non-null: the menu must be started with these extras, as
        // Enter does.
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        message = intent.getExtras().getString("MSG");
        ((TextView) findViewById(R.id.choose_msg)).setText(message);
        connectionText = (TextView) findViewById(R.id.choose_connection);

        // first row: ID, S_IP, S_VOD, S_TRAILER, L_IP, L_VOD
        Cursor cursor = new IptvDatabaseHelper(this).getUrls();
        // Only the first row is read; column 0 is the ID and is skipped.
        if (cursor.moveToFirst()) {
            sIp = cursor.getString(1);
            sVod = cursor.getString(2);
            sTrailer = cursor.getString(3);
            lIp = cursor.getString(4);
            lVod = cursor.getString(5);
        }
        cursor.close();

        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, false);
        recyclerView = (RecyclerView) findViewById(R.id.list_horizontal);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new MenuAdapter());
        // Centres item 0 at start, so currentPosition and the carousel begin in step.
        recyclerView.smoothScrollToPosition(currentPosition);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        // Enter acts on the position the carousel reported last
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int position) {
                // Each change of the centred item replaces the key listener, so the captured
                // position is always the item centred last.
                recyclerView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            open(position);
                        }
                        // Returning false leaves the key unconsumed, so the RecyclerView and
                        // onKeyDown still receive it.
                        return false;
                    }
                });
            }
        });
        recyclerView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        // MyApplication.ready is true only while a menu is resumed; onPause clears it again.
        MyApplication.ready = true;
        showConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.ready = false;
        shown = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Left and Right step currentPosition by one within 0..2 and scroll there; at either end
        // the key does nothing, e.g. Right at 2 stays at 2.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition > 0) {
            currentPosition--;
            recyclerView.smoothScrollToPosition(currentPosition);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentPosition < 2) {
            currentPosition++;
            recyclerView.smoothScrollToPosition(currentPosition);
        }
        return false;
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        TextView title;
        CircleImageView picture;

        public MenuHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.c_item_1);
            picture = (CircleImageView) view.findViewById(R.id.profilePicture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition maps the tapped holder to its item index, which open
                    // turns into a screen.
                    open(getAdapterPosition());
                }
            });
        }
    }

    private final class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {
        /**
         * images and titles are indexed by position and must keep the order live, VOD, radio that
         * open expects.
         */
        private final int[] images = {R.drawable.choose_live, R.drawable.choose_vod, R.drawable.choose_radio};
        private final int[] titles = {R.string.Choose_slider_java_live, R.string.Choose_slider_java_vod, R.string.Choose_slider_java_radio};

        @Override
        public int getItemCount() {
            // Fixed at three to match both arrays and the 0..2 bounds in onKeyDown.
            return 3;
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, int position) {
            holder.title.setText(titles[position]);
            holder.picture.setImageDrawable(ResourcesCompat.getDrawable(getResources(), images[position], null));
        }

        @Override
        public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root layout params of the item layout are not
            // applied against the RecyclerView.
            return new MenuHolder(LayoutInflater.from(Choose_slider.this).inflate(R.layout.item_view_2, null));
        }
    }
}
