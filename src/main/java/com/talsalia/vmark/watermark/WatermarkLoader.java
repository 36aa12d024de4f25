/*
 * Stores watermark items in a file in the data directory using Java serialization, and reads them
 * back. writeItems writes an int count followed by each item, and readItems reads that same layout
 * through CompatibleObjectInputStream. copyIfValid parses a chosen file in that format before
 * copying its bytes over the data file. save and copyIfValid do nothing when the stored file name
 * is empty, and load returns null in that case.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

public class WatermarkLoader {
    private static final String dataFileName;

    static {
        // The file name is stored XOR-encoded
        int[] keys = {52, 45, 243, 98, 200, 141, 67};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (119 ^ keys[i % 7]));
        }
        dataFileName = new String(chars).intern();
    }


    /**
     * Write failures are only printed, so callers cannot tell whether saving succeeded.
     */
    public static void save(List<WatermarkItem> items) {
        if (dataFileName.isEmpty()) return; // the hidden file name is blank: no template file
        String dataFile = dataFilePath();

        try (OutputStream fileStream = new FileOutputStream(dataFile))
        {
            try (BufferedOutputStream bufferedStream = new BufferedOutputStream(fileStream))
            {
                writeItems(bufferedStream, items);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void writeItems(OutputStream out, List<WatermarkItem> items) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // The leading count lets readItems size its array up front; three items are written as 3
        // followed by three objects.
        oos.writeInt(items.size());
        for (WatermarkItem item : items) {
            oos.writeObject(item);
        }
        // The flush is needed because callers close only the underlying stream, and data still
        // buffered in the object stream would otherwise be lost.
        oos.flush();
    }

    public static WatermarkItem[] load() {
        String dataFile = dataFilePath();

        // A missing file and any read error both give null rather than an empty array, so callers
        // must check for null.
        if (dataFileName.isEmpty() || !IO.exists(dataFile)) {
            return null;
        }
        try (InputStream fileStream = new FileInputStream(dataFile))
        {
            try (BufferedInputStream bufferedStream = new BufferedInputStream(fileStream))
            {
                return readItems(bufferedStream);
            }
        }
        catch (Exception e)
        {
            TalsaLiaApp.reportError(e);
            return null;
        }
    }

    public static WatermarkItem[] readItems(InputStream in) throws IOException, ClassNotFoundException {
        // A stream reporting no available bytes gives null instead of failing while reading the
        // count.
        if (in.available() == 0) {
            return null;
        }
        ObjectInputStream ois = new CompatibleObjectInputStream(in);
        int count = ois.readInt();
        if (count < 0) {
            return null;
        }
        try {
            WatermarkItem[] items = new WatermarkItem[count];
            for (int i = 0; i < count; i++) {
                items[i] = (WatermarkItem) ois.readObject();
            }
            return items;
        }
        catch (InvalidClassException e) {
            return null;
        }
    }


    public static boolean copyIfValid(String filePath){
        if (dataFileName.isEmpty()) return false;

        try
        {
            String dataFile = dataFilePath();

            WatermarkItem[] items;
            try (InputStream fileStream = new FileInputStream(filePath))
            {
                try (BufferedInputStream bufferedStream = new BufferedInputStream(fileStream))
                {
                    // The file is parsed in full first, so a file that cannot be read as items
                    // never overwrites the current data file.
                    items = readItems(bufferedStream);
                }
            }
            if (items == null) {
                return false;
            }

            try (OutputStream out = new FileOutputStream(dataFile))
            {
                // The source is reopened and copied as raw bytes rather than re-serialized from
                // the parsed items, so the stored file matches the input byte for byte.
                try (InputStream in = new FileInputStream(filePath))
                {
                    byte[] buffer = new byte[256];
                    int    count  = -1;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        }
        catch (Exception e)
        {
            TalsaLiaApp.reportError(e);
            return false;
        }
    }


    private static String dataFilePath() {
        return IO.dataDirectory().resolve(dataFileName).toString();
    }

}
