package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.UserContactValue;

/** A row of the contact list: the contact it shows. */
public final class ContactRow {
    public final UserContactValue contact;

    /**
     * Made within this package, as by ContactListAdapter.setItems.
     */
    ContactRow(final UserContactValue contact) {
        this.contact = contact;
    }
}
