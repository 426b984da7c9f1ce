/*
 * Installs a Robolectric interceptor so that instrumented code calling Calendar.getInstance() with
 * no arguments gets today(), which keeps the current time of day but can pin the date to the
 * hrm.today system property. findInterceptors adds Today to the runner's default interceptors.
 * Today matches calls by method name only, so getMethodHandle decides per overload: the
 * no-argument call goes to FixedDay.today, and every overload with parameters goes back to the
 * real Calendar method.
 */
package com.torsavik;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Runs the tests with the app's day taken from the system property "hrm.today" (yyyy-MM-dd) when set: the
 * Calendar.getInstance() of the classes a test class instruments (the menu, a report, HRMCommon's date helpers) then
 * gives that day at the current time.
 */
public class FixedDay extends RobolectricTestRunner {
    public FixedDay(Class<?> test) throws InitializationError {
        super(test);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new Today());
        return all;
    }

    /** Made again inside the sandbox, so it needs a public constructor without arguments. */
    public static class Today extends Interceptor {
        public Today() {
            super(new MethodRef(Calendar.class, "getInstance"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // The intercepted call's arguments are ignored on this path, so any matched
            // getInstance overload is answered with today()'s default calendar.
            return (cls, self, params) -> today();
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Dispatches on arity: an overload such as getInstance(TimeZone) is looked up on
            // Calendar with the same name and type, and only the empty signature is redirected to
            // today().
            return type.parameterCount() > 0 ? MethodHandles.lookup().findStatic(Calendar.class, name, type)
                    : MethodHandles.lookup().findStatic(FixedDay.class, "today", type);
        }
    }

    public static Calendar today() {
        Calendar c = Calendar.getInstance();
        String day = System.getProperty("hrm.today");
        // Reads fixed positions of yyyy-MM-dd: year from chars 0 to 3, month from 5 to 6, day from
        // 8 on. The month gets minus one because Calendar months start at zero, so "03" becomes 2.
        // A shorter value throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        if (day != null) c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
        return c;
    }
}
