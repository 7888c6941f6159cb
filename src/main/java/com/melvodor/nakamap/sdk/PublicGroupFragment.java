/*
 * Lists the public groups and joins one on tap. fetch supplies the list rows from the
 * public-groups call. onItemClick posts the join with the user's token and the group's uid. The
 * answer's group is merged with the tapped one, then the fragment leaves the tutorial list and
 * opens the merged group on the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvodor.libnakamap.activity.group.GroupListActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home's second tab: the public groups (NakamapApi.getPublicGroups). A tap joins the group
 * (ApiConfig.postGroupJoin), notes that the user has joined a public group (HINT/JOINED_PUBLIC_GROUP)
 * and opens it in the chat app.
 */
public class PublicGroupFragment extends GroupListFragment {

    /** With true, tells the user that a tap joins a group, and notes the hint as shown (HINT/PUBLIC_GROUP_HINT_SHOWN). */
    public static void setShowJoinHint(final boolean show) {
        // With false nothing is shown or recorded, so an earlier PUBLIC_GROUP_HINT_SHOWN value
        // stays as it was.
        if (!show)
            return;
        // Uses the application context from Nakamap.setup, so no screen has to be running, but
        // setup must have run first.
        Toast.makeText(Nakamap.sharedClient().getContext(), ResourceHelper.getResourceId("string", "lobi_tutorial_join"), Toast.LENGTH_LONG).show();
        ChatTimestampStore.setValue("HINT", "PUBLIC_GROUP_HINT_SHOWN", Boolean.TRUE);
    }

    @Override
    protected List<GroupUserPair<GroupDetailValue, Long>> fetch(final Map<String, String> params) throws NakamapApi.ApiException {
        return NakamapApi.getPublicGroups(params).groups;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final GroupDetailValue group = ((GroupItem) parent.getItemAtPosition(position)).group;
        final LoadingDialog progress = new LoadingDialog(context);
        progress.setMessage(getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        progress.show();
        final Map<String, String> params = new HashMap<String, String>();
        // Needs a signed-up user: getCurrentUser is null before the first sign-up.
        params.put("token", SessionManager.getCurrentUser().getToken());
        params.put("uid", group.getUid());
        final ApiConfig.Callback callback = new ApiConfig.Callback(context) {
            @Override
            public void onResponse(final Object response) {
                final GroupDetailValue joined = GroupDetailMerger.merge(group, ((ApiModels.PostGroupJoinResponse) response).group);
                ChatTimestampStore.setValue("HINT", "JOINED_PUBLIC_GROUP", Boolean.TRUE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the join answers; then there is
                        // no activity, and only the group is opened.
                        if (getActivity() != null)
                            ((GroupListActivity) getActivity()).removeTutorialGroupListFragment(PublicGroupFragment.this);
                        open(joined);
                    }
                });
            }
        };
        // This method never dismisses the dialog itself; it goes to the callback before the join
        // is posted.
        callback.setProgress(progress);
        ApiConfig.postGroupJoin(params, callback);
    }
}
