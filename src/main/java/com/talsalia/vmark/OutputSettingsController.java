package com.talsalia.vmark;

import com.talsalia.vmark.controls.AutoScaleSwitch;
import com.talsalia.vmark.controls.CopyrightField;
import com.talsalia.vmark.controls.FolderField;
import com.talsalia.vmark.controls.FormatQualityBox;
import com.talsalia.vmark.controls.RenamePanel;
import com.talsalia.vmark.controls.ResizePanel;
import com.talsalia.vmark.controls.SlideTransition;
import com.talsalia.vmark.controls.TransitionPanel;
import com.talsalia.vmark.controls.UiStyle;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import org.jdesktop.core.animation.timing.Animator;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class OutputSettingsController extends PanelController {
    private static final String[] strings;

    static {
        String[] decoded = new String[30];
        int count = 0;
        // Two packed blocks of length-prefixed chunks, each decoded with its own key
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 8);
            if ((offset += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0006';
        offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 226);
            if ((offset += chunkLength) >= packedLength) break;
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 159;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 180;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 185;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public final StartBatchAction startAction = new StartBatchAction(this);
    public JProgressBar progressBar;
    public JCheckBox folderStructureCheckBox;
    public Animator sourceListener;
    private TransitionPanel panelTransition;
    private JPanel mainPanel;
    private JPanel watermarkPanel;
    private JLabel outputFolderLabel;
    public FolderField outputFolderField;
    public FormatQualityBox imageQualityBox;
    public ResizePanel resizeToggle;
    public RenamePanel renameToggle;
    public AutoScaleSwitch autoScaleToggle;
    public CopyrightField copyrightToggle;
    public JLabel folderStructureLabel;
    private Color background;

    public OutputSettingsController(WatermarkModel model) {
        super(model);

        byte[] saved = IO.getPreferences().getByteArray(strings[18], null);
        if (saved != null) model.settings.loadFromBytes(saved);
    }

    @Override
    public String getTitle() {
        return Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_TITLE);
    }

    @Override
    protected Action createDefaultAction() {
        return null;
    }

    @Override
    protected JComponent createView() {
        int radius = UIManager.getInt(strings[24]);
        background = UIManager.getColor(strings[2]);
        mainPanel = new HighlightPanel(this, radius);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new LenientMigLayout(strings[9] + Dpi.scale(10) + " " + Dpi.scale(10) + "", strings[23]));

        outputFolderLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_OUTPUT_FOLDER));
        outputFolderLabel.setFont(UIManager.getFont(strings[11]));
        mainPanel.add(outputFolderLabel, strings[4] + (Dpi.scale(5) + Dpi.scale(45)));

        outputFolderField = new FolderField();
        outputFolderField.setFolder(model.settings.getOutputFolder());
        outputFolderField.addChangeListener(new FolderChangeListener(this, null));
        mainPanel.add(outputFolderField, strings[21] + Dpi.scale(300) + strings[26] + (Dpi.scale(45)));

        JLabel autoScaleLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_AUTO_SCALE));
        mainPanel.add(autoScaleLabel, strings[4] + (Dpi.scale(5) + Dpi.scale(45)));
        autoScaleToggle = new AutoScaleSwitch();
        autoScaleToggle.setValue(model.settings.getAutoScale());
        autoScaleToggle.addChangeListener(e -> model.settings.setAutoScale(autoScaleToggle.getValue()));
        mainPanel.add(autoScaleToggle, strings[22] + Dpi.scale(45));

        folderStructureLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_KEEP_FOLDER_STRUCTURE));
        mainPanel.add(folderStructureLabel, strings[17] + Dpi.scale(5));
        folderStructureCheckBox = new JCheckBox(Localizer.get(MessageKeys.ENABLED));
        folderStructureCheckBox.setSelected(model.settings.isTiled());
        folderStructureCheckBox.addChangeListener(e -> model.settings.setTiled(folderStructureCheckBox.isSelected()));
        mainPanel.add(folderStructureCheckBox, strings[25]);

        JLabel imageQualityLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_IMAGE_FORMAT_QUALITY));
        mainPanel.add(imageQualityLabel, strings[4] + (Dpi.scale(5)));
        imageQualityBox = new FormatQualityBox();
        imageQualityBox.setFocusable(false);
        imageQualityBox.selectFormat(model.settings.getFormat(), model.settings.getQuality());
        imageQualityBox.addActionListener(e -> {
            model.settings.setQuality(imageQualityBox.getQuality());
            model.settings.setFormat(imageQualityBox.getFormat());
        });
        mainPanel.add(imageQualityBox, strings[6]);

        JLabel resizeLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_RESIZE_PHOTOS));
        mainPanel.add(resizeLabel, strings[4] + (Dpi.scale(5)));
        resizeToggle = new ResizePanel();
        resizeToggle.setResizeSettings(model.settings.getPlacement());
        resizeToggle.listener = (panel, value) -> model.settings.setPlacement(resizeToggle.getResizeSettings());
        mainPanel.add(resizeToggle, strings[19]);

        JLabel renameLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_RENAME_PHOTOS));
        mainPanel.add(renameLabel, strings[4] + (Dpi.scale(5)));
        renameToggle = new RenamePanel();
        renameToggle.setValue(model.settings.getStyle());
        renameToggle.changeListener = (panel, value) -> model.settings.setStyle(renameToggle.getValue());
        mainPanel.add(renameToggle, strings[19]);

        JLabel copyrightLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_METADATA_COPYRIGHT));
        mainPanel.add(copyrightLabel, strings[4] + (Dpi.scale(5)));
        copyrightToggle = new CopyrightField();
        copyrightToggle.setValue(model.settings.getOutputName());
        copyrightToggle.addChangeListener(e -> model.settings.setOutputName(copyrightToggle.getValue()));
        mainPanel.add(copyrightToggle, strings[19]);

        JButton previewButton = new JButton(new PreviewTemplateAction(model));
        mainPanel.add(previewButton, strings[20] + (Dpi.scale(30)));

        JButton actionButton = new JButton(startAction);
        actionButton.setUI(new ButtonUIBase());
        mainPanel.add(actionButton, strings[15] + (Dpi.scale(30)));

        watermarkPanel = new JPanel();
        watermarkPanel.setOpaque(false);
        int spacing = Dpi.scale(10);
        watermarkPanel.setLayout(new LenientMigLayout(strings[29], strings[13], strings[28] + (spacing) + strings[16] + (spacing) + strings[16] + (spacing) + strings[27]));
        JLabel watermarkingLabel = new JLabel(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_WATERMARKING));
        watermarkingLabel.setFont(UIManager.getFont(strings[8]));
        watermarkPanel.add(watermarkingLabel, strings[6]);
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        String constraint = strings[21] + Dpi.scale(300) + "";
        if (AppConfig.wideLayout && Dpi.enabled) constraint += (strings[12] + (Dpi.scale(30)));
        watermarkPanel.add(progressBar, constraint);
        JButton cancelButton = new JButton(new CancelBatchAction(this, Localizer.get(MessageKeys.CANCEL)));
        watermarkPanel.add(cancelButton, strings[1] + (Dpi.scale(10)) + strings[7]);

        if (ClipboardUtil.getMode() == 2) {
            JLabel upgradeLabel = new JLabel(Localizer.get(MessageKeys.UPGRADE_FOR_FASTER_WATERMARKING));
            upgradeLabel.setForeground(UIManager.getColor(strings[0]));
            upgradeLabel.addMouseListener(new MouseClickListener(this));
            upgradeLabel.setCursor(UiStyle.handCursor);
            watermarkPanel.add(upgradeLabel, strings[1] + (Dpi.scale(10)));
        }

        panelTransition = new TransitionPanel(true);
        return panelTransition;
    }

    public String getTabKey() {
        return strings[5];
    }

    public Component[] getHiddenComponents() {
        return new Component[]{};
    }

    @Override
    public void onShown() {
        getView();

        if (panelTransition != null) panelTransition.swapContent(mainPanel, null, 0);
        boolean visible = model.shouldShowControls();
        folderStructureLabel.setVisible(visible);
        folderStructureCheckBox.setVisible(visible);
    }

    @Override
    public void onAdded() {
        getView();

        checkOutputFolder(false);
        autoScaleToggle.setChecked(false);
        model.onReset();
    }

    @Override
    public void changed(WatermarkChangeEvent event) {
        if (event.index == 11 && autoScaleToggle != null)
            autoScaleToggle.setChecked(event.flag);
    }

    @Override
    public void watermarking(WatermarkStatusEvent event) {
        if (event.index == 1) {
            updateState(true, true);

            progressBar.setMinimum(0);
            progressBar.setMaximum(model.pictures.size());
            progressBar.setValue(0);
        } else if (event.index == 2) {
            updateState(false, false);

            if (editor != null) {
                ResultsPage ap = new ResultsPage(model, event.info);
                editor.push(ap, true);
            }
        } else if (event.index == 3) {
            updateState(false, true);
        } else if (event.index == 4) {
            progressBar.setValue(progressBar.getValue() + 1);
            progressBar.repaint();
        }
    }

    private void updateState(boolean watermarking, boolean animate) {
        JPanel panel = watermarking ? watermarkPanel : mainPanel;

        if (animate) {
            panelTransition.swapContent(panel, new SlideTransition(), 200);
        } else {
            panelTransition.swapContent(panel, null, 0);
        }

        if (editor != null) {
            editor.getUndoAction().setEnabled(!watermarking);
        }
    }

    /**
     * Checks whether the folder can be used for output.
     * Returns 0 if usable or empty, 1 if it is a source folder, 2 if it already contains images,
     * 3 if it does not exist and 4 if it is not writable.
     */
    public static int validateFolder(WatermarkModel model, String folder) {
        if (StringUtils.isEmpty(folder)) return 0;

        Path path = Paths.get(folder);
        if (!Files.isDirectory(path)) return 3;

        // The write test's file name is a hidden string: blank, it names no file and there is no write test.
        if (!strings[3].isEmpty()) {
            Path test = Paths.get(path.toString(), strings[3]);
            try {
                Files.createFile(test);
                Files.delete(test);
            } catch (IOException e) {
                return 4;
            }
        }

        for (String name : model.pictures) {
            if (name.regionMatches(true, 0, folder, 0, folder.length())
                    && name.indexOf(File.separatorChar, folder.length() + 1) < 0) {
                return 1;
            }
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
            for (Path item : stream) {
                String name = item.getFileName().toString();
                int result = model.findImageType(name);
                if (result >= 0) {
                    return 2;
                }
            }
        } catch (IOException e) {
            CrashReporter.report(e);
        }

        return 0;
    }

    private void checkOutputFolder(boolean changeFolder) {
        int result = validateFolder(model, model.settings.getOutputFolder());
        if (result == 0) return;

        if (!changeFolder) {
            outputFolderField.updateFolder(null, true);
            model.settings.setOutputFolder(null);
            return;
        }

        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(getView());
        if (result == 2) {
            MessageDialog dialog = new MessageDialog(frame, Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_FOLDER_CONTAINS_IMAGES_DISMISS), Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_FOLDER_CONTAINS_IMAGES_CHANGE));
            dialog.setMessage(Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_INCORRECT_FOLDER_TITLE));
            dialog.setMessageText(Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_FOLDER_CONTAINS_IMAGES_TEXT));
            dialog.setCallback(new FolderDialogListener(this, dialog));
            dialog.setVisible(true);
            return;
        }

        MessageKeys detail;
        switch (result) {
            case 1:
                detail = MessageKeys.HINT_OUTPUT_FOLDER_ORIGINAL_FOLDER_TEXT;
                break;
            case 3:
                detail = MessageKeys.HINT_OUTPUT_FOLDER_DOESNT_EXIST;
                break;
            case 4:
                detail = MessageKeys.HINT_OUTPUT_FOLDER_READ_ONLY;
                break;
            default:
                throw new RuntimeException(strings[14]);
        }

        outputFolderField.updateFolder(model.settings.getOutputFolder(), true);
        MessageDialog dialog = new MessageDialog(frame, Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_FOLDER_CONTAINS_IMAGES_DISMISS), Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_FOLDER_CONTAINS_IMAGES_CHANGE));
        dialog.setMessage(Localizer.get(MessageKeys.HINT_OUTPUT_FOLDER_INCORRECT_FOLDER_TITLE));
        dialog.setMessageText(Localizer.get(detail));
        dialog.setCallback(new FolderDialogCallback(this, dialog));
        dialog.setVisible(true);
    }

    static Color backgroundOf(OutputSettingsController controller) {
        return controller.background;
    }

    static JLabel outputFolderLabelOf(OutputSettingsController controller) {
        return controller.outputFolderLabel;
    }

    static Color setBackgroundOf(OutputSettingsController controller, Color background) {
        controller.background = background;
        return background;
    }

    static JPanel mainPanelOf(OutputSettingsController controller) {
        return controller.mainPanel;
    }

    static void checkOutputFolderOf(OutputSettingsController controller, boolean changeFolder) {
        controller.checkOutputFolder(changeFolder);
    }
}
