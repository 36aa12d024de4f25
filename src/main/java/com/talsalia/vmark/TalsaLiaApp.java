package com.talsalia.vmark;

import com.rollbar.Rollbar;
import com.dravevex.FreeImageNative;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkLoader;
import com.talsalia.vmark.watermark.WatermarkModel;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Application "entry"-point.
 */
public abstract class TalsaLiaApp {
	
	public static final String appVersion;
	
	public static Rollbar rollbar;
	
	private static boolean reportingDisabled = false;

    /**
	 * Developer-mode include additional diagnostic options and settings.
	 */
	public static final boolean devMode;

	private WatermarkModel model;

	private static final String[] strings;

//<editor-fold desc="Static initialization">
    static {
        // Decodes the packed string table
        String[] table = new String[20];
        int count = decodeSegment(table, 0, "", 17, 131);
        decodeSegment(table, count, "", 4, 230);
        strings = table;

        boolean isDev = true;
        if (IO.isInstalled()) {
            isDev = false;
        }
        devMode = isDev;

		appVersion = isDev ? strings[16] : FreeImageNative.GetAppVersion();

		if (AppConfig.isWindows && !strings[8].isEmpty()) {
		    System.setProperty(strings[8], strings[6]);
        }

        // Rollbar client instance
        if (!devMode) {
            rollbar = createRollbar();
        }
        else {
            rollbar = null;
		}
    }

