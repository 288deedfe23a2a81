/*
 * Iterates one of three sources behind a single Iterator. Each method switches on kind, and
 * position is state shared between them: next advances it and, for views, remove steps it back.
 * The list and array kinds are read-only, while the ViewGroup kind can remove the child just
 * returned.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Kind 0 walks a kotlin AbstractList, kind 1 a ViewGroup's children, and any other kind an Object[].
 * position is the next index to return.
 */
public class SourceIterator implements Iterator, KMappedMarker {
   public int position;
   public final int kind;
   public final Object source;

   public SourceIterator(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   /**
    * The array constructor uses kind 2, the default branch, and rejects a null array at once.
    */
   public SourceIterator(Object[] items) {
      this.kind = 2;
      this.position = 0;
      if(items == null) {
         throw new NullPointerException();
      } else {
         this.source = items;
      }
   }

   @Override
   public boolean hasNext() {
      switch(this.kind) {
      case 0:
         if(this.position < ((kotlin.collections.AbstractList)this.source).getSize()) {
            return true;
         }
         break;
      case 1:
         if(this.position < ((ViewGroup)this.source).getChildCount()) {
            return true;
         }
         break;
      default:
         if(this.position < ((Object[])((Object[])this.source)).length) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Object next() {
      switch(this.kind) {
      case 0:
         if(this.hasNext()) {
            kotlin.collections.AbstractList list = (kotlin.collections.AbstractList)this.source;
            int index = this.position++;
            return list.get(index);
         }
         throw new NoSuchElementException();
      case 1:
         ViewGroup group = (ViewGroup)this.source;
         // There is no hasNext check here; reading past the last child gets null from getChildAt
         // and throws IndexOutOfBoundsException with position already advanced.
         int index = this.position;
         this.position = index + 1;
         View child = group.getChildAt(index);
         if(child == null) {
            throw new IndexOutOfBoundsException();
         }

         return child;
      default:
         try {
            return ((Object[])this.source)[this.position++];
         } catch (ArrayIndexOutOfBoundsException e) {
            // Undoing the increment leaves position at the array end after a failed read, which is
            // then reported as NoSuchElementException.
            --this.position;
            throw new NoSuchElementException(e.getMessage());
         }
      }
   }

   @Override
   public void remove() {
      switch(this.kind) {
      case 0:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      case 1:
         ((ViewGroup)this.source).removeViewAt(--this.position);
         return;
      default:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
