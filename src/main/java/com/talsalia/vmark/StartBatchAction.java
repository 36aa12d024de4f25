/*
 * Starts a watermark batch. After checking that an output folder is set, it saves the model to a
 * temporary file, builds one record per picture with its output path, index and total, and runs a
 * background export worker over them. Progress and the end of the run reach listeners as status
 * events on the model, and a run that finishes without being cancelled hands the results list to
 * NotifyTask.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.external.WatermarkExportWorker;
import com.talsalia.vmark.watermark.NotifyTask;
import com.talsalia.vmark.watermark.ProcessResult;
import com.talsalia.vmark.watermark.WatermarkList;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkRecord;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/** Start: writes the model and one record per picture, and runs the batch through the export worker. */
public class StartBatchAction extends AbstractAction {
    final OutputSettingsController owner;
    WatermarkExportWorker worker;

    StartBatchAction(OutputSettingsController owner) {
        super(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_START));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WatermarkModel model = owner.model;
        if (!model.settings.hasOutputFolder()) {
            MessageDialog.showMessage(MessageKeys.HINT_OUTPUT_FOLDER_INCORRECT_FOLDER_TITLE, MessageKeys.HINT_OUTPUT_FOLDER_DOESNT_EXIST);
            return;
        }
        try {
            // The temporary model file is removed when the JVM exits, not when the batch ends; an
            // IOException while writing it or building records goes to the crash reporter.
            File modelFile = File.createTempFile("vmark", ".model");
            modelFile.deleteOnExit();
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(modelFile))) {
                model.save(out);
            }
            int count = model.pictures.size();
            Path root = commonFolder(model.pictures);
            List<WatermarkRecord> records = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String picture = model.pictures.get(i);
                // Indexes are 1-based: with three pictures, the records carry 1 of 3, 2 of 3 and 3
                // of 3.
                records.add(new WatermarkRecord(picture, model.settings.buildOutputPath(picture, i + 1, root), i + 1, count));
            }
            WatermarkList results = new WatermarkList();
            worker = new WatermarkExportWorker(modelFile.toString(), records, results) {
                @Override
                protected void process(List<ProcessResult> chunks) {
                    super.process(chunks);
                    // One status event of kind 4 is sent for each result in the chunk.
                    chunks.forEach(result -> model.notifyStatus(new WatermarkStatusEvent(model, 4)));
                }

                @Override
                protected void done() {
                    if (isCancelled()) model.notifyStatus(new WatermarkStatusEvent(model, 3));
                    else new NotifyTask(model, results).run();
                }
            };
            // Status 1 is sent before execute, so listeners see the start before any progress
            // event.
            model.notifyStatus(new WatermarkStatusEvent(model, 1));
            worker.execute();
        } catch (IOException ex) {
            CrashReporter.report(ex);
        }
    }

    /** The deepest folder holding all pictures, from which "keep folder structure" starts. */
    static Path commonFolder(List<String> pictures) {
        Path root = null;
        for (String picture : pictures) {
            // root climbs until it is a prefix of each folder seen; for /a/b/c/x.jpg then
            // /a/b/d/y.jpg, root goes from /a/b/c to /a/b.
            Path folder = Paths.get(picture).toAbsolutePath().getParent();
            if (root == null) root = folder;
            while (root != null && !folder.startsWith(root)) root = root.getParent();
        }
        // Null for an empty list, or when the folders share no root, such as pictures on different
        // Windows drives.
        return root;
    }
}
