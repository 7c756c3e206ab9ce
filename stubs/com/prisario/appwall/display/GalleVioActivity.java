/*
 * Stand-in for the maker's gift-wall SDK (com.prisario.appwall), which no registry serves: its
 * screens and views show nothing, and GiftEntity holds the fields that the app's gift store reads
 * and writes.
 */
package com.prisario.appwall.display;

import androidx.appcompat.app.AppCompatActivity;

/** The gift gallery screen; it shows nothing. */
public class GalleVioActivity extends AppCompatActivity {
}
