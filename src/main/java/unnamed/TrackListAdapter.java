/*
 * Lists saved recordings by file name; each row can play its file or open it in
 * AudioTrimmerActivity. All rows share one MediaPlayer held in StudioStartActivity.mediaPlayer.
 * The constructor prepares it for the first saved path, and selecting a row stops, releases and
 * recreates it for that row. selectedPosition marks the single playing row, and every toggle tap
 * rebinds the whole list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import voice.changer.voicechanger.R;
import voice.changer.voicechanger.ui.activity.AudioTrimmerActivity;
import voice.changer.voicechanger.ui.activity.StudioStartActivity;
import voice.changer.voicechanger.view.image.ToggleImageView;

public class TrackListAdapter extends RecyclerView.Adapter {


    public interface TrackListener {

    }

    public static String defaultCode = "222";
    ArrayList<String> tracks;
    LayoutInflater inflater;
    TrackListener listener;
    Context context;
    View inflatedView;
    boolean autoPlay = true;
    /**
     * -1 means no row is selected; any other value is the one position whose toggle is checked and
     * whose animated tag is shown.
     */
    int selectedPosition = -1;

    /**
     * The caller's list is kept by reference, so later changes to it show up after the next
     * notify.
     */
    public TrackListAdapter(Context context, ArrayList<String> nameList, TrackListener listener) {
        this.context = context;
        this.tracks = nameList;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The player of an earlier list is released before it is replaced.
        if (StudioStartActivity.mediaPlayer != null) {
            StudioStartActivity.mediaPlayer.release();
        }
        // AppUtils.savedPaths must hold at least one entry here, or get(0) throws.
        StudioStartActivity.mediaPlayer=MediaPlayer.create(context, Uri.parse(AppUtils.savedPaths.get(0)));
    }

    public TrackViewHolder createTrackHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the row gets its layout params.
        inflatedView = inflater.inflate(
                R.layout.recycler_item_studio,
                parent,
                false);
        return new TrackViewHolder(inflatedView);
    }

    public void bindTrack(final TrackViewHolder holder, final int position) {
        // Only the last path segment is shown; for example /a/b/song.mp3 appears as song.mp3.
        holder.titleView.setText(new File(tracks.get(position)).getName());
        // Every bind first hides the tag and loads the playing GIF into it, so a recycled view
        // starts clean before the check below decides what is visible.
        holder.tagView.setVisibility(View.GONE);
        Glide.with(context)
                .load(R.drawable.gif_playing_tag)
                .into(holder.tagView);


        // Toggle and tag come from selectedPosition alone, so after any rebind only the selected
        // row looks active.
        if (selectedPosition == position) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.startToggle.setChecked(true);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.startToggle.setChecked(false);
        }
        holder.cutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped path from tracks is published in AppUtils.filePath before the trimmer
                // starts. The shared player is stopped so playback does not continue behind the
                // new screen.
                AppUtils.filePath = tracks.get(position);
                try {
                    if (StudioStartActivity.mediaPlayer != null) {
                        if (StudioStartActivity.mediaPlayer.isPlaying()) {
                            StudioStartActivity.mediaPlayer.stop();
                        }
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(context, AudioTrimmerActivity.class);
                context.startActivity(intent);
            }
        });

        holder.startToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no player, for example after create returned null, the tap leaves
                    // selection and playback unchanged and skips the rebind.
                    if (StudioStartActivity.mediaPlayer != null) {
                        if (holder.startToggle.isChecked()) {
                            // Selecting a row replaces any earlier selection; the rebind at the
                            // end clears the old row's tag and toggle.
                            selectedPosition = position;
                            autoPlay = true;
                            holder.tagView.setVisibility(View.VISIBLE);
                            try {
                                if (StudioStartActivity.mediaPlayer.isPlaying()) {
                                    StudioStartActivity.mediaPlayer.stop();
                                }
                            } catch (Exception e) {

                            }

                            // Reached only if the player still plays after the stop attempt above,
                            // for instance because stop threw; playback is then left alone and a
                            // message is shown.
                            if (StudioStartActivity.mediaPlayer.isPlaying()) {
                                Toast.makeText(context, "Please Above Music Then Start New Audio", Toast.LENGTH_SHORT).show();
                                holder.startToggle.setChecked(true);
                            } else {
                                // The old player is released before the field is reassigned, so
                                // one player at a time holds the audio resources.
                                StudioStartActivity.mediaPlayer.release();
                                // Playback uses AppUtils.savedPaths at this position, not tracks, so
                                // the two lists must match index for index. MediaPlayer.create
                                // returns null when it fails, which is why start() is guarded.
                                StudioStartActivity.mediaPlayer = MediaPlayer.create(context, Uri.parse(AppUtils.savedPaths.get(position)));
                                try {
                                    if (StudioStartActivity.mediaPlayer != null) {
                                        StudioStartActivity.mediaPlayer.start();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // Deselecting stops playback but keeps the stopped player; the next
                            // selection releases it.
                            autoPlay = false;
                            selectedPosition = -1;
                            holder.tagView.setVisibility(View.GONE);
                            try {
                                if (StudioStartActivity.mediaPlayer != null) {
                                    if (StudioStartActivity.mediaPlayer.isPlaying()) {
                                        StudioStartActivity.mediaPlayer.stop();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                        // Rebinding every row moves the tag and checked state off any previously
                        // selected row, since bindTrack takes both from selectedPosition alone.
                        setTracks(tracks);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public void setTracks(ArrayList<String> listOfTracks) {
        // Replaces the list by reference and redraws every row; bindTrack reads tracks when it
        // binds, so the new list applies on the next layout.
        this.tracks = listOfTracks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TrackViewHolder instances.
        bindTrack((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent, viewType);
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView,tagView,cutView;
        public ToggleImageView startToggle;
        TextView titleView, artistView, durationView;

        public TrackViewHolder(View itemView) {
            super(itemView);

            // Child views are found once per holder and reused on every bind.
            titleView = itemView.findViewById(R.id.tv_title);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_duration);
            startToggle = itemView.findViewById(R.id.iv_start);
            tagView = itemView.findViewById(R.id.iv_tag);
            cutView = itemView.findViewById(R.id.img_cut);
        }
    }
}
