package fr.quamevia.domain

/**
 * What you could make with a given basket.
 */
data class Dish(
    val name: String,
    val emoji: String,
    val kind: DishKind,
    val maxFreshness: Freshness,
    /** Optional extra note, e.g. "3 œufs". */
    val note: String? = null,
)
