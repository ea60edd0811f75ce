package be.fendelio.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.speech.RecognizerIntent;
import android.widget.Switch;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The agents list, conversations, attachments and dictation. */
public class AgentTest extends DemoTest {
    /**
     * Ten switches are expected, and none reads "Désactivé" at first; switching off the one at
     * index 4 must both store on4 and add exactly one "Désactivé" label.
     */
    @Test public void agentsListTogglesAgents() {
        tab("Agents"); assertEquals(3, m.page);
        assertEquals(10, all(Switch.class, null).size()); assertFalse(shows("Désactivé"));
        all(Switch.class, null).get(4).setChecked(false); idle();
        // The default of true means this passes only if false was actually written; idle() first
        // lets any work Main posts run.
        assertFalse(p.getBoolean("on4", true)); assertEquals(1, all(TextView.class, "Désactivé").size());
        // Opening Planning afterwards shows the disabled state with m.input null, so no input
        // field is built for it.
        tap("Planning"); assertTrue(shows("Désactivé")); assertNull(m.input);
    }

    @Test public void conversationsReplyRecordAndKeepDrafts() {
        tab("Agents"); tap("Stock et achats");
        // The stored transcript pairs "Vous" with the request, a blank line, then the agent name
        // with "Démo" and its answer; log must start with the newest entry.
        send("Vérifie les stocks"); assertEquals(m.answer[3][1], message());
        assertTrue(p.getString("history3", "").contains("Vous\nVérifie les stocks\n\nStock et achats  ·  Démo\n" + m.answer[3][1]));
        assertTrue(p.getString("log", "").startsWith("Stock et achats · " + m.answer[3][1]));
        // Tapping a suggestion sends it as a request and gets the first answer for this agent.
        tap("Commande de la farine"); assertEquals(m.answer[3][0], message());
        // Whitespace-only text with no attachment gets a toast instead of a reply dialog.
        send("  "); assertEquals("Écris ta demande ou joins un fichier.", toast());
        send("Merci beaucoup"); assertEquals("Je peux simuler ces missions : Commande de la farine ou Vérifie les stocks.", message());
        // A draft typed here must not appear in another agent's input but must come back when this
        // agent is reopened.
        m.input.setText("deux sacs"); tap("‹ Retour"); tap("Planning"); assertEquals("", m.input.getText().toString());
        tap("‹ Retour"); tap("Stock et achats"); assertEquals("deux sacs", m.input.getText().toString());
        tap("‹ Retour"); tap("Coordinateur"); send("Où en est la farine ?"); assertEquals(m.staff[3][3], message());
    }

    /** The document a picker hands back: a name and 3000 bytes. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row with a display name whatever the URI, so both picked URIs in the test
         * are named facture.pdf.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME}); c.addRow(new Object[]{"facture.pdf"}); return c; }
        /**
         * Creates a fresh 3000-byte temp file on every call and opens it read-only; 3000 bytes
         * must show as "2 Ko" (3000 / 1024 = 2.93). Checked exceptions are rethrown unchecked
         * because openFile only declares FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) { try { File f = File.createTempFile("doc", ".pdf"); try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(3000); } return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY); } catch (Exception e) { throw new RuntimeException(e); } }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test public void attachmentsShowNameAndSizeAndClear() {
        Robolectric.setupContentProvider(Documents.class, "docs");
        tab("Agents"); tap("Administratif");
        IntentForResult asked = ask("Joindre");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction()); assertEquals(11, asked.requestCode);
        reply(asked, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals("facture.pdf (2 Ko)", m.files[1]); assertEquals("facture.pdf (2 Ko)   ×", m.attachment.getText().toString());
        // An empty text with an attachment is sent, unlike blank text, and the attachment line
        // lands in history1 and then m.files[1] is cleared.
        send(""); assertTrue(p.getString("history1", "").contains("Pièce jointe · facture.pdf (2 Ko)")); assertNull(m.files[1]);
        reply(ask("Joindre"), new Intent().setData(Uri.parse("content://docs/2")));
        // Tapping the attachment chip drops a second, unsent pick and empties the chip's text.
        m.attachment.performClick(); assertNull(m.files[1]); assertEquals("", m.attachment.getText().toString());
    }

    @Test public void dictationFillsTheInputOrExplains() {
        tab("Agents"); tap("Marketing");
        IntentForResult asked = ask("Dicter");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction()); assertEquals(30, asked.requestCode);
        // Only the first recognition result is expected in the input.
        reply(asked, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("publie le menu", "publier"))));
        assertEquals("publie le menu", m.input.getText().toString());
        // With strict checking, starting an activity that nothing resolves throws
        // ActivityNotFoundException, and with no recognizer installed the next tap must show a
        // toast instead.
        shadowOf(m.getApplication()).checkActivities(true);
        tap("Dicter"); assertEquals("Dictée indisponible. Utilise le micro du clavier.", toast());
    }
}
