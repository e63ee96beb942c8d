/*
 * Holds one bank's name, id and icon, and returns the name as the label a picker view displays for
 * the entry. The accessors use underscore names while the fields are camelCase, so each get/set
 * pair must stay matched to its field.
 */
package app.withdraw.model;

import java.io.Serializable;

import com.contrarywind.interfaces.IPickerViewData;

public class BankInfo implements Serializable, IPickerViewData {

    private String bankName;
    private String bankId;
    private String bankIcon;

    public String getBank_icon() {
        return bankIcon;
    }

    public String getBank_id() {
        return bankId;
    }

    public String getBank_name() {
        return bankName;
    }

    public void setBank_icon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public void setBank_id(String bankId) {
        this.bankId = bankId;
    }

    public void setBank_name(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public String getPickerViewText() {
        return bankName;
    }
}
