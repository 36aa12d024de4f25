package window;

import com.surelogic.RegionEffects;
import com.surelogic.Immutable;
import com.surelogic.ThreadSafe;

import org.jdesktop.core.animation.timing.Interpolator;

/**
 * A windowing function that is rectangular in nature. That is, this window returns the same value region as is passed
 * in.
 */
@ThreadSafe
@Immutable
public final class RectangularWindow implements Interpolator {
    private static final RectangularWindow INSTANCE = new RectangularWindow();

    private RectangularWindow() {}

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static RectangularWindow getInstance() {
        return INSTANCE;
    }

    /**
     * Calculates the value for the windowing function:<br>
     * <code>w = value</code>
     *
     * @param value The value to apply the windowing function to..
     * @return <code>value</code>
     */
    @Override
    @RegionEffects("reads Instance")
    public double interpolate(final double value) {
        return value;
    }

    @Override
    public String toString() {
        return RectangularWindow.class.getSimpleName();
    }
}
