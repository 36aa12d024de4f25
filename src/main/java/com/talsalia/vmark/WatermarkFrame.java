/*
 * The main window for a watermark model. It sizes itself to the screen, builds a WatermarkEditor
 * over its content pane with a PicturesController as the first page, and keeps a bottom strip of
 * buy, activate or upgrade buttons matched to the page reported by ClipboardUtil. Both page
 * changes and editor events decide whether that strip is the editor's overlay. Closing the window
 * saves modified items and visible settings, clears a session flag set at startup, and exits the
 * JVM. Titles, paths and preference keys come from a string table built in the static initializer.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.Placement;
import com.talsalia.vmark.watermark.WatermarkLoader;
import com.talsalia.vmark.watermark.WatermarkModel;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WatermarkFrame extends JFrame {
	
	public JPanel contentPanel;
	public JButton buyButton;
	public JButton activateButton;
	public JButton upgradeButton;
	
	protected final WatermarkModel watermark;
	private WatermarkEditor layers;
	
	public WatermarkFrame(String title, WatermarkModel watermark) throws Exception {
		super(title);
        
        this.watermark = watermark;
        if (AppConfig.isWindows) {
			// Each icon path is a prefix from the string table, followed by the size and then a
			// suffix.
			List<BufferedImage> icons = new Vector<>();
	        for (int i : new int[] { }) {
	        	icons.add(ImageLoader.readImage(strings[12] + i + strings[8]));
	        }
	        this.setIconImages(icons);
		}
        
        // The minimum size is in raw pixels, unlike the preferred size in sizeWindow, which is
        // DPI-scaled on Windows.
        setMinimumSize(new Dimension(815, 650));
        
        this.addWindowStateListener(e -> {
        		// Each window state change schedules a MouseJiggler two seconds later on a newly
        		// created daemon Timer, so every event gets its own timer thread.
        		new Timer(true).schedule(new MouseJiggler(this), 2000);
        });
        
        if (!TalsaLiaApp.devMode) {
        	Preferences prefs = IO.getPreferences();
        	// the flag is still set when the previous session did not exit normally
        	if (prefs.getBoolean(strings[4], false)) {
	        	// This branch leaves the first flag set and records a second flag instead.
	        	prefs.putBoolean(strings[11], true);
        	} else {
	        	prefs.putBoolean(strings[4], true);
        	}
        }
		
		// initialize must run first, because it creates layers and contentPanel, which showPage
		// and the editor listener below both use.
		initialize();
		
		ClipboardUtil.getInstance().addListener((p, s) -> showPage(ClipboardUtil.getCurrentPage()));
		showPage(ClipboardUtil.getCurrentPage());
		
		// The first event name clears the overlay when a PicturesController is on top. The second
		// event name shows contentPanel only when a PicturesController is on top and the page is
		// not 4, and clears the overlay otherwise.
		getLayers().addListener((src, event) -> {
	        if (strings[6].equals(event)
	        		&& src.getTop() instanceof PicturesController) {
				src.setOverlay(null);
			}
	        
	        if (!strings[1].equals(event))
	        	return;
			if (src.getTop() instanceof PicturesController
				&& ClipboardUtil.getCurrentPage() != 4) {
				src.setOverlay(contentPanel);
			} else {
				src.setOverlay(null);
			}
		});
	}
	
	/**
	 * Page 1 shows buy and activate, pages 2 and 3 show upgrade, and page 4 removes the overlay.
	 * Any other value throws IllegalArgumentException after the title has been changed and the
	 * strip emptied.
	 */
	public void showPage(int page) {
		updateTitle(page);
		
		contentPanel.removeAll();
		
		switch (page) {
		case 1:
			getLayers().setOverlay(contentPanel);
			contentPanel.add(this.buyButton);
			contentPanel.add(this.activateButton);
			break;
		case 2:
		case 3:
			getLayers().setOverlay(contentPanel);
			contentPanel.add(this.upgradeButton);
			break;
		case 4:
			WatermarkEditor layers = getLayers();
			layers.setOverlay((JComponent) null);
			break;
		default:
			throw new IllegalArgumentException(strings[2]);
		}
		
		// Revalidating and repainting make the new buttons and overlay appear at once.
		this.invalidate();
		this.validate();
		this.repaint();
	}

	private void updateTitle(int page) {
		String name = ClipboardUtil.getPageName(page);
		this.setTitle(strings[5] + TalsaLiaApp.appVersion + strings[10] + name);
	}
	
	private void initialize() throws Exception {
		if (AppConfig.isMac) {
			System.setProperty(strings[0], strings[7]);
		}
		sizeWindow();
		
		// layers must exist before createButtons runs, because createButtons sets the overlay on
		// it.
		layers = new WatermarkEditor(getContentPane());
		
		EditorItem page = createPage();
		layers.push(page, false);
		createButtons();
	}

	private void createButtons() {
		contentPanel = new AccentStripPanel(this);
		contentPanel.setOpaque(true);
		layers.setOverlay(contentPanel);
		
		buyButton = new JButton(new RefreshAction(this, Localizer.get(MessageKeys.BUY)));
    	buyButton.setFocusable(false);
    	
    	activateButton = new JButton(new ShowDialogAction(this, Localizer.get(MessageKeys.ACTIVATE)));
    	activateButton.setFocusable(false);
    	
    	upgradeButton = new JButton(new ViewModeAction(this, Localizer.get(MessageKeys.UPGRADE_BUTTON)));
    	upgradeButton.setFocusable(false);
       	
	}

	public WatermarkEditor getLayers() {
		return this.layers;
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	    	// saveAndExit ends with System.exit, so on closing the super call below is never
	    	// reached.
	    	saveAndExit();
	    }
	    super.processWindowEvent(e);
	}
	
	protected void saveAndExit() {
		
		if (this.watermark.isModified()) {
			WatermarkLoader.save(this.watermark.getItems());
		}
		
		if (this.watermark.settings.isVisible()) {
			// An invalid placement is reset to Placement.DEFAULT before serializing, so the stored
			// bytes carry a valid placement.
			if (!this.watermark.settings.getPlacement().isValid()) {
				this.watermark.settings.setPlacement(Placement.DEFAULT);
			}
			
			IO.getPreferences().putByteArray(
				strings[3], this.watermark.settings.toBytes());
		}
		
		// Removing the session flag marks a normal exit, so the next start takes the else branch
		// in the constructor.
		IO.getPreferences().remove(strings[4]);
		System.exit(0);
	}
	
	private EditorItem createPage() {
		return new PicturesController(this.watermark);
	}
	
	private void sizeWindow() {
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension d = new Dimension(1000, 650);
		
		if (Dpi.enabled && AppConfig.isWindows) {
			d.width = Dpi.scale(d.width);
			d.height = Dpi.scale(d.height);
		}
		
		// The size is capped at 80 percent of the usable screen. A 1920x1040 area keeps 1000x650,
		// while 1280x720 gives 1000x576.
		d.width = Math.min(d.width, bounds.width * 8 / 10);
		d.height = Math.min(d.height, bounds.height * 8 / 10);
		getContentPane().setPreferredSize(d);
		pack();
		// The window is centred horizontally, placed a third of the way down, and clamped so it
		// never starts off-screen at negative coordinates.
		setBounds(Math.max(0, (bounds.width - this.getWidth()) / 2), Math.max(0, (bounds.height - this.getHeight()) / 3),
			this.getWidth(), this.getHeight());
	}
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[13];
		int count = 0;
		// two packed blocks; every entry after the first of a block is preceded by its length
		String block = "";
		int blockLength = block.length();
		// The first entry's length is given here. After each entry, the next character of the
		// block holds the following length, and pos steps past it.
		int length = 26;
		int pos = -1;
		// When the first block has no characters, all 13 slots are filled with empty strings
		// instead, so no slot stays null.
		if (blockLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			pos++;
			decoded[count++] = decode(block.substring(pos, pos + length), 102);
			if ((pos += length) >= blockLength) {
				break;
			}
			length = block.charAt(pos);
		}
		// The second block continues filling from count, with its own starting length and seed.
		block = "";
		blockLength = block.length();
		length = 30;
		pos = -1;
		if (blockLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(block.substring(pos, pos + length), 29);
			if ((pos += length) >= blockLength) {
				break;
			}
			length = block.charAt(pos);
		}
		strings = decoded;
	}
	
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 109;
				break;
			case 4:
				key = 238;
				break;
			case 5:
				key = 183;
				break;
			default:
				key = 42;
				break;
			}
			// Each character is XORed with seed ^ key, where the key cycles through seven values
			// by position.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
