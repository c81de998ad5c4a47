/*
 * Holds the DLC and laying dates as saveable epoch-day state, fills them either from a camera
 * snapshot read by ML Kit text recognition or from a date picker dialog, and passes them to the
 * caller's evaluate function to decide which cards to show. DateInputs and DateField only draw the
 * rows and report taps through callbacks, and EggScreen turns those callbacks into state changes.
 * A scan runs in a fixed order: onScan sets scanning to true, the LaunchedEffect keyed on that
 * flag opens the camera, and the camera result either clears the flag at once or runs recognition,
 * whose completion listener writes any dates found and then clears the flag.
 */
package fr.quamevia.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import fr.quamevia.domain.EggVerdict
import fr.quamevia.domain.Freshness
import fr.quamevia.domain.ScannedDates
import fr.quamevia.domain.parseScannedDates
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

/**
 * evaluate is called on every recomposition with the current dates; returning null shows the empty
 * hint instead of a verdict.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EggScreen(evaluate: (dlc: LocalDate?, laying: LocalDate?) -> EggVerdict?) {
    // Dates are kept as epoch days so they survive saved-state restoration.
    var dlcEpochDay by rememberSaveable { mutableStateOf<Long?>(null) }
    var layingEpochDay by rememberSaveable { mutableStateOf<Long?>(null) }
    // A null value means no dialog is open. Because this uses plain remember, the value does not
    // survive activity recreation.
    var picker by remember { mutableStateOf<PickerTarget?>(null) }
    var scanning by rememberSaveable { mutableStateOf(false) }
    // Set when the last picture gave no date; the dates then stay as they were.
    var scanFailed by remember { mutableStateOf(false) }
    // TakePicturePreview returns a small bitmap, or null when the user cancels; in both cases
    // scanning must end up false again.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) {
            scanning = false
        } else {
            // The rotation is passed as 0, so the bitmap is read as it was captured.
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                .process(InputImage.fromBitmap(bitmap, 0))
                .addOnCompleteListener { task ->
                    val found = if (task.isSuccessful) parseScannedDates(task.result.text) else ScannedDates()
                    // Only dates that were found overwrite the state. For example, a scan that
                    // reads only a laying date leaves the previous DLC in place.
                    found.dlc?.let { dlcEpochDay = it.toEpochDay() }
                    found.layingDate?.let { layingEpochDay = it.toEpochDay() }
                    // This flag changes only here, so picking a date by hand does not hide the
                    // error; only the next scan result can clear it.
                    scanFailed = !found.hasAny
                    // Resetting the flag is needed for the next scan. The effect reruns only when
                    // its key changes, and if it stayed true, another tap on scan would do
                    // nothing.
                    scanning = false
                }
        }
    }
    // The launch happens from an effect rather than directly in onScan, so the camera opens once
    // for each false-to-true change of scanning.
    LaunchedEffect(scanning) {
        if (scanning) camera.launch(null)
    }
    val dlc = dlcEpochDay?.let(LocalDate::ofEpochDay)
    val laying = layingEpochDay?.let(LocalDate::ofEpochDay)
    // The verdict is rebuilt from the restored dates, so it always matches the rows that are
    // shown.
    val verdict = evaluate(dlc, laying)

    Surface {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 32.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            Header()
            DateInputs(
                dlc = dlc,
                laying = laying,
                onPickDlc = { picker = PickerTarget.DLC },
                onPickLaying = { picker = PickerTarget.LAYING },
                onClearLaying = { layingEpochDay = null },
                onScan = { scanning = true },
            )
            if (scanFailed) {
                Text("Aucune date lue sur la photo", color = MaterialTheme.colorScheme.error)
            }
            // A null verdict shows the hint, Invalid shows its reason, and Ok shows the verdict
            // card followed by either the float test or the dish list.
            when (verdict) {
                null -> EmptyHint()
                is EggVerdict.Invalid -> InvalidCard(verdict.reason)
                is EggVerdict.Ok -> {
                    VerdictCard(verdict)
                    // When the eggs are PERIME, the float test replaces the dish list.
                    if (verdict.freshness == Freshness.PERIME) {
                        FloatTestCard()
                    } else {
                        DishList(verdict.freshness)
                    }
                }
            }
        }
    }

    // The dialog and its state exist only while a target is set. The initial selection converts
    // the target's epoch day to UTC midnight millis, so day 2 becomes 172,800,000 ms.
    picker?.let { target ->
        // The picker works in UTC midnight millis, which map exactly onto epoch days.
        val state = rememberDatePickerState(
            (if (target == PickerTarget.DLC) dlcEpochDay else layingEpochDay)?.let(TimeUnit.DAYS::toMillis)
        )
        DatePickerDialog(
            onDismissRequest = { picker = null },
            confirmButton = {
                TextButton(onClick = {
                    val day = state.selectedDateMillis?.let(TimeUnit.MILLISECONDS::toDays)
                    if (day != null) {
                        // Confirming without a selection leaves the stored date as it was and just
                        // closes the dialog.
                        if (target == PickerTarget.DLC) dlcEpochDay = day else layingEpochDay = day
                    }
                    picker = null
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { picker = null }) { Text("Annuler") } },
        ) { DatePicker(state) }
    }
}

/**
 * This function has no state of its own: every date comes from EggScreen and every action goes
 * back to it as a callback.
 */
