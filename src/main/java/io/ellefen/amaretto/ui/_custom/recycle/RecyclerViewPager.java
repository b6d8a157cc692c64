/*
 * RecyclerView that reports which item sits at the start of the visible area.
 */
package io.ellefen.amaretto.ui._custom.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a LinearLayoutManager this is the first visible item, raised to 0 when nothing is shown
     * and the manager returns -1; any other layout manager gives 0.
     */
    public int getCurrentPosition() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? Math.max(0, ((LinearLayoutManager) manager).findFirstVisibleItemPosition()) : 0;
    }
}
