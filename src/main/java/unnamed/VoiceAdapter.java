/*
 * Feeds a RecyclerView grid of SavedItem effects, building each cell from item_voice and filling
 * it in bindItem from the item's iconId and label. The lock comes from the shared
 * AppUtils.selectedFlags list, indexed by position. The playing mark comes from playingPosition,
 * which setPlayingPosition changes before rebinding every cell. Taps go to the listener with the
 * position that was bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import voice.changer.voicechanger.R;

/**
 * Grid adapter over the voice effects. Each cell shows the effect's icon and name, a lock on the
 * effects whose selectedFlags entry is false, and a playing mark on the effect that plays.
 */
public class VoiceAdapter extends RecyclerView.Adapter {

    public interface VoiceItemClickListener {
        public void onItemClick(View v, int position);
    }

    LayoutInflater inflater;
    Context context;
    ArrayList<SavedItem> items;
    VoiceItemClickListener listener;
    /**
     * -1 means no effect is playing.
     */
    int playingPosition = -1;

    public VoiceAdapter(Context context, ArrayList<SavedItem> items, VoiceItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Marks the playing effect (-1 for none) and rebinds every cell.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();
    }

    public void bindItem(VoiceViewHolder holder, final int position) {
        SavedItem item = items.get(position);
        holder.iconView.setImageResource(item.iconId);
        holder.nameView.setText(item.label);
        // Effects behind the reward countdown carry the lock.
        if (position < AppUtils.selectedFlags.size() && !AppUtils.selectedFlags.get(position)) {
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            // Reached when the flag is true or when selectedFlags is too short for this position;
            // with 3 flags, position 5 is never locked, so a short or empty list hides locks
            // instead of throwing.
            holder.lockView.setVisibility(View.GONE);
        }
        // Set both ways on each bind so a recycled holder drops an old mark; only the cell equal
        // to playingPosition shows it, and -1 matches none.
        holder.playingView.setVisibility(position == playingPosition ? View.VISIBLE : View.GONE);

        // The position is the one captured at bind time; with a null listener the tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VoiceViewHolder instances.
        bindItem((VoiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceViewHolder(inflater.inflate(R.layout.item_voice, parent, false));
    }

    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView, playingView;
        TextView nameView, lockView;

        public VoiceViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            lockView = itemView.findViewById(R.id.tv_lock);
            playingView = itemView.findViewById(R.id.iv_playing);
        }
    }
}
