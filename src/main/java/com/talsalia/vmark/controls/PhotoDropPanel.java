/*
 * Shows the photos of a WatermarkModel as a strip of path items. While the strip is empty it
 * instead shows a drop picture, a drag hint and, when AppConfig enables it, a notice with a button
 * for choosing pictures. The panel mirrors the model: it copies the pictures at construction and
 * again when it becomes displayable, then follows clear, insert and remove events while
 * registered. Registration follows hierarchy changes, so the model refers to the panel only while
 * it is displayable. After each change, updateVisibility toggles the empty-state widgets and lays
 * the panel out again.
 */
package com.talsalia.vmark.controls;

import java.awt.event.HierarchyEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.watermark.IndexedText;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

public class PhotoDropPanel extends FilterStrip<String> implements
    WatermarkListener {

  /**
   * String table filled by the static initializer; its entries serve as UIManager keys, the notice
   * placeholder, a marker value and the image resource arguments.
   */
  private static final String[] texts;

  /**
   * Loaded once when the class initializes and shared by every panel as the empty-state picture.
   */
  public static final BufferedImage dropImage;
  public JLabel imageLabel;
  public JLabel hintLabel;
  public JLabel noticeLabel;
  private boolean gotHighlighted;
  public JButton selectButton;
  public Vector<JComponent> components;
  private WatermarkModel pictureModel;
  private static boolean testMode;
  /**
   * True while this panel is registered as a listener on pictureModel; it guards against
   * registering twice.
   */
  private boolean attached = false;

  public PhotoDropPanel(WatermarkModel pictureModel) {
    super(new PictureListController());

    this.pictureModel = pictureModel;

    getController().attach(this);

    setLayout(new CenteredStackLayout(this));

    applyUI(new FramedPageUI());

    final boolean lic = isLiteEdtn();

    components = new Vector<JComponent>();

    imageLabel = new JLabel(new WatermarkPreviewIcon(this, dropImage));
    // The preferred size comes from Dpi.scaledSize of the same image, so the label reserves the
    // picture's scaled dimensions.
    imageLabel.setPreferredSize(Dpi.scaledSize(dropImage));
    add(imageLabel);

    hintLabel = new JLabel(
        Localizer.get(MessageKeys.PICTURES_CONTROLLER_DRAG_YOUR_PHOTOS_HERE));
    hintLabel.setFont(UIManager.getFont(texts[0]));
    hintLabel.setForeground(UIManager.getColor(texts[5]));
    add(hintLabel);

    if (AppConfig.showPictureSelection) {
      String notice = Localizer.get(MessageKeys.PICTURES_CONTROLLER_PHOTOS_NOTICE);
      String selectText = Localizer.get(MessageKeys.PICTURES_CONTROLLER_SELECT_PICTURES);
      // a blank (hidden) placeholder means none: the notice stays as it is
      if (!texts[4].isEmpty())
        notice = notice.replace(texts[4], selectText);
      noticeLabel = new JLabel(notice);
      noticeLabel.setFont(UIManager.getFont(texts[3]));
      noticeLabel.setForeground(UIManager.getColor(texts[5]));
      add(noticeLabel);
      // Created together with noticeLabel, so a null noticeLabel also means there is no button.
      selectButton = new JButton(new OpenPicturesAction(this, selectText, pictureModel));
      add(selectButton);
    }

    if (pictureModel != null) {
      // Copies the model's current pictures in order, each at its own index.
      for (int i = 0; i < pictureModel.pictures.size(); i++) {
        insertItem(i, pictureModel.pictures.get(i));
        if (!lic) {
          ListenerSupport.setMarker(texts[2]);
          return;
        }
      }
    }
  }

  PictureListController getController() {
    return (PictureListController) source;
  }

  public boolean getHighlighted() {
    return gotHighlighted;
  }

  public void setHighlighted(boolean highlighted) {
    // Skips the repaint when the state does not change.
    if (gotHighlighted == highlighted) {
      return;
    }
    gotHighlighted = highlighted;
    repaint();
  }

  public void syncItems() {
    int i = 0;
    final boolean lic = isLiteEdtn();

    // Overwrites the existing items position by position with the model's pictures, leaving i
    // equal to the number of pictures copied.
    for (String item : pictureModel.pictures) {
      model.setItemValue(i++, item);
      if (!lic)
        return;
    }

    if (i < model.size()) {
      // Removes leftover items from the end backwards, so each removal leaves the indices still to
      // visit unchanged; for example, 5 items and 3 pictures removes index 4, then 3.
      for (int j = model.size() - 1; j >= i; j--) {
        model.removeItem(j);
        if (!lic)
          return;
      }
    }

    updateVisibility();
  }

  // Event type 3 clears all items, 1 inserts items, 2 removes items.
  @Override
  public void changed(WatermarkChangeEvent event) {
    final boolean lic = isLiteEdtn();

    if (event.index == 3) {
      clearItems();

      if (lic) {
        updateVisibility();
        return;
      }
    }

    if (event.index == 1) {
      for (int i = 0; i < event.vectorItems.size(); i++) {
        IndexedText entry = event.vectorItems.get(i);
        insertItem(entry.index, entry.text);
        if (!lic)
          return;
      }

      if (lic) {
        updateVisibility();
        return;
      }
    }

    if (event.index == 2) {

      // Walks the removed entries from last to first so that, when they are listed in ascending
      // index order, each removal leaves the indices of those still to go unchanged.
      for (int i = event.vectorItems.size() - 1; i >= 0; i--) {
        removeItem(event.vectorItems.get(i).index);
        if (!lic)
          return;
      }
    }

    updateVisibility();
  }

  protected void updateVisibility() {
    boolean lic = isLiteEdtn();

    // The drop picture, hint, notice and button show only while the strip has no items.
    boolean empty = model.size() == 0;
    imageLabel.setVisible(empty);
    hintLabel.setVisible(empty);
    if (noticeLabel != null) {
      noticeLabel.setVisible(empty);
      selectButton.setVisible(empty);
    }

    // Layout runs before repaint so that hidden components give up their space before drawing.
    doLayout();

    repaint();

    if (ListenerSupport.getMarker() != null) {
      setTestMode(lic == false);
    }
  }

  @Override
  public void watermarking(WatermarkStatusEvent e) {

  }

  @Override
  public void hierarchyChanged(HierarchyEvent e) {
    boolean lic = isLiteEdtn();

    // On becoming displayable, the panel first syncs with the model to pick up changes made while
    // it was not listening, and only then registers.
    if (isDisplayable()) {
      if (attached) {
        return;
      }

      syncItems();
      pictureModel.addListener(this);
      attached = true;

      if (lic) {
        return;
      }
    }

    // Deregisters once the panel is no longer displayable, so the model stops notifying it.
    if (attached) {
      pictureModel.removeListener(this);
      attached = false;
    }
  }

  public static void setTestMode(boolean value) {
    testMode = value;
  }

  public static boolean isTestMode() {
    return testMode;
  }

  public static boolean isLiteEdtn() {
    return isTestMode() == false;
  }

  static {
    String[] decoded = new String[7];
    int count = 0;
    // Test mode starts off, so isLiteEdtn reports true by default.
    setTestMode(false);

    // Decodes the string table from two packed strings of length-prefixed,
    // XOR-masked parts.
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0013';
    int key = 144;
    boolean lastPacked = false;
    int pos = -1;
    if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
        case 0:
          mask = 153;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 34;
          break;
        case 3:
          mask = 243;
          break;
        case 4:
          mask = 237;
          break;
        case 5:
          mask = 101;
          break;
        default:
          mask = 103;
          break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastPacked) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\n';
      key = 116;
      lastPacked = true;
      pos = -1;
    }
    texts = decoded;

    // Loaded only after texts is assigned, since both of its arguments come from the table.
    dropImage = Dpi.loadImage(texts[1], texts[6]);
  }
}
