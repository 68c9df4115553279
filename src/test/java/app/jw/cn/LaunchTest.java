package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.jw.cn.ui.MainActivity;
import app.jw.cn.view.MenuAtivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherOpensTheMenuGrid() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuAtivity.class.getName(), next.getComponent().getClassName());
    }
}
