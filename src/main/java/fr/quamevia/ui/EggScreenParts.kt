/*
 * Stateless Compose pieces that the egg screen is built from: framed sections, the verdict and
 * error cards, the recipe list and the float-test panel. Day counts become French phrases through
 * dayCount and relativeDays. relativeDays takes a past date as positive, so callers that hold a
 * count of days until a date negate it first, as VerdictCard does for the DLC and its milestones.
 * Colours come from the Material theme, except for the verdict card, where freshnessColors picks
 * them from the tier. Nothing here holds state; each piece draws only what it is passed.
 */
package fr.quamevia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fr.quamevia.R
import fr.quamevia.domain.DLC_OFFSET_DAYS
import fr.quamevia.domain.EggVerdict
import fr.quamevia.domain.Freshness
import fr.quamevia.domain.dishesFor
import fr.quamevia.ui.theme.freshnessColors
import kotlin.math.abs

@Composable
fun Header() {
    Column {
        Text(
            stringResource(R.string.app_name),
            style = MaterialTheme.typography.displaySmall,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(
            "La fraîcheur de vos œufs d'après les dates de la boîte",
            style = MaterialTheme.typography.bodyLarge,
            color = hintTextColor(),
        )
    }
}

@Composable
fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            content()
        }
    }
}

@Composable
fun ScanPackButton(onScan: () -> Unit) {
    Button(onClick = onScan, modifier = Modifier.fillMaxWidth()) { Text("Scanner la boîte") }
}

/**
 * This is the one secondary colour shared by the hint texts. It is composable because reading
 * MaterialTheme needs a composition.
 */
@Composable
fun hintTextColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

/** [days] is positive for a past date, negative for a future one. */
@Composable
fun DateCounter(days: Long) {
    // For example, 3 gives "il y a 3 jours", -1 gives "dans 1 jour" and 0 gives "aujourd'hui".
    Text(relativeDays(days), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
}

/**
 * Only counts above 1 take the plural, so 1 gives "1 jour" and 2 gives "2 jours". Zero and
 * negative counts would stay singular, which is why relativeDays passes the absolute value.
 */
private fun dayCount(days: Long) = if (days > 1) "$days jours" else "$days jour"

private fun relativeDays(daysAgo: Long) = when {
    daysAgo > 0 -> "il y a ${dayCount(daysAgo)}"
    // The sign is dropped so the count reads as positive: -20 gives "dans 20 jours".
    daysAgo < 0 -> "dans ${dayCount(abs(daysAgo))}"
    else -> "aujourd'hui"
}

@Composable
fun EmptyHint() {
    Text(
        "Saisissez ou scannez la DLC de la boîte pour connaître la fraîcheur de vos œufs.",
        style = MaterialTheme.typography.bodyMedium,
        color = hintTextColor(),
    )
}

@Composable
fun InvalidCard(reason: String) {
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError,
        ),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Dates incohérentes", style = MaterialTheme.typography.titleMedium)
            Text(reason, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun VerdictCard(verdict: EggVerdict.Ok) {
    // The container, content and accent colours all follow the tier, so each tier's card is tinted
    // as a whole.
    val colors = freshnessColors(verdict.freshness)
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.container, contentColor = colors.content),
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(verdict.freshness.label, style = MaterialTheme.typography.headlineSmall, color = colors.accent)
            Text(verdict.freshness.tagline, style = MaterialTheme.typography.titleMedium)
            Text(verdict.freshness.advice, style = MaterialTheme.typography.bodyMedium)
            // Age is a plain count, with no past or future wording.
            Text("Âge : ${dayCount(verdict.ageDays)}")
            // daysToDlc counts forward, so it is negated: a DLC in 10 days becomes -10 and reads
            // "DLC dans 10 jours".
            Text("DLC ${relativeDays(-verdict.daysToDlc)}")
            Text(
                "Ponte : ${verdict.layingDate}" +
                    if (verdict.layingDateEstimated) " (estimée : DLC − $DLC_OFFSET_DAYS jours)" else ""
            )
            // Milestones are shown in the order gradeEgg lists them. Each daysLeft is negated like
            // the DLC, so a milestone 3 days past reads "il y a 3 jours".
            verdict.milestones.forEach { milestone ->
                Text("${milestone.label} : ${milestone.date}, ${relativeDays(-milestone.daysLeft)}")
            }
        }
    }
}

@Composable
fun FloatTestCard() {
    SectionCard(title = "Le test de flottaison") {
        Text(
            "Plongez l'œuf dans un bol d'eau froide. Couché au fond : il est encore bon. " +
                "Debout au fond : à cuire vite et à cœur. S'il flotte : à la poubelle.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun DishList(freshness: Freshness) {
    SectionCard(title = "Idées de recettes") {
        // The map's iteration order decides the order of the headings. An empty map, as for
        // PERIME, leaves only the card's title.
        dishesFor(freshness).forEach { (kind, dishes) ->
            Text(kind.label, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            dishes.forEach { dish ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(dish.emoji)
                    Column {
                        Text(dish.name, style = MaterialTheme.typography.bodyLarge)
                        // A dish with no note gets no second line.
                        dish.note?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = hintTextColor()) }
                    }
                }
            }
        }
    }
}
