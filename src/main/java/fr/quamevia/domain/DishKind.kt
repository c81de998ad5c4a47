package fr.quamevia.domain

/** Dish categories, each with its display label. */
enum class DishKind(val label: String) {
    /**
     * Labels are French display text, and declaration order sets each kind's ordinal.
     */
    OEUF("Œufs nature"),
    PLAT("Plats"),
    DESSERT("Desserts"),
    PATISSERIE("Pâtisserie & boulange"),
    BASE("Bases de cuisine"),
}
