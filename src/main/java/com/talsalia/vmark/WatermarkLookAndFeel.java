/*
 * Builds a Swing look and feel that wraps the platform's system look and feel. The constructor
 * loads that base instance and prepares scaled colors, borders, insets and fonts. getDefaults then
 * takes the base's UIDefaults and overwrites chosen keys with UI delegate class names and these
 * values. Every key string comes from STRING_TABLE, which the static block fills once at class
 * load through decodeStrings and decodeBlock. The three create helpers scale sizes only while both
 * UiConfig.scalingAllowed and Dpi.enabled are set, and initialize and uninitialize forward to the
 * base look and feel after the superclass call.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.fontthumblist.FontDescriptor;
import com.talsalia.vmark.imaging.ColorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;

/**
 * A custom Look and Feel for the Watermark application that delegates to the system Look and Feel
 * and overrides its defaults.
 */
public class WatermarkLookAndFeel extends LookAndFeel {
    
    // Base font size constant for scaling
    public static final float BASE_FONT_SIZE;

    /**
     * Autoboxed to an Integer so it can be stored as a UIDefaults value; the same object is put
     * under several keys.
     */
    final Object ZERO_VALUE = 0;
    final Boolean FALSE_VALUE = Boolean.FALSE;
    final Boolean TRUE_VALUE = Boolean.TRUE;

    // Color definitions
    final ColorUIResource PANEL_BACKGROUND = new ColorUIResource(new Color(247, 247, 247));
    /**
     * Colors are wrapped in ColorUIResource so Swing treats them as look-and-feel defaults, which
     * are replaced on a later look-and-feel switch while colors an application sets itself are
     * kept.
     */
    final ColorUIResource HOVER_BACKGROUND = new ColorUIResource(new Color(243, 243, 243));
    final ColorUIResource ALT_MARK_COLOR = new ColorUIResource(3);
    final ColorUIResource ACCENT_HIGHLIGHT = new ColorUIResource(new Color(15102005));
    final ColorUIResource SELECTION_COLOR = new ColorUIResource(new Color(11753003));
    /**
     * The finals from here on are assigned in the constructor. Field initializers like those above
     * run before the constructor body, so SHADOW_OVERLAY can already read PANEL_BACKGROUND there.
     */
    final ColorUIResource PRIMARY_COLOR;
    final ColorUIResource DARK_BORDER_COLOR;
    final ColorUIResource TEXT_COLOR;
    final ColorUIResource BORDER_COLOR;
    final ColorUIResource DISABLED_FOREGROUND;
    final ColorUIResource LINK_COLOR;
    final ColorUIResource HEADER_COLOR;
    final ColorUIResource WHITE_COLOR;
    final ColorUIResource SUCCESS_COLOR;
    final ColorUIResource ACTIVE_COLOR;
    final ColorUIResource INACTIVE_COLOR;
    final ColorUIResource LIGHT_TEXT_COLOR;
    final ColorUIResource FIELD_BACKGROUND;
    final Border NO_BORDER;
    final ColorUIResource SHADOW_OVERLAY;
    final ColorUIResource MENU_BACKGROUND;
    final InsetsUIResource SMALL_INSETS;
    final Border BUTTON_BORDER;
    final ColorUIResource ERROR_COLOR;
    final Border POPUP_BORDER;

    // Font definitions
    final Font BASE_FONT;
    final Font BOLD_FONT;
    final Font BOLD_ITALIC_FONT;
    final Font ITALIC_FONT;
    final Font DEFAULT_FONT;
    final Font CAPTION_FONT;
    final Font LARGE_FONT;
    final Font HEADING_FONT;
    final Font TITLE_FONT;
    final Font SUBTITLE_FONT;
    final Font NORMAL_FONT;
    final Font EMPHASIS_FONT;
    final Font STRONG_FONT;
    final Font LARGE_TEXT_FONT;

    // Common insets and borders
    final InsetsUIResource ITEM_INSETS;
    final EmptyBorder PADDING_BORDER;
    final Border FRAME_BORDER;
    /**
     * Swing builds this map only when it is first looked up, from alternating key and action
     * entries; the constructor passes four entries, which gives two bindings.
     */
    final UIDefaults.LazyInputMap INPUT_MAP;
    final ColorUIResource LIGHT_OVERLAY;
    final ColorUIResource ACCENT_SOFT;
    final ColorUIResource HIGHLIGHT_OVERLAY;

