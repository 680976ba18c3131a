package com.jalbetro.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.graphics.Insets;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetro.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Robolectric as the app's host: keeps the stack of started activities as Android would (starts
 * what the app asks for, delivers results, returns when one finishes), and lets a user tap, type,
 * go back, wait, read the screen and take screenshots. Used by the start command and the tests.
 */
public class Host {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final boolean forResult;

        Entry(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.forResult = forResult;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Intents for components that are not activities or services of this app (gallery, camera, installer...). */
    public final List<Intent> external = new ArrayList<>();
    private int shownExternal;
    private int startId;

    /** Starts the app at the launcher activity that its manifest declares. */
    public Host() {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        ContentProvider scan = new MediaScan(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        scan.attachInfo(app, media);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scan);
        // the app as installed: signed with the maker's key, like the update packages the server offers
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = makerSignature();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(new Entry(statusBar(Robolectric.buildActivity(activityClass(intent), intent).setup()), intent, false));
        settle();
    }

    /**
     * Robolectric's media store, and the scan Android runs when an app below targetSdk 30 hands a camera
     * a file Uri. Robolectric's store cannot index a given path, so the scan names the file itself and
     * the camera writes that file, as it writes the indexed one on a phone.
     */
    static class MediaScan extends ContentProvider {
        private final ContentProvider store;

        MediaScan(ContentProvider store) {
            this.store = store;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return store.getType(uri); }
        @Override public Uri insert(Uri uri, ContentValues values) { return store.insert(uri, values); }
        @Override public int delete(Uri uri, String where, String[] args) { return store.delete(uri, where, args); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return store.update(uri, values, where, args); }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return store.query(uri, columns, where, args, order);
        }
    }

