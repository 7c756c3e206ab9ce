/*
 * Base RecyclerView adapter that keeps an untyped item list and a LayoutInflater. It binds a
 * position by storing the item on the holder and then calling the subclass's bind. Holder clicks
 * go through the owner's AttachmentCallback to the feedback activity. A click on the placeholder
 * URI opens the image picker, behind a storage permission request below API 33. A click on any
 * other item removes that URI from the activity's pending images and feeds the list back to the
 * attachment adapter.
 */
package feedback;

import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.AttachmentCallback;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtils;

public abstract class BaseListAdapter<E, T extends BaseListAdapter.BaseViewHolder<E>> extends SpanIndexAdapter<T> {
    public final LayoutInflater inflater;
    /**
     * Also read by SpanIndexAdapter when it sizes its offset table; may be null, and getItemCount
     * passes it to CollectionUtils.sizeOf either way.
     */
    public ArrayList items;
    public AttachmentCallback attachmentCallback;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        Point point = new Point(-1, -1);
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.sizeOf(items);
    }

    @Override
    public final void onBindViewHolder(T holder, int position) {
        // The item is stored before bind so that onClick later knows which URI the row shows.
        holder.item = (E) items.get(position);
        holder.bind(holder.item);
    }

    @Override
    public final void onBindViewHolder(T holder, int position, List<Object> payloads) {
        if (payloads.contains("state")) {
            // 仅刷新状态时不重新绑定
            return;
        } else {
            // The super call ends in the two-argument onBindViewHolder, so any payload other than
            // "state" re-binds the row in full.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public static abstract class BaseViewHolder<E> extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The owner is typed as AttachmentAdapter, so every holder of this base class is tied to
         * that adapter's callback.
         */
        public final AttachmentAdapter owner;
        public E item;

        public BaseViewHolder(AttachmentAdapter owner, View itemView) {
            super(itemView);
            this.owner = owner;
            itemView.setOnClickListener(this);
        }

        public abstract void bind(E item);

        @Override
        public final void onClick(View v) {
            E e = item;
            int position = getAdapterPosition();
            AttachmentCallback callback = owner.attachmentCallback;
            // Clicks do nothing until attachmentCallback has been set on the owner.
            if (callback != null) {
                // The item is cast to Uri, so this handler works only for adapters whose items are
                // URIs.
                Uri uri = (Uri) e;
                // 点击的是“添加”占位项
                if (AttachmentAdapter.emptyUri.equals(uri)) {
                    // From API 33 the picker opens directly; earlier versions pass the picker call
                    // as a lambda to runWithStoragePermission.
                    if (Build.VERSION.SDK_INT < 33) {
                        final ActivityFeedback activityFeedback = callback.activity;
                        activityFeedback.runWithStoragePermission(() -> callback.activity.feedbackInfo.pickImage());
                    } else {
                        callback.activity.feedbackInfo.pickImage();
                    }
                } else {
                    // Removes the URI by equals from the activity's list, then re-feeds the whole
                    // list, which rebuilds the rows and restores the add row when fewer than five
                    // remain.
                    callback.activity.feedbackInfo.pendingImages.remove(uri);
                    callback.activity.attachmentAdapter.setAttachments(callback.activity.feedbackInfo.pendingImages);
                }
            }
        }
    }
}
