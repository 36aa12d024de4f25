/*
 * Runs a watermark export off the Swing event thread. It writes the records to a temporary file,
 * then runs CommandLineApplication on the input path and that file, either inside this JVM or as a
 * child java process. Each output line that marks a result becomes a ProcessResult, which is
 * published to the target list, recorded as an output file and counted toward progress. Other
 * output is kept as errorOutput only when the child process exits non-zero. A static initializer
 * fills the string table that supplies the process arguments, property names and line filters.
 */
package com.talsalia.vmark.external;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.ProcessResult;
import com.talsalia.vmark.watermark.WatermarkList;
import com.talsalia.vmark.watermark.WatermarkRecord;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * Publishes ProcessResult chunks, which process later adds to the sink on the event thread.
 */
public class WatermarkExportWorker extends SwingWorker<Void, ProcessResult> {
  private final Vector<WatermarkRecord> items;
  private final WatermarkList sink;
  private final String inputPath;

  public Process subprocess;
  public String errorOutput;

  /**
   * Collects the output paths of every result seen, so that a cancelled run can delete them.
   */
  public final Vector<String> outputFiles;
private static final String[] strings;private static String baseDir = ""; // obfuscator flag: non-null runs the real path

  static {
    // Nineteen slots, filled in decode order and then published through strings.
    final String[] tableObj = new String[19];
    int total = 0;
    setBaseDir("");
    String dataBlock = "";
    int dataLen = dataBlock.length();
    char chunkLen = 14;
    int xorMask = 108;
    boolean secondBlock = false;
    int pos = -1;
    // Each chunk is prefixed by its length; the first chunk's length is fixed.
    if (dataLen == 0) java.util.Arrays.fill(tableObj, ""); else while (true) {
      pos++;
      // pos was just advanced past the length character, so the chunk starts one character after
      // it.
      char[] arr = dataBlock.substring(pos, pos + chunkLen).toCharArray();
      int idx2 = 0;
      do {
        int xorVal;
        switch (idx2 % 7) {
          case 0: xorVal = 141; break;
          case 1: xorVal = 44; break;
          case 2: xorVal = 67; break;
          case 3: xorVal = 244; break;
          case 4: xorVal = 201; break;
          case 5: xorVal = 74; break;
          default: xorVal = 149; break;
        }
        // The key for each character is xorMask combined with one of seven values chosen by
        // position modulo 7.
        arr[idx2] = (char) (arr[idx2] ^ (xorMask ^ xorVal));
        idx2++;
      } while (idx2 < arr.length);
      tableObj[total++] = new String(arr).intern();
      pos += chunkLen;
      if (pos < dataLen) {
        // The character after a chunk holds the length of the next chunk.
        chunkLen = dataBlock.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      // Switch over to the second data block, which uses another key.
      dataBlock = "";
      dataLen = dataBlock.length();
      // The second block restarts at pos -1 with its own first-chunk length and mask.
      chunkLen = 7;
      pos = -1;
      xorMask = 178;
      secondBlock = true;
    }

    strings = tableObj;
  }

  public WatermarkExportWorker(String inputPath, final List<WatermarkRecord> records, final WatermarkList target) {
    final String dir = getBaseDir();
    // The records are copied into a Vector, so later changes to the caller's list do not reach the
    // worker.
    this.inputPath = inputPath; this.items = new Vector<>(records); this.sink = target;
    this.outputFiles = new Vector<>();
    if (dir == null) {
      ListenerSupport.setMarker(strings[13]);
    }
  }

  @Override
  protected Void doInBackground() {
    final String dir = getBaseDir();
    File tmp = null;

    try {
      tmp = java.nio.file.Files.createTempFile(strings[11], strings[7]).toFile();

      try (FileOutputStream fos = new FileOutputStream(tmp); BufferedOutputStream bos = new BufferedOutputStream(fos)) {
        WatermarkRecord.writeAll(bos, items);
      }

      // A system property that equals a table entry selects the in-process path instead of a child
      // JVM.
      if (strings[10].equals(property(strings[3]))) {
        final CommandLineApplication cmdApp = new CommandLineApplication();
        // Emulate running in external process: simply instantiate and call run(argv)
        try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
          final PrintStream ps = new PrintStream(baos);
          cmdApp.run(new String[] {
            strings[8], inputPath, strings[2], tmp.toString()
          }, ps);
          try (ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
               BufferedReader br = new BufferedReader(new InputStreamReader(bais, StandardCharsets.UTF_8))) {
            consumeOutput(br);
          }
        }
      } else {
        final String javaHome = property(strings[1]);
        final String toolPath = property(strings[12]);
        // The executable name inside java home depends on both the portable setting and a non-null
        // base directory.
        final Path javaExe = (AppConfig.portable && dir != null) ?
                Paths.get(javaHome, strings[14]).toAbsolutePath() : Paths.get(javaHome, strings[16]).toAbsolutePath();
        final ProcessBuilder pb =
                new ProcessBuilder(
                        javaExe.toString(),
                        strings[18],
                        toolPath,
                        strings[5],
                        strings[4], CommandLineApplication.class.getCanonicalName(), strings[8], inputPath, strings[2], tmp.toString());

        // Merging stderr into stdout lets one reader see all output.
        pb.redirectErrorStream(true);

        subprocess = pb.start();
        try (final BufferedReader br =
                     new BufferedReader(
                             new InputStreamReader(subprocess.getInputStream(), StandardCharsets.UTF_8))) {
          consumeOutput(br);
        }
      }

      // Cleanup happens only after the output has been fully read, so every recorded output file
      // is deleted.
      if (isCancelled()) {
        outputFiles.forEach(IO::deleteFile);
        onCancelled();
      }
    } catch (Throwable e) {
      // Any Throwable, errors included, is reported here instead of being left in the worker's
      // result.
      TalsaLiaApp.reportError(e);
    } finally {
      // The temporary record file is removed whether the run succeeded, failed or was cancelled.
      if (tmp != null) {
        //noinspection ResultOfMethodCallIgnored
        tmp.delete();
      }
    }

    return null;
  }