    /** A phone's status bar: the window insets that screens drawing under it (Manipulate.setColor) pad for. */
    private static ActivityController<? extends Activity> statusBar(ActivityController<? extends Activity> c) {
        View decor = c.get().getWindow().getDecorView();
        int id = decor.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : decor.getResources().getDimensionPixelSize(id);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, height, 0, 0)).build());
        return c;
    }

    private static android.content.pm.Signature[] makerSignature() {
        try {
            java.security.KeyStore keys = java.security.KeyStore.getInstance(new File(StubServer.KEY), "android".toCharArray());
            return new android.content.pm.Signature[]{new android.content.pm.Signature(keys.getCertificate("update").getEncoded())};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper for the given time, drawing frames, while background work (network replies) arrives. */
    public Host waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            frame();
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Gives the phone a fix: Android's last known location is here, and the location permissions the app asks for are granted. */
    public static void locate(double latitude, double longitude) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
        }
    }

    /**
     * Hands back a picture for the last gallery or camera intent, the way Android does: the camera
     * writes it where EXTRA_OUTPUT points; the gallery answers with the picture's Uri in the media store.
     */
    public Host pick(File picture) throws IOException {
        Intent request = external.get(external.size() - 1);
        Intent data = new Intent();
        File to;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            to = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/" + picture.getName().replaceAll(".*\\.", ""));
            data.setData(top().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            try (Cursor c = top().getContentResolver().query(data.getData(), null, null, null, null)) {
                c.moveToFirst();
                to = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
        }
        to.getParentFile().mkdirs();
        Files.copy(picture.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
        settle();
        return this;
    }

    private Canvas canvas;

    /** 20 ms pass and the windows of the top screen are drawn, as a device draws its frames: scrolls and view animations step on. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View decor = top() == null ? null : top().getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (canvas == null) canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (View window : windows()) {
            Object info = ReflectionHelpers.getField(window, "mAttachInfo");
            if (info == null) continue;
            ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(canvas);
        }
    }

    /** Taps the view with this id name, or else the view that shows this text. */
    public Host tap(String what) {
        View v = find(what);
        if (v == null) throw new AssertionError("nothing to tap: " + what + "\n" + text());
        View parent = v;
        while (parent.getParent() instanceof View && !(parent.getParent() instanceof AdapterView)) {
            if (parent.isClickable() || parent.hasOnClickListeners()) break;
            parent = (View) parent.getParent();
        }
        if (parent.getParent() instanceof AdapterView && !(parent.isClickable() || parent.hasOnClickListeners())) {
            AdapterView<?> list = (AdapterView<?>) parent.getParent();
            int position = list.getPositionForView(parent);
            list.performItemClick(parent, position, list.getItemIdAtPosition(position));
        } else if (parent.isClickable() || parent.hasOnClickListeners()) {
            parent.performClick();
        } else {
            touch(v);
        }
        // the frames after a tap: what it set moving (a pager turning to the tapped tab) comes to rest
        for (int i = 0; i < 25; i++) frame();
        settle();
        return this;
    }

    /** A finger's tap at the middle of a view that takes no click itself (a banner): what lies under it gets it. */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    public Host type(String what, String text) {
        View v = find(what);
        if (!(v instanceof EditText)) throw new AssertionError("no field to type in: " + what);
        ((EditText) v).setText(text);
        settle();
        return this;
    }

    /** Presses a key (its KeyEvent name without KEYCODE_, e.g. ENTER) in the view with this id name or text. */
    public Host key(String what, String key) {
        View v = find(what);
        if (v == null) throw new AssertionError("no view for the key: " + what);
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
        return this;
    }

    /** Drags a finger from the middle of the view with this id name or text by dy dp: down (dy &gt; 0) pulls to refresh, up scrolls on. */
    public Host swipe(String what, int dy) {
        View v = find(what);
        if (v == null) throw new AssertionError("nothing to swipe: " + what + "\n" + text());
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, d = dy * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // the refresh spinner is a view animation whose end starts the refresh: run it as a device does, stepped by frames
        ShadowView.setUseRealViewAnimations(true);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + d, 0));
        for (int i = 0; i < 30; i++) frame();
        ShadowView.setUseRealViewAnimations(false);
        settle();
        return this;
    }

    public Host back() {
        List<View> windows = windows();
        View topWindow = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        // the key goes to the top window (a dialog, or the activity: its onKeyDown, then onBackPressed)
        if (topWindow == null) topWindow = top().getWindow().getDecorView();
        topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        return this;
    }

    /** The text of every shown view of the windows of the screen on top, one per line, and a new toast. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        for (View window : windows()) collect(window, sb);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            sb.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (; shownExternal < external.size(); shownExternal++) {
            Intent i = external.get(shownExternal);
            sb.append("(to another app)");
            for (Object part : new Object[]{i.getAction(), i.getType(), i.getData()}) if (part != null) sb.append(' ').append(part);
            sb.append('\n');
        }
        return sb.toString();
    }

    private Toast lastToast;

    public File snap(String name) throws Exception {
        Bitmap bmp = draw();
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    private Bitmap draw() {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View window : windows()) {
            // where the window manager of a phone puts a dialog or popup: by its gravity and offsets
            Rect at = new Rect(0, 0, window.getWidth(), window.getHeight());
            if (window != decor && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, decor.getWidth(), decor.getHeight()), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bmp;
    }

    /**
     * The view with this id name, else a button (a clickable text) showing this text, else a text;
     * of several, the first one on screen (a pager's next page lies beside it).
     */
    public View find(String what) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int id = root.getResources().getIdentifier(what, "id", top().getPackageName());
            View v = first(root, x -> id != 0 && x.getId() == id);
            if (v == null) v = first(root, x -> x.isClickable() && shows(x, what));
            if (v == null) v = first(root, x -> shows(x, what));
            if (v != null) return v;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        return v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    private static View first(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        all(root, match, found);
        for (View v : found) if (v.getGlobalVisibleRect(new Rect())) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void all(View v, Predicate<View> match, List<View> found) {
        if (!v.isShown()) return;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // a pager's pages beside the one shown are out of the user's reach
                if (g instanceof ViewPager && !g.getChildAt(i).getGlobalVisibleRect(new Rect())) continue;
                all(g.getChildAt(i), match, found);
            }
        }
    }

    private static void collect(View v, StringBuilder sb) {
        // Robolectric neither lays out nor draws a web page: its address stands for it
        if (v instanceof android.webkit.WebView && v.isShown() && ((android.webkit.WebView) v).getUrl() != null) {
            sb.append("(web page) ").append(((android.webkit.WebView) v).getUrl()).append('\n');
        }
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && ((TextView) v).getHint() != null) t = "[" + ((TextView) v).getHint() + "]";
            if (t.length() > 0) sb.append(t.toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** The windows of the top activity: its decor view, then dialogs and popups over it. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        if (top() == null) return out;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v == top().getWindow().getDecorView() || (v.isShown() && v.getContext() != null
                    && owner(v) == top())) {
                out.add(v);
            }
        }
        return out;
    }

    private static Activity owner(View v) {
        android.content.Context c = v.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Starts what the app asked for and closes what it finished, until nothing changes. */
    private void settle() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                changed = true;
                start(next.intent, next.requestCode >= 0);
                continue;
            }
            for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                Activity a = e.controller.get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                boolean wasTop = e == stack.peek();
                it.remove();
                changed = true;
                if (!a.isDestroyed()) e.controller.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    ShadowActivity shadow = shadowOf(a);
                    if (e.forResult) shadowOf(top()).receiveResult(e.intent, shadow.getResultCode(), shadow.getResultIntent());
                    stack.peek().controller.restart().start().resume().visible();
                }
                break;
            }
        }
    }

    /**
     * Runs each service the app started, as Android does: created, then handed the intent (an
     * IntentService handles it on its own worker thread, off the caller's code path).
     */
    private void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = componentClass(service, Service.class);
            if (cls == null) external.add(service);
            else Robolectric.buildService(cls, service).create().startCommand(0, ++startId);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        return componentClass(intent, Activity.class);
    }

    /** The class of this app that the intent names, if it is one of this kind. */
    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
        try {
            Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            return cls != null && kind.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void start(Intent intent, boolean forResult) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            external.add(intent);
            return;
        }
        stack.peek().controller.pause().stop();
        stack.push(new Entry(statusBar(Robolectric.buildActivity(cls, intent).setup()), intent, forResult));
    }
}
