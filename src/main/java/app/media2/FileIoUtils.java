package app.media2;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIoUtils {

    /**
     * 复制文件
     *
     * @param in  输入文件路径
     * @param out 输出文件路径
     * @throws IOException
     */
    public static void copy(String in, String out) throws IOException {
        // Only the immediate parent directory is created, so every higher directory must already
        // exist.
        File f2 = new File(out);
        mkdirs(f2);
        InputStream input = new FileInputStream(in);
        try {
            OutputStream output = new FileOutputStream(f2);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * 创建文件的父目录
     *
     * @param file 文件对象
     */
    public static void mkdirs(File file) {
        // 如果文件不存在，创建其父目录
        if (!file.exists() && file.getParentFile() != null) {
            // Uses mkdir, not mkdirs: it creates one level only.
            file.getParentFile().mkdir();
        }
    }

    /**
     * 读取Bitmap数据
     *
     * @param input Bitmap
     * @return 字节数据
     */
    public static byte[] read(Bitmap input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // 图片原始数据
        byte[] bytes = null;
        // 把Bitmap压缩为PNG写入输出流
        input.compress(Bitmap.CompressFormat.PNG, 100, output);
        //刷新此缓冲的输出流
        output.flush();
        // Closing a ByteArrayOutputStream does nothing, so toByteArray still works afterwards.
        output.close();
        bytes = output.toByteArray();
        return bytes;
    }

    /**
     * 转换流为字节数组
     *
     * @param input 字节流
     * @return 字节数组
     */
    public static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int length;
        while ((length = input.read(buf)) != -1) {
            output.write(buf, 0, length);
        }
        output.flush();
        output.close();
        // Closes the caller's stream on success only.
        input.close();
        return output.toByteArray();
    }

    /**
     * 转换文件为字节数组
     *
     * @param in 输入文件路径
     * @return 字节数组
     */
    public static byte[] read(String in) throws IOException {
        // read(InputStream) closes this stream only on success, so finally closes it as well.
        InputStream input = new FileInputStream(in);
        try {
            return read(input);
        } finally {
            input.close();
        }
    }

    /**
     * 写入文件
     *
     * @param out 输出文件路径
     * @param buf 字节数据
     */
    public static void write(String out, byte[] buf) throws IOException {
        File file = new File(out);
        mkdirs(file);
        // An existing file at this path is overwritten.
        FileOutputStream os = new FileOutputStream(file);
        try {
            os.write(buf);
            os.flush();
        } finally {
            os.close();
        }
    }
}
