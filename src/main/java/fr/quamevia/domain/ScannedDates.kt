package fr.quamevia.domain

import java.time.LocalDate

/**
 * Dates extracted from a scanned pack.
 * Either field may be null when the pack only shows one date.
 */
data class ScannedDates(
    val dlc: LocalDate? = null,
    val layingDate: LocalDate? = null,
) {
    /**
     * True when at least one date is set; a default ScannedDates() with both fields null gives
     * false.
     */
    val hasAny: Boolean get() = dlc != null || layingDate != null
}
