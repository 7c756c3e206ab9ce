/*
 * Shows the feedback form's picked image URIs in a RecyclerView, and adds an Uri.EMPTY placeholder
 * row that acts as an add button while fewer than five images are held. setAttachments rebuilds
 * the adapter's own list and hands it to the base adapter as items. The base adapter then binds
 * each holder. For the placeholder the holder shows only the add control; for a real URI it loads
 * the image with Glide and shows the remove control. Taps on those two controls reach the base
 * holder's onClick, which acts on the feedback activity.
 */
package feedback;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.j_2;

import com.bumptech.glide.Glide;

import app.storage.ListTheme;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManagerCompat;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class AttachmentAdapter extends BaseListAdapter<Uri, AttachmentAdapter.AttachmentViewHolder> {
    /**
     * Backing list; the same instance is assigned to items, so the base adapter reads it directly.
     */
    public final ArrayList attachments;

    /**
     * Sentinel for the add row; bind compares it by identity and the click handler by equals, and
     * it never stands for a real attachment.
     */
    public static final Uri emptyUri = Uri.EMPTY;

    public AttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
        attachments = new ArrayList();
    }

    /**
     * Copies the contents of uris into the adapter's own list. Null input leaves only the
     * placeholder. Example: four uris give five rows with the add row last; five uris give five
     * rows and no add row.
     */
    public final void setAttachments(ArrayList uris) {
        ArrayList attachments = this.attachments;
        attachments.clear();
        if (uris != null) {
            attachments.addAll(uris);
        }
        // 附件少于5个时在末尾追加“添加”占位项
        if (attachments.size() < 5) {
            attachments.add(emptyUri);
        }
        this.items = attachments;
        notifyDataSetChanged();
    }

    @Override
    public final AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout holding the image, remove and add views; bind decides which of
        // them are visible.
        return new AttachmentViewHolder(this, inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    public static final class AttachmentViewHolder extends BaseViewHolder<Uri> {
        public final ImageView imageView;
        public final View removeButton;
        public final View addButton;

        public AttachmentViewHolder(AttachmentAdapter owner, View itemView) {
            super(owner, itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            removeButton = itemView.findViewById(R.id.item_remove);
            addButton = itemView.findViewById(R.id.item_add);
            // Clears the row listener set by the base constructor, so only the remove and add
            // buttons respond to taps, and both land in the shared onClick.
            itemView.setOnClickListener(null);
            removeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);

            int corner = DensityUtil.dp2px(itemView.getContext(), 6.0f);
            ListTheme storage = ViewTagManagerCompat.getInstance().getTagStore();
            // Rounded ripple with 6dp corners, converted to pixels; each of its two constant
            // arguments is picked by the theme store's isDarkTheme flag.
            addButton.setBackground(DrawableFactory.createRippleRoundRect(corner, storage.isDarkTheme() ? 436207616 : 452984831, storage.isDarkTheme() ? 637534208 : 872415231));
        }

        @Override
        public final void bind(Uri uri) {
            Uri empty = AttachmentAdapter.emptyUri;
            View add = addButton;
            View remove = removeButton;
            ImageView image = imageView;
            // Identity check against the shared sentinel, so only the placeholder added by
            // setAttachments turns into the add row.
            if (uri == empty) {
                image.setVisibility(View.GONE);
                remove.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
            } else {
                Context context = image.getContext();
                // The Glide load is skipped when j_2.h(context) returns true, but the visibility
                // switch below still runs.
                if (!j_2.h(context)) {
                    Glide.with(context).load(uri).into(image);
                }
                image.setVisibility(View.VISIBLE);
                remove.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
            }
        }
    }
}
