package com.dralatix.conference.start;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test a new Application and data folder but keeps static fields; the
 * app's singletons of an earlier test (its context, open databases, loaded events, bus) are
 * dropped here, as a new process would.
 */
public final class StartupTests {
    private StartupTests() {
    }

    public static void forgetEarlierRun() {
        try {
            Object databases = take("com.dralatix.core.database.QMDatabaseManagerImpl", "sInstance");
            if (databases != null) {
                Field open = databases.getClass().getDeclaredField("mOpenDatabases");
                open.setAccessible(true);
                for (Object db : ((Map<?, ?>) open.get(databases)).values()) {
                    ((SQLiteDatabase) db).close();
                }
            }
            Object cache = take("com.dralatix.webservice.WebserviceCacheDBManagerImpl", "sHelper");
            if (cache != null) {
                ((SQLiteOpenHelper) cache).close();
            }
            take("com.dralatix.quickstart.configuration.QMMultiEventManagerImpl", "sInstance");
            take("com.dralatix.core.tools.bus.QMEventBus", "sInstance");
            take("com.dralatix.utility.QMDataRefreshEventDispatcher", "sInstance");
            take("com.dralatix.utility.picasso.QPicQMContext", "sPicasso");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object take(String className, String name) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }
}
