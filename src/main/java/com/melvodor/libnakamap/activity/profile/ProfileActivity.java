/*
 * Shows a user's profile screen. startProfile packs the target user into an intent extra and
 * launches this activity from the SDK client's context. onCreate reads that extra back to fill the
 * cover icon, the name and, when present, the profile text. The action bar's back button finishes
 * the activity.
 */
package com.melvodor.libnakamap.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.value.UserValue;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.ResourceHelper;

/** A user's profile: icon, name and profile text. */
public class ProfileActivity extends Activity {

    /** Opens target's profile; me is the user who looks at it, who sees the same as anyone. */
    public static void startProfile(final UserValue me, final UserValue target) {
        final Context context = Nakamap.sharedClient().getContext();
        final Intent intent = new Intent(context, ProfileActivity.class);
        // The key "target" must match the one onCreate reads back, and the UserValue travels in
        // the intent as a Parcelable.
        intent.putExtra("target", target);
        // The context comes from the SDK client and need not be an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId("layout", "lobi_profile_profile_activity"));
        // The cast on the next line requires the first child of the layout's action bar to be a
        // BackableContent.
        final ActionBar bar = (ActionBar) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"));
        ((ActionBar.BackableContent) bar.getContent()).setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        final UserValue user = getIntent().getParcelableExtra("target");
        ((FramedImageLoader) findViewById(ResourceHelper.getResourceId("id", "lobi_profile_cover_icon"))).loadImage(user.getIcon());
        ((TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_profile_profile_cover_content_name"))).setText(user.getName());
        // Profile info is optional, and without it the description view keeps whatever the layout
        // gives it.
        if (user.getProfileInfo() != null)
            ((TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_profile_profile_cover_content_description"))).setText(user.getProfileInfo().getText());
    }
}
