package fr.quamevia.domain

/**
 * Les quatre paliers de fraîcheur de l'œuf, du plus frais au plus vieux.
 */
enum class Freshness(val label: String, val tagline: String, val advice: String) {
    /**
     * Declaration order is the freshness order. satisfies and dishesFor compare ordinals, so
     * reordering entries changes which recipes each tier gets.
     */
    EXTRA_FRAIS(
        label = "Extra frais",
        tagline = "Moins de 10 jours après la ponte",
        advice = "Tout est permis, y compris les préparations à base d'œuf cru ou " +
            "peu cuit. À conserver au réfrigérateur et à consommer rapidement.",
    ),
    /**
     * These taglines mirror the calculator bounds: "under 10 days" means an age up to 9, and 21 is
     * included in frais.
     */
    FRAIS(
        label = "Frais",
        tagline = "Entre 10 et 21 jours après la ponte",
        advice = "Parfait pour toutes les cuissons complètes. Évitez désormais l'œuf " +
            "cru (mayonnaise, mousse, tiramisu) par précaution.",
    ),
    A_CUIRE(
        label = "À consommer cuit",
        tagline = "Plus de 3 semaines, DLC proche",
        advice = "Uniquement en cuisson à cœur, jaune et blanc bien pris. " +
            "Bonne nouvelle : les blancs un peu vieillis montent mieux en neige.",
    ),
    PERIME(
        label = "Périmé",
        tagline = "DLC dépassée",
        advice = "Ne pas consommer. En cas de doute sur la date, faites le test de " +
            "flottaison : un œuf qui flotte part à la poubelle.",
    );

    /**
     * true si ce niveau de fraîcheur est "au moins aussi bon" qu'exigé par une recette.
     * Le tri le plus frais -> le plus vieux correspond à l'ordre de l'enum.
     */
    fun satisfies(required: Freshness): Boolean = ordinal <= required.ordinal
}
