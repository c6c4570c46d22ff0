package com.oblera.spain.parallaxlayerlayout;

public final class R {

    public static final class styleable {

        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxEnabled = 0;
        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxIncrementMultiplier = 1;
        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxZIndex = 2;
        public static final int ParallaxLayerLayout_parallaxOffsetBase = 0;
        public static final int ParallaxLayerLayout_parallaxOffsetIncrement = 1;
        public static final int ParallaxLayerLayout_parallaxScaleHorizontal = 2;
        public static final int ParallaxLayerLayout_parallaxScaleVertical = 3;

        public static final int[] ParallaxLayerLayout_LayoutParams = {
                attr.layout_parallaxEnabled, attr.layout_parallaxIncrementMultiplier, attr.layout_parallaxZIndex
        };
        public static final int[] ParallaxLayerLayout = {
                attr.parallaxOffsetBase, attr.parallaxOffsetIncrement, attr.parallaxScaleHorizontal, attr.parallaxScaleVertical
        };
    }

    public static final class attr {
        public static final int layout_parallaxEnabled = 2130968829;
        public static final int layout_parallaxIncrementMultiplier = 2130968830;
        public static final int layout_parallaxZIndex = 2130968831;
        public static final int parallaxOffsetBase = 2130968864;
        public static final int parallaxOffsetIncrement = 2130968865;
        public static final int parallaxScaleHorizontal = 2130968866;
        public static final int parallaxScaleVertical = 2130968867;
    }
}
