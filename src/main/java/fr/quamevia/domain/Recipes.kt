/*
 * Holds a fixed in-memory catalogue of dishes and exposes one lookup, dishesFor, that picks the
 * dishes an egg of a given freshness tier may go into. Each Dish carries a kind and a freshness
 * tier, read back as maxFreshness. dishesFor compares the egg's tier with each dish's tier through
 * Freshness.satisfies, which orders tiers by enum ordinal. It then groups the kept dishes by
 * DishKind for display. Nothing is cached or mutated: every call rebuilds the filtered, grouped
 * map from the same private list, so callers may keep or discard the result freely.
 */
package fr.quamevia.domain

/** Les idées de recettes, avec le palier minimal requis. */
private val ALL_DISHES: List<Dish> = listOf(
    // --- Extra frais : œuf peu cuit OU cru ----------------------------------------------
    Dish("Œuf à la coque", "🥚", DishKind.OEUF, Freshness.EXTRA_FRAIS, "Jaune coulant, 3 min"),
    Dish("Œuf mollet", "🥚", DishKind.OEUF, Freshness.EXTRA_FRAIS, "6 min, cœur fondant"),
    Dish("Œuf poché", "🍳", DishKind.OEUF, Freshness.EXTRA_FRAIS, "Le blanc se tient mieux quand l'œuf est très frais"),
    Dish("Œuf au plat", "🍳", DishKind.OEUF, Freshness.EXTRA_FRAIS, "Jaune non cuit"),
    Dish("Œuf cocotte", "🍳", DishKind.OEUF, Freshness.EXTRA_FRAIS),
    Dish("Mayonnaise maison", "🥣", DishKind.BASE, Freshness.EXTRA_FRAIS, "Œuf cru : à consommer dans les 24 h"),
    Dish("Aïoli", "🧄", DishKind.BASE, Freshness.EXTRA_FRAIS, "Œuf cru"),
    Dish("Sauce hollandaise", "🥣", DishKind.BASE, Freshness.EXTRA_FRAIS, "Jaune à peine cuit"),
    Dish("Mousse au chocolat", "🍫", DishKind.DESSERT, Freshness.EXTRA_FRAIS, "Blancs et jaunes crus"),
    Dish("Tiramisu", "🍰", DishKind.DESSERT, Freshness.EXTRA_FRAIS, "Œufs crus"),
    Dish("Sabayon", "🥂", DishKind.DESSERT, Freshness.EXTRA_FRAIS),
    Dish("Île flottante", "☁️", DishKind.DESSERT, Freshness.EXTRA_FRAIS),
    Dish("Glace maison sans cuisson", "🍨", DishKind.DESSERT, Freshness.EXTRA_FRAIS, "Œufs crus"),
    Dish("Steak tartare au jaune", "🥩", DishKind.PLAT, Freshness.EXTRA_FRAIS, "Jaune cru"),

    // --- Frais : ≤ 21 jours, cuisson quasi systématique ---------------------------------
    Dish("Omelette", "🍳", DishKind.PLAT, Freshness.FRAIS),
    Dish("Œufs brouillés", "🍳", DishKind.PLAT, Freshness.FRAIS),
    Dish("Quiche lorraine", "🥧", DishKind.PLAT, Freshness.FRAIS),
    Dish("Frittata", "🥘", DishKind.PLAT, Freshness.FRAIS),
    Dish("Shakshuka", "🍅", DishKind.PLAT, Freshness.FRAIS, "Jaune bien pris si l'œuf a plus de 10 jours"),
    Dish("Pâtes fraîches", "🍝", DishKind.BASE, Freshness.FRAIS),
    Dish("Crêpes", "🥞", DishKind.PATISSERIE, Freshness.FRAIS),
    Dish("Gaufres", "🧇", DishKind.PATISSERIE, Freshness.FRAIS),
    Dish("Crème pâtissière", "🥣", DishKind.BASE, Freshness.FRAIS, "Cuisson à 85 °C"),
    Dish("Crème anglaise", "🥣", DishKind.BASE, Freshness.FRAIS, "Cuisson à 83 °C"),
    Dish("Crème brûlée", "🍮", DishKind.DESSERT, Freshness.FRAIS),
    Dish("Flan pâtissier", "🍮", DishKind.DESSERT, Freshness.FRAIS),
    Dish("Clafoutis", "🍒", DishKind.DESSERT, Freshness.FRAIS),
    Dish("Brioche", "🍞", DishKind.PATISSERIE, Freshness.FRAIS),
    Dish("Madeleines", "🧁", DishKind.PATISSERIE, Freshness.FRAIS),

    // --- À consommer cuit : préférer la cuisson à cœur ----------------------------------
    Dish("Œuf dur", "🥚", DishKind.OEUF, Freshness.A_CUIRE, "10 min, et il s'écale plus facilement"),
    Dish("Œufs mimosa", "🥚", DishKind.OEUF, Freshness.A_CUIRE),
    Dish("Œufs durs mayonnaise", "🥚", DishKind.OEUF, Freshness.A_CUIRE, "Avec une mayonnaise du commerce"),
    Dish("Gratin / soufflé", "🧆", DishKind.PLAT, Freshness.A_CUIRE),
    Dish("Cake salé", "🍞", DishKind.PLAT, Freshness.A_CUIRE),
    Dish("Panure à l'anglaise", "🍗", DishKind.BASE, Freshness.A_CUIRE, "Œuf battu, friture ou four"),
    Dish("Dorure de pâte", "🥐", DishKind.BASE, Freshness.A_CUIRE, "Un jaune suffit"),
    Dish("Pain perdu", "🍞", DishKind.DESSERT, Freshness.A_CUIRE),
    Dish("Gâteau au chocolat", "🎂", DishKind.PATISSERIE, Freshness.A_CUIRE),
    Dish("Quatre-quarts", "🍰", DishKind.PATISSERIE, Freshness.A_CUIRE),
    Dish("Muffins", "🧁", DishKind.PATISSERIE, Freshness.A_CUIRE),
    Dish("Financiers", "🍪", DishKind.PATISSERIE, Freshness.A_CUIRE, "Idéal pour écouler des blancs"),
    Dish("Cookies", "🍪", DishKind.PATISSERIE, Freshness.A_CUIRE),
    Dish("Meringues", "🤍", DishKind.PATISSERIE, Freshness.A_CUIRE, "Les blancs vieillis montent mieux"),
    Dish("Macarons", "🌸", DishKind.PATISSERIE, Freshness.A_CUIRE, "Blancs vieillis recommandés"),
)

