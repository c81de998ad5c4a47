/*
 * Unit tests for dishesFor. Fresher tiers get more dishes (15, 30, then 44) and PERIME gets none,
 * and the kinds come back in DishKind's declaration order.
 */
package fr.quamevia.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RecipesTest {
    /**
     * Flattening the map's values drops the kinds and keeps only the dish names, so tiers can be
     * compared by count and membership.
     */
    private fun names(freshness: Freshness) = dishesFor(freshness).values.flatten().map { it.name }

    @Test
    fun fresherTiersGetTheDishesOfOlderOnesAndPerimeGetsNone() {
        assertEquals(44, names(Freshness.EXTRA_FRAIS).size)
        assertEquals(30, names(Freshness.FRAIS).size)
        assertEquals(15, names(Freshness.A_CUIRE).size)
        assertTrue("Tiramisu" !in names(Freshness.FRAIS))
        assertTrue("Omelette" !in names(Freshness.A_CUIRE))
        assertTrue(dishesFor(Freshness.PERIME).isEmpty())
    }

    @Test
    fun kindsComeInDeclarationOrder() {
        assertEquals(DishKind.entries, dishesFor(Freshness.EXTRA_FRAIS).keys.toList())
        assertEquals(
            listOf(DishKind.OEUF, DishKind.PLAT, DishKind.DESSERT, DishKind.PATISSERIE, DishKind.BASE),
            dishesFor(Freshness.A_CUIRE).keys.toList(),
        )
    }
}
