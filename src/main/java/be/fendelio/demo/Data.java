/*
 * Fixed demo content held as string tables: staff has one row per agent, and each alerts row
 * starts with a numeric string that indexes a staff row, tying the alert to the agent it concerns.
 * The figures agree across rows. Card 965 € plus cash 319 € gives the assistant's 1 284 €, and the
 * shield's 2 × 24 € = 48 € repeats the stock order.
 */
package be.fendelio.demo;

/**
 * Interface fields are implicitly public, static and final. Because the interface itself is
 * package-private, the tables can be reached as Data.staff and Data.alerts only inside this
 * package. Each staff row holds a key, a role, a headline and a message.
 */
interface Data {
    // 0 assistant,1 email,2 bank,3 stock,4 staff,5 callcenter,6 cameras,7 social,8 sales,9 shield
    String[][] staff = {
            {"assistant","Coordinateur","Bilan du magasin","1 284 € encaissés sur 96 tickets. Le panier moyen est de 13,38 €. La priorité est de vérifier la réserve de farine."},
            {"email","Administratif","Classement des documents","12 factures classées. Le bon de livraison de la minoterie manque au dossier de mardi."},
            {"bank","Finance","Rapprochement de caisse","Les paiements par carte totalisent 965 €. Avec 319 € en espèces, le total correspond aux 1 284 € de ventes."},
            {"stock","Stock et achats","Farine sous le seuil","Il reste 8 kg pour un seuil de 15 kg. Proposition de commande de deux sacs de 25 kg à 24 € chacun."},
            {"staff","Planning","Renfort au comptoir","Trois personnes en service. Lina est disponible de 12 h à 14 h pour renforcer le comptoir."},
            {"callcenter","Accueil vocal","Commande à confirmer","Sur 14 appels, 13 ont été traités. Une cliente demande 24 croissants pour samedi à 8 h. Réponse proposée « Nous pouvons préparer vos 24 croissants pour samedi à 8 h. »"},
            {"cameras","Sécurité","Vérification des zones","Quatre zones disponibles. Des clients sont au comptoir. Vérifiez la file avant de demander un renfort."},
            {"social","Marketing","Publication du jour","Brouillon pour les réseaux sociaux « La fournée de midi sort du four ! Venez déguster nos pâtisseries maison. »"},
            {"sales","Commercial","Devis petit-déjeuner","Pour le bureau voisin, 30 formules à 8,50 € donnent un devis de 255 €. En attente de votre accord."},
            {"shield","Vérificateur","Contrôle des achats","Deux sacs à 24 € donnent 48 €. Le montant reste sous le plafond de démonstration de 60 €. Aucun achat réel."}
    };
    /**
     * Each row holds a staff index, a title, a detail and a number kept as text. For example, "3"
     * selects staff[3], the stock row, whose 8 kg against a 15 kg threshold matches this detail.
     * The indices used run from 0 to 9, within the ten staff rows.
     */
    String[][] alerts = {
            {"6","Clients au comptoir","Vérifier si un renfort est nécessaire","0"},
            {"3","Stock de farine bas","8 kg restants · seuil de 15 kg","2"},
            {"5","Appel à confirmer","24 croissants pour samedi","-1"},
            {"4","Renfort disponible","Lina peut aider au comptoir","0"},
            {"6","Sortie du four","Contrôler la fournée","2"},
            {"2","Caisse vérifiée","Aucun écart sur les 96 tickets","-1"},
            {"7","Publication à relire","La fournée de midi","2"},
            {"8","Devis prêt","30 petits-déjeuners · 255 €","-1"},
            {"1","Document manquant","Bon de livraison","-1"},
            {"9","Budget contrôlé","Commande estimée à 48 €","-1"},
            {"0","Synthèse prête","Rapport de mi-journée","-1"}
    };
}
