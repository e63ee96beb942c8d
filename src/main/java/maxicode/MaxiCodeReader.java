/*
 * Decodes a MaxiCode symbol that fills the image, using ZXing. decode samples the black matrix
 * into a fixed module grid and passes it to ZXing's MaxiCode Decoder. It wraps the text, raw bytes
 * and any error-correction level in a Result with no result points. Only calls with the
 * PURE_BARCODE hint are attempted, and any other call fails with NotFoundException, as does an
 * image with no black pixels. The reader holds no per-call state, so reset has nothing to clear.
 */
package maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {

    /**
     * A shared zero-length array: the sampler locates no finder points, so every result reports
     * none.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        // Without hints this always fails, since the two-argument overload requires PURE_BARCODE.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        // Only the presence of the key is checked, not its value.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }

        BitMatrix bits = sampleMatrix(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);


        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                EMPTY_POINTS,
                BarcodeFormat.MAXICODE);

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
    }


    /**
     * Samples the symbol's bounding box into a 30x33 module grid; odd rows are shifted by half a module.
     */
    private static BitMatrix sampleMatrix(BitMatrix image) throws NotFoundException {

        int[] enclosingRectangle = image.getEnclosingRectangle();
        // ZXing returns no enclosing rectangle when the matrix has no black pixels.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The rectangle array is ordered left, top, width, height.
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];


        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Each row samples the middle of its band. For height 330, row 0 reads top+5, row 1
            // reads top+15 and row 32 reads top+325.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {

                // Odd rows add half a module width. For width 300 and x of 0, even rows read
                // left+5 and odd rows read left+10.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                if (image.get(ix, iy)) {
                    // A black pixel at the sample point marks the module as set.
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

}
