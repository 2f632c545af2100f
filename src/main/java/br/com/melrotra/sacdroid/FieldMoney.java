/*
 * Text field that accepts digits only and shows them as an amount with two decimals after a comma
 * and dots between thousands groups. The watcher strips non-digits, rebuilds the text and writes
 * it back. ib_update marks that write so the re-entrant callback returns at once.
 * is_valor_anterior keeps the text from before each edit, so input that grows to 16 characters or
 * more is reverted.
 */
package br.com.melrotra.sacdroid;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class FieldMoney extends EditText
{
    private boolean ib_update;
    private String is_valor_anterior = "";
    private final KeylistenerNumber io_key_listener = new KeylistenerNumber();

    public FieldMoney(Context p_context, AttributeSet p_attrs, int p_style)
    {
	super(p_context, p_attrs, p_style);
	ComponenteInicializar();
    }

    public FieldMoney(Context p_context, AttributeSet p_attrs)
    {
	super(p_context, p_attrs);
	ComponenteInicializar();
    }

    public FieldMoney(Context p_context)
    {
	super(p_context);
	ComponenteInicializar();
    }

    private void ComponenteInicializar()
    {
	setKeyListener(io_key_listener);
	// The placeholder is set before the watcher is added, so it is shown unformatted until the
	// first edit.
	setText("Valor da Venda");
	setSelection(1);
	addTextChangedListener(new TextWatcher()
	{
	    @Override
	    public void afterTextChanged(Editable p_s)
	    {
		String ls_valor = p_s.toString();
		if(ib_update)
		{
		    ib_update = false;
		    return;
		}
		if(ls_valor.length() < 16)
		{
		    StringBuffer lo_buffer = new StringBuffer();
		    lo_buffer.append(ls_valor.replaceAll("[^0-9]*", ""));
		    // Parsing through Long drops leading zeros, and an input with no digits becomes 0.
		    Long ll_valor = lo_buffer.toString().equals("") ? new Long("0") : new Long(lo_buffer.toString());
		    lo_buffer.replace(0, lo_buffer.length(), ll_valor.toString());
		    // Pads to at least three digits: "5" becomes "0,05" and "12" becomes "0,12", while
		    // "12345" gets a comma before its last two digits, giving "123,45".
		    if(lo_buffer.length() < 3)
		    {
			if(lo_buffer.length() == 1)
			    lo_buffer.insert(0, "0").insert(0, ",").insert(0, "0");
			else if(lo_buffer.length() == 2)
			    lo_buffer.insert(0, ",").insert(0, "0");
		    }
		    else
		    {
			lo_buffer.insert(lo_buffer.length() - 2, ",");
		    }
		    // Each dot goes four characters further from the end than the one before: "1234567"
		    // becomes "12345,67" and then "12.345,67".
		    if(lo_buffer.length() > 6)
		    {
			lo_buffer.insert(lo_buffer.length() - 6, '.');
			if(lo_buffer.length() > 10)
			{
			    lo_buffer.insert(lo_buffer.length() - 10, '.');
			    if(lo_buffer.length() > 14)
			    {
				lo_buffer.insert(lo_buffer.length() - 14, '.');
			    }
			}
		    }
		    // Set before setText because setText calls afterTextChanged again, and that call must
		    // leave the text alone.
		    ib_update = true;
		    setText(lo_buffer);
		    setSelection(lo_buffer.length());
		}
		else
		{
		    // Restores the text saved in beforeTextChanged, again flagged so the restore is not
		    // reprocessed.
		    ib_update = true;
		    setText(is_valor_anterior);
		    setSelection(length());
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence p_s, int p_start, int p_count, int p_after)
	    {
		is_valor_anterior = p_s.toString();
	    }

	    @Override
	    public void onTextChanged(CharSequence p_s, int p_start, int p_before, int p_count) {}
	});
    }

    private class KeylistenerNumber extends NumberKeyListener
    {
	@Override
	protected char[] getAcceptedChars()
	{
	    return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	}

	@Override
	public int getInputType()
	{
	    // Requests a numeric keyboard without suggestions; getAcceptedChars still filters out any
	    // other character.
	    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	}
    }
}
