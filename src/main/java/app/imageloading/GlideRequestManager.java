package app.imageloading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class GlideRequestManager extends RequestManager {
    @Override
    public final RequestBuilder i(Class c) {
        // Every builder comes from here as a GlideRequestBuilder, which the casts in the other
        // methods depend on.
        return new GlideRequestBuilder<>(this.a, this, c, this.b);
    }

    @Override
    public final RequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public final RequestBuilder k() {
        // k is i(Drawable.class).
        return (GlideRequestBuilder) i(Drawable.class);
    }

    @Override
    public final RequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final RequestBuilder n(Uri uri) {
        return (GlideRequestBuilder) super.n(uri);
    }

    @Override
    public final RequestBuilder o(String string) {
        return (GlideRequestBuilder) super.o(string);
    }

    @Override
    public final void r(p3.g_2 requestOptions) {
        // Stored options are always GlideRequestOptions: other types are merged into a new
        // instance first, so later casts hold.
        if (requestOptions instanceof GlideRequestOptions) {
            super.r(requestOptions);
        } else {
            super.r(new GlideRequestOptions().applyOptions(requestOptions));
        }
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
