/*
 * Unit tests for parseScannedDates, which turns recognised label text into a DLC and a laying
 * date. Unless a test passes another day, they run against a fixed today of 2026-06-01, so year
 * guessing and the distance checks give the same result on every run. Each test feeds multi-line
 * text shaped like a box label and compares the whole ScannedDates or just one of its fields.
 */
package fr.quamevia.domain

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class DateParserTest {
    private val today = LocalDate.of(2026, 6, 1)

    private fun parse(text: String, on: LocalDate = today) = parseScannedDates(text, on)

    @Test
    fun keywordsOnTheLineGiveEachDateItsRole() {
        assertEquals(
            ScannedDates(LocalDate.of(2026, 6, 7), LocalDate.of(2026, 5, 10)),
            parse("À CONSOMMER DE PRÉFÉRENCE AVANT LE 07/06/2026\nPondu le 10/05/2026"),
        )
        // A line holding both kinds of keyword counts as laying.
        assertEquals(ScannedDates(layingDate = LocalDate.of(2026, 5, 10)), parse("DLC / PONTE 10.05.26"))
    }

    @Test
    fun aKeywordAloneIsCarriedToTheNextDatedLine() {
        assertEquals(
            ScannedDates(LocalDate.of(2026, 6, 15), LocalDate.of(2026, 5, 20)),
            parse("Pondu le\n\n20 mai\nDLC :\nlot 4\n15 JUIN 2026"),
        )
        // The carried keyword is spent on the first dated line.
        assertEquals(
            ScannedDates(LocalDate.of(2026, 6, 20), LocalDate.of(2026, 5, 20)),
            parse("PONTE\n20/05/2026\n20/06/2026"),
        )
    }

    @Test
    fun aDateWithoutYearTakesThePlausibleYear() {
        // Laying is never in the future: 20/12 seen on 2026-01-10 is last year's.
        assertEquals(LocalDate.of(2025, 12, 20), parse("PONTE 20/12", LocalDate.of(2026, 1, 10)).layingDate)
        // A sell-by date more than 8 weeks old moves to next year.
        assertEquals(LocalDate.of(2027, 1, 5), parse("DLC 05/01").dlc)
        // The month abbreviation "JUI." resolves to June.
        assertEquals(LocalDate.of(2026, 6, 20), parse("DLC 20 JUI.").dlc)
    }

    @Test
    fun datesTooFarFromTodayOrImpossibleAreDropped() {
        // The year 2030 is too far away, and 31/02 and month 13 cannot exist, so all three lines
        // are dropped.
        assertEquals(ScannedDates(), parse("DLC 01/01/2030\nPONDU LE 31/02/2026\nEXP 12/13/2026"))
        // An explicit year is kept even when implausible, within the drift.
        assertEquals(LocalDate.of(2026, 3, 1), parse("DLC 01/03/2026").dlc)
    }

    @Test
    fun withoutSellByKeywordTheLatestUnlabeledDateIsTheDlc() {
        // Neither line carries a role keyword, so the later date, 12/06, becomes the DLC and no
        // laying date is set.
        assertEquals(ScannedDates(dlc = LocalDate.of(2026, 6, 12)), parse("LOT 08/06/2026\n12/06/2026"))
        // "0FR123" holds digits but no date.
        assertFalse(parse("CATEGORIE A\nCODE 0FR123").hasAny)
    }
}
