/*
 * Binding the account to the chat app is an outside sign-in service: launchApp is its plain
 * stand-in, which starts the chat app with the user's token, and prepareHeader,
 * prepareNavigation, setupActionBar, bindActivity, onHomeCreated, onHomeResumed and refreshStatus,
 * which would ready its banner, its ways in and its state on the home, have nothing to ready. The
 * other methods do what they say.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.libnakamap.value.UserValue;

/** The ways from the SDK's screens to the chat app, its store page, the service's support and the user's accounts; the home's hints. */
public final class AccountNavigator {

    private AccountNavigator() {
    }

    public static final boolean isAppInstalled(final PackageManager packageManager) {
        try {
            // Flag 0 asks for no extra package data, because only whether the package exists
            // matters.
            packageManager.getPackageInfo(Nakamap.CHAT_APP_PACKAGE, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The chat app's page in the store. */
    public static final String getAppUrl() {
        // The market scheme opens the package's page in the store app.
        return "market://details?id=" + Nakamap.CHAT_APP_PACKAGE;
    }

    /** A mail to the service's support. */
    public static final Intent contactIntent(final Context context) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@chat-service.example"));
    }

    public static final void launchApp(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(Nakamap.CHAT_APP_PACKAGE);
        // The token is read at launch time; it is null while no account has signed up.
        intent.putExtra("token", ApiConfig.getAuth().getToken());
        activity.startActivity(intent);
    }

    public static final void openAppStore(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppUrl())));
    }

    /** The group list home, while it is open: registerActivity keeps it, onHomeDestroyed lets it go. */
    private static Activity home;
    /** The hint on the screen, or null. */
    private static Toast tutorial;

    /** Readies the binding service's banner above the community's root list (stand-in: none). */
    public static final void prepareHeader() {
    }

    /** Readies the binding service's way in from a topic (stand-in: none). */
    public static final void prepareNavigation() {
    }

    /** Readies the binding service's button on the home's bar (stand-in: none). */
    public static final void setupActionBar() {
    }

    public static final void registerActivity(final Activity activity) {
        // The activity is held in a static field, so onHomeDestroyed must clear it or the closed
        // screen stays referenced.
        home = activity;
    }

    /** Lets the binding service bind the home's user (stand-in: nothing to bind). */
    public static final void bindActivity(final Activity activity) {
    }

    /** Stand-in: the binding service has nothing to ready when the home opens. */
    public static final void onHomeCreated() {
    }

    /** Stand-in: the binding service has nothing to ready when the home comes to the front. */
    public static final void onHomeResumed() {
    }

    /** Stand-in: the binding service has no status to read again. */
    public static final void refreshStatus() {
    }

    public static final void onHomeDestroyed() {
        home = null;
    }

    /** Offers the chat app to friends: the phone's share of a text with the app's store page. */
    public static final void openInvite() {
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Needs a registered home: home is null before registerActivity and after onHomeDestroyed.
        // The store page fills the message's format argument.
        intent.putExtra(Intent.EXTRA_TEXT, home.getString(ResourceHelper.getResourceId("string", "lobi_invite_message"), getAppUrl()));
        home.startActivity(intent);
    }

    /**
     * Signs a new account of the app up with the chat service, while a progress dialog shows on
     * the home, and makes it the current one: the home's lists show its groups.
     */
    public static final void openAddAccount() {
        // Copied, so every later step uses this activity even if home changes while the sign-up
        // runs.
        final Activity activity = home;
        final LoadingDialog progress = new LoadingDialog(activity);
        progress.setMessage(activity.getString(ResourceHelper.getResourceId("string", "lobi_loading_loading")));
        progress.show();
        // The sign-up runs on a background thread, and the dialog and the lists are only touched
        // back on the main thread.
        ApiConfig.executor().execute(new Runnable() {
            @Override
            public void run() {
                UserValue user = null;
                try {
                    user = Nakamap.sharedClient().signUp();
                } catch (final NakamapApi.ApiException e) {
                    // A failed sign-up is only logged. user stays null, so the main-thread step
                    // just dismisses the dialog.
                    Log.w("AccountNavigator", "no sign-up: " + e.getErrorCode() + " " + e.getErrorMessage(), e.getCause());
                }
                // A final copy, because the inner Runnable can only capture final locals.
                final UserValue added = user;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the null check, so the dialog also goes away when the
                        // sign-up failed.
                        progress.dismiss();
                        if (added == null)
                            return;
                        // Order matters. The current user is set before prepare, which reads its
                        // uid as the account in use. reloadAccounts then reads the accounts again
                        // so the new one gets a row. The broadcast comes last, so whatever it
                        // reaches finds the new account in place.
                        SessionManager.setCurrentUser(added);
                        AccountListAdapter.prepare();
                        AccountListAdapter.reloadAccounts();
                        NakamapBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.melvodor.libnakamap.activity.group.ON_ACCOUNT_CHANGE"));
                    }
                });
            }
        });
    }

    /** The home opens on its private tab for a user with a name, unless its path is the public tab's (/group/tab_public_group). */
    public static final boolean shouldOpenPrivateTab(final Intent intent) {
        // With no "path" extra, getStringExtra gives null, which also opens the private tab for a
        // named user. The constant sits on the left so a null path cannot throw.
        return SessionManager.getCurrentUser().isRegistered() && !"/group/tab_public_group".equals(intent.getStringExtra("path"));
    }

    /** Tells a user without a name that the chat app keeps an account for every phone. */
    public static final void showSignupTutorial() {
        showTutorial("lobi_tutorial_signup");
    }

    /** Tells the user that the account's name in the bar switches accounts. */
    public static final void showAccountChangeHint() {
        showTutorial("lobi_tutorial_account_change");
    }

    /** Asks the user to join a public group. */
    public static final void showPublicGroupHint() {
        showTutorial("lobi_tutorial_public_group");
    }

    /** Takes the hint off the screen. */
    public static final void removeTutorial() {
        if (tutorial != null)
            tutorial.cancel();
        tutorial = null;
    }

    private static void showTutorial(final String text) {
        // Only one hint shows at a time: the current one is cancelled before the next is made.
        removeTutorial();
        final Context context = Nakamap.sharedClient().getContext();
        // The client's context is used, so showing a hint needs no activity.
        tutorial = Toast.makeText(context, context.getString(ResourceHelper.getResourceId("string", text)), Toast.LENGTH_LONG);
        tutorial.show();
    }
}
