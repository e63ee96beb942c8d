/*
 * Holds one region in a tree: its id, a parent id in pid, a level, full and short names, a
 * selected flag and a public list of child regions. Equality and hash code depend only on id, so
 * two regions with the same id match in lists and hash sets whatever their names. The picker shows
 * the full name.
 */
package model;

import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

public class Region implements IPickerViewData {
    private String name;
    private String short_name;
    private int id;
    private int pid;
    private int level;
    private boolean select;

    /**
     * Public and not set anywhere in this class, so it is null until some code fills it.
     */
    public List<Region> children;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument gives false; otherwise only the two ids are compared.
        if (obj == null) {
            return false;
        }

        Region s = (Region) obj;
        if ( s.id == this.id) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The id is returned as is, so hashing agrees with equals.
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
