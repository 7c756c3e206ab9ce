/*
 * A Glide RequestBuilder subclass whose overrides nearly all call the superclass method and cast
 * its result to GlideRequestBuilder. The cast keeps chained calls at this runtime type. If the
 * superclass ever returned a builder of another class, the call would fail at once with
 * ClassCastException rather than later in the chain. GlideRequestManager.as creates instances
 * through the four-argument constructor, and the builders returned by that manager's asBitmap,
 * asDrawable, asGif and load methods are all cast to this class.
 */
package app.imageloading;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.net.URL;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
    @Override
    public final BaseRequestOptions autoClone() {
        // autoClone, clone and lock return whatever builder the superclass produces. The cast
        // copies nothing itself; it only checks the type.
        return (GlideRequestBuilder) super.autoClone();
    }

    @Override
    public final RequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    @Override
    public final RequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public final RequestBuilder load(URL url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public final RequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public final BaseRequestOptions decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public final BaseRequestOptions centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions error(int errorId) {
        return (GlideRequestBuilder) super.error(errorId);
    }

    @Override
    public final BaseRequestOptions lock() {
        return (GlideRequestBuilder) super.lock();
    }

    @Override
    public final BaseRequestOptions circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    /**
     * Calls this class's two-argument override rather than super. Both sizes therefore pass
     * through the same cast, and any change to that method also covers this one.
     */
    @Override
    public final BaseRequestOptions override(int size) {
        // Square override: override(100) equals override(100, 100).
        return (GlideRequestBuilder) override(size, size);
    }

    @Override
    public final BaseRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public final BaseRequestOptions placeholder(int placeholderId) {
        return (GlideRequestBuilder) super.placeholder(placeholderId);
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key signature) {
        return (GlideRequestBuilder) super.signature(signature);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestBuilder) super.theme(theme);
    }

    /**
     * Adds a bitmap transformation, such as CircleTransformation or RoundTransform, to this
     * request's options.
     */
    @Override
    public final BaseRequestOptions transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    public GlideRequestBuilder() {
        super(null, null, null, null);
        throw null;
    }

    /**
     * GlideRequestManager.as passes its Glide instance, itself, the requested class and its
     * context. The transcode class decides what resource type the finished request delivers, for
     * example Drawable.class for asDrawable.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
