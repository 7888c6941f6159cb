/*
 * Shows a settings menu for the current session user: a profile row, three server-backed on/off
 * settings, a blocked-user list that can unblock people, and rows that open terms, help,
 * acknowledgements, a web page, contact and an external app. onCreate inflates the layout, wires
 * each fixed row and calls bindProfile, which fills the profile row, attaches the toggle and block
 * handlers and requests the stored settings. SettingsLoadCallback then pushes those settings into
 * the checkboxes through applySettings on the UI thread. A "profile_updated" broadcast re-reads
 * the session user and reruns bindProfile. Each toggle sends the opposite of its checkbox state
 * and flips the box only after the server answers.
 */
package com.melvodor.libnakamap.activity.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.AccountNavigator;
import com.melvodor.nakamap.sdk.ApiConfig;
import com.melvodor.nakamap.sdk.ApiModels;
import com.melvodor.nakamap.sdk.ListUtils;
import com.melvodor.nakamap.sdk.LoadingDialog;
import com.melvodor.nakamap.sdk.Pair;
import com.melvodor.nakamap.sdk.PathReceiver;
import com.melvodor.nakamap.sdk.ResourceHelper;
import com.melvodor.nakamap.sdk.Router;
import com.melvodor.nakamap.sdk.SessionManager;
import com.melvodor.nakamap.sdk.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuActivity extends Activity
{
    /**
     * Registered at the end of onCreate and unregistered in both finish and onDestroy; it is built
     * with this activity, so it cannot outlive the instance that created it.
     */
    private final PathReceiver pathReceiver = new PathReceiver(this);

    /**
     * Registered through NakamapBroadcastManager in onCreate and removed in onDestroy with this
     * same instance, so the field must stay the one object used for both calls.
     */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver()
	{
        @Override
        public final void onReceive(Context context, Intent intent)
		{
            // The filter only adds this action, but the check keeps any other action from
            // rebinding the profile.
            if ("profile_updated".equals(intent.getAction()))
            {
                // The user is fetched fresh here rather than reusing the one from onCreate, so
                // edited name, icon or profile text reach the screen.
                final UserValue user = SessionManager.getCurrentUser();
                bindProfile(user);
            }
        }
    };

    /**
     * Unregistering here releases the path receiver as soon as finishing starts, without waiting
     * for onDestroy.
     */
    @Override
	public void finish()
	{
        super.finish();
        pathReceiver.unregister();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, which all look up views inside this layout.
        setContentView(ResourceHelper.getResourceId("layout", "lobisdk_menu_activity"));

        // Only used for the first bind; later binds come from the broadcast receiver with a newly
        // fetched user.
        final UserValue user = SessionManager.getCurrentUser();

        final ActionBar ab = (ActionBar) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"));
        // The cast assumes the action bar in this layout holds backable content; any other content
        // type throws ClassCastException here.
        final ActionBar.BackableContent content = (ActionBar.BackableContent) ab.getContent();
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v)
			{
                MenuActivity.this.finish();
            }
        });

        // Runs before the fixed rows are wired and also starts the settings request, so the
        // checkboxes may fill in while the rest of onCreate continues.
        bindProfile(user);

        // about
        {
            final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_menu_about"));
            // ListRow content slots are used by index across this file: 0 holds an image loader, 1
            // the text, 2 the checkbox where a row has one.
            final ListRow.OneLine label = (ListRow.OneLine) row.getContent(1);

	        label.setText(getString(ResourceHelper.getResourceId("string", "lobi_about_us")));

	        row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(final View view)
	            {

	                // Checked at click time, not at startup, so installing or removing the app
	                // while this screen is open changes the dialog that follows.
	                final boolean hasApp = AccountNavigator.isAppInstalled(view.getContext().getPackageManager());

					final CustomDialog dialog = CustomDialog.createTextDialog(view.getContext(), getString(ResourceHelper.getResourceId("string", "lobi_lobi_is_a_chat")));
					// With the app installed the positive button only closes the dialog; without
					// it the button reads as a download action and opens the app URL from
					// AccountNavigator.
					dialog.setPositiveButton(hasApp? getString(ResourceHelper.getResourceId("string", "lobi_ok")): getString(ResourceHelper.getResourceId("string", "lobi_download")),
                             new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     dialog.dismiss();
                                     if (!hasApp) {
                                         openUrl(AccountNavigator.getAppUrl());
                                     }
                                 }
                             });
					dialog.setNegativeButton(getString(ResourceHelper.getResourceId("string", "lobi_cancel")), new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							dialog.dismiss();
						}
					});
            		dialog.show();
                }
            });
        }

        // terms
        final String otherTerms = getString(ResourceHelper.getResourceId("string", "lobi_terms"));
        {
            final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_othre_terms_of_service"));
            final ListRow.OneLine label = (ListRow.OneLine) row.getContent(1);

            label.setText(otherTerms);

            row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{
					// show contents in webview
					final Bundle args = new Bundle();
					// Router picks the screen from the "path" key; "url" makes that screen load a
					// remote page and "actionBarTitle" sets its header text.
					args.putString("path", "/settings/webview");
					args.putString("url", "http://chat-service.example/terms");
					args.putString("actionBarTitle", getString(ResourceHelper.getResourceId("string", "lobi_terms")));
	            	Router.open(args);
                }
            });
        }

        // help
        {
        	final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_help_faq"));
        	final ListRow.OneLine label = (ListRow.OneLine)row.getContent(1);

        	label.setText(getString(ResourceHelper.getResourceId("string", "lobi_help")));

        	row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // show contents in webview
                    final Bundle args = new Bundle();
                    args.putString("path", "/settings/webview");
                    // Same route as the terms row, differing only in the page address and the
                    // title string.
                    args.putString("url", "http://chat-service.example/faq");
                    args.putString("actionBarTitle", getString(ResourceHelper.getResourceId("string", "lobi_help")));
                    Router.open(args);
                }
            });

        }

        // acknowledgements
        {
            final String acknowledgements = getString(ResourceHelper.getResourceId("string", "lobi_acknowledgments"));
            final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_othre_acknowledgments"));
            final ListRow.OneLine label = (ListRow.OneLine)row.getContent(1);

            label.setText(acknowledgements);

            row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    // Stays null when the raw resource is missing or cannot be read; both failures
                    // are only printed, and then the tap opens nothing.
                    String license = null;
                    try {
                        license = StreamUtils.readText(getResources().openRawResource(ResourceHelper.getResourceId("raw", "lobi_license")));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (license != null) {
                        Bundle args = new Bundle();
                        args.putString("path", "/settings/webview");
                        // The license text is passed inline under "content" instead of a "url", so
                        // the webview screen shows the bundled text without a network fetch.
                        args.putString("content", license);
                        args.putString("actionBarTitle", getString(ResourceHelper.getResourceId("string", "lobi_acknowledgments")));
                        Router.open(args);
                    }
                }
            });
        }

        // info
        {
	        final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_menu_blog"));
	        final ListRow.OneLine label = (ListRow.OneLine)row.getContent(1);

	        label.setText(getString(ResourceHelper.getResourceId("string", "lobi_information")));

	        row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v)
	            {
	                // Goes through openUrl, so a device with no browser just ignores the tap.
	                openUrl("http://blog.chat-service.example");
	            }
	        });
        }

        // contact
        {
	        final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_menu_contact_us"));
	        final ListRow.OneLine label = (ListRow.OneLine)row.getContent(1);

	        label.setText(getString(ResourceHelper.getResourceId("string", "lobi_say")));

	        row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v)
	            {
                    try {
                        // If no activity can handle the contact intent, the exception is caught
                        // and the tap has no visible effect.
                        startActivity(AccountNavigator.contactIntent(MenuActivity.this));
                    } catch (ActivityNotFoundException e) {
                        // XXX: nop
                    }
	            }
	        });
        }

        // bind app
        {
        	final ListRow row = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_menu_bind"));
        	final ListRow.OneLine label = (ListRow.OneLine)row.getContent(1);

        	label.setText(getString(ResourceHelper.getResourceId("string", "lobi_connect_with_app")));

        	row.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(final View v)
        		{
        			// Decided on every tap: an installed app is launched directly, otherwise the
        			// store page is opened.
        			if(AccountNavigator.isAppInstalled(v.getContext().getPackageManager())) {
        				AccountNavigator.launchApp(MenuActivity.this);
        			}
        			else {
        				AccountNavigator.openAppStore(MenuActivity.this);
        			}
        		}
        	});
        }

        // active when profile update happen
        final NakamapBroadcastManager manager = NakamapBroadcastManager.getInstance(this);
        // The filter holds the single action the receiver checks for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("profile_updated");
        manager.registerReceiver(profileReceiver, intentFilter);

        // Registration order relative to the broadcast receiver does not matter; both are undone
        // in onDestroy.
        pathReceiver.register();
    }

    @Override
	protected void onDestroy()
	{
        // Both receivers are removed after the superclass teardown; the broadcast manager instance
        // is looked up again rather than kept in a field.
        super.onDestroy();
        // unregister broadcast
        final NakamapBroadcastManager manager = NakamapBroadcastManager.getInstance(this);
        manager.unregisterReceiver(profileReceiver);
        pathReceiver.unregister();
    }

    /**
     * Fills the profile row and wires every settings row for the given user, then asks the server
     * for the stored settings. It runs once from onCreate and again on each "profile_updated"
     * broadcast; each run builds new handler objects that replace the earlier listeners and starts
     * another getSettings request. The user must be non-null, since its icon, name and token are
     * read without checks.
     */
    private void bindProfile(final UserValue user)
	{
        final ListRow account = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_account"));

        final FramedImageLoader accountIcon = (FramedImageLoader) account.getContent(0);
        accountIcon.loadImage(user.getIcon());

        final ListRow.TwoLine accountNames = (ListRow.TwoLine) account.getContent(1);
        accountNames.setText(0, user.getName());
        // A missing profile info object shows as an empty second line instead of leaving the old
        // text from an earlier bind.
        if (user.getProfileInfo() == null) {
            accountNames.setText(1, "");
        } else {
            accountNames.setText(1, user.getProfileInfo().getText());
        }

        account.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The same user is passed as both arguments to the profile screen.
                ProfileActivity.startProfile(user,user);
            }
        });

        final View searchableArea = findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_searchable_area"));
        // Each settings area is set to VISIBLE on every bind, so they show regardless of their
        // visibility in the layout.
        searchableArea.setVisibility(View.VISIBLE);
        final ListRow searchable = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_searchable"));
        (((ListRow.OneLine) searchable.getContent(1))).setText(getString(ResourceHelper.getResourceId("string", "lobi_searchable")));

        final CustomCheckbox searchCheckbox = (CustomCheckbox) searchable.getContent(2);
        // The checkbox is made non-focusable and non-clickable so taps fall through to the row
        // area listener; its state only changes through setChecked from code.
        searchCheckbox.setFocusable(false);
        searchCheckbox.setClickable(false);
        // Activity and user go in through setters and must both be set before the row can be
        // tapped, because onClick uses them without checks.
        final SearchableToggle searchableToggle = new SearchableToggle();
        searchableToggle.setActivity(this);
        searchableToggle.setUser(user);

        searchable.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(searchableToggle);

        final ListRow blockedUsers = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_block_user_list"));
        (((ListRow.OneLine) blockedUsers.getContent(1))).setText(getString(ResourceHelper.getResourceId("string", "lobi_blocking")));

        // Same setter wiring as the toggles; this handler fetches and shows the blocked list when
        // the row is tapped.
        final BlockedUsersHandler blockedUsersHandler = new BlockedUsersHandler();
        blockedUsersHandler.setActivity(this);
        blockedUsersHandler.setUser(user);
        blockedUsers.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(blockedUsersHandler);

        final View receiveInfoArea = findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_friend_information_area"));
        final LinearLayout receiveInfoDisclaimerArea = (LinearLayout) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_information_disclaimer_area"));

        // The disclaimer and friends-information areas are both made visible together.
        receiveInfoDisclaimerArea.setVisibility(View.VISIBLE);
        receiveInfoArea.setVisibility(View.VISIBLE);

        final ListRow receiveFriendsInfo = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_friends_information"));
        (((ListRow.OneLine) receiveFriendsInfo.getContent(1))).setText(getString(ResourceHelper.getResourceId("string", "lobi_friends")));
        final CustomCheckbox receiveFriendsInfoCheckbox = (CustomCheckbox) receiveFriendsInfo.getContent(2);
        receiveFriendsInfoCheckbox.setFocusable(false);
        receiveFriendsInfoCheckbox.setClickable(false);

        // Built and wired the same way as the searchable toggle, but bound to the
        // friends-information row and endpoint.
        final FriendsInfoToggle friendsInfoToggle = new FriendsInfoToggle();
        friendsInfoToggle.setActivity(this);
        friendsInfoToggle.setUser(user);

        receiveFriendsInfo.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(friendsInfoToggle);

        final View receiveNewsInfoArea = findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_news_information_area"));
        receiveNewsInfoArea.setVisibility(View.VISIBLE);

        final ListRow receiveNewsInfo = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_news_information"));
        (((ListRow.OneLine) receiveNewsInfo.getContent(1))).setText(getString(ResourceHelper.getResourceId("string", "lobi_apps_info")));

        final CustomCheckbox receiveNewsInfoCheckbox = (CustomCheckbox) receiveNewsInfo.getContent(2);
        receiveNewsInfoCheckbox.setFocusable(false);
        receiveNewsInfoCheckbox.setClickable(false);

        // Third toggle, bound to the news-information row and its own update endpoint.
        final NewsInfoToggle newsInfoToggle = new NewsInfoToggle();
        newsInfoToggle.setActivity(this);
        newsInfoToggle.setUser(user);
        receiveNewsInfo.findViewById(ResourceHelper.getResourceId("id", "lobi_list_row_area")).setOnClickListener(newsInfoToggle);

        // show setting initial
        final Map<String, String> args = new HashMap<String,String>();
        args.put("token", user.getToken());
        // The callback keeps both the activity and the user; its response is dropped if the
        // activity is finishing.
        ApiConfig.getSettings(args, new SettingsLoadCallback(this, user));
    }

    /**
     * Looks each row up again by id instead of keeping references, and sets the three checkboxes
     * straight from the settings fields. Called only through runOnUiThread from
     * SettingsLoadCallback.
     */
    final void applySettings(final ApiModels.Settings settings)
	{
		final ListRow searchable = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_searchable"));
        final CustomCheckbox searchCheckbox = (CustomCheckbox) searchable.getContent(2);
        searchCheckbox.setChecked(settings.searchable);

    	final ListRow receiveFriendsInfo = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_friends_information"));
    	final CustomCheckbox receiveFriendsInfoCheckbox = (CustomCheckbox) receiveFriendsInfo.getContent(2);

    	receiveFriendsInfoCheckbox.setChecked(settings.friendsInfo);

    	final ListRow receiveNewsInfo = (ListRow) findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_news_information"));

    	final CustomCheckbox receiveNewsInfoCheckbox = (CustomCheckbox) receiveNewsInfo.getContent(2);
    	receiveNewsInfoCheckbox.setChecked(settings.newsInfo);

    }

    public void openUrl(String url)
	{
    	// Builds an ACTION_VIEW intent so the system picks whatever app handles the URL scheme; if
    	// none exists, the catch below ignores it.
    	final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        	;
        }
    }

    /**
     * Receives the response of the settings request started in bindProfile and hands it to
     * applySettings.
     */
    final static class SettingsLoadCallback extends ApiConfig.Callback
	{
        final MenuActivity activity;
        final UserValue user;

        SettingsLoadCallback(final MenuActivity activity, final UserValue user)
        {
            // The base callback is given the activity as well; this class also keeps its own
            // reference for isFinishing and runOnUiThread.
            super(activity);
            this.activity = activity;
            this.user = user;
        }

        @Override
		public void onResponse(Object response)
        {
            // The cast comes before the finishing check, so a response of another type throws even
            // for a closing activity.
            final ApiModels.Settings settings = (ApiModels.Settings) response;
            // Drops the result once the activity is finishing so closing views are not updated.
            if (activity.isFinishing()) {
                return;
            }
            // runOnUiThread posts the update to the UI thread, or runs it at once when already on
            // it, so applySettings can touch views whichever thread delivers the response.
            activity.runOnUiThread(new Runnable() {
                @Override
				public void run()
				{
                    activity.applySettings(settings);
                }
            });
        }

        /**
         * Errors are ignored: the checkboxes keep whatever state they had, unchanged by this
         * request.
         */
        @Override
		public void onError(int code, String message)
        {
            // nop
        }

        @Override
		public void onError(Throwable error)
        {
            // nop
        }
    }

	/**
	 * Click handler for the searchable row: sends the inverted value of its checkbox and flips the
	 * checkbox once the server responds.
	 */
	static final class SearchableToggle implements View.OnClickListener {
		MenuActivity activity;
		private UserValue user;

		public void setActivity(final MenuActivity activity)
		{
			this.activity = activity;
		}

		public void setUser(final UserValue user)
		{
			this.user = user;
		}

		@Override
		public void onClick(final View v)
		{
			final ListRow searchable = (ListRow) activity.findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_searchable"));
			final CustomCheckbox searchCheckbox = (CustomCheckbox) searchable.getContent(2);
			// Read at click time and captured by the callback, so the flip later sets the opposite
			// of this value and not of the box's state by then.
			final boolean current = searchCheckbox.isChecked();
			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", user.getToken());
			// A checked box (true) sends "0" to switch the setting off; an unchecked one sends "1"
			// to switch it on.
			params.put("on", current? "0": "1");

			// Shown before the request and handed to the callback through setProgress.
			final LoadingDialog loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
			loadingDialog.show();

			final ApiConfig.Callback cb = new ApiConfig.Callback(activity)
			{
				@Override
				public void onResponse(Object response)
				{
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// The checkbox changes only on a response; with no error override
							// here, a failed request leaves it as it was.
							searchCheckbox.setChecked(!current);
						}
					});
				}
			};
			cb.setProgress(loadingDialog);
			ApiConfig.updateSearchable(params, cb);
		}
	}

	/**
	 * Same request-then-flip pattern as SearchableToggle, aimed at the friends-information row and
	 * updateFriendsInfo.
	 */
	static final class FriendsInfoToggle implements View.OnClickListener {
		MenuActivity activity;
		private UserValue user;

		public void setActivity(final MenuActivity activity)
		{
			this.activity = activity;
		}

		public void setUser(final UserValue user)
		{
			this.user = user;
		}

		@Override
		public void onClick(final View v)
		{
			final ListRow receiveFriendsInfo = (ListRow) activity.findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_friends_information"));

			final CustomCheckbox receiveFriendsInfoCheckbox = (CustomCheckbox) receiveFriendsInfo.getContent(2);
			final boolean current = receiveFriendsInfoCheckbox.isChecked();
			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", user.getToken());
			// Same mapping as the other toggles: checked sends "0", unchecked sends "1".
			params.put("on", current? "0": "1");

			final LoadingDialog loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
			loadingDialog.show();

			final ApiConfig.Callback cb = new ApiConfig.Callback(activity)
			{
				@Override
				public void onResponse(Object response)
				{
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							receiveFriendsInfoCheckbox.setChecked(!current);
						}
					});
				}
			};
			cb.setProgress(loadingDialog);
			ApiConfig.updateFriendsInfo(params, cb);

		}
	}

	/**
	 * Same request-then-flip pattern, aimed at the news-information row and updateNewsInfo.
	 */
	static final class NewsInfoToggle implements View.OnClickListener
	{
		private MenuActivity activity;
		private UserValue user;

		public void setActivity(final MenuActivity activity)
		{
			this.activity = activity;
		}

		public void setUser(final UserValue user)
		{
			this.user = user;
		}

		@Override
		public void onClick(final View v)
		{
			final ListRow receiveNewsInfo = (ListRow) activity.findViewById(ResourceHelper.getResourceId("id", "lobi_setting_general_recive_news_information"));

			final CustomCheckbox receiveNewsInfoCheckbox = (CustomCheckbox) receiveNewsInfo.getContent(2);
			// Captured before the request so the flip on response sets the inverse of the state
			// seen at click time.
			final boolean current = receiveNewsInfoCheckbox.isChecked();

			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", user.getToken());
			params.put("on", current? "0": "1");

			final LoadingDialog loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
			loadingDialog.show();

			final ApiConfig.Callback cb = new ApiConfig.Callback(activity)
			{
				@Override
				public void onResponse(Object response)
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// Flips only after a response arrives, like the other two toggles.
							receiveNewsInfoCheckbox.setChecked(!current);
						}
					});
				}
			};
			cb.setProgress(loadingDialog);
			ApiConfig.updateNewsInfo(params, cb);
		}
	}

	/**
	 * Fetches the blocked users and shows them in a checklist dialog; users the viewer unchecks
	 * are sent to the unblock endpoint when OK is pressed.
	 */
	static final class BlockedUsersHandler implements View.OnClickListener
	{
		MenuActivity activity;
		UserValue user;

		public void setActivity(final MenuActivity activity)
		{
			this.activity = activity;
		}

		public void setUser(final UserValue user)
		{
			this.user = user;
		}

		@Override
		public void onClick(final View v)
		{
			// A loading dialog covers the fetch and is handed to the callback through setProgress
			// below.
			final LoadingDialog loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
			loadingDialog.show();

			final Map<String, String> params = new HashMap<String, String>();
			params.put("token", user.getToken());

			final ApiConfig.Callback cb = new ApiConfig.Callback(activity) {
				@Override
				public void onResponse(final Object res)
				{
					// Cast before calling the base handler; the list is then used on the UI
					// thread.
					final ApiModels.UserList userList = (ApiModels.UserList) res;
					super.onResponse(res);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// An empty list shows a short toast and no dialog, so OK with nothing
							// to choose can never happen.
							if (userList.users.size() == 0) {
								final String message = activity.getString(ResourceHelper.getResourceId("string", "lobi_none_found"));
								final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
								toast.show();
								return;
							}
							else {
								final ListView listView = new ListView(activity);
								listView.setDivider(activity.getResources().getDrawable(ResourceHelper.getResourceId("drawable", "lobi_line_gray")));
								final UserListAdapter adapter = new UserListAdapter(activity);
								// Every pair starts as true, meaning still blocked and checked;
								// unchecking a row marks that user for unblocking.
								final List<Pair<UserValue, Boolean>> list = new ArrayList<Pair<UserValue,Boolean>>();
								for (final UserValue user: userList.users) {
									list.add(new Pair<UserValue, Boolean>(user, true));
								}
								// The adapter keeps this same list object, so flips made through
								// the adapter are visible to the OK handler, which reads list
								// directly.
								adapter.setItems(list);
								adapter.notifyDataSetChanged();
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(final AdapterView<?> adapterView,
												final View view, final int position, final long id) {
										final UserListAdapter adapter = (UserListAdapter) listView.getAdapter();
										final Pair<UserValue, Boolean> entryPair = (Pair<UserValue, Boolean>) adapter.getItem(position);
										// The pair is flipped in place and the tapped row's
										// checkbox is set directly, without notifyDataSetChanged;
										// getView reads the same pair later, so a recycled row
										// shows the new state.
										entryPair.second = !entryPair.second;
										// Relies on every row carrying a RowHolder tag, which
										// getView sets on each newly inflated row.
										final RowHolder rowHolder = (RowHolder) view.getTag();
										rowHolder.checkBox.setChecked(entryPair.second);
									}
								});

								// The dialog wraps the list view built above as its content.
								final CustomDialog dialog = new CustomDialog(activity, listView);
								dialog.setTitle(ResourceHelper.getResourceId("string", "lobi_unblock"));
								dialog.setPositiveButton(activity.getString(android.R.string.ok), new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										// The dialog is closed first; the selection is then
										// computed on the ApiConfig executor and the request is
										// sent back on the UI thread.
										dialog.dismiss();
										ApiConfig.executor().execute(new Runnable() {
											@Override
											public void run()
											{
												// unchecked entries are the users to unblock
												final ListUtils.Predicate predicate = new ListUtils.Predicate(){
													@Override
													public boolean test(final Object entry)
													{
														return !((Pair<UserValue, Boolean>)entry).second;
													}
												};
												// Collects the pairs the predicate accepts, that is,
												// those whose flag is false.
												final List<Pair<UserValue, Boolean>> selectedUsers = new ArrayList<Pair<UserValue, Boolean>>();
												for (final Pair<UserValue, Boolean> entry : list) {
													if (predicate.test(entry)) {
														selectedUsers.add(entry);
													}
												}
												// each id is prefixed with a comma
												final String targetUsers = ListUtils.fold(selectedUsers, "", new ListUtils.Folder() {
													@Override
													public String apply(Object folded, Object entry)
													{
														final Pair<UserValue, Boolean> selectedUser = (Pair<UserValue,Boolean>)entry;
														return folded +  "," + selectedUser.first.getUid();
													}
												});
												// Back on the UI thread because the loading dialog
												// is a view and must be created and shown there.
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run()
													{
														final LoadingDialog loadingDialog = new LoadingDialog(activity);
														loadingDialog.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
														loadingDialog.show();

														final Map<String, String> params = new HashMap<String, String>();
														params.put("token", user.getToken());
														// The folded id string goes out as one parameter,
														// together with the same token used for the fetch.
														params.put("users", targetUsers);

														final ApiConfig.Callback cb = new ApiConfig.Callback(activity) {
															@Override
															public void onResponse(final Object response)
															{
																activity.runOnUiThread(new Runnable() {
																	@Override
																	public void run()
																	{
																		// The response handler only checks whether the
																		// activity is finishing and makes no further change.
																		if (activity.isFinishing()) {
																			return;
																		}
																	}
																});
															}
														};
														// The second loading dialog is tied to the unblock
														// request, separate from the one used for the fetch.
														cb.setProgress(loadingDialog);

														ApiConfig.unblockUsers(params, cb);
													}
												});
											}
										});
									}
								});
								// The dialog is shown only for a non-empty list, after the adapter
								// and click handling are in place.
								dialog.show();
							}
						}
					});
				}

			};
			// The fetch's loading dialog is attached before the request starts.
			cb.setProgress(loadingDialog);

			ApiConfig.getBlockedUsers(params, cb);
		}
		/**
		 * Adapter over (user, checked) pairs; it reads and shows the pairs but changes them only
		 * through the list it was given.
		 */
		public static final class UserListAdapter extends BaseAdapter {
			private final Context context;
			private List<Pair<UserValue, Boolean>> items = new ArrayList<Pair<UserValue, Boolean>>();
			public UserListAdapter(final Context context) {
				this.context = context;
			}

			public void setItems(final List<Pair<UserValue, Boolean>>entries)
			{
				// Stores the caller's list by reference, so later changes to that list show after
				// a redraw without calling setItems again.
				this.items = entries;
			}

			@Override
			public int getCount() {
				return this.items.size();
			}

			@Override
			public Object getItem(final int position) {
				return this.items.get(position);
			}

			@Override
			public long getItemId(final int position) {
				// The id is the position, so it only identifies a row while the list order stays
				// the same.
				return position;
			}

			/**
			 * Inflates a row only when none is recycled and tags it with a RowHolder; recycled
			 * rows reuse their tag, so only the data binding runs on every call.
			 */
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				ListRow view;

				if (convertView == null) {

					view = (ListRow) LayoutInflater.from(context).inflate(ResourceHelper.getResourceId("layout", "lobi_setting_dialog_row"), null);

					// Slot 2 is used as a plain Button to turn off focus and clicks, and as a
					// CustomCheckbox for the holder; both casts refer to the same view.
					final Button checkBox = (Button) view.getContent(2);
					checkBox.setFocusable(false);
					checkBox.setClickable(false);
					// The label is found by id inside the one-line content rather than used as a
					// TextView directly.
					final TextView text = (TextView) ((ListRow.OneLine)view.getContent(1)).findViewById(ResourceHelper.getResourceId("id", "lobi_line_0"));

					final RowHolder holder = new RowHolder((FramedImageLoader) view.getContent(0), text, (CustomCheckbox) view.getContent(2));
					view.setTag(holder);
				}
				else {
					view = (ListRow) convertView;
				}


				final RowHolder rowHolder = (RowHolder) view.getTag();
				final Pair<UserValue, Boolean> entryPair = (Pair<UserValue, Boolean>) getItem(position);
				// A fresh snapshot of the pair each call, so a pair flipped since the last draw
				// shows its current state.
				final UserEntry entry = new UserEntry(entryPair.first.getIcon(), entryPair.first.getName(), entryPair.second);

				rowHolder.icon.loadImage(entry.icon);
				rowHolder.label.setText(entry.name);
				// Keeps a recycled row from showing the checkbox state of the user it showed
				// before.
				rowHolder.checkBox.setChecked(entry.checked);
				return view;
			}
		}
		/**
		 * Immutable snapshot of what one row shows: icon, name and checked state.
		 */
		public static final class UserEntry {
			public final String icon;
			public final String name;
			public final boolean checked;
			public UserEntry(final String icon, final String name, final boolean checked) {
				this.icon = icon;
				this.name = name;
				this.checked = checked;
			}
		}
		/**
		 * Caches the three child views of a row so recycled rows skip repeated lookups by index
		 * and id.
		 */
		final static class RowHolder {
			public final FramedImageLoader icon;
			public final TextView label;
			public final CustomCheckbox checkBox;

			public RowHolder(final FramedImageLoader icon, final TextView text, final CustomCheckbox check)
			{
				this.icon = icon;
				this.label = text;
				this.checkBox = check;
			}
		}

	}

}