    // Compact sizing constants
    final int ROW_HEIGHT;
    /**
     * Pixel sizes that were already run through Dpi.scale once at construction.
     */
    final int BORDER_THICKNESS;

    // Common border styles
    final Border OUTLINE_BORDER;

    /**
     * The system look and feel instance, created once per instance in the constructor; it supplies
     * the starting UIDefaults and the window-decoration answer.
     */
    final LookAndFeel BASE_LOOK_AND_FEEL;
    /**
     * Filled once in the static block. Every UIDefaults key, font style name, name, description
     * and marker used here is read from it by fixed index, so indexes must stay within its 123
     * slots.
     */
    private static final String[] STRING_TABLE;

    static {
        // Static initialization finishes before any instance is built, so the constructor and
        // getDefaults always see a filled table.
        STRING_TABLE = decodeStrings();
        BASE_FONT_SIZE = Dpi.scale(14.0F);
    }

    /**
     * Decodes two blocks into one table of 123 entries. The second block starts at the index the
     * first returns, and each block has its own first chunk length and XOR seed.
     */
    private static String[] decodeStrings() {
        String[] table = new String[123];
        int count = decodeBlock(table, 0, "", '\n', 252);
        decodeBlock(table, count, "", '\u0011', 224);
        return table;
    }

    /**
     * Decodes a block made of length-prefixed chunks into consecutive table entries.
     * @return The next free index in the table.
     */
    private static int decodeBlock(String[] table, int count, String data, int firstLength, int seed) {
        int length = data.length();
        // Empty data decodes nothing: the table from count to its end is filled with empty strings
        // and table.length is returned, so a following block finds no free slot.
        if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
        int chunkLength = firstLength;
        // Starts at -1 because each loop turn first steps past one char. On the first turn this
        // brings position to 0; on later turns it skips the length prefix of the next chunk.
        int position = -1;
        while (true) {
            position++;
            // With firstLength 10, the first chunk is data[0..9] and the char at 10 gives the next
            // length. If that length is 4, the next chunk is data[11..14]. A length that runs past
            // the end makes substring throw StringIndexOutOfBoundsException.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // Each chunk must hold at least one char, because the do-while touches chars[0] before
            // it checks the length.
            do {
                int key;
                // The key cycles with period 7 over the position inside the chunk and restarts at
                // 0 for each chunk. It is combined with the block's seed before the XOR with each
                // char.
                switch (index % 7) {
                    case 0:
                        key = 157;
                        break;
                    case 1:
                        key = 245;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 252;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 184;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded strings share one instance. More chunks than free slots
            // would overrun the table and throw ArrayIndexOutOfBoundsException.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // Reaching or passing the end after a chunk ends the block; the returned count is
            // where the next block begins.
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    /**
     * Each side is multiplied by Dpi.factor and truncated toward zero, but only when both flags
     * are set; otherwise the values pass through unchanged. For example, with factor 1.5 a side of
     * 5 becomes 7 and a side of 10 becomes 15.
     */
    public static EmptyBorder createEmptyBorder(int top, int left, int bottom, int right) {
        if (UiConfig.scalingAllowed && Dpi.enabled) {
            top = (int) (top * Dpi.factor);
            left = (int) (left * Dpi.factor);
            bottom = (int) (bottom * Dpi.factor);
            right = (int) (right * Dpi.factor);
        }
        return new EmptyBorder(top, left, bottom, right);
    }

    /**
     * Uses the same scaling rule as createEmptyBorder and returns UIResource insets, so Swing can
     * swap them on a look-and-feel change.
     */
    public static InsetsUIResource createInsets(int top, int left, int bottom, int right) {
        if (UiConfig.scalingAllowed && Dpi.enabled) {
            top = (int) (top * Dpi.factor);
            left = (int) (left * Dpi.factor);
            bottom = (int) (bottom * Dpi.factor);
            right = (int) (right * Dpi.factor);
        }
        return new InsetsUIResource(top, left, bottom, right);
    }

    /**
     * Uses the same scaling rule. With factor 1.25, the (10, 40) size used in registerUiDefaults
     * becomes (12, 50).
     */
    public static Dimension createDimension(int width, int height) {
        if (UiConfig.scalingAllowed && Dpi.enabled) {
            width = (int) (width * Dpi.factor);
            height = (int) (height * Dpi.factor);
        }
        return new Dimension(width, height);
    }
    
    /**
     * Creates a new instance of WatermarkLookAndFeel on top of the system Look and Feel.
     * @throws IllegalAccessException if the system Look and Feel cannot be accessed
     * @throws InstantiationException if the system Look and Feel cannot be instantiated
     * @throws ClassNotFoundException if the system Look and Feel class is not found
     */
    public WatermarkLookAndFeel() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Taken first but checked only after every field is set, so a null result still yields a
        // fully built instance.
        int[] state = Dpi.getState();
        PRIMARY_COLOR = new ColorUIResource(new Color(13392179));
        DARK_BORDER_COLOR = new ColorUIResource(0.5F, 0.5F, 0.5F);
        TEXT_COLOR = new ColorUIResource(new Color(6316130));
        BORDER_COLOR = new ColorUIResource(220, 220, 220);
        DISABLED_FOREGROUND = new ColorUIResource(180, 180, 180);
        LINK_COLOR = new ColorUIResource(54, 104, 143);
        HEADER_COLOR = new ColorUIResource(52, 73, 94);
        WHITE_COLOR = new ColorUIResource(255, 255, 255);
        SUCCESS_COLOR = new ColorUIResource(62, 176, 132);
        ACTIVE_COLOR = new ColorUIResource(new Color(15102005));
        INACTIVE_COLOR = new ColorUIResource(new Color(12145198));
        LIGHT_TEXT_COLOR = new ColorUIResource(255, 255, 255);
        FIELD_BACKGROUND = new ColorUIResource(16, 69, 149);
        NO_BORDER = new EmptyBorder(0, 0, 0, 0);
        // The result of ColorUtils.withAlpha on PANEL_BACKGROUND with 240 is wrapped again so it
        // counts as a UIResource.
        SHADOW_OVERLAY = new ColorUIResource(ColorUtils.withAlpha(PANEL_BACKGROUND, 240));
        MENU_BACKGROUND = new ColorUIResource(new Color(235, 235, 235));
        // Insets and borders go through the create helpers so they follow the DPI scaling switch,
        // while NO_BORDER stays unscaled.
        SMALL_INSETS = createInsets(0, 2, 0, 2);
        BUTTON_BORDER = createEmptyBorder(5, 10, 5, 10);
        ERROR_COLOR = new ColorUIResource(new Color(255, 71, 59));
        POPUP_BORDER = createEmptyBorder(5, 10, 5, 10);
        ITEM_INSETS = createInsets(0, 2, 0, 2);
        PADDING_BORDER = createEmptyBorder(3, 4, 1, 4);
        // Needs BORDER_COLOR and PADDING_BORDER already assigned, so it must stay after both.
        FRAME_BORDER = new CompoundBorder(new LineBorder(BORDER_COLOR), PADDING_BORDER);
        INPUT_MAP = new UIDefaults.LazyInputMap(new Object[] {
                STRING_TABLE[28],
                STRING_TABLE[26],
                STRING_TABLE[90],
                STRING_TABLE[105]});
        // The boolean decides whether the int's high byte is used as alpha: false gives an opaque
        // color, while true keeps the alpha carried in the value.
        LIGHT_OVERLAY = new ColorUIResource(new Color(14803425, false));
        ACCENT_SOFT = new ColorUIResource(new Color(15102005, false));
        HIGHLIGHT_OVERLAY = new ColorUIResource(new Color(904583065, true));
        ROW_HEIGHT = Dpi.scale(6);
        BORDER_THICKNESS = Dpi.scale(2);
        OUTLINE_BORDER = new LineBorder(BORDER_COLOR, Dpi.scale(1));
        // The system class name is passed through MemberNameResolver.translateTypeName, then
        // loaded and initialized with the thread's context class loader. A failure in forName or
        // newInstance ends construction through the declared exceptions.
        String className = UIManager.getSystemLookAndFeelClassName();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        BASE_LOOK_AND_FEEL = (LookAndFeel) Class.forName(MemberNameResolver.translateTypeName(className), true, cl).newInstance();
        // The regular font keeps the descriptor's primary face and only changes size. The other
        // three take a style face from the descriptor and then force the matching Font style bits
        // at BASE_FONT_SIZE.
        FontDescriptor descriptor = FontDescriptor.forName(Localizer.getInstance().getFontFamily());
        BASE_FONT = descriptor.primaryFont().deriveFont(BASE_FONT_SIZE);
        BOLD_FONT = descriptor.getStyleFont(STRING_TABLE[65]).deriveFont(Font.BOLD, BASE_FONT_SIZE);
        BOLD_ITALIC_FONT = descriptor.getStyleFont(STRING_TABLE[95]).deriveFont(Font.BOLD | Font.ITALIC, BASE_FONT_SIZE);
        ITALIC_FONT = descriptor.getStyleFont(STRING_TABLE[93]).deriveFont(Font.ITALIC, BASE_FONT_SIZE);
        // These aliases share Font objects with BASE_FONT, BOLD_FONT, ITALIC_FONT, LARGE_FONT and
        // HEADING_FONT, so changing how one of those is built changes every alias of it.
        DEFAULT_FONT = BASE_FONT;
        CAPTION_FONT = BASE_FONT.deriveFont(Dpi.scale(12.0F));
        LARGE_FONT = BASE_FONT.deriveFont(Dpi.scale(24.0F));
        HEADING_FONT = BASE_FONT.deriveFont(Dpi.scale(16.0F));
        STRONG_FONT = BOLD_FONT;
        LARGE_TEXT_FONT = BASE_FONT.deriveFont(Dpi.scale(17.0F));
        TITLE_FONT = LARGE_FONT;
        SUBTITLE_FONT = HEADING_FONT;
        NORMAL_FONT = BASE_FONT;
        EMPHASIS_FONT = ITALIC_FONT;
        // A missing state is reported through the listener support
        if (state == null) {
            ListenerSupport.setMarker(STRING_TABLE[27]);
        }
    }
    
    /**
     * Returns the name of this Look and Feel.
     * @return The name of the Look and Feel.
     */
    @Override
    public String getName() {
        // Name and ID return the same table entry.
        return STRING_TABLE[53];
    }
    
    /**
     * Returns an identifier for this Look and Feel.
     * @return The identifier for this Look and Feel.
     */
    @Override
    public String getID() {
        return STRING_TABLE[53];
    }
    
    /**
     * Returns a description of this Look and Feel.
     * @return The description of this Look and Feel.
     */
    @Override
    public String getDescription() {
        return STRING_TABLE[111];
    }
    
    /**
     * Returns whether this Look and Feel is a native Look and Feel.
     * @return Returns false as this is a custom Look and Feel.
     */
    @Override
    public boolean isNativeLookAndFeel() {
        return false; // Always false for our custom look
    }
    
    /**
     * Returns whether this Look and Feel supports window decorations.
     * @return Returns the value from the base look and feel.
     */
    @Override
    public boolean getSupportsWindowDecorations() {
        // Delegates to the wrapped base, so decoration support follows the platform look and feel.
        return BASE_LOOK_AND_FEEL.getSupportsWindowDecorations();
    }
    
    /**
     * Returns whether this Look and Feel is supported on the current platform.
     * @return Returns true as this custom Look and Feel works on all platforms.
     */
    @Override
    public boolean isSupportedLookAndFeel() {
        return true; // Always supported
    }
    
    /**
     * Initializes the Look and Feel.
     */
    @Override
    public void initialize() {
        // Superclass setup runs first, then the base look and feel's, so both are active before
        // UIManager asks this instance for its defaults.
        super.initialize();
        BASE_LOOK_AND_FEEL.initialize();

    }
    
    /**
     * Uninitializes the Look and Feel.
     */
    @Override
    public void uninitialize() {
        // Tears down in the same order as initialize: the superclass first, then the base.
        super.uninitialize();
        BASE_LOOK_AND_FEEL.uninitialize();
    }
    
    /**
     * Returns the UIDefaults object for this Look and Feel.
     * @return The UIDefaults object.
     */
    @Override
    public UIDefaults getDefaults() {
        // Each call starts from the base's defaults table and overwrites it in place, classes
        // first and then values. Keys not touched here keep the base look and feel's values.
        UIDefaults defaults = BASE_LOOK_AND_FEEL.getDefaults();

        registerUiClasses(defaults);
        registerUiDefaults(defaults);
        return defaults;
    }

    private void registerUiClasses(UIDefaults defaults) {
        // Under a UI class ID key, UIDefaults.getUI expects a delegate class name, which it loads
        // when a component asks for its UI; so class names are stored rather than instances.
        defaults.put(STRING_TABLE[44], ButtonUIBase.class.getName());
        defaults.put(STRING_TABLE[43], FlatScrollBarUI.class.getName());
        defaults.put(STRING_TABLE[7], WatermarkSliderUI.class.getName());
        defaults.put(STRING_TABLE[24], StyledComboBoxUI.class.getName());
        defaults.put(STRING_TABLE[69], WatermarkTextFieldUI.class.getName());
    }

    private void registerUiDefaults(UIDefaults defaults) {
        // Puts run in order, so a key put twice keeps the later value. Index 56 first gets
        // PANEL_BACKGROUND and later SHADOW_OVERLAY, and index 58 is put twice with the same
        // value.
        defaults.put(STRING_TABLE[61], BASE_FONT);
        defaults.put(STRING_TABLE[100], BOLD_FONT);
        defaults.put(STRING_TABLE[9], BOLD_ITALIC_FONT);
        defaults.put(STRING_TABLE[37], ITALIC_FONT);
        defaults.put(STRING_TABLE[101], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[8], FIELD_BACKGROUND);
        defaults.put(STRING_TABLE[86], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[58], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[78], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[17], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[89], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[56], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[58], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[19], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[77], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[98], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[121], ALT_MARK_COLOR);
        defaults.put(STRING_TABLE[47], ACCENT_HIGHLIGHT);
        defaults.put(STRING_TABLE[51], SELECTION_COLOR);
        defaults.put(STRING_TABLE[52], DARK_BORDER_COLOR);
        defaults.put(STRING_TABLE[110], TRUE_VALUE);
        defaults.put(STRING_TABLE[12], PRIMARY_COLOR);
        defaults.put(STRING_TABLE[23], POPUP_BORDER);
        defaults.put(STRING_TABLE[30], FALSE_VALUE);
        defaults.put(STRING_TABLE[41], STRONG_FONT);
        // These sizes are scaled through Dpi.scale on every getDefaults call, unlike ROW_HEIGHT
        // and BORDER_THICKNESS, which were scaled once in the constructor.
        defaults.put(STRING_TABLE[104], Dpi.scale(6));
        defaults.put(STRING_TABLE[84], ZERO_VALUE);
        defaults.put(STRING_TABLE[82], INPUT_MAP);
        defaults.put(STRING_TABLE[80], ITEM_INSETS);
        defaults.put(STRING_TABLE[6], BORDER_COLOR);
        defaults.put(STRING_TABLE[119], DISABLED_FOREGROUND);
        defaults.put(STRING_TABLE[16], LINK_COLOR);
        defaults.put(STRING_TABLE[2], HEADER_COLOR);
        defaults.put(STRING_TABLE[31], WHITE_COLOR);
        defaults.put(STRING_TABLE[67], ACTIVE_COLOR);
        defaults.put(STRING_TABLE[70], INACTIVE_COLOR);
        defaults.put(STRING_TABLE[63], LIGHT_TEXT_COLOR);
        defaults.put(STRING_TABLE[96], Dpi.scale(2));
        defaults.put(STRING_TABLE[99], Dpi.scale(8));
        defaults.put(STRING_TABLE[88], Dpi.scale(15));
        defaults.put(STRING_TABLE[60], Dpi.scale(2.0F));
        defaults.put(STRING_TABLE[34], TEXT_COLOR);
        defaults.put(STRING_TABLE[112], DEFAULT_FONT);
        defaults.put(STRING_TABLE[97], DEFAULT_FONT);
        defaults.put(STRING_TABLE[75], DEFAULT_FONT);
        defaults.put(STRING_TABLE[106], DEFAULT_FONT);
        defaults.put(STRING_TABLE[13], DEFAULT_FONT);
        defaults.put(STRING_TABLE[120], DEFAULT_FONT);
        defaults.put(STRING_TABLE[22], DEFAULT_FONT);
        defaults.put(STRING_TABLE[122], DEFAULT_FONT);
        defaults.put(STRING_TABLE[113], DEFAULT_FONT);
        defaults.put(STRING_TABLE[36], DEFAULT_FONT);
        defaults.put(STRING_TABLE[4], DEFAULT_FONT);
        defaults.put(STRING_TABLE[108], DEFAULT_FONT);
        defaults.put(STRING_TABLE[117], DEFAULT_FONT);
        defaults.put(STRING_TABLE[79], DEFAULT_FONT);
        defaults.put(STRING_TABLE[46], DEFAULT_FONT);
        defaults.put(STRING_TABLE[55], DEFAULT_FONT);
        defaults.put(STRING_TABLE[20], DEFAULT_FONT);
        defaults.put(STRING_TABLE[114], DEFAULT_FONT);
        defaults.put(STRING_TABLE[103], DEFAULT_FONT);
        defaults.put(STRING_TABLE[85], DEFAULT_FONT);
        defaults.put(STRING_TABLE[64], DEFAULT_FONT);
        defaults.put(STRING_TABLE[50], CAPTION_FONT);
        defaults.put(STRING_TABLE[81], DEFAULT_FONT);
        defaults.put(STRING_TABLE[56], SHADOW_OVERLAY);
        defaults.put(STRING_TABLE[57], MENU_BACKGROUND);
        defaults.put(STRING_TABLE[116], LARGE_TEXT_FONT);
        defaults.put(STRING_TABLE[76], SMALL_INSETS);
        defaults.put(STRING_TABLE[42], BUTTON_BORDER);
        defaults.put(STRING_TABLE[3], LARGE_FONT);
        defaults.put(STRING_TABLE[72], HEADING_FONT);
        defaults.put(STRING_TABLE[32], ACCENT_SOFT);
        defaults.put(STRING_TABLE[92], ROW_HEIGHT);
        defaults.put(STRING_TABLE[68], HIGHLIGHT_OVERLAY);
        defaults.put(STRING_TABLE[87], LIGHT_OVERLAY);
        defaults.put(STRING_TABLE[5], BORDER_THICKNESS);
        defaults.put(STRING_TABLE[109], ACCENT_SOFT);
        defaults.put(STRING_TABLE[14], HIGHLIGHT_OVERLAY);
        defaults.put(STRING_TABLE[102], SUCCESS_COLOR);
        defaults.put(STRING_TABLE[115], Dpi.scale(10));
        defaults.put(STRING_TABLE[73], createDimension(10, 40));
        // A literal false autoboxes to the same Boolean.FALSE object that FALSE_VALUE holds.
        defaults.put(STRING_TABLE[48], false);
        defaults.put(STRING_TABLE[66], ZERO_VALUE);
        defaults.put(STRING_TABLE[40], ZERO_VALUE);
        defaults.put(STRING_TABLE[39], NO_BORDER);
        // These colors take their alpha from the int, so they carry transparency unlike the opaque
        // colors above.
        defaults.put(STRING_TABLE[45], new ColorUIResource(new Color(805306368, true)));
        defaults.put(STRING_TABLE[10], new ColorUIResource(new Color(Integer.MIN_VALUE, true)));
        defaults.put(STRING_TABLE[83], NO_BORDER);
        // Wrapping an existing ColorUIResource again makes a separate object with the same color,
        // so these keys share no instance with the fields.
        defaults.put(STRING_TABLE[29], new ColorUIResource(BORDER_COLOR));
        defaults.put(STRING_TABLE[15], new ColorUIResource(ACCENT_HIGHLIGHT));
        defaults.put(STRING_TABLE[74], new ColorUIResource(PRIMARY_COLOR));
        defaults.put(STRING_TABLE[33], createDimension(20, 20));
        defaults.put(STRING_TABLE[54], FRAME_BORDER);
        defaults.put(STRING_TABLE[38], PADDING_BORDER);
        defaults.put(STRING_TABLE[35], OUTLINE_BORDER);
        defaults.put(STRING_TABLE[25], createInsets(1, 1, 0, 1));
        defaults.put(STRING_TABLE[71], new ColorUIResource(new Color(Integer.MIN_VALUE, true)));
        defaults.put(STRING_TABLE[91], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[59], OUTLINE_BORDER);
        defaults.put(STRING_TABLE[18], PANEL_BACKGROUND);
        defaults.put(STRING_TABLE[21], HOVER_BACKGROUND);
        defaults.put(STRING_TABLE[94], ERROR_COLOR);
        defaults.put(STRING_TABLE[0], DEFAULT_FONT);
        defaults.put(STRING_TABLE[62], BORDER_COLOR);
        defaults.put(STRING_TABLE[107], NO_BORDER);
        // The role fonts close the table: TITLE_FONT, SUBTITLE_FONT, NORMAL_FONT and EMPHASIS_FONT
        // resolve to LARGE_FONT, HEADING_FONT, BASE_FONT and ITALIC_FONT.
        defaults.put(STRING_TABLE[11], TITLE_FONT);
        defaults.put(STRING_TABLE[49], SUBTITLE_FONT);
        defaults.put(STRING_TABLE[1], NORMAL_FONT);
        defaults.put(STRING_TABLE[118], EMPHASIS_FONT);
    }

}