/**
 * Idées de recettes pour un palier donné, groupées par [DishKind].
 * Un palier [Freshness.PERIME] ne renvoie rien : on ne cuisine pas avec un œuf hors DLC.
 */
fun dishesFor(freshness: Freshness): Map<DishKind, List<Dish>> {
    // An expired egg short-circuits to an empty map before any filtering. Every listed dish's tier
    // has an ordinal of at most A_CUIRE's, so PERIME, the last ordinal, would match none of them
    // anyway.
    if (freshness == Freshness.PERIME) return emptyMap()
    // The filter keeps a dish when the egg's ordinal is at most the dish's ordinal. For example, a
    // FRAIS egg (ordinal 1) keeps FRAIS and A_CUIRE dishes and drops the EXTRA_FRAIS ones. An
    // EXTRA_FRAIS egg keeps every dish, and an A_CUIRE egg keeps only A_CUIRE dishes. groupBy
    // preserves list order inside each kind. toSortedMap then orders the kinds by DishKind
    // ordinal, so the groups come out in a stable order whatever the catalogue order is. Kinds
    // with no kept dish get no key.
    return ALL_DISHES
        .filter { freshness.satisfies(it.maxFreshness) }
        .groupBy { it.kind }
        .toSortedMap(compareBy { it.ordinal })
}
