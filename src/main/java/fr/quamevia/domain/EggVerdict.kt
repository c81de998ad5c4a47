package fr.quamevia.domain

import java.time.LocalDate

/** Résultat du calcul de fraîcheur pour un œuf donné. */
sealed interface EggVerdict {
    /**
     * gradeEgg returns Ok only after rejecting laying dates later than today, so ageDays is never
     * negative here, while daysToDlc can be.
     */
    data class Ok(
        val freshness: Freshness,
        /** Jours écoulés depuis la ponte. */
        val ageDays: Long,
        /** Jours restants avant la DLC (peut être négatif si périmé). */
        val daysToDlc: Long,
        val layingDate: LocalDate,
        /** true si la date de ponte a été estimée (DLC - 28 j), false si fournie. */
        val layingDateEstimated: Boolean,
        /** Jalons à afficher (+9 j, +21 j, DLC), les jalons intermédiaires ne précédant pas la DLC masqués. */
        val milestones: List<Milestone>,
    ) : EggVerdict

    data class Invalid(val reason: String) : EggVerdict
}
