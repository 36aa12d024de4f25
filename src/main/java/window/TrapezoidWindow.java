package window;

import com.surelogic.RegionEffects;
import com.surelogic.ThreadSafe;

import org.jdesktop.core.animation.timing.Interpolator;

/**
 * Implements a trapezoid window by tapering the ends of a rectangular window.
 */
@ThreadSafe
public class TrapezoidWindow implements Interpolator {
    private final double rise;
    private final double fall;

    /**
     * Creates a new instance of the trapezoid window.
     *
     * @param rise The relative amount of the window where the data goes from zero to one.
     * @param fall The relative amount of the window where the data goes from one to zero.
     */
    public TrapezoidWindow(final double rise, final double fall) {
        if ((rise < 0) || (rise > 1)) {
            throw new IllegalArgumentException(String.format(strings[3], strings[4], rise));
        }
        if ((fall < 0) || (fall > 1)) {
            throw new IllegalArgumentException(String.format(strings[3], strings[6], fall));
        }
        if (rise > (1 - fall)) {
            throw new IllegalArgumentException(String.format(strings[2], strings[4], rise, fall, strings[5], 1
                    - fall));
        }
        if (fall > (1 - rise)) {
            throw new IllegalArgumentException(String.format(strings[2], strings[6], fall, rise, strings[9], 1
                    - rise));
        }

        this.rise = rise;
        this.fall = fall;
    }

    /**
     * Returns the window's value at the given position.
     *
     * @param index the position
     * @return the window value, clamped to [0, 1]
     */
    @Override
    @RegionEffects("reads Instance")
    public double interpolate(final double index) {
        if ((rise == 0) && (fall == 0)) {
            return index;
        }

        double value;

        final double scale = 1.0 / (1.0 - (rise / 2.0) - (fall / 2.0));
        if (index < rise) {
            value = index * (scale * (index / rise) / 2d);
        } else if (index > (1.0 - fall)) {
            final double offset = (index - (1.0 - fall)) / fall;
            value = scale * (1.0 - (rise / 2d) - fall + ((index - (1.0 - fall)) * (2.0 - offset)) / 2);
        } else {
            value = scale * (index - (rise / 2d));
        }

        if (value < 0) {
            value = 0;
        } else if (value > 1) {
            value = 1;
        }

        return value;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TrapezoidWindow.class.getSimpleName());

        sb.append(strings[1]).append(rise);
        sb.append(strings[8]).append(fall);
        sb.append(')');

        return sb.toString();
    }

    private final static String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0005';
        int position = -1;
        int key = 143;
        boolean secondTable = false;
        if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 11;
                        break;
                    case 1:
                        mix = 45;
                        break;
                    case 2:
                        mix = 252;
                        break;
                    case 3:
                        mix = 99;
                        break;
                    case 4:
                        mix = 25;
                        break;
                    case 5:
                        mix = 45;
                        break;
                    default:
                        mix = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = '\u000f';
            position = -1;
            key = 10;
            secondTable = true;
        }
        strings = decoded;
    }
}
