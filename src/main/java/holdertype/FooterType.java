package holdertype;

/**
 * Marks a list holder that shows the footer row.
 */
public interface FooterType {
}
