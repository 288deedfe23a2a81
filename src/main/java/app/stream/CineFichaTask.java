/*
 * Wraps the arguments needed to save a viewing-history entry as a Kotlin Function0. The
 * constructor captures an episode, the activity, a title, a panel configuration and an index.
 * invoke passes them to CineFichaActivity.guardarEnHistorial and returns Unit, so the object can
 * be handed to code that expects a Kotlin lambda.
 */
package app.stream;

import com.dorvaro.mirror.CineFichaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CineFichaTask implements Function0 {
	/**
	 * Chooses only the switch branch in invoke; it is not passed on to guardarEnHistorial.
	 */
	public final int variant;
   public final Episode source;
   public final CineFichaActivity activity;
   public final String title;
   public final PanelConfig selection;
   public final int index;


   /**
    * The parameter order differs from the call order: guardarEnHistorial receives index, activity,
    * title, source, selection.
    */
   public CineFichaTask(Episode source, CineFichaActivity activity, String title, PanelConfig selection, int index, int variant) {
   	this.variant = variant;
      this.source = source;
      this.activity = activity;
      this.title = title;
      this.selection = selection;
      this.index = index;
   }

   @Override
   public final Object invoke() {
   	// Every variant behaves the same, including values outside 0 to 5, which fall to default. Each
   	// one saves with identical arguments and returns Unit.INSTANCE.
   	switch(variant) {
   	case 0:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
      case 1:
      default:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
      case 2:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
      case 3:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
      case 4:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
      case 5:
         CineFichaActivity.guardarEnHistorial(this.index, this.activity, this.title, this.source, this.selection);
         return Unit.INSTANCE;
   	}
    }
}
