package app.decoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

/**
 * Reads the 144 MaxiCode codewords out of a sampled 30x33 bit matrix. The work is done by ZXing's
 * own MaxiCode parser (com.google.zxing.maxicode.decoder.BitMatrixParser), which is package-private
 * there and is therefore reached by reflection.
 */
final class BitMatrixParser {

    private static final String ZXING_PARSER = "com.google.zxing.maxicode.decoder.BitMatrixParser";

    private final Object parser;
    private final Method readCodewords;

    BitMatrixParser(BitMatrix bitMatrix) throws FormatException {
        try {
            Class<?> parserClass = Class.forName(ZXING_PARSER);
            Constructor<?> constructor = parserClass.getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            parser = constructor.newInstance(bitMatrix);
            readCodewords = parserClass.getDeclaredMethod("readCodewords");
            readCodewords.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }

    byte[] readCodewords() throws FormatException {
        try {
            return (byte[]) readCodewords.invoke(parser);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
