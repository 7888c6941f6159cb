package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pages of a public category after the first, one at a time: nextCursor is the cursor of
 * the page to load next (null or empty after the last page), written and read under lock. The
 * callback gets each page.
 */
public final class PageLoader {
    /**
     * Guards nextCursor, so any code that writes nextCursor takes this lock too.
     */
    public final Object lock = new Object();
    public String nextCursor;

    private final ApiConfig.Callback callback;

    public PageLoader(final ApiConfig.Callback callback) {
        this.callback = callback;
    }

    /**
     * Asks for the next page of the category; false, asking nothing, after the last page or while
     * a page is loading. The page's answer gives the cursor after it; a failed load keeps the
     * cursor for the next try.
     */
    public boolean loadNext(final String categoryId) {
        final String cursor;
        synchronized (lock) {
            if (TextUtils.isEmpty(nextCursor))
                return false;
            cursor = nextCursor;
            // Cleared while the page loads, so a second loadNext returns false until the answer
            // arrives or restore runs.
            nextCursor = null;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", SessionManager.getCurrentUser().getToken());
        if (categoryId != null)
            params.put("category", categoryId);
        params.put("cursor", cursor);
        ApiConfig.getPublicCategory(params, new ApiConfig.Callback(null) {
            @Override
            public void onResponse(final Object response) {
                synchronized (lock) {
                    // The answer's cursor replaces the old one; a null or empty cursor ends the
                    // paging.
                    nextCursor = ((ApiModels.PublicCategoryResponse) response).category.getNextCursor();
                }
                // The caller is told outside the lock.
                callback.onResponse(response);
            }

            @Override
            public void onError(final int code, final String message) {
                // Puts the cursor back so the same page can be asked for again.
                restore(cursor);
                callback.onError(code, message);
            }

            @Override
            public void onError(final Throwable error) {
                restore(cursor);
                callback.onError(error);
            }
        });
        return true;
    }

    private void restore(final String cursor) {
        synchronized (lock) {
            nextCursor = cursor;
        }
    }
}
