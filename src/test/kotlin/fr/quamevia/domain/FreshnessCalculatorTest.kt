/*
 * Unit tests for gradeEgg on a fixed today of 2026-06-01. The grade helper takes the DLC as days
 * from today and the laying date as days ago, with null meaning unknown. The tests pin the three
 * guards, the inclusive tier bounds, and the laying date estimated from the DLC with its
 * milestones.
 */
package fr.quamevia.domain

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FreshnessCalculatorTest {
    private val today = LocalDate.of(2026, 6, 1)

    private fun grade(dlcIn: Long, laidAgo: Long? = null) =
        gradeEgg(today.plusDays(dlcIn), laidAgo?.let(today::minusDays), today)

    private fun tier(dlcIn: Long, laidAgo: Long?) = (grade(dlcIn, laidAgo) as EggVerdict.Ok).freshness

    @Test
    fun guardsRejectImpossibleDates() {
        assertEquals(EggVerdict.Invalid("La date de ponte est dans le futur."), grade(20, -1))
        // Here the egg was laid 3 days ago, but the DLC passed 5 days ago.
        assertEquals(EggVerdict.Invalid("La date de ponte est postérieure à la DLC."), grade(-5, 3))
        assertEquals(
            EggVerdict.Invalid("Cette DLC est trop lointaine : l'œuf n'est pas encore pondu."),
            grade(29),
        )
        // A supplied laying date lifts guard 3.
        assertTrue(grade(29, 0) is EggVerdict.Ok)
    }

    @Test
    fun tierBoundsAreInclusive() {
        // By age, 9 days is Extra frais, 10 to 21 days is Frais, and 22 days is À cuire.
        assertEquals(Freshness.EXTRA_FRAIS, tier(20, 9))
        assertEquals(Freshness.FRAIS, tier(20, 10))
        assertEquals(Freshness.FRAIS, tier(20, 21))
        assertEquals(Freshness.A_CUIRE, tier(20, 22))
        // At 28 days with the DLC today, the egg is still À cuire.
        assertEquals(Freshness.A_CUIRE, tier(0, 28))
        // At 29 days the egg is Périmé even with the DLC ahead. A DLC of yesterday makes it Périmé
        // even at 5 days.
        assertEquals(Freshness.PERIME, tier(5, 29))
        assertEquals(Freshness.PERIME, tier(-1, 5))
    }

    @Test
    fun dlcAloneEstimatesLayingAndListsMilestonesBeforeTheDlc() {
        val verdict = grade(10) as EggVerdict.Ok
        // A DLC in 10 days minus 28 gives a laying date 18 days ago.
        assertEquals(today.minusDays(18), verdict.layingDate)
        assertTrue(verdict.layingDateEstimated)
        assertEquals(18, verdict.ageDays)
        assertEquals(10, verdict.daysToDlc)
        assertEquals(
            listOf(
                Milestone("Extra frais", today.minusDays(9), -9),
                Milestone("Frais", today.plusDays(3), 3),
                Milestone("DLC", today.plusDays(10), 10),
            ),
            verdict.milestones,
        )
        // Laid 5 days ago with a DLC in 10 days: the Frais milestone (day 21) falls after the DLC.
        assertEquals(listOf("Extra frais", "DLC"), (grade(10, 5) as EggVerdict.Ok).milestones.map { it.label })
    }
}
