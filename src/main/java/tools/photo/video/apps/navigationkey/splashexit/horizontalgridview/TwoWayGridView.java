/*
 * Puts one view per adapter item into a single horizontal LinearLayout inside the scroll view. It
 * wires each view's click to the shared item listener, which is looked up when the tap happens
 * rather than when the adapter is set.
 */
package tools.photo.video.apps.navigationkey.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the adapter's item views out in one row, which scrolls when it is wider than the screen.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    /**
     * HorizontalScrollView accepts only one direct child, so every item view goes into this row
     * instead.
     */
    private final LinearLayout row;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Old views are dropped first, so each setAdapter call rebuilds the whole row.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is ever recycled here, so every item view is inflated fresh.
            View itemView = adapter.getView(position, null, row);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // position is captured per item, so a tap on the third view reports
                        // position 2 and id 2 from AppListAdapter.
                        onItemClickListener.onItemClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(itemView);
        }
    }
}
