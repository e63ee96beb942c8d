/*
 * Serializable summary of a service: type, name, description, link and int status, plus the nested
 * ServiceDetail under service_data. The fields are plain get/set pairs without checks, and
 * service_type appears both here and inside ServiceDetail with nothing keeping the two in step.
 */
package servicedata;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    /**
     * Holds the full detail record; it is null until set.
     */
    private ServiceDetail service_data;
    private String service_type;
    private String service_name; // 服务名称
    private String service_des; // 描述
    private String link; // 链接
    private int service_status;

    public String getLink() {
        return link;
    }

    public ServiceDetail getService_data() {
        return service_data;
    }

    public String getService_des() {
        return service_des;
    }

    public String getService_name() {
        return service_name;
    }

    public int getService_status() {
        return service_status;
    }

    public String getService_type() {
        return service_type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setService_data(ServiceDetail service_data) {
        this.service_data = service_data;
    }

    public void setService_des(String service_des) {
        this.service_des = service_des;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_status(int service_status) {
        this.service_status = service_status;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }
}
