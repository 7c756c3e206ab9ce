/*
 * Runs the feedback form: the user types a message, toggles tag labels and attaches images, and
 * submit stays disabled until the message has at least five non-whitespace characters. Picked
 * images come back through onActivityResult and are resolved by ResolveUriTask on the thread pool.
 * They then reach attachmentListener, which appends them to feedbackInfo.pendingImages and
 * refreshes the horizontal attachment list. interceptTag gives views carrying known tags their
 * theme colors and drawables. feedbackInfo and attachmentAdapter are created only while null, so a
 * rebuilt view keeps attachments and tag selections, and the typed text is carried across by hand.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.CallbackList;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.EditTextUtils;
import app.util3.LogUtils;
import app.util3.StateDrawableFactory;
import app.util3.StatusBarUtils;

import app.ui.audio.BackClickListener;
import app.ui.audio.ViewClickListener;

import app.storage.ListTheme;
import app.menu.MenuClickListener;
import app.feedback.ImagePicker;
import app.feedback.ResolveUriTask;
import feedback.AttachmentAdapter;
import feedback.ui.FeedbackCompletedDialog;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;
import task.queue.TaskQueue;
import app.util3.ScreenUtils;
import app.thread.ThreadPool;

public class ActivityFeedback extends BaseDJMusicActivity implements TagInterceptor {

    public TextView submitButton;
    public EditText feedbackInput;
    public ImagePicker feedbackInfo;
    public TextView tagDisplay;
    public ViewGroup tagContainer;
    public RecyclerView attachmentRecycler;
    public AttachmentAdapter attachmentAdapter;

    public final AttachmentListener attachmentListener = new AttachmentListener() {
        @Override
        public void onUriPicked(Uri object) {
            // The whole pending list is passed to the adapter on every pick, and the list scrolls
            // to the last item so the newest image shows.
            feedbackInfo.pendingImages.add(object);
            attachmentAdapter.setAttachments(feedbackInfo.pendingImages);
            attachmentRecycler.scrollToPosition(CollectionUtils.sizeOf(attachmentAdapter.items) - 1);
        }
    };

    public static final int FLAG_NONE = 0x00;

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only non-whitespace characters count: "a b c d" gives 4 and keeps the button
            // disabled, "hello" gives 5 and enables it, and null text counts as 0.
            int count1 = 0;
            if (s != null) {
                for (int i = 0; i < s.length(); i++) {
                    if (!Character.isWhitespace(s.charAt(i))) {
                        count1++;
                    }
                }
            }
            submitButton.setEnabled(count1 >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public final int getLayoutId() {
        // Orientation picks between two layouts, and each must hold every view id that initView
        // looks up.
        return ScreenUtils.isLandscape(getResources().getConfiguration()) ? R.layout.activity_feedback_land : R.layout.activity_feedback;
    }

    @Override
    public final void initView(View rootView, Bundle bundle) {
        StatusBarUtils.adjustViewHeightForStatusBar(rootView.findViewById(R.id.status_bar_space));
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new BackClickListener(this, 1));
        // Only the first call builds the picker; later calls reuse it with its pending images and
        // selected tags.
        if (feedbackInfo == null) {
            ImagePicker imagePicker = new ImagePicker(this);
            imagePicker.mimeType = getString(com.prisario.audio.R.string.app_name);
            imagePicker.dataPath = "1.7.9";
            imagePicker.uriPath = getString(R.string.file_provider_name);
            imagePicker.title = AppConfig.getEmailAddress();
            feedbackInfo = imagePicker;
        }
        tagDisplay = rootView.findViewById(R.id.feedback_tag_display);
        tagContainer = rootView.findViewById(R.id.feedback_tags);
        // Every child of the tag container is cast to TextView, and a label shows as selected when
        // its text is in feedbackInfo.selectedImages.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView childAt = (TextView) tagContainer.getChildAt(i);
            childAt.setSelected(feedbackInfo.selectedImages.contains(childAt.getText().toString()));
            childAt.setOnClickListener(new ViewClickListener(this, 1));
        }
        submitButton = rootView.findViewById(R.id.feedback_submit);
        // Starts disabled because the watcher only reacts to later edits.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new MenuClickListener(this, 3));
        feedbackInput = rootView.findViewById(R.id.feedback_input);
        feedbackInput.addTextChangedListener(textWatcher);
        attachmentRecycler = rootView.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Kept across calls like feedbackInfo; a new adapter starts with no attachments and
        // reports to attachmentCallback.
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setAttachments(null);
            attachmentAdapter.attachmentCallback = attachmentCallback;
        }
        attachmentRecycler.setAdapter(attachmentAdapter);
        ViewTagManagerCompat tagManager = ViewTagManagerCompat.getInstance();
        // Walks the view tree with the stored theme, handing tagged views to interceptTag.
        tagManager.applyTags(rootView, tagManager.getTagStore(), this);
    }

    @Override
    public final void applyNavigationBarOnFocus(boolean focused) {
        super.applyNavigationBarOnFocus(focused);
        // The message and tag label are saved before reloadContentView and written back
        // afterwards. setText notifies the text watchers on feedbackInput, so the submit state
        // follows the restored text.
        attachmentRecycler.setAdapter(null);
        Editable text = feedbackInput.getText();
        CharSequence text2 = tagDisplay.getText();
        reloadContentView(new Bundle());
        feedbackInput.setText(text);
        tagDisplay.setText(text2);
    }

    @Override
    public final boolean interceptTag(View view, ListTheme theme, Object tag) {
        // Returns true for each tag it styles and false for any other tag. Tag labels get a 10 dp
        // rounded ripple background with two states, one translucent (black on dark themes, white
        // on light) and one in the accent color, and their text color switches on the selected
        // state.
        if ("tagItemText".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(StateDrawableFactory.createSelectedColorList(theme.getHighlightColor(), 0xffffffff));
            view.setBackground(StateDrawableFactory.createCheckedStateDrawable(
                    DrawableFactory.createRippleRoundRect(
                            DensityUtil.dpToPx(view.getContext(), 10F), theme.isDarkTheme() ? 0x1a000000 : 0x1affffff, theme.isDarkTheme() ? 0x26000000 : 0x33ffffff),
                    DrawableFactory.createRippleRoundRect(
                            DensityUtil.dpToPx(view.getContext(), 10F), theme.getAccentColor(), 0x33ffffff)));
            return true;
        }
        if ("editBackground".equals(tag)) {
            view.setBackground(DrawableFactory.createRoundRect(
                    DensityUtil.dpToPx(view.getContext(), 12F), theme.isDarkTheme() ? 0x1a000000 : 0x1affffff));
            return true;
        }
        if ("inputEdit".equals(tag)) {
            EditText editText = (EditText) view;
            EditTextUtils.applyColors(editText, theme.getHighlightColor(), theme.getAccentColor());
            return true;
        }
        if ("tagDisplay".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getAccentColor());
            return true;
        }
        if ("buttonConfirm".equals(tag)) {
            // A 1000 px radius exceeds any button half-height, so both backgrounds draw as pills.
            RippleDrawable normalDrawable = DrawableFactory.createRippleRoundRect(1000F, theme.getAccentColor(), 0x33ffffff);
            GradientDrawable disabledDrawable = DrawableFactory.createRoundRect(
                    1000F, theme.isDarkTheme() ? 0x26000000 : 0x33ffffff);
            StateListDrawable stateDrawable = new StateListDrawable();
            // StateListDrawable uses the first matching entry, and the empty state set matches
            // every state, so the disabled entry must come first.
            stateDrawable.addState(StateDrawableFactory.STATE_DISABLED, disabledDrawable);
            stateDrawable.addState(StateDrawableFactory.EMPTY_STATE_SET, normalDrawable);
            stateDrawable.setState(StateDrawableFactory.EMPTY_STATE_SET);
            view.setBackground(stateDrawable);
            ((TextView) view).setTextColor(StateDrawableFactory.createDisabledEnabledColorList(0xffffffff, 0x80ffffff));
            return true;
        }
        if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getHighlightColor());
                return true;
            }
            // Icons are tinted, and only clickable icons also get an oval ripple; any other view
            // kind is filled with the highlight color.
            if (view instanceof ImageView) {
                ImageView iconView = (ImageView) view;
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(theme.getHighlightColor()));
                if (view.hasOnClickListeners()) {
                    view.setBackground(DrawableFactory.createRippleOval(0, theme.getSubtextColor()));
                }
                return true;
            }
            view.setBackgroundColor(theme.getHighlightColor());
            return true;
        }
        return false;
    }

    /**
     * Built at construction with this activity; initView hands it to any adapter it creates.
     */
    public final AttachmentCallback attachmentCallback = new AttachmentCallback(this);

    /**
     * Told of each picked image once its Uri is resolved.
     */
    public interface AttachmentListener {
        void onUriPicked(Uri uri);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isDebug = LogUtils.DEBUG;
        // request code of the attachment image picker
        if (requestCode == 12309) {
            // Cancelled picks are ignored, and the returned Intent is resolved on the thread pool,
            // with results arriving through attachmentListener.
            if (resultCode == Activity.RESULT_OK) {
                ThreadPool.getInstance().execute(new ResolveUriTask(feedbackInfo, data, attachmentListener));
            }
        } else {
            // request code of the feedback sending screen
            if (requestCode == 12310) {
                // resultCode is not checked, so any return from the sending screen leads to the
                // completion dialog, shown from a task handed to runWhenResumed.
                runWhenResumed(new TaskQueue.NamedTask("showFeedbackDialog") {
                    @Override
                    public void run() {
                        new FeedbackCompletedDialog().show(getSupportFragmentManager(), null);
                    }
                });
            } else {
                // Any other request code is left to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
