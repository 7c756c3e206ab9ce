/*
 * Stand-in for the maker's gift-wall SDK (com.prisario.appwall), which no registry serves: its
 * screens and views show nothing, and GiftEntity holds the fields that the app's gift store reads
 * and writes.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The gift-wall screen; it shows nothing. */
public class GiftActivity extends AppCompatActivity {
    public static int defaultType;

    public static void open(Context context) {
        Intent intent = new Intent(context, GiftActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        open(context);
    }
}
