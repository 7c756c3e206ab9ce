package app.imageloading;

import io.l_2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h3.k_2;

/**
 * Overrides cast results back to this type so chained calls keep it. Each cast needs super to
 * return this type.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
    @Override
    public final p3.a_2 B() {
        return (GlideRequestBuilder) super.B();
    }

    @Override
    public final RequestBuilder C(p3.f_2 requestListener) {
        return (GlideRequestBuilder) super.C(requestListener);
    }

    @Override
    public final RequestBuilder D_2(p3.a_2 requestOptions) {
        return (GlideRequestBuilder) super.D_2(requestOptions);
    }

    @Override
    public final RequestBuilder F_2() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final RequestBuilder I(Uri uri) {
        return (GlideRequestBuilder) super.I(uri);
    }

    @Override
    public final RequestBuilder J(String string) {
        // J and K both route through L rather than their superclass methods.
        return (GlideRequestBuilder) L(string);
    }

    @Override
    public final RequestBuilder K(w2.e_2 glideUrl) {
        return (GlideRequestBuilder) L(glideUrl);
    }

    @Override
    public final p3.a_2 a(p3.a_2 index) {
        // a delegates to D_2, so both take the same path.
        return (GlideRequestBuilder) super.D_2(index);
    }

    @Override
    public final p3.a_2 c_9() {
        // c_9 and clone both delegate to F_2.
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final p3.a_2 d(Class resourceClass) {
        return (GlideRequestBuilder) super.d(resourceClass);
    }

    @Override
    public final p3.a_2 e(l_2 downsampleStrategy) {
        return (GlideRequestBuilder) super.e(downsampleStrategy);
    }

    @Override
    public final p3.a_2 f() {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    public final p3.a_2 g(k_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    public final p3.a_2 h(int errorId) {
        return (GlideRequestBuilder) super.h(errorId);
    }

    @Override
    public final p3.a_2 j() {
        // Sets field o directly and returns this.
        this.o = true;
        return this;
    }

    @Override
    public final p3.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public final p3.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final p3.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final p3.a_2 o(int size) {
        // Square override: o(100) equals p(100, 100).
        return (GlideRequestBuilder) p(size, size);
    }

    @Override
    public final p3.a_2 p(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public final p3.a_2 q(int priority) {
        return (GlideRequestBuilder) super.q(priority);
    }

    @Override
    public final p3.a_2 r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    public final p3.a_2 u(y2.g_2 option, Object value) {
        return (GlideRequestBuilder) super.u(option, value);
    }

    @Override
    public final p3.a_2 v(y2.f_2 option) {
        return (GlideRequestBuilder) super.v(option);
    }

    @Override
    public final p3.a_2 w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    public final p3.a_2 x(Resources.Theme theme) {
        return (GlideRequestBuilder) super.x(theme);
    }

    @Override
    public final p3.a_2 z(y2.l_2 transformation) {
        // Applies the transformation through A with true as the second argument.
        return (GlideRequestBuilder) A(transformation, true);
    }

    public GlideRequestBuilder() {
        // Never returns normally; only the four-argument constructor yields a builder.
        super(null, null, null, null);
        throw null;
    }

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
