package be.fendelio.demo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test public void startShowsHome() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        m.getWindow().getDecorView().findViewsWithText(found, "DÉMO", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
