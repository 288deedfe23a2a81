/*
 * Holds one scheduled menu event as an immutable value built from 32 constructor arguments.
 * Several arguments are stored twice, once under their own name and once under an alias field, and
 * both fields point at the same object, so code reading either name sees the same data. copy
 * builds a new instance from an existing one, with a bit mask choosing where a few fields come
 * from. equals, hashCode and toString cover only the 32 constructor fields, never the aliases.
 */
package app.stream;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MenuEvent {
   public final String hour;
   public final String description;
   public final String country;
   public final List channels;
   public final String status;
   public final int minute;
   public final String phase;
   public final String date;
   public final boolean ended;
   public final String senal;
   public final List cocinas;
   /** The same list as cocinas, under the name the link pickers read. */
   public final List<RecipeConfig> cookingItems;
   public final Notice3 aviso;
   public final String escudoLocal;
   public final String escudoVisitante;
   public final String suspendido;
   public final String ligaLogo;
   public final int ligaId;
   /** ligaId, titulo, paisEs, deporte and filtroLiga again, under the names the sport filters read. */
   public final int leagueId;
   public final String title;
   public final String countryEs;
   public final SportMenuItem sport;
   public final LeagueFilter leagueFilter;
   public final String titulo;
   public final List dibujo;
   public final List regiones;
   /** The same list as regiones, under the name the sport filters read. */
   public final List regions;
   public final String paisEs;
   public final boolean anunciado;
   /**
    * A nullable Boolean, so null is a third state distinct from false; equals treats null as equal
    * only to null.
    */
   public final Boolean oculto;
   public final PlaybackMarks marcas;
   public final int orden;
   public final List toque;
   /** The same list as toque, under the name the filter panel reads. */
   public final List tags;
   /** marcas and toque under the names EventTimes reads. */
   public final PlaybackMarks marks;
   public final List touch;
   public final SportMenuItem deporte;
   public final LeagueFilter filtroLiga;
   public final int caja;
   public final String id;
   /** The same id, under the name the deep-link router reads. */
   public final String eventId;
   public final Boolean destacado;
   /** The same flag as destacado, under the name the sport filters read. */
   public final Boolean featured;
   public final String realce;

   public MenuEvent(String hour, String description, String country, List channels, String status, int minute, String phase, String date, boolean ended, String senal, List cocinas, Notice3 aviso, String escudoLocal, String escudoVisitante, String suspendido, String ligaLogo, int ligaId, String titulo, List dibujo, List regiones, String paisEs, boolean anunciado, Boolean oculto, PlaybackMarks marcas, int orden, List toque, SportMenuItem deporte, LeagueFilter filtroLiga, int caja, String id, Boolean destacado, String realce) {
      // realce.getClass() makes a null realce fail at once with a NullPointerException; no other
      // argument is checked here.
      realce.getClass();
      this.hour = hour;
      this.description = description;
      this.country = country;
      this.channels = channels;
      this.status = status;
      this.minute = minute;
      this.phase = phase;
      this.date = date;
      this.ended = ended;
      this.senal = senal;
      this.cocinas = cocinas;
      // Alias fields get the same references rather than copies, and since every field is final
      // they match their originals for the object's whole life.
      this.cookingItems = cocinas;
      this.aviso = aviso;
      this.escudoLocal = escudoLocal;
      this.escudoVisitante = escudoVisitante;
      this.suspendido = suspendido;
      this.ligaLogo = ligaLogo;
      this.ligaId = ligaId;
      this.titulo = titulo;
      this.dibujo = dibujo;
      this.regiones = regiones;
      this.regions = regiones;
      this.paisEs = paisEs;
      this.anunciado = anunciado;
      this.oculto = oculto;
      this.marcas = marcas;
      this.orden = orden;
      this.toque = toque;
      this.tags = toque;
      this.marks = marcas;
      this.touch = toque;
      this.deporte = deporte;
      this.filtroLiga = filtroLiga;
      this.caja = caja;
      this.id = id;
      this.eventId = id;
      this.destacado = destacado;
      this.featured = destacado;
      this.realce = realce;
      this.leagueId = ligaId;
      this.title = titulo;
      this.countryEs = paisEs;
      this.sport = deporte;
      this.leagueFilter = filtroLiga;
   }

   /**
    * Every field except channels, cocinas, status, minute and phase is taken unchanged from event.
    * Bit 8 keeps event.channels and bit 1024 keeps event.cocinas; without those bits the passed
    * lists are used instead. Bits 16, 32 and 64 keep status, minute and phase; without them these
    * become an empty string, 0 and an empty string. Example: mask 24 (8 | 16) gives event's
    * channels and status, the caller's cocinas, minute 0 and an empty phase.
    */
   public static MenuEvent copy(final MenuEvent event, List channels, List cocinas, final int mask) {
      String hour = event.hour;
      String description = event.description;
      String country = event.country;
      if ((mask & 8) != 0) {
         channels = event.channels;
      }

      String status;
      if ((mask & 16) != 0) {
         status = event.status;
      } else {
         status = "";
      }

      int minute;
      if ((mask & 32) != 0) {
         minute = event.minute;
      } else {
         minute = 0;
      }

      String phase;
      if ((mask & 64) != 0) {
         phase = event.phase;
      } else {
         phase = "";
      }

      String date = event.date;
      boolean ended = event.ended;
      String senal = event.senal;
      if ((mask & 1024) != 0) {
         cocinas = event.cocinas;
      }

      Notice3 aviso = event.aviso;
      String escudoLocal = event.escudoLocal;
      String escudoVisitante = event.escudoVisitante;
      String suspendido = event.suspendido;
      String ligaLogo = event.ligaLogo;
      int ligaId = event.ligaId;
      String titulo = event.titulo;
      List dibujo = event.dibujo;
      List regiones = event.regiones;
      String paisEs = event.paisEs;
      boolean anunciado = event.anunciado;
      Boolean oculto = event.oculto;
      PlaybackMarks marcas = event.marcas;
      int orden = event.orden;
      List toque = event.toque;
      SportMenuItem deporte = event.deporte;
      LeagueFilter filtroLiga = event.filtroLiga;
      int caja = event.caja;
      String id = event.id;
      Boolean destacado = event.destacado;
      String realce = event.realce;
      // Repeats the constructor's null check on realce before the new instance is built.
      realce.getClass();
      return new MenuEvent(hour, description, country, channels, status, minute, phase, date, ended, senal, cocinas, aviso, escudoLocal, escudoVisitante, suspendido, ligaLogo, ligaId, titulo, dibujo, regiones, paisEs, anunciado, oculto, marcas, orden, toque, deporte, filtroLiga, caja, id, destacado, realce);
   }

   /**
    * Returns description when StringsKt.isBlank holds for titulo, otherwise titulo itself.
    */
   public final String displayTitle() {
      String title = this.titulo;
      if (StringsKt.isBlank(title)) {
         title = this.description;
      }

      return title;
   }

   @Override
   public final boolean equals(Object obj) {
      boolean result;
      // The identity case falls through to true, and a non-MenuEvent, including null, gives false.
      if (this != obj) {
         if (!(obj instanceof MenuEvent)) {
            result = false;
            return result;
         }

         MenuEvent other = (MenuEvent)obj;
         boolean same;
         // Fields that may be null (aviso, oculto, marcas, deporte, filtroLiga, destacado, realce)
         // go through Intrinsics.areEqual, which counts two nulls as equal; the rest call equals
         // directly. Alias fields are left out because they mirror fields already compared.
         if (this.hour.equals(other.hour) && this.description.equals(other.description) && this.country.equals(other.country) && this.channels.equals(other.channels) && this.status.equals(other.status) && this.minute == other.minute && this.phase.equals(other.phase) && this.date.equals(other.date) && this.ended == other.ended && this.senal.equals(other.senal) && this.cocinas.equals(other.cocinas) && Intrinsics.areEqual(this.aviso, other.aviso) && this.escudoLocal.equals(other.escudoLocal) && this.escudoVisitante.equals(other.escudoVisitante) && this.suspendido.equals(other.suspendido) && this.ligaLogo.equals(other.ligaLogo) && this.ligaId == other.ligaId && this.titulo.equals(other.titulo) && this.dibujo.equals(other.dibujo) && this.regiones.equals(other.regiones) && this.paisEs.equals(other.paisEs) && this.anunciado == other.anunciado && Intrinsics.areEqual(this.oculto, other.oculto) && Intrinsics.areEqual(this.marcas, other.marcas) && this.orden == other.orden && this.toque.equals(other.toque) && Intrinsics.areEqual(this.deporte, other.deporte) && Intrinsics.areEqual(this.filtroLiga, other.filtroLiga) && this.caja == other.caja && this.id.equals(other.id) && Intrinsics.areEqual(this.destacado, other.destacado) && Intrinsics.areEqual(this.realce, other.realce)) {
            same = true;
         } else {
            same = false;
         }

         if (!same) {
            result = false;
            return result;
         }
      }

      result = true;
      return result;
   }

   @Override
   public final int hashCode() {
      // Folds the field hashes in constructor order as h = h * 31 + next, using int arithmetic
      // that wraps on overflow, and a null nullable field adds 0. For example, an hour hash of 2
      // and a description hash of 5 start the chain at 2 * 31 + 5 = 67.
      int hourHash = this.hour.hashCode();
      int descriptionHash = this.description.hashCode();
      int countryHash = this.country.hashCode();
      int channelsHash = this.channels.hashCode();
      int statusHash = this.status.hashCode();
      int minuteHash = Integer.hashCode(this.minute);
      int phaseHash = this.phase.hashCode();
      int dateHash = this.date.hashCode();
      int endedHash = Boolean.hashCode(this.ended);
      int senalHash = this.senal.hashCode();
      int cocinasHash = this.cocinas.hashCode();
      Notice3 aviso = this.aviso;
      // nullHash stays 0 and is what destacado contributes when it is null.
      int nullHash = 0;
      int result;
      if (aviso == null) {
         result = 0;
      } else {
         result = aviso.hashCode();
      }

      // Continues the chain from escudoLocal through anunciado, ending with a trailing * 31 so the
      // next term, oculto, can simply be added.
      result = (((((((((((((((((((((hourHash * 31 + descriptionHash) * 31 + countryHash) * 31 + channelsHash) * 31 + statusHash) * 31 + minuteHash) * 31 + phaseHash) * 31 + dateHash) * 31 + endedHash) * 31 + senalHash) * 31 + cocinasHash) * 31 + result) * 31 + this.escudoLocal.hashCode()) * 31 + this.escudoVisitante.hashCode()) * 31 + this.suspendido.hashCode()) * 31 + this.ligaLogo.hashCode()) * 31 + Integer.hashCode(this.ligaId)) * 31 + this.titulo.hashCode()) * 31 + this.dibujo.hashCode()) * 31 + this.regiones.hashCode()) * 31 + this.paisEs.hashCode()) * 31 + Boolean.hashCode(this.anunciado)) * 31;
      Boolean oculto = this.oculto;
      int part;
      if (oculto == null) {
         part = 0;
      } else {
         part = oculto.hashCode();
      }

      result = (result + part) * 31;
      PlaybackMarks marcas = this.marcas;
      if (marcas == null) {
         part = 0;
      } else {
         part = marcas.hashCode();
      }

      // result and part swap roles from step to step; each in turn holds the running hash already
      // multiplied by 31, ready for the next field.
      part = (((result + part) * 31 + Integer.hashCode(this.orden)) * 31 + this.toque.hashCode()) * 31;
      SportMenuItem deporte = this.deporte;
      if (deporte == null) {
         result = 0;
      } else {
         result = deporte.hashCode();
      }

      result = (part + result) * 31;
      LeagueFilter filtroLiga = this.filtroLiga;
      if (filtroLiga == null) {
         part = 0;
      } else {
         part = filtroLiga.hashCode();
      }

      part = (((result + part) * 31 + Integer.hashCode(this.caja)) * 31 + this.id.hashCode()) * 31;
      result = nullHash;
      Boolean destacado = this.destacado;
      if (destacado != null) {
         result = destacado.hashCode();
      }

      // realce is the last field and is added without a further multiply, closing the chain in the
      // same field order that equals uses.
      return (part + result) * 31 + this.realce.hashCode();
   }

   @Override
   public final String toString() {
      // Builds text of the form MenuEvent(hour=..., description=..., ...) listing the constructor
      // fields under their constructor names and closing with ')'. Alias fields such as title or
      // eventId do not appear.
      StringBuilder builder = DelayFormatter.builderOf("MenuEvent(hour=", this.hour, ", description=", this.description, ", country=");
      builder.append(this.country);
      builder.append(", channels=");
      builder.append(this.channels);
      builder.append(", status=");
      builder.append(this.status);
      builder.append(", minute=");
      builder.append(this.minute);
      builder.append(", phase=");
      DelayFormatter.appendAll(builder, this.phase, ", date=", this.date, ", ended=");
      builder.append(this.ended);
      builder.append(", senal=");
      builder.append(this.senal);
      builder.append(", cocinas=");
      builder.append(this.cocinas);
      builder.append(", aviso=");
      builder.append(this.aviso);
      builder.append(", escudoLocal=");
      DelayFormatter.appendAll(builder, this.escudoLocal, ", escudoVisitante=", this.escudoVisitante, ", suspendido=");
      DelayFormatter.appendAll(builder, this.suspendido, ", ligaLogo=", this.ligaLogo, ", ligaId=");
      builder.append(this.ligaId);
      builder.append(", titulo=");
      builder.append(this.titulo);
      builder.append(", dibujo=");
      builder.append(this.dibujo);
      builder.append(", regiones=");
      builder.append(this.regiones);
      builder.append(", paisEs=");
      builder.append(this.paisEs);
      builder.append(", anunciado=");
      builder.append(this.anunciado);
      builder.append(", oculto=");
      builder.append(this.oculto);
      builder.append(", marcas=");
      builder.append(this.marcas);
      builder.append(", orden=");
      builder.append(this.orden);
      builder.append(", toque=");
      builder.append(this.toque);
      builder.append(", deporte=");
      builder.append(this.deporte);
      builder.append(", filtroLiga=");
      builder.append(this.filtroLiga);
      builder.append(", caja=");
      builder.append(this.caja);
      builder.append(", id=");
      builder.append(this.id);
      builder.append(", destacado=");
      builder.append(this.destacado);
      builder.append(", realce=");
      builder.append(this.realce);
      builder.append(")");
      return builder.toString();
   }
}
