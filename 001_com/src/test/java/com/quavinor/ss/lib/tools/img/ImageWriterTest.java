/*
 * Checks that ImageWriter writes each pixel the mapper gives to a PNG of the given size, and that
 * GrapicsTest.main writes its picture.
 */
package com.quavinor.ss.lib.tools.img;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.test.GrapicsTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageWriterTest {

    @Test
    void writesThePixelsTheMapperGives(@TempDir Path dir) throws IOException {
        File file = dir.resolve("out.png").toFile();
        ImageWriter w = new ImageWriter(file.getPath(), 30, 20);
        // Each channel stays within 0..255 (x=29 gives red 232, y=19 gives green 228), so no value
        // spills into the next channel.
        w.writeData((x, y) -> (x * 8) << 16 | (y * 12) << 8 | 0x40);
        w.writeToFile();
        BufferedImage img = ImageIO.read(file);
        assertEquals(30, img.getWidth());
        assertEquals(20, img.getHeight());
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                // The mask drops the alpha byte, so only the RGB value is compared.
                assertEquals((x * 8) << 16 | (y * 12) << 8 | 0x40, img.getRGB(x, y) & 0xFFFFFF);
            }
        }
    }

    @Test
    void grapicsTestWritesItsPicture() throws IOException {
        File file = new File("test.jpg");
        // GrapicsTest writes test.jpg to the working directory; deleting it first keeps a stale
        // file from passing.
        file.delete();
        GrapicsTest.main(new String[0]);
        BufferedImage img = ImageIO.read(file);
        assertEquals(1000, img.getWidth());
        assertEquals(0xFFFFFF, img.getRGB(500, 500) & 0xFFFFFF);
        assertEquals(0, img.getRGB(100, 900) & 0xFFFFFF);
        file.delete();
    }
}
