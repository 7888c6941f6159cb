package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/** Opens the SDK path that a URI names: nakamap://community?categoryId=games opens /community with that extra. */
public final class UriDispatcher {

    private UriDispatcher() {
    }

    /** Starts the path of uri (its host and path) from activity, with its query parameters as extras. */
    public static final void dispatch(final Activity activity, final Uri uri) {
        final Bundle args = new Bundle();
        // A parameter that appears more than once keeps only its first value.
        for (final String name : uri.getQueryParameterNames())
            args.putString(name, uri.getQueryParameter(name));
        args.putString("path", "/" + uri.getHost() + uri.getPath());
        Router.start(activity, args);
    }
}
