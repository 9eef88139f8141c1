/*
 * Runs the app end to end under Robolectric from the command line. main checks that the arguments
 * come in threes, passes them on through a system property and runs the nested Game class with
 * JUnitCore, exiting 0 only when nothing failed. Game.run wraps System.out to spot the init
 * message, starts StandInServer, builds the launcher activity, calls YzSDK's setup, waits for init
 * and then makes each call in turn. settle moves the main looper on and starts any activity the
 * app asked for, and show prints each screen's visible texts, fields and images.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.io.PrintStream;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric as Android and the game would, with the stand-in
 * server (stubs/standin/server) up. Android creates the
 * application from the manifest and starts the launcher activity; the game calls setGameObject and
 * init, acknowledges the init message, then makes each call given as "module action json". Every
 * message sent to Unity is printed, and so is each screen the app starts.
 */
public class Start {
    /**
     * The arguments travel under this key because JUnitCore runs Game with no way to hand it
     * parameters.
     */
    private static final String ARGS = "start.args";

    public static void main(String[] args) {
        // Each call needs a module, an action and a JSON text, so with, for example, four
        // arguments the run stops with exit status 2.
        if (args.length % 3 != 0) {
            System.err.println("usage: start.sh [module action json]...");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // put is used instead of setProperty because the value is a String[] and setProperty takes
        // only strings.
        System.getProperties().put(ARGS, args);
        int failures = 0;
        for (Failure failure : new JUnitCore().run(Game.class).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        // Any failure at all gives exit status 1.
        System.exit(failures == 0 ? 0 : 1);
    }

    /** The host's part, run inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Game {
        /**
         * volatile because the wrapped println may run on any thread that prints, while the wait
         * loop reads the flag on the test thread.
         */
        private static volatile boolean initCame;

        @Test
        public void run() throws Exception {
            PrintStream out = System.out;
            System.setOut(new PrintStream(out, true) {
                @Override
                public void println(String line) {
                    // The |= keeps the flag true once it is set; only a line that starts with
                    // "UnitySendMessage " and contains "action":"init" sets it.
                    initCame |= line != null && line.startsWith("UnitySendMessage ") && line.contains("\"action\":\"init\"");
                    super.println(line);
                }
            });
            StandInServer.start();
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            // setup takes the activity through its start-up callbacks before any SDK call is made.
            Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            show(unity);

            YzSDK.setGameObject("SDKReceiver", "OnCallBack");
            YzSDK.init(unity);
            // Waits at most 100 × 50 ms, five seconds in all; if init never arrives, the run goes
            // on anyway.
            for (int i = 0; i < 100 && !initCame; i++) {
                Thread.sleep(50);
            }
            YzSDK.setReceiveCallBack();
            settle();

            String[] args = (String[]) System.getProperties().get(ARGS);
            for (int i = 0; i < args.length; i += 3) {
                System.out.println("call: " + args[i] + " " + args[i + 1] + " " + args[i + 2]);
                // Only invokeString's direct return is printed here; results that come later are
                // printed as UnitySendMessage lines during settle.
                System.out.println("answer: " + YzSDK.invokeString(args[i], args[i + 1], args[i + 2]));
                settle();
            }
        }

        /**
         * Lets about four seconds pass for the app, its threads and its timers, and starts each
         * activity asked for.
         */
        private static void settle() throws InterruptedException {
            // Forty rounds, each moving looper time on 100 ms and sleeping 50 ms of real time:
            // four seconds for the app, about two on the wall clock.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent intent;
                // Drains every pending start, including those queued by activities started earlier
                // in the same round.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    start(intent);
                }
                Thread.sleep(50);
            }
        }

        @SuppressWarnings("unchecked")
        private static void start(Intent intent) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // An explicit component wins; otherwise the package manager's resolution is used; with
            // neither, the name is null.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info != null ? info.activityInfo.name : null;
            System.out.println("start activity: " + intent);
            if (name == null) {
                System.out.println("  no app on this device handles it");
                return;
            }
            try {
                // A resolved name whose class isn't on this classpath ends in
                // ClassNotFoundException and is reported the same way.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                show(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                System.out.println("  no app on this device handles it");
            }
        }

        private static void show(Activity activity) {
            System.out.println("screen: " + activity.getClass().getName());
            show(activity.getWindow().getDecorView(), "  ");
        }

        private static void show(View view, String indent) {
            // Returning here skips the whole subtree, since a hidden parent hides its children
            // too.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // EditText is tested first because it is also a TextView; a TextView with empty text
            // prints nothing.
            if (view instanceof EditText) {
                System.out.println(indent + "field: \"" + ((EditText) view).getText() + "\" hint \"" + ((EditText) view).getHint() + "\"");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            } else if (view instanceof ImageView) {
                System.out.println(indent + "image");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Children keep their parent's indent, so the printout is flat, not nested.
                    show(group.getChildAt(i), indent);
                }
            }
        }
    }
}
