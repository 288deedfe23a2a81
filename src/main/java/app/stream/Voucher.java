package app.stream;


/**
 * Value class for a voucher check result: a validity flag, a reason, a text and a day count.
 * Equality, hash and string form cover all four fields.
 */
public final class Voucher {

	public final boolean ok;

	public final String motivo;

	public final String texto;

	public final int dias;

	/**
	 * The argument order is days, reason, text, validity, which differs from the field order.
	 */
	public Voucher(int dias, String reason, String text, boolean valid) {
		this.ok = valid;
		this.motivo = reason;
		this.texto = text;
		this.dias = dias;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Voucher)) return false;
		Voucher other = (Voucher) o;
		// Calls motivo.equals and texto.equals on the receiver, so those two fields must be
		// non-null here.
		return this.ok == other.ok && this.motivo.equals(other.motivo) && this.texto.equals(other.texto) && this.dias == other.dias;
	}

	@Override
	public int hashCode() {
		// Starts from the flag times 31, folds in motivo and then texto through combineHash with
		// multiplier 31, and adds dias last.
		int hash = Boolean.hashCode(this.ok) * 31;
		hash = DelayFormatter.combineHash(this.motivo, hash, 31);
		hash = DelayFormatter.combineHash(this.texto, hash, 31);
		return Integer.hashCode(this.dias) + hash;
	}

	@Override
	public String toString() {
		// The printed label is "Vale", not the class name.
		return "Vale(ok=" + this.ok + ", motivo=" + this.motivo + ", texto=" + this.texto + ", dias=" + this.dias + ")";
	}
}
