package com.dalvivo.crowdsource;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvivo.standin.BackendStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the host's part (a person's fingers and eyes, and the phone's other apps), no app logic. Boots the app
 * (its Application) on a 360x780 dp screen with one back camera, opens the manifest's launcher activity and follows
 * steps; after each step it prints the foreground activity and its visible texts with their view ids (then its
 * showing dialogs and pop-ups, newest first, and the toasts the step raised), and writes a PNG of the screen to
 * target/screens/. A screen started for a result hands it back when it finishes; an intent no screen of the app
 * takes is printed and goes to the phone's other apps (their camera and gallery answer a picture request).
 * Run by scripts/run-app.sh (see README.md):
 *   -Dsteps="tap:btn_login;type:et_phone=13800000000;back;wait:2000"   (or -Dsteps.file=FILE, one step a line)
 *   -Ddata=FILE      the backend stand-in's data file (requests are recorded in target/backend-requests.jsonl)
 *   -Damap.stub.location=lat,lon[,cityCode,adCode,city]   the location stand-in's fix
 *   -Dzxing.stub.scan=TEXT   the code in front of the scanner stand-in's camera
 * Steps: tap:ID-NAME-OR-TEXT (the first such view that shows on screen, scrolled into view first in a scrolling
 * parent; it, or its nearest ancestor that takes clicks, as a finger would; a disabled one, one with no area on
 * screen or one under a modal dialog or focusable pop-up does nothing), type:ID-NAME=TEXT (found as for tap, focus
 * first), back (to the front screen's newest dialog or pop-up, else to the front screen), wait:MS (on the looper, one
 * task at a time with the screens followed after each, and the wall clock). Extras of started intents and of
 * results arrive as Parcel copies; the request list at the end prints a multipart body as its parts. When no screen
 * is left (the last one closed, none started), the run ends there, as the phone shows its home screen.
 * Excluded from the normal test run (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = {Launcher.FrameCamera.class, Launcher.FrameJpeg.class})
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** A screen started for a result: the screen that asked, and the intent it asked with. */
    private final Map<Activity, Activity> askedBy = new HashMap<>();
    private final Map<Activity, Intent> askedWith = new HashMap<>();
    private int shot;
    private int pictures;
    private int toasts;

    @Test
    public void launch() throws Exception {
        String data = System.getProperty("data", "");
        BackendStandIn backend = data.isEmpty() ? null
                : BackendStandIn.start(new File(data), new File("target/backend-requests.jsonl"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The person at the device allows every permission the app asks for.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                Shadows.shadowOf((Application) app).grantPermissions(info.requestedPermissions);
            }
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
            open(intent, -1);
            settle(1000);
            List<String> steps = steps();
            if (home(steps.size())) return;
            show("start");
            for (int i = 0; i < steps.size(); i++) {
                System.out.println("== step " + steps.get(i));
                run(steps.get(i));
                if (home(steps.size() - i - 1)) return;
                show(steps.get(i));
            }
        } finally {
            if (backend != null) {
                System.out.println("== backend stand-in received " + backend.requests().size()
                        + " request(s): target/backend-requests.jsonl");
                for (BackendStandIn.Request r : backend.requests()) {
                    System.out.println("  " + r.method + " " + r.host + r.path + " " + r.query
                            + (r.body.isEmpty() ? "" : " " + readable(r)));
                }
                backend.close();
            }
        }
    }

    /** A body as the list prints it: a multipart one as its parts (name, file name, size), any other that is not text
     *  as its type and size, text as it is. */
    private static String readable(BackendStandIn.Request r) {
        String type = "";
        String length = null;
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase("Content-Type")) type = h.getValue();
            if (h.getKey().equalsIgnoreCase("Content-Length")) length = h.getValue();
        }
        String size = (length != null ? length : String.valueOf(r.body.getBytes(StandardCharsets.UTF_8).length)) + " bytes";
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            StringBuilder out = new StringBuilder("(" + type.substring(0, type.indexOf(';')) + ", " + size + ":");
            for (String part : r.body.split(Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher len = Pattern.compile("(?i)Content-Length: *(\\d+)").matcher(head);
                String content = part.substring(end + 4).replaceAll("\r\n$", "");
                out.append(" [").append(name.find() ? name.group(1) : "?").append(file.find() ? ", file " + file.group(1) : "")
                        .append(", ").append(len.find() ? len.group(1) : content.getBytes(StandardCharsets.UTF_8).length)
                        .append(" bytes]");
            }
            return out.append(")").toString();
        }
        return r.body.matches("(?s)[^\\x00-\\x08\\x0e-\\x1f\\ufffd]*") ? r.body : "(" + type + ", " + size + ")";
    }

    private static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("steps.file", "");
        String text = file.isEmpty() ? System.getProperty("steps", "").replace(';', '\n')
                : new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) steps.add(line.trim());
        }
        return steps;
    }

    private void run(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("no visible view with id or text " + arg);
                if (!onScreen(v) || !reaches(v)) {
                    System.out.println("== " + arg + " is not on screen: the tap does nothing");
                    settle(500);
                    break;
                }
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                if (!target.isClickable()) target = v;
                if (target.isEnabled()) target.performClick();
                else System.out.println("== " + arg + " is disabled: the tap does nothing");
                settle(500);
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View v = find(arg.substring(0, eq));
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + arg.substring(0, eq));
                if (!onScreen(v) || !reaches(v)) {
                    System.out.println("== " + arg.substring(0, eq) + " is not on screen: the typing does nothing");
                    settle(500);
                    break;
                }
                v.requestFocus();
                ((EditText) v).setText(arg.substring(eq + 1));
                settle(500);
                break;
            }
            case "back":
                back();
                settle(500);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Lets time pass, on the wall clock too: the main looper runs what is due one task at a time, and a screen that a
     *  task started or finished is handed over before the next task runs, as a phone does within a frame (before a
     *  server answers); answers from other threads arrive. */
    private void settle(long millis) throws Exception {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= millis; t += 50) {
            long end = SystemClock.uptimeMillis() + 50;
            for (Duration next; !(next = main.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
                main.runOneTask();
                follow();
            }
            long left = end - SystemClock.uptimeMillis();
            if (left > 0) ShadowSystemClock.advanceBy(left, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(50);
        }
    }

    /** Opens what the app started, from a screen or from the application (stopping the screen it covers), and drops
     *  what it finished, handing its result to the screen that asked for one, as Android would; a screen started as
     *  the finished ones close, or when none is left, opens after them. */
    private void follow() throws Exception {
        openStarted();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (i == stack.size()) c.pause().stop();
                c.destroy();
                boolean back = i == stack.size() && !stack.isEmpty();
                if (back) stack.get(stack.size() - 1).restart();
                Activity asker = askedBy.remove(c.get());
                if (asker != null && !asker.isFinishing()) {
                    ShadowActivity done = Shadows.shadowOf(c.get());
                    Shadows.shadowOf(asker).receiveResult(askedWith.remove(c.get()), done.getResultCode(), copied(done.getResultIntent()));
                }
                if (back) {
                    onTop(top().getComponentName());
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        openStarted();
    }

    /** Opens each screen started since, from any screen or from the application: the phone keeps one list of them. */
    private void openStarted() throws Exception {
        Object phone = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        for (ShadowActivity.IntentForResult next;
                (next = ReflectionHelpers.callInstanceMethod(phone, "getNextStartedActivityForResult")) != null; ) {
            open(next.intent, next.requestCode);
        }
    }

    /** The phone's task list names the screen on top of the app's task (ActivityManager.getRunningTasks). */
    private static void onTop(ComponentName screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Opens the app's screen for the intent (a screen whose intent filter takes it, when it names none). */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent shown = intent;
        if (intent.getComponent() == null) {
            ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
            if (own == null || !app.getPackageName().equals(own.activityInfo.packageName)) {
                outside(intent, requestCode);
                return;
            }
            shown = new Intent(intent).setClassName(own.activityInfo.packageName, own.activityInfo.name);
        }
        shown = copied(shown);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(shown.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        onTop(shown.getComponent());
        stack.add(Robolectric.buildActivity(cls, shown).setup().visible());
        if (below != null) below.stop();
        if (below != null && requestCode >= 0) {
            askedBy.put(top(), below.get());
            askedWith.put(top(), intent);
        }
    }

    /** An intent for another app: printed as the phone hands it on. Asked for a picture with a result, the phone's
     *  camera writes a plain JPEG to the given output, its gallery hands back a file Uri of one; then RESULT_OK. */
    private void outside(Intent intent, int requestCode) throws Exception {
        System.out.println("== outside the app: " + intent.getAction() + " " + intent.getData());
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        boolean pick = (Intent.ACTION_PICK.equals(asked.getAction()) || Intent.ACTION_GET_CONTENT.equals(asked.getAction()))
                && (asked.getType() + " " + asked.getData()).contains("image");
        Uri out = capture ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picture-" + pictures++ + ".jpg"));
        if (requestCode < 0 || out == null || !capture && !pick) return;
        if (pick) new File(out.getPath()).getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        System.out.println("== the phone's " + (capture ? "camera" : "gallery") + " answers RESULT_OK: a plain JPEG " + out);
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.pause().stop().restart();
        Shadows.shadowOf(c.get()).receiveResult(intent, Activity.RESULT_OK, capture ? null : new Intent().setData(out));
        c.resume();
    }

    /** The intent as the receiver gets it: its extras written to a Parcel and read back with the app's class loader,
     *  so Serializable and Parcelable extras arrive as copies, as the system hands them over. */
    private static Intent copied(Intent intent) {
        if (intent == null || intent.getExtras() == null) return intent;
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(intent.getExtras());
        parcel.setDataPosition(0);
        Bundle extras = parcel.readBundle(RuntimeEnvironment.getApplication().getClassLoader());
        return new Intent(intent).replaceExtras(extras);
    }

    /** The back key: to the newest showing dialog or focusable pop-up of the front screen, else to the front screen. */
    private void back() {
        for (View w : windows().keySet()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == w) {
                    d.onBackPressed();
                    return;
                }
            }
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        top().onBackPressed();
    }

    /** Whether no screen of the app is left (the last one closed and none started): the phone then shows its home
     *  screen, and the run ends there, saying so and how many steps are left unrun. */
    private boolean home(int left) {
        if (!stack.isEmpty()) return false;
        System.out.println("== the app has no screen left: the phone shows its home screen; the run ends"
                + (left > 0 ? " (" + left + " step(s) not run)" : ""));
        return true;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The top activity's showing dialogs and pop-ups, newest first: their windows' root views and names. */
    private Map<View, String> windows() {
        Map<View, String> windows = new LinkedHashMap<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View w = roots.get(i);
            Context c = w.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (w.getVisibility() != View.VISIBLE || c instanceof Activity && c != top()) continue;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == w) {
                    windows.put(w, "dialog " + d.getClass().getName());
                }
            }
            if (w.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) windows.put(w, "pop-up");
        }
        return windows;
    }

    /** Where a window shows on the screen: the front screen's from the top left, a dialog's or pop-up's by its gravity
     *  and offset. */
    private Rect placed(View w) {
        View root = top().getWindow().getDecorView();
        Rect r = new Rect(0, 0, root.getWidth(), root.getHeight());
        if (w == root) return r;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
        Rect at = new Rect();
        Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), r, lp.x, lp.y, at);
        return at;
    }

    /** Whether a finger on the view (the middle of its part on screen) reaches it. A modal window above the view's own (a
     *  dialog, a focusable pop-up) takes every touch: one outside it goes to it, whose own code closes it where the app
     *  set so (a dialog's cancel on an outside touch, a focusable pop-up), and nothing under it is reached. A window
     *  that watches outside touches (an outside-touchable pop-up) is told of one outside it, and the touch goes on. */
    private boolean reaches(View v) {
        Rect own = placed(v.getRootView());
        Rect seen = new Rect();
        v.getGlobalVisibleRect(seen);
        seen.offset(own.left, own.top);
        for (Map.Entry<View, String> w : windows().entrySet()) {
            if (w.getKey() == v.getRootView()) return true;
            int flags = ((WindowManager.LayoutParams) w.getKey().getLayoutParams()).flags;
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0;
            Rect at = placed(w.getKey());
            if (!at.contains(seen.centerX(), seen.centerY())
                    && (modal || (flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0)) {
                for (int action : modal ? new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}
                        : new int[] {MotionEvent.ACTION_OUTSIDE}) {
                    long now = SystemClock.uptimeMillis();
                    MotionEvent e = MotionEvent.obtain(now, now, action, seen.centerX() - at.left, seen.centerY() - at.top, 0);
                    w.getKey().dispatchTouchEvent(e);
                    e.recycle();
                }
                if (!windows().containsKey(w.getKey())) {
                    System.out.println("== the touch outside the " + w.getValue() + " closes it");
                }
            }
            if (modal) return false;
        }
        return true;
    }

    /** The first view with that id name or text that shows on screen (one in a scrolling parent scrolled into view
     *  first, as a swipe would), else the first one whose visibility flags are VISIBLE (it is not on screen). */
    private View find(String key) {
        List<View> found = new ArrayList<>();
        for (View w : windows().keySet()) find(w, key, found);
        find(top().getWindow().getDecorView(), key, found);
        for (View v : found) {
            if (v.getWidth() > 0 && v.getHeight() > 0 && !onScreen(v)
                    && v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true)) {
                ShadowLooper.idleMainLooper();
            }
            if (onScreen(v)) return v;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void find(View v, String key, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), key, found);
        }
    }

    /** Whether some of the view shows in its window: shown, with an area left after its parents' clipping. */
    private static boolean onScreen(View v) {
        Rect r = new Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0;
    }

    private void show(String step) throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + "  (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "  ");
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Map<View, String> windows = windows();
        for (Map.Entry<View, String> w : windows.entrySet()) {
            System.out.println("== " + w.getValue());
            dump(w.getKey(), "  ");
        }
        List<View> drawn = new ArrayList<>(windows.keySet());
        for (int i = drawn.size() - 1; i >= 0; i--) {
            View d = drawn.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) d.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
            }
            Rect r = placed(d);
            canvas.save();
            canvas.translate(r.left, r.top);
            d.draw(canvas);
            canvas.restore();
        }
        List<Toast> shown = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast t : new LinkedHashSet<>(shown.subList(toasts, shown.size()))) {
            System.out.println("== toast");
            if (t.getView() != null) dump(t.getView(), "  ");
            else System.out.println("  Toast: " + ReflectionHelpers.getField(Shadow.extract(t), "text"));
        }
        toasts = shown.size();
        File out = new File(String.format("target/screens/%02d-%s.png", shot++, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot " + out.getPath() + " (after: " + step + ")");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0 || hint != null && hint.length() > 0) {
                String id = idName(v);
                System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + ": "
                        + (t != null && t.length() > 0 ? t : "(hint) " + hint));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    /** The phone's camera: a callback set for one preview frame gets one, a plain grey NV21 frame of the preview's
     *  size, on the main looper, as a running camera gives it. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        @RealObject private Camera camera;

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            if (callback == null) return;
            Camera.Size size = getParameters().getPreviewSize();
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            new Handler(Looper.getMainLooper()).post(() -> callback.onPreviewFrame(frame, camera));
        }
    }

    /** A plain frame made a JPEG, as the phone's YUV encoder does (Robolectric has none): one shade, its luma. */
    @Implements(YuvImage.class)
    public static class FrameJpeg {
        @RealObject private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            int luma = image.getYuvData()[0] & 0xff;
            Bitmap picture = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(luma, luma, luma));
            return picture.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** The phone's media store: a new image entry is a file under Pictures, written through the entry's Uri, its
     *  path given in the _data column. */
    public static class PhoneMediaStore extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            files.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "media-" + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = files.get((int) ContentUris.parseId(uri));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
