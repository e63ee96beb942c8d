package constant;

/**
 * Constants shared by the screens.
 */
public class CommonConstants {
    /**
     * Currency sign put before amounts (yuan).
     */
    public static final String CURRENCY_SYMBOL = "¥";
}
