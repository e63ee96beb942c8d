/*
 * Reads the Android build properties once, in the constructor, and exposes them through getters
 * and one summary string. The fields are also public, so callers can read or overwrite them
 * directly. getSystemInfo serializes every field, including the build time, into one string made
 * of braces and semicolons. The getters return whatever the fields hold at the moment of the call.
 */
package app.util;

import android.os.Build;

import java.util.Arrays;

public class DeviceInfo {
    public String model;//手机型号。例如HUAWEI 荣耀3
    public String sdkVersion;//SDK的版本。例如：18
    public String osVersion;//系统的版本。例如：4.3.1
    public String manufacturer;//设备生产商。例如华为
    public String supportAbis;//设备支持的架构
    /**
     * Milliseconds since the epoch, as Build.TIME reports it; it stays 0 if the constructor fails
     * before reaching it.
     */
    public long time;//系统构建时间
    public String device;//设备驱动名称
    public String display;//显示名称
    public String product;//产品名称
    public String fingerprint;// Build.FINGERPRINT
    public String id;// Build.ID

    public DeviceInfo () {
        // If any step throws, that field and every later one keep their defaults (null, or 0 for
        // time), while earlier fields keep their values; the object is still returned normally.
        try {
            this.model = Build.MODEL;
            this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.osVersion = Build.VERSION.RELEASE;
            // Lower-cased with the default locale, so comparisons against lower-case manufacturer
            // text need no extra case handling.
            this.manufacturer =  Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : Build.MANUFACTURER;
            String[] abis = Build.SUPPORTED_ABIS;
            // supportAbis stays null when the array is null; otherwise Arrays.toString produces a
            // bracketed list such as [arm64-v8a, armeabi-v7a].
            if (abis != null) {
                this.supportAbis = Arrays.toString(abis);
            }
            this.time = Build.TIME;
            this.device = Build.DEVICE;
            this.display = Build.DISPLAY;
            this.product = Build.PRODUCT;
            this.fingerprint = Build.FINGERPRINT;
            this.id = Build.ID;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getDevice() {
        return device;
    }

    public String getDisplay() {
        return display;
    }

    public String getFingerPrint() {
        return fingerprint;
    }

    public String getId() {
        return id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProduct() {
        return product;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSupportAbis() {
        return supportAbis;
    }

    /**
     * Builds {model=...;sdkVersion=...;...;time=...} in a fixed order, writing null fields as the
     * text null and ending with time, which has no trailing semicolon.
     */
    public String getSystemInfo() {
        StringBuilder info = new StringBuilder();
        info.append("{");
        info.append("model=").append(model).append(";");
        info.append("sdkVersion=").append(sdkVersion).append(";");
        info.append("osVersion=").append(osVersion).append(";");
        info.append("manufacturer=").append(manufacturer).append(";");
        info.append("supportAbis=").append(supportAbis).append(";");
        info.append("device=").append(device).append(";");
        info.append("display=").append(display).append(";");
        info.append("product=").append(product).append(";");
        info.append("fingerprint=").append(fingerprint).append(";");
        info.append("id=").append(id).append(";");
        info.append("time=").append(time).append("}");
        return info.toString();
    }

    public long getTime() {
        return time;
    }
}
