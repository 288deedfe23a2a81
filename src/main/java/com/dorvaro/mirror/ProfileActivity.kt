/*
 * Shows and edits a profile screen with the user's name, country, app version, channel count and a
 * live clock. onCreate wires the toolbar, the insets and the edit buttons. refresh fills the
 * fields from Prefs and runs again on every onResume, which also starts a self-rescheduling clock
 * that onPause stops. The country comes from showCountry: a saved override wins; otherwise a
 * time-zone guess appears at once and an IP lookup may replace it later. The edit dialogs write to
 * Prefs, then rerun refresh or showCountry.
 */
package com.dorvaro.mirror

import android.icu.util.TimeZone
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.appbar.MaterialToolbar

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.coroutines.launch

class ProfileActivity : AppCompatActivity() {

    private val clockHandler = Handler(Looper.getMainLooper())
    private val timeFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.getDefault())
    /**
     * Each run reposts itself 1000 ms later, so a single post keeps it ticking every second until
     * removeCallbacks in onPause; a layout without valClock just skips the text update.
     */
    private val clockTick = object : Runnable {
        override fun run() {
            val now = ZonedDateTime.now(ZoneId.systemDefault())
            findViewById<TextView>(R.id.valClock)?.text = now.format(timeFmt)
            clockHandler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Respetar las barras del sistema (arriba la toolbar, abajo la raíz).
        val root = findViewById<View>(R.id.profileRoot)
        // The top system-bar inset becomes the toolbar's top padding and the bottom inset the
        // root's bottom padding, keeping the other paddings; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            toolbar.setPadding(toolbar.paddingLeft, bars.top,
                toolbar.paddingRight, toolbar.paddingBottom)
            root.setPadding(root.paddingLeft, root.paddingTop,
                root.paddingRight, bars.bottom)
            insets
        }

        findViewById<Button>(R.id.btnEditName).setOnClickListener { editName() }
        findViewById<Button>(R.id.btnEditCountry).setOnClickListener { editCountry() }
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
        // Paired with removeCallbacks in onPause, so the clock loop only runs while the activity
        // is resumed.
        clockHandler.post(clockTick)
    }

    override fun onPause() {
        super.onPause()
        clockHandler.removeCallbacks(clockTick)
    }

    /**
     * Asks ICU for the region of the system zone ID, for example "America/Lima" gives "PE". A
     * failure, a blank result or "001" falls back to the first locale's country, which may itself
     * be "".
     */
    private fun timezoneCode(): String {
        val zoneId = ZoneId.systemDefault().id
        var code = try { TimeZone.getRegion(zoneId) } catch (e: Exception) { "" }
        if (code.isNullOrBlank() || code == "001") {
            code = resources.configuration.locales[0].country
        }
        return code ?: ""
    }

    private fun countryText(code: String): String {
        // With no code it shows the raw zone ID. Otherwise the name is in Spanish, with the flag
        // in front; trim drops the leading space when flagEmoji returns "".
        if (code.isBlank()) return ZoneId.systemDefault().id
        val name = Locale("", code).getDisplayCountry(Locale("es"))
        return "${flagEmoji(code)} $name".trim()
    }

    /** País efectivo para mostrar:
     *  1) Override manual del usuario (aceptación/corrección).
     *  2) Si no, base rápida por zona horaria.
     *  3) Refina en background con la geolocalización por IP y actualiza
     *     la vista al llegar.
     */
    private fun showCountry() {
        val valCountry = findViewById<TextView>(R.id.valCountry) ?: return
        val override = Prefs.countryOverride(this)
        if (override.isNotBlank()) {
            valCountry.text = countryText(override)
            return
        }
        // The time-zone guess shows immediately and the IP result replaces it only if one arrives.
        valCountry.text = countryText(timezoneCode())
        lifecycleScope.launch {
            val byIp = Geo.ipCountryCode()
            // The override is read again after the network call, so a country picked while the
            // lookup ran is not overwritten; a null result keeps the guess.
            if (byIp != null && Prefs.countryOverride(this@ProfileActivity).isBlank()) {
                valCountry.text = countryText(byIp)
            }
        }
    }

    private fun flagEmoji(code: String?): String {
        if (code == null || code.length != 2) return ""
        // Each letter is offset from U+1F1E6, the regional indicator for 'A': "PE" gives P=15 →
        // U+1F1F5 and E=4 → U+1F1EA.
        val a = 0x1F1E6 + (Character.toUpperCase(code[0]).code - 'A'.code)
        val b = 0x1F1E6 + (Character.toUpperCase(code[1]).code - 'A'.code)
        return String(Character.toChars(a)) + String(Character.toChars(b))
    }

    private fun refresh() {
        val name = Prefs.name(this)
        findViewById<TextView>(R.id.profileName).text = name
        findViewById<TextView>(R.id.avatarLetter).text =
            name.firstOrNull()?.toString()?.uppercase() ?: "M"
        findViewById<TextView>(R.id.valName).text = name
        showCountry()
        // A null versionName or a failed lookup both show "1.0".
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0"
        } catch (e: Exception) { "1.0" }
        findViewById<TextView>(R.id.valVersion).text = version

        // "…" stays until the coroutine finishes; any failure in listChannels shows "—" instead of
        // a count.
        findViewById<TextView>(R.id.valChannels).text = "…"
        val base = Prefs.baseUrl(this)
        lifecycleScope.launch {
            val n = try { Api.listChannels(base).size.toString() } catch (e: Exception) { "—" }
            findViewById<TextView>(R.id.valChannels).text = n
        }
    }

    /** Elegir manualmente el país (por si la geolocalización IP se equivoca).
     *  El usuario acepta o corrige. Se puede volver a "automático (por IP)". */
    private fun editCountry() {
        // The empty first code stands for automatic: saving "" makes showCountry treat it as no
        // override. labels and codes share indexes, so which selects the matching code.
        val codes = listOf("", "PE", "CO", "MX", "AR", "CL", "EC", "BO", "VE", "UY", "PY",
            "ES", "US")
        val labels = codes.map { c -> if (c.isBlank()) "Automático (por IP)" else countryText(c) }
            .toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("Elegir país")
            .setItems(labels) { _, which ->
                Prefs.setCountryOverride(this, codes[which])
                showCountry()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun editName() {
        val input = EditText(this).apply {
            setText(Prefs.name(this@ProfileActivity))
            setPadding(48, 32, 48, 32)
        }
        AlertDialog.Builder(this)
            .setTitle("Tu nombre")
            .setView(input)
            .setPositiveButton("Guardar") { _, _ ->
                val newName = input.text.toString().trim()
                // A blank or whitespace-only entry closes the dialog without saving or refreshing.
                if (newName.isNotEmpty()) {
                    Prefs.setName(this, newName)
                    refresh()
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
