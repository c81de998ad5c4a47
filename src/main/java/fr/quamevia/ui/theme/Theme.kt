/*
 * Sets up the app's Material 3 look: two fixed colour schemes built from a small private palette,
 * one shared typography, and colours for each freshness level. QuameviaTheme picks the light or
 * dark scheme from the system setting and passes it, with the typography, to MaterialTheme around
 * the given content. freshnessColors reads the same setting on its own and returns a
 * FreshnessColors for one Freshness value. Freshness colours are not part of the Material scheme,
 * so callers ask for them directly.
 */
package fr.quamevia.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import fr.quamevia.domain.Freshness

/**
 * LightScheme is built from Yolk, YolkDeep, Straw and the non-Night names. DarkScheme reuses Yolk
 * and Straw alongside the Night names.
 */
private val Yolk = Color(0xFFE8A21C)
private val YolkDeep = Color(0xFFB9740A)
private val Shell = Color(0xFFFFFBF2)
private val ShellCard = Color(0xFFFFFFFF)
private val Ink = Color(0xFF3D2A12)
private val InkSoft = Color(0xFF7A6244)
private val Straw = Color(0xFFFDEFD2)
private val NightShell = Color(0xFF17130D)
private val NightCard = Color(0xFF241D14)
private val NightInk = Color(0xFFF3E7D4)
private val NightInkSoft = Color(0xFFC0AC90)

/**
 * Roles not named here keep the lightColorScheme defaults.
 */
private val LightScheme: ColorScheme = lightColorScheme(
    primary = YolkDeep,
    onPrimary = Color.White,
    primaryContainer = Straw,
    onPrimaryContainer = Ink,
    secondary = Yolk,
    onSecondary = Ink,
    secondaryContainer = Straw,
    onSecondaryContainer = Ink,
    background = Shell,
    onBackground = Ink,
    surface = ShellCard,
    onSurface = Ink,
    surfaceVariant = Straw,
    onSurfaceVariant = InkSoft,
    error = Color(0xFFB3261E),
    onError = Color.White,
    outline = Color(0xFFD8C6A6),
    outlineVariant = Color(0xFFEADCC0),
)

/**
 * Primary and secondary are both Yolk here, so components that set them apart in light mode look
 * the same in dark mode.
 */
private val DarkScheme: ColorScheme = darkColorScheme(
    primary = Yolk,
    onPrimary = Color(0xFF2A1B04),
    primaryContainer = Color(0xFF4A3208),
    onPrimaryContainer = Straw,
    secondary = Yolk,
    onSecondary = Color(0xFF2A1B04),
    secondaryContainer = Color(0xFF3A2C15),
    onSecondaryContainer = Straw,
    background = NightShell,
    onBackground = NightInk,
    surface = NightCard,
    onSurface = NightInk,
    surfaceVariant = Color(0xFF33291A),
    onSurfaceVariant = NightInkSoft,
    error = Color(0xFFF2B8B5),
    onError = Color(0xFF601410),
    outline = Color(0xFF5C4B33),
    outlineVariant = Color(0xFF3D3122),
)

/**
 * Only these eight styles are set; every other Typography role keeps its Material default.
 */
private val QuameviaTypography = Typography(
    displaySmall = TextStyle(fontSize = 34.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.5).sp),
    headlineSmall = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.15.sp),
    titleSmall = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp),
    bodyLarge = TextStyle(fontSize = 16.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
    bodySmall = TextStyle(fontSize = 12.sp, lineHeight = 17.sp),
    labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
)

/** Couleurs associées à un niveau de fraîcheur, selon le thème clair ou sombre. */
@Composable
fun freshnessColors(freshness: Freshness): FreshnessColors {
    // This reads the system setting, as QuameviaTheme does, so these colours always match the
    // active scheme. Keep both on the same source if the theme ever gets its own dark/light
    // choice.
    val dark = isSystemInDarkTheme()
    // This when is used as a value and has no else, so the compiler rejects it until every
    // Freshness value has a branch.
    return when (freshness) {
        // Arguments are positional in FreshnessColors order (container, content, accent), so
        // swapping two swaps their roles without any error.
        Freshness.EXTRA_FRAIS -> if (dark) {
            FreshnessColors(Color(0xFF14301F), Color(0xFFA8DCBB), Color(0xFF5FBF85))
        } else {
            FreshnessColors(Color(0xFFE3F5E9), Color(0xFF1B5E38), Color(0xFF2E7D4F))
        }
        Freshness.FRAIS -> if (dark) {
            FreshnessColors(Color(0xFF2F2A0F), Color(0xFFE4D68C), Color(0xFFC9B84A))
        } else {
            FreshnessColors(Color(0xFFFBF4D6), Color(0xFF6B5A10), Color(0xFF9C8615))
        }
        Freshness.A_CUIRE -> if (dark) {
            FreshnessColors(Color(0xFF37210F), Color(0xFFF0BE94), Color(0xFFDD8A4A))
        } else {
            FreshnessColors(Color(0xFFFCEBDD), Color(0xFF8A3F0B), Color(0xFFD9611F))
        }
        // The light accent here equals LightScheme's error colour, and the dark content equals
        // DarkScheme's error colour.
        Freshness.PERIME -> if (dark) {
            FreshnessColors(Color(0xFF3B1614), Color(0xFFF2B8B5), Color(0xFFE4756F))
        } else {
            FreshnessColors(Color(0xFFFBE4E2), Color(0xFF8C1D18), Color(0xFFB3261E))
        }
    }
}

@Composable
fun QuameviaTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    val scheme = if (dark) DarkScheme else LightScheme
    // Content reads this scheme and typography through MaterialTheme.colorScheme and
    // MaterialTheme.typography.
    MaterialTheme(
        colorScheme = scheme,
        typography = QuameviaTypography,
        content = content,
    )
}
