/*
 * Shows a browsable tree of public categories. The activity fetches a category, shows its items in
 * a stacked CategoryFragment, and lets taps either drill into child categories or join groups. A
 * load first pushes an empty fragment and shows a loading dialog; CategoryLoadCallback then binds
 * the result to the top fragment and pushes it onto categoryStack, which mirrors the fragment back
 * stack and drives onBackPressed. Reaching the end of a group list asks the fragment's page loader
 * for the next page, and CategoryPageCallback appends it. Joining posts a request, and
 * JoinGroupCallback opens the group's chat when the join succeeds.
 */
package com.melvodor.libnakamap.activity.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.GroupWrapper;
import com.melvodor.libnakamap.components.SearchBox;
import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.GroupValue;
import com.melvodor.libnakamap.value.PublicCategoryValue;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.ApiConfig;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ApiResponses;
import com.melvodor.nakamap.sdk.ActionBarHelper;
import com.melvodor.nakamap.sdk.AccountNavigator;
import com.melvodor.nakamap.sdk.Analytics;
import com.melvodor.nakamap.sdk.CategoryItem;
import com.melvodor.nakamap.sdk.CategoryListAdapter;
import com.melvodor.nakamap.sdk.ChatTimestampStore;
import com.melvodor.nakamap.sdk.GroupDetailMerger;
import com.melvodor.nakamap.sdk.GroupKeyResolver;
import com.melvodor.nakamap.sdk.GroupUserPair;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.NakamapApi;
import com.melvodor.nakamap.sdk.PageLoader;
import com.melvodor.nakamap.sdk.PathReceiver;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Router;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.TopicValue;
import com.melvodor.nakamap.sdk.UriDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * TopicValue, Category の情報をもとに、
 * レイアウトの構築を行う。
 *
 */
public class CommunityActivity extends FragmentActivity {
    /**
     * Its text shows the current category's title, and its back button runs onBackPressed. It is
     * assigned in onCreate, so setCurrentCategory must not receive a non-null category before
     * then.
     */
    private ActionBar.BackableContent backableContent;
    /**
     * Stays null until the first load succeeds; onBackPressed closes the activity while it is
     * null.
     */
    private PublicCategoryValue currentCategory;
    /**
     * Selects the back behaviour: when true, back can climb to a parent category by reloading it,
     * rather than only popping the stack.
     */
    private boolean rootMode = false;
    /**
     * Holds one entry per category fragment pushed, with the top entry last. onBackPressed pops
     * the fragment and its entry together, so the two stay at the same depth.
     */
    private ArrayList<PublicCategoryValue> categoryStack = new ArrayList<PublicCategoryValue>();

    /**
     * Keeps, in order, the topics whose type equals groupType exactly; an empty input gives an
     * empty list.
     */
    private static List<TopicValue> filterTopicsByType(List<TopicValue> topics, String groupType) {
        List<TopicValue> filtered = new ArrayList<TopicValue>();
        for (TopicValue t : topics) {
            if (groupType.equals(t.type)) {
                filtered.add(t);
            }
        }
        return filtered;
    }

    /**
     * Shows a cancelable loading dialog, then posts a join request with the session user's token
     * and the group's uid. A null context returns before anything is shown or sent. The result
     * goes to JoinGroupCallback, which holds the dialog so it can dismiss it.
     */
    protected static void joinGroup(final GroupDetailValue info, final Context context) {
        if (context == null) {
            return;
        }
        LoadingDialog progressDialog = new LoadingDialog(context);
        progressDialog.setMessage(context.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        progressDialog.setCancelable(true);
        progressDialog.show();
        Map<String, String> values = new HashMap<String, String>();
        values.put("token", SessionManager.getCurrentUser().getToken());
        values.put("uid", info.getUid());
        JoinGroupCallback callback = new JoinGroupCallback(context, info);
        // The dialog is handed over twice: once to the field that the success handler dismisses
        // before navigating, and once through setProgress to the base callback.
        callback.progressDialog = progressDialog;
        callback.setProgress(progressDialog);
        ApiConfig.postGroupJoin(values, callback);
    }

    /**
     * Returns the topics of a single type. Either "group" or "groups" is tried first with even
     * odds: (int)(random*10) ranges from 0 to 9, and the values 0 to 4 pick "group". If no topic
     * has the first type, the other type is used, and the result can still be empty.
     */
    public static List<TopicValue> getFilteredTopics(List<TopicValue> topics) {
        String first;
        String second;
        if (((int)(Math.random() * 10) < 5)) {
            first = "group";
            second = "groups";
        } else {
            first = "groups";
            second = "group";
        }
        List<TopicValue> filtered = filterTopicsByType(topics, first);
        if (filtered.size() == 0) {
            filtered = filterTopicsByType(topics, second);
        }
        return filtered;
    }

    /**
     * Replaces the fragment container with a new CategoryFragment for pc, under the tag that
     * enterCategory looks up. The transaction goes on the back stack so the system back in
     * onBackPressed can pop it. A null pc gives an empty list that a later setCategory fills.
     */
    private void showCategoryFragment(PublicCategoryValue pc) {
        final CategoryFragment fragment = CategoryFragment.newInstance(pc);
        getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(
                ResourceHelper.getResourceId("anim", "lobi_slide_in_right"),
                ResourceHelper.getResourceId("anim", "lobi_slide_out_left"),
                ResourceHelper.getResourceId("anim", "lobi_slide_in_left"),
                ResourceHelper.getResourceId("anim", "lobi_slide_out_right"))
                .replace(ResourceHelper.getResourceId("id", "lobi_fragment_container"), fragment, "community:category").addToBackStack(null).commit();
        // commit only schedules the transaction, so the fragment's view and its footer may not
        // exist yet; the footer is collapsed only when it does.
        View footer = fragment.getFooterView();
        if (footer != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams)footer.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            footer.setVisibility(View.GONE);
            params.height = 1;
            footer.setLayoutParams(params);
        }
    }

