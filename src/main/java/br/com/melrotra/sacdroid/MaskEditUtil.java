package br.com.melrotra.sacdroid;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class MaskEditUtil 
 {
	 /*
	 Irá funcionar em qualquer lugar que tenha os caracteres # . / - ( ) e espaço
	 */
 public static final String FORMAT_FONE = "(##) #####-####";
 public static final String FORMAT_DATE = "##/##/####";
 public static final String FORMAT_HOUR = "##:##";
 public static final String FORMAT_CPF  = "###.###.###-##";
 public static final String FORMAT_CNPJ = "##.###.###/####-##";
 public static final String FORMAT_CEP  = "#####-###";

 /**
  * Returns a watcher that rewrites the field on each change. Digits are taken from the unmasked
  * text and placed into the '#' slots in order; mask characters are added as they come up. For
  * example, "1234" with FORMAT_DATE becomes "12/34".
  */
 public static TextWatcher mask(final EditText ediTxt, final String mask)
 {
  return new TextWatcher()
  {
   // setText below fires onTextChanged again. This flag makes that second call only record the new
   // digits, instead of formatting again in a loop.
   boolean isUpdating;
   String old = "";
   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
    String str = MaskEditUtil.unmask(s.toString());
    String maskCurrent = "";
    if (isUpdating)
    {
     old = str;
     isUpdating = false;
     return;
    }
    int i = 0;
    // When digits run out, charAt throws and the loop stops, so the output never goes past the
    // typed digits.
    for (char m : mask.toCharArray())
	    {
	   	/*
	   	Os caracteres da máscara só são inseridos quando um número é acrescentado; ao apagar, a formatação é retirada
	   	*/
	    if (m != '#' && str.length() > old.length())
	    {
	     maskCurrent += m;
	     continue;
	    }
	    try
	    {
	     maskCurrent += str.charAt(i);
	    }
	    catch (Exception e){break;}
	    i++;
	    }
	    isUpdating = true;
	    ediTxt.setText(maskCurrent);
	    // Keeps the cursor at the end, since setText would otherwise move it.
	    ediTxt.setSelection(maskCurrent.length());
   }
   public void beforeTextChanged(CharSequence s, int start, int count, int after){}
   public void afterTextChanged(Editable s){}
  };
 }
 /*
 Retira todos os caracteres especiais da string retornando apenas números
 */
public static String unmask(String s)
 {
	// The last replaceAll removes every non-digit, so only digits are returned. An empty input
	// gives "".
	return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[ ]", "").replaceAll("[:]", "").replaceAll("[)]", "").replaceAll("[^0-9]*", "");
 }
}
