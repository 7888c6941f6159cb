/*
 * Shows the user's groups in a two-page pager: private groups at index 0 and public groups at
 * index 1. Around the pager sit an action bar with an account-switch popup, a side drawer, a tab
 * strip and a footer button. onCreate builds those views and wires the tab and pager so each
 * follows the other through the shared `position` field. It then fills the pages, picks the
 * starting page, shows the tutorial hints and registers two broadcast receivers. An account
 * switch, from the popup or the ON_ACCOUNT_CHANGE broadcast, goes through onAccountChanged, which
 * rebuilds the pages with network loading forced on; the REFRESH broadcast reaches fragments that
 * registered their tags through registerListener.
 */
package com.melvodor.libnakamap.activity.group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.AdComponent;
import com.melvodor.libnakamap.components.FixedTab;
import com.melvodor.libnakamap.components.InterceptableViewPager;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.components.MenuDrawer;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.AccountListAdapter;
import com.melvodor.nakamap.sdk.AccountNavigator;
import com.melvodor.nakamap.sdk.ActionBarHelper;
import com.melvodor.nakamap.sdk.Analytics;
import com.melvodor.nakamap.sdk.BaseGroupListFragment;
import com.melvodor.nakamap.sdk.BroadcastHelper;
import com.melvodor.nakamap.sdk.ChatTimestampStore;
import com.melvodor.nakamap.sdk.GroupListFragment;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.PathReceiver;
import com.melvodor.nakamap.sdk.PopupMenu;
import com.melvodor.nakamap.sdk.PublicGroupFragment;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Router;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends FragmentActivity {

	/**
	 * The action name is the canonical class name plus a suffix, giving
	 * "com.melvodor.libnakamap.activity.group.GroupListActivity.GROUP_LIST_REFRESHED".
	 */
	public static final String GROUP_LIST_REFRESHED_ACTION = GroupListActivity.class
			.getCanonicalName() + ".GROUP_LIST_REFRESHED";

	/**
	 * Indexed by tab position (0 private, 1 public) to build the analytics path, so a tab position
	 * outside 0..1 would throw ArrayIndexOutOfBoundsException.
	 */
	static final String[] TAB_KEYS = {"private_group", "public_group"};
	
	/**
	 * Called with `position != 0` from the pager listener, so the public page gets the search
	 * icon, whose click opens the "/community" path, and the private page gets the invite icon.
	 * The container is always made visible here, which overrides the GONE state setupPages may
	 * have set, and each call replaces the previous click listener.
	 */
	final void updateFooter(final boolean forSearch) {
		int icon = forSearch ? ResourceHelper.getResourceId("drawable",
				"lobi_btn_home_search") : ResourceHelper.getResourceId(
				"drawable", "lobi_btn_home_invite");

		FrameLayout container = (FrameLayout) findViewById(ResourceHelper.getResourceId("id",
				"lobi_group_list_footer_container"));
		container.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) findViewById(ResourceHelper.getResourceId("id",
				"lobi_group_list_footer_icon"));
		imageView.setImageResource(icon);
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!forSearch) {
					AccountNavigator.openInvite();
				} else {
					Analytics.track();
					Router.startPath("/community");
				}
			}
		});
	}

	// tab position
	int position;

	/**
	 * Re-read from SessionManager in onCreate and in updateAccountText, so it reflects the session
	 * user as of the last of those calls.
	 */
	UserValue user;

	/**
	 * Exposed through shouldLoadFromNetwork. It is set from the launch intent in onCreate, forced
	 * to true in onAccountChanged, and not set back to false anywhere in this class.
	 */
	private boolean loadFromNetwork = true;

	/**
	 * Returning POSITION_NONE from getItemPosition makes the pager drop every current page on
	 * notifyDataSetChanged. That is what lets setPages swap in newly created fragment instances.
	 */
	public static final class GroupPagerAdapter extends FragmentPagerAdapter {

		private List<BaseGroupListFragment> pages = new ArrayList<BaseGroupListFragment>();

		public GroupPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Keeps the caller's list by reference and notifies the pager at once, so the list must
		 * already hold every page when passed.
		 */
		public void setPages(List<BaseGroupListFragment> pages) {
			this.pages = pages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Throws IndexOutOfBoundsException for a position at or past the list size; the list is
		 * empty until setupPages runs.
		 */
		public BaseGroupListFragment getPageFragment(int position) {
			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Fragment getItem(int position) {
			return getPageFragment(position);
		}

	}

	DrawerLayout drawerLayout;
	ActionBar.SelectAccountContent accountContent;
	private ActionBar actionBar;
	ActionBar.TextButton titleButton;
	PopupMenu popupMenu;
	InterceptableViewPager viewPager;
	GroupPagerAdapter pagerAdapter;
	Context context;
	private LoadingDialog dialog;
	private boolean openNotification;
	/**
	 * Tags of fragments added through registerListener, walked by refresh. Being a list, it keeps
	 * duplicates, and remove drops only the first match.
	 */
	private ArrayList<String> fragmentTags = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getResourceId("layout", "lobi_group_list_activity"));
		user = SessionManager.getCurrentUser();

		actionBar = ((ActionBar) findViewById(ResourceHelper.getResourceId("id",
				"lobi_action_bar")));
		
		accountContent = (ActionBar.SelectAccountContent) actionBar.getContent();
		context = this;
		
		// The adapter is created here but attached to the popup only later. The static prepare and
		// loadAccounts calls fill the account data before that.
		final AccountListAdapter adapter = new AccountListAdapter();
		AccountListAdapter.prepare();
		AccountListAdapter.loadAccounts();
		AccountNavigator.setupActionBar();

		// attach returns the drawer, which is kept for opening from the menu button and closing in
		// onStop and onResume.
		drawerLayout = MenuDrawer
				.attach(this,
						(DrawerLayout) findViewById(ResourceHelper.getResourceId("id", "drawer_layout")),
					(ViewGroup) findViewById(ResourceHelper.getResourceId("id", "content_frame")));

		popupMenu = new PopupMenu(this);
		popupMenu.setLayout(ResourceHelper.getResourceId("layout", "lobi_main_popup_menu"));
		final Resources resources = getResources();
		// Inflated with no parent. It becomes the popup's gray "add game account" footer row,
		// which closes the popup before opening the add-account screen.
		View additionalRow = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout",
            "lobi_group_user_accounts_list_footer"), null, false);
		ListRow row = (ListRow) additionalRow.findViewById(ResourceHelper.getResourceId("id",
				"lobi_group_user_accounts_list_item_listrow"));
		ImageView rowIcon = (ImageView) row.getContent(0);
		ListRow.TwoLine rowText = (ListRow.TwoLine) row.getContent(1);
		rowText.getTextView(0).setTextColor(
				context.getResources().getColor(
						ResourceHelper.getResourceId("color", "lobi_gray")));
		rowText.getTextView(1).setTextColor(
				context.getResources().getColor(
						ResourceHelper.getResourceId("color", "lobi_gray")));
		rowText.setText(0,
				resources.getString(ResourceHelper.getResourceId("string",
						"lobi_add_game_account_title")));
		rowText.setText(
				1,
				resources.getString(ResourceHelper.getResourceId("string",
						"lobi_add_game_account_description")));
		rowIcon.setImageDrawable(getResources()
				.getDrawable(
						ResourceHelper.getResourceId("drawable",
								"lobi_thumb_add")));
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GroupListActivity.this.popupMenu.dismiss();
				AccountNavigator.openAddAccount();
			}
		});
		popupMenu.addFooterView(additionalRow);

		// The three ad frames are removed from the popup content, so the account popup shows no
		// ads.
		FrameLayout popupMenuView = (FrameLayout) popupMenu.getContentView();
		int[] frameIds = new int[] {
        ResourceHelper.getResourceId("id", "lobi_ad_0"),
        ResourceHelper.getResourceId("id", "lobi_ad_1"),
        ResourceHelper.getResourceId("id", "lobi_ad_2") };
		for (int frameId : frameIds) {
			popupMenuView.removeView((AdComponent) popupMenuView
					.findViewById(frameId));
		}

		popupMenu.setAdapter(adapter);
		// SessionManager is updated before onAccountChanged runs, because that method and the
		// methods it calls read the current user from SessionManager.
		popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupListActivity.this.popupMenu.dismiss();
				SessionManager.setCurrentUser(AccountListAdapter.getSelectedEntry().value);
				AccountListAdapter.commitSelection();
				adapter.notifyDataSetChanged();
				GroupListActivity.this.onAccountChanged();
			}
		});

		// If just signed up, always reload data, otherwise load only if it is first time user
		loadFromNetwork = getIntent().getBooleanExtra(
				"after_signup", false)
			|| !SessionManager.getCurrentUser().isRegistered();

		openNotification = getIntent().getBooleanExtra(
				"open_notification", false);

		// Null when the extra is absent; showTutorialWindow only offers the account-change hint
		// when it is non-null.
		UserValue bindUserOnLaunch = getIntent().getParcelableExtra(
				"auto_bind_user");

		// The bar is cleared first, so it holds only the title button and the close button added
		// below.
		actionBar.clearButtons();
		titleButton = ActionBarHelper.addTitleButton(context, actionBar);

		ActionBar.Button closeButton = new ActionBar.Button(context);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		closeButton.setIconImage(ResourceHelper.getResourceId("drawable",
				"lobi_action_bar_close_selector"));

		actionBar.addButton(closeButton);

		ActionBar.SelectAccountContent menuContent = (ActionBar.SelectAccountContent) actionBar.getContent();
		// INVISIBLE hides the account view but keeps its space in the layout.
		menuContent.findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar_account")).setVisibility(View.INVISIBLE);
		menuContent.setOnMenuButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
			}
		});
		menuContent.refresh();
		menuContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupMenu.show();
			}
		});

		viewPager = (InterceptableViewPager) findViewById(ResourceHelper.getResourceId("id",
				"lobi_sample_view_pager"));

		final FixedTab tab = (FixedTab) findViewById(ResourceHelper.getResourceId("id",
				"lobi_sample_fixed_tab"));
		tab.setPosition(0);
		tab.setOnPositionChangeListener(new FixedTab.OnPositionChangeListener() {
			// Read once from the store when the listener is created and then flipped only in
			// memory. Within one activity, the first switch to tab 1 turns the join hint on and
			// every later switch turns it off.
			boolean publicGroupHintShown =
				(Boolean) ChatTimestampStore.getValue("HINT", "PUBLIC_GROUP_HINT_SHOWN", Boolean.FALSE);

			@Override
			public void onPositionChange(int position) {
				final String analyticPath = "Path-/group/tab_"
						+ TAB_KEYS[position];
				Analytics.track();
				viewPager.setCurrentItem(position);

				if (position == 1) {
					// public group tab selected.
					// initialize hint if needed. Hint should only be shown once in 1st time
					if (!publicGroupHintShown) {
						PublicGroupFragment.setShowJoinHint(true);
						publicGroupHintShown = true;
					} else {
						PublicGroupFragment.setShowJoinHint(false);
					}
				}
			}
		});
		tab.setVisibility(View.VISIBLE);

		// Keeps the tab, the footer icon and the shared `position` field in step with swipes, then
		// tells the newly selected fragment its index.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				GroupListActivity.this.position = position;
				tab.setPosition(position);
				updateFooter(position != 0);
				BaseGroupListFragment pageFragment = pagerAdapter.getPageFragment(position);
				pageFragment.onIndexChanged(position);
			}
		});

		this.pagerAdapter = new GroupPagerAdapter(
				getSupportFragmentManager());
		viewPager.setCurrentItem(1);
		viewPager.setAdapter(pagerAdapter);

		// Order matters. Pages must exist before any page-selected callback calls getPageFragment.
		// selectInitialPage then overrides the page chosen for the account, and the tutorial may
		// move to the public tab last.
		setupPages();
		selectPageForAccount();
		selectInitialPage();
		showTutorialWindow(bindUserOnLaunch);

		AccountNavigator.registerActivity(this);
		AccountNavigator.bindActivity(this);
		AccountNavigator.onHomeCreated();

		// Registered on the activity context and unregistered in onDestroy, so account changes and
		// refreshes are handled only while this activity exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvodor.libnakamap.activity.group.ON_ACCOUNT_CHANGE");
		filter.addAction("com.melvodor.libnakamap.activity.group.REFRESH");
		NakamapBroadcastManager.getInstance(this).registerReceiver(receiver,
				filter);
		receiverHelper.register();
	}

	public boolean shouldLoadFromNetwork() {
		return loadFromNetwork;
	}

	/**
	 * Unregisters the path receiver as soon as finishing starts, before onDestroy unregisters it
	 * again.
	 */
	@Override
	public void finish() {
		super.finish();
		receiverHelper.unregister();
	}

	@Override
	protected void onDestroy() {

		// Open popups and dialogs are dismissed before the window goes away.
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		NakamapBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		AccountNavigator.onHomeDestroyed();
		receiverHelper.unregister();

		super.onDestroy();
	}

	/**
	 * register stores the launch "path" extra, which may be null. It then listens for the path
	 * actions and "onAcceptTermsOfUse" on the application-context manager. The synchronous
	 * current-path broadcast comes after registration, so this receiver gets its own announcement
	 * as well.
	 */
	private final PathReceiver receiverHelper = new PathReceiver(this) {

		@Override
		public void register() {
			path = activity.getIntent().getStringExtra("path");
			NakamapBroadcastManager manager = NakamapBroadcastManager
					.getInstance(activity
							.getApplicationContext());
			IntentFilter filter = new IntentFilter();
			filter.addAction(Router.ACTION_OPEN_PATH);
			filter.addAction(Router.ACTION_CLOSE_PATH);
			filter.addAction(Router.ACTION_CURRENT_PATH);
			filter.addAction("onAcceptTermsOfUse");
			manager.registerReceiver(this, filter);
			manager.sendBroadcastSync(new Intent(Router.ACTION_CURRENT_PATH)
					.putExtra("path", path));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			String action = intent.getAction();
			if (Router.ACTION_CURRENT_PATH.equals(action)) {
				intent.getStringExtra("path");
			}
		}
	};

	/**
	 * Sends each of the two actions to its handler and ignores any other action.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.melvodor.libnakamap.activity.group.ON_ACCOUNT_CHANGE"
					.equals(action)) {
				onAccountChanged();
			} else if ("com.melvodor.libnakamap.activity.group.REFRESH"
					.equals(action)) {
				refresh();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows at most one tutorial per call. Unregistered users get only the signup tutorial.
	 * Registered users get the account-change hint once ever (a stored flag records it), and only
	 * at launch, since onAccountChanged passes null. Otherwise, until the user has joined a public
	 * group, the pager jumps to the public tab and shows its hint.
	 */
	public void showTutorialWindow(UserValue bindUserOnLaunch) {
		if (!SessionManager.getCurrentUser().isRegistered()) {
			
			AccountNavigator.showSignupTutorial();
		} else {
			boolean accountChangeHintDisplayedBefore = (Boolean) ChatTimestampStore
					.getValue("HINT", "ACCOUNT_CHANGE_HINT_SHOWN", Boolean.FALSE);

			// This is how sub tutorials are displayed
			// 1st: account switch popup
			if (bindUserOnLaunch != null && !accountChangeHintDisplayedBefore) {
				
				AccountNavigator.showAccountChangeHint();
				ChatTimestampStore.setValue("HINT", "ACCOUNT_CHANGE_HINT_SHOWN", Boolean.TRUE);
			} else
				// 2nd: tap on public group tab to join public group
				if (!(Boolean) ChatTimestampStore.getValue("HINT", "JOINED_PUBLIC_GROUP", Boolean.FALSE)) {
				viewPager.setCurrentItem(1);
				
				AccountNavigator.showPublicGroupHint();
			}
		}
	}

	public void removeTutorialGroupListFragment(Fragment fragment) {
		
		AccountNavigator.removeTutorial();
	}

	/**
	 * Creates fresh fragments each time and hands them to the adapter. The footer is hidden only
	 * for an unregistered user whose last selected page (`position`, 0 by default) is the private
	 * tab.
	 */
	private void setupPages() {
		titleButton.reset();
		((FixedTab) findViewById(ResourceHelper.getResourceId("id",
				"lobi_sample_fixed_tab"))).setVisibility(View.VISIBLE);

		FrameLayout footer = (FrameLayout) findViewById(ResourceHelper.getResourceId("id",
				"lobi_group_list_footer_container"));
		// Without an account, the footer is hidden on the private group tab
		if (!SessionManager.getCurrentUser().isRegistered() && position == 0)
			footer.setVisibility(View.GONE);
		else
			footer.setVisibility(View.VISIBLE);

		List<BaseGroupListFragment> pages = new ArrayList<BaseGroupListFragment>();
		pages.add(new GroupListFragment());
		pages.add(new PublicGroupFragment());

		pagerAdapter.setPages(pages);
	}

	// Initial pager page on launch
	private void selectInitialPage() {
		viewPager.setCurrentItem(AccountNavigator.shouldOpenPrivateTab(getIntent()) ? 0 : 1);
	}

	/** Update pager page and footer for the current account */
	private void selectPageForAccount() {
		// Registered users start on the private tab with the invite footer; others start on the
		// public tab with the search footer.
		if (SessionManager.getCurrentUser().isRegistered()) {
			updateFooter(false);
			viewPager.setCurrentItem(0);
		} else {
			updateFooter(true);
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * updateAccountText runs first so `user` is current. The network flag is set before setupPages
	 * creates the new fragments, and the tutorial check runs last, once the pages and tab are in
	 * place.
	 */
	protected final void onAccountChanged() {
		updateAccountText();

		// reload groups from the network
		loadFromNetwork = true;

		selectPageForAccount();
		setupPages();
		selectInitialPage();
		updateActionBarAccount();

		MenuDrawer.setSelected(drawerLayout,
				ResourceHelper.getResourceId("id", "lobi_popup_menu_home"));

		// check if bind new user tutorial should be shown or not
		showTutorialWindow(null);
	}

	/**
	 * Notification badges are updated on every call. The launch request to open notifications
	 * fires only once, because the flag is cleared here, and it is posted so it runs after the
	 * title button's pending work on the UI thread.
	 */
	private void updateActionBarAccount() {
		ActionBarHelper.updateNotifications(context, actionBar);
		if (openNotification) {
			openNotification = false;
			titleButton.post(new Runnable() {
				@Override
				public void run() {
					ActionBarHelper.openNotifications(context, actionBar);
				}
			});
		}
	}

	/**
	 * Pending tracking data is flushed and the drawer closed whenever the activity leaves the
	 * screen.
	 */
	protected void onStop() {
		TrackingHelper.flush();
		drawerLayout.closeDrawers();

		super.onStop();
	}

	/**
	 * setAlpha exists only from Honeycomb (API 11), hence the version check and the NewApi
	 * suppression. The account list is reloaded here so accounts added on other screens show up in
	 * the popup.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {

		super.onResume();
		AccountNavigator.onHomeResumed();
		AccountNavigator.refreshStatus();

		BroadcastHelper.getInstance(
        getApplicationContext()).reset();

		// update selected account text
		updateAccountText();

		// update account list
		ActionBar.MenuButtonContent content = (ActionBar.MenuButtonContent) actionBar.getContent();
		content.refresh();
		AccountListAdapter adapter = popupMenu.getAdapter();
		if (null != adapter) {
			AccountListAdapter.prepare();
			AccountListAdapter.reloadAccounts();
			adapter.notifyDataSetChanged();
		}

		ViewGroup content_frame = (ViewGroup) findViewById(ResourceHelper.getResourceId("id", "content_frame"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			content_frame.setAlpha(1f);
		drawerLayout.closeDrawer(Gravity.START);
		MenuDrawer.setSelected(drawerLayout,
				ResourceHelper.getResourceId("id", "lobi_popup_menu_home"));

		updateActionBarAccount();
	}

	/**
	 * Registered users are shown by account name; unregistered ones by the display name of their
	 * default profile.
	 */
	private void updateAccountText() {
		user = SessionManager.getCurrentUser();
		if (user.isRegistered()) {
			accountContent.setText(user.getName());
		} else {
			accountContent.setText(user.getDefaultProfile().getDisplayName());
		}
	}

	/**
	 * Stores only the fragment's tag, so the activity keeps no reference to the fragment instance.
	 */
	public void registerListener(BaseGroupListFragment fragment) {
		this.fragmentTags.add(fragment.getTag());
	}
	
	public void unregisterListener(BaseGroupListFragment fragment) {
		this.fragmentTags.remove(fragment.getTag());
	}
	
	/**
	 * Each tag is looked up again in the fragment manager, and tags with no matching fragment are
	 * skipped instead of failing.
	 */
	public void refresh() {
		for (String fragmentTag: fragmentTags) {
			BaseGroupListFragment fragment = (BaseGroupListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if (fragment != null) {
				fragment.refreshLastUpdated();
			}
		}
	}
}
