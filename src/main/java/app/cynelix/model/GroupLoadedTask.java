/*
 * Main-thread completion step for a group load started by SamplerManager.loadGroup. With a bank it
 * calls applyGroup, copies the group's descriptive fields into the cache of
 * app.library.data.SamplerManager and runs the callback. A null bank shows a failure toast only
 * when a callback was given. In every case it clears the manager's loading flag, which lets
 * loadGroup accept the next request.
 */
package app.cynelix.model;

import android.content.Context;

import com.prisario.cynelix.entity.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import java.util.HashMap;

import app.sampler2.SamplerBank;
import app.util3.ToastUtils;

public final class GroupLoadedTask implements Runnable {

    public final SamplerManager manager;
    public final SamplerBank result;
    public final SamplerGroup group;
    public final Runnable callback;
    public final Context context;

    public GroupLoadedTask(SamplerManager m, SamplerBank r, SamplerGroup g, Runnable c, Context context) {
        this.manager = m;
        this.result = r;
        this.group = g;
        this.callback = c;
        this.context = context;
    }

    @Override
    public final void run() {
        SamplerManager m = manager;
        SamplerBank r = result;
        Runnable c = callback;
        if (r != null) {
            SamplerGroup g = group;
            m.applyGroup(g, r);
            app.library.data.SamplerManager history = app.library.data.SamplerManager.getInstance();
            HashMap map = new HashMap<>();
            map.put("key_id", g.getId());
            map.put("key_name", g.getName());
            map.put("key_author", g.getAuthor());
            map.put("key_folder", g.getFolder());
            map.put("key_icon_url", g.getIconUrl());
            map.put("key_preview_url", g.getPreviewUrl());
            map.put("key_data_url", g.getDataUrl());
            map.put("key_preview_duration", g.getPreviewDuration());
            // One putAll writes all eight keys, replacing values left by an earlier group.
            history.cache.putAll(map);
            if (c != null) c.run();
        } else if (c != null) {
            ToastUtils.showToastRes(context, R.string.failed);
        }
        // Reached on both branches; without it loadGroup would drop every request until its
        // 5-second timeout.
        m.loading.set(false);
    }
}
