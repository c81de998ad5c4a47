package fr.quamevia.domain

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Moteur pur de calcul de fraîcheur.
 * 100 % sans Android : testable en JVM.
 */

/** J+28 : écart supposé entre la ponte et la DLC. */
const val DLC_OFFSET_DAYS = 28L

/** J+9 : limite haute de l'extra-frais. */
const val EXTRA_FRAIS_MAX_AGE = 9L

/** J+21 : limite haute du frais. */
const val FRAIS_MAX_AGE = 21L

fun gradeEgg(
    dlc: LocalDate,
    layingDate: LocalDate? = null,
    today: LocalDate = LocalDate.now(),
): EggVerdict {
    // Estimation grossière utilisée quand seule la DLC est connue.
    val laying = layingDate ?: dlc.minusDays(DLC_OFFSET_DAYS)

    // Guards 1 and 2 only test a supplied date. For example, a DLC in 30 days with no laying date
    // gives an estimated laying date 2 days ahead, which guard 3 rejects.
    when {
        // Garde-fou 1 : une ponte plus tard que aujourd'hui est physiquement impossible.
        layingDate != null && layingDate.isAfter(today) ->
            return EggVerdict.Invalid("La date de ponte est dans le futur.")

        // Garde-fou 2 : une ponte après la DLC est incohérente.
        layingDate != null && layingDate.isAfter(dlc) ->
            return EggVerdict.Invalid("La date de ponte est postérieure à la DLC.")

        // Garde-fou 3 (DLC seule, sans ponte) : si la ponte estimée est encore dans le futur,
        // la DLC est rejetée. Ne s'applique pas si la ponte a été fournie.
        layingDate == null && laying.isAfter(today) ->
            return EggVerdict.Invalid("Cette DLC est trop lointaine : l'œuf n'est pas encore pondu.")
    }

    val ageDays = ChronoUnit.DAYS.between(laying, today)
    val daysToDlc = ChronoUnit.DAYS.between(today, dlc)
    val freshness = when {
        // Checked first because a supplied laying date can leave ageDays small after the DLC, or
        // push it past 28 before the DLC. In both cases the egg is expired.
        today.isAfter(dlc) || ageDays > DLC_OFFSET_DAYS -> Freshness.PERIME
        // Bounds are inclusive: age 9 is extra frais, 10 to 21 is frais, and 22 up to the DLC is à
        // cuire.
        ageDays <= EXTRA_FRAIS_MAX_AGE -> Freshness.EXTRA_FRAIS
        ageDays <= FRAIS_MAX_AGE -> Freshness.FRAIS
        else -> Freshness.A_CUIRE
    }

    return EggVerdict.Ok(
        freshness = freshness,
        ageDays = ageDays,
        daysToDlc = daysToDlc,
        layingDate = laying,
        layingDateEstimated = layingDate == null,
        milestones = milestones(laying, dlc, today),
    )
}

/** Jalons intermédiaires masqués s'ils ne précèdent pas la DLC. */
private fun milestones(laying: LocalDate, dlc: LocalDate, today: LocalDate): List<Milestone> =
    listOf(
        Freshness.EXTRA_FRAIS.label to laying.plusDays(EXTRA_FRAIS_MAX_AGE),
        Freshness.FRAIS.label to laying.plusDays(FRAIS_MAX_AGE),
    )
        .filter { it.second.isBefore(dlc) }
        .map { (label, date) ->
            Milestone(label, date, ChronoUnit.DAYS.between(today, date))
        }
        .let { it + Milestone("DLC", dlc, ChronoUnit.DAYS.between(today, dlc)) }
