/*
 * Lets the user pick an app language from a fixed list and saves its language and country strings
 * in LocalPreference under "key_local_language" and "key_local_country". The KEY_FROM_GUIDE extra
 * picks the mode: in guide mode both the start button and back call goHome, which saves the
 * choice, starts HomeActivity and ends this screen; otherwise the start button saves only a
 * changed choice, sets RESULT_OK and finishes. selectedLocale is the shared selection:
 * LanguageAdapter reads it to draw check marks, and a LanguageViewHolder click replaces it and
 * refreshes the old and new rows.
 */
package com.prisario.mix.activity;

import app.util.CommonUtils;
import app.core.LocalPreference;
import decoration.ListEdgeDecoration;
import app.prefs.PreferenceStore;
import support.ThemeUtil;
import app.util3.CollectionUtils;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;
import app.util3.StatusBarUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SelectLanguageActivity
  extends BaseDJMusicActivity
{
  public SelectLanguageActivity.LanguageAdapter adapter;
  public boolean fromGuide;
  public Locale selectedLocale;
  
  /**
   * Writes nothing when selectedLocale is null or when the preferences are unavailable, but still
   * navigates home. Each value is written with apply, as a separate edit.
   */
  public final void goHome()
  {
    if (this.selectedLocale != null)
    {
      PreferenceStore localPreferenceStore = LocalPreference.getInstance();
      String str = this.selectedLocale.getLanguage();
      SharedPreferences localSharedPreferences = localPreferenceStore.getPreferences();
      if (localSharedPreferences != null) {
        localSharedPreferences.edit().putString("key_local_language", str).apply();
      }
      localPreferenceStore = LocalPreference.getInstance();
      str = this.selectedLocale.getCountry();
      localSharedPreferences = localPreferenceStore.getPreferences();
      if (localSharedPreferences != null) {
        localSharedPreferences.edit().putString("key_local_country", str).apply();
      }
    }
    // The intent from ContextUtils.copyIntent for the launch intent is retargeted to HomeActivity,
    // so the launch intent itself is not reused.
    Intent localIntent = ContextUtils.copyIntent(getIntent());
    localIntent.setClass(this, HomeActivity.class);
    startActivity(localIntent);
    AndroidUtil.end(this);
  }
  
  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_select_language;
  }
  
  /**
   * In guide mode this returns true regardless of the base class result.
   */
  @Override
  public final boolean isFreeEnabled()
  {
    if (this.fromGuide) {
      return true;
    }
    return super.isFreeEnabled();
  }
  
  /**
   * In guide mode, back saves the choice and goes home instead of just closing.
   */
  @Override
  public final void onBackPressed()
  {
    if (this.fromGuide)
    {
      goHome();
      return;
    }
    super.onBackPressed();
  }
  
  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    Intent localIntent = getIntent();
    // With no launching intent, fromGuide keeps its default of false.
    if (localIntent != null) {
      this.fromGuide = localIntent.getBooleanExtra("KEY_FROM_GUIDE", false);
    }
    // The status bar spacer is resized only in portrait.
    if (!this.requestLandscape) {
      StatusBarUtils.adjustViewHeightForStatusBar(paramView.findViewById(R.id.status_bar_space));
    }
    ImageView localBackView = (ImageView)paramView.findViewById(R.id.title_layout).findViewById(R.id.menu_back);
    // The back arrow is hidden in the guide flow.
    localBackView.setVisibility(this.fromGuide ? View.GONE : View.VISIBLE);
    localBackView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        SelectLanguageActivity.this.onBackPressed();
      }
    });
    RecyclerView localRecyclerView = (RecyclerView)paramView.findViewById(R.id.recycler_language);
    localRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    localRecyclerView.addItemDecoration(new ListEdgeDecoration(DensityUtil.dpToPx(this, 6.0F), 0, 0));
    this.adapter = new SelectLanguageActivity.LanguageAdapter();
    localRecyclerView.setAdapter(this.adapter);
    // The saved values are captured once here; the start button compares the current choice
    // against these snapshots, not against fresh reads.
    final String str2 = LocalPreference.getInstance().getString("key_local_language", "");
    final String str1 = LocalPreference.getInstance().getString("key_local_country", "");
    paramView = paramView.findViewById(R.id.btn_start);
    int i = ThemeUtil.getActivityThemeColor(this);
    paramView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 10.0F), i, 1627389951));
    paramView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        SelectLanguageActivity localActivity = SelectLanguageActivity.this;
        if (localActivity.fromGuide)
        {
          localActivity.goHome();
          return;
        }
        Locale localLocale = localActivity.selectedLocale;
        // Only store and report a result when the choice differs from the saved one
        if ((localLocale != null) && ((!ThemeUtil.objectsEqual(localLocale.getLanguage(), str2)) || (!ThemeUtil.objectsEqual(localActivity.selectedLocale.getCountry(), str1))))
        {
          PreferenceStore localPreferenceStore = LocalPreference.getInstance();
          String str = localActivity.selectedLocale.getLanguage();
          SharedPreferences localSharedPreferences = localPreferenceStore.getPreferences();
          if (localSharedPreferences != null) {
            localSharedPreferences.edit().putString("key_local_language", str).apply();
          }
          localPreferenceStore = LocalPreference.getInstance();
          str = localActivity.selectedLocale.getCountry();
          localSharedPreferences = localPreferenceStore.getPreferences();
          if (localSharedPreferences != null) {
            localSharedPreferences.edit().putString("key_local_country", str).apply();
          }
          // When nothing changed, finish leaves the default RESULT_CANCELED.
          localActivity.setResult(RESULT_OK);
        }
        localActivity.finish();
      }
    });
    // Locale.ROOT comes first and has an empty language and country; it is the fallback selection
    // when nothing saved matches.
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(Locale.ROOT);
    localArrayList.add(Locale.ENGLISH);
    localArrayList.add(new Locale("pt"));
    localArrayList.add(new Locale("es"));
    localArrayList.add(Locale.GERMAN);
    localArrayList.add(Locale.FRANCE);
    localArrayList.add(new Locale("in"));
    localArrayList.add(new Locale("ar"));
    localArrayList.add(Locale.ITALIAN);
    localArrayList.add(new Locale("tr"));
    localArrayList.add(new Locale("uk"));
    localArrayList.add(new Locale("nl"));
    localArrayList.add(new Locale("ru"));
    localArrayList.add(Locale.JAPANESE);
    localArrayList.add(new Locale("th"));
    localArrayList.add(new Locale("fa"));
    localArrayList.add(Locale.TRADITIONAL_CHINESE);
    localArrayList.add(Locale.SIMPLIFIED_CHINESE);
    localArrayList.add(Locale.KOREAN);
    localArrayList.add(new Locale("pl"));
    localArrayList.add(new Locale("hi"));
    localArrayList.add(new Locale("ms"));
    // A saved language must equal an entry's language, and a non-empty saved country must also
    // equal its country. For example, a saved "zh" and "CN" skips TRADITIONAL_CHINESE (country
    // "TW") and stops at SIMPLIFIED_CHINESE. A saved "pt" and "BR" matches nothing, because the
    // "pt" entry has an empty country, so the ROOT entry is used.
    if (!TextUtils.isEmpty(str2))
    {
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext())
      {
        Locale localLocale = (Locale)localIterator.next();
        if (str2.equals(localLocale.getLanguage())) {
          // With an empty saved country, the first entry with that language wins.
          if (TextUtils.isEmpty(str1))
          {
            this.selectedLocale = localLocale;
            break;
          }
          if (str1.equals(localLocale.getCountry()))
          {
            this.selectedLocale = localLocale;
            break;
          }
        }
      }
    }
    if (this.selectedLocale == null) {
      this.selectedLocale = ((Locale)localArrayList.get(0));
    }
    SelectLanguageActivity.LanguageAdapter localAdapter = this.adapter;
    localAdapter.languages = localArrayList;
    localAdapter.notifyDataSetChanged();
    // Index 0 is already at the top, so scrolling happens only for later rows.
    i = localArrayList.indexOf(this.selectedLocale);
    if (i > 0) {
      localRecyclerView.scrollToPosition(i);
    }
  }
  
  /**
   * languages stays null until onViewCreated assigns the list and calls notifyDataSetChanged.
   */
  public final class LanguageAdapter
    extends RecyclerView.Adapter
  {
    public final LayoutInflater inflater = SelectLanguageActivity.this.getLayoutInflater();
    public ArrayList languages;
    
    @Override
    public final int getItemCount()
    {
      return CollectionUtils.sizeOf(this.languages);
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      SelectLanguageActivity.LanguageViewHolder localViewHolder = (SelectLanguageActivity.LanguageViewHolder)paramViewHolder;
      Locale localLocale = (Locale)this.languages.get(paramInt);
      localViewHolder.locale = localLocale;
      boolean bool = true;
      // Compares by reference, which holds because selectedLocale is always one of the list's own
      // Locale objects: a matched entry, entry 0, or a row's locale.
      if (localLocale != SelectLanguageActivity.this.selectedLocale) {
        bool = false;
      }
      localViewHolder.checkIcon.setSelected(bool);
      localViewHolder.titleText.setText(CommonUtils.languageDisplayName(localLocale));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      return SelectLanguageActivity.this.new LanguageViewHolder(this.inflater.inflate(R.layout.activity_select_language_item, paramViewGroup, false));
    }
  }
  
  public final class LanguageViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener
  {
    public final ImageView checkIcon;
    public Locale locale;
    public final TextView titleText;
    
    public LanguageViewHolder(View paramView)
    {
      super(paramView);
      this.checkIcon = ((ImageView)paramView.findViewById(R.id.item_check));
      this.titleText = ((TextView)paramView.findViewById(R.id.title));
      ImageViewCompat.setImageTintList(this.checkIcon, StateDrawableFactory.createSelectedColorList(-2134061876, ThemeUtil.getActivityThemeColor(SelectLanguageActivity.this)));
      paramView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(paramView.getContext(), 10.0F), 268435455, 1627389951));
      paramView.setOnClickListener(this);
    }
    
    /**
     * The old row is notified before selectedLocale changes and the new row after it. Rebinding
     * reads selectedLocale when it runs, so the old row loses its check mark and the new row gains
     * it. A locale not found in the list (index -1) is not notified.
     */
    @Override
    public final void onClick(View paramView)
    {
      SelectLanguageActivity.LanguageAdapter localAdapter = SelectLanguageActivity.this.adapter;
      Locale localLocale = this.locale;
      int i = localAdapter.languages.indexOf(SelectLanguageActivity.this.selectedLocale);
      if (i != -1) {
        localAdapter.notifyItemChanged(i);
      }
      SelectLanguageActivity.this.selectedLocale = localLocale;
      i = localAdapter.languages.indexOf(localLocale);
      if (i != -1) {
        localAdapter.notifyItemChanged(i);
      }
    }
  }
}