@Composable
private fun DateInputs(
    dlc: LocalDate?,
    laying: LocalDate?,
    onPickDlc: () -> Unit,
    onPickLaying: () -> Unit,
    onClearLaying: () -> Unit,
    onScan: () -> Unit,
) {
    SectionCard(title = "Les deux dates sur la boîte") {
        // Le scan peut pré-remplir les deux dates ; les champs affichent
        // "Non scanné" tant qu'aucune date n'est connue.
        ScanPackButton(onScan = onScan)

        DateField(
            label = "DLC imprimée",
            hint = "Date Limite de Consommation sur la boîte",
            date = dlc,
            whenEmpty = "Pas de DLC sur la boîte ?",
            onClick = onPickDlc
        )

        DateField(
            label = "Laying / cage",
            hint = "Date de l'œuf. Normalement sur la boîte ; si pas disponible : 12 jours avant la DLC jusqu'à la semaine antérieure. Prenez la date réelle si vous la connaissez",
            date = laying,
            whenEmpty = "Pas de status Free Range/Cage ?",
            onClick = onPickLaying
        )
        // Only the laying date can be cleared; the DLC row has no clear action.
        if (laying != null) {
            TextButton(onClick = onClearLaying) { Text("Je ne connais pas la date de laying") }
        }
    }
}

/**
 * Label + ISO date + counter for one date-input row. The whole tappable field
 * opens the picker. Shared by [DateInputs] for both the DLC and Laying rows,
 * distinguished only by [label], [hint] and [whenEmpty].
 */
@Composable
private fun DateField(
    label: String,
    hint: String,
    date: LocalDate?,
    whenEmpty: String,
    onClick: () -> Unit,
) {
    // today is captured once while the field stays composed, so the counter does not move forward
    // past midnight until the row is composed again.
    val today = remember { LocalDate.now() }
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Text(
            date?.toString() ?: "Non scanné",
            color = if (date == null) {
                hintTextColor()
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            style = MaterialTheme.typography.bodyMedium,
        )
        if (date != null) {
            // Counter sits under the ISO date: number of days between the date and today.
            Spacer(Modifier.height(4.dp))
            // The value is positive for past dates and negative for future ones. A date three days
            // before today gives 3, and three days after gives -3.
            DateCounter(ChronoUnit.DAYS.between(date, today))
        }
        Text(
            hint,
            color = hintTextColor(),
            style = MaterialTheme.typography.bodySmall
        )
        // Shown only while the row has no date.
        if (date == null) {
            // This extra prompt disappears as soon as a date is set, by a scan or by the picker.
            Text(
                whenEmpty,
                color = hintTextColor(),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
