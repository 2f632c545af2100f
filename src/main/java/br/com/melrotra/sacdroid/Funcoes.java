package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.WeekFields;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Holds only static members; none of them uses the Activity instance.
 */
public class Funcoes extends Activity
{
	/**
	 * Shows an alert whose single OK button only dismisses it. show() does not block, so "ok" is
	 * returned while the dialog is still open. The dialog is built from the view's context.
	 */
	public static String MsgAlerta(String titulo, String mensagem, View view) {
	    AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
	    b.setTitle(titulo);
	    b.setMessage(mensagem);
	    b.setIcon(android.R.drawable.ic_dialog_alert);
	    b.setNeutralButton("OK", null);
	    b.show();
	    return "ok";
	}	
	
    /**
     * On API 26 and up this returns the telephony IMEI, falling back to Settings.Secure.ANDROID_ID
     * when that is null. On older APIs it returns the legacy device ID, or ANDROID_ID when that ID
     * is null or equals the string tested below. A refused telephony call surfaces as the declared
     * SecurityException, and a null telephony service as NullPointerException.
     */
    public static String getMacAddr(Context ctx) throws SecurityException, NullPointerException {

        String imei = "0";

        Context mContext = ctx;

        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE));

        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {

            imei = telephonyManager.getImei();

            if (imei==null) imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else {
            if ((telephonyManager.getDeviceId()) != null && !(telephonyManager.getDeviceId()).equals("000000000000000")) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return imei;

    }
	
	/**
	 * Like MsgAlerta, but OK is a positive button with an empty listener, so tapping it just
	 * closes the dialog; it also returns "ok" at once.
	 */
	public static String MsgAviso(String titulo, String mensagem, View view) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
	    builder.setIcon(android.R.drawable.ic_dialog_alert);
	    builder.setTitle(titulo);
        builder.setMessage(mensagem).setPositiveButton("OK", dialogClickListener).show();

	    return "ok";
	}
	
	/**
	 * Drops every non-digit and keeps at most 11 digits. Eleven digits give "(DD) NNNNN-NNNN";
	 * shorter input takes the four-digit middle group. Examples: "21 98765-4321" gives "(21)
	 * 98765-4321", and "1133334444" gives "(11) 3333-4444".
	 */
	public static String FormataTelefone(String numero) {
		String telnum = numero.replaceAll("[^0-9]*", "");
		if (telnum.length() > 11) {
			telnum = telnum.substring(0, 11);
		}

		String telfinal = "";
		String num = "";
		String num1 = "";
		String num2 = "";

		// Padding with spaces to 11 lets the substrings below run on shorter input. trim() then
		// removes the padding, so only a true 11-digit number takes the five-digit middle group.
		telnum = padNumber(telnum, 11);
		if (telnum.trim().length() == 11) {
			num = telnum.substring(0, 2);
			num1 = telnum.substring(2, 7);
			num2 = telnum.substring(7, 11).trim();
		} else {
			num = telnum.substring(0, 2);
			num1 = telnum.substring(2, 6);
			// For ten digits the padded text is "1133334444 ", so this slice is "4444 " and trim
			// leaves "4444".
			num2 = telnum.substring(6, 11).trim();
		}
		
		telfinal = "(" + num + ") " + num1 + "-" + num2;
		return telfinal;
	}

	/**
	 * Right-pads with spaces up to size. Input that is already that long or longer comes back
	 * unchanged.
	 */
	protected static String padNumber(final String number, final int size) {
	    String newNumber = new String(number);
	    for (int i = 0; i < size - number.length(); i++) {
	    	newNumber = newNumber + " ";
	    }
	    return newNumber;
	}	
	
	/**
	 * Formats as a whole number with '.' grouping: 1234567.8 gives "1.234.568", since
	 * DecimalFormat rounds half-even. Setting the default locale to pt-BR is what makes '.' the
	 * grouping mark, and that setting stays in force for every later default-locale call in the
	 * process. Negative values get the literal '-' prefix on the absolute value, so -1500 gives
	 * "-1.500".
	 */
	public static String FormataNumero(double valor) {
        Locale.setDefault(new Locale("pt", "BR"));
        DecimalFormat formato = new DecimalFormat("#,###,###");
        DecimalFormat formato1 = new DecimalFormat("-#,###,###");
        String retorno = "";
        if (valor >= 0) {
            retorno = formato.format(valor);
        } else {
            retorno = formato1.format(Math.abs(valor));
        }
        // Prepends a 0 only when the text starts with the decimal comma, which leaves the part
        // before it empty.
        String[] retlimpa = retorno.split(",");
        if (retlimpa[0].equals("")) {
            retorno = "0" + retorno;
        }
        return retorno; 		
	} 
	/**
	 * Two decimals with grouping and no currency sign, under whatever default locale is already
	 * set. Under pt-BR, 1234.5 gives "1.234,50", and 0.5 gives ",50", which becomes "0,50" below.
	 */
	public static String FormataDoubleSemCifrao(double valor) {
		DecimalFormat formato = new DecimalFormat("###,###,###,###,###.00");
		DecimalFormat formato1 = new DecimalFormat("-###,###,###,###,###.00");
		String retorno = "";
		if (valor >= 0) {
			retorno = formato.format(valor);
		} else {
		  retorno = formato1.format(Math.abs(valor));
		}
		String[] retlimpa = retorno.split(",");
	    if (retlimpa[0].equals("")) {
	    	retorno = "0" + retorno;
	    }
	    // Zero formats with no integer digit. Under a '.'-decimal locale it comes out as ".00",
	    // which has no comma to split on, so it is mapped to "0,00" here.
	    if (retorno.equals(".00")) {
	    	retorno = "0,00";
	    }
		return retorno; 		
	} 	

	/**
	 * Money text with an "R$ " prefix. Zero and every negative value give "R$ 0,00". Examples: 0.5
	 * gives ",50", then "R$ 0,50"; 1234.5 gives "R$ 1.234,50".
	 */
	public static String FormataDouble(double valor) {
        Locale.setDefault(new Locale("pt", "BR"));
        String logtemp = ""; 
        if (valor > 0) {
            DecimalFormat formatador = new DecimalFormat("###,###,###,###,###.00");
            logtemp = formatador.format(valor);
            if (logtemp.substring(0,1).equals(",")) {logtemp = "0" + logtemp;}
        } else {
            return "R$ 0,00";
        }
        return "R$ " + logtemp; 		
	} 
	/**
	 * Same as FormataDouble with five decimals: the pattern becomes "#,###,###.00000", so 2.5
	 * gives "R$ 2,50000". Values at or below zero give "R$ 0,00000".
	 */
	public static String FormataDouble5(double valor) {
        Locale.setDefault(new Locale("pt", "BR"));
        String numerodec = "";
        String logtemp = ""; 
        if (valor > 0) {
            numerodec = "#,###,###.";
            // %05d on 0 yields five zeros, which set the number of decimal places in the pattern.
            numerodec = numerodec + String.format("%0" + 5 +"d", 0);
            DecimalFormat formatador = new DecimalFormat(numerodec);
            logtemp = formatador.format(valor);
            if (logtemp.substring(0,1).equals(",")) {logtemp = "0" + logtemp;}
        } else {
            return "R$ 0,00000";
        }
        return "R$ " + logtemp; 		
	} 
	/**
	 * Two-decimal percentage text: 12.5 gives "12,50%", and zero or a negative value gives
	 * "0,00%".
	 */
	public static String FormataPerc(double valor) {
        Locale.setDefault(new Locale("pt", "BR"));
        String logtemp = ""; 
		if (valor > 0) {
			DecimalFormat formatador = new DecimalFormat("#,###,###.00");
			logtemp = formatador.format(valor);
		    if (logtemp.substring(0,1).equals(",")) {logtemp = "0" + logtemp;}
		} else {
			return "0,00%";
		}
		return logtemp + "%"; 		
	} 
	
	/**
	 * Parses pt-BR money or number text. It removes R, $ and spaces, drops '.' thousand marks,
	 * then turns the ',' decimal into '.': "R$ 1.234,56" becomes "1234.56", then 1234.56. Text
	 * written with a '.' decimal is misread, so "1.5" gives 15. Empty text throws
	 * NumberFormatException.
	 */
	public static double StringToDouble(String valortemp) {
		Double valor = 0.00;
		String valor1 = valortemp.toString();	
		// The character class removes every R, $ and space anywhere in the text, not only a
		// leading "R$".
		String valor2 = valor1.replaceAll("[R$ ]", "");
		valor2 = valor2.replace(" ", "");
		valor2 = valor2.replace(".", "");
		valor2 = valor2.replace(",", ".");
		Double conv = Double.parseDouble(valor2);
		valor = conv;
		return valor;
	}
	
	/**
	 * Returns the next two-character code, counting digits before letters. Examples: "12" gives
	 * "13", "19" gives "20", "99" gives "9A", "A9" gives "AA", "AB" gives "AC", "AZ" gives "B0",
	 * and "9Z" gives "A0". Input shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String ProximoItem(String item) {
		Character char0 = item.charAt(0);
		Character char1 = item.charAt(1);
		int prox0 = char0;
		int prox1 = char1 + 1;
		
		// Without this case, the carry below would turn the first '9' into the next character
		// code, ':'.
		if (item.equals("99")) {
			return "9A";
		}
		// prox1 is 91 exactly when char1 is 'Z'. This branch resets the second character to "0"
		// and advances the first, moving '9' on to 'A'.
		if (char1 == 'Z' || prox1 == 91) {
			if (char0 == '9') {
				char0 = 'A';
			} else {
			  prox0 = prox0 + 1;
			  char0 = (char) prox0;
			}
			prox1 = 'A';
			return char0.toString() + "0";
		}
		// After '9', the second character moves to 'A' when the first is a letter. When the first
		// is a digit, the pair carries to the next ten instead, as in "19" giving "20".
		if (char1 == '9') {
			prox1 = 'A';
			boolean teste = TestaInteiro(char0.toString());
			if (teste) {
				prox1 = 48;
				prox0 = prox0 + 1;
				char0 = (char) prox0;
			}
		}
		
		char1 = (char) prox1;
		return char0.toString() + char1.toString();		
	}

	/**
	 * True only for a non-empty string in which every character passes Character.isDigit, which
	 * also accepts non-ASCII digits.
	 */
	public static boolean TestaInteiro(String str) {
		if(str.equals("")) return false;
		for(char ch : str.toCharArray())
			if(!Character.isDigit(ch))
				return false;
		
		return true;
	}
	
	/**
	 * Exact, case-sensitive match on the two accepted words, the second including its Ç; any other
	 * text gives "".
	 */
	public static String CodTipo(String tipo) {
		if (tipo.equals("VENDA")) {	
		  return "01";
		} else if (tipo.equals("ORÇAMENTO")) {
		  return "02";			
		} else {
		  return "";
		}	
	}
	
	/**
	 * Fills each '#' in valor, left to right, with the next character of mask: valor "##.##" with
	 * mask "1234" gives "12.34". Mask characters left over once no '#' remains change nothing, and
	 * any unfilled '#' stays. A '$' or backslash in mask is read by replaceFirst as replacement
	 * syntax and can throw.
	 */
	public static String FormataMascara(String valor, String mask) {
		int i;
		int j;
		for (i=0;i<mask.length();i++) {
			j = i + 1;
			valor = valor.replaceFirst("#", mask.substring(i, j));
		}
		return valor;
	}

	/**
	 * Today as yyyyMMdd in the default time zone, the layout that ExibirData, DataVencida and
	 * DataExtenso read.
	 */
	public static String DataAtual() {
	    String atual = "";
	    Date date = new Date(System.currentTimeMillis());
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	    atual = formatter.format(date);
	    return atual; 
	}

	public static String HoraAtual() {
        String atual = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        atual = formatter.format(date);
        return atual; 
	}
	
	public static String DataHoraAtual() {
        String atual = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        atual = formatter.format(date);
        return atual; 
	}
	
	/**
	 * Timestamp made only of digits and underscores (yyyy_MM_dd_HH_mm_ss), usable inside file
	 * names.
	 */
	public static String DataHoraBackup() {
        String atual = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        atual = formatter.format(date);
        return atual; 
	}	
	
	/**
	 * Same layout that stringToDateTime, DiferencaHoras and the Subtrai* methods parse.
	 */
	public static String DataHoraAtualCompleta() {
        String atual = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        atual = formatter.format(date);
        return atual; 
	}
	
	/**
	 * True when data (dd/MM/yyyy) plus 17 days is still before today, so at least 18 days have
	 * passed; exactly 17 days ago gives false. Today is reparsed from dd/MM/yyyy, so both sides
	 * sit at midnight. Unparsable data makes stringToDate return null, and setDate then throws
	 * NullPointerException.
	 */
	public static boolean DataAtualMais17(String data) throws Exception {
        String atual = "";
        java.util.Date date;
        java.util.Date date2;
        long millis;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        atual = formatter.format(new Date(System.currentTimeMillis()));
        date = stringToDate(data);
        date2 = stringToDate(atual);
        // setDate rolls a day past month end into the next month, so this always adds 17 calendar
        // days.
        date.setDate(date.getDate() + 17);
        millis = date.getTime();
        if (millis < date2.getTime()) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Takes data as yyyyMMdd, converts it through ExibirData, adds meses months, and returns true
	 * when today is later. A date with meses 12 therefore counts as due from the day after its
	 * one-year anniversary. Any failure, such as empty or malformed data (a null date makes
	 * setTime throw), returns false.
	 */
	public static boolean DataVencida(String data, int meses) {
        String atual = "";
		try {
 
        java.util.Date date;
        java.util.Date date2;
        long millis;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        atual = formatter.format(new Date(System.currentTimeMillis()));
        
        data = Funcoes.ExibirData(data);
        date = stringToDate(data);
        date2 = stringToDate(atual);
        
        Calendar c = Calendar.getInstance();
        c.setTime(date); 
        // Calendar.add clamps the day to the target month's length, so the 31st plus one month can
        // land on the 28th, 29th or 30th.
        c.add(Calendar.MONTH, meses);
        millis = c.getTime().getTime();  
        
        if (date2.getTime() > millis) {
        	return true;
        } else {
        	return false;
        }
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * True when data (dd/MM/yyyy) is before today minus seven days, which means eight or more days
	 * ago; exactly seven days ago gives false.
	 */
	public static boolean DataAtualMenos7(String data) throws Exception {
        String atual = "";
        java.util.Date date;
        java.util.Date date2;
        long millis;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        atual = formatter.format(new Date(System.currentTimeMillis()));
        date = stringToDate(data);
        date2 = stringToDate(atual);
        date2.setDate(date2.getDate() - 7);
        millis = date.getTime();
        if (millis < date2.getTime()) {
        	return true;
        } else {
        	return false;
        }
	}	
	
	/**
	 * Now plus 12 hours as dd/MM/yyyy HH:mm:ss. Calendar.add moves the whole instant, crossing
	 * midnight and month ends when needed.
	 */
	public static String DataAtualMais12() {
		Calendar calendar = Calendar.getInstance();
		java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		calendar.add(Calendar.HOUR, 12);
		String proximo = date.format(calendar.getTime()).toString();
		return proximo;
	}
	
	/**
	 * Strict dd/MM/yyyy parse: impossible dates such as 31/02 give null, so callers must check for
	 * null. parse(String) stops after a valid date, so any text after it is ignored.
	 */
	public static java.util.Date stringToDate(String date) {
		java.util.Date retorno = null; 
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	    dateFormat.setLenient(false);
	    try {
	    	retorno = dateFormat.parse(date);
	    } catch (ParseException e) {
	    }
		return retorno;
	}	
	
	/**
	 * Same strict rule with a time part. A missing seconds field makes the parse fail and return
	 * null.
	 */
	public static java.util.Date stringToDateTime(String date) {
		java.util.Date retorno = null; 
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	    dateFormat.setLenient(false);
	    try {
	    	retorno = dateFormat.parse(date);
	    } catch (ParseException e) {
	    }
		return retorno;
	}	
	
	/**
	 * Reorders yyyyMMdd into dd/MM/yyyy by position; null or blank input gives "". Only the first
	 * eight characters are read, and shorter non-blank input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String ExibirData(String data) {
		String retdata = "";
		if (data!=null && !data.trim().equals("")) {
			String mes = data.substring(4, 6);
			String dia = data.substring(6, 8);
			String ano = data.substring(0, 4);
			retdata = dia + "/" + mes + "/" + ano;
		}
		return retdata;
	}
	
	/**
	 * Produces exactly what ExibirData does: yyyyMMdd in, dd/MM/yyyy out.
	 */
	public static String AnoMesDia(String data) {
		String retdata = "";
		if (data!=null && !data.trim().equals("")) {
			String mes = data.substring(4, 6);
			String dia = data.substring(6, 8);
			String ano = data.substring(0, 4);
			retdata = dia + "/" + mes + "/" + ano;
		}
		return retdata;
	}	

	/**
	 * Same reordering with '-' separators, giving dd-MM-yyyy.
	 */
	public static String ExibirDataPrinter(String data) {
		String retdata = "";
		if (data!=null && !data.trim().equals("")) {
			String mes = data.substring(4, 6);
			String dia = data.substring(6, 8);
			String ano = data.substring(0, 4);
			retdata = dia + "-" + mes + "-" + ano;
		}
		return retdata;
	}
	
	/**
	 * dd/MM/yyyy to yyyyMMdd by position. Any length other than 10, including "", gives "".
	 * Separators are not checked, so dd-MM-yyyy converts the same way. Null throws
	 * NullPointerException at equals.
	 */
	public static String InverteData(String data) {
		String mes = "";
		String dia = "";
		String ano = "";
		String retdata = "";
		if (data.equals("")) {
		} else {
			if (data.length()==10) {
				dia = data.substring(0, 2);
				mes = data.substring(3, 5);
				ano = data.substring(6, 10);
				retdata = ano + mes + dia;
			} 
		}
		return retdata;
	}
	
	/**
	 * Strict dd/MM/yyyy check, with the same rules as stringToDate.
	 */
	public static boolean isValid(String data){
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	    dateFormat.setLenient(false);
	    try {
	      dateFormat.parse(data);
	      return true;
	    } catch (ParseException e) {
	      return false; //Here you will get an ParseException if the date is not valid!
	    }
	}
	
	/**
	 * Reads "YY?WW": a two-digit year taken as 20YY, any separator at index 2, and a two-digit ISO
	 * week. Returns that week's Monday as dd/MM/yyyy. Empty, short or non-numeric input, or a week
	 * outside the year's range, all end in "".
	 */
	public static String SemanaToData(String semana) {
		try {
		if (!semana.equals("")) {
			String ano = "20" + semana.substring(0, 2);
			String semanai = semana.substring(3, 5);				
			// The week-based year is set before the week, so the week number is resolved in that
			// year. LocalDate.now() only supplies a starting day, and its weekday is replaced with
			// Monday.
			LocalDate localdate = LocalDate.now()
					.with(WeekFields.ISO.weekBasedYear(), Integer.parseInt(ano))
			        .with(WeekFields.ISO.weekOfWeekBasedYear(), Integer.parseInt(semanai))
			        .with(WeekFields.ISO.dayOfWeek(), DayOfWeek.MONDAY.getValue());
			// LocalDate.toString() is ISO yyyy-MM-dd, so removing '-' leaves the yyyyMMdd that
			// ExibirData reorders.
			String data = Funcoes.ExibirData(localdate.toString().replace("-", ""));
			return data;
		} else {
			return "";
		}			
		} catch(Exception e) {
			return "";
		}
	}

	/**
	 * Like SemanaToData, but semanaplus weeks are added to that Monday, so the result may fall in
	 * the next year.
	 */
	public static String SemanaToDataMais(String semana, String semanaplus) {
		try {
		if (!semana.equals("")) {
			String ano = "20" + semana.substring(0, 2);
			String semanai = semana.substring(3, 5);				
			// plusWeeks keeps the weekday, so setting Monday afterwards still lands in the shifted
			// week. A non-numeric semanaplus throws and gives "".
			LocalDate localdate = LocalDate.now()
					.with(WeekFields.ISO.weekBasedYear(), Integer.parseInt(ano))
			        .with(WeekFields.ISO.weekOfWeekBasedYear(), Integer.parseInt(semanai))
			        .plusWeeks(Integer.parseInt(semanaplus))
			        .with(WeekFields.ISO.dayOfWeek(), DayOfWeek.MONDAY.getValue());
			String data = Funcoes.ExibirData(localdate.toString().replace("-", ""));
			return data;
		} else {
			return "";
		}
		} catch(Exception e) {
			return "";
		}
	}
	
	/**
	 * dd/MM/yyyy to "YY/WW". Calendar uses the locale's week rules, which may differ from the ISO
	 * weeks in SemanaToData, so the two can disagree near year ends. Text that does not parse
	 * gives "".
	 */
	public static String DateToAnoSemana(String data) {
		String newdata = "";
		// Slashes become hyphens only to fit the dd-MM-yyyy pattern. This parser is lenient,
		// unlike stringToDate, so day 32 of a month rolls into the next month.
		newdata = data.replace("/", "-");
		int semana = 0;
		int ano = 0;

		try {
		    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");                   
		    Calendar calendario = Calendar.getInstance();
		    calendario.setTime(sdf.parse(newdata));
		     
		    // YEAR is the calendar year, not the week year. A late-December date that the locale
		    // puts in week 1 therefore reads as week 01 of that same year.
		    semana = calendario.get(Calendar.WEEK_OF_YEAR);
		    ano = calendario.get(Calendar.YEAR);
		} catch (Exception e) {
			return "";
		}
		
		newdata = String.valueOf(ano);
		// substring(2, 4) keeps the last two digits of a four-digit year, and %02d pads the week,
		// so week 5 prints as "05".
		newdata = newdata.substring(2, 4) + "/" + String.format("%02d", semana);
		return newdata;
	}

	
	/**
	 * mes is 1-based and is shifted to Calendar's 0-based months. Out-of-range values roll over,
	 * because GregorianCalendar is lenient by default.
	 */
	public static String retornarDiaSemana(int ano, int mes, int dia) {
	    GregorianCalendar calendario = new GregorianCalendar(ano, mes - 1, dia);
	    return pesquisarDiaSemana(calendario.get(calendario.DAY_OF_WEEK));
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values (1 is Sunday through 7 is Saturday) to unaccented
	 * Portuguese names; any other number returns null.
	 */
	public static String pesquisarDiaSemana(int diaSemana) {
	    switch (diaSemana) {
	        case 1:
	            return "Domingo";
	        case 2:
	            return "Segunda";
	        case 3:
	            return "Terca";
	        case 4:
	            return "Quarta";
	        case 5:
	            return "Quinta";
	        case 6:
	            return "Sexta";
	        case 7:
	            return "Sabado";
	    }
	    return null;
	}
	    	
	/**
	 * True when an active network exists and reports both connected-or-connecting and available.
	 * With no active network, getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean VerificaConexao(Context origem) { 
		boolean conectado = false;		
		// Verifica se tem operando no wifi ou rede móvel
		ConnectivityManager cManager = (ConnectivityManager) (origem.getSystemService(Context.CONNECTIVITY_SERVICE)); 
		NetworkInfo info = cManager.getActiveNetworkInfo();
			
		if(info != null) {
			if ((info.isConnectedOrConnecting()) && (info.isAvailable())) {
				conectado = true;
			}
		}
		return conectado;
	}		

    /**
     * Compresses one file into a new zip with a single entry, named after the text that follows
     * the last '/' in input. An existing output file is deleted first. Any exception, such as a
     * missing input, returns false.
     */
    public static boolean Zipar(String input, String output) {
        try {
            File fDestino = new File(output);
            if (fDestino.exists()) {
                fDestino.delete();
            }
            FileOutputStream fos = new FileOutputStream(output);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
            final byte[] dados = new byte[8192]; // Buffer de leitura
            // With no '/' in input, lastIndexOf gives -1, so the whole string becomes the entry
            // name.
            String fl = input.substring(input.lastIndexOf("/")+1);
            FileInputStream fi = new FileInputStream(input);
            BufferedInputStream bi = new BufferedInputStream(fi,
                    dados.length);
            ZipEntry zipEntry = new ZipEntry(fl);
            zipOut.putNextEntry(zipEntry);
            int count;
            while ((count = bi.read(dados, 0, dados.length)) != -1) {
                zipOut.write(dados, 0, count);
            }
            bi.close();
            fi.close();
            // finish() writes the zip's central directory; close() then releases the underlying
            // file stream.
            zipOut.flush();
            zipOut.finish();
            zipOut.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
      
    /**
     * Same single-entry zip as Zipar, without the explicit delete. FileOutputStream truncates an
     * existing output file, so the result is the same.
     */
    public static boolean ZiparVarios(String input, String output) {
        try {
            FileOutputStream fos = new FileOutputStream(output);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
            final byte[] dados = new byte[8192];
            String fl = input.substring(input.lastIndexOf("/")+1);
            FileInputStream fi = new FileInputStream(input);
            BufferedInputStream bi = new BufferedInputStream(fi,
                    dados.length);
            ZipEntry zipEntry = new ZipEntry(fl);
            zipOut.putNextEntry(zipEntry);
            int count;
            while ((count = bi.read(dados, 0, dados.length)) != -1) {
                zipOut.write(dados, 0, count);
            }
            bi.close();
            fi.close();
            zipOut.flush();
            zipOut.finish();
            zipOut.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    

	/**
	 * Writes every path in arquivos into one zip, each entry named by its file name only. Two
	 * files with the same name in different folders collide: putNextEntry throws ZipException,
	 * which is an IOException, and the method returns false. A missing input also returns false,
	 * leaving whatever was already written at destino.
	 */
	public static boolean ZiparMult(ArrayList<String> arquivos, String destino) {
	    byte[] buf = new byte[1024];
	    try {
	        FileOutputStream fosDestinoZip = new FileOutputStream(destino);
	        ZipOutputStream zipOut = new ZipOutputStream(fosDestinoZip);
	        // for each file you want to add to the zip file
	        for (int cont = 0; cont < arquivos.size(); cont++) {
	            File aFil = new File(arquivos.get(cont)); //Cria um objeto File,
	            //que representa o arquivo físico           
	            FileInputStream fis = new FileInputStream(aFil);
	            zipOut.putNextEntry(new ZipEntry(aFil.getName()));
	            //Grava o conteudo do arquivo dentro da entrada
	            int i;
	            // read returns -1 at end of file, and testing for > 0 stops there as well.
	            while ((i = fis.read(buf)) > 0) {
	                zipOut.write(buf, 0, i);
	            }
	            zipOut.closeEntry();
	            fis.close();
	        }
	        zipOut.close();
	        return true;
	    } catch (IOException ioe) {
	        return false;
	    }
	}
    
    /**
     * Extracts every entry of the zip at input into output, replacing existing files, and deletes
     * the input zip only after all entries succeed. Each target path is output plus the entry name
     * as plain text, so without a trailing '/' the entry name is joined onto the last folder name.
     * The first entry whose canonical path falls outside the destination throws, and the catch
     * returns false; entries already written stay on disk and the zip is kept.
     */
    public static boolean UnZipar(String input, String output) {
        try {
            FileInputStream streamFile = new FileInputStream(input);
            ZipInputStream streamZip = new ZipInputStream(new BufferedInputStream(streamFile));
            // Impede que entradas do ZIP gravem fora da pasta de destino
            String destinoCanonico = new File(output).getCanonicalPath() + (output.endsWith("/") ? File.separator : "");
            ZipEntry entidadeZip;
            while ((entidadeZip = streamZip.getNextEntry()) != null) {
                //Percorre todas as entradas do arquivo ZIP                
                String nomeEntidade = entidadeZip.getName();
                File arquivoSaida = new File(output + nomeEntidade);
                if (!arquivoSaida.getCanonicalPath().startsWith(destinoCanonico)) {
                    throw new IOException("Entrada ZIP fora do destino: " + nomeEntidade);
                }
                if (arquivoSaida.exists()) {
                    arquivoSaida.delete();
                }
                FileOutputStream streamArquivoSaida = null;
                streamArquivoSaida = new FileOutputStream(arquivoSaida);
                int size;
                byte[] buffer = new byte[4096];
                //Escreve o arquivo descompactado.
                BufferedOutputStream streamBufferSaida = new BufferedOutputStream(streamArquivoSaida, buffer.length);
                // ZipInputStream.read returns -1 at the end of the current entry, not of the
                // archive; getNextEntry then moves to the next entry.
                while ((size = streamZip.read(buffer, 0, buffer.length)) != -1) {
                    streamBufferSaida.write(buffer, 0, size);
                }
                streamBufferSaida.flush();
                streamBufferSaida.close();
            }
            streamZip.close();
            File fileInput = new File(input);
            fileInput.delete();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Like UnZipar, but it puts '/' between output and each entry name, always compares against
     * the destination plus a separator, and leaves the input zip in place.
     */
    public static boolean UnZiparRestore(String input, String output) {
        try {
            FileInputStream streamFile = new FileInputStream(input);
            ZipInputStream streamZip = new ZipInputStream(new BufferedInputStream(streamFile));
            // Impede que entradas do ZIP gravem fora da pasta de destino
            String destinoCanonico = new File(output).getCanonicalPath() + File.separator;
            ZipEntry entidadeZip;
            while ((entidadeZip = streamZip.getNextEntry()) != null) {
                //Percorre todas as entradas do arquivo ZIP                
                String nomeEntidade = entidadeZip.getName();
                File arquivoSaida = new File(output + "/" + nomeEntidade);
                if (!arquivoSaida.getCanonicalPath().startsWith(destinoCanonico)) {
                    throw new IOException("Entrada ZIP fora do destino: " + nomeEntidade);
                }
                if (arquivoSaida.exists()) {
                    arquivoSaida.delete();
                }
                FileOutputStream streamArquivoSaida = null;
                streamArquivoSaida = new FileOutputStream(arquivoSaida);
                int size;
                byte[] buffer = new byte[4096];
                //Escreve o arquivo descompactado.
                BufferedOutputStream streamBufferSaida = new BufferedOutputStream(streamArquivoSaida, buffer.length);
                while ((size = streamZip.read(buffer, 0, buffer.length)) != -1) {
                    streamBufferSaida.write(buffer, 0, size);
                }
                streamBufferSaida.flush();
                streamBufferSaida.close();
            }
            streamZip.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
	
	public static boolean ValidaEmail(String email) {
		boolean retorno = false;
		// Local part: word characters or hyphens in dot-separated groups. Domain: one or more
		// labels, each followed by a dot, then 2 to 7 letters.
		Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");
		String arrayemails[]  = email.split("\\;");	
		for (int i = 0; i < arrayemails.length; i++) {	
			Matcher m = p.matcher(arrayemails[i]);
		    retorno = m.find();		    
		    if (!retorno) break;
		} 
		return retorno;
	}

	/**
	 * Build.VERSION.SDK is the API level as a string, such as "26".
	 */
	public static String VersaoAPI() {
		return Build.VERSION.SDK;
	}
	
	/**
	 * Parentheses become spaces first, so the class below removes them together with spaces, dots,
	 * slashes and hyphens: "(11) 3333-4444" gives "1133334444".
	 */
	public static String RemoveCaracteres(String telemails) {
		telemails = telemails.toString().replace('(', ' ');
		telemails = telemails.replace(')', ' ');
		telemails = telemails.replaceAll("[ ./-]", "");
		return telemails;
	}
	
	/**
	 * Runs RemoveAcento, then keeps only ASCII letters, digits and spaces, and trims: "São João!"
	 * gives "Sao Joao".
	 */
	public static String RemoveCaracterEspeciais(String nome) {
		nome = RemoveAcento(nome).toString();
		nome = nome.replaceAll("[^a-zA-Z0-9 ]", "").trim();
		return nome;
	}	
	
	/**
	 * NFD splits each accented letter into its base letter plus combining marks, and the pattern
	 * deletes the marks, so "ção" becomes "cao". The later steps drop apostrophes and double
	 * quotes, turn backslashes into '-', and replace any remaining non-ASCII run with one space.
	 */
	public static String RemoveAcento(String str) {
	    str = Normalizer.normalize(str, Normalizer.Form.NFD);
	    Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	    str = pattern.matcher(str).replaceAll("");
	    str = RemoveApostrofo(str);
	    str = TrocaBarra(str);
	    str = RemoveAspas(str);
	    str = RemoveEmojis(str);
	    return str;
	}
	
	/**
	 * Every run of characters outside 7-bit ASCII, not only emoji, becomes a single space: "a€€b"
	 * gives "a b".
	 */
	public static String RemoveEmojis(String str) {
	    String result = str.replaceAll("[^\\x00-\\x7F]+"," ");
	    return result;
	}	
	
	public static String RemoveApostrofo(String str) {
	    String result = str.replace("'", "");
	    return result;
	}
	
	/**
	 * Builds a name of ASCII letters, digits and underscores: "Nota 1.pdf" gives "Nota_1pdf",
	 * because the dot is removed and the space becomes '_'.
	 */
	public static String CorrigeNomeFile(String str) {
	    str = Funcoes.RemoveCaracterEspeciais(str.trim());
	    str = str.replace(".", "");
	    str = str.replace("*", "");
	    str = str.replace(" ", "_");
	    return str;
	}	
	
	public static String TrocaBarra(String str) {
	    String result = str.replace("\\", "-");
	    return result;
	}
	
	public static String RemoveAspas(String str) {
	    String result = str.replace("\"", "");
	    return result;
	}	

	/**
	 * Returns the time from datahora1 to datahora2 as minutes and seconds only. Whole hours are
	 * computed and then left out of the text, so 1 h 5 min 30 s reads "5 minuto(s) 30 segundo(s)".
	 * Unparsable input returns the two texts joined by " - ".
	 */
	public static String DiferencaHoras(String datahora1, String datahora2) {
		String resposta = "";
		long diferença = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			java.util.Date d1 = fmt.parse(datahora1);
			java.util.Date d2 = fmt.parse(datahora2);
			diferença=d2.getTime()-d1.getTime();
		} catch (ParseException e) {
			return datahora1 + " - " + datahora2;
		}
		// A negative difference gives negative minutes and seconds, because integer division
		// truncates toward zero.
		int segundos = (int) (diferença / 1000);
		int horas = segundos / 3600;
		segundos = segundos - (horas * 3600);
		int minutos = segundos / 60;
		segundos = segundos - (minutos * 60);
		resposta = minutos + " minuto(s) " + segundos + " segundo(s)";
		return resposta;
	}
	
	/**
	 * Whole hours from data (dd/MM/yyyy HH:mm:ss) until now. A data in the future gives zero or a
	 * negative count.
	 */
	public static int VerificaSincronizarHoras(String data) {
       return SubtraiHoras(data, Funcoes.DataHoraAtualCompleta());
	}
	
	/**
	 * Only the minutes left over after whole hours, 0 to 59 for a past data: 2 h 45 min ago gives
	 * 45.
	 */
	public static int VerificaSincronizarMinutos(String data) {
	       return SubtraiMinutos(data, Funcoes.DataHoraAtualCompleta());
	}	
	
	/**
	 * True when data, in yyyyMMdd HH:mm:ss, is strictly later than now; unparsable data gives
	 * false.
	 */
	public static boolean VerificaDataHoraTablet(String data) {
		boolean boolretorno = false;
        String atual = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // Formatting now and parsing it back drops the milliseconds, so both sides are compared at
        // second precision.
        atual = formatter.format(new Date(System.currentTimeMillis()));
        try {
        	SimpleDateFormat simpleformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        	java.util.Date atual0 = simpleformat.parse(atual);
        	if (simpleformat.parse(data).after(atual0)) {
        		boolretorno = true;
            }
		} catch(Exception e) {
			return boolretorno;
		}
		return boolretorno;
	}	
	
	/**
	 * Whole hours from datahora1 to datahora2 (the second minus the first), truncated toward zero,
	 * so 2 h 59 min gives 2. A parse failure gives 0, the same value as a real zero difference.
	 */
	public static int SubtraiHoras(String datahora1, String datahora2) {
		long diferença = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			java.util.Date d1 = fmt.parse(datahora2);
			java.util.Date d2 = fmt.parse(datahora1);
			diferença=d1.getTime()-d2.getTime();
		} catch (ParseException e) {
			return 0;
		}
		// The int cast holds differences up to about 68 years of seconds before overflowing.
		int segundos = (int) (diferença / 1000);
		int horas = segundos / 3600;
		return horas;
	}	
	
	/**
	 * Minutes left after removing whole hours, with the same argument order and the same 0 on
	 * parse failure as SubtraiHoras.
	 */
	public static int SubtraiMinutos(String datahora1, String datahora2) {
		long diferença = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			java.util.Date d1 = fmt.parse(datahora2);
			java.util.Date d2 = fmt.parse(datahora1);
			diferença=d1.getTime()-d2.getTime();
		} catch (ParseException e) {
			return 0;
		}
		int segundos = (int) (diferença / 1000);
		int horas = segundos / 3600;
		segundos = segundos - (horas * 3600);
		int minutos = segundos / 60;
		return minutos;
	}	
	
	/**
	 * Seconds left after removing whole hours and minutes, 0 to 59 for a forward difference.
	 */
	public static int SubtraiSegundos(String datahora1, String datahora2) {
		long diferença = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			java.util.Date d1 = fmt.parse(datahora2);
			java.util.Date d2 = fmt.parse(datahora1);
			diferença=d1.getTime()-d2.getTime();
		} catch (ParseException e) {
			return 0;
		}
		int segundos = (int) (diferença / 1000);
		int horas = segundos / 3600;
		segundos = segundos - (horas * 3600);
		int minutos = segundos / 60;
		segundos = segundos - (minutos * 60);
		return segundos;
	}
	
	/**
	 * Checks a 14-digit number with two mod-11 check digits. '.', '/', '-' and spaces are removed,
	 * and repeated-digit numbers or any other length are rejected. Both check digits are
	 * recomputed from the leading digits, and the cleaned text must equal the rebuilt one. Empty
	 * input throws StringIndexOutOfBoundsException, because the first substring runs outside the
	 * try.
	 */
	public static boolean ValidaCNPJ(String cnpj) {
		if (!cnpj.substring(0, 1).equals("")) {
		try {
			String string = cnpj.replace('.', ' ');
			string = string.replace('/', ' ');
			string = string.replace('-', ' ');
			string = string.replaceAll(" ", "");

			if (string.equals("00000000000000") || string.equals("11111111111111")
					|| string.equals("22222222222222") || string.equals("33333333333333")
					|| string.equals("44444444444444") || string.equals("55555555555555")
					|| string.equals("66666666666666") || string.equals("77777777777777")
					|| string.equals("88888888888888") || string.equals("99999999999999") || (string.length() != 14))
				return (false);

			cnpj = string.substring(0, 12);

			if (string.length() != 14)
				return (false);

			char chars[] = string.toCharArray();
			int soma = 0;
			// First check digit: weights 5, 4, 3, 2 over digits 1 to 4, then 9 down to 2 over
			// digits 5 to 12. Characters that are not digits are skipped in the sum.
			for (int i = 0; i < 4; i++)
				if (chars[i] - 48 >= 0 && chars[i] - 48 <= 9)
					soma += (chars[i] - 48) * (6 - (i + 1));
			for (int i = 0; i < 8; i++)
				if (chars[i + 4] - 48 >= 0 && chars[i + 4] - 48 <= 9)
					soma += (chars[i + 4] - 48) * (10 - (i + 1));

			// r is 11 minus the remainder, and a remainder of 0 or 1 gives r of 11 or 10, both
			// written as 0. A sum of 100 leaves 1, so the digit is 0; a sum of 105 leaves 6, so
			// the digit is 5.
			int r = 11 - (soma % 11);
			cnpj += ((r == 10) || (r == 11)) ? "0" : Integer.toString(r);

			soma = 0;
			// Second check digit: weights 6 down to 2 over digits 1 to 5, then 9 down to 2 over
			// digits 6 to 13. The 13th character here is the first check digit as read from the
			// input.
			for (int i = 0; i < 5; i++)
				if (chars[i] - 48 >= 0 && chars[i] - 48 <= 9)
					soma += (chars[i] - 48) * (7 - (i + 1));
			for (int i = 0; i < 8; i++)
				if (chars[i + 5] - 48 >= 0 && chars[i + 5] - 48 <= 9)
					soma += (chars[i + 5] - 48) * (10 - (i + 1));
			r = 11 - (soma % 11);
			cnpj += ((r == 10) || (r == 11)) ? "0" : Integer.toString(r);

			return (string.equals(cnpj));
		} catch (Exception e) {
			return false;
		}
	  } else {
		  return false;
	  }
	}

	/**
	 * Checks an 11-digit number. '.', '-' and spaces are removed, and repeated digits or other
	 * lengths are rejected. The last two digits are then compared with two mod-11 check digits
	 * built from the first nine. Non-digits make Integer.valueOf throw, which gives false. Empty
	 * input throws StringIndexOutOfBoundsException before the try.
	 */
	public static boolean ValidaCPF(String cpf) {
		  if (!cpf.substring(0, 1).equals("")) {		
		  try {
			  String pService = cpf.replace('.', ' ');	
			  pService = pService.replace('-', ' ');	
			  pService = pService.replaceAll(" ", "");	
		if(
				pService.equals("00000000000") ||
				pService.equals("11111111111") ||
				pService.equals("22222222222") || pService.equals("33333333333") ||
				pService.equals("44444444444") || pService.equals("55555555555") ||
				pService.equals("66666666666") || pService.equals("77777777777") ||
				pService.equals("88888888888") || pService.equals("99999999999") ||
				(pService.length() != 11)
				)
				return(false);
		    
		int Primeiro, Segundo;				
		int	i, Soma1 = 0,  Soma2 = 0, peso;
		int  NumDig1;
		// i runs from 1 to 9 over the first nine digits. Soma1 weights them 10 down to 2 for the
		// first check digit, and Soma2 weights them 11 down to 3 for the second.
		for (i=1; i<pService.length()-1; i++) {		
		        peso = 11-i;	
		        NumDig1 = Integer.valueOf(pService.substring(i - 1, i));	
		        Soma1 =  Soma1 + (peso * NumDig1);		
		        Soma2 =  Soma2 + ((peso+1) * NumDig1);	
		}
		// A remainder below 2 gives digit 0; otherwise the digit is 11 minus the remainder. Soma1
		// of 295 leaves 9, so Primeiro is 2.
		int Resto1 = Soma1%11;
		    if (Resto1 <2)
		          Primeiro =0;
		    else
		          Primeiro = 11 -Resto1;
		// The first check digit joins the second sum with weight 2.
		int Resto2 = (Soma2 + (2*Primeiro))%11;	
		if (Resto2 <2) 
		          Segundo = 0;
		    else
		           Segundo = 11 -Resto2;
		
		return pService.substring(pService.length()-2, pService.length()).equals(String.valueOf(Primeiro) + String.valueOf(Segundo));    
		    
		 } catch(Exception erro) {
		    return(false);
		 }
		 } else {
			 return false;
		 }
		}		
	
	/**
	 * Removes '.', '/', '-' and spaces; "" stays "", and null throws NullPointerException.
	 */
	public static String LimpaCNPJ(String doc) {
		String ret = "";
		if (!doc.equals("")) {
		  if (!doc.substring(0, 1).equals("")) {
			  ret = doc.replace('.', ' ');
			  ret = ret.replace('/', ' ');
			  ret = ret.replace('-', ' ');
			  ret = ret.replaceAll(" ", "");
		  }
		}
		return ret;
	}

	/**
	 * Keeps digits only, whatever the punctuation, so it also cleans 14-digit numbers.
	 */
	public static String LimpaCPF(String doc) {
        return doc.replaceAll("\\D","");
	}	
	
	/**
	 * Removes parentheses, hyphens and spaces but keeps any other character; "" gives "".
	 */
	public static String LimpaTEL(String tel) {
		String ret = "";
		if (!tel.equals("")) {
		  if (!tel.substring(0, 1).equals("")) {
			  ret = tel.replace('(', ' ');
			  ret = ret.replace(')', ' ');
			  ret = ret.replace('-', ' ');
			  ret = ret.replaceAll(" ", "");
		  }
		}
		return ret;
	}
	
	/**
	 * Removes hyphens and spaces; "" gives "".
	 */
	public static String LimpaCEP(String cep) {
		String ret = "";
		if (!cep.equals("")) {
		  if (!cep.substring(0, 1).equals("")) {
			  ret = cep.replace('-', ' ');
			  ret = ret.replaceAll(" ", "");
		  }
		}
		return ret;
	}
	
	/**
	 * Removes slashes and spaces, so dd/MM/yyyy becomes ddMMyyyy, not the yyyyMMdd that
	 * InverteData produces.
	 */
	public static String LimpaData(String data) {
		String ret = "";
		if (!data.equals("")) {
		  if (!data.substring(0, 1).equals("")) {
			  ret = data.replace('/', ' ');
			  ret = ret.replaceAll(" ", "");
		  }
		}
		return ret;
	}	
	
	public static boolean isValidURL(String url){
		URL u = null;

		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			u.toURI();
		} catch (URISyntaxException e) {
			return false;
		}

		return true;
	}	
	
	/**
	 * Shrinks runs of 3 to 7 spaces to one, then cuts or pads to exactly casas characters. "ESQ"
	 * pads on the left, which right-aligns; any other value pads on the right. Runs of two spaces
	 * stay, and longer runs are only partly reduced: eight spaces become two. Example: "ABC", 6,
	 * "ESQ" gives "   ABC".
	 */
	public static String PreencheEspacos(String texto, int casas, String lado) {
		texto = texto.replace("       ", " ");
		texto = texto.replace("      ", " ");
		texto = texto.replace("     ", " ");
		texto = texto.replace("    ", " ");
		texto = texto.replace("   ", " ");

		String preenche = "";
		int qtefalta = 0;
		
		qtefalta = casas - texto.length();
		
		// When the text is too long it is cut to casas, and since qtefalta is negative the padding
		// loop below adds nothing.
		if (qtefalta < 0) {
			texto = texto.substring(0, casas);
		}
		int i;
		for (i = 0; i < qtefalta; i++) {
			preenche = preenche + " ";
		}
		
		if (lado.equals("ESQ")) {
		  return preenche + texto;			
		} else {
		  return texto + preenche; 
		}
	}
	
	// An amount field the user emptied reads as "0" before it is parsed.
	public static void ZeraVazios(TextView... campos) {
		// TextView.length() counts the characters of the text, so a field holding only spaces is
		// not empty and is left as it is.
		for (TextView campo : campos)
			if (campo.length() == 0) campo.setText("0");
	}

	/**
	 * casas and modo are ignored: the value is always rounded to two decimals by "#.00",
	 * half-even, under the pt-BR locale set here, then parsed back with StringToDouble. Examples:
	 * 3.14159 gives "3,14", then 3.14; 0.5 gives ",50", then 0.5.
	 */
	@SuppressWarnings("unused")
	public static double arredonda(double num, int casas, int modo) {
        Locale.setDefault(new Locale("pt", "BR"));
        DecimalFormat formato = new DecimalFormat("#.00");
        String formatado = formato.format(num);
	    num = StringToDouble(formatado); 	
	    return num;
	}
	
	/**
	 * Rounds to two decimals, then to a whole number, going up only when the fraction is above
	 * 0.5: 2.5 gives 2, and 2.51 gives 3. (int) truncates toward zero and a negative fraction is
	 * never above 0.5, so -2.7 gives -2.
	 */
	public static double arredondapara(double num) {
	    num = arredonda(num,2,0);
        int vint = (int) num;
	    if (num - vint > 0.5) {
	    	vint = vint + 1;
	    }
        num = vint;
	    return num;
	}	
	
	/**
	 * Plays a tone on the notification stream for 650 ms. startTone returns at once and the tone
	 * stops by itself.
	 */
	public static void BeepErro(Context context) {
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 120);
		toneG.startTone(11, 650);
	}
	
	/**
	 * Same approach on the music stream, lasting 850 ms.
	 */
	public static void BeepWarning(Context context) {
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 150);
		toneG.startTone(65, 850);		
	}	
			
	/**
	 * Reads servidor.txt from the external-storage root and joins its lines with no separator, so
	 * line breaks are lost. A missing or unreadable file gives "".
	 */
	public static String LeServidor() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "servidor.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	

	/**
	 * Replaces servidor.txt with arquivo. The old file is deleted first, so the append flag finds
	 * nothing to append to. On failure, a Toast shows the message; duration 0 is
	 * Toast.LENGTH_SHORT.
	 */
	public static void FileServidor(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "servidor.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	

	/**
	 * Reads yyyyMMdd by position and returns "dd de <month name> de yyyy". The day keeps its
	 * leading zero. A non-numeric month throws NumberFormatException.
	 */
	public static String DataExtenso(String data) {
		String dia;
		String mes;
		String nmes;
		String ano;
		String datatotal;

		ano = data.substring(0, 4);
		mes = data.substring(4, 6);
		dia = data.substring(6, 8);

		nmes = NomeDoMes(Integer.parseInt(mes));
		datatotal = dia + " de " + nmes + " de " + ano;
		return datatotal;
	}		
	
	/**
	 * mes must be 1 to 12; any other value throws ArrayIndexOutOfBoundsException. The names are
	 * unaccented.
	 */
	public static String NomeDoMes(int mes) {
		String nmes = null;
		String[] meses = new String[]{"Janeiro","Fevereiro","Marco","Abril","Maio","Junho",
                              "Julho","Agosto","Setembro","Outubro","Novembro","Dezembro"};
		nmes = meses[mes-1];		    	
		return nmes;
	}	
	
	/**
	 * Reads impr_sacdroid.txt the same way LeServidor reads its file: lines joined, "" when
	 * missing.
	 */
	public static String LePrinter() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "impr_sacdroid.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	

	/**
	 * Overwrites impr_sacdroid.txt, the file that LePrinter reads.
	 */
	public static void FilePrinter(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "impr_sacdroid.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}
	
	/**
	 * Reads ordem_sacdroid.txt, the file written by FileOrdenacao; "" when missing.
	 */
	public static String LeOrdenacao() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	
	
	/**
	 * Reads ordem_sacdroid_novo.txt, the file written by FileOrdenacaoNovo.
	 */
	public static String LeOrdenacaoNovo() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_novo.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	
	
	/**
	 * Reads ordem_sacdroid_garantia.txt, the file written by FileOrdenacaoGarantia.
	 */
	public static String LeOrdenacaoGarantia() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_garantia.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	

	/**
	 * Reads ordem_sacdroid_venda.txt, the file written by FileOrdenacaoVenda.
	 */
	public static String LeOrdenacaoVenda() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_venda.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}	
	
	/**
	 * Reads ordem_sacdroid_pepino.txt, the file written by FileOrdenacaoPepino.
	 */
	public static String LeOrdenacaoPepino() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_pepino.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}		

	/**
	 * Delete-then-write of ordem_sacdroid.txt, with the same Toast on failure as FileServidor.
	 */
	public static void FileOrdenacao(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}
	
	/**
	 * Delete-then-write of ordem_sacdroid_novo.txt.
	 */
	public static void FileOrdenacaoNovo(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_novo.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	
	
	/**
	 * Delete-then-write of ordem_sacdroid_garantia.txt.
	 */
	public static void FileOrdenacaoGarantia(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_garantia.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}		
	
	/**
	 * Delete-then-write of ordem_sacdroid_venda.txt.
	 */
	public static void FileOrdenacaoVenda(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_venda.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	
	
	/**
	 * Delete-then-write of ordem_sacdroid_pepino.txt.
	 */
	public static void FileOrdenacaoPepino(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "ordem_sacdroid_pepino.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	
	
	/**
	 * Reads dev_ordem_sacdroid.txt, the file written by FileDevOrdenacao.
	 */
	public static String LeDevOrdenacao() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "dev_ordem_sacdroid.txt");

	    StringBuilder text = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	        }
	        br.close();
	    }
	    catch (IOException e) {
	    }
        return text.toString();
	}

	/**
	 * Delete-then-write of dev_ordem_sacdroid.txt.
	 */
	public static void FileDevOrdenacao(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "dev_ordem_sacdroid.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	
	
	/**
	 * Delete-then-write of query_tela2.txt; no reader for it appears here.
	 */
	public static void FileQueryTela(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "query_tela2.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}	

	/**
	 * Delete-then-write of query_printer.txt.
	 */
	public static void FileQueryPrinter(String arquivo, Context context) {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    File file = new File(path, "query_printer.txt");
	    if (file.exists()) {
	    	file.delete();
	    }	    
	    try {
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(arquivo);
			bw.close();
		    fw.close();
	    } catch(IOException error) {
			Toast onscreen = Toast.makeText(context, "Error:" + error.getMessage(), 0);
			onscreen.show();
	    }		
	}		
		
	/**
	 * Copies the list into a new array in the same order; an empty list gives an empty array.
	 */
	public static String[] GetStringArray(ArrayList<String> arr)

	{   
	    String[] str = new String[arr.size()];
	    for (int j = 0; j < arr.size(); j++) 
	   {   
	        str[j] = arr.get(j);
	   }

	    return str;
	}
	
	/**
	 * EAN-8 check digit from the first seven characters. The 1st, 3rd, 5th and 7th weigh 3, the
	 * others 1, and the digit brings the sum up to the next multiple of 10. Example "1234567": 3 ×
	 * 16 + 12 = 60, so the digit is 0. Fewer than seven characters, or a non-digit, gives "".
	 */
	public static String CalculaDigVerEan8(String ean) {
		int digito = 0;
		try {		
		String ean13 = ean.substring(0, 7);
		if (ean13.length() < 7) {
			return "";
		}
		int s1 = (Integer.parseInt(ean13.substring(0, 1))) +
			(Integer.parseInt(ean13.substring(2, 3))) +
			(Integer.parseInt(ean13.substring(4, 5))) +
			(Integer.parseInt(ean13.substring(6, 7)));

		s1 = s1 * 3;    

		int s2 = (Integer.parseInt(ean13.substring(1, 2))) +
			(Integer.parseInt(ean13.substring(3, 4))) +
			(Integer.parseInt(ean13.substring(5, 6)));

		int soma = s1 + s2;

		// For sums of 10 or more, the digit is 10 minus the last digit of the sum, or 0 when the
		// sum is already a multiple of 10: a sum of 86 gives 4.
		if((soma%10)!=0) {
			if(soma>9)
				digito = 10 - (soma%10);    
			else
				digito = 0;
	    } else {
	    	digito = 0;
	    }
	    
		// Sums from 1 to 9 take 10 minus the sum, replacing the 0 set above; a sum of 0 gives 0.
		if(soma < 10) {
			if(soma > 0)
				digito = (10 - soma);
			else
				digito = 0;
	    }
		} catch(Exception e) {
		return "";	
		}
		
		return String.valueOf(digito);
	}
	
	/**
	 * Exact match on upper-case, unaccented state names; anything else, including accented or
	 * mixed-case text, returns "".
	 */
	public static String SiglaUF(String uf) {
		if (uf.equals("ACRE"))  {return "AC";}
		if (uf.equals("ALAGOAS"))  {return "AL";}
		if (uf.equals("AMAZONAS"))  {return "AM";}		
		if (uf.equals("AMAPA"))  {return "AP";}	
		if (uf.equals("BAHIA"))  {return "BA";}		
		if (uf.equals("CEARA"))  {return "CE";}
		if (uf.equals("DISTRITO FEDERAL"))  {return "DF";}
		if (uf.equals("ESPIRITO SANTO"))  {return "ES";}
		if (uf.equals("GOIAS"))  {return "GO";}
		if (uf.equals("MARANHAO"))  {return "MA";}
		if (uf.equals("MATO GROSSO"))  {return "MT";}
		if (uf.equals("MATO GROSSO DO SUL"))  {return "MS";}
		if (uf.equals("MINAS GERAIS"))  {return "MG";}
		if (uf.equals("PARA"))  {return "PA";}
		if (uf.equals("PARAIBA"))  {return "PB";}
		if (uf.equals("PARANA"))  {return "PR";}
		if (uf.equals("PERNAMBUCO"))  {return "PE";}
		if (uf.equals("PIAUI"))  {return "PI";}
		if (uf.equals("RIO DE JANEIRO"))  {return "RJ";}
		if (uf.equals("RIO GRANDE DO NORTE"))  {return "RN";}
		if (uf.equals("RIO GRANDE DO SUL"))  {return "RS";}
		if (uf.equals("RONDONIA"))  {return "RO";}
		if (uf.equals("RORAIMA"))  {return "RR";}
		if (uf.equals("SANTA CATARINA"))  {return "SC";}
		if (uf.equals("SAO PAULO"))  {return "SP";}
		if (uf.equals("SERGIPE"))  {return "SE";}
		if (uf.equals("TOCANTINS"))  {return "TO";}
		return "";
	}
	
	/**
	 * Keeps digits only; exactly 14 become NN.NNN.NNN/NNNN-NN, and any other count, or null, gives
	 * "".
	 */
	public static String formatCnpj(String cnpj) {
		try {
        if (cnpj != null) {
        	String result = cnpj.replaceAll("\\D", "");
            if (result.length() == 0x000E) {
                // Aplica máscara.
                return result.replaceAll("([0-9]{2})([0-9]{3})([0-9]{3})([0-9]{4})([0-9]{2})",
                        "$1\\.$2\\.$3/$4-$5");
            } else {
                return "";
            }
        } else {
            return "";
        }
		} catch(Exception e) {
			return "";			
		}
    }
	
	/**
	 * Keeps digits only; exactly 11 become NNN.NNN.NNN-NN, otherwise "".
	 */
	public static String formatCpf(String cpf) {
		try {
        if (cpf != null) {
            cpf = cpf.replaceAll("\\D", "");
        	final StringBuilder stringBuilder = new StringBuilder();
            if (cpf.length() == 0x000B) {
                stringBuilder.append(cpf.substring(0, 3));
                stringBuilder.append(".");
                stringBuilder.append(cpf.substring(3, 6));
                stringBuilder.append(".");
                stringBuilder.append(cpf.substring(6, 9));
                stringBuilder.append("-");
                stringBuilder.append(cpf.substring(9, 11));
                return stringBuilder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
		} catch(Exception e) {
			return "";
		}

    }
	
	/**
	 * Masks an 11-digit number keeping its first three digits (NNN.XXX.XXX-XX), or a 14-digit one
	 * keeping its first five (NN.NNN.XXX/XXXX-XX); other lengths give "".
	 */
	public static String LGPDCpfOLD(String valor) {
		try {
        if (valor != null) {
        	String result = valor.replaceAll("\\D", "");
        	final StringBuilder stringBuilder = new StringBuilder();
            if (result.length() == 0x000B) {
                stringBuilder.append(result.substring(0, 3));
                stringBuilder.append(".XXX.XXX-XX");
                return stringBuilder.toString();
            } else if (result.length() == 0x000E) {
                stringBuilder.append(result.substring(0, 2));
                stringBuilder.append(".");
                stringBuilder.append(result.substring(2, 5));
                stringBuilder.append(".XXX/XXXX-XX");
                return stringBuilder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
		} catch(Exception e) {
			return "";
		}
    }
	
	/**
	 * For 11 digits, hides the first three and last two (XXX.NNN.NNN-XX). For 14 digits, hides the
	 * first two and last two (XX.NNN.NNN/NNNN-XX). Other lengths give "".
	 */
	public static String LGPDCpf(String valor) {
		try {
        if (valor != null) {
        	String result = valor.replaceAll("\\D", "");
        	final StringBuilder stringBuilder = new StringBuilder();
            if (result.length() == 0x000B) {
                stringBuilder.append("XXX.");
                stringBuilder.append(result.substring(3, 6));
                stringBuilder.append(".");
                stringBuilder.append(result.substring(6, 9));
                stringBuilder.append("-XX");
                return stringBuilder.toString();
            } else if (result.length() == 0x000E) {
                stringBuilder.append("XX.");
                stringBuilder.append(result.substring(2, 5));
                stringBuilder.append(".");
                stringBuilder.append(result.substring(5, 8));
                stringBuilder.append("/");
                stringBuilder.append(result.substring(8, 12));
                stringBuilder.append("-XX");
                return stringBuilder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
		} catch(Exception e) {
			return "";
		}
    }
	
	/**
	 * Accepts only 14 digits and keeps the first five: NN.NNN.XXX/XXXX-XX.
	 */
	public static String LGPDCnpj(String valor) {
		try {
        if (valor != null) {
        	String result = valor.replaceAll("\\D", "");
        	final StringBuilder stringBuilder = new StringBuilder();
            if (result.length() == 0x000E) {
                stringBuilder.append(result.substring(0, 2));
                stringBuilder.append(".");
                stringBuilder.append(result.substring(2, 5));
                stringBuilder.append(".");
                stringBuilder.append("XXX");
                stringBuilder.append("/");
                stringBuilder.append("XXXX");
                stringBuilder.append("-");
                stringBuilder.append("XX");
                return stringBuilder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
		} catch(Exception e) {
			return "";
		}
    }
	
	/**
	 * Looks up the string resource named app_name by name at run time. When it is absent,
	 * getIdentifier returns 0 and getText throws Resources.NotFoundException.
	 */
	public static String AppName(Context context) {
        Resources resorig = context.getResources();
        String sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();		
        return sigla;
	}	
	
	
    /**
     * True when the default locale's currency is BRL with the "R$" symbol. Also true when no
     * currency can be found, such as for a locale without a country, because Currency.getInstance
     * throws and the catch returns true.
     */
    public static Boolean CheckCurrencyLocale() {
        Currency currency;
        try {
            currency = Currency.getInstance(Locale.getDefault());
            if (currency.getCurrencyCode().equals("BRL") && currency.getSymbol().equals("R$")) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }		
	
	/**
	 * Chooses the error file base name from app_name: the exact literal tested here selects the
	 * name ending in 2, and any other app name selects the plain one.
	 */
	public static String Arq_Erro(Context context) {		
        String sigla = "";
        Resources resorig = context.getResources();
        sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();        
        if (sigla.equals("SacDroid2")) {
            sigla = "erros_sacdroid2";
        } else {
        	sigla = "erros_sacdroid";
        }
		return sigla;
	}

	/**
	 * Same app_name choice, for the update file base name.
	 */
	public static String Arq_Update(Context context) {		
        String sigla = "";
        Resources resorig = context.getResources();
        sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();        
        if (sigla.equals("SacDroid2")) {
            sigla = "update_sacdroid2";
        } else {
        	sigla = "update_sacdroid";
        }
		return sigla;
	}
	
	/**
	 * Same app_name choice, for the PDF folder name.
	 */
	public static String PastaPDF(Context context) {		
        String sigla = "";
        Resources resorig = context.getResources();
        sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();        
        if (sigla.equals("SacDroid2")) {
            sigla = "PDF_SACDROID2";
        } else {
        	sigla = "PDF_SACDROID";
        }
		return sigla;
	}	
	
	/**
	 * Same app_name choice, for the SIG folder name.
	 */
	public static String PastaSIG(Context context) {		
        String sigla = "";
        Resources resorig = context.getResources();
        sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();        
        if (sigla.equals("SacDroid2")) {
            sigla = "SIG_SACDROID2";
        } else {
        	sigla = "SIG_SACDROID";
        }
		return sigla;
	}	
	
	/**
	 * Same app_name choice, for the photo folder name.
	 */
	public static String Pasta_Foto(Context context) {		
        String sigla = "";
        Resources resorig = context.getResources();
        sigla = resorig.getText(resorig.getIdentifier("app_name", "string", context.getPackageName())).toString();        
        if (sigla.equals("SacDroid2")) {
            sigla = "fotos_sacdroid2";
        } else {
        	sigla = "fotos_sacdroid";
        }
		return sigla;
	}	
	
	/**
	 * Width in pixels of the default display as currently rotated, read through
	 * Display.getWidth().
	 */
	public static int WidthDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int static_value_width = wm.getDefaultDisplay().getWidth();	
		return static_value_width;		
	}	
	
	/**
	 * nextInt(999) returns 0 to 998, so the result runs from "001" to "999", always three digits.
	 * Each call builds a new Random, and values can repeat between calls.
	 */
	public static String SequenciaCredito(Context context) {
		Random rand = new Random(); 
		int value = rand.nextInt(999);
		return String.format("%03d", value+1); 
	}
}
