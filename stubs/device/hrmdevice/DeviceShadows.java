// Stand-in for the device's platform where the host (Robolectric) leaves it out: listed in robolectric.properties.
package hrmdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** TabHost tabs that start and hold their activities, as LocalActivityManager does on a device. */
public class DeviceShadows {

    /** Lets the platform start the activities of a TabHost (LocalActivityManager) on this host. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // A fixed false whatever the intent, whereas the platform's check looks at the intent
            // it is given.
            return false;
        }
    }

    /** The embedded activity (by its id) that asked for each result, so that it gets the result. */
    public static final java.util.Map<Intent.FilterComparison, String> requesters = new java.util.HashMap<>();

    @org.robolectric.util.reflector.ForType(Activity.class)
    interface ActivityReflector {
        @org.robolectric.util.reflector.Direct
        void startActivityFromChild(Activity child, Intent intent, int requestCode, android.os.Bundle options);

        /** The form the device hands results with, which an ActivityGroup overrides. */
        void dispatchActivityResult(String who, int requestCode, int resultCode, Intent data, android.app.ComponentCaller caller, String reason);
    }

    /** An activity embedded by a TabHost knows the activity that holds it, as on a device. */
    @Implements(Activity.class)
    public static class EmbeddedActivity extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject Activity self;

        @Implementation
        protected void startActivityFromChild(Activity child, Intent intent, int requestCode, android.os.Bundle options) {
            try {
                java.lang.reflect.Field f = Activity.class.getDeclaredField("mEmbeddedID");
                f.setAccessible(true);
                // On a device the child's id travels with the request itself. Here it is keyed by
                // the intent's filter comparison, so equal intents from two children keep only the
                // later child's id.
                requesters.put(new Intent.FilterComparison(intent), (String) f.get(child));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            org.robolectric.util.reflector.Reflector.reflector(ActivityReflector.class, self)
                    .startActivityFromChild(child, intent, requestCode, options);
        }

        @Override
        @Implementation
        protected Activity getParent() {
            // Robolectric's shadow reports only a parent set through it, while the device returns
            // the mParent field, which is read here when that is null.
            Activity p = super.getParent();
            if (p != null) return p;
            try {
                java.lang.reflect.Field f = Activity.class.getDeclaredField("mParent");
                f.setAccessible(true);
                return (Activity) f.get(self);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }

    /** The platform's own tabs, each holding its activity, instead of the host's empty stand-ins. */
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends EmbeddedActivity {
    }

    @Implements(android.app.ActivityGroup.class)
    public static class RealActivityGroup extends EmbeddedActivity {
    }

    /**
     * This shadow is empty, so the platform's TabHost code runs instead of Robolectric's own
     * tab-keeping shadow.
     */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @org.robolectric.util.reflector.ForType(className = "android.widget.TimePickerSpinnerDelegate")
    interface TimeWheelsReflector {
        @org.robolectric.util.reflector.Accessor("mHourSpinnerInput")
        android.widget.EditText getHour();

        @org.robolectric.util.reflector.Accessor("mMinuteSpinnerInput")
        android.widget.EditText getMinute();

        @org.robolectric.util.reflector.Accessor("mAmPmSpinnerInput")
        android.widget.EditText getAmPm();

        @org.robolectric.util.reflector.Direct
        void updateInputState();
    }

    /**
     * The time picker's wheels, where AM/PM is a button and no wheel (Theme.Light's layout): a turned wheel no longer
     * stops on the missing AM/PM input. Used by the driver (its @Config).
     */
    @Implements(className = "android.widget.TimePickerSpinnerDelegate", isInAndroidSdk = false)
    public static class TimeWheels {
        @org.robolectric.annotation.RealObject Object self;

        @Implementation
        protected void updateInputState() {
            TimeWheelsReflector w = org.robolectric.util.reflector.Reflector.reflector(TimeWheelsReflector.class, self);
            if (w.getAmPm() != null || w.getHour().hasFocus() || w.getMinute().hasFocus()) w.updateInputState();
        }
    }
}
