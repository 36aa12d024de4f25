package com.talsalia.vmark.external;

import com.talsalia.vmark.ClipboardUtil;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.watermark.WatermarkBatch;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.List;

public class CommandLineApplication {

    private static final String[] strings;

    static {
        // Each blob holds length-prefixed parts; every part is XOR-decoded with the blob's key.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char ch = 7;
        int i = -1;
        int key = 163;
        boolean secondBlob = false;
        if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            i++;
            char[] chars = data.substring(i, i + ch).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 231;
                        break;
                    case 1:
                        mask = 162;
                        break;
                    case 2:
                        mask = 146;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 244;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            i += ch;
            if (i < dataLength) {
                ch = data.charAt(i);
            } else if (!secondBlob) {
                data = "";
                dataLength = data.length();
                ch = 7;
                i = -1;
                key = 165;
                secondBlob = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * The model holding the watermarking settings.
     */
    WatermarkModel settings;
    /**
     * The watermark records to use when doing watermarking.
     */
    List<WatermarkRecord> watermarks;

    public static void main(String[] args) throws Throwable {
        try {
            new CommandLineApplication().run(args, System.out);
            System.exit(0);
        } catch (Exception ex) {
            TalsaLiaApp.reportError(ex);
            ex.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Sets up the model by reading the command line options and then runs the
     * watermarking process writing the progress to the print stream.
     *
     * @param args command line options, given as option and value pairs
     * @param out  where to write progress.
     * @throws Throwable if reading the options' files or the watermarking fails
     */
    public void run(String[] args, PrintStream out) throws Throwable {
        final String mode = WatermarkExportWorker.getBaseDir();
        settings = new WatermarkModel();
        parseArgs(args);
        out.println(strings[3]);
        if (watermarks != null && watermarks.size() > 0) {
            WatermarkBatch watermarkBatch = new WatermarkBatch(settings, watermarks,
                    ClipboardUtil.getMode() == 1);
            watermarkBatch.processAll(settings.settings.getQuality(), processResult -> out.println(processResult.toString
                    ()));
        }
        out.println(strings[2]);
        if (ListenerSupport.getMarker() != null) {
            WatermarkExportWorker.setBaseDir(strings[1]);
        }
    }

    /**
     * Goes through the command line parameters, taken as option and value pairs, and sets up the
     * state accordingly.
     *
     * @param args the command line arguments.
     */
    public void parseArgs(String[] args) throws Throwable {
        final String mode = WatermarkExportWorker.getBaseDir();
        for (int i = 0; i < args.length; i += 2) {
            String action = args[i];
            String file = args[i + 1];
            if (action.equals(strings[4])) {
                settings = loadSettings(file);
                if (mode == null) {
                    watermarks = loadWatermarks(file);
                }
            } else if (action.equals(strings[0])) {
                watermarks = loadWatermarks(file);
            }
            if (mode == null) {
                break;
            }
        }
    }

    /**
     * Load the watermark records from the file.
     *
     * @param file the file to load the watermark records from.
     * @return the list of watermark records in the file.
     * @throws Throwable if the file cannot be read
     */
    private static List<WatermarkRecord> loadWatermarks(String file) throws Throwable {
        final String mode = WatermarkExportWorker.getBaseDir();
        try (FileInputStream fileIn = new FileInputStream(file)) {
            try (BufferedInputStream bufIn = new BufferedInputStream(fileIn)) {
                return WatermarkRecord.readAll(bufIn);
            }
        }
    }

    /**
     * Read in the watermarks model from the given file.
     *
     * @param file the file containing the watermarks model instance
     * @return the model instance from the file.
     */
    private WatermarkModel loadSettings(String file) throws Throwable {
        WatermarkModel loaded = new WatermarkModel();
        try (FileInputStream fileIn = new FileInputStream(file)) {
            final String mode = WatermarkExportWorker.getBaseDir();
            try (BufferedInputStream bufIn = new BufferedInputStream(fileIn)) {
                loaded.load(bufIn);
            }
        }
        return loaded;
    }

}
