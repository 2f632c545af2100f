/*
 * Reads a device serial through reflection on the hidden android.os.SystemProperties class, trying
 * several property keys and then Build.SERIAL, returning null when the lookup throws or yields
 * "unknown".
 */
package br.com.melrotra.sacdroid;

import android.os.Build;

import java.lang.reflect.Method;

public class Device 
{
	
	public static String getSerialNumber() 
    {
        String serialnum = null;
        try
        {
        	Class c = Class.forName("android.os.SystemProperties");
        	Method get = c.getMethod("get", String.class);
        	String candidato = (String) (get.invoke(c, "gsm.sn1"));
        	// Each later key is tried only while the previous result is empty.
        	if (candidato.equals("")) candidato = (String) (get.invoke(c, "ril.serialnumber"));
        	if (candidato.equals("")) candidato = (String) (get.invoke(c, "ro.serialno"));
        	if (candidato.equals("")) candidato = (String) (get.invoke(c, "sys.serialnumber"));
        	if (candidato.equals("")) candidato = Build.SERIAL;

        	// If none of the methods above worked
        	if (!candidato.equals("unknown")) serialnum = candidato;
        }
        catch (Exception e)
        {
        	// Any reflection failure is swallowed, leaving the result null.
        	e.printStackTrace();
        }

        return serialnum;
    }

}
