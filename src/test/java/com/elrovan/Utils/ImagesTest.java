/*
 * Tests the Images helpers and FxBugFixInterpolator on real FX images. A 400 by 200 blue image
 * with a red 10 by 5 corner lets resize, crop and rotation be verified by size and by where the
 * red pixels land. Images saved as PNG and TIFF are read back through ImageIO's standard metadata
 * tree to confirm the resolution written.
 */
package com.elrovan.Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elrovan.FxTestSupport;

import java.io.File;
import java.nio.file.Path;

import javafx.animation.Interpolator;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagesTest {
    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    @Test
    void resizeCropRotateAndSaveWithDpi(@TempDir Path tmp) throws Exception {
        // The red top-left 10 by 5 block lets a rotation be traced by where that corner ends up.
        WritableImage source = new WritableImage(400, 200);
        PixelWriter writer = source.getPixelWriter();
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                writer.setColor(x, y, x < 10 && y < 5 ? Color.RED : Color.BLUE);
            }
        }
        // A zero dimension follows the aspect ratio: width 100 of 400 gives height 200 * 100 / 400
        // = 50, and height 40 of 200 gives width 80.
        Image resized = Images.resizeImage(source, 100, 0);
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());
        assertEquals(80, Images.resizeImage(source, 0, 40).getWidth());

        // A crop larger than the source is limited to it: 1000 becomes the full 400 width, while
        // 150 is kept.
        Image cropped = Images.cropImage(source, 1000, 150);
        assertEquals(400, cropped.getWidth());
        assertEquals(150, cropped.getHeight());

        // A quarter turn swaps the sizes to 200 by 400.
        Image rotated = Images.rotate90(source);
        assertEquals(200, rotated.getWidth());
        assertEquals(400, rotated.getHeight());
        // Clockwise: the red top-left corner moves to the top-right.
        assertEquals(Color.RED, rotated.getPixelReader().getColor(199, 0));
        // rotate270 turns the other way, so the corner lands at the bottom-left, x 0 and y 399.
        Image back = Images.rotate270(source);
        assertEquals(Color.RED, back.getPixelReader().getColor(0, 399));

        // PNG and TIFF each store the resolution in their own unit; both read back as millimetres
        // per pixel.
        for (String format : new String[] { "png", "tiff" }) {
            File file = tmp.resolve("out." + format).toFile();
            Images.saveImage(source, file, 300, format);
            assertEquals(400, ImageIO.read(file).getWidth());
            try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                ImageReader reader = ImageIO.getImageReaders(in).next();
                reader.setInput(in);
                IIOMetadataNode root = (IIOMetadataNode)reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
                IIOMetadataNode size = (IIOMetadataNode)root.getElementsByTagName("HorizontalPixelSize").item(0);
                // At 300 dots per inch, 25.4 mm per inch divided by 300 is about 0.0847 mm per
                // pixel, checked to within 0.001.
                assertEquals(25.4 / 300, Double.parseDouble(size.getAttribute("value")), 1e-3, format);
            }
        }
        // A null image is expected to come back as null rather than throw.
        assertSame(null, Images.rotate90(null));
    }

    @Test
    void interpolatorIsLinearAndKeepsTheFill() throws Exception {
        // Only the scene is created on the FX thread; the fill is set and the interpolator used
        // from the test thread.
        Scene scene = FxTestSupport.OnFx(() -> new Scene(new StackPane()));
        scene.setFill(Color.GREEN);
        Interpolator interpolator = new FxBugFixInterpolator(scene);
        // The interpolation is linear: 0 to 100 at 0.25 gives 25, and 0 to 1 at 0.7 gives 0.7,
        // while the green fill set on the scene is left in place.
        assertEquals(25.0, interpolator.interpolate(0.0, 100.0, 0.25), 1e-9);
        assertEquals(0.7, interpolator.interpolate(0.0, 1.0, 0.7), 1e-9);
        assertEquals(Color.GREEN, scene.getFill());
    }
}
