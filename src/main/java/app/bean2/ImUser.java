/*
 * Describes one chat user with an id, name, avatar, type, reminder type, int kind and patient id,
 * and its identity is defined by the id alone.
 */
package app.bean2;

public class ImUser {
    private String id;
    private String name;
    private String avatar;
    private String type;
    private String remindType;
    private int kind;
    private String patientId;

    // Users are considered equal when their ids match
    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two users with different names or avatars but the same id are
        // equal, and two users whose ids are both null are equal too. The instanceof check also
        // lets subclasses match.
        if (!(o instanceof ImUser)) return false;
        ImUser user = (ImUser) o;
        return id == null ? user.id == null : id.equals(user.id);
    }

    /**
     * This hashes the same single field as equals, with a null id giving 0, so hash-based sets and
     * maps keep one entry per id.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getPatient_id() {
        return patientId;
    }

    public String getRemind_type() {
        return remindType;
    }

    public String getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatient_id(String patientId) {
        this.patientId = patientId;
    }

    public void setRemind_type(String remindType) {
        this.remindType = remindType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "imuser: " +
                " account:" + id +
                "  #name:" + name +
                "  #type:" + type +
                "  #avatar:" + avatar +
                "  #kind:" + kind +
                "  #patient id:" + patientId;
    }
}
