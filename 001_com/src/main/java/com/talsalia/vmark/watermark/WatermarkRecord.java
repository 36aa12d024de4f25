package com.talsalia.vmark.watermark;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class WatermarkRecord {

    public final String name;
    public final String value;
    public final int offsetX;
    public final int offsetY;

    public static void writeAll(OutputStream stream, List<WatermarkRecord> records) throws Throwable {
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeInt(records.size());
            for (WatermarkRecord r : records) {
                out.writeUTF(r.name);
                out.writeUTF(r.value);
                out.writeInt(r.offsetX);
                out.writeInt(r.offsetY);
            }
        }
    }

    public static List<WatermarkRecord> readAll(InputStream stream) throws Throwable {
        try (ObjectInputStream ois = new ObjectInputStream(stream)) {
            int count = ois.readInt();
            Vector<WatermarkRecord> records = new Vector<>(count);
            for (int i = 0; i < count; ++i) {
                records.add(new WatermarkRecord(ois.readUTF(), ois.readUTF(), ois.readInt(), ois.readInt()));
            }
            return records;
        }
    }

    public WatermarkRecord(String name, String value, int offsetX, int offsetY) {
        this.name = name;
        this.value = value;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
