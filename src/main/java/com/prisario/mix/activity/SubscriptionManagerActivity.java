/*
 * Shows a subscription help page with three expandable sections and buttons that open
 * RemoveAdsActivity. Each title view's selected flag is its expanded state, and toggleDescribe
 * hides the matching description whenever its title is not selected. onItemChanged reacts to
 * AdFreeEvent by showing subscribeButton when AppConfig.FREE is true and subscribeVipButton
 * otherwise. onViewCreated calls it once with a new AdFreeEvent to set the first state.
 */
package com.prisario.mix.activity;

import app.settings2.OnClickDispatcher;
import app.adfree.AdFreeEvent;
import app.viewtag.ViewTagManager;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StatusBarUtils;
import app.util3.ViewUtils;

import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;

import dj.music.mix.audio.effect.mixer.R;

public class SubscriptionManagerActivity
  extends BaseDJMusicActivity
  implements View.OnClickListener
{
  public static final int DEFAULT_FLAG = 0;
  public TextView describe1Text;
  public TextView describe2Text;
  public TextView describe3Text;
  public View subscribeButton;
  public View subscribeVipButton;
  public View title1;
  public View title2;
  public View title3;
  
  /**
   * The description is hidden exactly when the title is not selected, so calling this right after
   * flipping the title keeps the two in step.
   */
  public static void toggleDescribe(View paramView, TextView paramTextView)
  {
    ViewUtils.setHidden(paramTextView, paramView.isSelected() ^ true);
  }
  
  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_subscription_manager;
  }
  
  /**
   * A title tap flips its selected flag and then syncs its description. Either subscribe button
   * opens RemoveAdsActivity with this screen's landscape request, and any other view is ignored.
   */
  @Override
  public void onClick(View paramView)
  {
    View localView = this.title1;
    if (paramView == localView)
    {
      localView.setSelected(localView.isSelected() ^ true);
      toggleDescribe(this.title1, this.describe1Text);
      return;
    }
    localView = this.title2;
    if (paramView == localView)
    {
      localView.setSelected(localView.isSelected() ^ true);
      toggleDescribe(this.title2, this.describe2Text);
      return;
    }
    localView = this.title3;
    if (paramView == localView)
    {
      localView.setSelected(localView.isSelected() ^ true);
      toggleDescribe(this.title3, this.describe3Text);
      return;
    }
    if ((paramView != this.subscribeButton) && (paramView != this.subscribeVipButton)) {
      return;
    }
    RemoveAdsActivity.launch(this.requestLandscape, this);
  }
  
  @Override
  public final void onItemChanged(Object paramObject)
  {
    super.onItemChanged(paramObject);
    if ((paramObject instanceof AdFreeEvent))
    {
      // 0 is VISIBLE and 8 is GONE, so exactly one of the two buttons is shown for each value of
      // AppConfig.FREE.
      this.subscribeButton.setVisibility(AppConfig.FREE ? 0 : 8);
      this.subscribeVipButton.setVisibility(AppConfig.FREE ^ true ? 0 : 8);
    }
  }
  
  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    if (!this.requestLandscape) {
      StatusBarUtils.adjustViewHeightForStatusBar(paramView.findViewById(R.id.status_bar_space));
    }
    ((Toolbar)paramView.findViewById(R.id.toolbar)).setNavigationOnClickListener(new OnClickDispatcher(this, 2));
    this.subscribeButton = paramView.findViewById(R.id.subscribe);
    int i = ViewTagManager.getInstance().getTagStore().getAccentColor();
    RippleDrawable localRippleDrawable = DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 4.0F), i, 654311423);
    this.subscribeButton.setBackground(localRippleDrawable);
    this.subscribeButton.setOnClickListener(this);
    this.subscribeVipButton = paramView.findViewById(R.id.subscribe_vip);
    this.subscribeVipButton.setOnClickListener(this);
    this.title1 = paramView.findViewById(R.id.title_1);
    this.title2 = paramView.findViewById(R.id.title_2);
    this.title3 = paramView.findViewById(R.id.title_3);
    this.describe1Text = ((TextView)paramView.findViewById(R.id.describe_1));
    this.describe2Text = ((TextView)paramView.findViewById(R.id.describe_2));
    this.describe3Text = ((TextView)paramView.findViewById(R.id.describe_3));
    // Html.fromHtml together with LinkMovementMethod makes links inside the string tappable.
    this.describe2Text.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
    this.describe2Text.setMovementMethod(LinkMovementMethod.getInstance());
    this.describe3Text.setText(getString(R.string.manage_subscription_describe_3, new Object[] { AppConfig.getEmailAddress() }));
    // Only the first section starts expanded; the other titles keep the default unselected state,
    // so their descriptions start hidden.
    this.title1.setSelected(true);
    toggleDescribe(this.title1, this.describe1Text);
    toggleDescribe(this.title2, this.describe2Text);
    toggleDescribe(this.title3, this.describe3Text);
    this.title1.setOnClickListener(this);
    this.title2.setOnClickListener(this);
    this.title3.setOnClickListener(this);
    // Must run after both buttons are found, because onItemChanged sets their visibility.
    onItemChanged(new AdFreeEvent());
  }
}
