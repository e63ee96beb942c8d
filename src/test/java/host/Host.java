package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.util.KeyValueStore;
import backend.Backend;
import com.netease.nimlib.sdk.LocalHub;
import com.tencent.mm.plugin.base.stub.WXEntryActivity;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the device's part for the app under Robolectric: starts the backend stand-in, points the app at it, launches
 * LauncherActivity, follows the activities the app starts (results go back to the caller, a finished activity
 * returns to the one below it) and idles the main looper until the app's HTTP calls have answered and its io work ended.
 */
public class Host {
    public final Backend backend;
    /** The screens, bottom first, each with the intent that started it for a result (null for none). */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> forResult = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private long lastTap;
    private int toastsSeen;
    private final List<String> fromScreens = new ArrayList<>();
    private final List<String> fromApplication = new ArrayList<>();
    /** The page loads each web view last reported (see loadPages). */
    private final java.util.Map<android.webkit.WebView, Object[]> pagesLoaded = new java.util.WeakHashMap<>();

    public Host() throws IOException {
        backend = Backend.start();
        System.setProperty("gangchang.server", backend.baseUrl());
        SurfaceEncoder.install(); // the device's video encoder and storage
        device();
    }

    public Host launch() {
        return open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.ixvivel.gangchang.LauncherActivity"));
    }

    /** Opens a screen as startActivity would, on top of the current one. */
    public Host open(Intent intent) {
        push(intent, false);
        return settle();
    }

    /** Turns the device: the current screen is made again, as Android remakes it on a configuration change. */
    public Host rotate() {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void stop() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        backend.stop();
        System.clearProperty("gangchang.server");
        // statics outlive Robolectric's application: the next run starts on a fresh store and IM
        KeyValueStore.instance = null;
        LocalHub.get().reset();
    }

    /**
     * Clicks the view with this id name, in a showing popup window or dialog if there is one, else in the current screen.
     * Taps (also of texts) are over 800 ms apart, as a person's are: the app drops taps that follow another within 800 ms.
     */
    public Host tap(String idName) {
        View view = reachable(idName);
        pace();
        view.performClick();
        return settle();
    }

    /** Waits until 850 ms have passed since the last tap (TitleView and ThrottledClickListener take one after 800 ms). */
    private void pace() {
        long wait = lastTap + 850 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    /** The screens open, bottom first. */
    public List<String> screens() {
        List<String> names = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : stack) {
            names.add(screen.get().getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Clicks the visible text (or the clickable view that holds it), as a person taps a row or card; a cell of a list or
     * grid (AdapterView) is clicked as the list's item click.
     */
    public Host tapText(String text) {
        View view = shownText(text);
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        pace();
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return settle();
    }

    /** Logs in from the launcher with the phone and the SMS code the backend stand-in sent. */
    public Host loginAs(String phone) {
        tap("dialog_prompt_btn_ok").type("act_login_et_phone", phone).tap("act_login_tv_get_sms_code");
        return type("act_login_et_sms_code", backend.lastCode(phone)).tap("act_login_checkbox_protocol")
                .tap("act_login_tv_login");
    }

    /** A dialog that the current screen shows (one left by a finished screen doesn't count). */
    private boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing() && ofCurrent(dialog.getContext());
    }

    /** A context of the current screen. */
    private boolean ofCurrent(android.content.Context context) {
        return screenOf(context) == current();
    }

    /** The screen (activity) a context belongs to, else the context it wraps last. */
    private static android.content.Context screenOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The first visible view (depth first) in this tree that passes the test, or null. */
    private static View shown(View view, java.util.function.Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shownWithId(View view, int id) {
        return shown(view, candidate -> candidate.getId() == id);
    }

    /** The shown text view of this text, else of this text with spaces around it (a row's name after an icon). */
    private static View withText(View view, String text) {
        View exact = shown(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
        return exact != null ? exact : shown(view, candidate -> candidate instanceof TextView
                && text.equals(((TextView) candidate).getText().toString().trim()));
    }

    /**
     * Taps into the field (see tapInto), then types the text. A field without an id (a rich editor's) is named by its hint
     * or by the label just before it.
     */
    public Host type(String idName, String text) {
        EditText field = (EditText) (id(idName) != 0 ? reachable(idName) : unnamedField(idName));
        tapInto(field);
        field.setText(text);
        field.setSelection(field.length()); // the cursor after the text, as typing leaves it
        return settle();
    }

    public Host back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (popup() != null && popup().isFocusable()) {
            popup().dismiss();
        } else if (showing(dialog)) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle();
    }

    /** Runs the main looper for ms (its clock going as the wall clock goes), then until the network is quiet. */
    public Host waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            follow();
            sleep(); // 20 ms
        } while (System.currentTimeMillis() < end);
        return settle();
    }

    /** The app's id of this name, else 0. */
    private int id(String idName) {
        return current().getResources().getIdentifier(idName, "id", current().getPackageName());
    }

    public View find(String idName) {
        Activity activity = current();
        int id = id(idName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = popup() == null || id == 0 ? null : shownWithId(popup().getContentView(), id);
        if (view == null && showing(dialog) && id != 0) {
            view = dialog.findViewById(id);
        }
        if (view == null && id != 0) {
            view = shownWithId(activity.getWindow().getDecorView(), id); // tabs hold hidden views with the same ids
        }
        if (view == null && id != 0) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + screens());
        }
        return view;
    }

