/*
 * Serializable data holder for one service's details: name, description, price kept as text, time
 * as a list of string lists, scope, service type, an int status and a list of named links. Only
 * getters and setters are defined, with no validation, so any field may be null.
 */
package servicedata;

import java.io.Serializable;
import java.util.List;

public class ServiceDetail implements Serializable {

    private String name;
    private String des;
    private String price;
    /**
     * Each inner list is one group of time strings; this class sets no rule for the layout inside
     * a group.
     */
    private List<List<String>> time;
    private String scope;
    private String service_type;
    private int status;
    private List<ServiceLink> list;

    public String getDes() {
        return des;
    }

    public List<ServiceLink> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getScope() {
        return scope;
    }

    public String getService_type() {
        return service_type;
    }

    public int getStatus() {
        return status;
    }

    public List<List<String>> getTime() {
        return time;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setList(List<ServiceLink> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(List<List<String>> time) {
        this.time = time;
    }

    /**
     * A named link attached to a service, serialized along with its parent.
     */
    public static class ServiceLink implements Serializable {
        private String link;
        private String name;

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
