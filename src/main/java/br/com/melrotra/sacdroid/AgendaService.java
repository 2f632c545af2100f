/*
 * Background service that checks the service agenda every two minutes for orders due back in about
 * half an hour and posts one notification per client. A Timer task queries PEDIDOS joined to
 * SACOLEIRAS through the shared database helper. For each match it builds a message and a
 * notification that opens NotificationActivity, using a separate builder before and after Android
 * 8.0. A flag in the shared parameters object decides whether a tick runs the check or only
 * re-arms the flag. The timer is cancelled in onDestroy.
 */
package br.com.melrotra.sacdroid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

public class AgendaService extends Service implements Runnable
{
    // --------------------------------------------------------------------------------
	// Faz a checagem das notificações na agenda de atendimento
    // --------------------------------------------------------------------------------
	
	// ESTRUTURAS
	private int PRI_ID = 0; 
	private String PRI_DESCRICAO = "";
	private String PRI_RetornarDia = "";
	/**
	 * Holds SACDROID_ plus the client id and is used as the intent extra key and as the channel
	 * name.
	 */
	private String NOTIFICATION_ID = "";

	// HELPER - DATABASE
	DBHelper helper;

	private Timer timer;
	
	// SINGLETON
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	
	@Override
    public void onCreate()
    {
		// OPEN DATABASE SACDROID
		helper = DBHelper.getInstance(mParametros.getMyContext());
   		helper.openDataBase();
   		
   		try
		{
   			new Thread(this).start();
		
			timer = new Timer(); // Instaciamos o Objeto Timer
	        // Scheduled with no delay and a 2 * 60000 ms period, so the first check runs at once
	        // and then every two minutes on the timer's own thread.
	        timer.schedule(new TimerTask() // Instaciamos o TimerTask com uma Classe Anônima
	        { 
	            @Override
	            public void run()
	            {
	            	// checar flag
	            	if (mParametros.getMyChecarAgenda())
	            	{
	            		try
		            	{ 	    	        		
		    	        	String query = " SELECT DISTINCT P.ID_SACOLEIRA, S.DESCRICAODASACOLEIRA, P.RETORNARDIA ";		    	        	
		    	        	query = query + " FROM PEDIDOS P ";
		    	        	query = query + " INNER JOIN SACOLEIRAS S ON S.ID_SACOLEIRA = P.ID_SACOLEIRA ";	    	        	
		    	        	// Only orders with status PEPINO and a non-empty return field qualify.
		    	        	query = query + " WHERE P.STATUS = 'PEPINO' ";
		    	        	query = query + " AND P.RETORNARDIA != '' ";
		    	        	// RETORNARDIA is cut by position: characters 1-4, 5-6 and 7-8 form the
		    	        	// date and 10-14 the HH:MM time, so character 9 is a separator. The
		    	        	// minutes until that moment are the difference in seconds divided by
		    	        	// 60.
		    	        	query = query + " AND (strftime('%s', DATETIME(SUBSTR(RETORNARDIA,1,4) || '-' || SUBSTR(RETORNARDIA,5,2) || '-' || SUBSTR(RETORNARDIA,7,2) || ' ' || SUBSTR(RETORNARDIA,10,5) || ':00'))-strftime('%s',  DATETIME('NOW', 'LOCALTIME') ";
		    	        	// A return 30 minutes ahead gives 1800 / 60 = 30 and matches. The
		    	        	// window spans about five minutes while ticks are two minutes apart,
		    	        	// so one order matches on two or three successive ticks, and each
		    	        	// notify with the same id replaces the one shown.
		    	        	query = query + " ))/60 BETWEEN 28 AND 32";
		    	        	
		    	        	query = query + " ORDER BY S.DESCRICAODASACOLEIRA";	    	        			    	        			    	     
		    	        		    	        			    	        	
		    	        	Cursor c = helper.rawQuery(query, null);
		        			    	        	    				    	        	
		    	            String Mensagem = "";    
		    	            PRI_ID = 1;
		        			
		    	            if ((c.getCount() > 0) && (c.moveToFirst()))
		    	            {
		    	            	do 
		    	            	{		    	            		    	            		
		    	            		// The client id serves as both notification id and channel id,
		    	            		// so a client has at most one notification shown at a time.
		    	            		PRI_ID = c.getInt(c.getColumnIndex("ID_SACOLEIRA"));
		    	            		NOTIFICATION_ID = "SACDROID_" + String.valueOf(PRI_ID);
		    	            		PRI_DESCRICAO = c.getString(c.getColumnIndex("DESCRICAODASACOLEIRA"));
		    	            		PRI_RetornarDia = c.getString(c.getColumnIndex("RETORNARDIA"));
		    	            		
		    	            		// The first eight characters are the date, formatted for
		    	            		// display by Funcoes.ExibirData; the time is taken from index
		    	            		// 9 on.
		    	            		String cData = PRI_RetornarDia.substring(0, 8);
		    	            		cData = Funcoes.ExibirData(cData);
		    	            		
		    	            		String cHora = PRI_RetornarDia.substring(9, PRI_RetornarDia.length());
		    	            		
		    	            		Mensagem = "Cliente " + PRI_ID + " - " + PRI_DESCRICAO + " marcada para " + cData + " " + cHora;
		    	            			    	            				    	            		
		    	            		NOTIFICATION_ID = "SACDROID_" + String.valueOf(PRI_ID);
		    	            		
		    	            	    NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    	            	    // The manager is stored in the shared parameters object for
		    	            	    // use elsewhere.
		    	            	    mParametros.setMyContextNotification(nManager);
		    	            	    
		    	            		Intent nIntent = new Intent(getBaseContext(), NotificationActivity.class);
		    	            		nIntent.putExtra(NOTIFICATION_ID, PRI_ID);
		    	            		
		    	            		// Request code 0 and the same target activity make every
		    	            		// notification share one PendingIntent, and
		    	            		// FLAG_UPDATE_CURRENT replaces its extras with the latest
		    	            		// client's. FLAG_IMMUTABLE is required on recent Android
		    	            		// versions.
		    	            		PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    	            		
		    	            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		    	            		{
		    		                    // From Android 8.0 a channel is needed; creating a channel
		    		                    // that already exists changes nothing, so repeating this
		    		                    // each tick has no further effect.
		    		                    NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(PRI_ID), NOTIFICATION_ID, NotificationManager.IMPORTANCE_DEFAULT);
		    		                    nManager.createNotificationChannel(notificationChannel);
		    	            			
		    		                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    		                    
		    		                    Notification n = new Notification.Builder(AgendaService.this, String.valueOf(PRI_ID))
		    		                    .setCategory(Notification.CATEGORY_MESSAGE)
		    		                    .setSmallIcon(R.drawable.ic_launcher)
		    		                    .setContentTitle("Notificação de Retorno")
		    		                    .setStyle(new Notification.BigTextStyle().bigText(Mensagem))
		    	            		    .setContentText(Mensagem)
		    	            		    .setSound(sound)
		    	            		    .setContentIntent(pIntent)
		    	            		    .setAutoCancel(true)
		    	            		    .build();
		    		                    
		    	            			nManager.notify(PRI_ID, n);     
		    	            			
		    	            		}
		    	            		else
		    	            		{
		    	            			// Older versions use the compat builder without a channel;
		    	            			// this notification is marked ongoing and adds the default
		    	            			// vibration and sound flags.
		    	            			NotificationCompat.Builder builder = null;
		    	            			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    	            			
		    	            			builder = new NotificationCompat.Builder(getBaseContext());
		    	            			
		    	            			Intent intent = new Intent(getBaseContext(), NotificationActivity.class);
		    	            			intent.putExtra(NOTIFICATION_ID, PRI_ID);
		    	            			PendingIntent.getActivity(getBaseContext(), 0, intent,
		    	            					PendingIntent.FLAG_UPDATE_CURRENT);
		    	            			
		    	            			
		    	            			builder.setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, intent, 0));		    	            			
		    	            			
		    	            			NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
		    	            		
		    	            			textStyle.setBigContentTitle("");
		    	            			textStyle.bigText(Mensagem);
		    	            	
		    	            			builder.setSmallIcon(R.drawable.ic_launcher);
		    	            			builder.setContentTitle("Notificação de Retorno");
		    	            			builder.setContentText(Mensagem);
		    	            			builder.setStyle(textStyle);
		    	            			builder.setAutoCancel(true);
		    	            			builder.setCategory(Notification.CATEGORY_MESSAGE);
		    	            			builder.setSound(sound);
		    	            			builder.setOngoing(true);
	    			
		    	            			Notification n = builder.build();
		    	            			
		    	            			n.defaults |= Notification.DEFAULT_VIBRATE;
		    	            			n.defaults |= Notification.DEFAULT_SOUND;

		    	            			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    	            			nm.notify(PRI_ID, n);
		    	            		}				    	            		  		    	            		
		    	            	} while (c.moveToNext());
		    	            }
		    	            else
		    	            {
		    	            	Mensagem = "";
		    	            }
		    	               					
		    	            if (c != null)
		    	                c.close();		    	           		    	           
		    	       	    	        			    	        	
		    	            if (!Mensagem.equals("")) ;
		            	}
		            	catch(Exception ex)
		            	{
		            		// Catching here keeps the timer alive, because an exception escaping a
		            		// TimerTask would end the Timer's thread and stop all later checks.
		            		Log.d("AgendaService", ex.getMessage());
		            	}	
	            	}
	            	else
	            	{
	            		 // When the flag is off, the tick skips the check and only turns the flag
	            		 // back on, so clearing it from elsewhere skips exactly one check.
	            		 mParametros.setMyChecarAgenda(true);
	            	}
	            }
	        }, 0, 2 * 60000);
		}
		catch(Exception ec)
		{
			// Failures while starting the thread or scheduling the timer are only logged.
			Log.d("ERRO", "Agenda de Atendimento " + ec.getMessage());
		}
    }	
		
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
       // Keeps the default start behaviour of Service.
       return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public void onDestroy()
	{
		// Cancelling the timer stops the periodic checks when the service is destroyed.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		// Returning null means the service cannot be bound and runs only as a started service.
		return null;
	}

	@Override
	public void run() 
	{
				
	}
}
