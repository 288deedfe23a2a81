/*
 * Search-field watcher shared by two screens; only afterTextChanged does any work. For screen 0 on
 * CineActivity, it trims the text and toggles the clear button. When the trimmed query changes, it
 * cancels the previous search job and then either shows an idle or loading state for queries under
 * two characters, or launches a CineStartCoroutine and stores its job. For any other screen on
 * MainActivity, it toggles the clear icon and, on the search tab outside picture-in-picture,
 * stores the text and refreshes the list.
 */
package app.stream;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.CineActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

public final class SearchTextWatcher implements TextWatcher {
    public final int screen;
    public final androidx.appcompat.app.AppCompatActivity target;

    public SearchTextWatcher(final androidx.appcompat.app.AppCompatActivity target, int screen) {
        this.screen = screen;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        int screen = this.screen;
        final androidx.appcompat.app.AppCompatActivity host = this.target;
        String statusText;
        String rawText;
        // Arrow switch with no fall-through: 0 casts the host to CineActivity and every other
        // value casts it to MainActivity, so a mismatched host throws ClassCastException.
        switch (screen) {
            default -> {
                final Editable editable2 = editable;
                final MainActivity mainActivity = (MainActivity) host;
                String s;
                if (editable2 != null) {
                    s = editable2.toString();
                } else {
                    s = null;
                }
                // A null Editable is treated as empty text.
                if (s == null) {
                    s = "";
                }
                final ImageView searchClear = mainActivity.searchClear;
                if (searchClear == null) {
                    // An unset lateinit view fails with UninitializedPropertyAccessException
                    // rather than a plain null dereference.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("searchClear");
                    throw null;
                }
                // 0 is VISIBLE and 8 is GONE; the icon shows for any text, whitespace included,
                // because s is not trimmed.
                searchClear.setVisibility(s.length() != 0 ? 0 : 8);
                // In picture-in-picture or on another tab, currentQuery2 is left unchanged and
                // nothing refreshes.
                if (!mainActivity.isInPip && mainActivity.currentTab == R.id.tab_search) {
                    mainActivity.currentQuery2 = s;
                    mainActivity.refreshList(true);
                }
            }
            case 0 -> {
                final Editable editable3 = editable;
                final CineActivity cineActivity = (CineActivity) host;
                String typed;
                if (editable3 != null) {
                    typed = editable3.toString();
                } else {
                    typed = null;
                }
                if (typed != null) {
                    rawText = typed;
                } else {
                    rawText = "";
                }
                // Only the query is trimmed; for example, "  ab " becomes "ab" and counts as two
                // characters.
                final String query = kotlin.text.StringsKt.trim((CharSequence) rawText).toString();
                final ImageView clearButton = cineActivity.borrar;
                if (clearButton == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("borrar");
                    throw null;
                }
                final EditText input = cineActivity.texto;
                if (input == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("texto");
                    throw null;
                }
                final CharSequence text = input.getText();
                int visibility;
                // Visibility follows the field's raw text, so typing only spaces shows the clear
                // button while the query is empty.
                if (text != null && text.length() != 0) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                clearButton.setVisibility(visibility);
                // Nothing below runs when the processed query equals currentQuery, so edits that
                // leave it unchanged start no search.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(query, cineActivity.getCurrentQuery())) {
                    cineActivity.setCurrentQuery(query);
                    final kotlinx.coroutines.Job searchJob = cineActivity.getSearchJob();
                    if (searchJob != null) {
                        // Any earlier search job is cancelled before a new state is
                        // applied.
                        searchJob.cancel(null);
                    }
                    // Queries of 0 or 1 characters launch nothing, and any earlier job has already
                    // been cancelled at this point.
                    if (query.length() < 2) {
                        final RecyclerView list = cineActivity.lista;
                        if (list == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lista");
                            throw null;
                        }
                        // When an adapter is already set, applyViewState is called with no text.
                        // Without one, the stored status message or the cine.cargando setting is
                        // shown.
                        if (list.getAdapter() != null) {
                            CineActivity.applyViewState(cineActivity, null, null, 14);
                        } else {
                            final kotlin.Pair pair = cineActivity.getStatusMessage();
                            if (pair == null || (statusText = (String) pair.getFirst()) == null) {
                                final AppSettings instance = AppSettings.INSTANCE;
                                statusText = AppSettings.getString("cine.cargando", "Cargando\u2026");
                            }
                            // The action from the stored pair is passed only when a pair exists;
                            // fallback text gets no action.
                            CineActivity.applyViewState(cineActivity, statusText, pair != null ? (kotlin.jvm.functions.Function0) pair.getSecond() : null, 3);
                        }
                    } else {
                        final AppSettings instance2 = AppSettings.INSTANCE;
                        // The searching state is shown first. The coroutine then starts on the
                        // activity's lifecycle scope, and its job is kept so the next change can
                        // cancel it.
                        CineActivity.applyViewState(cineActivity, AppSettings.getString("buscar.buscando", "Buscando\u2026"), null, 11);
                        cineActivity.setSearchJob(kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(cineActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CineStartCoroutine(cineActivity, query, null, 0)));
                    }
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        int screen = this.screen;
        switch (screen) {
            default -> {
                return;
            }
        }
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        int screen = this.screen;
        switch (screen) {
            default -> {
                return;
            }
        }
    }
}
