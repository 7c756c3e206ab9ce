/*
 * Wraps an inflated progress layout in a centred vertical LinearLayout and exposes its message
 * text view for setting text and toggling visibility.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dj.music.mix.audio.effect.mixer.R;

public class MessageProgressBar extends LinearLayout {
   public final TextView messageView;

   public MessageProgressBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MessageProgressBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // Inflating with this as the parent attaches the layout's views as children here.
      View.inflate(context, R.layout.layout_message_progressbar, this);
      setOrientation(LinearLayout.VERTICAL);
      setGravity(Gravity.CENTER);
      // Looked up by the message id. The inflated layout must contain it, or
      // the setters below fail.
      messageView = this.findViewById(R.id.message);
   }

   public void setMessage(String message) {
      this.messageView.setText(message);
   }

   public void setShowMessage(boolean isShow) {
      // GONE rather than INVISIBLE, so the hidden message takes no space.
      this.messageView.setVisibility(isShow ? VISIBLE : GONE);
   }
}
