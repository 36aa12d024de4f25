package com.talsalia.vmark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The GUI start: {@code java -jar vmark.jar [files...]}; files and folders given on the command line are
 * added to the pictures, a template file is imported.
 */
public class Application extends TalsaLiaApp {

	public static void main(String[] args) throws Exception {
		List<File> files = new ArrayList<File>();
		for (String arg : args) {
			files.add(new File(arg));
		}
		CrashReporter.install();
		SwingUtilities.invokeAndWait(() -> {
			UiConfig.startAnimations();
			Application app = new Application();
			app.launch();
			app.importFiles(files);
		});
	}

	/** Buy button of the older version's picture limit notice. */
	public static void buy() {
		ClipboardUtil.buyLicense();
	}
}
