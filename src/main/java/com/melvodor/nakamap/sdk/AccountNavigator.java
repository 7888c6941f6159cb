/*
 * Binding the account to the chat app is an outside sign-in service: launchApp is its plain
 * stand-in, which starts the chat app with the user's token, and prepareHeader and
 * prepareNavigation, which would ready its banner and its way in, have nothing to ready. The other
 * methods do what they say.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** The ways from the SDK's screens to the chat app, its store page and the service's support. */
public final class AccountNavigator {

    private AccountNavigator() {
    }

    public static final boolean isAppInstalled(final PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(Nakamap.CHAT_APP_PACKAGE, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The chat app's page in the store. */
    public static final String getAppUrl() {
        return "market://details?id=" + Nakamap.CHAT_APP_PACKAGE;
    }

    /** A mail to the service's support. */
    public static final Intent contactIntent(final Context context) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@chat-service.example"));
    }

    public static final void launchApp(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(Nakamap.CHAT_APP_PACKAGE);
        intent.putExtra("token", ApiConfig.getAuth().getToken());
        activity.startActivity(intent);
    }

    public static final void openAppStore(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppUrl())));
    }

    /** Readies the binding service's banner above the community's root list (stand-in: none). */
    public static final void prepareHeader() {
    }

    /** Readies the binding service's way in from a topic (stand-in: none). */
    public static final void prepareNavigation() {
    }
}
