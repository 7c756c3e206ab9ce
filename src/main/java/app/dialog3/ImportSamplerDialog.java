/*
 * Asks for a name and a style for a sampler import. When the host is ActivitySamplerStore, it then
 * starts a SampleImportTask on ThreadPool. onCreateView loads the "KEY_DATA" name list that the
 * task receives and suggests a default name not yet used as a prefix in the import directory.
 * onClick checks both fields, falling back to hints when a field is empty and unfocused, and
 * rejects titles over the size limit or names already used by a group. It then dismisses and swaps
 * the store's PreviewEncoder for a new one.
 */
package app.dialog3;

import app.ui.base2.ThemedDialogFragment;
import app.score.AppUtils;
import app.importer.NameFilterUtils;
import app.importer.PreviewEncoder;
import app.importer.SampleImportTask;
import app.util.StringUtils;
import app.thread.ThreadPool;
import app.util3.CollectionUtils;
import app.util3.EditTextUtils;
import app.util3.ToastUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ImportSamplerDialog extends ThemedDialogFragment implements View.OnClickListener {
    /**
     * Filled from the "KEY_DATA" arguments and passed as-is to SampleImportTask.
     */
    public final ArrayList<String> existingNames = new ArrayList<>();
    public EditText nameInput;
    public EditText styleInput;

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.dialog_button_ok) {
            // An empty focused field is an error; an empty unfocused one takes the hint set in
            // onCreateView, or import_title_hint if the hint is null.
            String name = EditTextUtils.getTrimmedText(nameInput, false);
            if (nameInput.hasFocus()) {
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastRes(activity, R.string.equalizer_edit_input_error);
                    return;
                }
            } else if (TextUtils.isEmpty(name)) {
                CharSequence hint = nameInput.getHint();
                name = hint != null ? hint.toString() : getString(R.string.import_title_hint);
            }
            // The style field follows the same rule, falling back to its hint or the custom
            // string.
            String style = EditTextUtils.getTrimmedText(styleInput, false);
            if (styleInput.hasFocus()) {
                if (TextUtils.isEmpty(style)) {
                    ToastUtils.showToastRes(activity, R.string.equalizer_edit_input_error);
                    return;
                }
            } else if (TextUtils.isEmpty(style)) {
                CharSequence hint = styleInput.getHint();
                style = hint != null ? hint.toString() : getString(R.string.custom);
            }
            String title = StringUtils.concat3(name, "-", style);
            // The limit counts UTF-8 bytes, not characters: two full 100-character ASCII fields
            // plus "-" make 201 bytes and fail.
            if (title.getBytes(StandardCharsets.UTF_8).length > 200) {
                ToastUtils.showToastRes(activity, R.string.characters_too_long);
                return;
            }
            // Only the name is checked, by exact case-sensitive equality with each group title.
            if (activity instanceof ActivitySamplerStore) {
                java.util.List<SamplerGroup> groups = ((ActivitySamplerStore) activity).adapter.groups;
                if (!CollectionUtils.isEmpty(groups)) {
                    for (SamplerGroup g : groups) {
                        if (name.equals(g.title)) {
                            ToastUtils.showToastRes(activity, R.string.name_exist);
                            return;
                        }
                    }
                }
            }
            // Dismisses before starting the import; outside ActivitySamplerStore nothing else
            // happens.
            dismissAllowingStateLoss();
            if (activity instanceof ActivitySamplerStore) {
                ActivitySamplerStore store = (ActivitySamplerStore) activity;
                ArrayList<String> names = existingNames;
                store.setProgressVisible(true);
                // Cancel any import still running before starting a new one
                if (store.previewEncoder != null) {
                    // The old encoder is only flagged cancelled before the store's reference is
                    // replaced.
                    store.previewEncoder.cancelled = true;
                }
                PreviewEncoder encoder = new PreviewEncoder();
                store.previewEncoder = encoder;
                com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2 listener = new com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(store, 4);
                // The new encoder is marked running and not cancelled before the task is queued.
                encoder.running = true;
                encoder.cancelled = false;
                ThreadPool.getInstance().execute(new SampleImportTask(encoder, store, names, name, style, listener));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> list = args.getStringArrayList("KEY_DATA");
            if (list != null) {
                existingNames.addAll(list);
            }
        }
        View view = inflater.inflate(R.layout.dialog_import_sampler, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameInput = view.findViewById(R.id.title);
        styleInput = view.findViewById(R.id.style);
        TextView hintTarget = nameInput;
        HashSet<String> existing = new HashSet<>();
        // A missing directory or a null listing leaves the set empty, so the plain hint is kept.
        File dir = new File(AppUtils.importDir());
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null) {
                existing.addAll(Arrays.asList(files));
            }
        }
        // Number the default title until no existing entry starts with it
        String base = getString(R.string.import_title_hint);
        String hint = base;
        int counter = 1;
        boolean taken;
        do {
            taken = false;
            for (String e : existing) {
                // Matches the prefix hint + "-": with base B and entries "B-x" and "B1-y", B and
                // B1 are taken and B2 is used. An entry "B12-x" does not block B1.
                if (e.startsWith(hint + "-")) {
                    taken = true;
                    break;
                }
            }
            if (taken) {
                hint = base + (counter++);
            }
        } while (taken);
        hintTarget.setHint(hint);
        // Each field is capped at 100 characters and gets the same name filter.
        EditTextUtils.setMaxLength(nameInput, 100);
        EditTextUtils.setMaxLength(styleInput, 100);
        NameFilterUtils.addNameFilter(nameInput);
        NameFilterUtils.addNameFilter(styleInput);
        return view;
    }
}
