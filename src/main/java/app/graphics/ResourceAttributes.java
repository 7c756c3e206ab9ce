/*
 * Reads attribute values from a TypedArray only after the raw XML parser shows the attribute is
 * written in the Android XML namespace, so an absent attribute yields the caller's default rather
 * than anything the array resolves. Attribute arrays come from the theme when one is given,
 * otherwise from plain resources. Color attributes become a ComplexColorCompat built from an
 * inline color or an inflated resource.
 */
package app.graphics;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public final class ResourceAttributes {

    public static boolean hasAttribute(XmlPullParser xmlpullparser, String s) {
        return xmlpullparser.getAttributeValue("http://schemas.android.com/apk/res/android", s) != null;
    }

    /**
     * Without a theme, values come from Resources alone, so theme attribute references are not
     * resolved. With a theme, no default style attribute or style resource is applied, since both
     * are 0.
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeset, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(attributeset, attrs);
        }
        return theme.obtainStyledAttributes(attributeset, attrs, 0, 0);
    }

    public static int getIntAttribute(TypedArray typedarray, XmlPullParser xmlpullparser, String s, int i, int defaultValue) {
        if (!hasAttribute(xmlpullparser, s)) {
            return defaultValue;
        }
        return typedarray.getInt(i, defaultValue);
    }

    public static String getStringAttribute(TypedArray typedarray, XmlPullParser xmlpullparser, String s, int i) {
        // A missing attribute returns null without reading the array.
        if (!hasAttribute(xmlpullparser, s)) {
            return null;
        }
        return typedarray.getString(i);
    }

    public static ComplexColorCompat loadComplexColor(TypedArray typedarray, XmlPullParser xmlpullparser, Resources.Theme theme, String s, int i) {
        if (hasAttribute(xmlpullparser, s)) {
            TypedValue typedvalue = new TypedValue();
            typedarray.getValue(i, typedvalue);
            int type = typedvalue.type;
            // Color integer types
            if (type >= 28 && type <= 31) {
                return new ComplexColorCompat(null, null, typedvalue.data);
            }
            // Any value that is not an inline color is treated as a resource reference. Inflation
            // errors are logged and swallowed, so a bad reference falls through to the zero color
            // below.
            Resources resources = typedarray.getResources();
            int resourceId = typedarray.getResourceId(i, 0);
            ComplexColorCompat complexcolorcompat = null;
            try {
                complexcolorcompat = ComplexColorCompat.inflate(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
            }
            if (complexcolorcompat != null) {
                return complexcolorcompat;
            }
        }
        return new ComplexColorCompat(null, null, 0);
    }
}
