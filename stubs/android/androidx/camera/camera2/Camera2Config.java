/*
 * Stand-in for CameraX's camera implementation (camera-camera2 drives a device's camera service, which a desktop JVM
 * lacks): the camera device. CameraX finds DefaultProvider through the manifest's meta-data, as it finds camera2's.
 * It offers a back and a front camera that open when use cases are bound to them and hold them; while open, a camera
 * makes a frame every 33 ms: a plain grey picture drawn on each surface its use cases hand it, and a capture result
 * for their repeating callbacks. Its picture has the screen's size and upright (sensor turned 0 degrees), so a
 * preview filling the screen shows it whole and no use case needs cropping.
 */
package androidx.camera.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.streamsharing.VirtualCameraCaptureResult;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, selector, timeout, config, calculator) -> new Factory(picture(context)))
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> new SurfaceManager(picture(context)))
                .setUseCaseConfigFactoryProvider(context -> new UseCaseDefaults())
                .build();
    }

    /** The size of the cameras' picture: the screen's. */
    static Size picture(Context context) {
        return new Size(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public static final class DefaultProvider implements CameraXConfig.Provider {
        @Override
        public CameraXConfig getCameraXConfig() {
            return defaultConfig();
        }
    }

    /** Camera "0" faces back, "1" front. */
    static final class Factory implements CameraFactory {
        private final Map<String, Device> cameras = new LinkedHashMap<>();

        Factory(Size picture) {
            cameras.put("0", new Device("0", CameraSelector.LENS_FACING_BACK, picture));
            cameras.put("1", new Device("1", CameraSelector.LENS_FACING_FRONT, picture));
        }

        @Override
        public CameraInternal getCamera(String id) {
            return cameras.get(id);
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return cameras.keySet();
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return new SingleCameraCoordinator();
        }

        @Override
        public Object getCameraManager() {
            // Returns null here, where camera2's factory gives its camera manager.
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            List<CameraIdentifier> ids = new ArrayList<>();
            for (String id : cameras.keySet()) {
                ids.add(CameraIdentifier.create(id));
            }
            return ConstantObservable.withValue(ids);
        }

        @Override
        public void onCameraIdsUpdated(List<String> ids) {
        }
    }

    /** One camera at a time: no concurrent mode. */
    static final class SingleCameraCoordinator implements CameraCoordinator {
        private List<androidx.camera.core.CameraInfo> active = Collections.emptyList();

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return Collections.emptyList();
        }

        @Override
        public List<androidx.camera.core.CameraInfo> getActiveConcurrentCameraInfos() {
            return active;
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<androidx.camera.core.CameraInfo> infos) {
            active = infos;
        }

        @Override
        public String getPairedConcurrentCameraId(String id) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return CAMERA_OPERATING_MODE_SINGLE;
        }

        @Override
        public void setCameraOperatingMode(int mode) {
        }

        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void onCamerasUpdated(List<String> ids) {
        }
    }

    /** A camera that opens when use cases are attached and holds them until they are detached. */
    static final class Device implements CameraInternal {
        private static final long FRAME_MS = 33;
        private final LiveDataObservable<State> state = new LiveDataObservable<>();
        private final Info info;
        private final List<UseCase> attached = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable frame = this::frame;

        Device(String id, int lensFacing, Size picture) {
            info = new Info(id, lensFacing, picture);
            state.postValue(State.CLOSED);
        }

        @Override
        public void open() {
            state.postValue(State.OPEN);
            handler.removeCallbacks(frame);
            handler.postDelayed(frame, FRAME_MS);
        }

        @Override
        public void close() {
            handler.removeCallbacks(frame);
            state.postValue(State.CLOSED);
        }

        @Override
        public ListenableFuture<Void> release() {
            handler.removeCallbacks(frame);
            state.postValue(State.RELEASED);
            return Futures.immediateFuture(null);
        }

        @Override
        public Observable<State> getCameraState() {
            return state;
        }

        @Override
        public void attachUseCases(Collection<UseCase> useCases) {
            for (UseCase useCase : useCases) {
                if (!attached.contains(useCase)) {
                    attached.add(useCase);
                    useCase.onSessionStart();
                }
            }
            open();
        }

        @Override
        public void detachUseCases(Collection<UseCase> useCases) {
            for (UseCase useCase : useCases) {
                if (attached.remove(useCase)) {
                    useCase.onSessionStop();
                }
            }
            if (attached.isEmpty()) {
                handler.removeCallbacks(frame);
            }
        }

        /** Draws a frame on every surface that is ready and reports it to the repeating capture callbacks. */
        private void frame() {
            for (UseCase useCase : new ArrayList<>(attached)) {
                SessionConfig session = useCase.getSessionConfig();
                for (DeferrableSurface deferrable : session.getSurfaces()) {
                    if (!deferrable.getSurface().isDone()) {
                        continue;
                    }
                    try {
                        Surface surface = deferrable.getSurface().get();
                        if (surface != null && surface.isValid()) {
                            Canvas canvas = surface.lockCanvas(null);
                            canvas.drawColor(Color.GRAY);
                            surface.unlockCanvasAndPost(canvas);
                        }
                    } catch (ExecutionException | InterruptedException | IllegalStateException e) {
                        // a surface closed or released meanwhile takes no frame
                    }
                }
                CameraCaptureResult result = new VirtualCameraCaptureResult(
                        session.getRepeatingCaptureConfig().getTagBundle(), System.nanoTime());
                for (CameraCaptureCallback callback : session.getRepeatingCameraCaptureCallbacks()) {
                    callback.onCaptureCompleted(session.getRepeatingCaptureConfig().getId(), result);
                }
            }
            handler.postDelayed(frame, FRAME_MS);
        }

        @Override
        public CameraControlInternal getCameraControlInternal() {
            // The empty control does nothing for zoom, focus, torch or exposure requests, unlike
            // camera2's control, which passes them to the camera.
            return CameraControlInternal.DEFAULT_EMPTY_INSTANCE;
        }

        @Override
        public CameraInfoInternal getCameraInfoInternal() {
            return info;
        }

        @Override
        public void onUseCaseActive(UseCase useCase) {
        }

        @Override
        public void onUseCaseInactive(UseCase useCase) {
        }

        @Override
        public void onUseCaseUpdated(UseCase useCase) {
        }

        @Override
        public void onUseCaseReset(UseCase useCase) {
        }
    }

    static final class Info implements CameraInfoInternal {
        private final String id;
        private final int lensFacing;
        private final Size picture;

        Info(String id, int lensFacing, Size picture) {
            this.id = id;
            this.lensFacing = lensFacing;
            this.picture = picture;
        }

        @Override
        public int getLensFacing() {
            return lensFacing;
        }

        @Override
        public String getCameraId() {
            return id;
        }

        @Override
        public Object getCameraCharacteristics() {
            return null;
        }

        @Override
        public Object getPhysicalCameraCharacteristics(String physicalCameraId) {
            return null;
        }

        @Override
        public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) {
        }

        @Override
        public void removeSessionCaptureCallback(CameraCaptureCallback callback) {
        }

        @Override
        public Quirks getCameraQuirks() {
            return new Quirks(new ArrayList<>());
        }

        @Override
        public EncoderProfilesProvider getEncoderProfilesProvider() {
            return EncoderProfilesProvider.EMPTY;
        }

        @Override
        public Timebase getTimebase() {
            return Timebase.UPTIME;
        }

        @Override
        public Set<Integer> getSupportedOutputFormats() {
            return Collections.singleton(android.graphics.ImageFormat.PRIVATE);
        }

        @Override
        public List<Size> getSupportedResolutions(int format) {
            return Collections.singletonList(picture);
        }

        @Override
        public List<Size> getSupportedHighResolutions(int format) {
            return Collections.emptyList();
        }

        @Override
        public Set<DynamicRange> getSupportedDynamicRanges() {
            return Collections.singleton(DynamicRange.SDR);
        }

        @Override
        public boolean isHighSpeedSupported() {
            return false;
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() {
            return Collections.emptySet();
        }

        @Override
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) {
            return Collections.emptySet();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutions() {
            return Collections.emptyList();
        }

        @Override
        public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> range) {
            return Collections.emptyList();
        }

        @Override
        public Rect getSensorRect() {
            return new Rect(0, 0, picture.getWidth(), picture.getHeight());
        }

        @Override
        public boolean isPreviewStabilizationSupported() {
            return false;
        }

        @Override
        public boolean isVideoStabilizationSupported() {
            return false;
        }

        @Override
        public int getSensorRotationDegrees() {
            return 0;
        }

        @Override
        public int getSensorRotationDegrees(int relativeRotation) {
            return 0;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return new MutableLiveData<>(0);
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return new MutableLiveData<>();
        }

        @Override
        public ExposureState getExposureState() {
            // Returns null here, where camera2 gives an ExposureState for the camera.
            return null;
        }

        /**
         * Each call gives a new LiveData that always reads OPEN, whatever the Device's own state
         * is. Camera2's info follows the camera's actual state.
         */
        @Override
        public LiveData<CameraState> getCameraState() {
            return new MutableLiveData<>(CameraState.create(CameraState.Type.OPEN));
        }

        @Override
        public String getImplementationType() {
            return IMPLEMENTATION_TYPE_FAKE;
        }
    }

    /** Every use case gets its own first supported size (or the cameras' picture). */
    static final class SurfaceManager implements CameraDeviceSurfaceManager {
        private final Size picture;

        SurfaceManager(Size picture) {
            this.picture = picture;
        }

        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size,
                StreamUseCase streamUseCase) {
            // Every surface is classed as a private-format, preview-size stream, whatever its
            // format, size or stream use case. Camera2 classes each one by its format and size.
            return SurfaceConfig.create(SurfaceConfig.ConfigType.PRIV, SurfaceConfig.ConfigSize.PREVIEW);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId,
                List<AttachedSurfaceInfo> existing, Map<UseCaseConfig<?>, List<Size>> newConfigs,
                boolean previewStabilization, boolean hasVideoCapture, boolean featureCombination, boolean strict) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (Map.Entry<UseCaseConfig<?>, List<Size>> entry : newConfigs.entrySet()) {
                Size size = entry.getValue().isEmpty() ? picture : entry.getValue().get(0);
                specs.put(entry.getKey(), StreamSpec.builder(size).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
        }

        @Override
        public void onCamerasUpdated(List<String> ids) {
        }
    }

    /** The defaults camera2 gives each use case: an empty session and capture, nothing to unpack. */
    static final class UseCaseDefaults implements UseCaseConfigFactory {
        @Override
        public Config getConfig(CaptureType captureType, int captureMode) {
            MutableOptionsBundle config = MutableOptionsBundle.create();
            config.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig());
            config.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (size, useCaseConfig, builder) -> { });
            config.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig());
            config.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (useCaseConfig, builder) -> { });
            return OptionsBundle.from(config);
        }
    }
}
