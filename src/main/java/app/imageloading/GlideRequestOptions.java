package app.imageloading;

import io.l_2;

import android.content.res.Resources;

import h3.k_2;

/**
 * Each override casts the superclass result back to this type so chained calls keep it. This holds
 * only while super returns this type, else ClassCastException.
 */
public final class GlideRequestOptions extends p3.g_2 {
    @Override
    public final p3.a_2 B() {
        return (GlideRequestOptions) super.B();
    }

    @Override
    public final p3.a_2 a(p3.a_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public final p3.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final p3.a_2 c_9() {
        return (GlideRequestOptions) super.c_9();
    }

    @Override
    public final Object clone() {
        // clone returns whatever c_9 returns.
        return (GlideRequestOptions) super.c_9();
    }

    @Override
    public final p3.a_2 d(Class resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    public final p3.a_2 e(l_2 downsampleStrategy) {
        return (GlideRequestOptions) super.e(downsampleStrategy);
    }

    @Override
    public final p3.a_2 g(k_2 strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }

    @Override
    public final p3.a_2 h(int errorId) {
        return (GlideRequestOptions) super.h(errorId);
    }

    @Override
    public final p3.a_2 j() {
        // Sets field o directly and returns this without calling the superclass.
        this.o = true;
        return this;
    }

    @Override
    public final p3.a_2 k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public final p3.a_2 l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public final p3.a_2 m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public final p3.a_2 p(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public final p3.a_2 q(int priority) {
        return (GlideRequestOptions) super.q(priority);
    }

    @Override
    public final p3.a_2 r() {
        return (GlideRequestOptions) super.r();
    }

    @Override
    public final p3.a_2 u(y2.g_2 option, Object value) {
        return (GlideRequestOptions) super.u(option, value);
    }

    @Override
    public final p3.a_2 v(y2.f_2 option) {
        return (GlideRequestOptions) super.v(option);
    }

    @Override
    public final p3.a_2 w() {
        return (GlideRequestOptions) super.w();
    }

    @Override
    public final p3.a_2 x(Resources.Theme theme) {
        return (GlideRequestOptions) super.x(theme);
    }

    /**
     * Merges other into this and returns this type; GlideRequestManager.r relies on it.
     */
    public final GlideRequestOptions applyOptions(p3.g_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public final p3.a_2 z(y2.l_2 transformation) {
        // Always throws NullPointerException.
        throw null;
    }
}
