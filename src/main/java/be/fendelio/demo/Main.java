/*
 * Builds a French-language business demo dashboard entirely in code, and rebuilds the whole view
 * tree in screen() whenever state changes. page picks the screen: 0 home, 1 the camera mosaic, 10
 * + n a single camera, 3 agents, 4 calls, 5 the activity journal and 6 the business form. A
 * non-negative agent replaces that screen with a conversation. Toggles, rules, histories, the
 * journal, call statuses and night mode persist in the "demo" preferences, while drafts,
 * attachments, the alert queue and form values live only in fields. A one-second timer on the main
 * handler updates the clock and pushes scripted alerts, and Film views loop muted raw videos while
 * the activity is resumed.
 */
package be.fendelio.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Reads staff and alerts rows by index: staff[id][1] is shown as an agent's name, [2] as its card
 * subtitle and [3] as its canned dialog text, while alerts[x][0] is parsed as the owning agent id,
 * [1] is the title and [2] is the subtitle.
 */
public class Main extends Activity implements Data {
    /**
     * previous is the page to return to when leaving an agent view. serial is the timer's rotating
     * position in its alert order and is never reset.
     */
    int page = 0, agent = -1, previous = 0, serial = 0;
    /**
     * Both arrays are indexed by agent id 0 to 9: files holds the display name of the pending
     * attachment with its size suffix, and draft holds unsent text so it survives each rebuild.
     */
    String[] files = new String[10], draft = new String[10];
    Uri[] uris = new Uri[10];
    /**
     * Bound to the main looper, so the timer runnable can touch views directly.
     */
    Handler h = new Handler(Looper.getMainLooper());
    /**
     * These views are recreated by every screen() call; feed, input, attachment and stamp are set
     * to null there when the new screen has none.
     */
    ScrollView scroll; LinearLayout root, body, feed; EditText input; TextView stamp;
    TextView attachment;
    /**
     * films lists the Film views on the current screen so lifecycle callbacks can start and stop
     * them. seconds counts timer ticks only while running.
     */
    SharedPreferences p; ArrayList<Film> films = new ArrayList<>(); int seconds;
    /**
     * The colour fields are recomputed at the start of screen() from night.
     */
    int bg, paper, fg, sub, purple, tint, green; boolean night, running;
    /**
     * Pending alerts, newest first: a value below 100 indexes alerts, and 100 + r stands for
     * security rule r. onCreate seeds it with 1 and 2.
     */
    ArrayList<Integer> queue = new ArrayList<>();
    String[] names = {"Salle", "Comptoir", "Terrasse", "Entrée · zoom"};
    /**
     * Parallel to names, so a Film id selects both its video and its caption.
     */
    int[] movies = {R.raw.cam0, R.raw.cam1, R.raw.cam2, R.raw.cam3};
    String[] tabs = {"Accueil","Caméras","Sécurité","Agents","Appels"};

    /**
     * Two fixed past entries per agent id, listed under the stored history in detail().
     */
    String[][] history = {
        {"11 h 56   Bilan des ventes transmis au responsable.","10 h 30   L’équipe a reçu les priorités du service."},
        {"11 h 40   Le bon de livraison a été classé.","09 h 10   Douze factures ont été archivées."},
        {"11 h 35   965 € par carte et 319 € en espèces rapprochés.","09 h 42   Deux factures fournisseurs arrivent à échéance."},
        {"11 h 32   Alerte farine à 8 kg. Seuil fixé à 15 kg.","09 h 25   Livraison de café enregistrée, 12 kg."},
        {"11 h 22   SMS envoyé aux employés avec les nouveaux horaires de la semaine.","08 h 10   Remplacement de samedi confirmé par Lina."},
        {"11 h 42   Commande du samedi transmise au responsable.","10 h 14   Réservation pour quatre confirmée."},
        {"11 h 38   Affluence en salle signalée au responsable.","09 h 01   Ouverture de la terrasse enregistrée."},
        {"11 h 15   Votre publicité de brunch a été publiée sur Facebook.","09 h 35   La campagne du week-end a atteint 1 420 personnes."},
        {"11 h 18   Devis de 255 € envoyé au bureau voisin.","09 h 18   Trois demandes de devis ajoutées au suivi."},
        {"11 h 50   Montant de 48 € vérifié avant validation.","10 h 02   Une facture en double a été mise de côté."}};

    /**
     * Suggestion buttons per agent. Entries 0 and 1 also appear in the fallback reply of submit(),
     * and agent 6 has one per zone.
     */
    String[][] asking = {
        {"Résume ma journée","Quelles sont les priorités ?"},{"Classe cette facture","Prépare une relance"},
        {"Vérifie la caisse","Prépare le rapport des dépenses"},{"Commande de la farine","Vérifie les stocks"},
        {"Envoie les horaires par SMS","Trouve un renfort"},{"Confirme la commande","Résume les appels"},
        {"Alerte si 3 clients attendent en caisse","Préviens-moi à chaque entrée","Signale une forte affluence en salle","Alerte de mouvement en terrasse"},
        {"Publie une publicité Facebook","Prépare un post Instagram"},{"Envoie le devis","Relance les prospects"},
        {"Vérifie le budget","Recherche les doublons"}};

