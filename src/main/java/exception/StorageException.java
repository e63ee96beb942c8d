/*
 * Checked exception for storage failures whose constructors mirror Exception's; NOT_AVAILABLE
 * builds one with a fixed message asking to check the SD card and the write permission, including
 * runtime permissions on Android 6.0.
 */
package exception;

public class StorageException extends Exception {

    public static final long serialVersionUID = 178946465L;

    public StorageException() {
        super();
    }

    public StorageException(String acm, Throwable tr) {
        super(acm, tr);
    }

    public StorageException(String acm) {
        super(acm);
    }

    public StorageException(Throwable tr) {
        super(tr);
    }

    /**
     * 存储空间不存在
     */
    public static StorageException NOT_AVAILABLE() {
        return new StorageException("SDCard isn't available, please check SD card and permission: WRITE_EXTERNAL_STORAGE, and you must pay attention to Android6.0 RunTime Permissions!");
    }


}
