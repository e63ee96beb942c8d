package styles;

import com.ixvivel.gangchang.R;

public final class Styleable {
    /** Read by index: flippingLessCount, useCustomDuration, singleLine, animationDuration, itemCount, flipInterval. */
    public static final int[] verticalMarqueeView = R.styleable.VerticalMarqueeView;
}
