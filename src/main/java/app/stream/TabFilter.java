package app.stream;

public enum TabFilter {
	/**
	 * Declaration order defines ordinal() and values(), so reordering changes both.
	 */
	PAIS, FAVORITOS, TODOS;
}
