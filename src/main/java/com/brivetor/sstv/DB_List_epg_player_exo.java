/*
 * Runs a TV screen that browses channel groups and channels stored in a local database, plays the
 * chosen channel's stream with ExoPlayer and shows now-and-next programme guide data beside it.
 * The mode depends only on visibility: list mode shows containerList and containerEpg next to a
 * small player, and fullscreen is whenever both are GONE, which the key, touch, click and player
 * handlers test. Browsing moves through level 1 (top groups), level 2 (sub-groups or search
 * results) and level 3 (channels), and the back key walks up again. Playback goes through
 * playChannel, which releases the old player, builds the stream address from serverIp, the row URL
 * and activeCode, prepares a new player and fills the guide views from the database. Remote keys
 * and swipes step currentIndex through channelItems, and rows marked locked need the stored
 * password before they play.
 */
package com.brivetor.sstv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.brivetor.sstv.adapter.ChannelAdapter;
import com.brivetor.sstv.adapter.EpgAdapter;
import com.brivetor.sstv.adapter.LogoAdapter;
import com.brivetor.sstv.model.Category;
import com.brivetor.sstv.model.Channel;
import com.brivetor.sstv.model.EpgProgram;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Acts as the click listener for the root view and for the audio and subtitle buttons that
 * buildEpgButtons creates, and as the PlayerView controller listener, so the custom controls row
 * appears and hides together with the built-in controller.
 */