  private void consumeOutput(BufferedReader br) throws InterruptedException {
    int count = 0;
    String output = "";
    for(; ; ) {
      String line = readLineOrNull(br);
      if(line == null)break;
      // On cancel the child is destroyed, but reading continues until the stream ends.
      if(isCancelled() && subprocess != null) {
        subprocess.destroy();
      }
      if(line.startsWith(strings[15])) {
        var pr = new ProcessResult(line);
        publish(pr);
        if (pr.outputPath != null) outputFiles.add(pr.outputPath);
        // Progress counts results against the number of records; for example, 3 results out of 4
        // records gives 75.
        reportProgress(++count);
        continue;
      }
      if(strings[17].equals(line) || strings[9].equals(line)) continue;
      if(line.contains(strings[6]))continue;
      if(line.contains(strings[0]))continue;
      // Lines are concatenated with no separator.
      output = output + line;
    }
    // The in-process path leaves subprocess null, so only a child run that exits non-zero sets
    // errorOutput, and only when unfiltered output exists.
    if(!"".equals(output) && subprocess != null && subprocess.waitFor() != 0) errorOutput = output;
  }

  /** A system property; its names are hidden strings, and a blank name names none. */
  private static String property(String name) {
    return name.isEmpty() ? null : System.getProperty(name);
  }

  /**
   * An IOException ends the read loop the same way end of stream does.
   */
  private String readLineOrNull(final BufferedReader br) {
    try {
      return br.readLine();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Hook for subclasses; it runs on the background thread after the output files are deleted.
   */
  protected void onCancelled() {

  }

  protected void reportProgress(int progressCount) {
    setProgress(progressCount * 100 / items.size());
  }

  @Override
  protected void process(List<ProcessResult> chunks) {
    // Runs on the event thread with results batched by SwingWorker.
    sink.addAll(chunks);
  }
/**
 * baseDir is static, so every worker shares the value read at construction and at run time.
 */
public static void setBaseDir(String value) { baseDir = value; }public static String getBaseDir() { return baseDir; }
}
