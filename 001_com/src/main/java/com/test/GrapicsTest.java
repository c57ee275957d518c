/*
 * Draws a diagonal line and a text string onto a 1000 by 1000 RGB image, then saves it in PNG
 * format to a file in the working directory.
 */
package com.test;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GrapicsTest {
	public static void main(String[] args) throws IOException {

		BufferedImage img = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D graphics2D = (Graphics2D) img.getGraphics();

		graphics2D.drawLine(300, 300, 700, 700);
		graphics2D.drawString("hahahahahahahah", 300, 300);
		
		ImageIO.write(img, "PNG", new File("test.jpg"));
		
	}

}
