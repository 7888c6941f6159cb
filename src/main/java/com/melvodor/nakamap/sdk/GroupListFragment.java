package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.components.PullDownOverScrollComponent;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home's first tab: the user's groups (NakamapApi.getGroups), each with the time of the user's
 * last chat there (LAST_CHAT_AT in ChatTimestampStore, kept up to date with the service's). A tap
 * opens the group in the chat app; pulling the list down loads it again. The groups last loaded
 * are kept while the app runs, and shown again unless the home asks to load from the network.
 */
public class GroupListFragment extends BaseGroupListFragment implements AdapterView.OnItemClickListener {
    /**
     * Keyed by user uid and fragment class, so another user or a subclass never sees these groups.
     * Read and written only on the UI thread.
     */
    private static final Map<String, List<GroupDetailValue>> KEPT = new HashMap<String, List<GroupDetailValue>>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = getActivity();
        pullDownComponent = new PullDownOverScrollComponent(context, null);
        emptyView = new TextView(context);
        ((TextView) emptyView).setText(getString(ResourceHelper.getResourceId("string", "lobi_none_found")));
        ((TextView) emptyView).setPadding(16, 16, 16, 16);
        pullDownComponent.addView(emptyView);
        listView = new ListView(context);
        addFooter();
        listAdapter = new GroupListAdapter(context);
        listView.setAdapter(listAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        pullDownComponent.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pullDownComponent.setOnPullListener(new Runnable() {
            @Override
            public void run() {
                refreshLastUpdated();
            }
        });
        // Loads when the home asks, or when nothing is kept yet. Otherwise it shows the kept
        // groups with no network call.
        if (((GroupListActivity) getActivity()).shouldLoadFromNetwork() || !KEPT.containsKey(key()))
            refresh(false);
        else
            reload();
        return pullDownComponent;
    }

    /** The list's groups, each with the time of the user's last chat there; blocks on the network. */
    protected List<GroupUserPair<GroupDetailValue, Long>> fetch(final Map<String, String> params) throws NakamapApi.ApiException {
        // Runs on the executor's thread, not the UI thread. A subclass can override it to load
        // another list.
        return NakamapApi.getGroups(params).groups;
    }

    /** Loads the groups from the service, with a progress dialog unless the list was pulled; a failure keeps the list as it is. */
    @Override
    protected void refresh(final boolean byPull) {
        if (!byPull)
            showProgress();
        // The user and token are read here on the UI thread, so the task uses the session as it
        // was when asked.
        final String uid = SessionManager.getCurrentUser().getUid();
        final String key = key();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", SessionManager.getCurrentUser().getToken());
        ApiConfig.executor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null on failure, which leaves the list as it is.
                List<GroupUserPair<GroupDetailValue, Long>> groups = null;
                try {
                    groups = fetch(params);
                } catch (final NakamapApi.ApiException e) {
                    Log.w("GroupListFragment", "no groups: " + e.getErrorCode() + " " + e.getErrorMessage(), e.getCause());
                }
                // Hidden on success and failure alike, before the check for a gone activity.
                hideProgress();
                final Activity activity = getActivity();
                // The fragment may have left its activity while loading. Then nothing is kept or
                // shown.
                if (groups == null || activity == null)
                    return;
                final List<GroupDetailValue> kept = new ArrayList<GroupDetailValue>();
                for (final GroupUserPair<GroupDetailValue, Long> group : groups) {
                    kept.add(group.first);
                    final String chat = uid + ":" + group.first.getUid();
                    // Keeps the later of the stored time and the service's time. Stored 1500 and
                    // service 1200 keep 1500, so a chat just noted by open is not rolled back.
                    if (group.second > (Long) ChatTimestampStore.getValue("LAST_CHAT_AT", chat, 0L))
                        ChatTimestampStore.setValue("LAST_CHAT_AT", chat, group.second);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Written on the UI thread, where reload reads it.
                        KEPT.put(key, kept);
                        reload();
                    }
                });
            }
        });
    }

    /** Shows the groups last loaded, with the times stored now. */
    @Override
    protected void reload() {
        // null when nothing was loaded for this user and list. The list then stays as it is.
        final List<GroupDetailValue> kept = KEPT.get(key());
        if (kept != null)
            listAdapter.setItems(buildItems(context, wrapGroups(kept), null));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        open(((GroupItem) parent.getItemAtPosition(position)).group);
    }

    /** Notes the chat in the group now (ChatTimestampStore.save) and opens the group in the chat app. */
    protected final void open(final GroupDetailValue group) {
        // Stored before opening. A later refresh keeps this time unless the service's time is
        // later.
        ChatTimestampStore.save(group, SessionManager.getCurrentUser().getUid());
        final Bundle params = new Bundle();
        params.putString("path", "/chat");
        params.putString("gid", group.getUid());
        params.putString("type", group.getType());
        params.putString("streamHost", group.getStreamHost());
        Router.open(params);
    }

    /** The kept groups' key: the user and the list. */
    private String key() {
        // User u1 on this class gives "u1:com.melvodor.nakamap.sdk.GroupListFragment".
        return SessionManager.getCurrentUser().getUid() + ":" + getClass().getName();
    }
}
