package com.dalvivo.crowdsource;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the host's part (a person's fingers and eyes), no app logic. Boots the app (its Application),
 * opens the manifest's launcher activity and follows steps; after each step it prints the foreground activity
 * and its visible texts with their view ids (then its showing dialogs and pop-ups, newest first, and the toasts the
 * step raised), and writes a PNG of the screen to target/screens/.
 * Run by scripts/run-app.sh (see README.md):
 *   -Dsteps="tap:btn_login;type:et_phone=13800000000;back;wait:2000"   (or -Dsteps.file=FILE, one step a line)
 *   -Ddata=FILE      the backend stand-in's data file (requests are recorded in target/backend-requests.jsonl)
 *   -Damap.stub.location=lat,lon[,cityCode,adCode,city]   the location stand-in's fix
 * Steps: tap:ID-NAME-OR-TEXT (the view, or its nearest ancestor that takes clicks, as a finger would),
 * type:ID-NAME=TEXT, back, wait:MS (on the looper and the wall clock). Excluded from the normal test run (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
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
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
            open(intent);
            settle(1000);
            show("start");
            for (String step : steps()) {
                System.out.println("== step " + step);
                run(step);
                show(step);
            }
        } finally {
            if (backend != null) {
                System.out.println("== backend stand-in received " + backend.requests().size()
                        + " request(s): target/backend-requests.jsonl");
                for (BackendStandIn.Request r : backend.requests()) {
                    System.out.println("  " + r.method + " " + r.host + r.path + " " + r.query
                            + (r.body.isEmpty() ? "" : " " + r.body));
                }
                backend.close();
            }
        }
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
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                (target.isClickable() ? target : v).performClick();
                settle(500);
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View v = find(arg.substring(0, eq));
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + arg.substring(0, eq));
                ((EditText) v).setText(arg.substring(eq + 1));
                settle(500);
                break;
            }
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else top().onBackPressed();
                settle(500);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Lets time pass, on the wall clock too: the main looper runs what is due, answers from other threads arrive. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t <= millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(50);
        }
    }

    /** Opens what the app started (stopping the screen it covers) and drops what it finished, as Android would. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        while (next == null && !stack.isEmpty()) {
            Intent own = Shadows.shadowOf(top()).getNextStartedActivity();
            if (own == null) break;
            next = own;
        }
        if (next != null) open(next);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (i == stack.size()) c.pause().stop();
                c.destroy();
                if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) below.pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup().visible());
            if (below != null) below.stop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

    private View find(String key) {
        for (View w : windows().keySet()) {
            View v = find(w, key);
            if (v != null) return v;
        }
        return find(top().getWindow().getDecorView(), key);
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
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
            Rect r = new Rect();
            Gravity.apply(lp.gravity, d.getWidth(), d.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()),
                    lp.x, lp.y, r);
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

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
