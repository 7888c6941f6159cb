/*
 * Handles the result of a next-page request for a CategoryFragment list. Every outcome hides the
 * fragment's loading footer on the UI thread, and a successful response also appends the returned
 * category's items to the fragment's adapter. The fragment creates this callback for its page
 * loader, so both share the footer and the adapter.
 */
package com.melvodor.libnakamap.activity.community;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.nakamap.sdk.ApiConfig;
import com.melvodor.nakamap.sdk.ApiModels;

final class CategoryPageCallback extends ApiConfig.Callback {
    final CommunityActivity.CategoryFragment fragment;
    CategoryPageCallback(CommunityActivity.CategoryFragment fragment) {
        super(null);
        this.fragment = fragment;
    }
    final void hideFooter() {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)fragment.footerView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        fragment.footerView.setVisibility(View.GONE);
        // Height 1 rather than 0 is the collapsed mark that the fragment's scroll listener checks
        // before it restores the saved footer height.
        params.height = 1;
        fragment.footerView.setLayoutParams(params);
    }

    @Override
    public void onError(int code, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFooter();
            }
        });
    }
    @Override
    public void onError(Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFooter();
            }
        });
    }
    @Override
    public void onResponse(final Object object) {
        final ApiModels.PublicCategoryResponse response = (ApiModels.PublicCategoryResponse)object;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFooter();
                fragment.adapter.addItems(response.category.getItems());
            }
        });
    }
}