    /**
     * Requests a category by id, or with no category parameter when categoryId is null, while a
     * loading dialog is shown.
     */
    private void loadCategory(String categoryId) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("token", SessionManager.getCurrentUser().getToken());
        if (categoryId != null) {
            values.put("category", categoryId);
        }
        LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        progressDialog.show();
        CategoryLoadCallback callback = new CategoryLoadCallback(this);
        callback.setProgress(progressDialog);
        // The empty fragment is pushed before the request, so the tagged fragment is there for
        // CategoryLoadCallback. On success the callback rebinds it; on error the callback pops it
        // through onBackPressed.
        showCategoryFragment(null);
        ApiConfig.getPublicCategory(values, callback);
    }

    /**
     * A null category is ignored and the previous one stays current. An empty title leaves the
     * action bar's old text in place.
     */
    private void setCurrentCategory(PublicCategoryValue pc) {
        if (pc == null) {
            return;
        }
        currentCategory = pc;
        if (!currentCategory.getTitle().equals("")) {
            backableContent.setText(pc.getTitle());
        }
    }

    /**
     * Builds a category of type "group" from the topic's title, description and groups, with each
     * group wrapped as a "group" item and the other fields fixed.
     */
    public PublicCategoryValue convertTopicValue(TopicValue t) {
        List infos = new ArrayList();
        for (GroupDetailValue info : t.groups) {
            infos.add(new GroupUserPair("group", info));
        }
        return new PublicCategoryValue("", t.title, t.description, "group", "-1", "", "", infos);
    }

    /**
     * With overrideTop, the fragment found under the shared tag is rebound to pc, as needed after
     * a load whose empty fragment was pushed first. Without it, the caller has already pushed a
     * fragment for pc. In both cases pc is pushed on categoryStack and made current.
     */
    public void enterCategory(PublicCategoryValue pc, boolean overrideTop) {
        if (overrideTop) {
            CategoryFragment fragment = (CategoryFragment)getSupportFragmentManager().findFragmentByTag("community:category");
            if (fragment != null) {
                fragment.setCategory(pc);
            }
        }
        categoryStack.add(pc);
        setCurrentCategory(pc);
    }

    @Override
    public void finish() {
        // The receiver is released as soon as the activity finishes, not only when it is
        // destroyed.
        super.finish();
        eventReceiver.unregister();
    }

    /**
     * With no current category, the activity closes. In the plain mode, a stack deeper than one
     * pops the top fragment and drops the top entry: for example [A, B] becomes [A], with A
     * current. A single entry closes the activity. Root mode adds two cases: a category of type
     * "root" closes the activity, and a single entry whose parent id is neither empty nor "-1"
     * clears the stack, pops the fragment and loads the parent.
     */
    @Override
    public void onBackPressed() {
        if (currentCategory == null) {
            finish();
            return;
        }
        if (rootMode) {
            String nextCategoryId = currentCategory.getParentId();
            if ("root".equals(currentCategory.getType())) {
                finish();
            } else {
                if (categoryStack.size() > 1) {
                    // The system back pops the transaction that showCategoryFragment added, and
                    // the matching list entry is removed right after.
                    super.onBackPressed();
                    categoryStack.remove(categoryStack.size() - 1);
                    setCurrentCategory(categoryStack.get(categoryStack.size() - 1));
                    return;
                } else if (!TextUtils.isEmpty(nextCategoryId) && (!"-1".equals(nextCategoryId))) {
                    setCurrentCategory(null);
                    categoryStack.clear();
                    // loadCategory pushes a fresh empty fragment, so the old one is popped first
                    // to keep one fragment per stack entry.
                    getSupportFragmentManager().popBackStack();
                    loadCategory(nextCategoryId);
                } else {
                    finish();
                }
            }
        } else {
            if (categoryStack.size() > 1) {
                super.onBackPressed();
                categoryStack.remove(categoryStack.size() - 1);
                setCurrentCategory(categoryStack.get(categoryStack.size() - 1));
                return;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // root のカテゴリのリスト・そこからさらにカテゴリをつたって辿ったリスト（FragmentのStackedVersion）を表示するActivity
        String categoryId = getIntent().getStringExtra("categoryId");
        // An intent with a data URI is handed to UriDispatcher, and the activity finishes without
        // building its views or registering the receiver.
        final Uri data = getIntent().getData();
        if (data != null) {
            finish();
            UriDispatcher.dispatch(this, data);
            return;
        }

        setContentView(ResourceHelper.getResourceId("layout", "lobi_community_activity"));
        final ActionBar actionBar = (ActionBar) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"));
        backableContent = (ActionBar.BackableContent)actionBar.getContent();
        backableContent.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ActionBarHelper.setupContent(this, actionBar);
        ActionBarHelper.setupButtons(this, actionBar);

        SearchBox searchbox = (SearchBox)findViewById(ResourceHelper.getResourceId("id", "lobi_search_box"));
        // The edit text is made unfocusable, so a tap opens the search route for the current
        // category instead of typing. Taps before the first category has loaded do nothing.
        searchbox.getEditText().setFocusable(false);
        searchbox.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicCategoryValue cat = currentCategory;
                if (cat != null) {
                    Bundle params = new Bundle();
                    params.putString("path", "/community/search");
                    params.putString("gid", cat.getId());
                    Router.open(params);
                }
            }
        });

        // A missing categoryId extra is null here, and loadCategory then sends the request without
        // a category parameter.
        this.loadCategory(categoryId);
        eventReceiver.register();
    }

    @Override
    protected void onDestroy() {
        eventReceiver.unregister();
        super.onDestroy();
    }

    /**
     * Fills the wrapper with the topic's images and title. A tap records an analytics event and
     * pushes an empty category fragment that has no categoryStack entry.
     */
    public void setupGroupWrapper(GroupWrapper item, TopicValue t) {
        item.setData(t.images);
        item.setTitle(t.title);
        item.getBase().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track();
                SessionManager.getCurrentUser().getToken();
                AccountNavigator.prepareNavigation();
                showCategoryFragment(null);
            }
        });
    }

    /**
     * Shows the row with the first image as its icon, when there is one, plus the title and
     * description. A click listener is set only when the topic has groups, and a tap joins the
     * first group.
     */
    public void setupTopicGroup(View v, TopicValue t) {
        v.setVisibility(View.VISIBLE);
        if (t.images.size() > 0) {
            ((FramedImageLoader)v.findViewById(ResourceHelper.getResourceId("id", "lobi_community_topics_icon"))).loadImage(t.images.get(0));
        }
        ((TextView)v.findViewById(ResourceHelper.getResourceId("id", "lobi_community_topics_title"))).setText(t.title);
        ((TextView)v.findViewById(ResourceHelper.getResourceId("id", "lobi_community_topics_description"))).setText(t.description);
        if (t.groups.size() > 0) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The groups are checked again at tap time, so a list emptied after binding
                    // does not throw.
                    if (t.groups.size() > 0) {
                        Analytics.track();
                        final GroupDetailValue group = t.groups.get(0);
                        joinGroup(group, v.getContext());
                    }
                }
            });
        }
    }

    /**
     * Created along with the activity, registered at the end of onCreate, and unregistered in both
     * finish and onDestroy. onReceive only defers to the base class.
     */
    private final PathReceiver eventReceiver = new PathReceiver(this) {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        };
    };
    /**
     * Shows one category's items in a list with a loading footer. The category comes from the
     * arguments when the view is created, or later from setCategory, and the page loader appends
     * further pages through CategoryPageCallback.
     */
    public static final class CategoryFragment extends Fragment {
        private PublicCategoryValue category;
        private ListView listView;
        /**
         * Set once a scroll leaves the idle state, and cleared when a next-page load starts, so
         * each end-of-list load needs a fresh user scroll.
         */
        private boolean loadingMore = false;
        /**
         * The footer height saved while the footer is expanded, restored after
         * CategoryPageCallback collapses it to 1; it is 0 until an expanded height is seen.
         */
        private int footerHeight = 0;

        CategoryListAdapter adapter;
        /**
         * Shared with CategoryPageCallback, which appends pages to adapter and collapses
         * footerView. Its nextCursor is written under its lock in bindCategory.
         */
        final PageLoader pageLoader = new PageLoader(new CategoryPageCallback(this));
        View footerView;

        public final View getFooterView() {
            return footerView;
        }

        /**
         * The category travels as a parcelable argument, so it is restored with the fragment; a
         * null category leaves the list empty.
         */
        public static final CategoryFragment newInstance(PublicCategoryValue pc) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putParcelable("ARGS_PUBLIC_CATEGORY", pc);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final Context context = getActivity();
            // The list and the footer are inflated without a parent. The footer starts hidden and
            // is added before any adapter is set.
            final ListView list = (ListView)inflater.inflate(ResourceHelper.getResourceId("layout", "lobi_community_activity_list"), null);
            adapter = new CategoryListAdapter(context);
            footerView = inflater.inflate(ResourceHelper.getResourceId("layout", "lobi_loading_footer"), null);
            footerView.setVisibility(View.GONE);
            footerView.setBackgroundResource(ResourceHelper.getResourceId("drawable", "lobi_bg_light_repeat"));
            list.addFooterView(footerView);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header rows shift adapter positions. Taps on headers give a negative index,
                    // and taps on the loading footer one past the entries; both are ignored.
                    position -= list.getHeaderViewsCount();
                    if (position < 0 || position >= adapter.getCount()) {
                        return;
                    }
                    GroupUserPair info = adapter.getEntry(position);
                    if ("category".equals(info.first)) {
                        PublicCategoryValue pc = (PublicCategoryValue)info.second;
                        CommunityActivity activity = (CommunityActivity)getActivity();
                        // A child category whose first item has a non-empty icon is shown straight
                        // from the tapped data and pushed with enterCategory(pc, false). Any other
                        // child category is fetched by id, which pushes an empty fragment first.
                        if (pc.getItems() != null && pc.getItems().size() > 0) {
                            GroupUserPair<String, CategoryItem> gup = pc.getItems().get(0);
                            if (gup.second.getIcon() != null && !TextUtils.isEmpty(gup.second.getIcon())) {
                                activity.showCategoryFragment(pc);
                                activity.enterCategory(pc, false);
                                return;
                            }
                        }
                        activity.loadCategory(pc.getId());
                    } else if ("group".equals(info.first)) {
                        GroupDetailValue group = (GroupDetailValue)info.second;
                        if (group != null) {
                            CommunityActivity.joinGroup(group, context);
                        }
                    }
                }
            });
            // A category in the arguments wins over one kept in the field, and newInstance always
            // sets the arguments. A null argument falls back to the field, which setCategory may
            // have filled.
            PublicCategoryValue pc = category;
            listView = list;
            if (getArguments().getParcelable("ARGS_PUBLIC_CATEGORY") != null) {
                pc = getArguments().getParcelable("ARGS_PUBLIC_CATEGORY");
            }
            if (pc != null) {
                bindCategory(pc);
            }

            return list;
        }
        /**
         * Replaces the adapter's content with the category's items, attaches the adapter, and
         * copies the category's next cursor into the page loader, so paging continues from this
         * category. It needs the views from onCreateView, because adapter and listView are set
         * there.
         */
        private void bindCategory(PublicCategoryValue pc) {
            category = pc;
            adapter.clearItems();
            adapter.addItems(category.getItems());
            adapter.notifyDataSetChanged();
            AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Once true, it stays true until onScroll starts a load; until then, any
                    // scroll state other than idle sets it.
                    loadingMore = loadingMore ? loadingMore : scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // True when the last row is visible; for example, first 10, 5 visible and 15
                    // in total.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (loadingMore) {
                            // The footer is shown only when loadNext reports that it accepted the
                            // request, or when there is no category.
                            if (category == null || pageLoader.loadNext(category.getId())) {
                                AbsListView.LayoutParams params = (AbsListView.LayoutParams)footerView.getLayoutParams();
                                if (params != null) {
                                    // Height 1 is the collapsed mark left by CategoryPageCallback,
                                    // so the saved height is restored. Any other height is saved:
                                    // for example, 48 is saved, collapsed to 1 after the page
                                    // arrives, and restored to 48 on the next load.
                                    if (params.height == 1) {
                                        params.height = footerHeight;
                                        footerView.setLayoutParams(params);
                                    } else {
                                        footerHeight = params.height;
                                    }
                                }
                                loadingMore = false;
                                footerView.setVisibility(View.VISIBLE);
                            }
                       }
                    }
                }
            };
            ListView list = listView;
            // Extra setup runs only while the fragment is attached and the category has items. The
            // scroll listener is attached only when the first item is a group, so only group lists
            // page.
            if (getActivity() != null && category.getItems().size() > 0) {
                boolean first_is_group = "group".equals(
                        category.getItems().get(0).first);
                if (first_is_group) {
                    GroupDetailValue info = (GroupDetailValue)category.getItems().get(0).second;
                    // A group that needs refreshing triggers a background fetch of its details.
                    // The result only feeds an analytics event when its type resolves to a key,
                    // and API errors are printed and dropped.
                    if (info.needsRefresh()) {
                        final String group_id = info.getUid();
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("token", SessionManager.getCurrentUser().getToken());
                                param.put("uid", group_id);
                                param.put("count", "1");
                                param.put("members_count", "1");
                                ApiResponses.GroupV2Result res;
                                try {
                                    res = NakamapApi.getGroupV2(param);
                                } catch (NakamapApi.ApiException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                String id = GroupKeyResolver.resolve(res.group.getType());
                            	if (id != null) {
                            		Analytics.track();
                            	}
                            }
                        });
                    }
                    list.setOnScrollListener(listener);
                }
                // A root category whose first item is not a group gets the account header
                // prepared.
                if (!first_is_group && "root".equals(category.getType())) {
                    AccountNavigator.prepareHeader();
                }
            }
            list.setAdapter(adapter);
            synchronized (pageLoader.lock) {
                pageLoader.nextCursor = category.getNextCursor();
            }
        }
        /**
         * Used by enterCategory to rebind a fragment that already has its view to a newly loaded
         * category; calling it before onCreateView has no list or adapter to fill.
         */
        public final void setCategory(PublicCategoryValue pc) {
            bindCategory(pc);
        }
    }
    /**
     * Receives the result of loadCategory. On success it binds the loaded category to the top
     * fragment and pushes it on the stack, on the UI thread.
     */
    static final class CategoryLoadCallback extends ApiConfig.Callback {
        final CommunityActivity activity;
        public CategoryLoadCallback(CommunityActivity activity) {
            super(activity);
            this.activity = activity;
        }
        @Override
        public void onResponse(Object object) {
            final ApiModels.PublicCategoryResponse res = (ApiModels.PublicCategoryResponse)object;
            super.onResponse(res);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.enterCategory(res.category, true);
                }
            });
        }
        @Override
        public void onError(int code, String msg) {
            // On a failed load, the back action runs on the UI thread as if the user had pressed it,
            // which pops or closes depending on the stack. The empty fragment of the load has no
            // stack entry yet: the current category stands in for it, so that the back pops that
            // fragment together with its entry.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.categoryStack.add(activity.currentCategory);
                    activity.onBackPressed();
                }
            });
        }
        @Override
        public void onError(Throwable t) {
            // Exceptions follow the same path as API errors, with code 0 and the exception's text.
            onError(0, String.valueOf(t));
        }
    }
    static final class JoinGroupCallback extends ApiConfig.Callback {
        /**
         * Bound to the looper of the thread that builds the callback. joinGroup builds it from the
         * UI click paths, so the dismiss and the navigation posted through it run there.
         */
        private final Handler handler;
        public GroupDetailValue group;
        public LoadingDialog progressDialog;
        public JoinGroupCallback(Context context, GroupDetailValue group) {
            super(context);
            handler = new Handler();
            this.group = group;
        }
        @Override
        public void onResponse(Object object) {
            ApiModels.PostGroupJoinResponse join = (ApiModels.PostGroupJoinResponse)object;
            GroupValue joined = join.group;
            UserValue user = SessionManager.getCurrentUser();
            // Combines the group from the list with the group the server returned; the chat route
            // needs the merged group's uid and stream host.
            GroupDetailValue merged = GroupDetailMerger.merge(group, joined);
            // Navigation to the chat happens only when the merge returns a group. Either way
            // ApiConfig dismisses the dialog once this handler has run.
            if (merged != null) {
                SessionManager.setCurrentUser(user);
                // Records a chat timestamp for this group and user before the chat opens.
                ChatTimestampStore.save(merged, user.getUid());
                final Bundle params = new Bundle();
                params.putString("path", "/chat");
                params.putString("gid", merged.getUid());
                params.putString("type", "Public");
                params.putString("streamHost", merged.getStreamHost());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Router.open(params);
                    }
                });
            }
        }
    }
}
