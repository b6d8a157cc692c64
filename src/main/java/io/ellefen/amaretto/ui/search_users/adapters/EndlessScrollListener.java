/*
 * Asks for the next page when the list nears its end, with at most one request outstanding.
 */
package io.ellefen.amaretto.ui.search_users.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 3;

    private final LinearLayoutManager manager;
    /**
     * Page 1 is taken as already loaded, so the first request asks for page 2.
     */
    private int page = 1;
    private int previousTotal;
    private boolean loading = true;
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
        // A pending load counts as done once the item count grows; if a page adds nothing, loading
        // stays set until reset.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Example: 20 items with last visible index 17 gives 17 + 3 >= 20, so the next page is
        // requested; without auto refresh only scrolling down can trigger it.
        if (!loading && (dy > 0 || allowToAutoRefresh) && manager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true;
            onLoadMore(++page);
        }
    }
}
