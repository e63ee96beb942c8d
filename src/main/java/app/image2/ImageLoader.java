/*
 * Shared instance created lazily by the holder class on the first getInstance call; its
 * ImageDisplay stays null until someone sets it.
 */
package app.image2;

public class ImageLoader {

    public ImageDisplay imageDisplay;

    public ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.InstanceHolder.INSTANCE;
    }

    public void setImageDisplay(ImageDisplay imageDisplay) {
        this.imageDisplay = imageDisplay;
    }

    public static class InstanceHolder {

        public static final ImageLoader INSTANCE = new ImageLoader();
    }
}
