package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the chat service. The token is that of the signed-up user and null for others; the
 * profile info is null when the user has written no profile text.
 */
public final class UserValue implements Parcelable {
    private final String uid;
    private final String token;
    private final String name;
    private final String icon;
    private final ProfileInfo profileInfo;

    public UserValue(final String uid, final String token, final String name, final String icon, final String profileText) {
        this.uid = uid;
        this.token = token;
        this.name = name;
        this.icon = icon;
        // A null text gives no ProfileInfo, but an empty text still gives one. So getProfileInfo
        // is null only when the text is null.
        this.profileInfo = profileText == null ? null : new ProfileInfo(profileText);
    }

    public final String getUid() {
        return uid;
    }

    public final String getToken() {
        return token;
    }

    public final String getName() {
        return name;
    }

    /** The URL of the user's icon, or null. */
    public final String getIcon() {
        return icon;
    }

    public final ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    /** Whether the user has a name of their own. */
    public final boolean isRegistered() {
        // An empty name counts as no name, the same as null.
        return name != null && name.length() > 0;
    }

    /** What a user without a name of their own is shown as: their uid. */
    public final DefaultProfile getDefaultProfile() {
        // The display name is always the uid, whatever name the user has.
        return new DefaultProfile(uid);
    }

    public static final class DefaultProfile {
        private final String displayName;

        DefaultProfile(final String displayName) {
            this.displayName = displayName;
        }

        public final String getDisplayName() {
            return displayName;
        }
    }

    public static final class ProfileInfo {
        private final String text;

        ProfileInfo(final String text) {
            this.text = text;
        }

        public final String getText() {
            return text;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        // These five strings must stay in the order CREATOR reads them. The profile text is
        // written instead of the ProfileInfo, so the constructor rebuilds it.
        out.writeString(uid);
        out.writeString(token);
        out.writeString(name);
        out.writeString(icon);
        out.writeString(profileInfo == null ? null : profileInfo.getText());
    }

    public static final Parcelable.Creator<UserValue> CREATOR = new Parcelable.Creator<UserValue>() {
        @Override
        public UserValue createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the reads come back in writeToParcel's
            // order: uid, token, name, icon, profile text.
            return new UserValue(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public UserValue[] newArray(final int size) {
            return new UserValue[size];
        }
    };
}
