/*
 * Reads codewords from a bit matrix through BitMatrixParser, corrects them with Reed-Solomon over
 * the MaxiCode 64-element field, and passes the corrected data to DecodedBitStreamParser. The
 * first 20 codewords are corrected as one block. The low four bits of the first corrected codeword
 * then choose how the codewords from offset 20 onward are corrected as two interleaved halves, and
 * how long the output is.
 */
package app.decoder;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

public final class BarcodeDecoder {

    private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * Copies all totalSize codewords (refTemp 0), or every other one starting at index refTemp-1,
     * into an int array, then decodes it with eccSize/step error-correction symbols. For example,
     * dataSize 84, eccSize 40 and refTemp 2 give 124 positions, a 62-entry array of the odd
     * positions, and 20 ECC symbols. A ReedSolomonException is rethrown as a ChecksumException.
     */
    private void correctBlock(byte[] block, int offset, int dataSize, int eccSize, int refTemp) throws ChecksumException {
        int totalSize = dataSize + eccSize;
        int step = refTemp == 0 ? 1 : 2;
        int[] codewordsInts = new int[totalSize / step];
        for (int i = 0; i < totalSize; i++) {
            if (refTemp == 0 || i % 2 == (refTemp - 1)) {
                codewordsInts[i / step] = block[i + offset] & 0xFF;
            }
        }
        try {
            decoder.decode(codewordsInts, eccSize / step);
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }

        // Only the first dataSize positions are written back, so the ECC codewords in block keep
        // their uncorrected values.
        for (int i = 0; i < dataSize; i++) {
            if (refTemp == 0 || i % 2 == (refTemp - 1)) {
                block[i + offset] = (byte) codewordsInts[i / step];
            }
        }

    }


    public DecoderResult decode(BitMatrix bits) throws ChecksumException, FormatException {
        return decode(bits, null);
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        BitMatrixParser parser = new BitMatrixParser(bits);
        byte[] codewords = parser.readCodewords();

        correctBlock(codewords, 0, 10, 10, 0);
        // Values outside 2 to 5 reach the default branch and fail with a FormatException.
        int numLayer = codewords[0] & 0xf;

        // The rest of the message is corrected in two interleaved halves (even and odd codewords)
        byte[] newCodewords2;
        switch (numLayer) {
            case 2:
            case 3:
            case 4:
                correctBlock(codewords, 20, 84, 40, 1);
                correctBlock(codewords, 20, 84, 40, 2);
                // 94 is the 10 primary data codewords plus the 84 data codewords of the remaining
                // message.
                newCodewords2 = new byte[94];
                break;
            case 5:
                correctBlock(codewords, 20, 68, 56, 1);
                correctBlock(codewords, 20, 68, 56, 2);
                // 78 is the 10 primary data codewords plus 68 data codewords.
                newCodewords2 = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        System.arraycopy(codewords, 0, newCodewords2, 0, 10);
        // Copying from offset 20 skips the 10 primary ECC codewords, so the output holds only data
        // codewords.
        System.arraycopy(codewords, 20, newCodewords2, 10, newCodewords2.length - 10);

        return DecodedBitStreamParser.decode(newCodewords2, numLayer);
    }

}
