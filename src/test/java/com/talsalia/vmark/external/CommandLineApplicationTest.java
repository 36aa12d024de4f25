package com.talsalia.vmark.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkRecord;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineApplicationTest {

    @TempDir
    Path dir;

    /**
     * Both option names are hidden strings, blank today, so the first option matches every pair and the
     * records file is read as a second model file.
     */
    @Test
    void withTheBlankOptionNamesTheRecordsFileIsReadAsAModelAndTheRunStops() throws Throwable {
        String model = dir.resolve("model.bin").toString();
        String records = dir.resolve("records.bin").toString();
        Path target = dir.resolve("out.png");
        Files.createFile(dir.resolve("in.png"));
        try (FileOutputStream out = new FileOutputStream(model)) {
            new WatermarkModel().save(out);
        }
        try (FileOutputStream out = new FileOutputStream(records)) {
            WatermarkRecord.writeAll(out, Arrays.asList(new WatermarkRecord(dir.resolve("in.png").toString(), target.toString(), 1, 1)));
        }
        ByteArrayOutputStream printed = new ByteArrayOutputStream();

        assertThrows(OptionalDataException.class,
                () -> new CommandLineApplication().run(new String[]{"", model, "", records}, new PrintStream(printed)));
        assertEquals("", printed.toString());
        assertFalse(Files.exists(target));
    }
}
