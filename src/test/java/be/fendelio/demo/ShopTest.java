/*
 * Covers the calls page, the activity page and the new-business form. A call's outcome is stored
 * under call<i>, and on5 must be true for the voice agent to act on it, whether from the call
 * dialog or its chat. The form's photos are picked through a ClipData result and are capped; its
 * fields are checked on each "Analyser" and keep their values when the form is reopened.
 */
package be.fendelio.demo;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Calls, the activity page and the business form. */
public class ShopTest extends DemoTest {
    @Test public void callsAreConfirmedOrCalledBack() {
        tab("Appels"); assertEquals(4, m.page);
        // Each call row's text is built from elements 0 and 2 of its entry.
        for (String[] call : m.calls) assertTrue(shows(call[0] + "   ·   " + call[2]));
        tap("11:42"); assertEquals("Confirmer la commande", action().getText().toString());
        // Confirming stores the outcome in call0, shows it on the row and adds it to history5.
        confirm(); assertEquals("Commande confirmée", p.getString("call0", "")); assertTrue(shows("Commande confirmée"));
        assertTrue(p.getString("history5", "").contains("Commande confirmée · Clara M."));
        tap("11:16"); confirm(); assertEquals("Rappel effectué", p.getString("call1", ""));
        p.edit().remove("call0").putBoolean("on5", false).apply();
        // With on5 false the dialog only toasts, and call0 stays absent.
        tap("11:42"); confirm(); assertEquals("Agent vocal désactivé", toast()); assertFalse(p.contains("call0"));
        p.edit().putBoolean("on5", true).apply();
        tap("Parler à l’agent vocal"); assertEquals(5, m.agent);
        // The chat suggestion reaches the same outcome as the dialog.
        tap("Confirme la commande"); assertEquals("Commande confirmée", p.getString("call0", ""));
    }

    @Test public void activityShowsCashAndJournal() {
        tap("Tickets"); assertEquals(5, m.page);
        // Card payments and the empty-journal placeholder are shown before any action.
        assertTrue(shows("Carte bancaire    965 €")); assertTrue(shows("Les prochaines actions simulées apparaîtront ici."));
        tap("Ouvrir Finance"); assertEquals(2, m.agent);
        tap("Vérifie la caisse"); tap("‹ Retour");
        // The Finance reply must reach the journal on this page after returning.
        assertTrue(shows("Finance · " + m.answer[2][0]));
    }

    @Test public void businessFormDiagnosesAndKeepsIt() {
        tap("NOUVEAU");
        IntentForResult asked = ask("Ajouter des photos (0/6)"); assertEquals(50, asked.requestCode);
        ClipData clip = ClipData.newRawUri("photos", Uri.parse("content://photos/0"));
        // Eight URIs are returned, but only six are kept.
        for (int i = 1; i < 8; i++) clip.addItem(new ClipData.Item(Uri.parse("content://photos/" + i)));
        Intent photos = new Intent(); photos.setClipData(clip); reply(asked, photos);
        assertEquals(6, m.photos.size()); assertTrue(shows("Ajouter des photos (6/6)"));
        tap(all(ImageView.class, null).get(1)); assertEquals(5, m.photos.size()); assertFalse(m.photos.contains(Uri.parse("content://photos/0")));
        tap("Analyser"); String result = message();
        for (String s : new String[]{"Croissants · 6 personnes", "1280 pièces", "18,8 pièces", "1,08 €", "Jusqu’à 40 ventes", "43,20 €", "5 photo(s)"}) assertTrue(s, result.contains(s));
        // Changing field 4 to "10" must change the count in the diagnosis from 1280 to 1600
        // pieces.
        m.fields[4].setText("10"); tap("Analyser"); assertTrue(message().contains("1600 pièces"));
        // Confirming opens page 5 and logs the business under Coordinateur.
        confirm(); assertEquals(5, m.page); assertTrue(p.getString("log", "").startsWith("Coordinateur · Croissants"));
        tab("Accueil"); tap("NOUVEAU"); assertEquals("10", m.fields[4].getText().toString());
        m.fields[6].setText("0"); tap("Analyser"); assertEquals("Vérifiez les chiffres, la durée et les quantités.", toast());
        // A zero in field 6 and a value with a trailing letter in field 9 both get the same check
        // toast.
        m.fields[6].setText("30"); m.fields[9].setText("1,8x"); tap("Analyser"); assertEquals("Vérifiez les chiffres, la durée et les quantités.", toast());
    }
}
