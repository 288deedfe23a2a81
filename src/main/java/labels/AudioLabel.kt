package labels

import app.stream.CatalogRepository

/** Kind 11 turns an audio language code from the catalogue into its Spanish name. */
class AudioLabel(private val kind: Int) : (String) -> CharSequence {
    override fun invoke(code: String): CharSequence = CatalogRepository.languageName(code)
}