public class DB_List_epg_player_exo
        extends Activity
        implements View.OnClickListener, PlayerControlView.VisibilityListener {
    /**
     * Outer container whose padding is 10 on each side in list mode and 0 in fullscreen; every
     * mode switch below sets this padding together with the left, right and bottom margins of
     * containerPlayer.
     */
    LinearLayout containerListEpgPlayer;
    private LinearLayout controlsLayout;
    private PlayerView playerView;
    /**
     * Created once in onCreate and reused for each media source that preparePlayer builds, so the
     * user agent is the same for every stream.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Source of the current stream. releasePlayer sets it to null, and preparePlayer creates it
     * only together with a new player.
     */
    private MediaSource mediaSource;
    /**
     * Null whenever no stream is loaded. releasePlayer is the one place that releases it, and its
     * null check decides what onPause records for onResume and whether buildEpgButtons builds
     * anything.
     */
    private SimpleExoPlayer player;
    /**
     * packList shows the top groups, packList2 the sub-groups of one group, channelList the
     * channels and epgList the full guide of one channel; the back key switches among the first
     * three by level.
     */
    ListView channelList, epgList, packList, packList2;
    LinearLayout containerList,containerEpg,epgInfo,timeFullscreenLayout,containerPlayer, thumbnailLayout,epgFullscreenLayout;
    LinearLayout optionsLayout;
    TextView channelNameGroupFullscreen, channelNameEpg,timeFullscreenText,epgTimeFullscreen, channelNameEpgFullscreen, currentInfo, nextInfo,  groupEpgHeader, currentInfoFullscreen, nextInfoFullscreen,currentTimeStartFullscreen,currentTimeEndFullscreen,nextTimeStartFullscreen,nextTimeEndFullscreen,bufferingInfo;
    TextView currentTimeStart, currentTimeEnd, nextTimeStart, nextTimeEnd, errorMessage;

    SimpleDateFormat clockFormat;
    String timeZoneId;
    /**
     * HH:mm strings. nowTime is refreshed every second by the clock task; the other four cache the
     * last programme times that updateEpgInfo wrote, and formatEpochTime also overwrites
     * currentEndTime. An empty programme time leaves its cached field at the previous value.
     */
    String nowTime = "", currentStartTime = "", currentEndTime = "", nextStartTime = "", nextEndTime = "";

    /**
     * Replaced with a new selector for each new player and set to null by releasePlayer, so while
     * a player exists this is the selector it was built with.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Default parameters built once in onCreate and applied to each new selector. Changes made
     * through the track dialog act on the current selector only, so the next player starts from
     * these defaults again.
     */
    private DefaultTrackSelector.Parameters trackSelectionParameters;
    /**
     * Last track group array passed to the listener's onTracksChanged; preparePlayer resets it to
     * null whenever it builds a new player.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * True after preparePlayer finishes, false after releasePlayer and at the end of onResume.
     */
    boolean playerReady = false;
    /**
     * URL template, before the server prefix and activation code are applied, of the row last
     * played or last chosen. A channel click compares the row URL with it to choose between
     * playing the row and going fullscreen, and onResume rebuilds the stream from it. Its initial
     * empty value makes the first click on any row with a non-empty URL play that row.
     */
    String lastChannelUrl = "";
    /**
     * Whether onPause released a player, so that onResume rebuilds it.
     */
    boolean resumePlayer;


    ImageView channelLogo, epgImage,logoFullscreen;
    TextView epgChannelName, epgGroupName,epgProgressText;
    ProgressBar epgProgressBar, epgProgressFullscreen;
    RelativeLayout epgInfoLayout, channelsLoadingLayout, bufferingLayout;
    /**
     * Activity start time in seconds, taken once in onCreate. timestamp is its text form and is
     * the reference time for the getCurrentEpg and getNextEpg queries in playChannel and the
     * loaders, so those queries stay tied to the moment this screen opened.
     */
    Long startTimestamp;

    /**
     * Lists shared with the adapters: packItems backs both pack lists in turn, channelItems every
     * channel adapter and epgItems the guide adapter. The loaders append to them from runnables on
     * the main thread.
     */
    ArrayList<Category> packItems;
    ArrayList<Channel> channelItems;
    ArrayList<EpgProgram> epgItems;
    LogoAdapter packAdapter;
    ChannelAdapter channelAdapter;
    EpgAdapter epgAdapter;
    /**
     * searchQuery holds the latest query of two or more characters; the search loader reads it
     * when its posted query runs, not when the task is started.
     */
    String searchQuery, timestamp;
    IptvDatabaseHelper dbHelper;
    Button epgButton, addFavoriteButton, suppFavoriteButton, addLockButton, suppLockButton, submitButton;
    GestureDetector gestureDetector;
    /**
     * selectedChannelIndex is the row that the options panel, the password prompt and the back-key
     * scroll act on. level is the browse depth (1 top groups, 2 sub-groups or search results, 3
     * channels). channelCount is the row count of the last channel load that finished without an
     * error, and the channel keys use it as the list length.
     */
    int selectedChannelIndex, level, channelCount;
    /**
     * The row that channel keys and swipes step from. Every path that plays a row sets it, as do
     * the fullscreen click path and those steps.
     */
    int currentIndex = 0;

    /**
     * Set to true only by a click in the sub-group list. At level 3 it makes back return to
     * packList2 rather than to the top groups.
     */
    Boolean favoritesSelected = false;
    /**
     * Session values copied from the launching intent; being static, they outlast this instance.
     * serverIp prefixes stream URLs, localIp prefixes logo paths and activeCode replaces xxxx in
     * stream URLs, while uid, serial, model and message are handed to Choose_slider when back
     * leaves the screen.
     */
    static String activeCode,uid,serial,model,message,serverIp,localIp;
    Runnable clockTask;
    SearchView searchView;

    Handler handler;
    SharedPreferences prefs;
    /**
     * Preferences read once in onCreate. securityMode "1" enables the lock buttons in the options
     * panel, timeDisplaySetting "1" shows the clock in fullscreen, and storagePassword is the text
     * the password prompt must match; when none is stored it is null and String.equals(null) is
     * false, so no input matches.
     */
    String securityMode, timeDisplaySetting, storagePassword;

    RelativeLayout passwordLayout;

    EditText passwordField;

    /**
     * Chooses what a correct password does: true plays selectedChannelIndex in fullscreen once and
     * keeps its lock, false removes the lock from that row and plays it.
     */
    Boolean lockPending=false;
    boolean channelSelected;

    /**
     * Parent id for the next pack or channel query. It starts at 0, the value used for the top
     * groups, and back from level 2 sets it to 0 again.
     */
    int packId=0;
    /**
     * Id of the channel whose full guide EpgLoadTask lists; playChannel and the fullscreen click
     * set it.
     */
    int packParentChannel=0;
    /**
     * 1-based position of the airing programme found by the last guide load. A load that finds no
     * airing programme leaves the old value.
     */
    int currentEpgIndex=0;

    /**
     * Rebuilds the controls row: one EPG button, then one button per audio or text renderer that
     * has tracks, tagged with its renderer index for onClick. With no player, or before the
     * selector has mapped any tracks, the row stays empty; the player listener calls this again on
     * every state change and on each track change, so the buttons appear once the stream is known.
     */
    private void buildEpgButtons() {
        // Clearing first keeps repeated calls from stacking duplicate buttons, and any old button
        // views, including the one holding focus, are replaced.
        controlsLayout.removeAllViews();
        if (player == null) {
            return;
        }
        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        // The EPG button gets its own click listener below, so onClick, which reads tags as
        // renderer indexes, never receives it.
        epgButton = new Button(this);
        epgButton.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_btn_epg));
        epgButton.setTag(10);
        epgButton.setFocusable(true);

        epgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide panel over the player, hides the now/next overlay, and reloads
                // the full guide for packParentChannel into a new adapter over epgItems.
                epgInfo.setVisibility(View.VISIBLE);
                epgFullscreenLayout.setVisibility(View.GONE);
                epgAdapter = new EpgAdapter(getBaseContext(), R.layout.db_epg, epgItems);
                epgList.setAdapter(epgAdapter);
                new EpgLoadTask().execute();
            }
        });
        controlsLayout.addView(epgButton);

        // Example: with video on renderer 0, audio on 1 and text on 2, the row holds EPG, an audio
        // button tagged 1 and a subtitle button tagged 2; video and any other renderer type hit
        // the continue in the default case and get no button.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            // Renderers with no track groups for the current stream are skipped.
            if (mappedTrackInfo.getTrackGroups(i).length == 0) {
                continue;
            }

            Button button = new Button(this);
            int label;
            switch (player.getRendererType(i)) {
                case C.TRACK_TYPE_AUDIO:
                    label = R.string.DB_List_epg_player_exo_java_btn_audio;
                    break;
                case C.TRACK_TYPE_TEXT:
                    label = R.string.DB_List_epg_player_exo_java_btn_s_titre;
                    break;
                default:
                    continue;
            }
            button.setText(getString(label));
            button.setTag(i);
            button.setOnClickListener(this);
            controlsLayout.addView(button);
        }
    }

    /**
     * Handles clicks on the root view and on the track buttons. In fullscreen only a child of
     * controlsLayout acts, opening the track dialog for its renderer, and a root click does
     * nothing; in list mode any click that reaches here switches to fullscreen.
     */
    @Override
    public void onClick(View view) {
        if (containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE) {
            if (view.getParent() == controlsLayout) {
                // The guide panel is hidden so the dialog is not shown over it.
                epgInfo.setVisibility(View.GONE);
                MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    CharSequence title = ((Button) view).getText();
                    Log.v("title_view",title.toString());

                    // The tag is the renderer index set in buildEpgButtons, which is also the
                    // index the dialog and getRendererType expect.
                    int trackIndex = (int) view.getTag();
                    int trackType = mappedTrackInfo.getRendererType(trackIndex);
                    // video renderer, or audio renderer when no video track is present
                    boolean isVideoRenderer = false;
                    if (trackType == C.TRACK_TYPE_VIDEO || (trackType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS)) {
                        isVideoRenderer = true;
                    }
                    // Example: for an audio-only stream the audio dialog allows adaptive
                    // selections; when video is present, the audio and subtitle dialogs do not,
                    // because only audio and text renderers get buttons.
                    Pair<AlertDialog, TrackSelectionView> dialogPair =
                            TrackSelectionView.getDialog(this, title, trackSelector, trackIndex);
                    // The disable option lets the user switch the renderer's tracks off entirely.
                    dialogPair.second.setShowDisableOption(true);
                    dialogPair.second.setAllowAdaptiveSelections(isVideoRenderer);
                    dialogPair.first.show();
                }
            }
        }
        else{
            // Expand the player to fullscreen
            playerView.setUseController(true);
            containerList.setVisibility(View.GONE);
            containerEpg.setVisibility(View.GONE);
            // Padding and margins of 0 let the player fill the screen; the return to list mode in
            // onKeyDown puts 10 back.
            containerListEpgPlayer.setPadding(0,0,0,0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
            layoutParams.setMargins(0,0,0, 0);
            containerPlayer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets up immersive fullscreen and keep-screen-on, reads preferences and intent extras, binds
     * the views, starts the clock, loads the top groups with a Favorites entry, and wires the
     * pack, channel, options, password, search and touch handlers. The screen opens in list mode
     * at level 1 with no stream playing.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky immersive mode hides the status and navigation bars and lets an edge swipe show
        // them briefly without leaving the mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.list_epg_player_exo);

        gestureDetector = new GestureDetector(this.getBaseContext(),
                new SwipeGestureListener());

        this.startTimestamp = Long.valueOf(System.currentTimeMillis() / 1000L);
        this.timestamp = this.startTimestamp.toString();
        Log.v("timestamp",timestamp);
        this.dbHelper = new IptvDatabaseHelper(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // Defaults of "1" mean that with no saved setting the lock buttons are enabled and the
        // fullscreen clock is shown.
        securityMode = prefs.getString("security_list", "1");
        timeDisplaySetting = prefs.getString("curent_time_list", "1");
        // The password comes from a separate private preferences file, not from the default
        // preferences read above.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        storagePassword = sharedPreferences.getString("STORAGE_PASSWORD", null);

        // The user agent is built from the app and the "exoplayer_video" name; the null argument
        // attaches no transfer listener to the data sources.
        dataSourceFactory = new DefaultDataSourceFactory(
                this.getBaseContext(),
                Util.getUserAgent(
                        this.getBaseContext(),
                        "exoplayer_video"),null);

        View root = this.findViewById(R.id.root);
        // Root clicks reach onClick, which switches list mode to fullscreen.
        root.setOnClickListener(this);
        controlsLayout = findViewById(R.id.controls_root);

        playerView = findViewById(R.id.player_view);
        // Controller show and hide events are copied to controlsLayout by onVisibilityChange.
        playerView.setControllerVisibilityListener(this);

        trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder().build();


        this.passwordField = findViewById(R.id.password_lock);

        this.addFavoriteButton = (Button) findViewById(R.id.btn_add_favorite);
        this.suppFavoriteButton = (Button) findViewById(R.id.btn_supp_favorite);
        this.addLockButton = (Button) findViewById(R.id.btn_add_lock);
        this.suppLockButton = (Button) findViewById(R.id.btn_supp_lock);
        this.submitButton = (Button) findViewById(R.id.btn_submit);

        this.bufferingLayout = (RelativeLayout) findViewById(R.id.relative_layout_buffering);

        this.passwordLayout = findViewById(R.id.relative_password_lock);

        this.containerListEpgPlayer= findViewById(R.id.container_list_epg_player);

        this.containerList= findViewById(R.id.container_list);
        this.containerPlayer = findViewById(R.id.container_player);
        this.containerEpg = findViewById(R.id.container_epg);
        this.thumbnailLayout = findViewById(R.id.container_image_thumbnail);

        this.optionsLayout = findViewById(R.id.linearLayout_options);

        this.timeFullscreenLayout= findViewById(R.id.time_fullscreen_linearlayout);
        this.packList = findViewById(R.id.listview_pack);
        this.packList2 = findViewById(R.id.listview_pack_2);
        this.channelList = findViewById(R.id.listview_channels);
        this.epgList = findViewById(R.id.listview_epg);
        this.channelNameEpg = findViewById(R.id.channel_name_epg);
        this.currentInfo = findViewById(R.id.textView_current_info);
        this.nextInfo = findViewById(R.id.textView_next_info);
        this.channelLogo  = findViewById(R.id.image_logo);

        this.logoFullscreen  = findViewById(R.id.image_logo_fullscreen);
        this.groupEpgHeader = findViewById(R.id.groupe_epg);
        this.channelNameGroupFullscreen = findViewById(R.id.channel_name_group_fullscreen);
        this.currentTimeStart = findViewById(R.id.textView_current_time_start);
        this.currentTimeEnd = findViewById(R.id.textView_current_time_end);
        this.nextTimeStart = findViewById(R.id.textView_next_time_start);
        this.nextTimeEnd = findViewById(R.id.textView_next_time_end);
        this.epgProgressBar = findViewById(R.id.progressBar_epg_00);
        this.epgProgressText = findViewById(R.id.progressBar_epg_00_txt);
        this.errorMessage = findViewById(R.id.progressBar_error_message);

        this.epgFullscreenLayout = findViewById(R.id.epg_fullscreen);

        this.channelNameEpgFullscreen = findViewById(R.id.channel_name_epg_fullscreen);

        this.currentInfoFullscreen = findViewById(R.id.textView_current_info_fullscreen);
        this.currentTimeStartFullscreen = findViewById(R.id.textView_current_time_start_fullscreen);
        this.currentTimeEndFullscreen = findViewById(R.id.textView_current_time_end_fullscreen);

        this.nextInfoFullscreen = findViewById(R.id.textView_next_info_fullscreen);
        this.nextTimeStartFullscreen = findViewById(R.id.textView_next_time_start_fullscreen);
        this.nextTimeEndFullscreen = findViewById(R.id.textView_next_time_end_fullscreen);

        this.epgProgressFullscreen = findViewById(R.id.progressBar_epg_00_fullscreen);

        this.bufferingInfo = findViewById(R.id.textView_buffering_info_fullscreen);

        this.timeFullscreenText = findViewById(R.id.time_fullscreen_txt);
        this.epgTimeFullscreen = findViewById(R.id.epg_time_fullscreen);

        this.epgInfo = findViewById(R.id.epg_info);
        this.epgImage = findViewById(R.id.image_epg);
        this.epgChannelName = findViewById(R.id.name_epg);
        this.epgGroupName = findViewById(R.id.group_epg);
        this.epgInfoLayout = findViewById(R.id.relative_layout_epg_info);
        this.channelsLoadingLayout = findViewById(R.id.relative_layout_container_list);


        this.searchView = (SearchView) findViewById(R.id.iptv_search);

        // GMT offset label computed once here; the clock task formats with it, so a change of
        // offset while the screen is open is not picked up.
        this.timeZoneId=timeZoneName();

        // Update the TextView every second
        handler = new Handler();
        // Runs once immediately and then reposts itself every 1000 ms until onDestroy. It has to
        // run before any channel plays, because updateEpgInfo skips its progress bars while
        // nowTime is empty.
        clockTask = new Runnable() {
            @Override
            public void run() {
                // Get the current time
                clockFormat = new SimpleDateFormat("HH:mm");
                clockFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                nowTime = clockFormat.format(new Date());

                timeFullscreenText.setText(nowTime);
                epgTimeFullscreen.setText(nowTime);
                handler.postDelayed(this, 1000);
            }
        };


        // Start the clock task
        clockTask.run();


        Intent intent = getIntent();

        // activeCode replaces the xxxx marker in stream URLs in playChannel and onResume.
        DB_List_epg_player_exo.activeCode = intent.getExtras().getString("ACTIVECODE");
        DB_List_epg_player_exo.uid = intent.getExtras().getString("UID");
        DB_List_epg_player_exo.serial = intent.getExtras().getString("SERIAL");
        DB_List_epg_player_exo.model = intent.getExtras().getString("MODEL");
        message = intent.getExtras().getString("MSG");
        serverIp = intent.getExtras().getString("S_IP");
        localIp = intent.getExtras().getString("L_IP");

        packItems = new ArrayList<Category>();
        channelItems = new ArrayList<Channel>();
        epgItems = new ArrayList<EpgProgram>();

        packAdapter = new LogoAdapter(this, R.layout.db_b_iptv, packItems);

        packList.setAdapter(packAdapter);
        // execute runs onPreExecute at once on this thread, which clears the pack adapter; the
        // Favorites row is added after that clear, and the database rows appended later by the
        // posted loader follow it.
        new PackLoadTask().execute();

        // Id 9999 marks the Favorites entry, which the top-list click routes to FavoritesLoadTask
        // instead of a group query, and type "1" makes it open a channel list.
        Category favItem = new Category();
        favItem.setId("9999");
        favItem.setName("Favorites");
        favItem.setLogo("android.resource://" + getPackageName() + "/" + R.drawable.favorites);
        favItem.setType("1");
        favItem.setParentId("0");
        packItems.add(favItem);

        packList.setVisibility(View.VISIBLE);
        packList2.setVisibility(View.GONE);
        channelList.setVisibility(View.GONE);
        // Level 1: the top group list is showing and back leaves the screen.
        this.level=1;
        Log.d("level",""+ level);

        // Type "1" groups open their channel list at level 3; any other type opens its sub-groups
        // in packList2 at level 2. Both paths show a hint about the long press that opens the
        // channel options.
        packList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                if (packItems.get(position).getType().equals("1")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_long_press_options), Toast.LENGTH_LONG).show();
                    // Favorites: packId is left unchanged because the rows come from the favorites
                    // query.
                    if (packItems.get(position).getId().equals("9999")) {
                        channelAdapter = new ChannelAdapter(getBaseContext(), R.layout.db_c_iptv, channelItems);
                        channelList.setAdapter(channelAdapter);
                        new FavoritesLoadTask().execute();
                        packList.setVisibility(View.GONE);
                        packList2.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        // A channel list opened from the top list keeps favoritesSelected false,
                        // so back returns to the top groups.
                        favoritesSelected = false;
                        level=3;
                        Log.d("level",""+ level);
                        epgGroupName.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                        groupEpgHeader.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                        channelNameGroupFullscreen.setText(packItems.get(position).getName());
                    } else {
                        // packId becomes this group's id, which GroupLoadTask reads when its
                        // posted query runs; the id must be numeric text or parseInt throws.
                        packId = Integer.parseInt(packItems.get(position).getId());

                        channelAdapter = new ChannelAdapter(getBaseContext(), R.layout.db_c_iptv, channelItems);
                        channelList.setAdapter(channelAdapter);
                        new GroupLoadTask().execute();
                        packList.setVisibility(View.GONE);
                        packList2.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        favoritesSelected = false;
                        level=3;
                        Log.d("level",""+ level);
                        epgGroupName.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                        groupEpgHeader.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                        channelNameGroupFullscreen.setText(packItems.get(position).getName());
                    }
                } else {
                    packId = Integer.parseInt(packItems.get(position).getId());
                    // packList2 gets a new adapter over the same packItems list, which
                    // PackLoadTask clears and refills with the children of packId, so position
                    // indexes in packList2 refer to the sub-groups.
                    packAdapter = new LogoAdapter(getBaseContext(), R.layout.db_b_iptv, packItems);
                    packList2.setAdapter(packAdapter);
                    new PackLoadTask().execute();
                    packList.setVisibility(View.GONE);
                    packList2.setVisibility(View.VISIBLE);
                    channelList.setVisibility(View.GONE);
                    level=2;
                    Log.d("level",""+ level);
                    favoritesSelected = false;
                }
            }
        });

        // A sub-group opens its channel list at level 3 whatever its type, and sets
        // favoritesSelected so back returns to this list.
        this.packList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_long_press_options), Toast.LENGTH_LONG).show();
                packId = Integer.parseInt(packItems.get(position).getId());
                channelAdapter = new ChannelAdapter(getBaseContext(), R.layout.db_c_iptv, channelItems);
                channelList.setAdapter(channelAdapter);
                new GroupLoadTask().execute();
                packList.setVisibility(View.GONE);
                packList2.setVisibility(View.GONE);
                channelList.setVisibility(View.VISIBLE);
                epgGroupName.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                groupEpgHeader.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + packItems.get(position).getName());
                channelNameGroupFullscreen.setText(packItems.get(position).getName());
                level=3;
                Log.d("level",""+ level);
                favoritesSelected = true;
            }
        });


        // Opens the options panel over the pressed row, as wide as the list, showing the add or
        // remove favorite button and the add or remove lock button according to the database. The
        // lock buttons are disabled unless securityMode is "1". Returning true keeps the long
        // press from also firing a click.
        this.channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                controlsLayout.setVisibility(View.GONE);
                selectedChannelIndex = position;
                optionsLayout.setVisibility(View.VISIBLE);
                optionsLayout.bringToFront();
                ViewGroup.LayoutParams layoutParams = optionsLayout.getLayoutParams();
                layoutParams.width = channelList.getWidth();
                optionsLayout.setLayoutParams(layoutParams);
                // Translation to the row's position places the panel over the pressed row inside
                // the list area.
                optionsLayout.setTranslationX(view.getX());
                optionsLayout.setTranslationY(view.getY());
                    boolean isFav = dbHelper.isChannelFavorite(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()));
                    boolean isLock = dbHelper.isChannelLocked(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()));
                    if (isFav) {
                        addFavoriteButton.setVisibility(View.GONE);
                        suppFavoriteButton.setVisibility(View.VISIBLE);
                        // Focus goes to the visible favorite button so the remote reaches the
                        // panel; up and down between the two buttons are linked by
                        // updateFocusLinks.
                        suppFavoriteButton.requestFocus();
                    } else {
                        addFavoriteButton.setVisibility(View.VISIBLE);
                        suppFavoriteButton.setVisibility(View.GONE);
                        addFavoriteButton.requestFocus();
                    }

                    // A disabled lock button stays visible but cannot be pressed, so the lock
                    // state is still shown.
                    if (isLock) {
                        if (securityMode.equals("1")){
                            suppLockButton.setEnabled(true);
                        }
                        else {
                            suppLockButton.setEnabled(false);
                        }
                        addLockButton.setVisibility(View.GONE);
                        suppLockButton.setVisibility(View.VISIBLE);
                    } else {
                        if (securityMode.equals("1")){
                            addLockButton.setEnabled(true);
                        }
                        else {
                            addLockButton.setEnabled(false);
                        }
                        addLockButton.setVisibility(View.VISIBLE);
                        suppLockButton.setVisibility(View.GONE);
                    }
                return true;
            }
        });

        // On success the panel closes and the row's star is updated in place, with no reload; on
        // failure only a message appears and the panel stays open.
        this.addFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbHelper.addFavorite(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()))) {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_added_to_fav), Toast.LENGTH_SHORT).show();

                    addFavoriteButton.setVisibility(View.GONE);
                    suppFavoriteButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    suppLockButton.setVisibility(View.GONE);

                    optionsLayout.setVisibility(View.GONE);
                    channelAdapter.getItem(selectedChannelIndex).setFavoriteIcon(R.drawable.star_fully);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as adding, with the empty star on success.
        this.suppFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbHelper.removeFavorite(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()))) {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_deleted_from_fav), Toast.LENGTH_SHORT).show();

                    addFavoriteButton.setVisibility(View.GONE);
                    suppFavoriteButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    suppLockButton.setVisibility(View.GONE);

                    optionsLayout.setVisibility(View.GONE);
                    channelAdapter.getItem(selectedChannelIndex).setFavoriteIcon(R.drawable.star_empty);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Adding a lock needs no password; only removing one goes through the prompt.
        this.addLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbHelper.addLock(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()))) {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_added_to_lock), Toast.LENGTH_SHORT).show();

                    addFavoriteButton.setVisibility(View.GONE);
                    suppFavoriteButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    suppLockButton.setVisibility(View.GONE);

                    optionsLayout.setVisibility(View.GONE);
                    channelAdapter.getItem(selectedChannelIndex).setLockIcon(R.drawable.lock_fully);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_lock), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Removing a lock goes through the password prompt. lockPending false tells the submit
        // handler to delete the lock and play the row rather than play it once, and the player is
        // released so nothing plays behind the prompt.
        this.suppLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavoriteButton.setVisibility(View.GONE);
                suppFavoriteButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                suppLockButton.setVisibility(View.GONE);

                optionsLayout.setVisibility(View.GONE);

                lockPending=false;
                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                passwordField.requestFocus(); // Focus on the EditText if needed

                InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);

                releasePlayer();


            }
        });

        // Locked rows stop playback and open the password prompt with lockPending set. Other rows
        // play in list mode, or switch to fullscreen when the row URL equals lastChannelUrl.
        this.channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                selectedChannelIndex = position;
                addFavoriteButton.setVisibility(View.GONE);
                suppFavoriteButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                suppLockButton.setVisibility(View.GONE);

                // The lock check reads the row's icon, set from the database when the list loaded
                // or changed by the options panel.
                if(channelItems.get(position).getLockIcon() == R.drawable.lock_fully ){
                    lockPending=true;

                    releasePlayer();
                    lastChannelUrl = channelItems.get(position).getUrl();

                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                    passwordField.requestFocus(); // Focus on the EditText if needed

                    InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
                    // The field is emptied so each prompt starts blank.
                    passwordField.setText("");
                }
                else {
                    Log.v("chch_01", "not lock");

                    // When the row's URL is not the one in lastChannelUrl, the row is played
                    // inside list mode. Otherwise the click switches the playing channel to
                    // fullscreen.
                    if(!lastChannelUrl.equals(channelItems.get(position).getUrl())) {

                        Log.v("chch_01", "not lock mode normal");
                        // The ExoPlayer controller stays hidden in list mode.
                        playerView.setUseController(false);
                        playChannel(channelItems.get(position).getId(), channelItems.get(position).getName(), channelItems.get(position).getUrl(), channelItems.get(position).getCategory(), channelItems.get(position).getLogo());
                        lastChannelUrl = channelItems.get(position).getUrl();
                        currentIndex = position;
                        passwordLayout.setVisibility(View.GONE);

                    }
                    else{
                        try {
                            // The catch covers an epgButton that has not been built yet.
                            epgButton.requestFocus();

                        }
                        catch (Exception e){
                            Log.v("no_request","btn_null");
                        }
                        // The EPG button's guide list now loads this row's channel.
                        packParentChannel = Integer.parseInt(channelItems.get(position).getId());

                        // Preference value "1" shows the clock in fullscreen; any other value
                        // hides it.
                        if (timeDisplaySetting.equals("1")) {
                            timeFullscreenLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            timeFullscreenLayout.setVisibility(View.GONE);
                        }

                        DB_List_epg_player_exo.this.controlsLayout.setVisibility(View.VISIBLE);
                        DB_List_epg_player_exo.this.epgFullscreenLayout.setVisibility(View.VISIBLE);

                        // The overlay and the controls hide again 5000 ms later.
                        epgFullscreenLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DB_List_epg_player_exo.this.epgFullscreenLayout.setVisibility(View.GONE);
                                DB_List_epg_player_exo.this.controlsLayout.setVisibility(View.GONE);

                            }
                        }, 5000);

                        // Fullscreen turns the ExoPlayer controller on, and its visibility then
                        // drives controlsLayout through onVisibilityChange.
                        playerView.setUseController(true);
                        currentIndex = position;
                        containerList.setVisibility(View.GONE);
                        containerEpg.setVisibility(View.GONE);
                        containerListEpgPlayer.setPadding(0,0,0,0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                        layoutParams.setMargins(0,0,0, 0);
                        containerPlayer.setLayoutParams(layoutParams);
                        channelSelected = true;
                    }
                }
            }
        });

        // Compares the typed text with storagePassword; a wrong entry only shows a message and
        // keeps the prompt open.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPassword = passwordField.getText().toString();
                if (enteredPassword.equals(storagePassword))
                {
                    // Play-once path: the row plays and the screen goes fullscreen, while its lock
                    // stays in the database.
                    if(lockPending){
                        channelList.setSelection(selectedChannelIndex);
                        channelAdapter.notifyDataSetChanged();
                        passwordLayout.setVisibility(View.GONE);
                        playChannel(channelItems.get(selectedChannelIndex).getId(), channelItems.get(selectedChannelIndex).getName(), channelItems.get(selectedChannelIndex).getUrl(), channelItems.get(selectedChannelIndex).getCategory(), channelItems.get(selectedChannelIndex).getLogo());
                        lastChannelUrl = channelItems.get(selectedChannelIndex).getUrl();
                        currentIndex = selectedChannelIndex;
                        DB_List_epg_player_exo.this.containerList.setVisibility(View.GONE);
                        DB_List_epg_player_exo.this.containerEpg.setVisibility(View.GONE);
                        containerListEpgPlayer.setPadding(0,0,0,0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                        layoutParams.setMargins(0,0,0, 0);
                        containerPlayer.setLayoutParams(layoutParams);
                    }
                    else {
                        // Unlock path from the options panel: the lock is deleted, the row icon
                        // cleared and the channel played, in list mode since the screen was in
                        // list mode when the panel opened.
                        if (dbHelper.removeLock(Integer.valueOf(channelItems.get(selectedChannelIndex).getId()))) {
                            Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_deleted_from_lock), Toast.LENGTH_SHORT).show();
                            channelAdapter.getItem(selectedChannelIndex).setLockIcon(R.drawable.lock_empty);
                            channelAdapter.notifyDataSetChanged();
                            playChannel(channelItems.get(selectedChannelIndex).getId(), channelItems.get(selectedChannelIndex).getName(), channelItems.get(selectedChannelIndex).getUrl(), channelItems.get(selectedChannelIndex).getCategory(), channelItems.get(selectedChannelIndex).getLogo());
                            lastChannelUrl = channelItems.get(selectedChannelIndex).getUrl();
                            currentIndex = selectedChannelIndex;
                        } else {
                            Toast.makeText(getBaseContext(), channelItems.get(selectedChannelIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_fav), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else   {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_password_incorect), Toast.LENGTH_LONG).show();

                }
            };
        });

        // The query field shows expanded from the start instead of as a search icon.
        this.searchView.setIconifiedByDefault(false);

        // Focus on the query field raises the soft keyboard.
        this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v.findFocus());
                }
            }
        });

        // Submitting, and each text change, with two or more characters starts a SearchLoadTask;
        // shorter submits show a hint and shorter changes do nothing. Level 2 makes back from the
        // results reload the top groups. Returning false keeps the SearchView's default handling.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.length() > 1) {
                    level=2;
                    favoritesSelected = false;
                    packList.setVisibility(View.GONE);
                    packList2.setVisibility(View.GONE);
                    channelList.setVisibility(View.VISIBLE);
                    channelAdapter = new ChannelAdapter(getBaseContext(), R.layout.db_c_iptv, channelItems);
                    channelList.setAdapter(channelAdapter);
                    searchQuery = query;
                    // Several tasks can be started while typing; whichever posted query runs last
                    // decides the rows, because each reads searchQuery and clears channelItems
                    // when it runs.
                    new SearchLoadTask().execute();
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_search_2_carac), Toast.LENGTH_LONG).show();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() > 1) {
                    level=2;
                    favoritesSelected = false;
                    packList.setVisibility(View.GONE);
                    packList2.setVisibility(View.GONE);
                    channelList.setVisibility(View.VISIBLE);
                    channelAdapter = new ChannelAdapter(getBaseContext(), R.layout.db_c_iptv, channelItems);
                    channelList.setAdapter(channelAdapter);
                    searchQuery = query;
                    new SearchLoadTask().execute();
                }

                return false;
            }
        });


        // Swipes are read only in fullscreen; in list mode false leaves the touch to the player
        // view.
        this.playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE ){
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }


    /**
     * Vertical flings land in this and the next method and change nothing.
     */
    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }


    /**
     * Handles remote keys that the focused views did not consume, because Activity.onKeyDown runs
     * only after the view hierarchy passes a key on. The branches test fullscreen and which
     * overlays are open, and most handled keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("keycode",""+keyCode);

        // In fullscreen, back closes one overlay per press in the order guide panel, controls,
        // now/next overlay, and with none open returns to list mode scrolled to the selected row.
        // In list mode it closes the password prompt or options panel, otherwise walks up one
        // browse level, and at level 1 leaves for Choose_slider.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE  )
            {
                if (epgInfo.getVisibility() == View.VISIBLE){
                    epgInfo.setVisibility(View.GONE);
                }
                else if (controlsLayout.getVisibility() == View.VISIBLE ){
                    controlsLayout.setVisibility(View.GONE);
                }
                else if(epgFullscreenLayout.getVisibility() == View.VISIBLE ){
                    epgFullscreenLayout.setVisibility(View.GONE);
                }

                else {
                    // Posted so the scroll runs after containerList is made visible by the lines
                    // below.
                    channelList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll to the position
                            channelList.smoothScrollToPosition(selectedChannelIndex);
                            channelList.setSelection(selectedChannelIndex);

                        }
                    });
                    Log.v("position_fixed_now",""+selectedChannelIndex);

                    playerView.setUseController(false);
                    containerList.setVisibility(View.VISIBLE);
                    containerEpg.setVisibility(View.VISIBLE);
                    // List-mode padding and margins of 10 replace the zeros used in fullscreen.
                    containerListEpgPlayer.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                    layoutParams.setMargins(10,0,10, 10);
                    containerPlayer.setLayoutParams(layoutParams);
                }
            }
            else {
                if(passwordLayout.getVisibility() == View.VISIBLE){
                    passwordLayout.setVisibility(View.GONE);
                }
                else if(optionsLayout.getVisibility() == View.VISIBLE){
                    optionsLayout.setVisibility(View.GONE);
                }
                else {
                    if (level==3) {
                        // favoritesSelected true means the channels came from a sub-group, so back
                        // shows packList2 with the sub-groups still held in packItems.
                        if(favoritesSelected) {
                            packList.setVisibility(View.GONE);
                            packList2.setVisibility(View.VISIBLE);
                            channelList.setVisibility(View.GONE);
                            level=2;
                            Log.d("level_true_3","" + level);
                        }
                        else {
                            packList.setVisibility(View.VISIBLE);
                            packList2.setVisibility(View.GONE);
                            channelList.setVisibility(View.GONE);
                            level=1;
                            Log.d("level_false_3","" + level);
                        }
                    }
                    else if(level==2) {
                        // Level 2 (sub-groups or search results): the top groups are reloaded from
                        // packId 0, and a new Favorites row is added after the task's immediate
                        // clear, as in onCreate.
                        packId = 0;

                        packAdapter = new LogoAdapter(this, R.layout.db_b_iptv, packItems);
                        packList.setAdapter(packAdapter);
                        new PackLoadTask().execute();

                        Category favItem = new Category();
                        favItem.setId("9999");
                        favItem.setName("Favorites");
                        favItem.setLogo("android.resource://" + getPackageName() + "/" + R.drawable.favorites);
                        favItem.setType("1");
                        packItems.add(favItem);

                        packList.setVisibility(View.VISIBLE);
                        packList2.setVisibility(View.GONE);
                        channelList.setVisibility(View.GONE);
                        level=1;
                        Log.d("level_2","" + level);
                    }
                    else {
                        // Level 1: playback stops before control passes to Choose_slider with the
                        // session extras.
                        releasePlayer();

                        Intent extra = new Intent(this, Choose_slider.class);
                        extra.putExtra("ACTIVECODE", DB_List_epg_player_exo.activeCode);
                        extra.putExtra("UID", DB_List_epg_player_exo.uid);
                        extra.putExtra("SERIAL", DB_List_epg_player_exo.serial);
                        extra.putExtra("MODEL", DB_List_epg_player_exo.model);
                        extra.putExtra("MSG", DB_List_epg_player_exo.message);
                        startActivity(extra);
                        // Finishing removes this screen from the back stack, so back from
                        // Choose_slider does not return here.
                        finish();
                    }
                }
            }
            return false;
        }

        // In fullscreen with no overlay open, Down tunes to the previous row and Up to the next,
        // both wrapping. This needs a loaded, non-empty list, because channelCount comes from the
        // last channel task; with an empty one (channelCount 0) the keys take the list branch.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && controlsLayout.getVisibility() == View.GONE && channelCount > 0) {
                // The controller stays hidden while stepping between channels.
                playerView.setUseController(false);

                // Example with channelCount 5: index 0 becomes 5 and then 4 after the decrement;
                // index 3 becomes 2. An index left beyond a smaller list loaded since also goes
                // to 4.
                if(currentIndex==0 || currentIndex>channelCount){
                    currentIndex = channelCount;
                }
                currentIndex--;
                selectedChannelIndex = currentIndex;
                // A locked row drops back to list mode to show the password prompt, with playback
                // stopped and lockPending set so a correct password plays it once.
                if(channelItems.get(currentIndex).getLockIcon() == R.drawable.lock_fully){
                    containerList.setVisibility(View.VISIBLE);
                    containerEpg.setVisibility(View.VISIBLE);
                    containerListEpgPlayer.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                    layoutParams.setMargins(10,0,10, 10);
                    containerPlayer.setLayoutParams(layoutParams);

                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                    passwordField.requestFocus(); // Focus on the EditText if needed

                    InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
                    passwordField.setText("");
                    selectedChannelIndex = currentIndex;
                    lockPending=true;
                    releasePlayer();
                }
                else {
                    playChannel(channelItems.get(currentIndex).getId(), channelItems.get(currentIndex).getName(), channelItems.get(currentIndex).getUrl(), channelItems.get(currentIndex).getCategory(), channelItems.get(currentIndex).getLogo());
                }
                channelNameEpgFullscreen.setText(channelItems.get(currentIndex).getName());
                // lastChannelUrl takes the row's URL even when the row is locked and was not
                // played.
                lastChannelUrl = channelItems.get(currentIndex).getUrl();
            }
            else{
                // Outside fullscreen, or with the guide panel or controls open: the password
                // prompt gets its focus links, a list with the options panel closed jumps to its
                // last row, and an open options panel gets its focus links.
                if(passwordLayout.getVisibility() == View.VISIBLE){
                    focusPasswordButtons();
                }
                else if(optionsLayout.getVisibility() == View.GONE) {
                    channelList.smoothScrollToPosition(channelCount - 1);
                    channelList.setSelection(channelCount - 1);
                }
                else{
                    updateFocusLinks();

                }
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && controlsLayout.getVisibility() == View.GONE && channelCount > 0) {
                playerView.setUseController(false);

                // Example with channelCount 5: index 4 wraps to 0; index 2 becomes 3. An index left
                // beyond a smaller list loaded since also wraps to 0.
                if (currentIndex >= channelCount - 1){
                    currentIndex = 0;
                }
                else {
                    currentIndex = currentIndex + 1;
                }
                selectedChannelIndex = currentIndex;

                // Locked rows are handled as in the Down branch.
                if(channelItems.get(currentIndex).getLockIcon() == R.drawable.lock_fully){
                    containerList.setVisibility(View.VISIBLE);
                    containerEpg.setVisibility(View.VISIBLE);
                    containerListEpgPlayer.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                    layoutParams.setMargins(10,0,10, 10);
                    containerPlayer.setLayoutParams(layoutParams);

                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                    passwordField.requestFocus(); // Focus on the EditText if needed

                    InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
                    passwordField.setText("");
                    selectedChannelIndex = currentIndex;
                    lockPending=true;
                    releasePlayer();
                }
                else {
                    playChannel(channelItems.get(currentIndex).getId(), channelItems.get(currentIndex).getName(), channelItems.get(currentIndex).getUrl(), channelItems.get(currentIndex).getCategory(), channelItems.get(currentIndex).getLogo());
                }
                channelNameEpgFullscreen.setText(channelItems.get(currentIndex).getName());
                lastChannelUrl = channelItems.get(currentIndex).getUrl();
            }
            else{
                // Same handling as Down outside fullscreen, except that the list jumps to row 0.
                if(passwordLayout.getVisibility() == View.VISIBLE){
                    focusPasswordButtons();
                }
                else if(optionsLayout.getVisibility() == View.GONE) {
                    channelList.smoothScrollToPosition(0);
                    channelList.setSelection(0);
                }
                else{
                    updateFocusLinks();

                }
            }
            return false;
        }

        // Centre or Enter in fullscreen with the guide panel closed shows the controls and the
        // now/next overlay and focuses the EPG button. Only the overlay is hidden after 5000 ms;
        // the controls stay until back or the controller hides them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE) {
                if (epgButton != null) {
                    epgButton.requestFocus();
                }
                controlsLayout.setVisibility(View.VISIBLE);
                epgFullscreenLayout.setVisibility(View.VISIBLE);


                epgFullscreenLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        epgFullscreenLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // epgButton exists only once a stream has produced track info.
            if (epgButton != null) {
                epgButton.requestFocus();
            }
            // Unlike Centre, Menu opens the controls and overlay in either mode.
            controlsLayout.setVisibility(View.VISIBLE);
            epgFullscreenLayout.setVisibility(View.VISIBLE);


            epgFullscreenLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    epgFullscreenLayout.setVisibility(View.GONE);
                }
            }, 5000);
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE) {
                if (controlsLayout.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE
                        && !(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE)) {
                    if(passwordLayout.getVisibility() == View.VISIBLE){
                        focusPasswordButtons();
                    }
                    else if(optionsLayout.getVisibility() == View.GONE){
                        channelList.smoothScrollToPosition(0);
                        channelList.setSelection(0);
                    }
                    else{
                        updateFocusLinks();
                    }
                }
            }

            else{
                // In list mode, Right pages the selection 10 rows forward, unless the password
                // prompt or options panel is open, which get their focus links instead.
                if(passwordLayout.getVisibility() == View.VISIBLE){
                    focusPasswordButtons();
                }

                else if(optionsLayout.getVisibility() == View.GONE) {
                    Log.v("global_channel_lenght_2", String.valueOf(channelCount));
                    // Example with channelCount 20: row 5 goes to 15, row 12 (22) goes to the last
                    // row 19, and row 10 (exactly 20) goes to row 0. With no selection
                    // getSelectedItemPosition gives -1, so the jump lands on row 9.
                    int selectedIndex = channelList.getSelectedItemPosition();
                    int nextIndex = selectedIndex + 10;
                    if (nextIndex > channelCount) {
                        channelList.smoothScrollToPosition(channelCount - 1);
                        channelList.setSelection(channelCount - 1);
                    } else if (nextIndex < channelCount) {
                        channelList.smoothScrollToPosition(nextIndex);
                        channelList.setSelection(nextIndex);
                    } else {
                        channelList.smoothScrollToPosition(0);
                        channelList.setSelection(0);
                    }
                }
                else{
                    updateFocusLinks();
                }
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE) {
                if (controlsLayout.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE
                        && !(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE)) {
                    if(passwordLayout.getVisibility() == View.VISIBLE){
                        focusPasswordButtons();
                    }
                    else if(optionsLayout.getVisibility() == View.GONE){
                        channelList.smoothScrollToPosition(channelCount - 1);
                        channelList.setSelection(channelCount - 1);
                    }
                    else{
                        updateFocusLinks();
                    }
                }
            }
            else{
                // In list mode, Left pages the selection 10 rows back, unless the password prompt
                // or options panel is open, which get their focus links instead.
                if(passwordLayout.getVisibility() == View.VISIBLE){
                    focusPasswordButtons();
                }

                else if(optionsLayout.getVisibility() == View.GONE) {
                    Log.v("global_channel_lenght_3", String.valueOf(channelCount));
                    Log.v("get_item_left", String.valueOf(channelList.getSelectedItemPosition()));

                    int selectedIndex = channelList.getSelectedItemPosition();
                    // Pages back by 10 rows. Example with channelCount 20: row 15 goes to 5; row 4
                    // (-6) and row 10 (exactly 0) go to row 0.
                    int nextIndex = selectedIndex - 10;
                    if (nextIndex < 0) {
                        channelList.smoothScrollToPosition(0);
                        channelList.setSelection(0);
                    } else if (nextIndex == 0) {
                        channelList.smoothScrollToPosition(0);
                        channelList.setSelection(0);
                    } else {
                        channelList.smoothScrollToPosition(nextIndex);
                        channelList.setSelection(nextIndex);
                    }
                }

                else{
                    updateFocusLinks();

                }
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if(playerReady==true) {
                playerView.setUseController(true);
                containerList.setVisibility(View.GONE);
                containerEpg.setVisibility(View.GONE);
                containerListEpgPlayer.setPadding(0,0,0,0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                layoutParams.setMargins(0,0,0, 0);
                containerPlayer.setLayoutParams(layoutParams);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onPause()
    {
        super.onPause();
        // The player is released on every pause and rebuilt in onResume if there was one.
        resumePlayer = player != null;
        releasePlayer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilds the player that the pause released, on the address playChannel builds for
        // lastChannelUrl. On the first start, and when no player was running, nothing is prepared.
        if (resumePlayer) {
            preparePlayer(DB_List_epg_player_exo.serverIp + lastChannelUrl.replace("xxxx", DB_List_epg_player_exo.activeCode));
        }
        this.playerReady=false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The clock reposts itself every second, so it stops with the activity.
        handler.removeCallbacks(clockTask);
    }


    /**
     * Builds a new player, track selector and media source only when no player exists (or
     * streamUrl is null). When a player is already present, streamUrl is ignored and the
     * existing mediaSource is prepared again. Switching streams therefore needs releasePlayer()
     * first, as playChannel does.
     */
    private void preparePlayer(String streamUrl) {
        if (player == null || streamUrl == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // No DRM session manager is passed, so the renderers get no DRM support.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this,null);

            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.setParameters(trackSelectionParameters);
            lastTrackGroups = null;
            // lastTrackGroups is reset together with the selector, so the first track change of
            // this player counts as new in the listener's onTracksChanged callback.
            player = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector);

            // The video size listener only logs the reported dimensions and aspect ratio.
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int rotationDegrees, float widthHeightRatio) {
                    Log.v("okok_width", String.valueOf(width));
                    Log.v("okok_height", String.valueOf(height));
                    Log.v("okok_RotationDeg", String.valueOf(rotationDegrees));
                    Log.v("okok_WidthHeightRatio", String.valueOf(widthHeightRatio));
                }
            });

            // PlayerEventListener drives the buffering text, the overlays and the rebuilding of
            // the controls row.
            player.addListener(new PlayerEventListener());
            // Playback starts as soon as the player is ready, with no separate play call.
            player.setPlayWhenReady(true);

            playerView.setPlayer(player);

            // ExtractorMediaSource reads the address as a single progressive stream rather than as
            // a manifest.
            this.mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(streamUrl));

            // The analytics callbacks only log track and bandwidth data.
            player.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onTracksChanged(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.v("ok3_bitrateEstimate", String.valueOf(eventTime));
                    Log.v("ok3_trackGroups", String.valueOf(trackGroups));
                    Log.v("ok3_trackSelections", String.valueOf(trackSelections));
                }

                @Override
                public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
                    Log.v("ok2_eventTime", String.valueOf(eventTime));
                    Log.v("ok2_totalLoadTimeMs", String.valueOf(totalLoadTimeMs));
                    Log.v("ok2_totalBytesLoaded", String.valueOf(totalBytesLoaded));
                    Log.v("ok2_bitrateEstimate", String.valueOf(bitrateEstimate));
                }
            });
        }
        // Both reset flags are false, so preparing again keeps the current position and state.
        player.prepare(this.mediaSource, false, false);
        // Built now in case tracks are already mapped; the listener rebuilds the row as state and
        // tracks change.
        buildEpgButtons();

        playerReady=true;
    }

    /**
     * The visibility the controller reports is applied to controlsLayout as is.
     */
    @Override
    public void onVisibilityChange(int visibility) {
            controlsLayout.setVisibility(visibility);
    }

    /**
     * Reacts to player events registered through addListener in preparePlayer: buffering and ready
     * update the loading text and the overlay, end of stream and errors open the overlays in
     * fullscreen, and state and track changes rebuild the controls row.
     */
    private class PlayerEventListener implements Player.EventListener, MetadataOutput, MediaSourceEventListener {

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // End of stream in fullscreen opens the controls and overlay with no timed hide.
            if(playbackState == Player.STATE_ENDED && containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE)
            {
                DB_List_epg_player_exo.this.controlsLayout.setVisibility(View.VISIBLE);
                epgFullscreenLayout.setVisibility(View.VISIBLE);
            }
            // Buffering shows the loading text in yellow and keeps the overlay visible in
            // fullscreen. Unlike the ready state, it posts no hide.
            if(playbackState == Player.STATE_BUFFERING) {
                // The loading layout covers the player area in either mode until the ready state
                // hides it.
                bufferingLayout.setVisibility(View.VISIBLE);
                DB_List_epg_player_exo.this.errorMessage.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
                Log.v("loading", "now");

                bufferingInfo.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
                bufferingInfo.setTextColor(getResources().getColor(R.color.yellow));

                if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE)
                {
                    epgFullscreenLayout.setVisibility(View.VISIBLE);
                }
            }

            // Ready hides the loading layout, shows the green playing text and, in fullscreen,
            // shows the overlay and posts a hide of overlay and controls 5000 ms later.
            if(playbackState == Player.STATE_READY) {
                bufferingLayout.setVisibility(View.GONE);
                bufferingInfo.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_playing));
                bufferingInfo.setTextColor(getResources().getColor(R.color.green));

                if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE)
                {
                    epgFullscreenLayout.setVisibility(View.VISIBLE);

                    epgFullscreenLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DB_List_epg_player_exo.this.epgFullscreenLayout.setVisibility(View.GONE);
                            DB_List_epg_player_exo.this.controlsLayout.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }
            // Runs for every state change, replacing every button in the controls row.
            buildEpgButtons();
        }

        /**
         * Errors set the red failed text and, in fullscreen, open the controls and overlay; the
         * loading layout keeps whatever visibility buffering gave it.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if(containerList.getVisibility() == View.GONE && containerEpg.getVisibility() == View.GONE )
            {
                DB_List_epg_player_exo.this.controlsLayout.setVisibility(View.VISIBLE);
                epgFullscreenLayout.setVisibility(View.VISIBLE);
            }
            bufferingInfo.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_failed));
            bufferingInfo.setTextColor(getResources().getColor(R.color.rouge));
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            DB_List_epg_player_exo.this.buildEpgButtons();
            // Arrays are compared by identity, so only a new array object is stored.
            if (trackGroups != DB_List_epg_player_exo.this.lastTrackGroups) {
                DB_List_epg_player_exo.this.lastTrackGroups = trackGroups;
            }
        }

        /**
         * Logs the id and value of ID3 text frames; other entry types are ignored.
         */
        @Override
        public void onMetadata(Metadata metadata) {
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame id3Frame = (TextInformationFrame) entry;
                    Log.v("onMetadata", "onMetadata: [ " + id3Frame.id + " - " + id3Frame.value + "]");
                }
            }
        }

        @Override
        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        }

        @Override
        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Log.v("onLoadCompleted", "onLoadCompleted: [ ]");
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        }

        @Override
        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        }
    }


    /**
     * Switches playback to one channel: releases the old player, builds the address, prepares a
     * new player, loads the logo into three image views, writes the name into three text views,
     * and reads the current and next programme at the activity start time into updateEpgInfo. It
     * leaves the mode unchanged; callers switch between list and fullscreen.
     */
    private void playChannel(String channelId, String channelName, String streamUrl, String category, String logoUrl) {
        // channelId must be numeric text, or parseInt throws before anything else runs.
        packParentChannel = Integer.parseInt(channelId);
        // Releasing first makes preparePlayer build a new player for the new address instead of
        // preparing the old source again.
        releasePlayer();
        // Example: template "live/xxxx/5" with activeCode "ABC" gives serverIp followed by
        // "live/ABC/5"; replace changes each occurrence of xxxx.
        String streamPath = streamUrl.replace("xxxx", DB_List_epg_player_exo.activeCode);
        String chUrl=DB_List_epg_player_exo.serverIp+streamPath;
        // log the URL template so the activation code stays out of the log
        Log.v("chch",DB_List_epg_player_exo.serverIp+streamUrl);

        this.thumbnailLayout.setVisibility(View.GONE);
        this.containerPlayer.setVisibility(View.VISIBLE);
        Context context = getBaseContext();

        // A failed prepare is logged, and the logo, names and guide data are still updated.
        try {
            preparePlayer(chUrl);
        }
        catch (Exception e){
            Log.e("MainAcvtivity"," exoplayer error " + e.toString());
        }


        // The same logo is loaded into the guide panel, the list-mode header and the fullscreen
        // overlay, with the app logo as placeholder.
        try {
            Picasso.with(context).load(logoUrl).placeholder(R.drawable.logo).noFade().into(this.epgImage);
            Picasso.with(context).load(logoUrl).placeholder(R.drawable.logo).noFade().into(this.channelLogo);
            Picasso.with(context).load(logoUrl).placeholder(R.drawable.logo).noFade().into(this.logoFullscreen);
        } catch (Exception exception) {
        }
        this.epgChannelName.setText(channelName);
        this.channelNameEpg.setText(channelName);
        this.channelNameEpgFullscreen.setText(channelName);


        String current = "";
        String next = "";
        String startTime_current = "";
        String EndTime_current = "";
        String startTime_next = "";
        String EndTime_next = "";

        // Columns 2, 3 and 4 hold start seconds, end seconds and title, the same indexes
        // EpgLoadTask and the search and favorites loaders read. If a query returns several rows,
        // the loop keeps the last.
        Cursor currentCursor;
        Cursor nextCursor;
        try {
            currentCursor = this.dbHelper.getCurrentEpg(channelId,timestamp);
            nextCursor = this.dbHelper.getNextEpg(channelId,timestamp);
            Log.v("count_current_next","current : " + currentCursor.getCount()+" / next : "+nextCursor.getCount() );
            while (currentCursor.moveToNext()) {
                startTime_current = currentCursor.getString(2);
                EndTime_current = currentCursor.getString(3);
                current = currentCursor.getString(4);

            }
            while (nextCursor.moveToNext()) {
                startTime_next= nextCursor.getString(2);
                EndTime_next = nextCursor.getString(3);
                next = nextCursor.getString(4);

            }
            currentCursor.close();
            nextCursor.close();
        }
        catch (Exception ee){}

        Log.v("calculated_epg","ts = "+ timestamp + " // current = "+current+ " / next = "+next+ " / start_current = "+startTime_current+ " / end_current = "+EndTime_current+ " / start_next = "+startTime_current+ " / end_next = "+EndTime_current);


        // Any query error leaves empty strings, which updateEpgInfo shows as the no-guide text and
        // 00:00.
        updateEpgInfo(current, next, startTime_current, EndTime_current, startTime_next, EndTime_next);
    }

    /**
     * Releases the player and drops it with its source and selector; with no player it does
     * nothing, so callers can call it before every switch. lastChannelUrl is kept.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
            playerReady=false;
        }
    }


    /**
     * Shows the soft keyboard for the given view when the input service is available.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }

    }

    /**
     * Turns epoch seconds given as text into HH:mm in the device's default zone and also stores
     * the result in currentEndTime, which updateEpgInfo's progress step reads. Example in a UTC
     * zone: "3600" becomes 3,600,000 ms and "01:00". Non-numeric text makes Long.valueOf throw.
     */
    public String formatEpochTime(String timestampStr) {
        // Convert the timestamp to long
        long timestamp = Long.valueOf(timestampStr) * 1000L;

        // Create a Date object
        Date date = new Date(timestamp);

        // Create a formatter with the desired time format
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        currentEndTime = formatter.format(date);

        // Format the date
        return currentEndTime;
    }



    /**
     * Writes the now/next titles and times to the list-mode and fullscreen views, then sets both
     * progress bars and the percentage text from the cached HH:mm fields and nowTime. Empty titles
     * show the no-guide text, and empty times show 00:00 without touching the cached fields, so
     * the bars can use times kept from an earlier channel.
     */
    public void updateEpgInfo(String currentTitle, String nextTitle, String currentStart, String currentEnd, String nextStart, String nextEnd)
    {
        // Titles are compared with the empty string that playChannel starts from when no row is
        // found.
        if (currentTitle.equals("")) {
            this.currentInfo.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            this.currentInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        else {
            this.currentInfoFullscreen.setText(currentTitle);
            this.currentInfo.setText(currentTitle);
        }
        if (nextTitle.equals("")) {
            this.nextInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            this.nextInfo.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        else {
            this.nextInfoFullscreen.setText(nextTitle);
            this.nextInfo.setText(nextTitle);
        }
        if (currentStart.equals(""))
        {
            this.currentTimeStartFullscreen.setText("00:00");
            this.currentTimeStart.setText("00:00");
        }

        else {
            // Epoch seconds are multiplied by 1000 for Date, which takes milliseconds.
            long timestamp = Long.valueOf(currentStart) * 1000L;

            // Create a Date object
            Date date = new Date(timestamp);

            // Create a formatter with the desired time format
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            this.currentStartTime = formatter.format(date);

            this.currentTimeStartFullscreen.setText(this.currentStartTime);
            this.currentTimeStart.setText(this.currentStartTime);


        }
        if (currentEnd.equals(""))
        {
            this.currentTimeEndFullscreen.setText("00:00");
            this.currentTimeEnd.setText("00:00");
        }
        else {
            long timestamp = Long.valueOf(currentEnd) * 1000L;

            // Create a Date object
            Date date = new Date(timestamp);

            // Create a formatter with the desired time format
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            this.currentEndTime = formatter.format(date);

            this.currentTimeEndFullscreen.setText(this.currentEndTime);
            this.currentTimeEnd.setText(this.currentEndTime);
        }
        if (nextStart.equals(""))
        {
            this.nextTimeStartFullscreen.setText("00:00");
            this.nextTimeStart.setText("00:00");
        }
        else {
            long timestamp = Long.valueOf(nextStart) * 1000L;

            // Create a Date object
            Date date = new Date(timestamp);

            // Create a formatter with the desired time format
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            this.nextStartTime = formatter.format(date);

            this.nextTimeStartFullscreen.setText(this.nextStartTime);
            this.nextTimeStart.setText(this.nextStartTime);
        }
        if (nextEnd.equals(""))
        {
            this.nextTimeEndFullscreen.setText("00:00");
            this.nextTimeEnd.setText("00:00");
        }
        else {
            long timestamp = Long.valueOf(nextEnd) * 1000L;

            // Create a Date object
            Date date = new Date(timestamp);

            // Create a formatter with the desired time format
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            this.nextEndTime = formatter.format(date);
            this.nextTimeEndFullscreen.setText(this.nextEndTime);
            this.nextTimeEnd.setText(this.nextEndTime);

        }



        // Progress is computed only once each cached time and nowTime has been set.
        if(this.currentStartTime!="" && this.currentEndTime!="" && this.nextStartTime!="" && this.nextEndTime!="" && this.nowTime!=""){

            String[] startSplit = currentStartTime.split(":");
            int startHour = Integer.parseInt(startSplit[0]);
            int startMinute = Integer.parseInt(startSplit[1]);
            String[] endSplit = currentEndTime.split(":");
            int endHour = Integer.parseInt(endSplit[0]);
            int endMinute = Integer.parseInt(endSplit[1]);
            String[] nowSplit = nowTime.split(":");
            int nowHour = Integer.parseInt(nowSplit[0]);
            int nowMinute = Integer.parseInt(nowSplit[1]);

            // Convert start, end and current times to minutes
            double startTimeInMinutes = startHour * 60 + startMinute;
            double endTimeInMinutes = endHour * 60 + endMinute;
            double nowTimeInMinutes = nowHour * 60 + nowMinute;
            // Example: start 20:00 (1200), end 21:00 (1260), now 20:15 (1215) gives 100 -
            // 45*100/60 = 25, shown as 25 %.
            double pourcent = 100-((endTimeInMinutes - nowTimeInMinutes)*100/(endTimeInMinutes - startTimeInMinutes));
            int pourcentInt = (int) pourcent;
            if(nowTimeInMinutes >= endTimeInMinutes){
                epgProgressFullscreen.setProgress(100);
                // setProgress with animation needs API 24 (N). Below that, this branch sets only
                // the fullscreen bar and the two branches below set neither bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    epgProgressBar.setProgress(100, true);
                }
            }
            else if(nowTimeInMinutes <= startTimeInMinutes){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    epgProgressFullscreen.setProgress(0, true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    epgProgressBar.setProgress(0, true);
                }
                epgProgressText.setText("0 %");
                return;
            }
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    epgProgressFullscreen.setProgress(pourcentInt, true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    epgProgressBar.setProgress(pourcentInt, true);
                }
                epgProgressText.setText(pourcentInt+" %");
                return;
            }
            // Reached only from the finished branch, since the other two branches return.
            epgProgressText.setText("100 %");
        }


    }


    /**
     * Builds a GMT offset label from the default zone's offset at this moment, daylight saving
     * included. Example: 19,800,000 ms gives hours 5 and minutes 330 % 60 = 30, so GMT+05:30;
     * -12,600,000 ms gives GMT-03:30 because both parts take absolute values and the sign is added
     * separately.
     */
    public String timeZoneName() {

        TimeZone tz = TimeZone.getDefault();
        int offsetInMillis = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());

        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

    // Returns the elapsed percentage, 1000 when the programme is over, -1000 when it has not started
    private int computeProgress(String startTime,String endTime) {
        // Arguments are epoch seconds as text; non-numeric text throws, which the callers' try
        // blocks catch.
        Long now = System.currentTimeMillis() / 1000L;
        if(now>=Long.valueOf(startTime) && now<Long.valueOf(endTime)) {
            // Example: start 1000, end 2000, now 1250: remaining = 100*750/1000 = 75 in long
            // division, so 25 is returned. At now equal to start the result is 0, and at now equal
            // to end neither branch matches, so -1000 comes back.
            Long remaining = 100 * (Long.valueOf(endTime) - now) / (Long.valueOf(endTime) - Long.valueOf(startTime));
            return 100 - Math.round(remaining);
        }
        else if(now > Long.valueOf(endTime)){
            return 1000;
        }
        else
            return -1000;
    }



    /**
     * Links up and down focus between whichever favorite button and lock button are visible, so
     * the remote moves between the two buttons of the options panel. Example: with add-favorite
     * and remove-lock visible, both directions move between those two.
     */
    private void updateFocusLinks() {
        if (addFavoriteButton.getVisibility() == View.VISIBLE && addLockButton.getVisibility() == View.VISIBLE) {
            addFavoriteButton.setNextFocusDownId(R.id.btn_add_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_add_lock);

            addLockButton.setNextFocusDownId(R.id.btn_add_favorite);
            addLockButton.setNextFocusUpId(R.id.btn_add_favorite);
        }
        if (addFavoriteButton.getVisibility() == View.VISIBLE && suppLockButton.getVisibility() == View.VISIBLE) {
            addFavoriteButton.setNextFocusDownId(R.id.btn_supp_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_supp_lock);

            suppLockButton.setNextFocusDownId(R.id.btn_add_favorite);
            suppLockButton.setNextFocusUpId(R.id.btn_add_favorite);
        }
        if (suppFavoriteButton.getVisibility() == View.VISIBLE && addLockButton.getVisibility() == View.VISIBLE) {
            suppFavoriteButton.setNextFocusDownId(R.id.btn_add_lock);
            suppFavoriteButton.setNextFocusUpId(R.id.btn_add_lock);

            addLockButton.setNextFocusDownId(R.id.btn_supp_favorite);
            addLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
        }
        if (suppFavoriteButton.getVisibility() == View.VISIBLE && suppLockButton.getVisibility() == View.VISIBLE) {
            suppFavoriteButton.setNextFocusDownId(R.id.btn_supp_lock);
            suppFavoriteButton.setNextFocusUpId(R.id.btn_supp_lock);

            suppLockButton.setNextFocusDownId(R.id.btn_supp_favorite);
            suppLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
        }
    }

    /**
     * Makes up and down alternate between the password field and the submit button.
     */
    private void focusPasswordButtons() {
        passwordField.setNextFocusDownId(R.id.btn_submit);
        passwordField.setNextFocusUpId(R.id.btn_submit);
        submitButton.setNextFocusDownId(R.id.password_lock);
        submitButton.setNextFocusUpId(R.id.password_lock);
    }

    /**
     * Fills epgItems with the guide rows of packParentChannel, numbered from 1 with formatted
     * times and progress, marks the airing programme and scrolls to it. The query runs in a
     * runnable that doInBackground posts to the main thread, so the rows are built there.
     */
    public class EpgLoadTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            epgInfoLayout.setVisibility(View.VISIBLE);
            // Runs at once when execute is called, before the rows are posted.
            epgAdapter.clear();
        }



        @Override
        protected String[] doInBackground(String... parms) {
            loadEpg(parms);
            return parms;
        }


        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String[] result) {

            // execute() with no arguments passes an empty array, which is not null, so this branch
            // runs after each completed load.
            if (result != null) {
                epgInfoLayout.setVisibility(View.GONE);

                epgAdapter.notifyDataSetChanged();
                epgList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll to the position
                        epgList.smoothScrollToPosition(currentEpgIndex-1);
                        epgList.setSelection(currentEpgIndex-1);

                    }
                });
            }
        }

        protected String[] loadEpg(final String... parms) {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cursor cursor = null;
                        Log.v("pack_parent_channel", String.valueOf(packParentChannel));
                        cursor = dbHelper.queryByChannel("epg", packParentChannel);


                        int count = 0;

                        while (cursor.moveToNext()) {
                            count++;

                            EpgProgram item = new EpgProgram();
                            item.setId(cursor.getString(0));
                            // The number prefix becomes part of the title text.
                            item.setTitle(count+". "+cursor.getString(4));
                            item.setStartTime(formatEpochTime(cursor.getString(2)));
                            item.setEndTime(formatEpochTime(cursor.getString(3)));
                            // Mapping: 1000 (ended) gives 100 and not current; 1 to 100 marks the
                            // programme current and records its 1-based position; -1000 (not
                            // started) and 0 (starting exactly now) give 0 and not current.
                            int pourcent = computeProgress(cursor.getString(2),cursor.getString(3)) ;
                            Log.v("p_s",String.valueOf(pourcent));
                            if(pourcent == 1000) {
                                item.setProgress(100);
                                item.setCurrent(false);
                            }
                            else if(pourcent >0 && pourcent <=100) {
                                currentEpgIndex=count;
                                item.setProgress(pourcent);
                                item.setCurrent(true);
                            }
                            else if(pourcent == -1000){
                                item.setProgress(0);
                                item.setCurrent(false);
                            }
                            else
                            {
                                item.setProgress(0);
                                item.setCurrent(false);
                            }

                            epgItems.add(item);
                        }
                        cursor.close();
                    } catch (Exception e) {
                    }

                    // An error ends the loop without a message; the adapter is still refreshed
                    // with the rows added so far.
                    epgAdapter.notifyDataSetChanged();
                }
            });
            return parms;
        }
    }

    /**
     * Turns flings on the player into channel steps: a mostly horizontal fling longer than 100 px
     * and faster than 100 px/s goes to nextChannel when moving right and to previousChannel when
     * moving left. Example: dx 150, dy 40 and vx 300 plays the next row.
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        // Determine the minimum distance and velocity that are required to trigger a swipe
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }


        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = event2.getY() - event1.getY();
                float diffX = event2.getX() - event1.getX();
                // Whichever axis moved further decides the direction; the other axis is ignored.
                if (Math.abs(diffX) > Math.abs(diffY)) { // Horizontal swipe
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) { // Right swipe
                            DB_List_epg_player_exo.this.nextChannel();
                        } else { // Left swipe
                            DB_List_epg_player_exo.this.previousChannel();
                        }
                        result = true;
                    }
                } else { // Vertical swipe
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) { // Bottom swipe
                            DB_List_epg_player_exo.this.onSwipeDown();
                        } else { // Top swipe
                            DB_List_epg_player_exo.this.onSwipeUp();
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                // An exception in a channel step, such as one on an empty list, is printed and the
                // fling reports false.
                exception.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Steps to the next row, wrapping from the last row, or from an index left beyond a smaller
     * list loaded since, to row 0. A locked row opens the password prompt in list mode instead of
     * playing. This needs a loaded, non-empty list.
     */
    public void nextChannel() {
            if(currentIndex>=channelCount-1){
                currentIndex = 0;
            }
            else {
                currentIndex = currentIndex + 1;
            }
            selectedChannelIndex = currentIndex;

            // A locked row returns to list mode so the password prompt can show, with playback
            // stopped and lockPending set so a correct password plays it once.
            if(channelItems.get(currentIndex).getLockIcon() == R.drawable.lock_fully){
                containerList.setVisibility(View.VISIBLE);
                containerEpg.setVisibility(View.VISIBLE);
                containerListEpgPlayer.setPadding(10,10,10,10);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                layoutParams.setMargins(10,0,10, 10);
                containerPlayer.setLayoutParams(layoutParams);

                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                passwordField.requestFocus(); // Focus on the EditText if needed

                InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
                passwordField.setText("");
                selectedChannelIndex = currentIndex;
                lockPending=true;
                releasePlayer();
            }
            else {
                playChannel(channelItems.get(currentIndex).getId(), channelItems.get(currentIndex).getName(), channelItems.get(currentIndex).getUrl(), channelItems.get(currentIndex).getCategory(), channelItems.get(currentIndex).getLogo());
            }
            channelNameEpgFullscreen.setText(channelItems.get(currentIndex).getName());
            lastChannelUrl = channelItems.get(currentIndex).getUrl();
    }

    /**
     * Steps to the previous row, wrapping from row 0, or from an index left beyond a smaller list
     * loaded since, to channelCount - 1. Example with channelCount 5: row 0 becomes 4.
     */
    public void previousChannel() {
            if(currentIndex==0 || currentIndex>channelCount){
                currentIndex = channelCount;
            }
            currentIndex = currentIndex - 1;
            selectedChannelIndex = currentIndex;

            // Locked rows are handled as in nextChannel.
            if(channelItems.get(currentIndex).getLockIcon() == R.drawable.lock_fully){
                containerList.setVisibility(View.VISIBLE);
                containerEpg.setVisibility(View.VISIBLE);
                containerListEpgPlayer.setPadding(10,10,10,10);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerPlayer.getLayoutParams();
                layoutParams.setMargins(10,0,10, 10);
                containerPlayer.setLayoutParams(layoutParams);

                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setFocusableInTouchMode(true); // Make the EditText focusable by touch
                passwordField.requestFocus(); // Focus on the EditText if needed

                InputMethodManager imm = (InputMethodManager) DB_List_epg_player_exo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
                passwordField.setText("");
                selectedChannelIndex = currentIndex;
                lockPending=true;
                releasePlayer();
            }
            else {
                playChannel(channelItems.get(currentIndex).getId(), channelItems.get(currentIndex).getName(), channelItems.get(currentIndex).getUrl(), channelItems.get(currentIndex).getCategory(), channelItems.get(currentIndex).getLogo());
            }
            channelNameEpgFullscreen.setText(channelItems.get(currentIndex).getName());
            lastChannelUrl = channelItems.get(currentIndex).getUrl();
    }


    /**
     * Loads the child groups of packId into packItems through the current packAdapter, showing the
     * loading layout meanwhile. Columns are id, name, logo path, type and parent id, and logo
     * paths get the localIp prefix.
     */
    public class PackLoadTask extends AsyncTask<String, String, String[]>
    {
        @Override
        protected void onPreExecute() {
            DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.VISIBLE);
            // execute calls this at once on the caller's thread, so the clear is done before the
            // caller's next line.
            DB_List_epg_player_exo.this.packAdapter.clear();
        }

        @Override
        protected String[] doInBackground(String... args) {
            loadPacks(args);
            return args;
        }

        protected String[] loadPacks(String... args) {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try      {
                        // The query runs in a runnable posted to the main thread, not in
                        // doInBackground itself.
                        Cursor cursor = DB_List_epg_player_exo.this.dbHelper.queryByParent("b_iptv", DB_List_epg_player_exo.this.packId);
                        while (cursor.moveToNext()){
                            Category item = new Category();
                            item.setId(cursor.getString(0));
                            item.setName(cursor.getString(1));
                            item.setLogo(DB_List_epg_player_exo.localIp+cursor.getString(2));
                            item.setType(cursor.getString(3));
                            item.setParentId(cursor.getString(4));
                            Log.v("db_b_iptv",cursor.getString(1));
                            DB_List_epg_player_exo.this.packItems.add(item);
                        }
                        cursor.close();
                    }
                    catch (Exception e)
                    {
                    }
                    // Query errors are dropped; the adapter is refreshed with whatever rows were
                    // added.
                    DB_List_epg_player_exo.this.packAdapter.notifyDataSetChanged();
                }
            });
            return args;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if ((result != null)) {
                DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.GONE);
                DB_List_epg_player_exo.this.packAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Loads the channels of group packId with their airing programme and progress, numbered from
     * 1, plus their favorite and lock state. The load time from onPreExecute to onPostExecute is
     * logged in milliseconds.
     */
    public class GroupLoadTask extends AsyncTask<String, String, String[]> {

        Long startNanos;

        @Override
        protected void onPreExecute() {
            startNanos=System.nanoTime();

            DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.VISIBLE);

            DB_List_epg_player_exo.this.channelAdapter.clear();
        }

        @Override
        protected String[] doInBackground(String... args) {
            loadGroupChannels(args);
            return args;
        }


        protected String[] loadGroupChannels(final String... args) {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Cursor cursor = null;
                        // The query runs when the posted runnable does, so it uses the packId
                        // current at that time.
                        cursor = dbHelper.getChannelsWithEpg(packId);

                        int count = 0;

                        while (cursor.moveToNext()) {
                            count++;

                            Channel item = new Channel();
                            item.setId(cursor.getString(0));
                            item.setName(count + ". " +cursor.getString(1));
                            item.setCategory(cursor.getString(2));
                            item.setUrl(cursor.getString(3));
                            item.setLogo(localIp+cursor.getString(4));
                            try {
                                // Columns 5 and 6 carry progress and programme title; a failure on
                                // either, such as non-numeric progress, gives 0 and an empty
                                // title.
                                item.setCurrentProgram(cursor.getString(6));
                                item.setProgress(Integer.parseInt(cursor.getString(5)));
                            }
                            catch (Exception e)
                            {
                                item.setProgress(0);
                                item.setCurrentProgram("");
                            }
                            // The star and lock icons set here are what the click handlers and
                            // channel keys read as the row's state.
                            if (dbHelper.isFavorite(Integer.valueOf(cursor.getString(0)))) {
                                item.setFavoriteIcon(R.drawable.star_fully);
                            } else {
                                item.setFavoriteIcon(R.drawable.star_empty);
                            }

                            if (dbHelper.isLocked(Integer.valueOf(cursor.getString(0)))) {
                                item.setLockIcon(R.drawable.lock_fully);
                            } else {
                                item.setLockIcon(R.drawable.lock_empty);
                            }

                            channelItems.add(item);
                        }
                        cursor.close();
                        // Set only after the loop, so a failed query keeps the previous count.
                        channelCount=count;
                    } catch (Exception e) {
                        Log.v("v_ch_epg",e.getLocalizedMessage());
                    }

                    channelAdapter.notifyDataSetChanged();
                }
            });
            return args;
        }

        @Override
        protected void onPostExecute(String[] result) {

            if (result != null) {
                Log.v("Execution_time",String.valueOf((System.nanoTime()-startNanos)/1000000));

                DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.GONE);

                channelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

    }

    /**
     * Lists rows of the c_iptv table whose names match searchQuery, numbered from 1, with favorite
     * and lock state and the programme airing at the activity start time. Progress is stored as
     * computeProgress returns it, so 1000 and -1000 can reach a row.
     */
    public class SearchLoadTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.VISIBLE);

            DB_List_epg_player_exo.this.channelAdapter.clear();
        }

        @Override
        protected String[] doInBackground(String... args) {
            searchChannels(args);
            return args;
        }


        protected String[] searchChannels(final String... args) {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Cursor cursor = null;
                        // searchQuery is read when this runnable runs, so it is the latest query
                        // at that time.
                        cursor = dbHelper.searchByName("c_iptv", searchQuery);
                        // A later search's clear may have run before this one's rows came in.
                        channelItems.clear();

                        int count = 0;

                        while (cursor.moveToNext()) {
                            count++;
                            Channel item = new Channel();
                            item.setId(cursor.getString(0));
                            item.setName(count + ". " + cursor.getString(1));
                            item.setCategory(cursor.getString(2));
                            item.setUrl(cursor.getString(3));
                            item.setLogo(localIp + cursor.getString(4));
                            item.setFavoriteIcon(R.drawable.star_fully);
                            if (dbHelper.isFavorite(Integer.valueOf(cursor.getString(0)))) {
                                item.setFavoriteIcon(R.drawable.star_fully);
                            } else {
                                item.setFavoriteIcon(R.drawable.star_empty);
                            }
                            if (dbHelper.isLocked(Integer.valueOf(cursor.getString(0)))) {
                                item.setLockIcon(R.drawable.lock_fully);
                            } else {
                                item.setLockIcon(R.drawable.lock_empty);
                            }

                            try {
                                // A channel without guide rows keeps the progress and programme a
                                // new Channel starts with.
                                Cursor epgCursor = dbHelper.getCurrentEpg(cursor.getString(0), timestamp);

                                while (epgCursor.moveToNext()) {
                                    item.setProgress(computeProgress(epgCursor.getString(2), epgCursor.getString(3)));
                                    item.setCurrentProgram(epgCursor.getString(4));
                                }
                                epgCursor.close();
                            }
                            catch (Exception ex){
                            }

                            Log.v("channels_search_db", cursor.getString(1));

                            channelItems.add(item);
                        }
                        cursor.close();
                        // As in GroupLoadTask, the count changes only when the whole load
                        // succeeds.
                        channelCount=count;
                    } catch (Exception e) {
                    }

                    channelAdapter.notifyDataSetChanged();
                }
            });
            return args;
        }

        @Override
        protected void onPostExecute(String[] result) {

            if (result != null) {
                DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.GONE);

                channelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

    }

    /**
     * Favorites list. Every row gets the full star because all rows come from getFavoriteChannels().
     */
    public class FavoritesLoadTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            // The adapter is cleared at once when execute is called, before the rows are posted.
            DB_List_epg_player_exo.this.channelAdapter.clear();
            DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.VISIBLE);

        }

        @Override
        protected String[] doInBackground(String... args) {
            loadFavorites(args);
            return args;
        }


        protected String[] loadFavorites(final String... args) {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Cursor cursor = null;
                        // The favorites query decides both the rows and their order.
                        cursor = dbHelper.getFavoriteChannels();

                        int count = 0;

                        while (cursor.moveToNext()) {
                            count++;
                            Channel item = new Channel();
                            item.setId(cursor.getString(0));
                            item.setName(count + ". " + cursor.getString(1));
                            item.setCategory(cursor.getString(2));
                            item.setUrl(cursor.getString(3));
                            item.setLogo(localIp + cursor.getString(4));
                            item.setFavoriteIcon(R.drawable.star_fully);
                            // Lock state still comes from the database, so a locked favorite opens
                            // the password prompt.
                            if (dbHelper.isLocked(Integer.valueOf(cursor.getString(0)))) {
                                item.setLockIcon(R.drawable.lock_fully);
                            } else {
                                item.setLockIcon(R.drawable.lock_empty);
                            }
                            try {
                                // The airing programme uses the activity start time, as in the
                                // search loader.
                                Cursor epgCursor = dbHelper.getCurrentEpg(cursor.getString(0), timestamp);

                                while (epgCursor.moveToNext()) {
                                    item.setProgress(computeProgress(epgCursor.getString(2), epgCursor.getString(3)));
                                    item.setCurrentProgram(epgCursor.getString(4));
                                }
                                epgCursor.close();
                            }
                            catch (Exception ex){
                            }

                            channelItems.add(item);
                        }
                        cursor.close();
                        // As in the other channel loaders, the count changes only when the whole
                        // load succeeds.
                        channelCount=count;
                    } catch (Exception e) {
                    }

                    channelAdapter.notifyDataSetChanged();
                }
            });
            return args;
        }

        @Override
        protected void onPostExecute(String[] result) {

            if (result != null) {
                DB_List_epg_player_exo.this.channelsLoadingLayout.setVisibility(View.GONE);

                channelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

    }
}
