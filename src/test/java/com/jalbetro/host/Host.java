package com.jalbetro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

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
    /** Intents for components that are not activities of this app (gallery, camera, installer...). */
    public final List<Intent> external = new ArrayList<>();

    /** Starts the app at the launcher activity that its manifest declares. */
    public Host() {
        Context app = RuntimeEnvironment.getApplication();
        // the app as installed: signed with the maker's key, like the update packages the server offers
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = makerSignature();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(new Entry(Robolectric.buildActivity(activityClass(intent), intent).setup(), intent, false));
        settle();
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

    /** Runs the main looper for the given time while background work (network replies) arrives. */
    public Host waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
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
        return sb.toString();
    }

    private Toast lastToast;

    public File snap(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    public View find(String what) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int id = root.getResources().getIdentifier(what, "id", top().getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
            v = byText(root, what);
            if (v != null) return v;
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return intent.getComponent() == null ? null
                    : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, forResult));
    }
}
