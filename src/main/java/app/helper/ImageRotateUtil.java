/*
 * Corrects a photo's stored orientation. autoRotateBitmap decodes the file, reads its EXIF
 * orientation tag, applies the matching rotation or mirror through a Matrix and returns a new
 * bitmap, recycling the decoded one. autoRotateFile runs that and writes the result as a JPEG at
 * quality 100.
 */
package app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 修正图片路径旋转
public class ImageRotateUtil {

    /**
     * 对图片进行矫正
     *
     * @param absolutePath 图片绝对路径
     * @return 图片
     */
    public static Bitmap autoRotateBitmap(String absolutePath) throws IOException {

        // 原图片
        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);

        // 获取图片方向
        ExifInterface exifInterface = new ExifInterface(absolutePath);
        // A missing tag reads as 0, which, like the normal orientation, falls to the default
        // branch and returns the decoded bitmap unchanged and not recycled.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        Matrix matrix = new Matrix();
        switch (orientation) {
            default:
                // 未发生变化
                return bitmap;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // 右旋转90 -- 270 拍摄时左旋转
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // 先右旋，再左翻转
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                // 右旋转180 -- 180 翻转180度
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // 左翻转
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // 先左旋转，再左翻转
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // 右旋转270 -- 90 拍摄时右旋转
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // 上下翻转
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
        }

        // Filtering is enabled for smoother rotated pixels; the source bitmap is recycled after
        // the copy, so callers receive only the new one.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();

        return newBitmap;

    }

    /**
     * 对图片进行矫正
     *
     * @param imagePath 未矫正图片路径
     * @param file      保存图片
     * @throws IOException io
     */
    public static void autoRotateFile(String imagePath, File file) throws IOException {
        Bitmap result = autoRotateBitmap(imagePath);
        // try-with-resources closes the stream even when compression fails; the target file is
        // overwritten.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        }
    }

}
