/*
 * Renders an image in memory and saves it as PNG. The constructor allocates an RGB buffer and
 * makes sure the target file exists. The buffer can be filled pixel by pixel from a PointMapper or
 * drawn on through getGraphics, and writeToFile must come last.
 */
package com.quavinor.ss.lib.tools.img;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageWriter {
	final BufferedImage img;
	final int width;
	final int height;
	final File file;

	public ImageWriter(String fileName, int width, int height) throws IOException {
		this.file = new File(fileName);
		this.width = width;
		this.height = height;
		this.img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		// An existing file is kept; it is only overwritten later, when writeToFile runs.
		if (!this.file.exists() && !this.file.createNewFile()) {
			throw new IOException("can't create file");
		}

	}

	public void writeData(PointMapper mp) {
		if (mp != null) {
			for (int x = 0; x < width; ++x) {
				for (int y = 0; y < height; ++y) {
					img.setRGB(x, y, mp.getPoint(x, y));
				}
			}
		}
	}
	
	public void writeToFile() throws IOException {
		ImageIO.write(img, "PNG", this.file);
	}

	public Graphics getGraphics() {
		return this.img.getGraphics();
	}

	public static interface PointMapper {
		int getPoint(int x, int y);
	}

}
