/*
 * Checks ExitApp's shared instance: finishActivity with a class name finishes the registered
 * activity of that class and leaves the other, and exit finishes the remaining one.
 */
package com.garreria.app.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {
    /**
     * Two distinct subclasses, so the lookup by class name has two entries to tell apart.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Test
    public void finishesByClassNameAndAllOnExit() {
        ExitApp exitApp = ExitApp.getInstance();
        // Called first because the instance is shared, so entries from other tests are dealt with
        // before this one registers its own.
        exitApp.exit();
        Activity first = Robolectric.buildActivity(First.class).create().get();
        Activity second = Robolectric.buildActivity(Second.class).create().get();
        exitApp.addActivity(first);
        exitApp.addActivity(second);

        exitApp.finishActivity(Second.class.getName());
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());

        exitApp.exit();
        assertTrue(first.isFinishing());
    }
}
