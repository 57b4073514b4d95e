/*
 * Finds the launcher activity through the package manager instead of naming it, builds it, fires
 * the intro VideoView's completion listener, and builds whatever activity that started. The second
 * activity's decor view is drawn into a bitmap sized to the window that setup laid out, saved as
 * PNG, and then walked to print its visible texts. The configuration qualifiers fix a landscape
 * screen of 960 by 540 dp, and native graphics mode makes the drawing produce real pixels.
 */
package com.brivetor.sstv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start program, run by `mvn -q -Pstart test` and not by the tests: starts the replacement
 * server, then the app from its launcher activity as the host does, lets the intro clip end, and
 * leaves a screenshot of the Login screen in target/login.png with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class AppStart {

    @BeforeClass
    public static void server() throws Exception {
        // The address is printed so the backend can be reached by hand while the program runs.
        System.out.println("replacement server at " + TestBackend.start());
    }

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so the program
        // follows whatever activity the app declares as its entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + intro.getLocalClassName());
        // the host's part: the intro clip plays to its end
        VideoView clip = intro.findViewById(R.id.videoView);
        // The listener receives null in place of a MediaPlayer, which works as long as the intro's
        // listener does not use its argument.
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        // getNextStartedActivity returns the intent the intro started on completion; the next line
        // builds an activity of that class with that intent.
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screenshot matches the
        // configured screen size at the device density.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("now showing " + login.getLocalClassName() + ", screenshot in target/login.png");
        printTexts(screen);
    }

    /**
     * Depth-first walk: a TextView, which also covers buttons and edit fields, is printed only if
     * it and all its ancestors are visible, with its hint appended when it has one; ViewGroups are
     * then searched child by child.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
