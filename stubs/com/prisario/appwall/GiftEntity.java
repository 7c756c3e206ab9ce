/*
 * Stand-in for the maker's gift-wall SDK (com.prisario.appwall), which no registry serves: its
 * screens and views show nothing, and GiftEntity holds the fields that the app's gift store reads
 * and writes.
 */
package com.prisario.appwall;

/** One app of the gift wall. */
public class GiftEntity {
    public int index;
    public String packageName;
    public String title;
    public String details;
    public String icon;
    public String poster;
    public String url;
    public String version;
    public String target;
    public String type;
    public int clicked;
    public boolean submitted;
    public int rCount;
    public int dCount;
    public int lCount;
    public int sCount;
    public int iCount;
    public int bCount;
    public boolean installed;
    public boolean iconCached;
    public boolean posterCached;
}
