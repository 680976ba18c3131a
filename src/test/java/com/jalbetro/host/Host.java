package com.jalbetro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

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
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(new Entry(Robolectric.buildActivity(activityClass(intent), intent).setup(), intent, false));
        settle();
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
            v.performClick();
        }
        settle();
        return this;
    }

    public Host type(String what, String text) {
        View v = find(what);
        if (!(v instanceof EditText)) throw new AssertionError("no field to type in: " + what);
        ((EditText) v).setText(text);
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
        if (topWindow != null && topWindow != top().getWindow().getDecorView()) {
            topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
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

    /** The view with this id name, else the one showing this text; one on screen before one scrolled away. */
    public View find(String what) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int id = root.getResources().getIdentifier(what, "id", top().getPackageName());
            for (boolean onScreen : new boolean[]{true, false}) {
                View v = id == 0 ? null : match(root, id, null, onScreen);
                if (v == null) v = match(root, 0, what, onScreen);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View match(View v, int id, String text, boolean onScreen) {
        if (!v.isShown()) return null;
        if ((id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                && (!onScreen || v.getGlobalVisibleRect(new Rect()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // a pager's pages beside the one shown are out of the user's reach
                if (g instanceof ViewPager && !g.getChildAt(i).getGlobalVisibleRect(new Rect())) continue;
                View found = match(g.getChildAt(i), id, text, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder sb) {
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
