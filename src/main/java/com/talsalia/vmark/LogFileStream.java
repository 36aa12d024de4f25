/*
 * An OutputStream that writes to a buffered log file, opened on the first byte written, in the log
 * directory. The file name is a prefix, the current date formatted with a table pattern and a
 * suffix; an empty result falls back to a new temp file. write passes each byte on and sets a
 * ListenerSupport marker when crash reporting is off. close closes the file, and if a marker
 * exists it sets crash-report suppression.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileStream extends OutputStream {
    /**
     * Null until the first write and reset to null by close, so a write after close opens a file
     * again.
     */
    private OutputStream out;
    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] table = new String[4];
        int count = decodeSegment(table, 0, "", 6, 52);
        decodeSegment(table, count, "", 4, 243);
        strings = table;
    }

    /**
     * Each entry is `length` chars; the char after an entry gives the next length. Returns the
     * next free index; empty data fills every remaining slot with an empty string.
     */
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
        int[] masks = {229, 112, 138, 17, 165, 173, 166};
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            // The do-while reads index 0 first, so an empty chunk would throw.
            chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void write(int b) throws IOException {
		// Reporting state is read before the write, so the marker depends on the state when write
		// began.
		boolean reporting = CrashReporter.isReportEnabled();
        openLogFile().write(b);
		if (!reporting) {
			ListenerSupport.setMarker(strings[0]);
		}
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        if (out != null) out.flush();
    }

    @Override
    public void close() throws IOException {
		boolean reporting = CrashReporter.isReportEnabled();
        super.close();
        if (out != null) {
            out.close();
            out = null;
        }
		// Suppression is the inverse of the reporting state read at entry.
		if (ListenerSupport.getMarker() != null) {
			CrashReporter.setSuppressed(!reporting);
		}
    }

    private OutputStream openLogFile() throws IOException {
        if (out != null) return out;

        Path destPath = IO.getLogDirectory();
        Date logDate = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[3]);
        String name = strings[1] + dateFormat.format(logDate) + strings[2];
        // The name parts are hidden strings left blank; a blank name lets Java pick a new file name
        Path logFile = name.isEmpty() ? Files.createTempFile(destPath, null, null) : destPath.resolve(name);

        // Append is false, so an existing file of the same name is truncated; bytes reach disk
        // only on flush or close.
        out = new FileOutputStream(logFile.toFile(), false);
        out = new BufferedOutputStream(out);
        return out;
    }
}
