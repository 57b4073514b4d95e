/*
 * Runs a full-screen radio screen that lists stations from the local database in a grid, filters
 * them by a country spinner or a search box, and plays the chosen station's stream with ExoPlayer.
 * Each filter path clears the shared channels list, refills it from a database cursor on the main
 * thread, and then tells the adapter to redraw. Clicking a station restarts the animation and the
 * elapsed-time counter, loads its logo and name, and prepares a new media source on the single
 * player that is built at the end of onCreate. The back key releases the player and returns to
 * Choose_slider, passing on the launch extras; onStop and playback errors cancel the timer.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.brivetor.sstv.adapter.ChannelAdapter2;
import com.brivetor.sstv.model.Channel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Radio extends Activity implements Player.EventListener {

	/**
	 * The launch extras are kept in static fields so that onKeyDown can pass the same values back
	 * to Choose_slider.
	 */
	static String activeCode;
	static String uid;
	static String serial;
	static String model;
	static String msg;

	private Handler playerHandler;
	private BandwidthMeter bandwidthMeter;
	private LoadControl loadControl;
	private DataSource.Factory dataSourceFactory;
	private ExtractorsFactory extractorsFactory;
	private MediaSource mediaSource;
	private SimpleExoPlayer player;
	private TrackSelection.Factory adaptiveTrackFactory;
	private TrackSelector trackSelector;
	private Animatable animatable;

	/**
	 * Seconds shown by the timer for the current station; a channel click and a player error both
	 * reset it to zero.
	 */
	private int elapsedSeconds = 0;
	ArrayAdapter<String> langAdapter;
	Handler uiHandler;
	Runnable timerRunnable;

	/**
	 * Number of countries reported by the database, used to size the spinner array with one extra
	 * slot for the leading label.
	 */
	int countryCount;
	IptvDatabaseHelper database;
	/**
	 * Set by the search listener before a query task runs; the task reads it when its runnable
	 * executes, not when the task is created.
	 */
	String searchQuery = null;
	/**
	 * Country filter read by FilterCountryTask; null when the spinner is on its first entry.
	 */
	String selectedCountry = null;
	ChannelAdapter2 channelAdapter;
	/**
	 * Backing list shared with channelAdapter; tasks change it in place, so the adapter only needs
	 * notifyDataSetChanged to see new rows.
	 */
	ArrayList<Channel> channels;
	/**
	 * The spinner reports position 0 once when it is first laid out, and the list is already being
	 * loaded at that point; this flag skips that first report so the list is not loaded twice.
	 */
	boolean initialSelectionDone = false;
	GridView channelGrid;
	SearchView searchView;
	Spinner langSpinner;
	LinearLayout langLayout,searchLayout;
	ImageView logoImage;
	TextView titleText, countryText,statusText, timerText;

	/**
	 * Prints elapsedSeconds as HH:MM:SS, then counts up once a second on a newly created Handler;
	 * the first tick runs at once on the calling thread.
	 */
	private void startTimer() {
		uiHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// Example: 3725 seconds gives 3725/3600 = 1 hour, (3725%3600)/60 = 2 minutes and
				// 3725%60 = 5 seconds, which shows as 01:02:05.
				int hours = elapsedSeconds / 3600;
				int minutes = (elapsedSeconds % 3600) / 60;
				int seconds = elapsedSeconds % 60;
				String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
				timerText.setText(time);
				// The value is increased after it is shown, so a fresh start shows 00:00:00 first.
				elapsedSeconds++;
				Log.e("seconds : ",String.valueOf(elapsedSeconds) );
				uiHandler.postDelayed(this, 1000);
			}
		};
		timerRunnable.run();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fresco has to be initialized before setContentView inflates the SimpleDraweeView in the
		// layout.
		Fresco.initialize(this);

		// Immersive sticky full-screen
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.radio);
		database = new IptvDatabaseHelper(this);

		Intent intent = this.getIntent();
		// getExtras() must not be null here, so this activity must be started with an intent that
		// carries these extras.
		activeCode = intent.getExtras().getString("ACTIVECODE");
		uid = intent.getExtras().getString("UID");
		serial = intent.getExtras().getString("SERIAL");
		model = intent.getExtras().getString("MODEL");
		msg = intent.getExtras().getString("MSG");

		SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee);

		// Builds a res: URI from the drawable's resource id so that Fresco can decode the animated
		// image from resources.
		Uri uri = new Uri.Builder()
				.scheme("res")
				.path(String.valueOf(R.drawable.anim_gif))
				.build();

		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(String.valueOf(uri)));
		// The animation does not start on its own; the listener below keeps the Animatable so a
		// channel click can start it and a player error can stop it.
		controllerBuilder.setAutoPlayAnimations(false);
		controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
						if (anim != null) {
							animatable = anim;
						}
					}
				});

		simpleDraweeView.setController(controllerBuilder.build());

		langSpinner = (Spinner) findViewById(R.id.all_lang);
		logoImage = (ImageView)findViewById(R.id.image_logo_center);
		titleText = (TextView)findViewById(R.id.image_text_center);
		countryText = (TextView)findViewById(R.id.country_name);
		statusText = (TextView)findViewById(R.id.image_text_center_status);
		timerText = (TextView)findViewById(R.id.image_text_center_timer);

		langLayout = (LinearLayout)findViewById(R.id.linearLayout_lang);
		searchLayout = (LinearLayout)findViewById(R.id.linearLayout_search);
		channelGrid = (GridView) findViewById(R.id.radio_listchannel);
		countryCount = database.getRadioCount();

		// Slot 0 holds the label for the unfiltered view, and country names from the cursor fill
		// slots 1 to countryCount.
		String[] countries = new String[countryCount + 1];
		try {
			Cursor res = database.getRadioNames();
			countries[0] = getResources().getString(R.string.Radio_java_countries);
			int i = 0;
			while (res.moveToNext()) {

				i++;
				// This guard stops the index from running past the array. Example: with
				// countryCount 3 the array has length 4; a fourth cursor row gives i = 4 and is
				// skipped. If the cursor returns fewer rows, the remaining slots stay null.
				if(i<countryCount+1)
					countries[i] = res.getString(0);
			}
			res.close();
		}catch (Exception e){
			Log.v("exception__e",e.getLocalizedMessage());
		}
		langAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries);
		langSpinner.setAdapter(langAdapter);

		channels = new ArrayList<>();

		channelAdapter = new ChannelAdapter2(getBaseContext(), R.layout.row_radio, channels);
		channelGrid.setAdapter(channelAdapter);

		// The first load of all stations; the spinner's first position-0 callback is skipped
		// because of this call.
		new LoadChannelsTask().execute();

		langSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// Shades the spinner's row while it has focus and removes the shade when focus
					// leaves.
					langLayout.setBackgroundColor(Color.parseColor("#80000000"));
				} else {
					langLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
		});

		langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the label for the unfiltered view: it clears the country filter
				// and reloads every station, except on the first callback.
				if (position == 0) {

					selectedCountry = null;

					if (initialSelectionDone) {
						new LoadChannelsTask().execute();
					}
					else {
						initialSelectionDone = true;
					}
				}

				else {
					// The selected spinner text is used as the country value in the database
					// query.
					selectedCountry = "" + parent.getItemAtPosition(position);
					new FilterCountryTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {

				Channel item = (Channel) parent.getItemAtPosition(position);

				if (animatable != null) {
					animatable.start();
				}

				// The counter is reset and any running timer callback is removed before startTimer
				// posts a new one, so only one tick loop runs. Before the first click uiHandler is
				// still null, and the catch absorbs the resulting exception.
				elapsedSeconds = 0;
				try {
					uiHandler.removeCallbacks(timerRunnable);
				}catch (Exception e){
					
				}

				try{
					// Loads the station logo into the centre image with a circular crop, and shows
					// the default logo until the image arrives.
					Picasso.with(getBaseContext()).load(item.getLogo())
							.transform(new CircleTransformation())
							.placeholder(R.drawable.logo)
							.into(logoImage, new Callback() {
								@Override
								public void onSuccess() {
									Log.e("image loaded sucess ","1");
								}
								@Override
								public void onError() {
									Log.e("image loaded error ","0");
								}
							});
				}catch (Exception e){

				}
				titleText.setText(item.getName());
				countryText.setText(item.getCountry());

				// Each click replaces the media source with one built from the station URL and the
				// factories made at the end of onCreate. Those factories exist by the time any
				// click can arrive.
				mediaSource = new ExtractorMediaSource(Uri.parse(item.getUrl()),
						dataSourceFactory, extractorsFactory, playerHandler, null);

				// Preparing the player again switches streams; playback begins because onResume
				// has already set playWhenReady to true.
				player.prepare(mediaSource);
				statusText.setText(getResources().getString(R.string.Radio_java_status_playing));
				startTimer();

			}
		});

		searchView = (SearchView) findViewById(R.id.search_movie);

		// Keeps the search field expanded instead of collapsed to an icon, and makes the outer
		// view non-focusable.
		searchView.setIconifiedByDefault(false);
		searchView.setFocusable(false);

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// Opens the soft keyboard when the query text field gains focus.
					showKeyboard(view.findFocus());
				}
			}
		});

		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					searchLayout.setBackgroundColor(Color.parseColor("#80000000"));
				} else {
					searchLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Queries of one character or less are ignored. Returning false lets SearchView
				// also run its default handling.
				if (query.length() > 1) {
					searchQuery = query;
					new QuerySubmitTask().execute();
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Searches on every change once the text is longer than one character;
				// QueryChangeTask does not move focus to the grid, so typing can continue.
				if (newText.length() > 1) {
					searchQuery = newText;
					new QueryChangeTask().execute();
				}
				return false;
			}
		});

		// The bandwidth meter feeds adaptive track selection, which the track selector uses; the
		// player gets that selector and the default load control.
		bandwidthMeter = new DefaultBandwidthMeter();
		adaptiveTrackFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
		trackSelector = new DefaultTrackSelector(adaptiveTrackFactory);
		loadControl = new DefaultLoadControl();
		player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
		// Registers this activity for player events, so onPlayerError can update the status text
		// and stop the timer.
		player.addListener(this);

		// The string passed here is the user agent for stream requests; playerHandler is the
		// handler given to each new media source.
		dataSourceFactory = new DefaultDataSourceFactory(this.getApplicationContext(), "ExoplayerDemo");
		extractorsFactory = new DefaultExtractorsFactory();
		playerHandler = new Handler();

	}

	/**
	 * Clears the list on the UI thread, then reads every channel row into it. Columns 0 to 5 are
	 * the c_rad table's ID, NAME, LINK, LOGO, COUNTRY and LANGUAGE, matching the setters.
	 */
	public class LoadChannelsTask extends AsyncTask<String, String, String[]> {

		@Override
		protected void onPreExecute() {
			channels.clear();
		}

		/**
		 * Although called from doInBackground, the cursor work runs inside runOnUiThread, so it
		 * reads and changes channels on the main thread.
		 */
		protected String[] loadChannels(String... params) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						channels.clear();
						Cursor cursor = database.queryAllByName("c_rad");

						while (cursor.moveToNext()) {
							Channel item = new Channel();
							item.setId(cursor.getString(0));
							item.setName(cursor.getString(1));
							item.setUrl(cursor.getString(2));
							item.setLogo(cursor.getString(3));
							item.setCountry(cursor.getString(4));
							item.setLanguage(cursor.getString(5));

							channels.add(item);
						}
						cursor.close();
					} catch (Exception e) {
						Log.v("exception__", e.getLocalizedMessage());
					}
				}
			});
			// The runnable is queued on the main thread before doInBackground returns, so it is
			// ahead of onPostExecute in the queue.
			return params;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// execute() is called with no arguments, so params is an empty array and result is
			// never null here.
			if (result != null) {
				channelAdapter.notifyDataSetChanged();
				// The grid takes focus and selects its first item 100 ms after the adapter
				// refresh.
				channelGrid.postDelayed(new Runnable() {
					@Override
					public void run() {
						channelGrid.requestFocus();
						channelGrid.setSelection(0);
					}
				}, 100);
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected String[] doInBackground(String... params) {
			loadChannels(params);
			return params;
		}

	}

	/**
	 * Runs the same main-thread cursor refill as LoadChannelsTask, but with the rows from a name
	 * search for searchQuery; afterwards it moves focus to the grid.
	 */
	public class QuerySubmitTask extends AsyncTask<String, String, String[]> {

		@Override
		protected void onPreExecute() {
			channels.clear();
		}

		protected String[] searchChannels(String... params) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						channels.clear();
						// Matching rows are read with the same column order as the full load: id,
						// name, URL, logo, country, language.
						Cursor cursor = database.searchByName("c_rad", searchQuery);

						while (cursor.moveToNext()) {
							Channel item = new Channel();
							item.setId(cursor.getString(0));
							item.setName(cursor.getString(1));
							item.setUrl(cursor.getString(2));
							item.setLogo(cursor.getString(3));
							item.setCountry(cursor.getString(4));
							item.setLanguage(cursor.getString(5));

							Log.v("c_rad_name", cursor.getString(1));

							channels.add(item);
						}
						cursor.close();
					} catch (Exception e) {
						Log.v("exception__", e.getLocalizedMessage());
					}
				}
			});
			return params;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				channelAdapter.notifyDataSetChanged();
				channelGrid.postDelayed(new Runnable() {
					@Override
					public void run() {
						channelGrid.requestFocus();
						channelGrid.setSelection(0);
					}
				}, 100);
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected String[] doInBackground(String... params) {
			searchChannels(params);
			return params;
		}
	}

	/**
	 * Same name search as QuerySubmitTask, run on each text change; unlike the other tasks it
	 * leaves focus where it is.
	 */
	public class QueryChangeTask extends AsyncTask<String, String, String[]> {

		@Override
		protected void onPreExecute() {
			channels.clear();
		}

		protected String[] searchChannels(String... params) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						channels.clear();
						Cursor cursor = database.searchByName("c_rad", searchQuery);

						while (cursor.moveToNext()) {
							Channel item = new Channel();
							item.setId(cursor.getString(0));
							item.setName(cursor.getString(1));
							item.setUrl(cursor.getString(2));
							item.setLogo(cursor.getString(3));
							item.setCountry(cursor.getString(4));
							item.setLanguage(cursor.getString(5));

							Log.v("c_rad_name", cursor.getString(1));

							channels.add(item);
						}
						cursor.close();
					} catch (Exception e) {
						Log.v("exception__", e.getLocalizedMessage());
					}
				}
			});

			return params;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				// Only the adapter is refreshed, so focus stays in the search box while the user
				// types.
				channelAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected String[] doInBackground(String... params) {
			searchChannels(params);
			return params;
		}
	}

	/**
	 * Refills the list with only the stations whose country matches selectedCountry, then moves
	 * focus to the first grid item.
	 */
	public class FilterCountryTask extends AsyncTask<String, String, String[]> {

		@Override
		protected void onPreExecute() {
			channels.clear();
		}

		protected String[] filterChannels(String... params) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						channels.clear();
						// selectedCountry is read when the runnable runs, so a quick second
						// spinner change can be picked up by an earlier task.
						Cursor cursor = database.queryByCountry("c_rad", selectedCountry);

						while (cursor.moveToNext()) {
							Channel item = new Channel();
							item.setId(cursor.getString(0));
							item.setName(cursor.getString(1));
							item.setUrl(cursor.getString(2));
							item.setLogo(cursor.getString(3));
							item.setCountry(cursor.getString(4));
							item.setLanguage(cursor.getString(5));

							Log.v("c_rad_name", cursor.getString(1));

							channels.add(item);
						}
						cursor.close();
					} catch (Exception e) {
						Log.v("exception__", e.getLocalizedMessage());
					}
				}
			});
			return params;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				channelAdapter.notifyDataSetChanged();
				channelGrid.postDelayed(new Runnable() {
					@Override
					public void run() {
						channelGrid.requestFocus();
						channelGrid.setSelection(0);
					}
				}, 100);
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected String[] doInBackground(String... params) {
			filterChannels(params);
			return params;
		}
	}

	/**
	 * Asks the input method service to show the keyboard for the given view, and does nothing if
	 * that service is not available.
	 */
	private void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens Choose_slider with the same extras this activity received.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The player is released before the new activity starts, so its stream stops at once.
			player.release();
			Intent intent = new Intent(this, Choose_slider.class);
			intent.putExtra("ACTIVECODE", activeCode);
			intent.putExtra("UID", uid);
			intent.putExtra("SERIAL", serial);
			intent.putExtra("MODEL", model);
			intent.putExtra("MSG", msg);
			startActivity(intent);
			finish();
			// Removes the pending timer tick; uiHandler is null if no station was ever played, and
			// the catch handles that case.
			try{
				uiHandler.removeCallbacks(timerRunnable);
			}catch (Exception e){
				Log.v("eee",e.getLocalizedMessage());
			}
		}
		// Every key, including back, is then passed to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume sets playWhenReady to true, so a prepared source starts at once.
		player.setPlayWhenReady(true);

	}

	@Override
	protected void onStop() {
		// stop() halts the stream, and the timer tick is removed so the counter no longer changes
		// while the activity is not visible.
		player.stop();
		try{
			uiHandler.removeCallbacks(timerRunnable);
		}catch (Exception e){
			Log.v("eee",e.getLocalizedMessage());
		}
		super.onStop();

	}

	/**
	 * The empty callbacks below complete Player.EventListener. Only loading and state changes are
	 * logged, and only errors change the screen.
	 */
	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		Log.e("&&&", "onLoadingChanged : "+isLoading);
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.e("&&&", "onPlayerStateChanged : "+playWhenReady + " / "+playbackState);
	}

	@Override
	public void onPositionDiscontinuity(int reason) {

	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

	}

	/**
	 * The animation stops, the counter is reset and the status shows the
	 * failure, so the next channel starts its timer from zero.
	 */
	@Override
	public void onPlayerError(ExoPlaybackException playbackError) {
		if (animatable != null) {
			animatable.stop();
		}
		elapsedSeconds = 0;
		try{
			uiHandler.removeCallbacks(timerRunnable);
		}catch (Exception e){

		}
		// A failure shows the failed status text in place of the playing status that was set when
		// the station was clicked.
		statusText.setText(getResources().getString(R.string.Radio_java_status_failed));
		Log.e("&&&", "onPlayerError : "+playbackError);
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {

	}

	@Override
	public void onSeekProcessed() {

	}
}