    /** The view of this id (see find) if a person can see it: it and its ancestors are visible. */
    private View reachable(String idName) {
        View view = find(idName);
        if (!view.isShown()) {
            throw new IllegalStateException(idName + " is not shown on " + screens());
        }
        return view;
    }

    /** The visible texts of the current screen (and of a showing dialog). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out, false);
        return out;
    }

    /** The id names of the clickable visible views. */
    public List<String> clickables() {
        List<String> out = new ArrayList<>();
        collect(root(), out, true);
        return out;
    }

    public String describe() {
        Activity a = current();
        return "screen: " + (a == null ? "(none)" : a.getClass().getName()) + "\ntexts: " + texts()
                + "\nclickable: " + clickables() + popupAndToasts();
    }

    /** Saves a PNG of the current screen under target/screens/NAME.png. */
    public File shot(String name) throws IOException {
        View root = root();
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (showing(dialog)) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private void collect(View view, List<String> out, boolean clickables) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (clickables) {
            if (view.isClickable() && view.getId() != View.NO_ID) {
                try {
                    out.add(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException unnamed) {
                    // ids made in code have no name
                }
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, clickables);
            }
        }
    }

    /** Lets the app run: the main looper, half a second of its clock (delayed steps), the answers of its calls and its io work. */
    private Host settle() {
        for (int round = 0; round < 300; round++) {
            if (round < 5) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            idle();
            boolean changed = follow() | loadPages();
            if (round >= 5 && !changed && quiet()) {
                idle();
                if (quiet()) {
                    tellFocus();
                    return this;
                }
            }
            sleep();
        }
        return this;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No HTTP call of the app is queued or running, nor any of its io work. */
    private static boolean quiet() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0 && BACKGROUND.get() == 0;
    }

