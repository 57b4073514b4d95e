// Stand-in for ExoPlayer 2's TrackSelectionView: a dialog listing one renderer's tracks by name.
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class TrackSelectionView extends LinearLayout {
    private TrackSelectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title, DefaultTrackSelector trackSelector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        for (String name : trackSelector.getCurrentMappedTrackInfo().trackNames[rendererIndex]) {
            view.addRow(name, -1);
        }
        // No OK or Cancel buttons are set, so picking a row changes nothing; ExoPlayer's dialog
        // applies the choice to trackSelector.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).create();
        return Pair.create(dialog, view);
    }

    /** Adds the "None" row above the tracks. */
    public void setShowDisableOption(boolean showDisableOption) {
        if (showDisableOption) {
            addRow("None", 0);
        }
    }

    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
    }

    private void addRow(String name, int index) {
        TextView row = new TextView(getContext());
        row.setText(name);
        row.setFocusable(true);
        addView(row, index);
    }
}
