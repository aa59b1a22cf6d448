/*
 * Test runner named in @RunWith by the app's tests. beforeTest runs inside each test's sandbox
 * before Robolectric sets up the application, so the static resets and the content-provider switch
 * take effect for that test's start.
 */
package com.galnonia.bestlifequotes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Starts the app on Robolectric as Android starts it on a device: the manifest's content providers,
 * WorkManager's initializer among them, are installed before the application is created, which
 * Robolectric leaves out unless told. As each test starts a new application, the start-up and
 * WorkManager instances that the last one kept in statics are let go first. Toasts are built as
 * Android builds them for the app's target SDK (see TargetSdkToast).
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The statics are reached through the sandbox's class loader. The app and library classes
        // a test uses are loaded there, so that loader holds the copies whose statics matter.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        for (String name : new String[] {"androidx.startup.AppInitializer.sInstance",
                "androidx.work.impl.WorkManagerImpl.sDelegatedInstance", "androidx.work.impl.WorkManagerImpl.sDefaultInstance"}) {
            // Each name splits at its last dot into class and field. For
            // androidx.startup.AppInitializer.sInstance, the class is
            // androidx.startup.AppInitializer and the field is sInstance.
            int dot = name.lastIndexOf('.');
            Field field = loader.loadClass(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            // The fields are not public, so access is opened before set(null, null) clears the
            // static. A name that does not exist makes getDeclaredField throw, and the test fails
            // at start.
            field.setAccessible(true);
            field.set(null, null);
        }
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // setInstallContentProviders is looked up on the environment's runtime class and invoked
        // reflectively. Passing true makes Robolectric install the manifest's providers before the
        // application is created.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The base call comes last, so the application it creates sees both the cleared statics
        // and the provider setting.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        // Registers TargetSdkToast for every test this runner runs, so Toast.makeText goes through
        // it.
        return new Class<?>[] {TargetSdkToast.class};
    }

    /**
     * Robolectric's Toast.makeText leaves out the text view that Android inflates for apps that
     * target SDK 29 or lower; this one puts it back, from the platform's own layout.
     */
    @Implements(Toast.class)
    public static class TargetSdkToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The base shadow builds the toast and records its text, so
            // ShadowToast.getTextOfLatestToast still works.
            Toast toast = ShadowToast.makeText(context, text, duration);
            // VERSION_CODES.Q is 29, so the view is added only for apps that target 29 or lower.
            if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q) {
                // The layout is looked up by name in the framework's own resources. Its
                // android.R.id.message view is the one tests read back through getView().
                View view = LayoutInflater.from(context).inflate(
                        Resources.getSystem().getIdentifier("transient_notification", "layout", "android"), null);
                ((TextView) view.findViewById(android.R.id.message)).setText(text);
                toast.setView(view);
            }
            return toast;
        }
    }

    /** Idles the main looper, where the app's callbacks arrive, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every idle, with a 5 ms sleep between passes. After 10
        // 000 ms of wall time, an AssertionError is thrown.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            // Idling runs the main-thread messages queued so far, such as posted results. Work on
            // other threads keeps running during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 10 s");
            }
        }
    }
}
