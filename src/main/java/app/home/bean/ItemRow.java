/*
 * Holds three HomeSection slots named left, middle and right; HomeData uses this type for its
 * technical_personnel and hospital blocks, and any slot may be null when unset.
 */
package app.home.bean;

public class ItemRow {
    private HomeSection left_item;
    private HomeSection middle_item;
    private HomeSection right_item;

    public HomeSection getLeft_item() {
        return left_item;
    }

    public HomeSection getMiddle_item() {
        return middle_item;
    }

    public HomeSection getRight_item() {
        return right_item;
    }

    public void setLeft_item(HomeSection left_item) {
        this.left_item = left_item;
    }

    public void setMiddle_item(HomeSection middle_item) {
        this.middle_item = middle_item;
    }

    public void setRight_item(HomeSection right_item) {
        this.right_item = right_item;
    }
}
