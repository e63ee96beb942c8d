/*
 * Plain holder for a person's real name, gender and age, all kept as strings as received;
 * OperationRecord uses it for both patient and group_doc.
 */
package app.surgery;

public class Patient {
    private String realname;
    private String gender;
    private String age;

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getRealname() {
        return realname;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
