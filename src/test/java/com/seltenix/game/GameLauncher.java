/*
 * Drives the whole app under Robolectric as a scriptable session that prints what happens rather
 * than asserting. run resolves and starts the launcher activity and answers its prompt and
 * permission request. It then starts whichever activity the launcher asked for and feeds each
 * script line to step. Every step ends in idle, which drains the main looper and calls report.
 * report prints what changed since it last ran, using the shown set and the toasts counter, and
 * records the last started activity in started, which run reads to choose the game activity.
 * Script calls go through call and convert to public static methods that run on the game's GL
 * thread.
 */
package com.seltenix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.app.R;
import com.seltenix.stubs.LoopbackServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.GameEnterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: does what Android and the game do. Launches the launcher activity from a launcher
 * intent, answers the permission prompt and request as a person would (-Dgame.permission=grant|deny,
 * grant by default), starts the activity the launcher asked for as the manifest resolves it, then
 * plays the game script (-Dgame.script=FILE): each line is a public static call of the project
 * with its arguments, run on the GL thread ("com.seltenix.onlinegeneral.Protocol.Login 0 \"\""),
 * or "wait MILLIS", "click BUTTON-TEXT", "back" (to the dialog showing, else the game),
 * "pause" (pause and stop) or "resume" (restart, start and resume). It prints what comes back.
 * With -Dadpush.dir=FOLDER it first starts the loopback server (adpush and crash reports) on the
 * port of the adpush_server_url setting. Alarms go off as the clock passes them, and the services
 * they start run. Not part of the plain test run:
 * mvn -q -B test -Dtest=GameLauncher -Dgame.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    private Application app;
    /**
     * The activity that scripts act on. It is null until run starts it, which click checks before
     * searching its window.
     */
    private ActivityController<? extends Activity> game;
    /**
     * The set compares by identity, so two distinct objects that are equal are still tracked
     * apart. It holds the dialogs, popup and notifications already printed: adding tells report
     * something is new, and removing tells it something closed.
     */
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Keyed by service class name, so a second start of the same service reuses the created
     * instance and only delivers another command, as Android does for a running service.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The index of the first toast not yet printed, so each toast is reported once.
     */
    private int toasts;
    /**
     * Incremented before each startCommand, so the start ids handed to services run 1, 2, 3 and so
     * on.
     */
    private int startIds;
    /**
     * The last activity intent that report saw started. run uses it as the activity to start after
     * the launcher.
     */
    private Intent started;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setAutoSchedule(true); // alarms go off as the clock passes them
        // A device: 1 GB free, and this app's task on top while the game runs.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1024 << 20 is 1,073,741,824 bytes, the 1 GB free described above.
        memory.availMem = 1024L << 20;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GameEnterActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        if (System.getProperty("adpush.dir") != null) {
            // The loopback server listens on the port taken from the adpush_server_url string, so
            // the app's own requests reach it.
            LoopbackServer.start(Uri.parse(app.getString(R.string.adpush_server_url)).getPort());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityController<? extends Activity> enter = start(launch);
        // A prompt shown at launch is accepted by the text of its positive button, so the press
        // goes through the same search and logging as a scripted click.
        Dialog prompt = showingDialog();
        if (prompt instanceof AlertDialog) {
            click(((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(enter.get()).getLastRequestedPermission();
        if (request != null) {
            // Any value other than "deny", including none at all, grants.
            boolean grant = !"deny".equals(System.getProperty("game.permission", "grant"));
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                // Permissions are granted in the shadow app before the result callback, so checks
                // made inside the callback already see them.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            say("permission request " + String.join(", ", request.requestedPermissions) + ": " + (grant ? "granted" : "denied"));
            // The result is delivered by hand with one code for every requested permission, since
            // Robolectric shows no system prompt.
            enter.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
        // By now started holds the last activity the launcher asked for, as reported in the idles
        // above.
        Intent next = started;
        if (enter.get().isFinishing()) {
            enter.pause().stop().destroy();
            say(enter.get().getClass().getSimpleName() + " finished");
        }
        // The launcher's target becomes the game that the script controls.
        game = start(next);
        String script = System.getProperty("game.script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                // Blank lines and lines starting with # are skipped, so a script can carry
                // comments.
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    say("> " + line.trim());
                    step(words(line.trim()));
                }
            }
        }
    }

    /** Starts the activity the manifest resolves the intent to. */
    private ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Resolves the way the manifest does, by action, category and package. An intent nothing
        // handles stops the run with an AssertionError.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        say("start " + info.activityInfo.name);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent is copied with an explicit class, so the activity sees the original action
        // and extras in getIntent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls,
                new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        controller.setup();
        // Work posted during setup runs now, and its results are reported before the next step.
        idle();
        return controller;
    }

    private void step(List<String> words) throws Exception {
        switch (words.get(0)) {
            case "wait":
                // Time moves in slices of at most 100 ms: "wait 250" idles 100, 100, then 50 ms.
                // Each slice lets alarms and posted tasks fire at their times and reports in
                // between.
                for (long left = Long.parseLong(words.get(1)); left > 0; left -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
                    Thread.sleep(20); // background threads run for real meanwhile
                    report();
                }
                break;
            case "click":
                // The remaining words are joined with spaces, so "click Play Now" finds "Play Now"
                // without quotes.
                click(String.join(" ", words.subList(1, words.size())));
                break;
            case "back":
                // A showing dialog takes back first, as on a device; only without one does the
                // game activity get it.
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    game.get().onBackPressed();
                }
                break;
            case "pause":
                game.pause().stop();
                break;
            case "resume":
                game.restart().start().resume();
                break;
            default:
                // Any other first word is a fully qualified static method name, and the words
                // after it are its arguments.
                call(words.get(0), words.subList(1, words.size()));
        }
        // Every step ends by running what is due on the main looper and printing what came back.
        idle();
    }

    /** Runs the named public static method on the GL thread, its arguments converted to its parameter types. */
    private void call(String name, List<String> args) throws Exception {
        int dot = name.lastIndexOf('.');
        String methodName = name.substring(dot + 1);
        // The game calls the project's own code only, never a stand-in's hooks (stubs/).
        if (!Files.exists(Paths.get("src/main/java", name.substring(0, dot).replaceAll("\\$.*", "").replace('.', '/') + ".java"))) {
            say("! " + name.substring(0, dot) + " is not a class of the project");
            return;
        }
        // Superclasses are searched as well, so inherited statics are found. The first method with
        // the name, public static and whose arguments convert wins, so overloads are told apart
        // only by argument count and convertibility.
        for (Class<?> cls = Class.forName(name.substring(0, dot)); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Object[] values = method.getName().equals(methodName) && Modifier.isPublic(method.getModifiers())
                        && Modifier.isStatic(method.getModifiers()) ? convert(method.getParameterTypes(), args) : null;
                if (values != null) {
                    ((Cocos2dxActivity) game.get()).runOnGLThread(() -> {
                        try {
                            Object result = method.invoke(null, values);
                            if (method.getReturnType() != void.class) {
                                say("-> " + result);
                            }
                        } catch (ReflectiveOperationException e) {
                            // For an exception thrown inside the method, its cause is printed
                            // instead of the reflective wrapper.
                            say("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
                        }
                    });
                    return;
                }
            }
        }
        say("! no public static " + name + " taking " + args);
    }

    /** The arguments as the parameter types take them (String, or a primitive by its valueOf), or null. */
    private static Object[] convert(Class<?>[] types, List<String> args) {
        // A wrong argument count rules the method out without an error, letting call try the next
        // overload.
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                // wrap() maps a primitive to its wrapper, so int becomes Integer and "5" goes
                // through Integer.valueOf. A bad number fails inside invoke and a type with no
                // valueOf(String) is not found, and both make convert return null.
                values[i] = types[i] == String.class ? args.get(i) : MethodType.methodType(types[i]).wrap()
                        .returnType().getMethod("valueOf", String.class).invoke(null, args.get(i));
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return values;
    }

    /** Splits a line into words; "double quotes" keep spaces and may be empty. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        // Quotes toggle quoting without splitting and open a word even when empty: "Login 0 \"\""
        // gives Login, 0 and an empty word, and a\"b c\"d gives the single word "ab cd".
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = (word == null ? new StringBuilder() : word).append(c);
            }
        }
        // The last word has no whitespace after it, so it is added here.
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** Clicks the view showing that text: on the top dialog, then the popup, then the game's screen. */
    private void click(String text) throws Exception {
        // Roots are searched in order: the top dialog, then a showing popup, then the game's
        // window. The first match wins, so a dialog shadows buttons with the same text underneath.
        List<View> roots = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        if (game != null) {
            roots.add(game.get().getWindow().getDecorView());
        }
        for (View root : roots) {
            for (View view : texts(root)) {
                // Text is matched whole but ignoring case.
                if (((TextView) view).getText().toString().equalsIgnoreCase(text)) {
                    // A label inside a button is often not clickable itself, so the click goes to
                    // its nearest clickable ancestor, or to the topmost view if none is clickable.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    say("click " + text);
                    view.performClick();
                    idle();
                    return;
                }
            }
        }
        say("! nothing showing " + text);
    }

    private Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The newest dialog that is still showing is the one on top.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible text views under root, in layout order. */
    private static List<View> texts(View root) {
        List<View> found = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so hidden buttons are never matched
        // or printed.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // A text view with empty text is left out, so neither click nor describe can match it.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The screen as text: its texts, [buttons] in brackets. */
    private static String describe(View root) {
        StringBuilder text = new StringBuilder();
        for (View view : texts(root)) {
            String s = ((TextView) view).getText().toString();
            boolean button = false;
            // A text counts as a button if it or any ancestor below root is clickable. root is
            // excluded so a clickable window does not bracket everything, giving for example
            // "Careful! [OK] [Cancel]".
            for (View v = view; v != null && !button; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                button = v.isClickable() && v != root;
            }
            text.append(text.length() > 0 ? " " : "").append(button ? "[" + s + "]" : s);
        }
        return text.toString();
    }

    private void idle() throws Exception {
        // Runs everything due on the main looper now without moving the clock; only wait advances
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** Prints what came back since the last report. */
    private void report() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog is printed when first seen showing and reported closed once, when it stops
            // showing.
            if (dialog.isShowing() && shown.add(dialog)) {
                say("dialog: " + describe(dialog.getWindow().getDecorView()));
            } else if (!dialog.isShowing() && shown.remove(dialog)) {
                say("dialog closed");
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && shown.add(popup)) {
            // Only the latest popup is watched, named by its content view's class, and trim drops
            // the trailing space when it has no texts.
            say(("popup: " + popup.getContentView().getClass().getSimpleName() + " " + describe(popup.getContentView())).trim());
        } else if (popup != null && !popup.isShowing() && shown.remove(popup)) {
            say("popup closed");
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Toast toast = shownToasts.get(toasts);
            // A toast made from text keeps it in its shadow's text field. One with a custom view
            // is described from that view instead.
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            say("toast: " + (text != null ? text : describe(toast.getView())));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // A notification is printed once and never removed from shown, so updates to the same
            // object are not reported again.
            if (shown.add(notification)) {
                say("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // The loop drains every started activity, and the update step leaves started set to the
        // last one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started = intent) {
            say("started activity: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        }
        // Started services are drained the same way. Those the manifest does not resolve are only
        // printed.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            say("started service: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null) {
                ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
                if (service == null) {
                    // The service is created once, on its first start, and kept in services for
                    // later starts.
                    service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
                    services.put(info.serviceInfo.name, service);
                }
                // Each start delivers onStartCommand with flags 0 and the next start id.
                service.withIntent(intent).startCommand(0, ++startIds);
            }
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
