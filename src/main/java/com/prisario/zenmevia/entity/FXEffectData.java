package com.prisario.zenmevia.entity;

/**
 * The saved state of one FX pad effect: held on or not, and the touch point (0..1 on each axis).
 */
public class FXEffectData {
    public static final FXEffectData DEFAULT = new FXEffectData();

    private boolean enable;
    private float x = 0.5f;
    private float y = 0.5f;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void copy(FXEffectData data) {
        this.enable = data.enable;
        this.x = data.x;
        this.y = data.y;
    }
}
