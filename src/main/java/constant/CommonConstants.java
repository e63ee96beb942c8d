package constant;

/**
 * Constants shared by the screens.
 */
public class CommonConstants {
    /**
     * Currency sign put before amounts (yuan).
     */
    public static final String CURRENCY_SYMBOL = "¥";

    // The screens read the same sign under these names.
    public static final String CURRENCY = CURRENCY_SYMBOL;
    public static final String currency = CURRENCY_SYMBOL;
    public static final String currencySymbol = CURRENCY_SYMBOL;
    public static final String AMOUNT_PREFIX = CURRENCY_SYMBOL;
}
