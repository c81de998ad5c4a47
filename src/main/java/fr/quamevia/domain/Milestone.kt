package fr.quamevia.domain

import java.time.LocalDate

/** Un jalon daté, affiché dans le détail du verdict (+9 j, +21 j, DLC). */
data class Milestone(
    val label: String,
    val date: LocalDate,
    /** Négatif si le jalon est déjà passé. */
    val daysLeft: Long,
)
