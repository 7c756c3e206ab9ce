/*
 * Lets the user walk the device's storage folders and tick the ones to scan, then returns the
 * ticked paths to the caller under the "selectPaths" extra. Paths passed in with the launching
 * intent are pre-ticked, and initViews wires the toolbar, the list, and the storage presenter
 * whose onNodeLoaded callback swaps the rows. A background query fills audioItems with per-folder
 * song counts, which each row sums for its subtree. Row clicks descend into a folder and back
 * steps up a level. The selectedPaths set is shared by binding, checkbox changes and the start
 * button.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.SelectBox;

import app.storage.FolderNode;
import app.storage.ListTheme;
import app.storage.StorageBrowserPresenter;
import app.storage.StorageLoadListener;
import app.storage.StorageNode;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;
import app.db3.PlaylistFolderDao;
import app.media.ResourceHolder;
import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StatusBarUtils;
import app.thread.ThreadPool;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ScanSettingActivity extends BaseDJMusicActivity implements StorageLoadListener, TagInterceptor {

  public static final int DEFAULT_INDEX = 0;
  public LinearLayoutManager layoutManager;
  public RecyclerView recyclerView;
  public SettingAdapter adapter;
  public StorageBrowserPresenter scanner;
  public Toolbar toolbar;
  /**
   * Replaced only on the UI thread inside onRefresh and read during row binding, so both always
   * happen on the UI thread.
   */
  public final ArrayList<AudioItemSet> audioItems = new ArrayList<>();
  /**
   * A LinkedHashSet drops duplicate paths and keeps insertion order, so incoming paths come first
   * in the returned list, followed by new ticks.
   */
  public final LinkedHashSet<String> selectedPaths = new LinkedHashSet<>();

  @Override
  public final void onRefresh() {
    // The database query runs on a pool thread; only the finished list is handed to the UI thread.
    ThreadPool.getExecutor()
        .execute(
            () -> {
              ArrayList<AudioItemSet> folders = PlaylistFolderDao.getInstance().queryFolders();
              // Folder paths are kept with a trailing separator
              for (AudioItemSet set : folders) {
                // Example: "/sdcard/Music" becomes "/sdcard/Music/", so the prefix test in binding
                // cannot match a sibling such as "/sdcard/Music2/".
                if (set.description != null && !set.description.endsWith("/")) {
                  set.description += "/";
                }
              }
              runOnUiThread(
                  () -> {
                    audioItems.clear();
                    audioItems.addAll(folders);
                    adapter.notifyDataSetChanged();
                  });
            });
  }

  @Override
  public final boolean checkWelcomeRedirect(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      // Both the intent and the extra may be absent; then the selection starts empty.
      ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
      if (paths != null) {
        selectedPaths.addAll(paths);
      }
    }
    return super.checkWelcomeRedirect(savedInstanceState);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_scan_setting;
  }

  @Override
  public final void initViews(View view, Bundle savedInstanceState) {
    // The status bar spacer is sized only when requestLandscape is false.
    if (!requestLandscape) {
      StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
    }
    toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setTitle(R.string.scan_specified_folder);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    recyclerView = findViewById(R.id.recyclerview);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new SettingAdapter(getLayoutInflater());
    recyclerView.setAdapter(adapter);
    findViewById(R.id.scan_setting_path_start)
        .setOnClickListener(
            v -> {
              Intent data = new Intent();
              // Sends a snapshot of the set in its insertion order.
              data.putExtra("selectPaths", new ArrayList<>(selectedPaths));
              setResult(RESULT_OK, data);
              finish();
            });
    scanner = new StorageBrowserPresenter(new FolderFilter());
    scanner.settingsHolder = new m_2(this, 5);
    scanner.callback = this;
    // The roots are built before the receiver is registered and before the song counts are loaded.
    scanner.buildRoots(this);
    scanner.registerStorageReceiver();
    onRefresh();
  }

  @Override
  public final void onBackPressed() {
    // Back climbs one folder level and only leaves the activity from a root node, which has no
    // parent.
    FolderNode parent = scanner.currentNode.parent;
    if (parent != null) {
      // Going up passes true here, while descending in onClick passes false; onNodeLoaded restores
      // the saved scroll only when it receives true.
      scanner.load(parent, true);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onNodeLoaded(FolderNode folderNode, boolean scrollToLast) {
    // Root nodes have no parent and show the fixed title with no subtitle.
    if (folderNode.parent == null) {
      toolbar.setTitle(R.string.scan_specified_folder);
      toolbar.setSubtitle(null);
    } else {
      toolbar.setTitle(folderNode.name);
      toolbar.setSubtitle(folderNode.path);
    }
    // The adapter shares the node's own children list rather than a copy.
    adapter.items = folderNode.children;
    adapter.notifyDataSetChanged();
    if (scrollToLast) {
      FolderNode current = scanner.currentNode;
      // Scroll state comes from the presenter's currentNode, not from the folderNode argument.
      layoutManager.scrollToPositionWithOffset(current.scrollPosition, current.scrollOffset);
    }
  }

  @Override
  public final void onDestroy() {
    // scanner stays null if initViews never ran.
    if (scanner != null) {
      scanner.unregisterStorageReceiver();
    }
    super.onDestroy();
  }

  public static final class FolderFilter extends ListTheme {

    @Override
    public final FolderNode createNode(FolderNode parent, File file) {
      // Plain files and hidden entries get no node (null), so only visible directories are
      // offered.
      if (!file.isDirectory() || file.isHidden()) {
        return null;
      }
      FolderNode node = new FolderNode(parent);
      node.setName(file.getName());
      node.setPath(file.getAbsolutePath());
      return node;
    }
  }

  public final class SettingAdapter extends RecyclerView.Adapter {
    public final LayoutInflater mLayoutInflater;
    /**
     * Stays null until the first onNodeLoaded call assigns it.
     */
    public List<StorageNode> items;

    public SettingAdapter(LayoutInflater inflater) {
      mLayoutInflater = inflater;
    }

    @Override
    public final int getItemCount() {
      return CollectionUtils.sizeOf(items);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PathViewHolder viewHolder = (PathViewHolder) holder;
      StorageNode item = items.get(position);
      viewHolder.item = item;
      if (item.isExpandable()) {
        int iconRes = ((FolderNode) item).iconRes;
        // An icon id of 0 means no custom icon, so the default folder drawable is used.
        if (iconRes != 0) {
          j_2.i(viewHolder.icon, iconRes);
        } else {
          j_2.i(viewHolder.icon, R.drawable.vector_default_folder);
        }
      }
      // The tick state comes from selectedPaths, so recycled rows show the right state.
      viewHolder.checkBox.setSelected(selectedPaths.contains(item.path));
      viewHolder.titleView.setText(item.name);
      String path = item.path.endsWith("/") ? item.path : item.path + "/";
      // The count sums every queried folder under this path. Example: for "/sdcard/Music", entries
      // "/sdcard/Music/" with 3 and "/sdcard/Music/Rock/" with 5 give 8, while "/sdcard/Musicals/"
      // is excluded by the trailing separator.
      int count = 0;
      for (AudioItemSet set : audioItems) {
        if (set.description != null && set.description.startsWith(path)) {
          count += set.count;
        }
      }
      ResourceHolder.ResourceBox resourceCache = ResourceHolder.box;
      // Application resources are fetched once and cached in the shared box.
      if (resourceCache.resources == null) {
        resourceCache.resources = ActivityTracker.getInstance().application.getResources();
      }
      String text;
      // In right-to-left layouts the count follows the label
      if (resourceCache.resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
        text = resourceCache.resources.getQuantityString(R.plurals.plurals_song, count) + " " + count;
      } else {
        text = count + " " + resourceCache.resources.getQuantityString(R.plurals.plurals_song, count);
      }
      viewHolder.extraView.setText(text);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new PathViewHolder(mLayoutInflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
    }
  }

  public final class PathViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, SelectBox.SelectChangedListener {

    public final SelectBox checkBox;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView extraView;
    public StorageNode item;

    public PathViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
      icon = itemView.findViewById(R.id.scan_setting_item_image);
      titleView = itemView.findViewById(R.id.scan_setting_item_title);
      extraView = itemView.findViewById(R.id.scan_setting_item_extra);
      checkBox.setOnSelectChangedListener(this);
      itemView.setOnClickListener(this);
    }

    @Override
    public final void onSelectChanged(boolean fromUser, boolean isSelect) {
      // Changes that are not from the user are ignored so they do not edit the selection.
      if (!fromUser) {
        return;
      }
      if (isSelect) {
        selectedPaths.add(item.path);
      } else {
        selectedPaths.remove(item.path);
      }
    }

    @Override
    public final void onClick(View v) {
      // Only expandable rows open. The current list's scroll is saved first so that going back can
      // restore it.
      if (item.isExpandable()) {
        scanner.saveScrollPosition(layoutManager);
        scanner.load((FolderNode) item, false);
      }
    }
  }

  @Override
  public final void applySystemBarStyle(ListTheme theme) {
    super.applySystemBarStyle(theme);
    // applyTags calls interceptTag on this activity for tagged views under contentView.
    ViewTagManagerCompat.getInstance().applyTags(contentView, theme, this);
    if (toolbar != null) {
      // The subtitle uses semi-transparent black on dark-highlight themes and semi-transparent
      // white otherwise.
      toolbar.setSubtitleTextColor(theme.isDarkHighlight() ? 0x8a000000 : 0xb3ffffff);
    }
  }

  @Override
  public final boolean interceptTag(View view, ListTheme theme, Object tag) {
    // Views tagged "scanButton" get an outlined ripple background built from the 4dp and 1.5dp
    // sizes and theme colours, and highlight-coloured text. Returning true marks the tag as
    // handled, and any other tag returns false.
    if ("scanButton".equals(tag)) {
      view.setBackground(
          DrawableFactory.createRippleStroke(
              DensityUtil.dpToPx(view.getContext(), 4.0f), DensityUtil.dpToPx(view.getContext(), 1.5f),
              theme.getAccentColor(), Color.TRANSPARENT, theme.getSubtextColor()));
      ((TextView) view).setTextColor(theme.getHighlightColor());
      return true;
    }
    return false;
  }
}
