package io.ellefen.amaretto.ui.search_users.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Calls onLoadMore with the next page when the list is scrolled near its end. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int THRESHOLD = 3;

    private final LinearLayoutManager manager;
    private int page = 1;
    private int previousTotal;
    /** True from a request until its rows arrive. */
    private boolean loading = true;
    /** Also load when the list does not fill the screen, without a scroll by the user. */
    private boolean allowToAutoRefresh = true;

    public EndlessScrollListener(LinearLayoutManager manager) {
        this.manager = manager;
    }

    public abstract void onLoadMore(int page);

    public void setAllowToAutoRefresh(boolean allowToAutoRefresh) {
        this.allowToAutoRefresh = allowToAutoRefresh;
    }

    public void reset() {
        page = 1;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = manager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && (dy > 0 || allowToAutoRefresh) && manager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true;
            onLoadMore(++page);
        }
    }
}
