package com.oblera.spain.parallaxlayerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stacks its children as layers and shifts each one by the device's tilt, as reported by a
 * {@link TranslationUpdater}. A layer's offset is parallaxOffsetBase + parallaxOffsetIncrement *
 * layout_parallaxIncrementMultiplier * z-index, where the z-index is layout_parallaxZIndex or, when
 * unset, the layer's depth counted from the front (the last child is 0). A translation of -1..1 on
 * each axis moves a layer by up to its offset times parallaxScaleHorizontal / parallaxScaleVertical;
 * each layer is scaled up by that much on every side so its edges never show.
 */
public class ParallaxLayerLayout extends FrameLayout {

    /**
     * Both defaults are in dp and become pixels below. At a density of 2 they give a base of 32px
     * and an increment of 16px.
     */
    private static final float DEFAULT_OFFSET_BASE_DP = 16;
    private static final float DEFAULT_OFFSET_INCREMENT_DP = 8;

    /**
     * Source of the translations; it calls {@link #updateTranslations(float[])} with {x, y}.
     */
    public interface TranslationUpdater {
        void subscribe(ParallaxLayerLayout parallaxLayerLayout);

        void unSubscribe();
    }

    private float offsetBase;
    private float offsetIncrement;
    private float scaleHorizontal = 1f;
    private float scaleVertical = 1f;
    private TranslationUpdater translationUpdater;

    public ParallaxLayerLayout(Context context) {
        this(context, null);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxLayerLayout, defStyleAttr, 0);
        try {
            offsetBase = a.getDimension(R.styleable.ParallaxLayerLayout_parallaxOffsetBase, DEFAULT_OFFSET_BASE_DP * density);
            offsetIncrement = a.getDimension(R.styleable.ParallaxLayerLayout_parallaxOffsetIncrement, DEFAULT_OFFSET_INCREMENT_DP * density);
            scaleHorizontal = a.getFloat(R.styleable.ParallaxLayerLayout_parallaxScaleHorizontal, 1f);
            scaleVertical = a.getFloat(R.styleable.ParallaxLayerLayout_parallaxScaleVertical, 1f);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    public void setTranslationUpdater(TranslationUpdater translationUpdater) {
        // The old updater is detached first so only one source drives the layers. Passing null
        // just detaches it.
        if (this.translationUpdater != null) {
            this.translationUpdater.unSubscribe();
        }
        this.translationUpdater = translationUpdater;
        if (translationUpdater != null) {
            translationUpdater.subscribe(this);
        }
    }

    /**
     * Moves every parallax layer; translations[0] is horizontal and translations[1] vertical, each
     * from -1 to 1.
     */
    public void updateTranslations(float[] translations) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Layers with parallaxEnabled off keep whatever translation they already have.
            if (lp.parallaxEnabled) {
                float offset = getOffset(i);
                child.setTranslationX(translations[0] * offset * scaleHorizontal);
                child.setTranslationY(translations[1] * offset * scaleVertical);
            }
        }
    }

    /**
     * Example with three children and the defaults at density 2: child 0 has z-index 2 and offset
     * 32 + 16 * 2 = 64px, and the last child has 32px. Back layers move further than front ones.
     */
    private float getOffset(int childIndex) {
        LayoutParams lp = (LayoutParams) getChildAt(childIndex).getLayoutParams();
        // Any negative zIndex counts as unset. An explicit 0 puts the layer at the front depth.
        int zIndex = lp.zIndex >= 0 ? lp.zIndex : getChildCount() - 1 - childIndex;
        return offsetBase + offsetIncrement * lp.incrementMultiplier * zIndex;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after super so the children have their sizes.
        super.onLayout(changed, left, top, right, bottom);
        // Each layer is scaled about its centre so that it overlaps every edge by its largest
        // shift.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips layers with no size yet, which would divide by zero.
            if (((LayoutParams) child.getLayoutParams()).parallaxEnabled && child.getWidth() > 0 && child.getHeight() > 0) {
                float offset = getOffset(i);
                // Example: width 720, offset 64 and scale 1 give 1 + 128 / 720 ≈ 1.178, so the
                // layer grows 64px on each side. Math.abs keeps a negative scale, which only
                // reverses the direction, from shrinking the layer.
                child.setScaleX(1 + 2 * offset * Math.abs(scaleHorizontal) / child.getWidth());
                child.setScaleY(1 + 2 * offset * Math.abs(scaleVertical) / child.getHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting plain FrameLayout params makes addView convert them, so the casts to
        // LayoutParams elsewhere hold for every child.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep the source's size, and the parallax fields take their defaults.
        return new LayoutParams(p);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean parallaxEnabled = true;
        public float incrementMultiplier = 1f;
        public int zIndex = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxLayerLayout_LayoutParams);
            try {
                parallaxEnabled = a.getBoolean(R.styleable.ParallaxLayerLayout_LayoutParams_layout_parallaxEnabled, true);
                incrementMultiplier = a.getFloat(R.styleable.ParallaxLayerLayout_LayoutParams_layout_parallaxIncrementMultiplier, 1f);
                zIndex = a.getInt(R.styleable.ParallaxLayerLayout_LayoutParams_layout_parallaxZIndex, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
