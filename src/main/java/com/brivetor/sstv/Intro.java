/*
 * Plays a bundled intro video full screen with the screen kept on, then hands over to Login.
 * Before playback it applies the language stored under LANGUAGE in MyPrefs, "1" when none is
 * stored, so the skip hint toast appears in that locale. Three events each start Login and finish
 * this activity: the video ending, a D-pad center or Enter press, and the lift of any touch.
 * Because the activity finishes, Back from Login cannot return to the intro.
 */
package com.brivetor.sstv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Locale;

public class Intro extends Activity {

    VideoView videoView;
    String videoUri;
    SharedPreferences prefs;
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars. With IMMERSIVE_STICKY, a swipe shows them only
        // briefly before they hide again, and the LAYOUT flags let the content extend under them.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.intro);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        language = prefs.getString("LANGUAGE", "1");
        // set language
        try {
            // Runs before any string is read, so the toast below resolves in the stored locale.
            // Any exception is dropped and the current resources are kept.
            setLanguage(language);
        } catch (Exception e) {

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toast.makeText(getBaseContext(), getResources().getString(R.string.Intro_java_skip_intro), Toast.LENGTH_LONG).show();

        videoView = (VideoView) findViewById(R.id.videoView);

        videoView.setZOrderMediaOverlay(true); // draw the video surface above other surfaces
        videoView.setZOrderOnTop(true); // place this surface on top of the window

        // The android.resource URI names the raw resource by package and numeric id, so VideoView
        // can open it like a file.
        videoUri = "android.resource://" + getPackageName() + "/" + R.raw.intro;
        Uri uri = Uri.parse(videoUri);
        videoView.setVideoURI(uri);
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(getBaseContext(), Login.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback whenever the activity returns to the foreground. On first launch this
        // follows the start call in onCreate.
        videoView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            Intent intent = new Intent(getBaseContext(), Login.class);
            startActivity(intent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here before any view, so the end of any tap or swipe anywhere
        // leaves the intro. The event is still forwarded to the views.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(getBaseContext(), Login.class);
            startActivity(intent);
            finish();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setLanguage(String lang) {
        // set language
        Locale locale;
        // Builds a locale from the given language and the fixed country "TN" and makes it the JVM
        // default. It then pushes the locale into the base context's resources; the fresh
        // Configuration sets only its locale field.
        locale = new Locale(lang,"TN");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // store lang value on mem
        SharedPreferences settingsChoix = getSharedPreferences("MyPrefs", 0);
        SharedPreferences.Editor editor = settingsChoix.edit();
        editor.putString("LANGUAGE",lang);
        // commit writes synchronously, so the value is stored before onCreate goes on.
        editor.commit();
    }
}