    /** Starts what the current screen started and drops finished screens; true when anything changed. */
    private boolean follow() {
        boolean changed = false;
        Activity top = current();
        // Robolectric lists a screen's start twice (for the screen and for the application): run it once
        ShadowActivity.IntentForResult result = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        if (result != null && !fromApplication.remove(result.intent.toUri(0))) {
            push(result.intent, result.requestCode >= 0);
            fromScreens.add(result.intent.toUri(0));
            changed = true;
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && !fromScreens.remove(started.toUri(0))) {
            push(started, false);
            fromApplication.add(started.toUri(0));
            changed = true;
        }
        changed |= runServices();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            ShadowActivity done = shadowOf(activity);
            Intent request = forResult.remove(i);
            stack.remove(i).pause().stop().destroy();
            if (request != null && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(request, done.getResultCode(), done.getResultIntent());
            }
            if (i == stack.size() && i > 0) {
                stack.get(i - 1).resume();
            }
            changed = true;
        }
        return changed;
    }

    private void push(Intent intent, boolean withResult) {
        if (intent.getComponent() == null) {
            return; // an outside app (browser, dialler, ...): nothing to run here
        }
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & flags) == flags; i--) {
            if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                // as a phone does: the screens above it close, and it takes the intent (onNewIntent)
                while (stack.size() > i + 1) {
                    forResult.remove(stack.size() - 1);
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
            forResult.add(withResult ? intent : null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Long-presses the visible text (or the view holding it that takes long presses), as a person opens a row's menu. */
    public Host longTapText(String text) {
        View view = shownText(text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        pace();
        view.performLongClick();
        return settle();
    }

    /**
     * The web engine's part (Robolectric's loads no pages): each page a web view of a window was given (loadUrl, loadData,
     * loadDataWithBaseURL) since the last report reports it started and finished through its client. True when any did.
     */
    private boolean loadPages() {
        boolean loaded = false;
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        for (View window : new ArrayList<>(windows)) {
            for (android.webkit.WebView page : allOf(window, android.webkit.WebView.class, new ArrayList<>())) {
                if (!ofRun(page.getContext())) {
                    continue; // a page of an earlier run's screen
                }
                org.robolectric.shadows.ShadowWebView engine = shadowOf(page);
                Object[] load = {engine.getLastLoadedUrl(), engine.getLastLoadData(), engine.getLastLoadDataWithBaseURL()};
                Object[] before = pagesLoaded.put(page, load);
                android.webkit.WebViewClient client = engine.wasDestroyCalled() ? null : engine.getWebViewClient();
                for (int i = 0; i < load.length && client != null; i++) {
                    if (load[i] != null && (before == null || before[i] != load[i])) {
                        // a page of data has the history url it was given, else about:blank (as Android reports it)
                        String url = i == 0 ? (String) load[0] : i == 2 && engine.getLastLoadDataWithBaseURL().historyUrl != null
                                ? engine.getLastLoadDataWithBaseURL().historyUrl : "about:blank";
                        client.onPageStarted(page, url, null);
                        client.onPageFinished(page, url);
                        loaded = true;
                    }
                }
            }
        }
        return loaded;
    }

    /** A context of a screen of this run. */
    private boolean ofRun(android.content.Context context) {
        android.content.Context screen = screenOf(context);
        for (ActivityController<? extends Activity> open : stack) {
            if (open.get() == screen) {
                return true;
            }
        }
        return false;
    }

    /** The views of this type in the tree, shown or not. */
    private static <T extends View> List<T> allOf(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            allOf(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** Lets ms of the app's clock pass (its delayed steps run), then lets the app settle. */
    public Host passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        follow();
        return settle();
    }

    /**
     * Stops and starts the services the app stopped and started (Robolectric runs none by itself); a service started
     * again while it runs takes the new start. True when anything changed.
     */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            for (int i = services.size() - 1; i >= 0; i--) {
                if (services.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    services.remove(i).destroy();
                    changed = true;
                }
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> running = null;
            for (ServiceController<? extends Service> service : services) {
                if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    running = service;
                }
            }
            try {
                if (running == null) {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
                } else {
                    running.withIntent(intent).startCommand(0, services.size() + 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            changed = true;
        }
        return changed;
    }

    /** Taps a view that hands on to another app (the dialler, a browser): the intent it started, which runs nowhere here. */
    public Intent tapOutside(String idName) {
        View view = reachable(idName);
        pace();
        view.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        settle();
        return started;
    }

    /**
     * Taps the last cell of the list of this id (the "add picture" cell after a grid's pictures) and adds, in the picture
     * picker that opens, a PNG of this name that it puts in the app's cache (the device's gallery is empty here) to the
     * pictures the picker shows as chosen.
     */
    public Host addPicture(String listId, String name) throws IOException {
        ViewGroup list = (ViewGroup) find(listId);
        pace();
        // the picker opens only 800 ms (of the looper's clock) after it last did, which a static keeps across the tests
        // here; a person's picks are seconds apart
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor(0); // the permission request runs on the looper
        if (!(current() instanceof com.luck.picture.lib.PictureSelectorActivity)) {
            allow();
        }
        if (!(current() instanceof com.luck.picture.lib.PictureSelectorActivity)) {
            throw new IllegalStateException("no picture picker on " + screens());
        }
        return choose(name);
    }

    /** The person allows what the system's permission prompt asks of the current screen, if it asks anything. */
    public Host allow() {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return waitFor(0);
    }

    /** The texts and clickable ids of a showing popup window and the toasts shown since the last call, for describe(). */
    private String popupAndToasts() {
        String out = "";
        if (popup() != null) {
            List<String> texts = new ArrayList<>(), clickables = new ArrayList<>();
            collect(popup().getContentView(), texts, false);
            collect(popup().getContentView(), clickables, true);
            out += "\npopup texts: " + texts + "\npopup clickable: " + clickables;
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> toasts = new ArrayList<>();
        for (Toast toast : shown.subList(Math.min(toastsSeen, shown.size()), shown.size())) {
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                collect(toast.getView(), toasts, false); // a toast of its own view
            } else {
                toasts.add(text);
            }
        }
        toastsSeen = shown.size();
        return toasts.isEmpty() ? out : out + "\ntoasts: " + toasts;
    }

    /** The shown field (of no id) with this hint, else the first shown field after the shown text (its label). */
    private EditText unnamedField(String name) {
        View field = shown(root(), candidate -> candidate instanceof EditText
                && name.equals(String.valueOf(((EditText) candidate).getHint())));
        boolean[] afterLabel = {false};
        field = field != null ? field : shown(root(), candidate -> {
            if (afterLabel[0] && candidate instanceof EditText) {
                return true;
            }
            afterLabel[0] |= candidate instanceof TextView && name.contentEquals(((TextView) candidate).getText());
            return false;
        });
        if (field == null) {
            throw new IllegalStateException("no field " + name + " on " + screens());
        }
        return (EditText) field;
    }

    /** Taps the view of this id in the list row (of a RecyclerView or AdapterView) that shows this text. */
    public Host tapInRow(String idName, String text) {
        View row = shownText(text);
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        View view = shownWithId(row, id(idName));
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " in the row of " + text + " on " + screens());
        }
        pace();
        view.performClick();
        return settle();
    }

    /** A tap into a field without the focus: one that a touch focuses takes the focus, another is clicked (as Android does). */
    private void tapInto(EditText field) {
        if (!field.isFocused() && field.isFocusableInTouchMode()) {
            field.requestFocus();
        } else if (!field.isFocused()) {
            pace();
            field.performClick();
        }
    }

    /** Tells Robolectric's activity (which knows its focus only when told) which view of its window has the focus. */
    private void tellFocus() {
        if (current() != null) {
            shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
        }
    }

    /** The popup window that the current screen shows, or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && ofCurrent(popup.getContentView().getContext()) ? popup : null;
    }

    /** The visible text in a showing popup window, else in the showing dialog or the current screen. */
    private View shownText(String text) {
        View view = popup() == null ? null : withText(popup().getContentView(), text);
        view = view == null ? withText(root(), text) : view;
        if (view == null) {
            throw new IllegalStateException("no text " + text + " on " + screens());
        }
        return view;
    }

    /**
     * Sets the showing picker's wheels and confirms (确定): a date as 2027-03-02 on its date picker, a time as 08:30 on its
     * time picker, else the next wheel, left to right, to the option of that text (turned as a finger turns it, so the
     * wheels to its right follow). With no values it confirms what the picker shows.
     */
    public Host pick(String... values) {
        View picker = root();
        List<NumberPicker> wheels = shownOf(picker, NumberPicker.class, new ArrayList<>());
        int next = 0;
        for (String value : values) {
            String[] parts = value.split("[-:]");
            if (value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                shownOf(picker, DatePicker.class, new ArrayList<>()).get(0).updateDate(Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } else if (value.matches("\\d{1,2}:\\d{2}")) {
                TimePicker time = shownOf(picker, TimePicker.class, new ArrayList<>()).get(0);
                time.setHour(Integer.parseInt(parts[0]));
                time.setMinute(Integer.parseInt(parts[1]));
            } else {
                NumberPicker wheel = wheels.get(next++);
                int index = wheel.getDisplayedValues() == null ? -1 : Arrays.asList(wheel.getDisplayedValues()).indexOf(value);
                int to = index >= 0 ? wheel.getMinValue() + index : Integer.parseInt(value);
                ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, to),
                        ClassParameter.from(boolean.class, true)); // as a turn does: the wheel's listener hears it
            }
        }
        return tapText("确定");
    }

    /** The visible views of this type, in order (the wheels of a date or time picker are its own). */
    private static <T extends View> List<T> shownOf(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup && !(view instanceof DatePicker) && !(view instanceof TimePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownOf(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Pulls the refresh layout of this id down (it refreshes) or up (it loads more), as a finger drags it. */
    public Host pull(String idName, boolean down) {
        RefreshLayout layout = (RefreshLayout) find(idName);
        if (down) {
            layout.autoRefresh();
        } else {
            layout.autoLoadMore();
        }
        return passTime(1000);
    }

    /** Scrolls the list (or scroll view) of this id to its end, a screen at a time as swipes do; the app loads on the way. */
    public Host scrollToEnd(String idName) {
        View list = find(idName);
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(list.getHeight());
            } else {
                list.scrollBy(0, list.getHeight());
            }
            settle();
        }
        return this;
    }

    /** Presses the view of this id, holds it for ms (of the app's clock and the wall clock alike) and lifts the finger. */
    public Host hold(String idName, long ms) {
        View view = reachable(idName);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        pace();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long held = 0; held < ms; held += 20) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** Touches the screen away from the focused field (at the screen's top or bottom edge), on no button: the field is left. */
    public Host touchOutside() {
        View screen = current().getWindow().getDecorView(), focused = screen.findFocus();
        int[] at = new int[2];
        if (focused != null) {
            focused.getLocationInWindow(at);
        }
        float y = at[1] > screen.getHeight() / 2 ? 1 : screen.getHeight() - 1;
        long now = SystemClock.uptimeMillis();
        current().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        current().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, y, 0));
        return settle();
    }

    /**
     * Presses the keyboard's action key on the focused field: the action the field asks for (search, send...), else next
     * or done as Android tells the keyboard.
     */
    public Host actionKey() {
        View focused = root().findFocus();
        if (!(focused instanceof TextView)) {
            throw new IllegalStateException("no field has the focus on " + screens());
        }
        TextView field = (TextView) focused;
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            action = field.focusSearch(View.FOCUS_DOWN) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        }
        field.onEditorAction(action);
        return settle();
    }

    /**
     * In the picture or video picker that shows, picks files of these names that it puts in the app's cache (the device's
     * gallery is empty here): a video for .mp4, else a picture, cropped when the app asked for a crop; the picker hands
     * them back with those it shows as chosen.
     */
    public Host choose(String... names) throws IOException {
        if (!(current() instanceof com.luck.picture.lib.PictureBaseActivity)) {
            throw new IllegalStateException("no picture picker on " + screens());
        }
        com.luck.picture.lib.config.PictureSelectionConfig config = com.luck.picture.lib.config.PictureSelectionConfig.getInstance();
        List<com.luck.picture.lib.entity.LocalMedia> picked = config.selectionMedias == null ? new ArrayList<>()
                : new ArrayList<>(config.selectionMedias);
        for (String name : names) {
            File file = new File(current().getCacheDir(), name);
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (name.endsWith(".mp4")) {
                    out.write("ftypmp42 video".getBytes("UTF-8"));
                    media.setMimeType("video/mp4");
                    media.setDuration(60000);
                } else {
                    Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                    media.setMimeType("image/png");
                }
            }
            // a video's path is a uri, as the picker gives it from Android 10 on (the camera screen resolves it)
            media.setPath(name.endsWith(".mp4") ? android.net.Uri.fromFile(file).toString() : file.getPath());
            media.setRealPath(file.getPath());
            media.setCut(config.enableCrop);
            media.setCutPath(config.enableCrop ? file.getPath() : null);
            picked.add(media);
        }
        current().setResult(Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(picked));
        current().finish();
        return waitFor(500);
    }

    /** The app's work on RxJava's io threads (picked pictures, area lists) that hasn't ended; settle waits for it too. */
    private static final java.util.concurrent.atomic.AtomicInteger BACKGROUND = new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.Executor IO = java.util.concurrent.Executors.newCachedThreadPool();

    /** The device's parts that a phone has: io threads, mounted storage (its free space: SurfaceEncoder), WeChat, a media player. */
    private static void device() {
        io.reactivex.Scheduler tracked = io.reactivex.schedulers.Schedulers.from(task -> {
            BACKGROUND.incrementAndGet();
            IO.execute(() -> {
                try {
                    task.run();
                } finally {
                    BACKGROUND.decrementAndGet();
                }
            });
        });
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> tracked);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WXEntryActivity.install(RuntimeEnvironment.getApplication());
        // every file or address the app plays is there and lasts a minute (a test may register another length)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Calls, as the showing page's script does, the method of this name (taking these texts, or numbers and true/false
     * where it takes those) of the object the page registered under that name with addJavascriptInterface.
     */
    public Host callPage(String object, String method, String... args) throws ReflectiveOperationException {
        Object bridge = bridge(root(), object);
        if (bridge == null) {
            throw new IllegalStateException("no page with a " + object + " object on " + screens());
        }
        for (java.lang.reflect.Method candidate : bridge.getClass().getMethods()) {
            Class<?>[] types = candidate.getParameterTypes();
            if (candidate.getName().equals(method) && types.length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == int.class ? Integer.valueOf(args[i]) : types[i] == long.class ? Long.valueOf(args[i])
                            : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                pace();
                candidate.invoke(bridge, values);
                return settle();
            }
        }
        throw new IllegalStateException("no method " + method + " of " + args.length + " values in " + object);
    }

    private static Object bridge(View view, String object) {
        View page = shown(view, candidate -> candidate instanceof android.webkit.WebView
                && shadowOf((android.webkit.WebView) candidate).getJavascriptInterface(object) != null);
        return page == null ? null : shadowOf((android.webkit.WebView) page).getJavascriptInterface(object);
    }

    /**
     * That IM account calls the logged-in doctor as the app's caller does (AvChatSession.onCallOut): its profile (the
     * stand-in's IM user) as an AccountInfo in JSON is the call's extend message, which the ringing screen shows.
     */
    public Host call(String account, com.netease.nimlib.sdk.avchat.constant.AVChatType type) {
        com.alibaba.fastjson.JSONObject user = backend.store().find("im_users", "id", account);
        app.account.AccountInfo caller = new app.account.AccountInfo();
        app.account.AccountInfo.UserProfile profile = new app.account.AccountInfo.UserProfile();
        profile.setName(user.getString("name"));
        profile.setFace(user.getString("avatar"));
        caller.setOpenid(account);
        caller.setInfo(profile);
        LocalHub.get().login(account, profile.getName());
        com.netease.nimlib.sdk.avchat.LocalAVChat.get().call(account, type, com.alibaba.fastjson.JSON.toJSONString(caller));
        return passTime(0);
    }

    /** That IM account answers the doctor's call to it. */
    public Host answer(String account) {
        com.netease.nimlib.sdk.avchat.LocalAVChat.get().accept(account);
        return passTime(0);
    }

    /** Taps the notification of the newest message the logged-in account got, as the system shows it for the app. */
    public Host tapNotification() {
        String account = app.session.AppHolder.getAccount();
        List<com.netease.nimlib.sdk.msg.model.RecentContact> contacts = LocalHub.get().recentContacts(account);
        if (contacts.isEmpty()) {
            throw new IllegalStateException("no message for " + account);
        }
        List<com.netease.nimlib.sdk.msg.model.IMMessage> messages = LocalHub.get().messages(account,
                contacts.get(0).getContactId(), contacts.get(0).getSessionType());
        pace();
        LocalHub.get().tapNotification(messages.get(messages.size() - 1));
        return waitFor(300);
    }
}
