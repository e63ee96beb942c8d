/*
 * Serializable holder for update details: an apk name, size, download address, message, constraint
 * and version, each set and read through plain accessors.
 */
package app.model4;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes instances written with the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1130443161509512969L;

    private String apk_name;
    private int size;
    private String download_url;

    private String version_msg;
    /**
     * Every field is a String or an int, so default serialization writes the whole object with no
     * extra handling.
     */
    private int constraint;
    private int version;

    /**
     * Static accessor for the serialization constant, callable without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getApk_name() {
        return apk_name;
    }

    public int getConstraint() {
        return constraint;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public String getVersion_msg() {
        return version_msg;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersion_msg(String version_msg) {
        this.version_msg = version_msg;
    }
}