    /**
     * Read as answer[id][q], where submit() sets q to 0 or 1 from keyword matches.
     */
    String[][] answer = {
        {"96 tickets et 1 284 € encaissés. Panier moyen de 13,38 €. Il reste une demande client à confirmer.","Vérifier la farine, répondre à la commande de samedi et renforcer le service de midi."},
        {"Facture rangée dans les achats du mois. Référence DEMO-042.","Brouillon préparé pour obtenir le justificatif manquant."},
        {"Caisse équilibrée. 965 € par carte et 319 € en espèces, soit 1 284 €. Écart de 0 €.","Dépenses du jour de 382 €, dont 240 € de marchandises, 94 € de transport et 48 € de fournitures."},
        {"Bon de commande préparé pour deux sacs de 25 kg, soit 48 €. Validation du responsable requise.","8 kg de farine sur un minimum de 15 kg. Café à 12 kg, niveau suffisant."},
        {"SMS envoyé aux six employés avec le planning hebdomadaire. Quatre confirmations reçues.","Lina est disponible de midi à 14 h. Son créneau est réservé."},
        {"Confirmation envoyée pour 24 croissants samedi à 8 h.","Six appels détaillés dans le journal. Une demande de groupe nécessite un rappel."},
        {"Règle enregistrée.","Alerte active."},{"Publicité Facebook publiée pour le brunch de dimanche avec votre visuel. Budget simulé de 20 €.","Brouillon Instagram prêt. « Dimanche, on se retrouve autour de notre brunch maison ? »"},
        {"Devis de 255 € envoyé pour 30 petits-déjeuners à 8,50 €. Relance programmée vendredi.","Trois relances personnalisées préparées. Un rendez-vous proposé mardi."},
        {"Commande de 48 € compatible avec le plafond de 60 €. Marge restante de 12 €. ","Deux références identiques ont été isolées. Validation suspendue."}};

    /**
     * Columns: time, duration, caller, topic, the caller's words, the assistant's reply and the
     * default status. A stored "call" + index preference overrides the status.
     */
    String[][] calls = {
        {"11:42","01:26","Clara M.","Commande","Je voudrais 24 croissants pour samedi à huit heures.","Je note 24 croissants à retirer samedi à 8 h. Je transmets la demande à la cuisine pour confirmation.","À confirmer"},
        {"11:16","02:05","Marc D.","Événement","Peut-on réserver pour 18 personnes vendredi midi ?","Pour un groupe de cette taille, je demande au responsable de vous rappeler avec les menus et les disponibilités.","À rappeler"},
        {"10:48","00:54","Inès L.","Allergènes","Le gâteau du jour contient-il des noix ?","Je préfère faire vérifier la fiche des allergènes par la cuisine avant de vous répondre. Je vous transfère.","Transféré"},
        {"10:14","01:12","Noah B.","Réservation","Une table pour quatre ce midi, si possible près de la fenêtre ?","Une table pour quatre est réservée à 12 h 30. J’ai ajouté votre préférence pour la fenêtre.","Confirmé"},
        {"09:50","00:37","Lou T.","Horaires","À quelle heure fermez-vous aujourd’hui ?","La salle ferme à 18 h et la cuisine à 17 h 30. Souhaitez-vous réserver une table ?","Traité"},
        {"08:35","01:09","Max R.","Livraison","Je livre le café dans quinze minutes. Où dois-je passer ?","Présentez-vous à l’accueil. L’équipe a été prévenue de votre arrivée.","Traité"}};

    /**
     * pending is the rule whose first alert is due once countdown reaches zero, and -1 means none.
     */
    int pending=-1, countdown;
    /**
     * Maps rule r to the camera its alert belongs to: rule 0 to camera 1, rule 1 to 3, rule 2 to 0
     * and rule 3 to 2. refresh() and the acknowledge button both use it.
     */
    int[] cameras = {1,3,0,2};
    /**
     * Reposts itself before anything else, so ticking continues while paused and only the work is
     * skipped until running is true again.
     */
    Runnable timer = new Runnable() { public void run() {
        h.postDelayed(this,1000); if(!running) return; seconds++;
        if(stamp!=null) stamp.setText("SIM  •  "+DateFormat.format("HH:mm:ss", new Date()));
        // A rule created in submit() fires about five ticks later, if it is still enabled and
        // agent 6 is on. The early return skips the periodic alert on that tick.
        if(pending>=0&&--countdown<=0){int r=pending;pending=-1;if(rule(r)&&on(6))push(100+r);return;}
        // Otherwise an alert is considered only every 18 counted ticks.
        if(seconds%18!=0) return;
        // Rule alerts 100 to 103 are interleaved with alert rows.
        int[] order={100,3,2,101,5,6,102,7,8,103,9,10,1};
        // Tries up to 13 candidates starting at serial and pushes the first eligible one. A rule
        // needs agent 6 on and the rule enabled, and a row needs its owning agent enabled.
        // Example: with only rule 0 on and serial 0, 100 is pushed and serial becomes 1. If
        // nothing qualifies, serial advances by 13, a full cycle.
        for(int i=0;i<13;i++){int x=order[serial++%13]; if(x>=100?on(6)&&rule(x-100):on(Integer.parseInt(alerts[x][0]))){push(x);break;}}
    } };

