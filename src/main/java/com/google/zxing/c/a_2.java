/*
 * Turns text into a PDF417 barcode bitmap. `encode` accepts only the PDF_417 format and copies the
 * hints (compact mode, compaction, row and column bounds, margin, error-correction level, charset)
 * into a `PDF417` encoder. `bitMatrixFromEncoder` then builds the barcode, picks an orientation
 * and the largest whole-number scale that fits the requested size, and `bitMatrixFromBitArray`
 * copies the modules into a matrix with a white margin on every side. The four-argument `encode`
 * passes null hints, so the defaults of margin 30 and level 2 apply.
 */
package com.google.zxing.c;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a PDF417 code as a {@link BitMatrix}.
 */
public final class a_2 implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType,?> hints) throws WriterException {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    // Defaults used when no hints override them
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Each hint is read through `toString`, so a Boolean or a string both work; with
        // `Boolean.valueOf`, any string other than "true" in any case gives false.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        // `Compaction.valueOf` throws `IllegalArgumentException` when the text does not name a
        // constant exactly.
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // Unlike the other hints, this value is cast, so it must be a `Dimensions` object or a
        // `ClassCastException` follows.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        // setDimensions takes maxCols, minCols, maxRows, minRows, in that order.
        encoder.setDimensions(dimensions.getMaxCols(),
                              dimensions.getMinCols(),
                              dimensions.getMaxRows(),
                              dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // A non-numeric margin makes `parseInt` throw `NumberFormatException`.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // `Charset.forName` throws for unknown or unsupported names; without this hint the encoder
        // keeps its own encoding.
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return bitMatrixFromEncoder(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix bitMatrixFromEncoder(PDF417 encoder,
                                                String contents,
                                                int errorCorrectionLevel,
                                                int width,
                                                int height,
                                                int margin)
      throws WriterException {

    // Must run before `getBarcodeMatrix`, which reads the matrix this call builds.
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

    int aspectRatio = 4;
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, aspectRatio);
    boolean rotated = false;
    // Rotates when the requested box and the matrix disagree on being taller than wide. Example:
    // width 100 and height 300 give true, while a matrix of 20 rows by 80 columns gives false, so
    // it is turned to 80 rows by 20 columns.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateArray(originalScale);
      rotated = true;
    }

    // Integer division, so the image never grows past the request. Example: 400/100 gives 4 and
    // 200/60 gives 3, so the scale is 3; a request smaller than the matrix gives 0.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);

    // A scale of 0 or 1 reuses the unit matrix. Larger scales rebuild the matrix from the
    // unrotated encoder output, so it has to be rotated again.
    if (scale > 1) {
      byte[][] scaledMatrix =
          encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * aspectRatio);
      if (rotated) {
        scaledMatrix = rotateArray(scaledMatrix);
      }
      return bitMatrixFromBitArray(scaledMatrix, margin);
    } else {
      return bitMatrixFromBitArray(originalScale, margin);
    }
  }

  /**
   * The output is the input plus padding on all four sides. Rows are written bottom-up, so the
   * image is flipped vertically. Example: 10 input rows with padding 30 give height 70; row 0 goes
   * to y 39 and row 9 to y 30.
   */
  private static BitMatrix bitMatrixFromBitArray(byte[][] input, int padding) {
    int inputWidth = input[0].length;
    int inputHeight = input.length;
    int outputWidth = inputWidth + padding * 2;
    int outputHeight = inputHeight + padding * 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    output.clear();

    for (int inputY = 0, outputY = output.getHeight() - padding - 1; inputY < inputHeight; ++inputY, --outputY) {
      byte[] inputRow = input[inputY];
      for (int x = 0; x < inputWidth; x++) {
        // Zero is white in the byte matrix
        if (inputRow[x] == 1) {
          output.set(x + padding, outputY);
        }
      }
    }
    return output;
  }

  /**
   * Rotates the matrix 90 degrees
   */
  private static byte[][] rotateArray(byte[][] input) {

    // Swaps the dimensions. Input row y becomes output column (rows - 1 - y), and input column x
    // becomes output row x. Example: a 2×3 input gives a 3×2 output, with `input[0][x]` landing in
    // `output[x][1]`.
    byte[][] output = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      int outputX = output[0].length - y - 1;
      for (int x = 0; x < input[0].length; x++) {
        output[x][outputX] = input[y][x];
      }
    }
    return output;
  }
}
