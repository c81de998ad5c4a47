/*
 * Runs the app's single Compose screen under a French locale, passing each scanned sell-by and
 * laying date pair to gradeEgg and handing its result back to the screen.
 */
package fr.quamevia

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import fr.quamevia.domain.gradeEgg
import fr.quamevia.ui.EggScreen
import fr.quamevia.ui.theme.QuameviaTheme
import java.util.Locale

class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Force the French locale regardless of the device locale.
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale.FRENCH)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draw edge-to-edge: the app paints behind the status/navigation bars.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            QuameviaTheme {
                // With no sell-by date the callback returns null and gradeEgg is never called; the
                // laying date is passed on as is, possibly null.
                EggScreen { dlc, laying -> dlc?.let { gradeEgg(it, laying) } }
            }
        }
    }
}
