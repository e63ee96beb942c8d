/*
 * Pairs a section name with a list of DoctorBean entries; neither has a default, so both read as
 * null until set.
 */
package app.home.bean;

import com.ixvivel.gangchang.bean.home.DoctorBean;

import java.util.List;

public class DoctorSection {
    private String name;
    private List<DoctorBean> list;

    public List<DoctorBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setList(List<DoctorBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
