/*
 * Shows a screen of browsable rows plus a search field whose results replace them, with one status
 * text that doubles as a tap-to-retry button. `onCreate` binds the views and listeners, then
 * starts row loading in `lifecycleScope`. A search runs `execute`, which ignores answers for any
 * query other than `currentQuery` and then sets visibility through the bit flags of
 * `applyViewState`. `showStatus` records every status but shows it only while the query is shorter
 * than two characters, so status text and search results share `estado` and `pendingAction`.
 */
package com.dorvaro.mirror

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stream.AppSettings
import app.stream.CatalogRepository
import app.stream.CineCallback
import app.stream.ContentLoader
import app.stream.DomainRouter
import app.stream.EditorActionListener
import app.stream.MediaRowAdapter
import app.stream.SearchTextWatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.stream.ScrollListener
import app.mirror.tasks.DispatchTask
import app.catalog.util.CatalogUtils

class CineActivity : AppCompatActivity() {
    /**
     * The base context is replaced before `super` attaches it, so resources read by the activity
     * use the adjusted configuration.
     */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(CatalogUtils.scaleConfigContext(newBase))

    lateinit var lista: RecyclerView
    lateinit var resultados: RecyclerView
    lateinit var estado: TextView
    lateinit var texto: EditText
    lateinit var borrar: ImageView

    /**
     * Set only by `applyViewState` and run when `estado` is tapped; when it is null, a tap does
     * nothing.
     */
    @JvmField var pendingAction: (() -> Unit)? = null
    /**
     * Holds the last status even when an active query keeps it off screen.
     */
    var statusMessage: Pair<String?, (() -> Unit)?>? = null
    var searchJob: Job? = null
    /**
     * Starts empty, so `showStatus` displays the loading text until a query of two or more
     * characters is set.
     */
    var currentQuery = ""

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_cine)
        val root = findViewById<View>(R.id.raiz)
        // Only top and bottom system-bar insets become padding, and `ins` is returned unconsumed
        // so child views still receive it.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v: View, ins: WindowInsetsCompat ->
            val bars = ins.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, bars.top, 0, bars.bottom)
            ins
        }
        val barra = findViewById<Toolbar>(R.id.barra)
        barra.title = AppSettings.getString("cine.titulo", "Cine y series")
        barra.setNavigationOnClickListener(View.OnClickListener { finish() })
        lista = findViewById(R.id.lista)
        lista.setLayoutManager(LinearLayoutManager(this))
        resultados = findViewById(R.id.resultados)
        resultados.setLayoutManager(LinearLayoutManager(this))
        estado = findViewById<TextView>(R.id.estado)
        estado.setOnClickListener(View.OnClickListener { pendingAction?.invoke() })
        texto = findViewById<EditText>(R.id.buscadorCineTexto)
        borrar = findViewById<ImageView>(R.id.buscadorCineBorrar)
        texto.setHint(AppSettings.getString("cine.buscar_pista", "Buscar películas y series"))
        borrar.setOnClickListener(View.OnClickListener { texto.setText("") })
        texto.setOnEditorActionListener(EditorActionListener(this, 0))
        resultados.addOnScrollListener(ScrollListener(1, this))
        texto.addTextChangedListener(SearchTextWatcher(this, 0))
        // Called last so that every view and listener above is bound before the first status is
        // applied.
        loadContent()
    }

    /** loadContent under the name the row loader's retry uses. */
    fun cargarFilas() = loadContent()

    fun loadContent() {
        showStatus(AppSettings.getString("cine.cargando", "Cargando…"), null)
        // The loader runs in `lifecycleScope`, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { ContentLoader.cineLoadRows(this@CineActivity, this) }
    }

    fun showStatus(text: String?, action: (() -> Unit)?) {
        statusMessage = Pair(text, action)
        // Flags 3 set bits 1 and 2, hiding both lists while keeping the text and action. Example:
        // with `currentQuery` "ab", the status is stored but not displayed.
        if (currentQuery.length < 2) applyViewState(this, text, action, 3)
    }

    companion object {
        const val INITIAL_STATE = 0

        /** The search job runs [execute] under this name. */
        @JvmStatic
        suspend fun search(activity: CineActivity, query: String) = execute(activity, query)

        @JvmStatic
        suspend fun execute(activity: CineActivity, query: String) {
            val base = DomainRouter.resolveBaseUrl(activity)
            // A null `piloto` means no answer, and an empty one means no matches; the two are
            // handled separately below.
            val piloto = CatalogRepository.pilot(base, query)

            // A newer query replaced this one while it was loading.
            if (query != activity.currentQuery) return

            if (piloto == null) {
                // Flags 3 hide both lists and keep the retry action, so tapping the message runs
                // the search for the same query again.
                applyViewState(activity, AppSettings.getString("cine.sin_conexion", "Sin conexión con el servidor.\nToca para reintentar."), { DispatchTask(activity, 4, query).invoke() }, 3)
                return
            }
            if (piloto.isEmpty()) {
                // Flags 11 (1+2+8) hide both lists and show the message, but drop the action, so a
                // tap does nothing.
                applyViewState(activity, AppSettings.getFormatted("cine.sin_resultados", "No encontré nada con «{q}».\nPrueba con otra palabra.", "q" to query), null, 11)
                return
            }
            activity.resultados.adapter = MediaRowAdapter(piloto, DomainRouter.resolveBaseUrl(activity), CineCallback(activity, 0))
            // Flags 13 (1+4+8) hide the rows, keep the results visible, and hide the status while
            // clearing its action.
            applyViewState(activity, null, null, 13)
        }

        // Bit 1 hides the list, bit 2 hides the results, bit 4 drops the text, bit 8 drops the action.
        @JvmStatic
        fun applyViewState(activity: CineActivity, text: String?, action: (() -> Unit)?, flags: Int) {
            val mostrarGuias = flags and 0x1 == 0
            val mostrarResultados = flags and 0x2 == 0
            val ocultarTexto = flags and 0x4 != 0
            val limpiarAccion = flags and 0x8 != 0
            val textFinal = if (ocultarTexto) null else text
            val actionFinal = if (limpiarAccion) null else action
            activity.lista.visibility = if (mostrarGuias) View.VISIBLE else View.GONE
            activity.resultados.visibility = if (mostrarResultados) View.VISIBLE else View.GONE
            // When hidden, `estado` keeps its old text, since the text is assigned only when a new
            // one is shown.
            activity.estado.visibility = if (textFinal == null) View.GONE else View.VISIBLE
            if (textFinal != null) activity.estado.text = textFinal
            // Always overwritten, so any call without an action also removes an earlier retry.
            activity.pendingAction = actionFinal
        }
    }
}
