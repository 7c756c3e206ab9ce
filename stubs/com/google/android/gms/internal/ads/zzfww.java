/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry
 * serves: its internal immutable list, under the shrunk name that an app utility takes.
 */
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public abstract class zzfww<E> extends AbstractList<E> {
}
