/*
 * Binds a list of TrackInfo records to GridView cells, each showing a name and a Glide-loaded icon
 * and opening a link when tapped. getView reuses the recycled cell when one is given and otherwise
 * inflates splash_grid_item, then fills every view from the item at that position. The adapter
 * reads the list it was handed rather than its own copy, so changes to that list show on the next
 * rebind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import voice.changer.voicechanger.R;

/**
 * GridView adapter over app entries: name in the name field, icon URL in album, link in artist.
 * A tap on a cell opens the link.
 */
public class AppGridAdapter extends BaseAdapter {

    Context context;
    ArrayList<TrackInfo> items;
    LayoutInflater inflater;

    public AppGridAdapter(Context context, ArrayList<TrackInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an id names an item only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still holds the previous item's text, image and listener, so every field
        // below is set again for this position.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.splash_grid_item, parent, false);
        ImageView appIcon = view.findViewById(R.id.appicon);
        TextView nameText = view.findViewById(R.id.txt_app_1);
        final TrackInfo app = items.get(position);

        nameText.setText(app.getName());
        // Icon loading failures are swallowed, so the cell still shows its name.
        try {
            Glide.with(context)
                    .load(app.getAlbum())
                    .into(appIcon);
        } catch (Exception e) {

        }

        // Each bind sets a new listener that captures this position's item and replaces the one
        // left on a recycled cell; the link string is parsed as a URI and sent to whatever
        // activity handles ACTION_VIEW.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getArtist())));
            }
        });
        return view;
    }
}
