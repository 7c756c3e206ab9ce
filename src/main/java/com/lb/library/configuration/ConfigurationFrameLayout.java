/*
 * Passes a FrameLayout's configuration-change and window attach and detach callbacks on to at most
 * one listener of each kind. Each setter replaces the single held listener, and when a slot is
 * null the event is simply dropped. Every callback calls super first, so the listener runs after
 * the framework has handled the change.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import android.widget.FrameLayout;

import attach.AttachChangeListener;
import config.ConfigurationListener;

/**
 * A FrameLayout that tells its listeners about configuration changes and about being attached to or
 * detached from its window.
 */
public class ConfigurationFrameLayout extends FrameLayout {

    /**
     * Public, so it can be read or replaced directly as well as through the setter; null means
     * configuration changes go unreported.
     */
    public ConfigurationListener configurationListener;
    /**
     * Receives this view with true on attach and false on detach; null turns both reports off.
     */
    public AttachChangeListener attachChangeListener;

    /**
     * The constructors only forward to FrameLayout, so both listeners start out null.
     */
    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigurationListener listener) {
        this.configurationListener = listener;
    }

    public void setOnAttachChangeListener(AttachChangeListener listener) {
        this.attachChangeListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachChangeListener != null) {
            attachChangeListener.onAttachChanged(this, true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachChangeListener != null) {
            attachChangeListener.onAttachChanged(this, false);
        }
    }
}
