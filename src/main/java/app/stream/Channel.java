/*
 * Immutable value type for one channel. It holds 23 fields set once by the constructor, and it
 * compares, hashes and prints them in declaration order. copy$default builds a modified copy from
 * six replacement strings and a bit mask that says which fields keep the old value. Most String
 * fields are compared with equals called on this object's value, so they must be non-null. logo,
 * respaldos, puestos and abre go through a null-tolerant comparison instead.
 */
package app.stream;

import java.util.List;
import java.util.Map;

public final class Channel {

    public final String id;
    public final String name;
    public final String url;
    public final String folder;
    public final String mode;
    public final String cocina;
    public final String receta;
    public final String seccion;
    public final String marca;
    public final String cdn;
    public final String estado;
    public final long visto;
    public final String motivo;
    public final float opacidad;
    public final List respaldos;
    public final String pais;
    public final boolean prioridad;
    public final String logo;
    public final String logoFondo;
    public final Map puestos;
    public final boolean paisSeguro;
    /**
     * A nullable Boolean with three states: true, false and null.
     */
    public final Boolean abre;
    public final int orden;

    /**
     * Stores every argument as given, without checks.
     */
    public Channel(String id, String name, String url, String folder, String mode, String cocina, String receta, String seccion, String marca, String cdn, String estado, long visto, String motivo, float opacidad, List respaldos, String pais, boolean prioridad, String logo, String logoFondo, Map puestos, boolean paisSeguro, Boolean abre, int orden) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.folder = folder;
        this.mode = mode;
        this.cocina = cocina;
        this.receta = receta;
        this.seccion = seccion;
        this.marca = marca;
        this.cdn = cdn;
        this.estado = estado;
        this.visto = visto;
        this.motivo = motivo;
        this.opacidad = opacidad;
        this.respaldos = respaldos;
        this.pais = pais;
        this.prioridad = prioridad;
        this.logo = logo;
        this.logoFondo = logoFondo;
        this.puestos = puestos;
        this.paisSeguro = paisSeguro;
        this.abre = abre;
        this.orden = orden;
    }

    // A set bit in mask keeps the channel's own value; seccion and respaldos otherwise reset to empty.
    public static Channel copy$default(Channel channel, String url, String mode, String cocina, String receta, String marca, String cdn, int mask) {
        // Fields with no mask bit (id, name, folder, and estado through orden apart from
        // respaldos) are always taken from the source channel.
        String copiedId = channel.id;
        String copiedName = channel.name;
        // Each mask bit is 1 shifted by the field's position in the constructor: url at 2 gives 4,
        // mode at 4 gives 16, and so on up to respaldos at 14, which gives 16384. Example: mask 20
        // (4 | 16) keeps url and mode, takes the new cocina, receta, marca and cdn, and empties
        // seccion and respaldos.
        String copiedUrl = (mask & 4) != 0 ? channel.url : url;
        String copiedFolder = channel.folder;
        String copiedMode = (mask & 16) != 0 ? channel.mode : mode;
        String copiedCocina = (mask & 32) != 0 ? channel.cocina : cocina;
        String copiedReceta = (mask & 64) != 0 ? channel.receta : receta;
        String copiedSeccion = (mask & 128) != 0 ? channel.seccion : "";
        String copiedMarca = (mask & 256) != 0 ? channel.marca : marca;
        String copiedCdn = (mask & 512) != 0 ? channel.cdn : cdn;
        List copiedRespaldos = (mask & 16384) != 0 ? channel.respaldos : kotlin.collections.EmptyList.INSTANCE;
        return new Channel(copiedId, copiedName, copiedUrl, copiedFolder, copiedMode, copiedCocina, copiedReceta, copiedSeccion, copiedMarca, copiedCdn, channel.estado, channel.visto, channel.motivo, channel.opacidad, copiedRespaldos, channel.pais, channel.prioridad, channel.logo, channel.logoFondo, channel.puestos, channel.paisSeguro, channel.abre, channel.orden);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel) other;
        // Every field takes part. opacidad uses Float.compare, so NaN equals NaN and 0.0f differs
        // from -0.0f, which matches Float.hashCode below.
        return this.id.equals(channel.id) && this.name.equals(channel.name) && this.url.equals(channel.url) && this.folder.equals(channel.folder) && this.mode.equals(channel.mode) && this.cocina.equals(channel.cocina) && this.receta.equals(channel.receta) && this.seccion.equals(channel.seccion) && this.marca.equals(channel.marca) && this.cdn.equals(channel.cdn) && this.estado.equals(channel.estado) && this.visto == channel.visto && this.motivo.equals(channel.motivo) && Float.compare(this.opacidad, channel.opacidad) == 0 && kotlin.jvm.internal.Intrinsics.areEqual(this.respaldos, channel.respaldos) && this.pais.equals(channel.pais) && this.prioridad == channel.prioridad && kotlin.jvm.internal.Intrinsics.areEqual(this.logo, channel.logo) && this.logoFondo.equals(channel.logoFondo) && kotlin.jvm.internal.Intrinsics.areEqual(this.puestos, channel.puestos) && this.paisSeguro == channel.paisSeguro && kotlin.jvm.internal.Intrinsics.areEqual(this.abre, channel.abre) && this.orden == channel.orden;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over the fields in declaration order. A null logo or abre adds 0,
        // so nulls hash consistently with equals.
        int hash = this.id.hashCode() * 31;
        hash = (this.name.hashCode() + hash) * 31;
        hash = (this.url.hashCode() + hash) * 31;
        hash = (this.folder.hashCode() + hash) * 31;
        hash = (this.mode.hashCode() + hash) * 31;
        hash = (this.cocina.hashCode() + hash) * 31;
        hash = (this.receta.hashCode() + hash) * 31;
        hash = (this.seccion.hashCode() + hash) * 31;
        hash = (this.marca.hashCode() + hash) * 31;
        hash = (this.cdn.hashCode() + hash) * 31;
        hash = (this.estado.hashCode() + hash) * 31;
        hash = (Long.hashCode(this.visto) + hash) * 31;
        hash = (this.motivo.hashCode() + hash) * 31;
        hash = (Float.hashCode(this.opacidad) + hash) * 31;
        hash = (this.respaldos.hashCode() + hash) * 31;
        hash = ((this.pais.hashCode() + hash) * 31 + Boolean.hashCode(this.prioridad)) * 31;
        String logo = this.logo;
        hash = (hash + (logo == null ? 0 : logo.hashCode())) * 31;
        hash = (this.logoFondo.hashCode() + hash) * 31;
        hash = ((this.puestos.hashCode() + hash) * 31 + Boolean.hashCode(this.paisSeguro)) * 31;
        Boolean abre = this.abre;
        hash = (hash + (abre != null ? abre.hashCode() : 0)) * 31;
        return Integer.hashCode(this.orden) + hash;
    }

    @Override
    public final String toString() {
        // Prints every field in constructor order as Channel(name=value, ...), with a null logo or
        // abre shown as null.
        StringBuilder builder = new StringBuilder("Channel(id=").append(this.id).append(", name=").append(this.name).append(", url=");
        builder.append(this.url).append(", folder=").append(this.folder).append(", mode=");
        builder.append(this.mode).append(", cocina=").append(this.cocina).append(", receta=");
        builder.append(this.receta).append(", seccion=").append(this.seccion).append(", marca=");
        builder.append(this.marca).append(", cdn=").append(this.cdn).append(", estado=");
        builder.append(this.estado);
        builder.append(", visto=");
        builder.append(this.visto);
        builder.append(", motivo=");
        builder.append(this.motivo);
        builder.append(", opacidad=");
        builder.append(this.opacidad);
        builder.append(", respaldos=");
        builder.append(this.respaldos);
        builder.append(", pais=");
        builder.append(this.pais);
        builder.append(", prioridad=");
        builder.append(this.prioridad);
        builder.append(", logo=");
        builder.append(this.logo);
        builder.append(", logoFondo=");
        builder.append(this.logoFondo);
        builder.append(", puestos=");
        builder.append(this.puestos);
        builder.append(", paisSeguro=");
        builder.append(this.paisSeguro);
        builder.append(", abre=");
        builder.append(this.abre);
        builder.append(", orden=");
        builder.append(this.orden);
        builder.append(")");
        return builder.toString();
    }
}
