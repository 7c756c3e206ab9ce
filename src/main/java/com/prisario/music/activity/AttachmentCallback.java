package com.prisario.music.activity;

/**
 * Ties the feedback screen's attachment list to its screen: the list's add and remove buttons act
 * on the activity's picker and attachments.
 */
public final class AttachmentCallback {
    public final ActivityFeedback activity;

    public AttachmentCallback(ActivityFeedback activity) {
        this.activity = activity;
    }
}
