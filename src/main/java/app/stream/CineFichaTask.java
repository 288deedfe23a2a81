package app.stream;

import com.dorvaro.mirror.CineFichaActivity;

import a7.i_2;
import m7.a_2;

/**
 * Saves to history through CineFichaActivity.guardarEnHistorial using the stored index, activity,
 * title, source and selection.
 */
public final class CineFichaTask implements a_2 {
	public final int variant;
   public final VariantInfo source;
   public final CineFichaActivity activity;
   public final String title;
   public final CardSource selection;
   public final int index;


   public CineFichaTask(VariantInfo source, CineFichaActivity activity, String title, CardSource selection, int index, int variant) {
   	this.variant = variant;
      this.source = source;
      this.activity = activity;
      this.title = title;
      this.selection = selection;
      this.index = index;
   }

   @Override
   public final Object b() {
   	// Every variant behaves the same, including values outside 0 to 5, which fall to default. Each
   	// one saves with identical arguments and returns i_2.c.
   	switch(variant) {
   	case 0:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
      case 1:
      default:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
      case 2:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
      case 3:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
      case 4:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
      case 5:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return i_2.c;
   	}
    }
}
