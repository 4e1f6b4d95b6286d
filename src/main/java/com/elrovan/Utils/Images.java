/*
 * Converts JavaFX images to AWT BufferedImages, transforms them and converts them back, so each
 * transform returns a new image, or null for a null source. Resizing uses the AWT scaling API,
 * while cropping and rotation use imgscalr. The saveImage overloads open or wrap an output and
 * convert FX images where needed. All of them end in the stream overload, which writes the picture
 * with the given resolution stored in its standard metadata.
 */
package com.elrovan.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.imgscalr.Scalr;

public class Images {

    /**
     * Keeps the aspect ratio: a positive newWidth sets the width and the height follows, otherwise
     * newHeight sets the height. A 400x200 source with newWidth 100 becomes 100x50, as it does
     * with newWidth 0 and newHeight 50; sizes are truncated to int first.
     */
    public static Image resizeImage(Image source, double newWidth, double newHeight) {
        if (source == null) {
            return null;
        }
        BufferedImage image = SwingFXUtils.fromFXImage(source, null);
        java.awt.Image scaledImage;
        if (newWidth > 0) {
            scaledImage = image.getScaledInstance((int)newWidth, -1, java.awt.Image.SCALE_SMOOTH);
        }
        else {
            scaledImage = image.getScaledInstance(-1, (int)newHeight, java.awt.Image.SCALE_SMOOTH);
        }
        // The scaled AWT image is drawn onto a new BufferedImage of the source's pixel type so
        // SwingFXUtils can convert it back.
        BufferedImage result = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null),
                image.getType());
        result.getGraphics().drawImage(scaledImage, 0, 0, null);
        return SwingFXUtils.toFXImage(result, null);
    }

    /**
     * Keeps the top-left region, clamped to the source size: cropping a 400x200 image to 300x300
     * yields 300x200.
     */
    public static Image cropImage(Image source, double newWidth, double newHeight) {
        if (source == null) {
            return null;
        }
        BufferedImage image = SwingFXUtils.fromFXImage(source, null);
        image = Scalr.crop(image, 0, 0, Math.min((int)newWidth, image.getWidth()), Math.min((int)newHeight, image.getHeight()));
        return SwingFXUtils.toFXImage(image, null);
    }

    /**
     * Rotates clockwise by a quarter turn, so width and height swap. rotate270 below turns three
     * quarters clockwise, which is a quarter turn counter-clockwise.
     */
    public static Image rotate90(Image source) {
        if (source == null) {
            return null;
        }
        BufferedImage image = SwingFXUtils.fromFXImage(source, null);
        image = Scalr.rotate(image, Scalr.Rotation.CW_90);
        return SwingFXUtils.toFXImage(image, null);
    }

    public static Image rotate270(Image source) {
        if (source == null) {
            return null;
        }
        BufferedImage image = SwingFXUtils.fromFXImage(source, null);
        image = Scalr.rotate(image, Scalr.Rotation.CW_270);
        return SwingFXUtils.toFXImage(image, null);
    }

    /**
     * Tries each writer registered for the format name and uses the first whose default metadata
     * is writable in the standard tree. If none qualifies, the loop ends and nothing is written,
     * with no exception. The try block closes only the ImageOutputStream wrapper; output stays the
     * caller's to close.
     */
    public static void saveImage(BufferedImage image, OutputStream output, double dpi, String fmt) throws Exception {
        for (Iterator<ImageWriter> iw = ImageIO.getImageWritersByFormatName(fmt); iw.hasNext(); ) {
            ImageWriter writer = iw.next();
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            ImageTypeSpecifier typeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
            IIOMetadata metadata = writer.getDefaultImageMetadata(typeSpecifier, writeParam);
            if (metadata.isReadOnly() || !metadata.isStandardMetadataFormatSupported()) {
                continue;
            }
            // Converts dots per inch to dots per millimetre: 300 dpi gives 300 / 10 / 2.54, about
            // 11.81.
            double dotsPerMilli = dpi / 10.0 / 2.54;
            // The standard tree takes millimetres per pixel (300 dpi: about 0.0847), but the JDK's
            // PNG writer reads this value as dots per millimetre.
            String pixelSize = Double.toString("png".equalsIgnoreCase(fmt) ? dotsPerMilli : 1.0 / dotsPerMilli);
            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", pixelSize);
            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", pixelSize);
            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);
            // Merging into the standard format lets the same Dimension nodes work for any writer
            // that passed the check above.
            metadata.mergeTree("javax_imageio_1.0", root);
            try (ImageOutputStream stream = ImageIO.createImageOutputStream(output)) {
                writer.setOutput(stream);
                writer.write(metadata, new IIOImage(image, null, metadata), writeParam);
            }
            break;
        }
    }

    /**
     * The file is opened, and so created or emptied, before any writer is looked up, and it is
     * closed after the write.
     */
    public static void saveImage(BufferedImage image, File file, double dpi, String fmt) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            saveImage(image, out, dpi, fmt);
        }
    }

    public static void saveImage(BufferedImage image, String filePath, double dpi, String fmt) throws Exception {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            saveImage(image, out, dpi, fmt);
        }
    }

    public static void saveImage(Image image, File file, double dpi, String fmt) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            saveImage(SwingFXUtils.fromFXImage(image, null), out, dpi, fmt);
        }
    }

    public static void saveImage(Image image, String filePath, double dpi, String fmt) throws Exception {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            saveImage(SwingFXUtils.fromFXImage(image, null), out, dpi, fmt);
        }
    }
}
