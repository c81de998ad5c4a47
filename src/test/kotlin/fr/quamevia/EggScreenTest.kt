/*
 * Robolectric UI tests that start MainActivity and drive the egg screen the way a user would.
 * Dates go in through the date picker's text mode, and scans go through a faked camera result read
 * by the Tesseract-backed recognizer. Each test then checks the texts the screen shows. Expected
 * texts are built from LocalDate.now() rather than from fixed dates. Native graphics mode and the
 * fixed screen qualifiers let the start test draw the real window into a PNG.
 */
package fr.quamevia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.AdaptiveIconDrawable
import android.provider.MediaStore
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The jobs of the screen, driven through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EggScreenTest {
    /**
     * The activity rule exposes rule.activity for shadow calls, and its scenario lets a test
     * recreate the activity.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()

    /**
     * One text can appear in several nodes, such as a date shown both on its field and in the
     * verdict, so the check only needs the first match to exist.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).onFirst().assertExists()

    /** Opens the field's picker, types the date in its text mode and confirms. */
    private fun pick(field: String, date: LocalDate) {
        // The field is scrolled into view first because on a 640dp-high screen it may sit below
        // the fold.
        rule.onNodeWithText(field, substring = true).performScrollTo().performClick()
        rule.onNodeWithContentDescription("Passer au mode de saisie Texte").performClick()
        // Only digits are typed, and the field lays out the date itself: 21 June 2026 is typed as
        // "21062026".
        rule.onNode(hasSetTextAction()).performTextReplacement(date.format(DateTimeFormatter.ofPattern("ddMMyyyy")))
        rule.onNodeWithText("OK").performClick()
    }

    /** Also the app's start: prints the screen's texts and writes target/screenshots/start.png. */
    @Test
    fun startsInFrenchOnTheEmptyScreen() {
        val activity = rule.activity
        // The screen's texts are in French, so the test first confirms the activity really
        // resolved the French locale.
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        assertEquals("Quamevia", activity.applicationInfo.loadLabel(activity.packageManager))
        assertEquals(R.mipmap.ic_launcher, activity.applicationInfo.icon)
        assertEquals(R.style.Theme_Quamevia, activity.applicationInfo.theme)
        assertTrue(activity.getDrawable(R.mipmap.ic_launcher) is AdaptiveIconDrawable)
        listOf("Quamevia", "Les deux dates sur la boîte", "Scanner la boîte", "Saisissez ou scannez la DLC").forEach(::shows)
        // With no date entered yet, both date fields read "Non scanné". After a DLC is picked, the
        // later tests expect one.
        assertEquals(2, rule.onAllNodesWithText("Non scanné", substring = true).fetchSemanticsNodes().size)

        // Every text node is printed to stdout, which gives a plain record of the start screen.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }.forEach(::println)
        val view = activity.window.decorView
        // The bitmap matches the decor view's size. The view is drawn on the UI thread, because
        // views must be drawn there.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The folder is created relative to the working directory before the PNG is written.
        File("target/screenshots").mkdirs()
        File("target/screenshots/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun dlcIsPickedAndCancellingKeepsIt() {
        val dlc = today.plusDays(20)
        pick("DLC imprimée", dlc)
        shows(dlc.toString())
        shows("dans 20 jours")
        shows("Extra frais")
        // Once a DLC is set, the prompt for boxes without a DLC is gone.
        rule.onNodeWithText("Pas de DLC sur la boîte ?", substring = true).assertDoesNotExist()

        rule.onNodeWithText("DLC imprimée", substring = true).performClick()
        // Cancelling the reopened picker must leave both the date and the "Non scanné" count as
        // they were.
        rule.onNodeWithText("Annuler").performClick()
        shows(dlc.toString())
        assertEquals(1, rule.onAllNodesWithText("Non scanné", substring = true).fetchSemanticsNodes().size)

        // In the dark scheme the chosen date is drawn light on the dark card.
        RuntimeEnvironment.setQualifiers("+night")
        // Recreating the activity applies the night qualifier. The lookup below relies on the
        // chosen DLC surviving the recreation.
        rule.activityRule.scenario.recreate()
        val layouts = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the Text node itself. Its GetTextLayoutResult action fills the
        // list with one layout, whose style colour must be light.
        val date = rule.onNodeWithText(dlc.toString(), useUnmergedTree = true).fetchSemanticsNode()
        date.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        assertTrue(layouts.single().layoutInput.style.color.luminance() > 0.5f)
    }

    @Test
    fun layingDateIsPickedThenClearedBackToTheEstimate() {
        val dlc = today.plusDays(20)
        pick("DLC imprimée", dlc)
        pick("Laying / cage", today.minusDays(15))
        shows("il y a 15 jours")
        shows("Âge : 15 jours")
        // An egg laid 15 days ago falls in the Frais tier, whose tagline begins with this text.
        shows("Entre 10 et 21 jours")

        // Once the laying date is cleared, the verdict falls back to the estimate DLC − 28 days.
        // With a DLC in 20 days, that gives an egg laid 8 days ago.
        rule.onNodeWithText("Je ne connais pas la date de laying").performClick()
        assertEquals(1, rule.onAllNodesWithText("Non scanné", substring = true).fetchSemanticsNodes().size)
        shows("Ponte : ${dlc.minusDays(28)} (estimée")
        shows("Âge : 8 jours")
    }

    @Test
    fun verdictShowsTheTierItsDatesAndMilestonesOrTheInvalidReason() {
        val dlc = today.plusDays(10)
        pick("DLC imprimée", dlc)
        pick("Laying / cage", today.minusDays(12))
        // For an egg laid 12 days ago, the Extra frais milestone is laying + 9 days (3 days ago),
        // Frais is laying + 21 days (in 9 days), and the DLC is in 10 days.
        listOf(
            "Frais", "Entre 10 et 21 jours après la ponte", "Parfait pour toutes les cuissons complètes",
            "Âge : 12 jours", "DLC dans 10 jours", "Ponte : ${today.minusDays(12)}",
            "Extra frais : ${today.minusDays(3)}, il y a 3 jours", "Frais : ${today.plusDays(9)}, dans 9 jours",
            "DLC : $dlc, dans 10 jours",
        ).forEach(::shows)

        // A laying date in the future replaces the whole verdict with the invalid card's reason.
        pick("Laying / cage", today.plusDays(1))
        shows("La date de ponte est dans le futur.")
    }

    @Test
    fun dishesFollowTheTierAndAnExpiredEggGetsTheFloatTest() {
        pick("DLC imprimée", today.plusDays(20))
        listOf("Œufs nature", "Œuf à la coque", "Jaune coulant, 3 min", "Mousse au chocolat").forEach(::shows)

        // A DLC of yesterday makes the egg Périmé, and the float test then takes the place of the
        // recipe card.
        pick("DLC imprimée", today.minusDays(1))
        shows("Périmé")
        shows("Le test de flottaison")
        rule.onNodeWithText("Idées de recettes").assertDoesNotExist()
    }

    /** Taps the scan button and hands the picture back as the camera app's result. */
    private fun scan(vararg lines: String) {
        // Each line adds 90px of height over an 80px margin, so two lines give a 260px picture
        // with baselines at 90 and 180.
        val picture = Bitmap.createBitmap(1400, 80 + 90 * lines.size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { textSize = 44f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 90f + 90 * i, paint) }

        rule.onNodeWithText("Scanner la boîte").performClick()
        // Waiting for idle lets the activity launch the camera intent before the shadow reads it.
        rule.waitForIdle()
        val camera = shadowOf(rule.activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The picture is returned under "data", the extra that ACTION_IMAGE_CAPTURE uses for its
        // thumbnail bitmap.
        shadowOf(rule.activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", picture))
    }

    /**
     * Recognition runs on the recognizer's own thread and can be slow, so the test polls the tree
     * for up to 20 seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun scanFillsBothDatesOrSaysItReadNone() {
        val dlc = today.plusDays(20)
        val laying = today.minusDays(8)
        val format = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        // Closing the camera without a picture ends the scan: the next tap opens it again.
        rule.onNodeWithText("Scanner la boîte").performClick()
        rule.waitForIdle()
        // The cancelled result carries no Intent. The scan() call that follows asserts that the
        // button starts a capture again.
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) }
        // The French sell-by and laid-on wording lets the parser give each date its role.
        scan("A CONSOMMER DE PREFERENCE AVANT LE ${dlc.format(format)}", "PONDU LE ${laying.format(format)}")
        waitFor(laying.toString())
        shows(dlc.toString())
        shows("Extra frais")

        // This picture holds no date, so the message appears and the dates read earlier stay in
        // place.
        scan("OEUFS DE POULES ELEVEES EN PLEIN AIR")
        waitFor("Aucune date lue sur la photo")
        shows(dlc.toString())
        shows(laying.toString())
    }
}
