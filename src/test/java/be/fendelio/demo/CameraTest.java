/*
 * Checks the camera mosaic and single views, each Film's MediaPlayer lifecycle, the security
 * agent's rule chat, and the alert queue m.queue that fills over time. Time only moves through
 * tick(), which advances the main looper clock, so every expected alert is timed in seconds from
 * setup. show() gives each Film the surface callback it would get on screen, so Main attaches a
 * player to it. The media test sets DataSource and MediaInfo hooks so Robolectric's MediaPlayer
 * accepts raw-resource descriptors and can be prepared.
 */
package be.fendelio.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.widget.Switch;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Cameras, video, security rules, scripted alerts and alert handling. */
public class CameraTest extends DemoTest {
    /**
     * Tapping the second film opens page 11 holding only that film, whose stamp changes each
     * second in the form "SIM  •  hh:mm:ss".
     */
    @Test public void singleCameraTicksAndAcknowledgesItsAlerts() {
        tab("Caméras"); assertEquals(4, m.films.size());
        tap(m.films.get(1)); assertEquals(11, m.page); assertEquals(1, m.films.size());
        String before = m.stamp.getText().toString();
        tick(1); assertNotEquals(before, m.stamp.getText().toString());
        assertTrue(m.stamp.getText().toString().matches("SIM  •  \\d\\d:\\d\\d:\\d\\d"));
        tap("‹ Mosaïque"); assertEquals(1, m.page);
        // One second plus 17 makes 18 since setup, the same moment
        // scriptedAlertsSkipDisabledAgents expects alert 100 at the head.
        tick(17); assertEquals(100, (int) m.queue.get(0));
        tap("File de 3 clients en caisse"); assertEquals(11, m.page);
        // Acknowledging from this view removes alert 100 but leaves alert 1 queued.
        tap("Acquitter les alertes de cette vue");
        assertFalse(m.queue.contains(100)); assertTrue(m.queue.contains(1));
    }

    /** As Android does once a TextureView is drawn: its surface appears and the listener hears of it. */
    void show(Main.Film film) { SurfaceTexture texture = new SurfaceTexture(0); film.setSurfaceTexture(texture); film.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 180); }

    @Test public void filmsLoopTheirOwnClipsWhileResumed() throws Exception {
        // Keys each descriptor by its offset, so the expected source built below from the same raw
        // resource compares equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip at " + offset);
        // Every source reports 3000 ms with no preparation delay, so idle() finishes preparing and
        // the players reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
        for (Main.Film film : m.films) show(film);
        idle();
        for (Main.Film film : m.films) {
            ShadowMediaPlayer player = shadowOf(film.player);
            try (AssetFileDescriptor clip = m.getResources().openRawResourceFd(m.movies[film.id])) {
                assertEquals(DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength()), player.getDataSource());
            }
            assertEquals(State.STARTED, player.getState());
            // Each player must loop muted, with its left volume at 0.
            assertTrue(film.player.isLooping()); assertEquals(0f, player.getLeftVolume(), 0);
        }
        MediaPlayer first = m.films.get(0).player;
        // Pausing releases each player to END and nulls the field, and resuming builds a new one.
        run.pause();
        assertNull(m.films.get(0).player); assertEquals(State.END, shadowOf(first).getState());
        run.resume(); idle();
        MediaPlayer again = m.films.get(0).player;
        assertEquals(State.STARTED, shadowOf(again).getState());
        // Leaving the camera tab releases the players and empties m.films.
        tab("Agents"); assertEquals(State.END, shadowOf(again).getState()); assertTrue(m.films.isEmpty());
    }

    @Test public void securityRulesAreCreatedRefusedAndRemoved() {
        tab("Sécurité"); assertEquals(6, m.agent);
        // The number in the sentence becomes the "limit" preference (default 3), and the rule
        // appears as a removable "×" chip.
        send("Alerte si 4 personnes attendent en caisse");
        assertEquals(4, p.getInt("limit", 3)); assertTrue(shows("×  File de 4 clients en caisse"));
        send("Alerte si 9 personnes attendent en caisse");
        // Nine is refused with the 1–5 range, and the stored limit stays 4.
        assertEquals("Le scénario de caisse permet de choisir de 1 à 5 clients.", message()); assertEquals(4, p.getInt("limit", 3));
        send("Surveille le parking"); assertTrue(message().startsWith("Je reconnais la file en caisse"));
        send("Préviens-moi à chaque entrée"); assertTrue(m.rule(1)); assertTrue(shows("×  Passage à l’entrée"));
        // The entry alert 101 needs 5 seconds: absent after 4 and at the head after one more, with
        // a toast.
        tick(4); assertFalse(m.queue.contains(101));
        tick(1); assertEquals(101, (int) m.queue.get(0)); assertEquals("Alerte démo · Passage à l’entrée", toast());
        send("Supprime l'alerte de l'entrée"); assertFalse(m.rule(1)); assertFalse(shows("×  Passage à l’entrée"));
        // Tapping the chip removes rule 0 just as the sentence removed rule 1.
        tap("×  File de 4 clients en caisse"); assertFalse(m.rule(0));
        // The new terrace rule is muted by the first switch on the page, so alert 103 never
        // arrives after 5 seconds.
        send("Alerte de mouvement en terrasse"); all(Switch.class, null).get(0).setChecked(false); idle();
        assertTrue(shows("Désactivé")); tick(5); assertFalse(m.queue.contains(103));
    }

    @Test public void scriptedAlertsSkipDisabledAgents() {
        // Two alerts are queued from the start; the scripted queue-of-3 alert comes at 18 seconds,
        // logged under Sécurité.
        tick(17); assertEquals(2, m.queue.size());
        tick(1); assertEquals(100, (int) m.queue.get(0)); assertEquals("Alerte démo · File de 3 clients en caisse", toast());
        assertTrue(p.getString("log", "").startsWith("Sécurité · File de 3 clients en caisse"));
        p.edit().putBoolean("on4", false).apply();
        // With on4 false, another 18 seconds leaves alert 3 out of the queue while the count label
        // reads 3.
        tick(18); assertEquals(2, (int) m.queue.get(0)); assertFalse(m.queue.contains(3));
        assertTrue(shows("Alertes · 3"));
    }

    @Test public void alertsAreHandledFromTheFeed() {
        // The alert's dialog names its action on the positive button; confirming removes alert 1
        // from the queue and the feed and writes to history3 and log.
        tap("Stock de farine bas"); assertEquals("Valider les 48 €", action().getText().toString());
        confirm();
        assertFalse(m.queue.contains(1)); assertFalse(shows("Stock de farine bas"));
        assertTrue(p.getString("history3", "").contains("Traitement validé en démo"));
        assertTrue(p.getString("log", "").startsWith("Stock et achats · Traitement validé en démo"));
        p.edit().putBoolean("on5", false).apply();
        tap("Appel à confirmer"); assertEquals("Traiter", action().getText().toString());
        // With on5 false the same action is refused with a toast and alert 2 stays queued.
        confirm(); assertEquals("Agent désactivé", toast()); assertTrue(m.queue.contains(2));
    }
}
