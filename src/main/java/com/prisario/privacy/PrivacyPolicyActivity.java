/*
 * Builds the policy screen from a PrivacyConfig taken from ObjectStore and colours the toolbar and
 * text from it. It then gives a PrivacyPolicyLoader the page to load and runs it on a worker
 * thread. The loader is also stored in Utils.policyLoader with a reference back to this activity.
 * onDestroy clears that reference, but only while the loader still points at this activity.
 */
package com.prisario.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.consent.PrivacyConfig;
import app.consent.PrivacyPolicyLoader;
import app.consent.Utils;
import app.thread.ThreadPool;
import app.util3.ObjectStore;

import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.Locale;

/**
 * Shows the privacy policy or the terms of use described by the PrivacyConfig stored under
 * "PrivacyPolicyParams": title, colours, and the page (the remote one, else the bundled asset),
 * the Chinese one in a Chinese locale.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    public TextView policyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        PrivacyConfig config = ObjectStore.take("PrivacyPolicyParams", true);
        // If nothing is stored under the key, a default PrivacyConfig is used so the screen still
        // opens.
        if (config == null) {
            config = new PrivacyConfig();
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(config.title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        policyText = view.findViewById(R.id.privacy_policy_text);
        if (config.background != null) {
            view.setBackground(config.background);
        }
        policyText.setTextColor(config.textColor);
        toolbar.setTitleTextColor(config.textColor);

        // Only the language code matters, so every "zh" locale counts as Chinese whatever its
        // region; in that case the url comes from config.contact.
        boolean chinese = "zh".equals(Locale.getDefault().getLanguage());
        PrivacyPolicyLoader loader = new PrivacyPolicyLoader();
        loader.url = chinese ? config.contact : config.url;
        loader.assetName = chinese ? config.htmlFileNameCn : config.htmlFileName;
        loader.activity = this;
        loader.pending = true;
        // Stored before the loader starts on the worker thread.
        Utils.policyLoader = loader;
        ThreadPool.getExecutor().execute(loader);
    }

    @Override
    public void onDestroy() {
        PrivacyPolicyLoader loader = Utils.policyLoader;
        // The identity check leaves alone a loader that now points at another activity.
        if (loader != null && loader.activity == this) {
            loader.activity = null;
        }
        super.onDestroy();
    }
}
