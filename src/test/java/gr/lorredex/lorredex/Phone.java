package gr.lorredex.lorredex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the phone's part on Robolectric, as Android's launcher and activity manager do: starts the
 * manifest's launcher activity, taps views by their visible text, creates each activity that the app
 * starts from the very Intent it built, returns to the one beneath when an activity finishes, and
 * waits for the screens' AsyncTasks.
 */
public class Phone {
    private final AtomicInteger running = new AtomicInteger();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private List<Runnable> held;

    public Phone() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (held != null) {
                held.add(task);
            } else {
                start(task);
            }
        });
    }

    private void start(Runnable task) {
        running.incrementAndGet();
        new Thread(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        }).start();
    }

    /** Keeps the tasks that the screens start from now on waiting, as a slow network does, until {@link #release()}. */
    public void hold() {
        held = new ArrayList<>();
    }

    /** Runs the waiting tasks and shows what they draw. */
    public Activity release() {
        List<Runnable> tasks = held;
        held = null;
        tasks.forEach(this::start);
        settle();
        return current();
    }

    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(activity, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Taps the dialog button, view or options menu item that shows this text. */
    public Activity tap(String text) {
        Dialog dialog = dialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            view = find(current().findViewById(android.R.id.content), text);
        }
        if (view != null) {
            view.performClick();
        } else {
            clickMenuItem(text);
        }
        return follow();
    }

    public Activity back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            current().onBackPressed();
        }
        return follow();
    }

    /** The action bar's Up button. */
    public Activity up() {
        shadowOf(current()).clickMenuItem(android.R.id.home);
        return follow();
    }

    /** After a step: shows the activity the current one started, or the one beneath when it finished. */
    public Activity follow() {
        settle();
        ActivityController<? extends Activity> top = stack.peek();
        Intent started = shadowOf(top.get()).getNextStartedActivity();
        if (top.get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (started == null && !stack.isEmpty()) {
                stack.peek().restart().resume();
            }
        } else if (started != null) {
            top.pause().stop();
        }
        return started != null ? open(started) : current();
    }

    /** Waits until no AsyncTask runs and the main looper is idle. */
    public void settle() {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (running.get() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("The screen's task did not finish");
    }

    /** The dialog that is showing, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the current screen shows, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().findViewById(android.R.id.content), texts);
        return texts;
    }

    /** The texts of the dialog that is showing: its title, message, view and buttons. */
    public List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(text(view));
        } else if (view instanceof WebView) {
            ShadowWebView.LoadData page = shadowOf((WebView) view).getLastLoadData();
            if (page != null) {
                String html = new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8);
                texts.add(Html.fromHtml(html).toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString().replace('\u00A0', ' ').trim();
    }

    /** The first shown view whose text is this text, else the first that contains it. */
    public static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        all(root, views);
        for (View view : views) {
            if (text(view).equals(text)) {
                return view;
            }
        }
        for (View view : views) {
            if (text(view).contains(text)) {
                return view;
            }
        }
        return null;
    }

    private static void all(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private void clickMenuItem(String title) {
        Menu menu = new RoboMenu(current());
        current().onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                shadowOf(current()).clickMenuItem(menu.getItem(i).getItemId());
                return;
            }
        }
        throw new IllegalArgumentException("Nothing on the screen shows \"" + title + "\"");
    }
}
