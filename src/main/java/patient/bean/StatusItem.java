/*
 * Serializable entry that ties a status code to a display name and an int count. The count
 * defaults to 0 when it is never set.
 */
package patient.bean;

import java.io.Serializable;

public class StatusItem implements Serializable {

    /**
     * name : 待审名称
     * number : 人数
     * status : 代码
     */

    private String name;
    private int number;
    private String status;

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
