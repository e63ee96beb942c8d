// Stand-in for BigImageViewer's Fresco loader module (not served): the core library's ImageLoader on Fresco's image pipeline.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Fetches the encoded bytes of an image through Fresco and hands BigImageView a file: the file of
 * Fresco's disk cache when it is there (cache hit), otherwise a copy written under the app's cache
 * directory (cache miss).
 */
public final class FrescoImageLoader implements ImageLoader {

    private final File dir;
    private final Executor executor;
    private final Map<Integer, DataSource<CloseableReference<PooledByteBuffer>>> requests = new ConcurrentHashMap<>();

    private FrescoImageLoader(Context context, Executor executor) {
        this.dir = new File(context.getCacheDir(), "biv");
        this.executor = executor;
    }

    public static FrescoImageLoader with(Context context, ImagePipelineConfig config) {
        Fresco.initialize(context, config);
        return new FrescoImageLoader(context.getApplicationContext(), config.getExecutorSupplier().forLocalStorageWrite());
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, final Callback callback) {
        ImageRequest request = ImageRequest.fromUri(uri);
        File cached = diskCacheFile(request);
        if (cached != null) {
            callback.onCacheHit(ImageInfoExtractor.getImageType(cached), cached);
            callback.onSuccess(cached);
            return;
        }
        cancel(requestId);
        callback.onStart();
        DataSource<CloseableReference<PooledByteBuffer>> source = Fresco.getImagePipeline().fetchEncodedImage(request, this);
        requests.put(requestId, source);
        source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
                if (!ds.isFinished()) {
                    return;
                }
                requests.remove(requestId, ds);
                CloseableReference<PooledByteBuffer> ref = ds.getResult();
                try {
                    if (ref == null) {
                        throw new IOException("no data for " + uri);
                    }
                    File file = write(ref.get(), uri);
                    callback.onCacheMiss(ImageInfoExtractor.getImageType(file), file);
                    callback.onFinish();
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onFinish();
                    callback.onFail(e);
                } finally {
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> ds) {
                requests.remove(requestId, ds);
                Throwable cause = ds.getFailureCause();
                callback.onFinish();
                callback.onFail(cause instanceof Exception ? (Exception) cause : new Exception(cause));
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> ds) {
                callback.onProgress((int) (ds.getProgress() * 100));
            }
        }, executor);
    }

    @Override
    public void prefetch(Uri uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), this);
    }

    @Override
    public void cancel(int requestId) {
        DataSource<CloseableReference<PooledByteBuffer>> source = requests.remove(requestId);
        if (source != null) {
            source.close();
        }
    }

    @Override
    public void cancelAll() {
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
    }

    private File diskCacheFile(ImageRequest request) {
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache()
                .getResource(Fresco.getImagePipeline().getCacheKeyFactory().getEncodedCacheKey(request, this));
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    private File write(PooledByteBuffer buffer, Uri uri) throws IOException {
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, nameOf(uri));
        InputStream in = new PooledByteBufferInputStream(buffer);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private static String nameOf(Uri uri) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(uri.toString().getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(uri.toString().hashCode());
        }
    }
}