    /**
     * Converts dp to pixels and rounds, so at density 2.75 dp(44) gives 121.
     */
    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
    void pad(View v, int x, int y) { v.setPadding(dp(x), dp(y), dp(x), dp(y)); }
    /**
     * Replaces the background with a new rounded, solid drawable on each call.
     */
    void round(View v, int c, int r) { GradientDrawable d = new GradientDrawable(); d.setColor(c); d.setCornerRadius(dp(r)); v.setBackground(d); }
    /**
     * A null parent leaves the layout detached, as root and body need.
     */
    LinearLayout box(LinearLayout parent, boolean horizontal) { LinearLayout l = new LinearLayout(this); l.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL); l.setGravity(Gravity.CENTER_VERTICAL); if (parent != null) parent.addView(l, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)); return l; }
    /**
     * Zero width with weight 1, so weighted siblings split the remaining width equally.
     */
    void weight(View v) { v.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1)); }
    /**
     * Text size is in sp. strong switches to the medium sans-serif face.
     */
    TextView txt(LinearLayout parent, String s, int size, int color, boolean strong) { TextView v = new TextView(this); v.setText(s); v.setTextColor(color); v.setTextSize(size); if (strong) v.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL)); pad(v, 0, 4); parent.addView(v); return v; }
    /**
     * A dark button gets white text on a deep purple fill, and a light one gets purple text
     * on tint. The minimum height is 44 dp.
     */
    TextView button(LinearLayout parent, String s, boolean dark, Runnable r) { TextView v = txt(parent, s, 14, dark ? Color.WHITE : purple, true); round(v, dark ? 0xff6627cc : tint, 13); pad(v, 12, 10); v.setGravity(Gravity.CENTER); v.setMinHeight(dp(44)); v.setOnClickListener(x -> r.run()); return v; }
    void gap(LinearLayout parent, int d) { parent.addView(new Space(this), dp(d), dp(d)); }
    /**
     * Puts a 10 dp gap above each card.
     */
    LinearLayout card(LinearLayout parent) { gap(parent, 10); LinearLayout c = box(parent, false); round(c, paper, 18); pad(c, 14, 12); return c; }
    void label(LinearLayout parent, String s) { txt(parent, s, 18, fg, true); }
    void note(LinearLayout parent, String s) { txt(parent, s, 13, sub, false); }
    /**
     * An agent is enabled until its "on" + id key is written, so every agent starts active.
     */
    boolean on(int id) { return p.getBoolean("on" + id, true); }
    /**
     * Persists the change and rebuilds, so status labels and the features the toggle unlocks
     * update at once.
     */
    void toggle(LinearLayout parent, int id) { Switch s = new Switch(this); s.setChecked(on(id)); s.setContentDescription(staff[id][1]); s.setMinHeight(dp(46)); parent.addView(s); s.setOnCheckedChangeListener((b, v) -> { p.edit().putBoolean("on" + id, v).apply(); screen(); }); }
    void msg(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }

    /**
     * Only page, agent and previous are restored from saved state; drafts, attachments, the queue
     * and form edits start over. The timer is started once here and removed in onDestroy.
     */
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state); p = getSharedPreferences("demo", MODE_PRIVATE); night = p.getBoolean("night", false);
        queue.add(1); queue.add(2);
        if (state != null) { page = state.getInt("page"); agent = state.getInt("agent", -1); previous = state.getInt("previous"); }
        screen(); h.postDelayed(timer, 1000);
    }
    @Override protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state); state.putInt("page", page); state.putInt("agent", agent); state.putInt("previous", previous);
    }

    /**
     * running gates both the timer's work and Film.play. Films whose surface appears later start
     * from onSurfaceTextureAvailable instead.
     */
    @Override protected void onResume() { super.onResume(); running = true; for (Film v : films) v.play(); }
    /**
     * Releases every player and surface so no video decodes while paused.
     */
    @Override protected void onPause() { running = false; for (Film v : films) v.stopFilm(); super.onPause(); }
    /**
     * Removes all pending callbacks, including the self-reposting timer.
     */
    @Override protected void onDestroy() { h.removeCallbacksAndMessages(null); super.onDestroy(); }

    /**
     * Leaves any agent view and rebuilds.
     */
    void go(int n) { page = n; agent = -1; screen(); }
    /**
     * previous is recorded only when coming from a non-agent screen, so jumping from agent to
     * agent still returns to the first page. page is set so the bottom bar highlights Sécurité for
     * 6, Appels for 5 and Agents otherwise.
     */
    void open(int id) { if (agent < 0) previous = page; agent = id; page = id == 6 ? 2 : id == 5 ? 4 : 3; screen(); }
    /**
     * From an agent, back returns to previous, with page 2 mapped to the camera mosaic. A single
     * camera goes back to the mosaic, any other page to home, and home falls through to the
     * default.
     */
    @Override public void onBackPressed() { if (agent >= 0) go(previous == 2 ? 1 : previous); else if (page >= 10) go(1); else if (page != 0) go(0); else super.onBackPressed(); }

    /**
     * Throws away the current view tree and builds a new one from the fields. Any state change
     * reaches the screen by calling this.
     */
    void screen() {
        // fields keep pointing at the last built form, so its edits are copied into vals before
        // those views are dropped.
        if (fields[0] != null) saveForm();
        // The input's tag is the agent id, so the text goes back into the right draft slot.
        if (input != null && input.getTag() != null) draft[(int) input.getTag()] = input.getText().toString();
        // Stops and forgets the old videos. The nulled references make refresh(), the timer and
        // result handlers skip views that are no longer shown.
        for (Film v : films) v.stopFilm(); films.clear(); feed = null; input = null; attachment = null; stamp = null;
        // Each colour has a night and a day value.
        bg = night ? 0xff12101d : 0xfff5f4fb; paper = night ? 0xff211e30 : Color.WHITE; fg = night ? 0xfff6f1ff : 0xff211938; sub = night ? 0xffc7bed9 : 0xff645e77; purple = night ? 0xffccafff : 0xff6420be; tint = night ? 0xff392a54 : 0xffeee6ff; green = night ? 0xff79e6bf : 0xff007457;
        // Pads root by the system window insets and consumes them, so content stays clear of the
        // status and navigation bars.
        root = box(null, false); root.setBackgroundColor(bg); root.setOnApplyWindowInsetsListener((v, i) -> { v.setPadding(i.getSystemWindowInsetLeft(), i.getSystemWindowInsetTop(), i.getSystemWindowInsetRight(), i.getSystemWindowInsetBottom()); return i.consumeSystemWindowInsets(); });
        // In day mode the light-bar flags keep system icons readable on the pale colours.
        getWindow().setStatusBarColor(bg); getWindow().setNavigationBarColor(paper); getWindow().getDecorView().setSystemUiVisibility(night ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        LinearLayout top = box(root, true); pad(top, 14, 7); top.setBackgroundColor(paper);
        // Inside an agent view the header offers a back button to previous; otherwise it shows the
        // wordmark, tinted white at night.
        if (agent >= 0) button(top, "‹ Retour", false, () -> go(previous));
        else { ImageView v = new ImageView(this); v.setImageResource(R.drawable.wordmark); if (night) v.setColorFilter(Color.WHITE); top.addView(v, dp(100), dp(34)); }
        TextView badge = txt(top, "DÉMO", 12, purple, true); badge.setGravity(Gravity.CENTER); weight(badge);
        // Flips night, persists it and rebuilds so every colour is recomputed.
        button(top, night ? "☀  Clair" : "☾  Sombre", false, () -> { night = !night; p.edit().putBoolean("night", night).apply(); screen(); });
        // Height 0 with weight 1 lets the scroll area fill the space between the top bar and the
        // tab bar.
        scroll = new ScrollView(this); scroll.setFillViewport(false); root.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        body = box(null, false); pad(body, 14, 14); scroll.addView(body);
        note(body, "Maison Alba   /   Données fictives");
        // Indexed by page; single-camera pages 10 and up reuse the camera title.
        String[] titles = {"Vue d’ensemble","Caméras","Sécurité","Agents IA","Accueil vocal","Activité","Optimise mon entreprise"};
        txt(body, agent >= 0 ? agent == 6 ? "Agent sécurité" : staff[agent][1] : titles[page >= 10 ? 1 : page], 26, fg, true);
        // Chooses the content builder: agent first, then the page number.
        if (agent >= 0) detail(agent); else if (page == 0) home(); else if (page == 1 || page >= 10) cameras(); else if (page == 6) optimize(); else if (page == 3) agents(); else if (page == 5) activity(); else callList();
        gap(body, 20);
        LinearLayout nav = box(root, true); nav.setBackgroundColor(paper); pad(nav, 3, 7);
        // Builds the five bottom tabs; tab i leads to page i, except Sécurité.
        for (int i = 0; i < 5; i++) {
            TextView v = txt(nav, tabs[i], 12, i == page ? purple : sub, true); v.setGravity(Gravity.CENTER); v.setMinHeight(dp(56)); v.setMaxLines(1); v.setAutoSizeTextTypeUniformWithConfiguration(9, 12, 1, TypedValue.COMPLEX_UNIT_SP);
            // Home also lights up on the activity and form pages, and Caméras on single-camera
            // pages.
            boolean active = i == page || i == 1 && page >= 10 || i == 0 && (page == 6 || page == 5);
            // mutate() gives this view its own drawable state, so tinting one icon does not
            // recolour shared copies.
            Drawable drawable = getDrawable(new int[]{R.drawable.home, R.drawable.cameras, R.drawable.shield, R.drawable.agents, R.drawable.callcenter}[i]).mutate();
            drawable.setTint(active ? purple : sub); v.setTextColor(active ? purple : sub); v.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); v.setCompoundDrawablePadding(dp(3));
            int tab = i;
            // Sécurité opens agent 6 like open() does, keeping previous when already inside an
            // agent view; the other tabs call go().
            if (active) round(v, tint, 11); weight(v); v.setOnClickListener(x -> { if (tab == 2) { previous = agent >= 0 ? previous : page; agent = 6; page = 2; screen(); } else go(tab); });
        }
        // Installs the new tree and asks for insets again so the padding listener runs on it.
        setContentView(root); root.requestApplyInsets();
    }

    void home() {
        // Both the button and the whole banner open the form page 6.
        LinearLayout help = box(body, true); round(help, tint, 13); weight(button(help, "Optimise mon entreprise", false, () -> go(6)));
        TextView pill = txt(help, "NOUVEAU", 11, Color.WHITE, true); round(pill, 0xffca213f, 8); pad(pill, 7, 5); gap(help, 8);
        help.setOnClickListener(x -> go(6));
        gap(body, 11); LinearLayout kpis = box(body, true); gap(body, 4);
        for (int i = 0; i < 3; i++) {
            if (i > 0) gap(kpis, 6); LinearLayout c = box(kpis, false); weight(c); pad(c, 10, 10); round(c, i == 0 ? 0xff6425bf : paper, 15);
            txt(c, new String[]{"Ventes","Tickets","Appels"}[i], 13, i == 0 ? Color.WHITE : sub, false);
            // The Appels card opens the calls page 4, and the other two open the activity page 5.
            txt(c, new String[]{"1 284 €","96","6"}[i], 19, i == 0 ? Color.WHITE : fg, true); int kpi = i; c.setOnClickListener(x -> go(kpi == 2 ? 4 : 5));
        }
        LinearLayout camerasBox = card(body); LinearLayout row = box(camerasBox, true); weight(txt(row, "Caméras", 19, fg, true));
        button(row, "Agent sécurité", false, () -> open(6)); gap(camerasBox, 8);
        grid(camerasBox); button(camerasBox, "Toutes les caméras", false, () -> go(1));
        gap(body, 10); button(body, "Parler à mon assistant", true, () -> open(0)).setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // The feed card is assigned before refresh() so pushed alerts redraw here.
        feed = card(body); refresh();
    }

    void activity() {
        LinearLayout cash = card(body); label(cash, "Encaissements du jour"); txt(cash, "1 284 €", 28, purple, true);
        note(cash, "96 tickets  ·  Panier moyen 13,38 €");
        String[] pay = {"Carte bancaire    965 €", "Espèces    319 €", "Dépenses    382 €"};
        for (String s : pay) txt(cash, s, 16, fg, false);
        button(cash, "Ouvrir Finance", true, () -> open(2));
        LinearLayout journal = card(body); label(journal, "Journal des opérations");
        // Shows the stored journal from log(), or a placeholder while it is empty.
        String saved = p.getString("log", ""); note(journal, saved.isEmpty() ? "Les prochaines actions simulées apparaîtront ici." : saved);
    }

    void agents() { note(body, "Touchez un agent pour ouvrir sa conversation.");
        // Ten cards, one per agent id 0 to 9. Tapping the text opens the conversation, and the
        // switch toggles the agent.
        for (int i = 0; i < 10; i++) { LinearLayout c = box(card(body), true); LinearLayout text = box(c, false); weight(text); txt(text, staff[i][1] + "   ›", 18, fg, true); note(text, on(i) ? staff[i][2] : "Désactivé");
            int id = i; text.setOnClickListener(x -> open(id)); toggle(c, i);
        }
    }

    /**
     * Prepends the entry under the agent's name and keeps only the first 5000 characters, so the
     * oldest text is cut off.
     */
    void log(int id, String message) { String event = staff[id][1] + " · " + message + "\n\n" + p.getString("log", ""); p.edit().putString("log", event.substring(0, Math.min(event.length(), 5000))).apply(); }
    /**
     * The negative button just closes; the positive one runs the action. The dialog theme follows
     * night.
     */
    void popup(String title, String message, String action, Runnable run) { new AlertDialog.Builder(this, night ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title).setMessage(message).setNegativeButton("Fermer", null).setPositiveButton(action, (d, x) -> run.run()).show(); }
    void callList() { gap(body, 8); button(body, "Parler à l’agent vocal", true, () -> open(5)); calls(body); }

    void calls(LinearLayout parent) { for (int i = 0; i < calls.length; i++) {
        // Each row shows the stored status when there is one, and a tap opens call().
        String[] call = calls[i]; LinearLayout c = card(parent); txt(c, call[0] + "   ·   " + call[2] + "    ›", 17, fg, true); note(c, call[3] + "   /   " + call[1]); txt(c, p.getString("call" + i, call[6]), 14, green, true); int id = i; c.setOnClickListener(x -> call(id));
    } }

    /**
     * Only call 0 offers confirming the order; the others simulate a callback.
     */
    void call(int id) { String[] call = calls[id]; String action = id == 0 ? "Confirmer la commande" : "Simuler un rappel";
        popup(call[2] + " · " + call[0] + " · " + call[1], "Client\n" + call[4] + "\n\nAccueil IA\n" + call[5] + "\n\n" + p.getString("call" + id, call[6]) + " · Simulation", action, () -> {
            // The action does nothing while the voice agent 5 is disabled.
            if (!on(5)) { msg("Agent vocal désactivé"); return; }
            // Persists the new status, records it in agent 5's history and the journal, then
            // rebuilds so the list shows it.
            String done = id == 0 ? "Commande confirmée" : "Rappel effectué"; p.edit().putString("call" + id, done).apply(); record(5, action, done + " · " + call[2]); screen(); msg(done + " · Simulation");
        });
    }

    /**
     * Shows the status and toggle. While enabled it adds rule chips for agent 6, the input, the
     * attachment, the actions and suggestions. History follows, then the call list for 5 or the
     * alert feed for 6.
     */
    void detail(int id) {
        LinearLayout c = card(body); LinearLayout state = box(c, true); weight(txt(state, on(id) ? "Actif · Simulation" : "Désactivé", 15, on(id) ? green : sub, true)); toggle(state, id);
        if (on(id)) {
            if (id == 6) { note(c, "Règles de démonstration sur des séquences en boucle. Pas de détection réelle.");
                // Each enabled rule gets a chip that disables it when tapped.
                for (int r = 0; r < 4; r++) if (rule(r)) { int k = r; button(c, "×  " + ruleName(r), false, () -> { p.edit().putBoolean("rule" + k, false).apply(); screen(); }); }
            }
            // The tag ties the input to this agent so screen() saves its draft correctly.
            input = new EditText(this); input.setTag(id); input.setText(draft[id]); input.setHint(id == 6 ? "Décris ton alerte…" : "Ta demande…"); input.setTextColor(fg); input.setHintTextColor(sub); input.setTextSize(16); input.setMaxLines(4); c.addView(input, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            attachment = txt(c, files[id] == null ? "" : files[id] + "  ×", 13, purple, true);
            // Clears the name and the URI together.
            attachment.setOnClickListener(x -> { files[id] = null; uris[id] = null; attachment.setText(""); });
            // The request code id + 10 lets onActivityResult tell which agent the file belongs to.
            LinearLayout actions = box(c, true); weight(button(actions, "Joindre", false, () -> pick(id + 10))); gap(actions, 4); weight(button(actions, "Dicter", false, this::dictate)); gap(actions, 4); weight(button(actions, "Envoyer", true, () -> submit(id, input.getText().toString())));
            note(c, "Fichier local · Aucune transmission par VELORIN"); gap(c, 6);
            for (String s : asking[id]) { button(c, s, false, () -> submit(id, s)); gap(c, 5); }
        }
        LinearLayout past = card(body); label(past, "Historique");
        // record() separates the request and reply blocks with blank lines, so each block becomes
        // its own text view; empty pieces are skipped.
        for (String s : p.getString("history" + id, "").split("\n\n")) if (!s.isEmpty()) txt(past, s, 15, fg, false);
        for (String s : history[id]) note(past, s);
        if (id == 5) { label(body, "Derniers appels"); calls(body); }
        if (id == 6) { feed = card(body); refresh(); }
    }

    /**
     * Prepends the timestamped exchange, keeps the first 12000 characters, and also copies the
     * reply into the journal.
     */
    void record(int id, String request, String reply) { String entry = DateFormat.format("HH:mm", new Date()) + "  ·  Vous\n" + request + "\n\n" + staff[id][1] + "  ·  Démo\n" + reply + "\n\n" + p.getString("history" + id, ""); p.edit().putString("history" + id, entry.substring(0, Math.min(entry.length(), 12000))).apply(); log(id, reply); }

    /**
     * Rule 0, the checkout queue, is on by default; the other rules start off.
     */
    boolean rule(int id) { return p.getBoolean("rule" + id, id == 0); }
    /**
     * Rule 0's label includes the stored client limit, 3 by default.
     */
    String ruleName(int id) { return new String[]{"File de " + p.getInt("limit", 3) + " clients en caisse", "Passage à l’entrée", "Affluence en salle", "Mouvement en terrasse"}[id]; }
    /**
     * Removing before inserting at the front keeps each id in the queue only once. The Integer
     * cast selects remove(Object) rather than removal by index. Rule alerts are logged under agent
     * 6.
     */
    void push(int id) { queue.remove((Integer) id); queue.add(0, id); refresh(); String n = id >= 100 ? ruleName(id - 100) : alerts[id][1]; msg("Alerte démo · " + n); log(id >= 100 ? 6 : Integer.parseInt(alerts[id][0]), n); }
    /**
     * Does nothing when the current screen has no feed.
     */
    void refresh() {
        if (feed == null) return; feed.removeAllViews(); label(feed, "Alertes · " + queue.size());
        for (int item : queue) {
            boolean ruleAlert = item >= 100; String n = ruleAlert ? ruleName(item - 100) : alerts[item][1]; int agentId = ruleAlert ? 6 : Integer.parseInt(alerts[item][0]);
            LinearLayout c = box(feed, false); pad(c, 0, 6); txt(c, n + "   ›", 16, purple, true);
            note(c, ruleAlert ? "Sécurité · " + names[cameras[item - 100]] : alerts[item][2]);
            // A rule alert opens its camera page. Any other alert opens a dialog whose action
            // needs the owner agent enabled, then records the result and drops the alert from the
            // queue.
            c.setOnClickListener(x -> { if (ruleAlert) go(cameras[item - 100] + 10); else popup(n, staff[agentId][3] + "\n\nAction simulée", agentId == 3 ? "Valider les 48 €" : "Traiter", () -> { if (!on(agentId)) { msg("Agent désactivé"); return; } record(agentId, n, "Traitement validé en démo"); queue.remove((Integer) item); refresh(); }); });
        }
        if (queue.isEmpty()) note(feed, "Aucune alerte en attente.");
    }

    /**
     * Two rows of two cells with i at 0 and 2, giving cameras 0 to 3 in order.
     */
    void grid(LinearLayout parent) { for (int i = 0; i < 4; i += 2) { LinearLayout row = box(parent, true); for (int j = i; j < i + 2; j++) {
        if (j > i) gap(row, 7); LinearLayout cell = box(row, false); weight(cell); film(cell, j); } gap(parent, 4); } }

    /**
     * Registers the Film in films so screen() and lifecycle callbacks can stop it.
     */
    void film(LinearLayout parent, int id) { Film v = new Film(id); films.add(v); parent.addView(v, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        TextView caption = txt(parent, "CAM 0" + (id + 1) + "  ·  " + names[id], 12, fg, true);
        // On a single-camera page a tap returns to the mosaic; in the mosaic it opens that camera.
        v.setOnClickListener(x -> go(page >= 10 ? 1 : 10 + id));
        caption.setOnClickListener(x -> v.performClick());
    }

    /**
     * stamp is the label the timer rewrites with the clock each tick.
     */
    void cameras() {
        stamp = txt(body, "SIM  •  Vidéos en boucle", 13, green, true);
        LinearLayout top = box(body, true); if (page >= 10) { button(top, "‹ Mosaïque", false, () -> go(1)); gap(top, 8); } button(top, "Agent sécurité", true, () -> open(6)); gap(body, 12);
        // Acknowledging removes rule alerts mapped to this camera, so on page 11 alert 100 (rule 0
        // on camera 1) goes away.
        if (page >= 10) { film(body, page - 10); note(body, "Touchez la vidéo pour revenir aux quatre vues."); button(body, "Acquitter les alertes de cette vue", false, () -> { queue.removeIf(x -> x >= 100 && cameras[x - 100] == page - 10); refresh(); }); }
        else grid(body); feed = card(body); refresh(); note(body, "Séquences de démonstration · Mixkit · Entrée recadrée depuis la terrasse. Alertes scénarisées.");
    }

    /**
     * Lowercases using French rules, decomposes, and strips combining marks, so "Entrée" becomes
     * "entree" and the regexes need no accents.
     */
    String norm(String s) { return Normalizer.normalize(s.toLowerCase(Locale.FRENCH), Normalizer.Form.NFD).replaceAll("\\p{M}", ""); }
    /**
     * A disabled agent ignores the request, and an empty request needs an attachment. Replies:
     * agent 6 saves or removes a zone rule; agent 0 forwards keywords to another agent's staff
     * text; agent 5 with q 0 marks call 0 confirmed. Otherwise an attachment alone is
     * acknowledged, unmatched text lists the two suggestions, and matched text gets answer[id][q].
     */
    void submit(int id, String text) {
        if (!on(id)) return; if (text.trim().isEmpty() && files[id]==null) { msg("Écris ta demande ou joins un fichier."); return; }
        // For agent 6, q is the first zone matched in the order queue 0, entrance 1, terrace 3,
        // hall 2, or -1. Other agents get 1 when second-suggestion keywords appear. The count is
        // the first digit run, else a number word, else "3". Example: "Alerte si 3 clients
        // attendent en caisse" gives q 0, limit 3, and the alert arms five ticks later; "12" would
        // be refused.
        String t = norm(text), r; int q = id == 6 ? t.matches(".*(caisse|queue|attend|file|comptoir).*")?0:t.matches(".*(entree|entre|arrive|porte|passage).*")?1:t.matches(".*(terrasse|dehors|exterieur).*")?3:t.matches(".*(salle|foule|affluence|monde).*")?2:-1:(t.matches(".*(priorit|relance|depense|stock|renfort|resume les appels|instagram|prospect|doublon).*")?1:0);
        if (id==6 && q<0) r = "Je reconnais la file en caisse, les entrées, l’affluence en salle et les mouvements en terrasse. Quelle zone veux-tu surveiller ?";
        else if (id==6) { boolean active = !t.matches(".*(supprime|desactiv|arrete|annul).*"); Matcher digits = Pattern.compile("\\d+").matcher(t); String count = digits.find() ? digits.group() : t.contains("deux") ? "2" : t.contains("quatre") ? "4" : t.contains("cinq") ? "5" : "3"; if(q==0 && !count.matches("[1-5]")) r="Le scénario de caisse permet de choisir de 1 à 5 clients."; else { SharedPreferences.Editor e=p.edit().putBoolean("rule"+q,active); if(q==0) e.putInt("limit", Integer.parseInt(count)); e.apply(); r=(active?"Alerte activée · ":"Alerte retirée · ")+ruleName(q); if(active){pending=q;countdown=5;} } }
        else if (id==0 && t.matches(".*(appel|stock|farine|caisse|marketing|planning).*")) r=staff[t.contains("appel")?5:t.contains("caisse")?2:t.contains("marketing")?7:t.contains("planning")?4:3][3];
        else if (id==5&&q==0) { p.edit().putString("call0", "Commande confirmée").apply(); r=answer[id][q]; }
        else r = t.isEmpty() ? "Pièce jointe ajoutée au dossier de démonstration." : !t.matches(".*(jour|priorit|bilan|factur|class|relance|caisse|depense|rapport|commande|farine|stock|horaire|planning|sms|renfort|confirm|appel|publi|facebook|instagram|devis|prospect|budget|doublon|envoi|verifi|resume).*") ? "Je peux simuler ces missions : " + asking[id][0] + " ou " + asking[id][1] + "." : answer[id][q];
        // Clears the input before screen() so the saved draft is empty, then shows the reply.
        record(id, files[id] != null ? text + "\nPièce jointe · " + files[id] : text, r); files[id] = null; uris[id] = null; input.setText(""); screen(); popup(staff[id][1] + " · Simulation", r, "Compris", () -> {});
    }

    /**
     * Code 50 asks for several images; the other codes ask for a single file of any type. The
     * catch covers devices with no picker.
     */
    void pick(int code) { Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType(code == 50 ? "image/*" : "*/*").addCategory(Intent.CATEGORY_OPENABLE); intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, code == 50); try { startActivityForResult(intent, code); } catch (Exception e) { msg("Sélecteur de fichiers indisponible"); } }
    /**
     * Request code 30 asks for French free-form recognition and prefers offline; failures show a
     * toast.
     */
    void dictate() { Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR"); intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); intent.putExtra("android.speech.extra.PREFER_OFFLINE", true); try { startActivityForResult(intent, 30); } catch (Exception e) { msg("Dictée indisponible. Utilise le micro du clavier."); } }
    // Request codes: 30 = dictation, 50 = workplace photos, 10 + agent = attachment for that agent.
    @Override protected void onActivityResult(int code, int result, Intent data) { super.onActivityResult(code, result, data); if (result != RESULT_OK || data == null) return;
        // Puts the first recognition result into the current input, if one is shown.
        if (code == 30) { ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); if (input != null && words != null && !words.isEmpty()) input.setText(words.get(0)); return; }
        // Adds the picked photos, single or several, until the list holds six.
        if (code == 50) { saveForm(); ClipData clip = data.getClipData(); if (clip != null) { for (int i = 0; i < clip.getItemCount() && photos.size() < 6; i++) photos.add(clip.getItemAt(i).getUri()); } else if (data.getData() != null && photos.size() < 6) photos.add(data.getData()); screen(); return; }
        // The remaining codes are attachments for agents 0 to 9; anything else is ignored.
        int id = code - 10; Uri uri = data.getData(); if (id < 0 || id > 9 || uri == null) return;
        // Reads the display name through the resolver, then the size, where floor(size / 1024) is
        // raised to at least 1: 1500 bytes shows as 1 Ko. A size of 0 or below adds nothing.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) { files[id] = cursor.getString(0); uris[id] = uri; try (ParcelFileDescriptor file = getContentResolver().openFileDescriptor(uri, "r")) { if (file != null && file.getStatSize() > 0) files[id] += " (" + Math.max(1, file.getStatSize() / 1024) + " Ko)"; } if (attachment != null) attachment.setText(files[id] + "   ×"); }
        } catch (Exception e) { msg("Fichier indisponible"); }
    }

    /**
     * A TextureView that plays one raw video muted and looping on its own surface.
     */
    class Film extends TextureView implements TextureView.SurfaceTextureListener {
        int id; MediaPlayer player; Surface surface;
        Film(int id) { super(Main.this); this.id = id; setSurfaceTextureListener(this); setContentDescription(names[id]); }
        /**
         * Height is 9/16 of the given width, so 320 px gives 180.
         */
        @Override protected void onMeasure(int width, int height) { int size = View.MeasureSpec.getSize(width); setMeasuredDimension(size, size * 9 / 16); }
        /**
         * Starts only while resumed, once the surface exists, with no player yet, and while this
         * view is still in films.
         */
        void play() { if (!running || !isAvailable() || player != null || !films.contains(this)) return;
            try {
                player = new MediaPlayer(); surface = new Surface(getSurfaceTexture()); player.setSurface(surface); player.setVolume(0, 0); player.setLooping(true);
                // The resource lives inside the package, so its offset and length are passed along
                // with the descriptor.
                try (AssetFileDescriptor file = getResources().openRawResourceFd(movies[id])) { player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()); }
                // Starts at the current clock modulo the duration, so recreated views do not
                // restart at zero: 123456 ms with a 10000 ms clip seeks to 3456. The player == mp
                // check skips players already stopped.
                player.setOnPreparedListener(mp -> { if (player == mp) { mp.seekTo((int)(SystemClock.elapsedRealtime() % mp.getDuration())); mp.start(); } }); player.prepareAsync();
            } catch (Exception e) { stopFilm(); }
        }
        /**
         * Releases the player and surface if present and nulls them, so repeated calls are
         * harmless.
         */
        void stopFilm() { if (player != null) { player.release(); player = null; } if (surface != null) { surface.release(); surface = null; } }
        @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) { play(); }
        /**
         * Returning true lets the view release the SurfaceTexture.
         */
        @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) { stopFilm(); return true; }
        @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}
        @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    }

    /**
     * Labels parallel to vals; num() gives each index its own checks.
     */
    String[] prompts = {"Produit fabriqué","Machine principale","Employés par équipe","Machines identiques","Heures de production par jour","Pièces par cycle et par machine","Minutes par cycle","Pièces produites par jour","Demande quotidienne","Prix de vente par pièce (€)","Coût variable par pièce (€)","Observations sur les postes et les photos"};
    /**
     * Default form values, kept up to date by saveForm().
     */
    String[] vals = {"Croissants","Four ventilé","6","2","8","40","30","900","1050","1,80","0,72","Les chariots attendent près du four."};
    EditText[] fields = new EditText[12];
    /**
     * Chosen workplace photo URIs, at most six.
     */
    ArrayList<Uri> photos = new ArrayList<>();

    void saveForm() { for (int i = 0; i < fields.length; i++) if (fields[i] != null) vals[i] = fields[i].getText().toString(); }
    /**
     * Accepts a comma as the decimal mark, so "1,80" gives 1.8. Rejects values that are
     * non-finite, negative or above ten million, zeros at indexes 2 to 6, more than 24 hours, and
     * fractions in count fields. Any failure throws, and diagnose() catches it.
     */
    double num(int i) { double n = Double.parseDouble(vals[i].trim().replace(',', '.')); if (!Double.isFinite(n) || n < 0 || n > 10_000_000 || i >= 2 && i <= 6 && n == 0 || i == 4 && n > 24 || (i==2||i==3||i==5||i==7||i==8) && n != Math.floor(n)) throw new IllegalArgumentException(); return n; }

    void optimize() {
        note(body, "Diagnostic de démonstration · Hypothèses modifiables");
        LinearLayout photo = card(body); label(photo, "Lieu de travail"); button(photo, "Ajouter des photos (" + photos.size() + "/6)", false, () -> pick(50));
        note(photo, "Les photos restent sur le téléphone. Touchez une photo pour la retirer.");
        // Decodes each thumbnail at 1/16 size; a photo that fails stays blank.
        LinearLayout row = box(photo, true); for (Uri x : photos) { ImageView view = new ImageView(this); view.setScaleType(ImageView.ScaleType.CENTER_CROP); try { BitmapFactory.Options o = new BitmapFactory.Options(); o.inSampleSize = 16; try (InputStream in = getContentResolver().openInputStream(x)) { view.setImageBitmap(BitmapFactory.decodeStream(in, null, o)); } } catch (Exception ignored) {}
            // A tap saves the form, removes that photo and rebuilds.
            row.addView(view, new LinearLayout.LayoutParams(0, dp(65), 1)); view.setOnClickListener(y -> { saveForm(); photos.remove(x); screen(); });
        }
        // Fields 0 and 1 go in the photo card, 2 to 6 in a second card and 7 to 11 in a third.
        LinearLayout work = photo; for (int i = 0; i < vals.length; i++) { if (i == 2 || i == 7) work = card(body); note(work, prompts[i]); fields[i] = new EditText(this); fields[i].setTextColor(fg); fields[i].setTextSize(16);
            // Fields 2 to 10 take decimal numbers; fields 0, 1 and 11 stay free text.
            if (i >= 2 && i <= 10) fields[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); fields[i].setText(vals[i]); work.addView(fields[i], new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        }
        gap(body, 10); button(body, "Analyser mon entreprise", true, this::diagnose);
    }

    /**
     * Turns the form values into capacity, productivity and unit margin, picks one piece of
     * advice, and offers to keep the result.
     */
    void diagnose() {
        saveForm(); try {
            double workers=num(2), lines=num(3), hours=num(4), pieces=num(5), cycle=num(6), produced=num(7), demand=num(8);
            // Capacity is machines × pieces per cycle × whole cycles per day; defaults give 2 × 40
            // × floor(480 / 30) = 1280. extra is the demand capacity still allows: min(1050, 1280)
            // − 900 = 150.
            double margin = num(9)-num(10), capacity = lines * pieces * Math.floor(60 * hours / cycle), extra = Math.max(0, Math.min(demand, capacity) - produced);
            // One extra batch is capped by the pieces a cycle yields and by the remaining demand.
            double batch = Math.max(0, Math.min(demand, Math.min(extra, pieces) + produced) - produced);
            // The first true case wins: no margin, production above capacity, demand met, room for
            // more, and otherwise saturated. The defaults reach the extra-batch advice.
            String advice = margin <= 0 ? "Le prix ne couvre pas les coûts variables. Vérifiez le coût des matières et le prix avant d’augmenter le volume." : produced > capacity ? "La production dépasse la capacité calculée. Vérifiez le nombre de machines, les cycles et les heures avant toute décision." : produced >= demand ? "La demande est couverte. Ajustez les derniers lots aux réservations afin de limiter les invendus." : extra > 0 ? String.format(Locale.FRANCE, "Testez un lot de plus sur %s, en préparant le poste pendant le cycle précédent. Jusqu’à %.0f ventes supplémentaires et %.2f € de marge sur coûts variables par jour si elles sont vendues. Mesurez les temps d’attente sur trois services.", vals[1], batch, batch * margin) : "Le poste est saturé. Chronométrez les changements de série et vérifiez si vous pouvez réduire les arrêts avant d’investir.";
            // Productivity is produced / hours / workers; defaults give 900 / 8 / 6, shown as 18,8
            // with the French locale.
            String result = String.format(Locale.FRANCE, "%s · %.0f personnes\nCapacité théorique de %.0f pièces par jour\n%.1f pièces par heure de travail et par personne\nMarge unitaire de %.2f €\n\n%s\n\n%d photo(s) jointe(s). Simulation basée sur les chiffres, hors coûts fixes, temps d’arrêt et frais supplémentaires.", vals[0], workers, capacity, produced / hours / workers, margin, advice, photos.size());
            // Keeping the result logs it under agent 0 and opens the journal page.
            popup("Plan d’amélioration", result, "Garder dans le journal", () -> { log(0, result); go(5); });
        } catch (Exception e) { msg("Vérifiez les chiffres, la durée et les quantités."); }
    }
}
