/*
 * Describes one withdrawal: the amount, the target bank account, the status, the added and paid
 * times, and a reason. All of these are strings except the nested account. Both classes implement
 * Serializable, and BankAccount is static, so serializing a record also serializes its account
 * without any outer-instance reference.
 */
package app.withdraw.model;

import java.io.Serializable;

public class WithdrawRecord implements Serializable {

    private String amount;
    /**
     * Null until set. The nested account holds an account, a name, a branch, a province and a
     * city.
     */
    private BankAccount bank;
    private String status;
    private String addTime;
    private String payTime;
    private String reason;

    /**
     * The accessor names use underscores while the fields use camelCase, so renaming either side
     * means keeping each pair in step.
     */
    public String getAdd_time() {
        return addTime;
    }

    public String getAmount() {
        return amount;
    }

    public BankAccount getBank() {
        return bank;
    }

    public String getPay_time() {
        return payTime;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public void setAdd_time(String addTime) {
        this.addTime = addTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(BankAccount bank) {
        this.bank = bank;
    }

    public void setPay_time(String payTime) {
        this.payTime = payTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Plain holder for the account details of a withdrawal. Every field is a string with a
     * matching getter and setter, and none is validated.
     */
    public static class BankAccount implements Serializable {

        private String account;
        private String name;
        private String branch;
        private String province;
        private String city;

        public String getAccount() {
            return account;
        }

        public String getBranch() {
            return branch;
        }

        public String getCity() {
            return city;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
