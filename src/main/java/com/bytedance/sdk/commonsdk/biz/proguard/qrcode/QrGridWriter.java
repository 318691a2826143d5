package com.bytedance.sdk.commonsdk.biz.proguard.qrcode;

import com.bytedance.sdk.commonsdk.biz.proguard.barcode.CodeFormat;
import com.bytedance.sdk.commonsdk.biz.proguard.barcode.EncodeException;
import com.bytedance.sdk.commonsdk.biz.proguard.barcode.EncodeHint;
import com.bytedance.sdk.commonsdk.biz.proguard.grid.BitGrid;
import com.bytedance.sdk.commonsdk.biz.proguard.correction.ErrorLevel;
import com.bytedance.sdk.commonsdk.biz.proguard.qrencoder.CodeContainer;
import com.bytedance.sdk.commonsdk.biz.proguard.qrencoder.QrEncoder;
import com.bytedance.sdk.commonsdk.biz.proguard.qrencoder.QrMatrix;

import java.util.Map;

public final class QrGridWriter {
    private static BitGrid toBitMatrix(CodeContainer codeContainer, int width,
            int height, int margin) {
        QrMatrix matrix = codeContainer.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        // The output is never smaller than the code plus a margin on each side. For a 21-module
        // code with margin 4 that is 29, so a requested width of 0 gives 29.
        int outputWidth = Math.max(width, codeWidth + (margin << 1));
        int outputHeight = Math.max(height, codeHeight + (margin << 1));
        // One integer scale for both axes. For 200x200 and 29 modules, multiple is 6 and
        // leftPadding is (200 - 126) / 2 = 37, so the centring padding already holds the quiet
        // zone.
        int multiple = Math.min(outputWidth / (codeWidth + (margin << 1)),
                outputHeight / (codeHeight + (margin << 1)));
        int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;
        int topPadding = (outputHeight - (codeHeight * multiple)) / 2;
        BitGrid output = new BitGrid(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the bytematrix
            for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple,
                            multiple);
                }
            }
        }
        return output;
    }

    public BitGrid encode(String content, CodeFormat format, int width, int height, Map<EncodeHint, ?> hints) throws
            EncodeException {
        if (content.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != CodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero passes and means the smallest size the code allows.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorLevel errorCorrectionLevel = ErrorLevel.L;
        // Defaults are level L and a four-module quiet zone. Hints are read through toString, so
        // an unknown level name makes valueOf throw and a non-numeric margin makes parseInt throw.
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHint.ERROR_CORRECTION)) {
                errorCorrectionLevel = ErrorLevel.valueOf(hints.get(EncodeHint.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHint.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHint.MARGIN).toString());
            }
        }

        CodeContainer codeContainer = QrEncoder.encode(content, errorCorrectionLevel, hints);
        return toBitMatrix(codeContainer, width, height, quietZone);
    }

}
