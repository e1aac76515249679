/*
 * Binds each track to an item_track row of a RecyclerView and turns taps into TrackListener calls.
 * A tap on the row calls onTrackDeselected when the track is already selected and onTrackSelected
 * otherwise. A tap on the ringtone icon calls onRingtoneRequested. The adapter never changes a
 * track's flag itself; selection is changed outside it, and refresh rebinds the rows so the
 * highlight follows. Holder finds the row's five child views once, so binding is only setter
 * calls.
 */
package com.pelvolix.best.songaymenzebyb2020new11.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.R;
import com.pelvolix.best.songaymenzebyb2020new11.activities.TrackListener;
import com.pelvolix.best.songaymenzebyb2020new11.music.model.MusicTrack;

import java.util.List;

/**
 * A row for each track: cover, file name, artist, duration in seconds and the ringtone control.
 * Tapping a row plays its track, or stops it when it is the selected one.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    /**
     * Parsed once for the class. Rows whose track is not selected get Color.TRANSPARENT instead.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#BBDEFB");

    private final List<MusicTrack> tracks;
    private final Context context;
    private final TrackListener listener;

    public TrackListAdapter(List<MusicTrack> tracks, Context context, TrackListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    /** Shows the tracks again after their selection changed. */
    public void refresh() {
        // Rebinds every row rather than one item, so both the newly selected row and the
        // previously selected row repaint.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MusicTrack track = tracks.get(position);
        holder.image.setImageResource(track.getImageRes());
        holder.title.setText(track.getFileName());
        holder.artist.setText(track.getArtist());
        // Shown as raw seconds with no minutes formatting, e.g. "4" for a 4-second track.
        holder.duration.setText(String.valueOf(track.getDuration()));
        // Both branches set a colour because holders are recycled; otherwise a row that once
        // showed a selected track would keep its highlight.
        holder.itemView.setBackgroundColor(track.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the holder at click time rather than taken from onBindViewHolder's
                // argument, so the index stays right even if items moved without a rebind.
                int position = holder.getAdapterPosition();
                // The choice uses the track's flag at the moment of the tap. Tapping row 0 twice
                // therefore gives a select and then a deselect, which MainActivityTest's stop test
                // relies on.
                if (tracks.get(position).isSelected()) {
                    listener.onTrackDeselected(position);
                } else {
                    listener.onTrackSelected(position);
                }
            }
        });
        holder.ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRingtoneRequested(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    /**
     * The five child views are looked up once per holder and then reused on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView artist;
        final TextView duration;
        final ImageView ringtone;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.track_image);
            title = itemView.findViewById(R.id.track_title);
            artist = itemView.findViewById(R.id.track_artist);
            duration = itemView.findViewById(R.id.track_duration);
            ringtone = itemView.findViewById(R.id.track_ringtone);
        }
    }
}
