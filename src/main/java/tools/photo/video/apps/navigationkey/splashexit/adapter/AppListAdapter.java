/*
 * Turns a list of promoted apps into item_app views, each showing the app's name and an icon that
 * Picasso fetches from its icon URL. TwoWayGridView calls getView once per position with no
 * recycled view, and it reports the position-based id from getItemId with each tap.
 */
package tools.photo.video.apps.navigationkey.splashexit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tools.photo.video.apps.navigationkey.R;
import tools.photo.video.apps.navigationkey.splashexit.model.AppItem;

/**
 * Shows each promoted app as its icon, loaded from its URL, above its name. The two flags are
 * what the callers pass; the skip screen's rows need no behaviour from them.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list object is stored as given, so later changes to it show on the next
     * getCount or getView.
     */
    private final ArrayList<AppItem> appItems;

    public AppListAdapter(Context context, ArrayList<AppItem> appItems, boolean flag1, boolean flag2) {
        this.context = context;
        this.appItems = appItems;
    }

    @Override
    public int getCount() {
        return appItems.size();
    }

    @Override
    public Object getItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so the item at position 3 reports id 3 to an item click
        // listener.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is refilled instead of inflated again; attachToRoot is false because the
        // parent adds the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        AppItem appItem = appItems.get(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(appItem.getName());
        // Picasso loads asynchronously, so the name shows at once and the icon appears when its
        // download finishes.
        Picasso.with(context).load(appItem.getIcon()).into((ImageView) view.findViewById(R.id.ivIcon));
        return view;
    }
}
