package app.stream;

public final class ResolvedSource {
}
