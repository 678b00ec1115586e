package standin.maps;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for what the window system does for a {@link SurfaceView} and Robolectric's own shadow leaves out: once
 * the view is laid out with a size it gets a {@link Surface} and its holder's callbacks hear surfaceCreated and
 * surfaceChanged (again when the size changes); when it leaves the window, surfaceDestroyed. The renderer stand-in
 * ({@link NativeMap}) asks {@link #sizeOf} for the size of the surface it is given, as the engine asks the native
 * window.
 */
@Implements(SurfaceView.class)
public class ShadowMapSurfaceView extends ShadowSurfaceView {

    private static final Map<Surface, int[]> SIZES = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private SurfaceView realView;

    private final Holder holder = new Holder();
    private boolean listening;

    /** Width and height in pixels of a surface made here; null for another. */
    public static int[] sizeOf(Surface surface) {
        return surface == null ? null : SIZES.get(surface);
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        if (listening) {
            return;
        }
        listening = true;
        final ViewTreeObserver.OnGlobalLayoutListener layout = this::updateSurface;
        realView.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
                listening = false;
                // Here the surface goes away only on detach. Android's SurfaceView also destroys
                // it when the view stops being visible.
                holder.destroy();
            }
        });
        updateSurface();
    }

    private void updateSurface() {
        int width = realView.getWidth();
        int height = realView.getHeight();
        if (width > 0 && height > 0) {
            holder.update(width, height);
        }
    }

    /** The holder of the view's surface. */
    private static final class Holder extends FakeSurfaceHolder {

        private Surface surface;
        private final Rect frame = new Rect();
        private boolean creating;

        void update(int width, int height) {
            if (surface != null && frame.width() == width && frame.height() == height) {
                return;
            }
            frame.set(0, 0, width, height);
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
                SIZES.put(surface, new int[]{width, height});
                creating = true;
                for (Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceCreated(this);
                }
                creating = false;
            }
            SIZES.put(surface, new int[]{width, height});
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                // Always reports RGBA_8888 here. Android's SurfaceView reports the format
                // requested on its holder.
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        void destroy() {
            if (surface == null) {
                return;
            }
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceDestroyed(this);
            }
            SIZES.remove(surface);
            surface.release();
            surface = null;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }

        @Override
        public boolean isCreating() {
            return creating;
        }
    }
}
