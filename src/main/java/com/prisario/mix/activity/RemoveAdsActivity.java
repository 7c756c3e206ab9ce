/*
 * Shows a paywall with a monthly subscription plan and a lifetime plan, and starts the
 * BillingManager purchase flow for whichever plan is selected. onViewCreated wires the views,
 * restores the selected plan from saved state (lifetime by default), feeds billingListener the
 * current state of both products, queries purchases when the billing connection state is 2, and
 * then registers the listener. onDestroy removes that same listener. selectPlan keeps
 * permanentSelected and the selected flags of the two plan layouts in step, and the continue
 * button reads those flags to choose the product. The policy and terms links pass a PrivacyConfig
 * through ObjectStore before starting PrivacyPolicyActivity.
 */
package com.prisario.mix.activity;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.settings2.RemoveAdsCallback;
import dialog.TaskRunnable;
import app.consent.PrivacyConfig;
import app.util3.ObjectStore;
import app.util3.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.privacy.PrivacyPolicyActivity;

import dj.music.mix.audio.effect.mixer.R;

public class RemoveAdsActivity
  extends BaseDJMusicActivity
  implements View.OnClickListener
{
  public static final int DEFAULT_FLAG = 0;
  /**
   * One final instance that is added to BillingManager listeners in onViewCreated and removed in
   * onDestroy; removal only works because both calls use this same object.
   */
  public final RemoveAdsCallback billingListener = new RemoveAdsCallback(this);
  public View discountFlag;
  public TextView discountLifeTimeText;
  public TextView monthPriceText;
  public TextView monthlyPurchaseTips;
  /**
   * Reset to false in onViewCreated; while true, the continue button starts nothing for the
   * monthly plan.
   */
  public boolean monthlyPurchased;
  public View permanentLayout;
  public ViewFlipper permanentFlipper;
  public TextView permanentPriceText;
  /**
   * Persisted under "SelectedType" in onSaveInstanceState so the chosen plan survives recreation.
   */
  public boolean permanentSelected;
  public boolean restored;
  public View subscribeLayout;
  public ViewFlipper subscribeFlipper;
  public ViewFlipper viewFlipper;
  
  /**
   * Only a true flag adds the KEY_REQUEST_LANDSCAPE extra; with false the extra is omitted rather
   * than stored as false.
   */
  public static void launch(boolean paramBoolean, Activity paramActivity)
  {
    Intent localIntent = new Intent(paramActivity, RemoveAdsActivity.class);
    if (paramBoolean) {
      localIntent.putExtra("KEY_REQUEST_LANDSCAPE", true);
    }
    paramActivity.startActivity(localIntent);
  }
  
  /**
   * Exactly one of the two plan layouts ends up selected. The monthly tips show only when the
   * monthly plan is chosen and the subscribe flipper shows child 0; for example, selectPlan(false)
   * with child 0 makes the tips VISIBLE, while selectPlan(true) or any other child makes them
   * INVISIBLE, which keeps their layout space.
   */
  public final void selectPlan(boolean paramBoolean)
  {
    this.permanentSelected = paramBoolean;
    this.permanentLayout.setSelected(paramBoolean);
    this.subscribeLayout.setSelected(paramBoolean ^ true);
    if (this.subscribeFlipper.getDisplayedChild() == 0)
    {
      TextView localTextView = this.monthlyPurchaseTips;
      int i;
      if (paramBoolean) {
        i = 4;
      } else {
        i = 0;
      }
      localTextView.setVisibility(i);
      return;
    }
    this.monthlyPurchaseTips.setVisibility(4);
  }
  
  @Override
  public final void setupSystemBars()
  {
    Window localWindow = getWindow();
    StatusBarUtils.setupWindowFlags(localWindow, false, true, false, 0);
    StatusBarUtils.setLightStatusAndNavBar(localWindow, false, false, 0);
  }
  
  /**
   * Called once for the purchase page and once for the VIP page, since each contains its own
   * term_layout; both links route back to onClick.
   */
  public final void setupTermLinks(View paramView)
  {
    TextView localTextView = (TextView)paramView.findViewById(R.id.term_of_us_text);
    // 0x8 is Paint.UNDERLINE_TEXT_FLAG, OR-ed into the existing flags so the other paint flags are
    // kept.
    localTextView.getPaint().setFlags(localTextView.getPaintFlags() | 0x8);
    localTextView.setOnClickListener(this);
    TextView localPrivacyText = (TextView)paramView.findViewById(R.id.privacy_policy_text);
    localPrivacyText.getPaint().setFlags(localPrivacyText.getPaintFlags() | 0x8);
    localPrivacyText.setOnClickListener(this);
  }
  
  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_remove_ads;
  }
  
  /**
   * The view ids are tested in order, and a view matching none of them does nothing.
   */
  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.subscribe_layout)
    {
      selectPlan(false);
      return;
    }
    if (paramView.getId() == R.id.permanently_layout)
    {
      selectPlan(true);
      return;
    }
    if (paramView.getId() == R.id.close_activity_button)
    {
      onBackPressed();
      return;
    }
    PrivacyConfig localObject;
    Intent localIntent;
    if (paramView.getId() == R.id.privacy_policy_text)
    {
      localObject = new PrivacyConfig();
      localObject.title = getString(R.string.privacy_policy_title);
      localObject.contact = "https://app.example/policy/AppPrivacy_cn.html";
      localObject.url = "https://app.example/policy/AppPrivacy.html";
      localObject.background = new ColorDrawable(-1);
      localObject.textColor = -16777216;
      localIntent = new Intent(this, PrivacyPolicyActivity.class);
      // The config must be stored under "PrivacyPolicyParams" before startActivity, since the
      // intent itself carries no parameters.
      ObjectStore.put(localObject, "PrivacyPolicyParams");
      startActivity(localIntent);
      return;
    }
    if (paramView.getId() == R.id.term_of_us_text)
    {
      localObject = new PrivacyConfig();
      localObject.htmlFileName = "Terms.html";
      localObject.htmlFileNameCn = "Terms_cn.html";
      localObject.title = getString(R.string.terms_of_use);
      localObject.background = new ColorDrawable(-1);
      localObject.textColor = -16777216;
      localIntent = new Intent(this, PrivacyPolicyActivity.class);
      ObjectStore.put(localObject, "PrivacyPolicyParams");
      startActivity(localIntent);
      return;
    }
    // The selected flags set by selectPlan decide the product; if neither layout is selected,
    // nothing is launched.
    if (paramView.getId() == R.id.purchase_continue) {
      if (this.subscribeLayout.isSelected())
      {
        if (!this.monthlyPurchased) {
          BillingManager.getInstance().launchPurchaseFlow(this, "djplayer_subs_month");
        }
      }
      else if (this.permanentLayout.isSelected()) {
        BillingManager.getInstance().launchPurchaseFlow(this, "djmusicplayer_lifetime");
      }
    }
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    BillingManager.getInstance().listeners.items.remove(this.billingListener);
  }
  
  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putBoolean("SelectedType", this.permanentSelected);
  }
  
  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    // A saved bundle without the key falls back to true, the same lifetime default used on a fresh
    // start.
    if (paramBundle != null) {
      this.permanentSelected = paramBundle.getBoolean("SelectedType", true);
    } else {
      this.permanentSelected = true;
    }
    this.monthlyPurchased = false;
    this.restored = false;
    paramView.findViewById(R.id.close_activity_button).setOnClickListener(this);
    this.viewFlipper = ((ViewFlipper)paramView.findViewById(R.id.view_flipper));
    paramView = this.viewFlipper.findViewById(R.id.purchase_layout);
    View localView = this.viewFlipper.findViewById(R.id.vip_layout);
    setupTermLinks(paramView.findViewById(R.id.term_layout));
    setupTermLinks(localView.findViewById(R.id.term_layout));
    TextView localTitleText = (TextView)localView.findViewById(R.id.vip_title);
    localTitleText.post(new TaskRunnable(localTitleText, 6));
    this.subscribeFlipper = ((ViewFlipper)paramView.findViewById(R.id.subscribe_view_flipper));
    this.subscribeLayout = this.subscribeFlipper.findViewById(R.id.subscribe_layout);
    this.monthPriceText = ((TextView)this.subscribeLayout.findViewById(R.id.month_price_text));
    this.subscribeLayout.setOnClickListener(this);
    // Child 1 is shown first, so selectPlan below keeps the monthly tips invisible until the
    // flipper is switched to child 0.
    this.subscribeFlipper.setDisplayedChild(1);
    this.permanentFlipper = ((ViewFlipper)paramView.findViewById(R.id.permanent_view_flipper));
    this.permanentLayout = this.permanentFlipper.findViewById(R.id.permanently_layout);
    this.permanentPriceText = ((TextView)this.permanentLayout.findViewById(R.id.permanently_price_text));
    this.discountLifeTimeText = ((TextView)this.permanentLayout.findViewById(R.id.discount_life_time_text));
    // 0x10 is Paint.STRIKE_THRU_TEXT_FLAG, used to strike through the lifetime discount text.
    this.discountLifeTimeText.setPaintFlags(this.discountLifeTimeText.getPaintFlags() | 0x10);
    this.permanentLayout.setOnClickListener(this);
    this.permanentFlipper.setDisplayedChild(1);
    paramView.findViewById(R.id.purchase_continue).setOnClickListener(this);
    this.discountFlag = paramView.findViewById(R.id.discount_flag);
    this.monthlyPurchaseTips = ((TextView)paramView.findViewById(R.id.monthly_purchase_tips));
    this.discountFlag.setVisibility(4);
    // Must come after all the layout lookups above, because selectPlan dereferences both plan
    // layouts, the subscribe flipper and the tips view.
    selectPlan(this.permanentSelected);
    ProductInfo localProductInfo = BillingManager.getInstance().purchaseUpdater.getProductState("djmusicplayer_lifetime");
    RemoveAdsCallback localCallback = this.billingListener;
    // Pushes the states already held by purchaseUpdater so prices and flags are filled in before
    // any billing callback arrives.
    localCallback.onProductUpdated(3, localProductInfo);
    localCallback.onProductUpdated(3, BillingManager.getInstance().purchaseUpdater.getProductState("djplayer_subs_month"));
    BillingManager localBillingManager = BillingManager.getInstance();
    // Purchases are queried only when the connection state equals 2; in any other state no query
    // is made here.
    if (localBillingManager.billingConnection.connectionState == 2) {
      localBillingManager.queryPurchases();
    }
    // The listener is registered last, after the views it updates have been looked up.
    BillingManager.getInstance().listeners.add(localCallback);
  }
}
