/*
 * Holds one watermark job entry and writes or reads whole lists of them through Java object
 * streams. writeAll emits the list size, then each record's fields in a fixed order, and readAll
 * must read them back in exactly that order.
 */
package com.talsalia.vmark.watermark;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class WatermarkRecord {

    public final String inputPath;
    public final String outputPath;
    public final int number;
    public final int count;

    /**
     * Closing the ObjectOutputStream also closes the given stream; writeUTF throws
     * NullPointerException on a null path.
     */
    public static void writeAll(OutputStream stream, List<WatermarkRecord> records) throws Throwable {
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeInt(records.size());
            for (WatermarkRecord r : records) {
                out.writeUTF(r.inputPath);
                out.writeUTF(r.outputPath);
                out.writeInt(r.number);
                out.writeInt(r.count);
            }
        }
    }

    /**
     * Constructor arguments are evaluated left to right, which keeps the readUTF and readInt calls
     * aligned with writeAll's field order.
     */
    public static List<WatermarkRecord> readAll(InputStream stream) throws Throwable {
        try (ObjectInputStream ois = new ObjectInputStream(stream)) {
            int count = ois.readInt();
            // The stored size becomes the initial capacity; a negative value makes this
            // constructor throw IllegalArgumentException.
            Vector<WatermarkRecord> records = new Vector<>(count);
            for (int i = 0; i < count; ++i) {
                records.add(new WatermarkRecord(ois.readUTF(), ois.readUTF(), ois.readInt(), ois.readInt()));
            }
            return records;
        }
    }

    public WatermarkRecord(String inputPath, String outputPath, int number, int count) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.number = number;
        this.count = count;
    }
}
