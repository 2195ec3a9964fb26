/*
 * Checks the QR_CODE encoder a_2. Its output must decode back to the text, it must reject other
 * formats and empty text, and it must add the quiet zone unless the MARGIN hint is 0. bitmap turns
 * a BitMatrix into a scannable image and is also used by the PDF417 test.
 */
package com.google.zxing.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.util.Collections;

public class QrCodeWriterTest {
    @Test
    public void theSymbolDecodesBackToTheText() throws Exception {
        // The error correction level is passed as the string "M".
        BitMatrix matrix = new a_2().encode("some text", BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, "M"));
        // A requested width of 200 is met exactly, so the symbol is scaled up to fill it.
        assertEquals(200, matrix.getWidth());
        assertEquals("some text", new QRCodeReader().decode(bitmap(matrix)).getText());
    }

    @Test
    public void rulesOfTheWriter() throws Exception {
        a_2 writer = new a_2();
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.PDF_417, 100, 100));
        // Empty contents are rejected rather than encoded.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 100, 100));
        // Version 1 is 21 modules wide; the default quiet zone adds 4 on each side.
        assertEquals(29, writer.encode("x", BarcodeFormat.QR_CODE, 0, 0).getWidth());
        // With MARGIN 0, only the 21 modules of version 1 remain.
        assertEquals(21, writer.encode("x", BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0)).getWidth());
    }

    /**
     * Set modules become opaque black and clear ones opaque white. HybridBinarizer then separates
     * them.
     */
    public static BinaryBitmap bitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows are stored one after another, so pixel (x, y) sits at y × width + x.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }
}
