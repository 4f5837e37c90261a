/*
 * Base for horizontally scrolling adapter views. A subclass lays the adapter's items out and reads
 * the package-visible listener field at tap time, so setOnItemClickListener can replace the
 * listener, or clear it with null, at any moment.
 */
package tools.photo.video.apps.navigationkey.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view of an adapter's items that reports taps on them.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {
    /**
     * Package-private so TwoWayGridView can read it when a tap happens; null means taps are
     * ignored.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public abstract void setAdapter(T adapter);
}