    private static int decodeSegment(String[] table, int count, String data, int length, int key) {
        int pos = 0;
        if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return table.length; }
        while (true) {
            table[count++] = decode(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos++);
        }
    }

    private static String decode(String chunk, int key) {
        int[] masks = {184, 193, 159, 108, 18, 214, 176};
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
//</editor-fold>

	/**
	 * Passes the exception to the Rollbar client unless reporting is
	 * disabled or no client exists.
	 *
	 * @param error Exception to process.
	 */
	public static void reportError(Throwable error) {
		if (reportingDisabled || rollbar == null) {
			return;
		}
		rollbar.log(error);
	}
	
	public static Rollbar getRollbar() {
		if (rollbar == null) {
			rollbar = createRollbar();
		}
		return rollbar;
	}

	private static Rollbar createRollbar() {
		// The access token and environment are hidden strings, blank today: without them there is no client
		if (strings[1].isBlank() || strings[11].isBlank()) {
			return null;
		}
        return new Rollbar(
            strings[1],
            strings[11],
            null,
            appVersion,
            strings[15].isEmpty() ? "" : System.getProperty(strings[15]) + " " + System.getProperty(strings[5]),
            strings[18],
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null
        );
	}

	/**
	 * Initialize and launch main UI.
	 */
	void launch() {
		try {
			if (this.model != null) {
				throw new RuntimeException(strings[2]);
			}

			checkEventThread();

			redirectOutput();

			if (rollbar != null) {
				rollbar.handleUncaughtErrors();
			}

			// Update JFrame-based GUI look & feel
			try {
				installLookAndFeel();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
				return;
			}

			// Main data model and application window creation
			this.model = createModel();

	        // Let crash-reporter access main data model
	        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter) {
	            CrashReporter reporter = (CrashReporter)Thread.getDefaultUncaughtExceptionHandler();
	            reporter.setModel(this.model);
	        }

			final WatermarkFrame frame = createFrame(this.model);
			frame.setVisible(true);

			JComponent rootPane = frame.getRootPane();
			InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			ActionMap actionMap = rootPane.getActionMap();

			// Developer-mode specific additional option
			if (devMode) {
				// Preload files from a fixed folder
				loadWatermarkFolder(frame, this.model);

				inputMap.put(KeyStroke.getKeyStroke('1', KeyEvent.CTRL_DOWN_MASK), strings[9]);
				inputMap.put(KeyStroke.getKeyStroke('2', KeyEvent.CTRL_DOWN_MASK), strings[0]);
				inputMap.put(KeyStroke.getKeyStroke('3', KeyEvent.CTRL_DOWN_MASK), strings[10]);
				inputMap.put(KeyStroke.getKeyStroke('4', KeyEvent.CTRL_DOWN_MASK), strings[3]);
				inputMap.put(KeyStroke.getKeyStroke('5', KeyEvent.CTRL_DOWN_MASK), strings[14]);

				actionMap.put(strings[9], new LoadState(this, frame));
				actionMap.put(strings[0], new CtrlTwoAction(this, frame));
				actionMap.put(strings[10], new CtrlThreeAction(this, frame));
				actionMap.put(strings[3], new CtrlFourAction(this, frame, rootPane));
				actionMap.put(strings[14], new CtrlFiveAction(this, frame));
			}

			// Save watermark item -- all modes
			inputMap.put(KeyStroke.getKeyStroke('6', KeyEvent.CTRL_DOWN_MASK), strings[4]);
			actionMap.put(strings[4], new SaveWatermarkPresetAction(this));

			onModelReady(model);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Load an image, template file or a collection of both to the data model of
	 * the application.
	 *
	 * @param files List of suposedly image or template files.
	 */
	void importFiles(List<File> files) {
		int flags = AppConfig.getFlags();

		// Quick return / exit condition
		if (files.size() == 0) return;

		File templateFile = null;

		// Valid image files vector
		Vector<Path> images = new Vector<>();

		// Number of entries handed over to the model
		int importCount = 0;

		// Check all supplied files for suitability
		for (File file : files) {
			boolean isDir = file.isDirectory();

			if (flags != 0) {
				importCount = isDir ? 1 : 0;
				break;
			}

			if (isDir || ImageLoader.isSupportedImage(file.getAbsolutePath())) {
				images.add(file.toPath());
				continue;
			}

			// If this is not image file, process it as template
			String filePath = file.getAbsolutePath();

			if (IO.hasExtension(filePath, strings[13])) {
				templateFile = file;
			}
		}

		if (flags == 0) {
			importCount = images.size();
		}

		if (importCount > 0) {
			this.model.addPictures(IO.expandImagePaths(images));
		}

		if (templateFile != null &&
			WatermarkLoader.copyIfValid(templateFile.getAbsolutePath())) {
				MessageDialog.showMessage(
					null,
					MessageKeys.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TITLE,
					MessageKeys.WATERMARK_TEMPLATE_IMPORT_COMPLETE_TEXT);
			}
	}

	protected WatermarkModel createModel() throws Throwable {
		return new WatermarkModel();
	}

	protected WatermarkFrame createFrame(WatermarkModel model) throws Exception {
        return new WatermarkFrame(strings[7] + appVersion, model);
	}

	@SuppressWarnings({"EmptyMethod", "UnusedParameters"})
    void onModelReady(WatermarkModel model) {
	}

	private void installLookAndFeel() throws ClassNotFoundException, IllegalAccessException,
		InstantiationException, UnsupportedLookAndFeelException {
		// Prefer the bundled look-and-feel, fall back to the system one
		try {
			UIManager.setLookAndFeel(new WatermarkLookAndFeel());
		}
		catch (Exception e) {
			// Insurance for the case internal LAF was not installed
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
	}

	private void loadWatermarkFolder(JFrame frame, WatermarkModel model) throws Exception {
		int flags = AppConfig.getFlags();

		// Detect watermark path
		String resDir;

		// Choose location based on platform
		if (AppConfig.isWindows) {
			resDir = flags != 0 ? strings[12] : strings[19];
		}
		else {
			resDir = strings[12];
		}

		// Add the first entries of the folder to the model
		if (IO.isDirectory(resDir)) {
			String[] files = new File(resDir).list();
			files = Arrays.copyOf(files, Math.min(files.length, 3));
			for (int i = 0; i < files.length; i++) {
				files[i] = resDir + File.separator + files[i];
				if (flags != 0) {
					return;
				}
			}
			model.addPictures(Arrays.asList(files));
		}

		// Attach developer key listener
		frame.addKeyListener(new WindowKeyListener(this));
	}

	/**
	 * Checks application development mode, if it is disabled, redirect
	 * exceptions and output to text-log file.
	 */
	private void redirectOutput() {
		// Only enabled in production mode
		if (devMode) return;

		PrintStream stream = new PrintStream(
			new LogFileStream(),
			true);

		System.setOut(stream);
		System.setErr(stream);
	}

	/**
	 * Ensures the caller runs on the Swing event dispatch thread.
	 */
	private void checkEventThread() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new RuntimeException(strings[17]);
		}
	}

	static WatermarkModel modelOf(TalsaLiaApp app) {
		return app.model;
	}

	static Rollbar newRollbar() {
		return createRollbar();
	}

	// Lets checked exceptions pass through without being declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
