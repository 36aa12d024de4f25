package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every built class whose static block decodes a hidden-string table (a call to String.intern) initializes. */
class HiddenStringTablesTest {

    @Test
    void everyHiddenStringTableLoads() throws Exception {
        Path root = Path.of(MemberNameResolver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> failed = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (!bytes.contains("<clinit>") || !bytes.contains("\u0001\u0000\u0006intern")) continue;
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                try {
                    Class.forName(name, true, getClass().getClassLoader());
                } catch (ExceptionInInitializerError e) {
                    failed.add(name + ": " + e.getCause());
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    // not in the build yet (a missing dependency)
                }
            }
        }
        assertEquals(List.of(), failed);
    }
}
