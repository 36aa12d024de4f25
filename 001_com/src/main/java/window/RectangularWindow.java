package window;

import com.Effects;
import com.Immutable;
import com.ThreadSafe;

import signal.WindowFunction;

/**
 * A windowing function that is rectangular in nature. That is, this window returns the same value region as is passed
 * in.
 */
@ThreadSafe
@Immutable
public final class RectangularWindow implements WindowFunction {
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
    @Effects("reads Instance")
    public double apply(final double value) {
        return value;
    }

    @Override
    public String toString() {
        return RectangularWindow.class.getSimpleName();
    }
}
