/*
 * Checks the home screen at launch, the night-mode toggle, and back navigation across tabs, cards,
 * agent screens and a recreate. Night mode is stored under "night", and calling start() again
 * builds a new Main that must read it back. Back must unwind to the page an agent or film was
 * opened from, then home, then finish the activity.
 */
package be.fendelio.demo;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;

/** Start, night mode and navigation. */
public class HomeTest extends DemoTest {
    @Test public void startShowsHome() {
        assertTrue(shows("DÉMO"));
        assertTrue(shows("☾  Sombre"));
        assertNotNull(all(ImageView.class, null).get(0).getDrawable());
        assertEquals(4, m.films.size());
        assertEquals("Alertes · 2", find("Alertes").getText().toString());
        assertTrue(shows("Stock de farine bas") && shows("Appel à confirmer"));
        assertTrue(shows("Parler à mon assistant"));
        assertEquals(5, m.tabs.length);
        // Index 1 of the compound drawables is the top one, so each bottom tab must carry an icon
        // above its label.
        for (String tab : m.tabs) assertNotNull(last(tab).getCompoundDrawables()[1]);
    }

    @Test public void nightModeIsKeptAcrossLaunches() {
        tap("☾  Sombre");
        assertTrue(p.getBoolean("night", false));
        // Night mode must set this exact background colour on the root and tint the first image.
        assertEquals(0xff12101d, ((ColorDrawable) m.root.getBackground()).getColor());
        assertNotNull(all(ImageView.class, null).get(0).getColorFilter());
        start();
        assertTrue(m.night);
        assertTrue(shows("☀  Clair"));
    }

    @Test public void tabsCardsAndBackLeadToTheirPages() {
        tap("Ventes"); assertEquals(5, m.page);
        m.onBackPressed(); assertEquals(0, m.page);
        tap("Appels"); assertEquals(4, m.page);
        // Back returns home first, where the "NOUVEAU" card opens page 6.
        m.onBackPressed(); tap("NOUVEAU"); assertEquals(6, m.page);
        tab("Agents"); assertEquals(3, m.page);
        tap("Planning"); assertEquals(4, m.agent);
        // After recreate, the open agent and the page it came from must survive, with its history
        // still shown.
        run.recreate(); m = run.get();
        assertEquals(4, m.agent); assertEquals(3, m.previous); assertTrue(shows("Historique"));
        // Back from an agent returns to that earlier page and resets m.agent to -1.
        m.onBackPressed(); assertEquals(3, m.page); assertEquals(-1, m.agent);
        tab("Caméras"); assertEquals(1, m.page); tap(m.films.get(2)); assertEquals(12, m.page);
        m.onBackPressed(); assertEquals(1, m.page);
        // The Sécurité tab opens agent 6 directly, and back from it lands on the camera page, not
        // home.
        tab("Sécurité"); assertEquals(6, m.agent); assertEquals("Agent sécurité", find("Agent sécurité").getText().toString());
        m.onBackPressed(); assertEquals(1, m.page);
        m.onBackPressed(); assertEquals(0, m.page);
        m.onBackPressed(); assertTrue(m.isFinishing());
    }
}
