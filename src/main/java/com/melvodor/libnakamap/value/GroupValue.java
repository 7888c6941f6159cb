package com.melvodor.libnakamap.value;

/** A group as the chat service gives it to a member: its uid and the host of its chat stream. */
public final class GroupValue {
    /**
     * Both fields are set only by the constructor.
     */
    private final String uid;
    private final String streamHost;

    public GroupValue(final String uid, final String streamHost) {
        this.uid = uid;
        this.streamHost = streamHost;
    }

    public final String getUid() {
        return uid;
    }

    public final String getStreamHost() {
        return streamHost;
    }
}
