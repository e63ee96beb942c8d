package holdertype;

/**
 * Marks a list holder that shows a data item.
 */
public interface ItemType {
}
