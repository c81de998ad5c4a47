package fr.quamevia.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette du signal de fraîcheur.
 */
data class FreshnessColors(
    val container: Color,   // fond
    val content: Color,     // texte sur le fond
    val accent: Color,
)
