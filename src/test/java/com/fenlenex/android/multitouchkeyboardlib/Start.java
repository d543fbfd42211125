/*
 * The entry property picks what to open: the app's launcher activity, a named activity, or the
 * input method shown below a plain text field. After the main looper settles, the SurfaceViews
 * found in the view trees get their surfaces created, about a second passes for them to draw, and
 * then the view trees and the surface bitmaps are composed into one bitmap and saved as a PNG
 * under target. Every SurfaceView gets a BitmapHolder through the shadow declared in @Config,
 * which is what lets holder() cast.
 */
package com.fenlenex.android.multitouchkeyboardlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.ui.SliceKeyboardService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app in Robolectric, its host here, as a launch would, and writes a PNG of its screen.
 * This is no test: the README's start command runs it, with -Dentry= naming another entry point
 * (TutorialActivity, TouchTesterActivity, SettingsActivity, or ime for the input method on a text
 * field). Robolectric gives a SurfaceView no surface, so this does that part of the host: each
 * SurfaceView gets a holder that draws into a bitmap, its callbacks are called, a few frames run,
 * and the bitmap is put where the surface is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Start.BitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // An empty entry means the launcher activity.
        String entry = System.getProperty("entry", "");
        View screen;
        View inputView = null;
        // The input method needs a window to type into, so a plain Activity holding one EditText
        // stands in for the app being typed in.
        if (entry.equals("ime")) {
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            EditText field = new EditText(app);
            app.setContentView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            screen = app.getWindow().getDecorView();
            inputView = startInputMethod(field);
        } else {
            // The launch intent comes from the package's manifest; a named entry is resolved to a
            // full class name by find.
            Intent launch = entry.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(
                            RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(RuntimeEnvironment.getApplication(),
                            Class.forName(find(entry)));
            // Reading the class back from the intent's component lets both kinds of launch share
            // one buildActivity call.
            Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
        }
        // Runs the work posted during setup, so the decor view is laid out and has its size before
        // the bitmap is made.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
        findSurfaces(screen, surfaces);
        if (inputView != null) {
            findSurfaces(inputView, surfaces);
        }
        // Surfaces are created only after layout, so each bitmap matches its view's laid-out width
        // and height.
        for (SurfaceView surface : surfaces) {
            holder(surface).create(surface.getWidth(), surface.getHeight());
        }
        // 40 rounds of 25 ms give about one second of real time for drawing threads to fill their
        // bitmaps, with posted main-thread work run between rounds.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Drawing the view tree leaves out the contents of the surfaces; those are pasted on top
        // below.
        screen.draw(canvas);
        if (inputView != null) {
            canvas.save();
            // The input view sits at the bottom of the shot: in a shot 800 high with an input view
            // 300 high, it is drawn from y = 500.
            canvas.translate(0, shot.getHeight() - inputView.getHeight());
            inputView.draw(canvas);
            canvas.restore();
        }
        for (SurfaceView surface : surfaces) {
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            // The input view has no window of its own here, so its location is relative to its own
            // root and gets the same shift down.
            if (surface.getRootView() == inputView) {
                at[1] += shot.getHeight() - inputView.getHeight();
            }
            // snapshot takes the holder's lock, so a frame still being drawn is never copied half
            // done.
            canvas.drawBitmap(holder(surface).snapshot(), at[0], at[1], null);
            // Each owner is told its surface is gone, so it can stop drawing before the run ends.
            for (SurfaceHolder.Callback callback : holder(surface).callbacks) {
                callback.surfaceDestroyed(holder(surface));
            }
        }

        // For example target/screen.png for the launcher, or target/screen-ime.png for the input
        // method.
        File png = new File("target", "screen" + (entry.isEmpty() ? "" : "-" + entry) + ".png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** The input method as the system starts it on a field: token, input view, input, view. */
    private static View startInputMethod(EditText field) throws Exception {
        // Order matters: the window gets a token, the input view is created, input is started on
        // the field's connection, then the view is started and laid out.
        SliceKeyboardService service = Robolectric.buildService(SliceKeyboardService.class).create().get();
        // A fresh Binder acts as the window token the system would hand over; the method is
        // reached by reflection.
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        View inputView = service.onCreateInputView();
        EditorInfo info = new EditorInfo();
        // The field fills info with its editor settings and returns the connection the service
        // will type into.
        InputConnection connection = field.onCreateInputConnection(info);
        // doStartInput binds the connection and editor info to the service before onStartInputView
        // runs; false means a fresh start rather than a restart.
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(service, connection, info, false);
        service.onStartInputView(info, false);
        int width = field.getRootView().getWidth();
        // The width is fixed to the screen width and the height left unspecified, so the view
        // picks its own height.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        return inputView;
    }

    /**
     * Tries the ui, tutorial and settings packages in that order and returns the first class that
     * loads; "SettingsActivity" gives the settings package's class, and a name found in none
     * throws.
     */
    private static String find(String activity) {
        for (String part : new String[] {"ui", "tutorial", "settings"}) {
            String name = Start.class.getPackage().getName() + "." + part + "." + activity;
            try {
                Class.forName(name);
                return name;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no entry point " + activity);
    }

    /**
     * Depth first, in child order; the search does not look inside a SurfaceView.
     */
    private static void findSurfaces(View view, List<SurfaceView> surfaces) {
        if (view instanceof SurfaceView) {
            surfaces.add((SurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), surfaces);
            }
        }
    }

    private static BitmapHolder holder(SurfaceView surface) {
        return (BitmapHolder) surface.getHolder();
    }

    /** Gives every SurfaceView the bitmap-backed holder below. */
    @Implements(SurfaceView.class)
    public static class BitmapSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per SurfaceView, so each keeps its own callbacks and bitmap.
         */
        private final BitmapHolder holder = new BitmapHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** A surface that draws into a bitmap; a locked canvas keeps others out until it is posted. */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * Package-visible, so start() can send surfaceDestroyed to every callback.
         */
        final List<Callback> callbacks = new ArrayList<Callback>();
        private final ReentrantLock lock = new ReentrantLock();
        private Bitmap bitmap;

        void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The loop walks a copy, so a callback that adds or removes callbacks does not break
            // the iteration.
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        Bitmap snapshot() {
            // The lock is the one lockCanvas takes, so a copy never overlaps a frame being drawn.
            lock.lock();
            try {
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            // Before create there is no bitmap, and callers get null, as from a holder without a
            // surface.
            if (bitmap == null) {
                return null;
            }
            // The lock is held until unlockCanvasAndPost, which must come from the same thread or
            // ReentrantLock throws IllegalMonitorStateException.
            lock.lock();
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lock.unlock();
        }

        @Override
        public Rect getSurfaceFrame() {
            // An empty rect until create has been called.
            return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
