/*
 * Turns non-empty text into a QR code image as a BitMatrix. encode validates the input and reads
 * the error-correction level (default L) and quiet-zone width (default 4) from the hints. The
 * library Encoder then builds the module grid, which toBitMatrix scales and centres inside the
 * requested size.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.QRCode;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

public final class QRCodeWriter {
    /**
     * Scales each module by the largest whole factor that fits the code plus its quiet zone on
     * both sides, then centres the result; the output is never smaller than the code with its
     * margins. Example: a 21-module code with margin 4 needs 29; at 200x200 the factor is 200/29 =
     * 6, the code spans 126 pixels and starts at (200-126)/2 = 37. At 0x0 the output is 29x29 with
     * factor 1 and padding 4.
     */
    private static BitMatrix toBitMatrix(QRCode codeContainer, int width,
            int height, int margin) {
        ByteMatrix matrix = codeContainer.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        int outputWidth = Math.max(width, codeWidth + (margin << 1));
        int outputHeight = Math.max(height, codeHeight + (margin << 1));
        int multiple = Math.min(outputWidth / (codeWidth + (margin << 1)),
                outputHeight / (codeHeight + (margin << 1)));
        int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;
        int topPadding = (outputHeight - (codeHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the bytematrix
            for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
                // Only dark modules, value 1, are painted; every other cell stays unset.
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple,
                            multiple);
                }
            }
        }
        return output;
    }

    public BitMatrix encode(String content, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws
            WriterException {
        if (content.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero passes this check and yields the minimal size computed in toBitMatrix.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        // Hints are read through toString, so either the enum constant or its name works for the
        // level. A MARGIN that is not a decimal integer throws NumberFormatException.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        QRCode codeContainer = Encoder.encode(content, errorCorrectionLevel, hints);
        return toBitMatrix(codeContainer, width, height, quietZone);
    }

}
