/*
 * Invisible activity opened from a notification. It clears the notifications, restarts the agenda
 * service with its check flag turned off, and finishes at once. getDismissIntent builds the
 * PendingIntent that opens it.
 */
package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    // Utilizando Variaveis públicas da Classe Parâmetros
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtendo a intent
        Intent intent = getIntent();
        int id = intent.getIntExtra("SACDROID", -1);
        Context context = mParametros.getMyContext();

        // Remover todas notificações
        NotificationManager notificationManager = mParametros.getMyContextNotification();
        if (notificationManager != null) {
            // Cancels id 101 and then every notification this app has posted.
            notificationManager.cancel(101);
            notificationManager.cancelAll();
        }

        // Parando o serviço da Agenda
        Intent mIntent = new Intent(context, AgendaService.class);
        context.stopService(mIntent);

        // Dando OK para a Agenda de Tarefas
        mParametros.setMyChecarAgenda(false);

        // The agenda flag is cleared between stopping and starting the service, so the new
        // instance starts with it already off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(mIntent);
        } else {
            startService(mIntent);
        }

        finish();
    }

    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // activity, so only the latest notification id is carried.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
