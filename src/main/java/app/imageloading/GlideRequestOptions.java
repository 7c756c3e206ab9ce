/*
 * A Glide RequestOptions subclass whose overrides mostly call the superclass and cast the result
 * back to GlideRequestOptions, so option chains keep this runtime type.
 * GlideRequestManager.setRequestOptions stores only instances of this class and uses applyOptions
 * to merge other options into a fresh one.
 */
package app.imageloading;

import android.content.res.Resources;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
    @Override
    public final RequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public final RequestOptions apply(BaseRequestOptions other) {
        // Merges the other options' settings into these through the superclass; applyOptions below
        // does the same but declares the narrower return type.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final RequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final RequestOptions decode(Class resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final RequestOptions error(int errorId) {
        return (GlideRequestOptions) super.error(errorId);
    }

    @Override
    public final RequestOptions lock() {
        // In Glide, changing locked options throws an exception unless autoClone was called first;
        // after autoClone, a change is applied to a copy instead.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final RequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final RequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final RequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final RequestOptions override(int overrideWidth, int overrideHeight) {
        // Sets the pixel size Glide decodes to in place of the target's own size; for example,
        // override(200, 100) asks for a 200-by-100 image.
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public final RequestOptions placeholder(int placeholderId) {
        return (GlideRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public final RequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final RequestOptions set(Option option, Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final RequestOptions signature(Key signature) {
        // Glide mixes the signature key into its cache keys, so a new signature forces a fresh
        // load for the same model.
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public final RequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public final RequestOptions theme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Merges other into this and returns this type; GlideRequestManager.setRequestOptions relies
     * on it.
     */
    public final GlideRequestOptions applyOptions(RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final RequestOptions transform(Transformation transformation) {
        throw null;
    }
}
