package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.imaging.ImageFormat;
import com.talsalia.vmark.util.IO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WatermarkSettings extends ListenerSupport<WatermarkSettings> {
    private String outputFolder;
    private ImageFormat format;
    private int quality = 95;
    private Placement placement = Placement.DEFAULT;
    private TextStyle style = TextStyle.defaults();
    private String outputName;
    private transient boolean visible = true; // transient, don't save to file
    private boolean tiled;
    private boolean autoScale; // not in the saved bytes; the model's file carries it

    public WatermarkSettings() {
        format = ImageFormat.ORIGINAL;
    }

    public boolean hasOutputFolder() {
        return outputFolder != null && IO.isDirectory(outputFolder);
    }

    public String getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(String source) {
        if (StringUtils.areEqual(outputFolder, source)) {
            return;// the same
        }
        if (StringUtils.isEmpty(source)) {
            // give the feedback to listeners as well
            outputFolder = null;
            fire(this, PROPERTY_NAMES[2]);
            return;
        }
        if (IO.isDirectory(source)) {
            outputFolder = source;
            fire(this, PROPERTY_NAMES[2]);
        }
    }

    public ImageFormat getFormat() {
        return format;
    }

    public void setFormat(ImageFormat format) {
        if (this.format == format) {
            return;
        }
        this.format = format;
        fire(this, PROPERTY_NAMES[6]);
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        if (this.quality == quality) {
            return;
        }
        this.quality = quality;
        fire(this, PROPERTY_NAMES[7]);
    }

    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        if (this.placement == placement || this.placement.equals(placement)) {
            return;
        }
        this.placement = placement;
        fire(this, PROPERTY_NAMES[8]);
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        if (style == null) {
            style = TextStyle.defaults();
        }
        if (this.style.equals(style)) {
            return;
        }
        this.style = style;
        fire(this, PROPERTY_NAMES[0]);
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        if (StringUtils.areEqual(outputName, this.outputName)) {
            return;
        }
        this.outputName = outputName;
        fire(this, PROPERTY_NAMES[1]);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        fire(this, PROPERTY_NAMES[5]);
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
        fire(this, PROPERTY_NAMES[3]);
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public String buildOutputPath(String source, int index, Path srcDir) {
        Path srcPath = Paths.get(source);
        String suggestedName = style.formatName(srcPath.getFileName().toString(), index, format);
        // if the name won't be recognized by FreeImage then save as .jpeg
        if (!com.dravevex.FreeImageBitmap.detectFormat(suggestedName).isKnown()) {
            suggestedName = style.formatName(srcPath.getFileName().toString(), index, ImageFormat.JPEG);
        }

        String dest;
        if (srcDir != null && tiled) {
            // compute destination
            int lvl = srcPath.getNameCount() - srcDir.getNameCount();
            String curDir = outputFolder;
            for (int i = lvl; i > 1; --i) {
                String folderName = srcPath.getName(srcPath.getNameCount() - i).toString();
                curDir = IO.join(curDir, folderName);
            }
            dest = IO.join(curDir, suggestedName);
        } else {
            dest = IO.join(outputFolder, suggestedName);
        }
        return nextAvailablePath(dest);
    }

    public byte[] toBytes() {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            this.writeTo(out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public void writeTo(OutputStream output) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(output);
        oos.writeObject(outputFolder); // source
        oos.writeObject(format);
        oos.writeInt(quality);
        oos.writeObject(placement);
        oos.writeObject(style);
        oos.writeObject(outputName);
        oos.writeBoolean(tiled);
        oos.flush();
    }

    public void loadFromBytes(byte[] data) {
        try (ByteArrayInputStream in = new ByteArrayInputStream(data)) {
            this.readFrom(in);
        } catch (Exception ex) {
            // malformed data is ignored
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void readFrom(InputStream input) throws Throwable {
        try (CompatibleObjectInputStream ois = new CompatibleObjectInputStream(input)) {
            outputFolder = (String) ois.readObject(); // source
            format = (ImageFormat) ois.readObject();
            quality = ois.readInt();
            placement = (Placement) ois.readObject();
            style = (TextStyle) ois.readObject();
            if (style.isDefault()) {
                style = TextStyle.defaults();
            }
            outputName = (String) ois.readObject();
            tiled = ois.readBoolean();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof WatermarkSettings)) {
            return super.equals(o);
        }

        WatermarkSettings ws = (WatermarkSettings) o;
        return (StringUtils.areEqual(outputFolder, ws.outputFolder)
                && format == ws.format
                && quality == ws.quality
                && placement.equals(ws.placement)
                && style.equals(ws.style)
                && StringUtils.areEqual(outputName, ws.outputName)
                && tiled == ws.tiled);
    }

    private String nextAvailablePath(String dest) {
        if (!IO.exists(dest)) {
            return dest;
        }
        final Path currentPath = Paths.get(dest);
        String folderPath = currentPath.getParent().toString();
        String fullName = currentPath.getFileName().toString();
        int idotname = fullName.indexOf('.');
        String ext = fullName.substring(idotname);
        String name = fullName.substring(0, idotname);
        final int initialIndex = 1;
        Path path;
        for (int i = initialIndex; Files.exists(path = Paths.get(folderPath, name + PROPERTY_NAMES[4] + i + "" + ext)); i++) {
        }
        return path.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Strings of this model, decoded at class load.
     */
    private static final String[] PROPERTY_NAMES;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        int key = 101;
        boolean secondPart = false;
        if (length == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second encoded block
            data = "";
            length = ""
                    .length();
            chunkLength = '\f';
            pos = -1;
            key = 36;
            secondPart = true;
        }
        PROPERTY_NAMES = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 158;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 191;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 252;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
