/*
 * Checks the PDF_417 encoder a_2 in three ways: its output decodes back to the input text, it
 * rejects other formats, and it keeps the column and row bounds given by the PDF417_DIMENSIONS
 * hint. It also checks that a tall requested area yields a symbol taller than it is wide.
 */
package com.google.zxing.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Dimensions;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

public class Pdf417WriterTest {
    @Test
    public void theSymbolDecodesBackToTheText() throws Exception {
        BitMatrix matrix = new a_2().encode("PDF417 text 0123", BarcodeFormat.PDF_417, 400, 200);
        // QrCodeWriterTest.bitmap converts the matrix into pixels the reader can scan.
        assertEquals("PDF417 text 0123",
                new PDF417Reader().decode(com.google.zxing.d.QrCodeWriterTest.bitmap(matrix)).getText());
    }

    @Test
    public void rulesOfTheWriter() throws Exception {
        a_2 writer = new a_2();
        // Only PDF_417 is accepted.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, 100, 100));

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(2, 4, 10, 12));
        hints.put(EncodeHintType.MARGIN, 0);
        // Zero width and height with a zero margin keep the symbol at its own size, so module
        // counts can be read from the matrix.
        BitMatrix bounded = writer.encode("bounded", BarcodeFormat.PDF_417, 0, 0, hints);
        // Each data column is 17 modules, with 4 more columns of start, stop and row indicators,
        // and each row is drawn 4 modules tall at scale 1.
        int columns = (bounded.getWidth() - 1) / 17 - 4;
        // For example, a symbol with 3 data columns is 17 × (3 + 4) + 1 = 120 wide, and (120 − 1)
        // / 17 − 4 = 3. The extra module is the stop pattern's 18th.
        int rows = bounded.getHeight() / 4;
        assertTrue(columns + " columns", columns >= 2 && columns <= 4);
        assertTrue(rows + " rows", rows >= 10 && rows <= 12);

        // A 100 by 600 area has to give a symbol that is taller than it is wide.
        BitMatrix upright = writer.encode("upright", BarcodeFormat.PDF_417, 100, 600);
        assertTrue(upright.getHeight() > upright.getWidth());
    }
}
