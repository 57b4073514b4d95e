/*
 * Builds the rows of a programme guide list. Each row shows a programme's id, title, start and end
 * time, a progress bar, and a marker image that differs for the programme flagged as current.
 * getView inflates a row once, keeps its views in an EpgViewHolder stored as the row's tag, and
 * rebinds every field on each call. Recycled rows therefore take on the new programme's text,
 * progress and marker. The list given to the constructor backs the ArrayAdapter and is also read
 * directly by position.
 */
package com.brivetor.sstv.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivetor.sstv.R;
import com.brivetor.sstv.model.EpgProgram;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EpgAdapter extends ArrayAdapter<EpgProgram> {
    LayoutInflater inflater;
    /**
     * Rebound on each getView call; it only refers to the row currently being built.
     */
    EpgViewHolder holder;
    int layoutId;
    ArrayList<EpgProgram> programs;

    public EpgAdapter(Context context, int layoutId, ArrayList<EpgProgram> programs) {
        super(context, layoutId, programs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.programs = programs;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            this.holder = new EpgViewHolder();
            // Inflated without a parent; the list attaches the returned row.
            convertView = this.inflater.inflate(this.layoutId, null);
            this.holder.selectedImage = convertView.findViewById(R.id.selected);
            this.holder.idText = convertView.findViewById(R.id.id);
            this.holder.titleText = convertView.findViewById(R.id.title);
            this.holder.beginText = convertView.findViewById(R.id.begintime);
            this.holder.endText = convertView.findViewById(R.id.endtime);
            this.holder.progressBar = convertView.findViewById(R.id.progressBar_epg_full);
            // Storing the holder as the tag lets a recycled row reuse its six looked-up views.
            convertView.setTag(this.holder);
        } else {
            this.holder = (EpgViewHolder) convertView.getTag();
        }

        // Text is set on every call so a recycled row never keeps the previous programme's values.
        holder.idText.setText(programs.get(position).getId());
        holder.titleText.setText(programs.get(position).getTitle());
        holder.beginText.setText(programs.get(position).getStartTime());
        holder.endText.setText(programs.get(position).getEndTime());
        // The two-argument setProgress with animation exists only from Android N (API 24). Older
        // versions take the plain call, which jumps straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.progressBar.setProgress(programs.get(position).getProgress(), true);
        } else {
            holder.progressBar.setProgress(programs.get(position).getProgress());
        }

        // Both branches load an image into the same view. This way a recycled row that was current
        // before switches to the blurred marker when it now shows a non-current programme.
        if (programs.get(position).isCurrent()) {
            Log.i("is_selected", "true");
            // Picasso loads the drawable resource by id; its callbacks only log the row position.
            Picasso.with(getContext()).load(R.drawable.selected).into(holder.selectedImage,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("image loaded sucess ", String.valueOf(position));
                        }

                        @Override
                        public void onError() {
                            Log.e("image loaded error ", String.valueOf(position));
                        }
                    });
        } else {
            // Non-current programmes get the blurred marker instead.
            Log.i("is_selected", "false");
            Picasso.with(getContext()).load(R.drawable.selected_blur).into(holder.selectedImage, new Callback() {
                @Override
                public void onSuccess() {
                    Log.e("image loaded sucess ", String.valueOf(position));
                }

                @Override
                public void onError() {
                    Log.e("image loaded error ", String.valueOf(position));
                }
            });
        }

        return convertView;
    }


    static class EpgViewHolder {
        public TextView idText;
        public TextView titleText;
        public TextView beginText;
        public TextView endText;
        public ImageView selectedImage;
        public ProgressBar progressBar;
    }
}
