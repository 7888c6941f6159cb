/*
 * Base fragment for a list of groups: it turns group–user pairs into list items that carry each
 * group's last chat time, drives the pull-down refresh and a single progress dialog, and reloads
 * when the screen returns from the background. It registers with a GroupListActivity host from
 * onAttach to onDetach. Subclasses supply reload() and refresh(); onPause sets a flag that the
 * next onResume consumes.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupListFragment extends Fragment {

    public String title;
    /**
     * Must be set before refreshLastUpdated(), which writes the refresh time into its update text
     * view.
     */
    protected PullDownOverScrollComponent pullDownComponent;
    protected View emptyView;
    protected GroupListAdapter listAdapter;
    /**
     * Must be set before addFooter() is called.
     */
    public ListView listView;
    /**
     * When null, showProgress() returns without showing anything.
     */
    public Context context;

    /**
     * Holds dialogs by key; showProgress and hideProgress both use PROGRESS_DIALOG, so they
     * address the same entry.
     */
    private final DialogManager dialogs = new DialogManager();
    /**
     * Starts false, so the first onResume() after creation does not call reload(); only a resume
     * that follows onPause() does.
     */
    private boolean refreshPending = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).registerListener(this);
        }
    }

    // stops listening to the hosting group list activity
    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).unregisterListener(this);
        }
        super.onDetach();
    }

    public void onIndexChanged(final int newIndex) {

    }

    /**
     * Returns an empty list when context or results is null. Otherwise it builds one key per group
     * from the current user's uid, a colon and the group uid, so user u with groups g1 and g2
     * gives u:g1 and u:g2. Each item takes the group, the second value of the matching timestamp
     * pair, the shared label, and the paired user's name, or null when no user is paired.
     */
    public static final List<GroupItem> buildItems(Context context, List<GroupUserPair<GroupDetailValue, UserValue>> results, String label) {
        final List<GroupItem> localItems = new ArrayList<GroupItem>();
        if (context == null || results == null)
            return localItems;
        final UserValue me = SessionManager.getCurrentUser();
        // 最終チャットタイムスタンプを取得
        final List<String> keys = new ArrayList<String>();
        for (final GroupUserPair<GroupDetailValue, UserValue> groupUserPair : results) {
            final GroupDetailValue group = groupUserPair.first;
            keys.add(me.getUid() + ":" + group.getUid());
        }
        // The stored sign-up time, 0 when none is stored, is handed to getValues together with the
        // keys.
        final Long signUpAt = (Long) ChatTimestampStore.getValue(
                "SIGNUP", "LAST_SIGNUP", Long.valueOf(0));
        final List<GroupUserPair<Long, Long>> lastChatTimes = ChatTimestampStore.getValues(
                "LAST_CHAT_AT", keys, signUpAt);

        final int count = results.size();
        // Reads lastChatTimes by the same index as results, so it must hold exactly one entry per
        // key, in key order.
        for (int i = 0; i < count; i++) {
            localItems.add(new GroupItem(
                    results.get(i).first,
                    lastChatTimes.get(i).second,
                    label,
                    results.get(i).second != null ? results.get(i).second.getName() : null
            ));
        }

        return localItems;
    }

    /**
     * Pairs each group with a null user, so buildItems() gives every such item a null name.
     */
    public static final List<GroupUserPair<GroupDetailValue, UserValue>> wrapGroups(List<GroupDetailValue> list) {
        final List<GroupUserPair<GroupDetailValue, UserValue>> apiResults = new ArrayList<GroupUserPair<GroupDetailValue, UserValue>>();
        for (final GroupDetailValue p : list)
            apiResults.add(new GroupUserPair<GroupDetailValue, UserValue>(p, null));
        return apiResults;
    }

    public final void refreshLastUpdated() {
        // refresh(true) runs first; the time shown and stored is taken after it returns.
        refresh(true);
        final String lastUpdated = DateUtils.formatTime(System.currentTimeMillis());
        final String message = getString(ResourceHelper.getResourceId("string", "lobi_last"), lastUpdated);
        pullDownComponent.getUpdateTextView().setText(message);
        // Stores the formatted text, not the millisecond value, keyed by the current user's uid.
        ChatTimestampStore.setValue("LAST_GROUPS_REFRESH_AT", SessionManager.getCurrentUser().getUid(), lastUpdated);
    }

    /**
     * Appends an unselectable blank view as tall as the lobi_margin_extra_large dimension, leaving
     * space below the last row.
     */
    protected final void addFooter() {
        final View v = new View(getActivity());
        final int height = getResources().getDimensionPixelOffset(ResourceHelper.getResourceId("dimen", "lobi_margin_extra_large"));
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.addFooterView(v, null, false);
    }

    protected abstract void reload();

    protected abstract void refresh(boolean byPull);

    /**
     * Runs on the calling thread, unlike hideProgress(), so it is meant to be called from the UI
     * thread.
     */
    public final void showProgress() {
        if (context == null)
            return;

        // Closes any earlier progress dialog first so at most one is held under the key.
        dialogs.dismiss("PROGRESS_DIALOG");
        final LoadingDialog pd = new LoadingDialog(context);
        pd.setCancelable(true);
        pd.setMessage(getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        dialogs.show("PROGRESS_DIALOG", pd);
    }

    public final void hideProgress() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread so background threads may call this; with no activity
            // nothing is dismissed here, and onDestroy() closes what remains.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    dialogs.dismiss("PROGRESS_DIALOG");
                }
            });
        }

    }

    // closes every dialog this fragment still holds
    @Override
    public void onDestroy() {
        dialogs.dismissAll();
        super.onDestroy();
    }

    // reloads when coming back after onPause()
    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            reload();
            refreshPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set on every pause so the next onResume() calls reload().
        refreshPending = true;
    }
}
