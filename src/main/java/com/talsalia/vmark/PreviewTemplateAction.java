/*
 * Toolbar action that renders the first listed picture, scaled to fit 600 by 450 DPI-scaled
 * pixels, with the model's watermark items applied, and shows it in an overlay dialog that closes
 * on a mouse release. It does nothing when there are no pictures or the picture can't be scaled.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.ScaledImage;
import com.talsalia.vmark.watermark.WatermarkBatch;
import com.talsalia.vmark.watermark.WatermarkModel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Shows the first picture with its watermark as the batch will draw it. */
class PreviewTemplateAction extends AbstractAction {
    final WatermarkModel model;

    PreviewTemplateAction(WatermarkModel model) {
        super(Localizer.get(MessageKeys.OUTPUT_SETTINGS_CONTROLLER_PREVIEW));
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (model.pictures.isEmpty()) return;
        String picture = model.pictures.get(0);
        ScaledImage preview = ImageLoader.scaleToFit(picture, Dpi.scale(600), Dpi.scale(450));
        if (preview == null) return;
        try {
            // The watermark is drawn onto the scaled image, using the source picture's image info
            // and the auto-scale setting; on failure the exception goes to the crash reporter and
            // no dialog opens.
            WatermarkBatch.applyWatermark(preview.image, ImageLoader.readImageInfo(picture), model.getItems(picture),
                    model.settings.getAutoScale(), ClipboardUtil.getMode() == 1);
        } catch (Exception ex) {
            CrashReporter.report(ex);
            return;
        }
        // The dialog's owner is the frame holding the component that fired the event, so the
        // source must sit inside a JFrame.
        OverlayDialog dialog = new OverlayDialog((JFrame) SwingUtilities.getWindowAncestor((java.awt.Component) e.getSource()));
        dialog.setContent(new JLabel(new ImageIcon(preview.image)));
        // a click on the preview closes it
        dialog.contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent click) {
                dialog.setVisible(false);
            }
        });
        dialog.setVisible(true);
    }
}
