/*
 * Input filter that accepts an edit only when the text it would produce parses as an integer
 * between the two bounds, which may be given in either order.
 */
package br.com.melrotra.sacdroid;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter { 

	private int min;
	private int max;

	 public InputFilterMinMax(int min, int max) {
	     this.min = min;
	     this.max = max;
	 }
	
	 public InputFilterMinMax(String min, String max) {
	     this.min = Integer.parseInt(min);
	     this.max = Integer.parseInt(max);
	 }	
	
	 /**
	  * Rebuilds the text the edit would produce by removing dest's replaced span and inserting
	  * source at dstart; null keeps the edit and "" discards it. With min 1, max 100 and "12" in
	  * the field, typing "3" gives 123, which is rejected, as is a lone "-".
	  */
	 @Override
	 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		 try {
			 
			 
			 String string2 = dest.toString().substring(0, dstart)+ dest.toString().substring(dend, dest.toString().length());
			 
	         // Add the new string in
			 int input = Integer.parseInt(string2.substring(0, dstart) + source.toString() + string2.substring(dstart, string2.length()));
	         if (isInRange(min, max, input))
	             return null;		 
	     } catch (NumberFormatException nfe) {	
	     }
	     return ""; 
	 }

	 private boolean isInRange(int a, int b, int c) {
	     return b > a ? c >= a && c <= b : c >= b && c <= a;
	 }
	
}
