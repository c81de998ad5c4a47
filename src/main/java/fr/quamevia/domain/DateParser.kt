package fr.quamevia.domain

import java.time.LocalDate
import java.time.Month
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs

/**
 * Pure text → dates logic, deliberately kept free of android.* and ML Kit.
 *
 * Each date is classified by the keyword sharing its line, or by a keyword
 * found alone on the line just before it.
 */
fun parseScannedDates(text: String, today: LocalDate = LocalDate.now()): ScannedDates {
    var dlc: LocalDate? = null
    var laying: LocalDate? = null
    val unlabeled = mutableListOf<LocalDate>()
    // Survives blank and date-less lines until the next line holding a date consumes it.
    var pending = Role.UNKNOWN // keyword seen on a previous line, applied below

    for (raw in text.lines()) {
        val line = normalize(raw)
        if (line.isBlank()) continue

        val keywordRole = roleOf(line)
        val candidates = datesIn(line)
        if (candidates.isEmpty()) {
            // A keyword with no date on this line: carry it to the next line.
            if (keywordRole != Role.UNKNOWN) pending = keywordRole
            continue
        }

        val role = if (keywordRole != Role.UNKNOWN) keywordRole else pending
        pending = Role.UNKNOWN
        for (c in candidates) {
            val date = resolve(c, role, today) ?: continue
            // Only the first sell-by and first laying date found are kept, and later ones are
            // dropped.
            when (role) {
                Role.DLC -> if (dlc == null) dlc = date
                Role.LAYING -> if (laying == null) laying = date
                Role.UNKNOWN -> unlabeled.add(date)
            }
        }
    }

    // No sell-by keyword matched → fall back to the latest unlabeled date.
    val resolvedDlc = dlc ?: unlabeled.maxOrNull()
    return ScannedDates(dlc = resolvedDlc, layingDate = laying)
}

/** Pull every plausible date fragment out of one line. */
private fun datesIn(line: String): List<DateCandidate> {
    val out = mutableListOf<DateCandidate>()

    fun add(dRaw: String, mRaw: String?, yRaw: String) {
        val day = dRaw.toInt()
        val month = mRaw?.toIntOrNull()
        // Day is only range-checked here, so impossible days like 31/02 fail later in
        // LocalDate.of.
        if (month == null || month !in 1..12 || day !in 1..31) return
        val year = when {
            yRaw.isEmpty() -> null
            // Two-digit years read as 20xx: "26" → 2026.
            yRaw.length <= 2 -> 2000 + yRaw.toInt()
            else -> yRaw.toInt()
        }
        if (year != null && year !in 2000..2100) return
        out += DateCandidate(day, month, year)
    }

    // "07/06/2026" · "07-06-26" · "07.06"
    NUMERIC_DATE
        .findAll(line)
        .forEach { m -> add(m.groupValues[1], m.groupValues[2], m.groupValues[3]) }

    // "07 JUIN 2026" · "07 JUIN" · "7 JUIL."
    NAMED_DATE
        .findAll(line)
        .forEach { m ->
            val month = monthNumber(m.groupValues[2])
            if (month != null) add(m.groupValues[1], month.toString(), m.groupValues[3])
        }

    return out.distinct()
}

/**
 * Decide a real date from a fragment using the line's role as context.
 * A laying date is never in the future, so one after today is rejected;
 * and one that's way off (bogus OCR) is rejected too.
 */
private fun resolve(c: DateCandidate, role: Role, today: LocalDate): LocalDate? {
    // Without a year, try this year, then next, then last. With today 2026-01-10, a laying "20/12"
    // rejects 2026 and 2027 as future and resolves to 2025-12-20.
    val years = c.year?.let { listOf(it) } ?: listOf(today.year, today.year + 1, today.year - 1)

    var date: LocalDate? = null
    for (year in years) {
        val d = dateOrNull(year, c.month, c.day) ?: continue

        val plausible = when (role) {
            Role.LAYING -> !d.isAfter(today) // ponte dans le passé
            else -> !d.isBefore(today.minusDays(56)) // sell-by pas plus vieille qu'~8 sem.
        }
        // An explicit year is kept even when implausible, so only the drift check can reject it.
        if (plausible || c.year != null) {
            date = d
            break
        }
    }
    // Drift is checked both ways: at most 400 days before or after today.
    return date?.takeIf { abs(ChronoUnit.DAYS.between(today, it)) <= MAX_DRIFT_DAYS }
}

private fun dateOrNull(year: Int, month: Int, day: Int): LocalDate? =
    runCatching { LocalDate.of(year, month, day) }.getOrNull()

/**
 * Laying is tested first, so a line holding both keyword kinds counts as laying.
 */
private fun roleOf(line: String): Role = when {
    LAYING_KEYWORDS.any { line.contains(it) } -> Role.LAYING
    DLC_KEYWORDS.any { line.contains(it) } -> Role.DLC
    else -> Role.UNKNOWN
}

/** "JUI" or "JUIN" → 6; a month name or its prefix → its number. */
private fun monthNumber(word: String): Int? {
    if (word.length < 3) return null
    // A prefix shared by two months resolves to the earlier one: "JUI" → 6, not 7.
    val idx = MONTH_NAMES.indexOfFirst { it.startsWith(word) || word.startsWith(it) }
    return if (idx >= 0) idx + 1 else null
}

/** Uppercase + strip French accents + unify apostrophes, so matching is forgiving. */
private fun normalize(input: String): String = input
    .uppercase(Locale.FRENCH)
    .replace('À', 'A').replace('Â', 'A')
    .replace('É', 'E').replace('È', 'E').replace('Ê', 'E').replace('Ë', 'E')
    .replace('Î', 'I').replace('Ï', 'I')
    .replace('Ô', 'O').replace('Ö', 'O')
    .replace('Û', 'U').replace('Ù', 'U').replace('Ü', 'U')
    .replace('Ç', 'C')
    .replace('\u2019', '\'')

/** A date can read this far from today before we refuse it as bad OCR. */
private const val MAX_DRIFT_DAYS = 400L

/** Keywords marking a consumption-by (sell-by) date. */
private val DLC_KEYWORDS = listOf(
    "CONSOMMER JUSQU", "A CONSOMMER", "PREFERENCE AVANT",
    "DLC", "DCR", "DDM", "BEST BEFORE", "EXP",
)

private val LAYING_KEYWORDS = listOf("PONDU", "PONTE", "LAID ON")

/**
 * Normalized like the scanned text, so "FÉVRIER" matches as "FEVRIER".
 */
private val MONTH_NAMES = (1..12).map { normalize(Month.of(it).getDisplayName(TextStyle.FULL, Locale.FRENCH)) }

/**
 * The lookarounds stop matches inside longer digit runs.
 */
private val NUMERIC_DATE = Regex("""(?<!\d)(\d{1,2})\s*[./\-]\s*(\d{1,2})(?:\s*[./\-]\s*(\d{2,4}))?(?!\d)""")
private val NAMED_DATE = Regex("""(?<!\d)(\d{1,2})\s*\.?\s*([A-Z]{3,9})\.?(?:\s*(\d{2,4}))?(?!\d)""")
