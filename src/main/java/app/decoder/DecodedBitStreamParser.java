package app.decoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

/**
 * Turns corrected MaxiCode data codewords into text for the given mode. The work is done by ZXing's
 * own parser (com.google.zxing.maxicode.decoder.DecodedBitStreamParser), which is package-private
 * there and is therefore reached by reflection.
 */
final class DecodedBitStreamParser {

    private static final String ZXING_PARSER = "com.google.zxing.maxicode.decoder.DecodedBitStreamParser";

    private DecodedBitStreamParser() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        try {
            Method decode = Class.forName(ZXING_PARSER).getDeclaredMethod("decode", byte[].class, int.class);
            decode.setAccessible(true);
            return (DecoderResult) decode.invoke(null, bytes, mode);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw FormatException.getFormatInstance(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof FormatException) {
                throw (FormatException) cause;
            }
            throw FormatException.getFormatInstance(cause);
        }
    }
}
