package app.consent;

import android.graphics.drawable.ColorDrawable;

/**
 * Settings for the privacy policy screen: asset file names,
 * remote address and colors.
 */
public final class PrivacyConfig {

    public String htmlFileName = "AppPrivacy.html";
    public String htmlFileNameCn = "AppPrivacy_cn.html";
    public String contact;
    public ColorDrawable background;
    public String title;
    public String url;
    /**
     * Packed ARGB int used as the text color.
     */
    public int textColor = -570425344;
}
