/*
 * RecyclerView adapter that shows AppInfo entries as a grid of icon-and-name cells. Binding loads
 * each icon with Glide, shakes the first six icons and forwards taps to the GridItemClickListener
 * with the bound position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import voice.changer.voicechanger.R;

public class SplashGridAdapter extends RecyclerView.Adapter {


    public interface GridItemClickListener {
        public void onItemClick(View v, int position);
    }

    LayoutInflater inflater;
    Context context;
    View gridView;
    ArrayList<AppListResponse.AppInfo> items;
    GridItemClickListener listener;

    public SplashGridAdapter(Context context, ArrayList<AppListResponse.AppInfo> items, GridItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public SplashViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // gridView must be set before the holder is built, because SplashViewHolder finds its
        // child views through this field, not through the view passed to it.
        gridView = inflater.inflate(R.layout.splash_grid_item, parent, false);
        return new SplashViewHolder(gridView);
    }

    public void bindItem(SplashViewHolder holder, final int position) {
        // Positions 0 to 5 get the shake animation. Other rows clear it because a recycled view
        // may still run the animation from a lower position.
        if (position < 6) {
            holder.appIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_animation));
        } else {
            holder.appIcon.clearAnimation();
        }

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.nameText.setText("" + items.get(position).name);
        try {
            // Glide loads and caches the image asynchronously into the view. A throw here, for
            // instance from a destroyed activity context, is swallowed, and the view keeps
            // whatever it showed before.
            Glide.with(context)
                    .load(items.get(position).icon)
                    .into(holder.appIcon);
        } catch (Exception e) {

        }

        // The position is captured at bind time, so it matches the item only while the list is not
        // changed without a rebind.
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
        // The cast holds because onCreateViewHolder only creates SplashViewHolder instances.
        bindItem((SplashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class SplashViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon, statusIcon;
        TextView nameText;

        public SplashViewHolder(View itemView) {
            super(itemView);

            // Lookups use the adapter's gridView, which is the view inflated just before this
            // holder was created.
            appIcon = gridView.findViewById(R.id.appicon);
            statusIcon = gridView.findViewById(R.id.status);
            nameText = gridView.findViewById(R.id.txt_app_1);
        }
    }
}
