/*
 * Watches the scrolling of a list laid out by a LinearLayoutManager, and calls onLoadMore with the
 * next page number and the current row count once the last visible row nears the end.
 */
package org.vellerex.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to its last rows. The screen loads page 1
 * itself; each further page is asked for once, when the rows of the one before have arrived.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private int page = 1;
    /**
     * The row count when the last page was asked for; a new request needs a larger count.
     */
    private int requestedAt = 0;
    private int lastCount = 0;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int count = layoutManager.getItemCount();
        if (count < lastCount) {
            // the list was cleared and loaded again from page 1
            page = 1;
            requestedAt = 0;
        }
        lastCount = count;
        // With 10 rows on page 1 and a threshold of 2, showing row 7 asks for page 2 and sets
        // requestedAt to 10. Nothing more is asked until the count passes 10, so a page that adds
        // no rows ends paging. An empty list never asks, because 0 is not greater than 0.
        if (count > requestedAt && layoutManager.findLastVisibleItemPosition() >= count - 1 - VISIBLE_THRESHOLD) {
            requestedAt = count;
            page++;
            onLoadMore(page, count, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
