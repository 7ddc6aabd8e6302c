// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * An Epson TM-T88 receipt printer: the ESC/POS commands of the base printer plus the cash drawer
 * kick, label feed, reverse printing, raster images and Code 128 bar codes.
 */
public class EpsonT88 extends Printer {

    /**
     * Pulses the first drawer pin.
     */
    public void openDrawer(OutputStream out) throws IOException {
        openDrawer(out, '0');
    }

    /**
     * ESC p m 25 250: a 50 ms pulse, 500 ms off, on pin '0' (pin 2) or '1' (pin 5).
     */
    public void openDrawer(OutputStream out, char pin) throws IOException {
        out.write(ESC);
        out.write('p');
        out.write(pin);
        out.write(25);
        out.write(250);
    }

    /**
     * GS FF: feeds a label or marked paper to the next print starting position.
     */
    public void paperFeedToNextStartingPosition(OutputStream out) throws IOException {
        out.write(GS);
        out.write(0x0C);
    }

    /**
     * GS B n: white on black printing on or off.
     */
    public void printReversed(OutputStream out, boolean reversed) throws IOException {
        out.write(GS);
        out.write('B');
        out.write(reversed ? 1 : 0);
    }

    /**
     * Prints the image in the file; nothing when the file is absent or not an image.
     */
    public void printImage(OutputStream out, File file) throws IOException {
        if (file != null && file.isFile()) {
            printImage(out, ImageIO.read(file));
        }
    }

    /**
     * Prints an image given as bytes (e.g. a captured signature); the format is read from the
     * bytes themselves.
     */
    public void printImage(OutputStream out, byte[] image, String mimeType) throws IOException {
        if (image != null && image.length > 0) {
            printImage(out, ImageIO.read(new ByteArrayInputStream(image)));
        }
    }

    /**
     * GS v 0 0 xL xH yL yH d...: the image as a raster of 1 bit per dot, a dot printed where the
     * pixel is darker than half.
     */
    protected void printImage(OutputStream out, BufferedImage image) throws IOException {
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;
        out.write(GS);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(bytesPerRow & 0xFF);
        out.write(bytesPerRow >> 8);
        out.write(height & 0xFF);
        out.write(height >> 8);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    if (x < width) {
                        int argb = image.getRGB(x, y);
                        int alpha = argb >>> 24;
                        int luminance = (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
                        if (alpha >= 128 && luminance < 128) {
                            bits |= 0x80 >> i;
                        }
                    }
                }
                out.write(bits);
            }
        }
        out.write(LF);
    }

    /**
     * GS h height, GS H 2 (text below), GS k 73 n "{B" data: a Code 128 bar code in code set B.
     */
    public void printCode128BarCode(OutputStream out, String data, int height) throws IOException {
        byte[] bytes = data.getBytes(charset);
        out.write(GS);
        out.write('h');
        out.write(height);
        out.write(GS);
        out.write('H');
        out.write(2);
        out.write(GS);
        out.write('k');
        out.write(73);
        out.write(bytes.length + 2);
        out.write('{');
        out.write('B');
        out.write(bytes);
    }

    /**
     * Whether text goes out in code page 936 (simplified Chinese, GBK), whose characters are two
     * columns wide.
     */
    public boolean isCharSet936() {
        String name = charset.name();
        return name.equals("GBK") || name.equals("GB2312") || name.equals("x-mswin-936");
    }

    /**
     * Whether text goes out in code page 950 (traditional Chinese, Big5), whose characters are two
     * columns wide.
     */
    public boolean isCharSet950() {
        String name = charset.name();
        return name.equals("Big5") || name.equals("x-windows-950");
    }
}
