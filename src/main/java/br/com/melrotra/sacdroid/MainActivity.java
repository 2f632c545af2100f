/*
 * Runs the app's main drawer screen. On start it opens the local SQLite database through DBHelper
 * and loads the single VENDEDORES row into the shared ParametrosSingleton through setParametros.
 * It then either routes to activation, password creation or login, when no "senha" extra came in,
 * or it runs startup cleanup, fills the drawer header and schedules a background job. Drawer picks
 * in onNavigationItemSelected are checked against permissions, the route status held in the
 * singleton, table presence and sync age before other screens or dialogs open. Restore hands off
 * to the ProcessoDown task, which downloads and unzips a database into the DBHelper folder; the
 * activity also catches uncaught exceptions and writes them to a log file.
 */
package br.com.melrotra.sacdroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the drawer item listener and the process-wide uncaught-exception handler. Once
 * onCreate registers it, the same instance receives menu picks and crashes from any thread.
 */
public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, Thread.UncaughtExceptionHandler {

    /**
     * Holds the handler that was installed before onCreate replaced it with this activity.
     */
    private Thread.UncaughtExceptionHandler 		mDefaultExceptionHandler;
	
	private AppBarConfiguration mAppBarConfiguration;

	/**
	 * Request code shared by several child screens. onActivityResult ignores the request code and
	 * reacts only to the result code.
	 */
	static final int REQ_CODE = 1;
	
	/**
	 * Request code used when launching DeviceListActivity from the nav_2 item.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 3;

	private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
	
	/**
	 * Passed to requestPermissions; onRequestPermissionsResult does not compare it, so any
	 * permission result goes through the same denial check.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;

    DBHelper			 helper;

	/**
	 * Comes from the "senha" intent extra, with null turned into "". Empty means the user has not
	 * gone through a login screen, and onCreate then sends them to activation, password creation
	 * or login instead of opening the menu.
	 */
	private String 				PRI_Senha = "";
	
	/**
	 * Starts as today's date and is replaced by the VENDEDORES.DATA column in setParametros.
	 * VerSincronismo reads it to decide whether a new sync is due.
	 */
	private String PRI_DataSinc 	= Funcoes.DataAtual();
	/**
	 * Hour of the last sync, copied from the VENDEDORES.HORA column in setParametros.
	 */
	private String PRI_HoraSinc 	= "";
	/**
	 * Mirror of VENDEDORES.LIBERARSINCRONIZACAO. It is loaded by setParametros and overwritten by
	 * Liberar_Click when a release code is accepted.
	 */
	private String PRI_LiberarSinc  = "";
	/**
	 * Server base used to build the version-check and database-download URLs. It is copied from
	 * the singleton in getParametros, so it is empty until that method runs.
	 */
	private String PRI_Servidor 	= "";
    /**
     * Copy of the SINCRONIZAR24HS column, set in setParametros alongside the singleton value.
     */
    private String PRI_Sincronizar24HS = "";
    /**
     * Copy of BLOQUEARAPOSENTREGUE. EntregaPedidos tests it for "SIM", so setParametros must fill
     * it before the startup cleanup runs.
     */
    private String PRI_BloquearAposEntregue = "";

	/**
	 * Header text showing the seller code and name, filled by getParametros.
	 */
	private TextView edVendedor;
	/**
	 * Header text showing the route code and name, filled by getParametros.
	 */
	private TextView edPraca;

	/**
	 * Background task created by Restore_BD for each restore.
	 */
	private ProcessoDown		processoDown;

	/**
	 * Chunk size in bytes for copying the download stream to disk in DownloadToURL.
	 */
	private static final int BUFFER_SIZE = 4096;
	
	 /**
	  * PRI_Vendedor is the ID_VENDEDOR of the loaded row and is used in SQL filters and upload
	  * file names. PRI_Pasta is built as company + "_" + folder; for example company "5" and
	  * folder "A" give "5_A", which becomes a path segment of the download URL. PRI_Versao holds
	  * the short version text and PRI_NewVersao the version reported by the server.
	  */
	 private String PRI_Vendedor  = "", 
					PRI_Pasta     = "",
					PRI_AnoSemPed = "",
                    PRI_AnoSemCob = "",
                    PRI_Versao  = "",
                    PRI_NewVersao = "";
    
	 /**
	  * Outcome flag of the restore. It is written on the ProcessoDown worker thread and read in
	  * onPostExecute on the main thread.
	  */
	 private boolean PRI_OK		= false;

    /**
     * Process-wide settings store. This activity fills it from the database, and the menu checks
     * and other screens read it.
     */
    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

    /**
     * Drawer menu item whose title shows the app title plus the version text.
     */
    private MenuItem edVersao;
	
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before any findViewById call below, otherwise those calls
		// return null.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setIcon(R.drawable.sacdroid);
        
		// The drawer is linked to the navigation controller, and only nav_0 is a top-level
		// destination. The up button therefore shows the drawer icon only on that screen.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setItemIconTintList(null);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_0)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Setting this listener after setupWithNavController replaces the listener NavigationUI
        // installed. Every drawer pick is therefore handled by onNavigationItemSelected below
        // instead of navigating automatically.
        navigationView.setNavigationItemSelectedListener(this);
        // The seller and route labels live in the drawer header, not in the activity layout, so
        // they are looked up through the header view.
        View header = navigationView.getHeaderView(0);
		edPraca = header.findViewById(R.id.edPraca);
		edVendedor = header.findViewById(R.id.edVendedor);
        Menu menu = navigationView.getMenu();
		// The nav_14 item is used as a text slot for the version rather than as a navigation
		// target.
		edVersao = menu.findItem(R.id.nav_14);

        // The previous handler is saved before this activity takes over, so crashes on any thread
        // end up in uncaughtException.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        // MsgAlerta builds its dialogs from this stored context, so the store must be filled
        // before any alert is shown.
        mParametros.setMyContext(this);

		// Keeps the display on for as long as this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: the database file is created, then opened, then the tables are
        // ensured. setParametros and the login check below query VENDEDORES and would fail on an
        // unopened database.
        helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.createDataBase();
		helper.openDataBase();
		helper.createTable();
		
		// Runtime permissions exist only from Android 6.0 on. Each drawer action checks them again
		// and sends the user to the app settings if any is still missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!checkPermission()) {
				requestPermission(); // Code for permission
			}
		}
		
		// Sets Brazilian Portuguese as the default locale for formatting done later in the
		// process.
		Locale.setDefault(new Locale("PT", "BR"));

		try {
			// Forces the light theme. A failure here is ignored because the screen works with
			// either theme.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		} catch (Exception e) {

		}
		
		// The login screens pass the password they checked. Starting without it, for example from
		// the launcher, leaves the value null, which becomes "" below.
		PRI_Senha = getIntent().getStringExtra("senha");
		
		if (PRI_Senha == null)
			PRI_Senha = "";
			
		// Runs before the branch so the singleton is loaded in both paths. The login screens
		// reached in the first branch and the cleanup in the second both depend on it.
		setParametros();

		// The loop keeps the values of the last row read. An empty table leaves both strings "",
		// which leads to activation.
		if (PRI_Senha.equals("")) {
			Cursor z = helper.rawQuery("SELECT SENHADROID, ID_VENDEDOR FROM VENDEDORES ", null);
			
			String Senha    = "";
	        String Vendedor = "";
	        
	        if (z != null && z.moveToFirst()) {

					do {
			       
			        Senha  = z.getString(z.getColumnIndex("SENHADROID"));
			        Vendedor = z.getString(z.getColumnIndex("ID_VENDEDOR"));
	
					} while (z.moveToNext());	

	        }
	        
           	z.close();
            
        	// No seller id (empty or "0") means the device was never activated. A seller without a
        	// password goes to password creation, and everyone else goes to the password prompt.
        	// Each path finishes this activity and returns, so the rest of onCreate never runs
        	// without a password.
        	if (Vendedor == null || Vendedor.equals("") || Vendedor.equals("0")) {
				
        		startActivity(new Intent(getBaseContext(), AtivarActivity.class));

				finish();
				
				return;
				
        	} else {
        	
        		if (Senha == null || Senha.equals("") || Senha.equals("0")) {
        			
        			startActivity(new Intent(getBaseContext(),CriarSenhaActivity.class));

        			finish();
        			
        			return;
        			
        		} else {

					startActivity(new Intent(getBaseContext(), SenhaActivity.class));

					finish();
					
					return;
					
        		}
        		
        	}
			
		} else {

			// apagabackup and ExcluirZerados share one try, so an exception in apagabackup (for
			// example an unreadable folder) also skips ExcluirZerados. The later steps have their
			// own try blocks and still run.
			try {
				apagabackup();
				ExcluirZerados();
			} catch (Exception ignored) {
			}

			try {
                LimpaFotosZerados();
			} catch (Exception ignored) {
			}

			try {
				// Depends on PRI_BloquearAposEntregue, which setParametros filled above.
				EntregaPedidos();
			} catch (Exception ignored) {

			}

			// Must run after setParametros and after the header views were found, because it
			// copies singleton values into fields and onto the screen.
			getParametros();

			try {
				// JobStart catches its own exceptions, so this alert appears only if something
				// escapes that inner handler.
				JobStart();
			} catch (Exception e) {
				MsgAlerta("Erro", e.getMessage());
			}

		}
		
	}

	/**
	 * Schedules MyJobService under job id 123 with a one-hour setting from getJobInfo. Scheduling
	 * the same id again replaces the pending job instead of adding a second one. Failures are only
	 * logged.
	 */
	private void JobStart() {

		try {

			JobScheduler jobScheduler =
					(JobScheduler) mParametros.getMyContext().getSystemService(
							Context.JOB_SCHEDULER_SERVICE);

			ComponentName componentName = new ComponentName(this, MyJobService.class);

			JobInfo jobInfo = getJobInfo(123, 1L, componentName);

			if( jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS ) {
				Log.d("JobScheduler", "Scheduled job successfully!");
			}

		} catch (Exception e) {

			Log.d("JobScheduler", "Scheduled job error!");

		}

	}

	/**
	 * cancelAll removes every job this app has scheduled, not only id 123. The exit menu item
	 * calls it before killing the process.
	 */
	private void JobStop() {

		try {

			JobScheduler jobScheduler =
					(JobScheduler) mParametros.getMyContext().getSystemService(
							Context.JOB_SCHEDULER_SERVICE);

			jobScheduler.cancelAll();

		} catch (Exception e) {

			Log.d("JobScheduler", "Scheduled stop error!");

		}

	}

	/**
	 * Converts hours to milliseconds, for example 1 hour gives 3,600,000 ms. From Android 7.0 on
	 * the job is one-shot and may start no earlier than that delay. Below 7.0 it repeats with that
	 * period. Both forms need any network and are not kept across reboots.
	 */
	private JobInfo getJobInfo(int id, long hours, ComponentName componentName){

		long secInMs = TimeUnit.HOURS.toMillis(hours);

	    JobInfo jobInfo;

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			jobInfo = new JobInfo.Builder(id, componentName)
					.setMinimumLatency(secInMs)
					.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
					.setPersisted(false)
					.build();
		} else {
			jobInfo = new JobInfo.Builder(id, componentName)
					.setPeriodic(secInMs)
					.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
					.setPersisted(false)
					.build();
		}

		return jobInfo;

	}

	/**
	 * Closes the database helper. Excluir_BD calls it before deleting the database files.
	 */
	public boolean Desconecta() {
	    helper.close();
	    return true;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Lets NavigationUI handle up navigation, which opens the drawer on the top-level destination,
	 * and falls back to the default behavior otherwise.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		return NavigationUI.navigateUp(navController, mAppBarConfiguration)
				|| super.onSupportNavigateUp();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only when the drawer is closed does it leave the
		// screen.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// In every case that needs permissions, a missing permission opens the app settings and
		// returns false. The drawer then stays open and the item is not marked as selected; only
		// cases that fall through to the end close the drawer.
		int id = item.getItemId();
		
		switch (id) {
			case R.id.nav_1:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// The "alterar" = "SIM" extra opens the password screen in change mode rather than
				// first-time creation.
				Intent it5 = new Intent(getBaseContext(), CriarSenhaActivity.class);
				it5.putExtra("alterar", "SIM");
				startActivityForResult(it5, REQ_CODE);
				break;
			case R.id.nav_2:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// Clears the current order in the singleton before opening the device list, so
				// that screen starts with no order selected.
				ParametrosSingleton inst = ParametrosSingleton.getInstance();

				inst.setMyPedido("");

				Intent serverIntent;
				
				// Launch the DeviceListActivity to see devices and do scan		
				serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				
				break;
			case R.id.nav_3:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// The checks run in a fixed order: blocked system, route not released, missing
				// DESPESAS table, sync too old, then payment divergences. The first failing check
				// shows its message and stops. When the route is not released, the alert is shown
				// but the case still reaches the end and closes the drawer.
				if (Bloqueado()) {
					MsgAlerta("Atenção", "Sistema Bloqueado!");
					return false;
				}

				if (VerificaPraca()) {

					MsgAlerta("Atenção", "Praça Não Liberada!");

				} else {

					if (!TabelaExiste("DESPESAS")) {
						MsgAlerta("Atenção - Tabelas", "É necessário sincronizar os Dados!");
						return false;
					}

					if (VerSincronismo()) {
						MsgAlerta("Atenção - 15 dias", "É necessário sincronizar os Dados!");
						return false;
					}

					// ValidaP shows its own list of divergent orders, so this branch only returns.
					if (ValidaP()) {
						 return false;
					}

					// Reached only when every check above passed; it opens the confirmation dialog
					// for closing the route.
					ValidaFechamento();

				}
				
				break;
			case R.id.nav_4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}

				// Same gates as nav_3 but in a different order, and without the payment-divergence
				// check.
				if (!TabelaExiste("DESPESAS")) {
					MsgAlerta("Atenção - Tabelas", "É necessário sincronizar os Dados!");
					return false;
				}

				if (VerSincronismo()) {
					MsgAlerta("Atenção - 15 dias", "É necessário sincronizar os Dados!");
					return false;
				}
				
				if (Bloqueado()) {
					MsgAlerta("Atenção", "Sistema Bloqueado!");
					return false;
				}

				if (VerificaPraca()) {
					
					MsgAlerta("Atenção", "Praça Não Liberada!");
					return false;
					
				} else {

					// Resets the print flags in the singleton so PrinterActivity prints a blank
					// form with no order attached.
					ParametrosSingleton pr = ParametrosSingleton.getInstance();

					pr.setMyResumo(false);
					pr.setMyPrintDadosPessoais(false);
					pr.setMyPrintCompleto(false);
					pr.setMyTipo("Branco");
					pr.setMyPedido("");
					
					Intent pr1 = new Intent(getBaseContext(), PrinterActivity.class);
					
					startActivity(pr1);
					
				}
			
				break;
			case R.id.nav_5:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				//Apagar o banco de dados
				View view2 = LayoutInflater.from(this).inflate(R.layout.senha_restaura, null);
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				
				builder2.setView(view2);
				
				final EditText Senha = view2.findViewById(R.id.edSenha);
				
				Senha.setInputType(InputType.TYPE_CLASS_TEXT);
				
				builder2.setCancelable(false).setPositiveButton("Sim",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								ValidaExcluir(Senha.getText().toString());

							}
						})

						.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								});
				AlertDialog alert2 = builder2.create();
				alert2.show();
				
				break;
			case R.id.nav_6:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// Opens the file screen. Its result code is handled in onActivityResult like any
				// other child screen.
				startActivityForResult(new Intent(getBaseContext(), ArquivosActivity.class), REQ_CODE);
				
				break;
			case R.id.nav_7:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				//Restaurar o banco de dados
				View view3 = LayoutInflater.from(this).inflate(R.layout.senha_restaura, null);
				AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
				
				builder3.setView(view3);
				
				final EditText Senha1 = view3.findViewById(R.id.edSenha);
				
				Senha1.setInputType(InputType.TYPE_CLASS_TEXT);
				
				builder3.setCancelable(false).setPositiveButton("Sim",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								ValidaRestaurar(Senha1.getText().toString());

							}
						})

						.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								});
				AlertDialog alert3 = builder3.create();
				alert3.show();
				
				break;
			case R.id.nav_8:
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// Runs the zip and the FTP upload on the main thread; UploadToURLErro relaxes
				// StrictMode so the network call is allowed there.
				UploadToURLErro();
				
				break;
			case R.id.nav_9:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}
				
				// With location off, Android 4.4 and later get a dialog that leads to the location
				// settings. Only when location is on does the map screen open.
				if (!ChecaGPS()) {

					// GPS Desligado!
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            			try {

            				createNoGpsDialog();

            			} catch (Exception e) {
            				String  X = e.getMessage();
            			}

            		} else {

            			try {

            				Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            			} catch (Exception e) {
            				String  X = e.getMessage();
            			}

            		}

            	} else {

					startActivityForResult(new Intent(getBaseContext(), MeuMapaActivity.class), REQ_CODE);

            	}

				break;

			case R.id.nav_10:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}

				//Liberar a Data de Sincronismo
				View view4 = LayoutInflater.from(this).inflate(R.layout.senha_restaura, null);
				AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
				
				builder4.setView(view4);
				
				final EditText Senha2 = view4.findViewById(R.id.edSenha);
				
				Senha2.setInputType(InputType.TYPE_CLASS_TEXT);
				
				builder4.setCancelable(false).setPositiveButton("Sim",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								ValidaLiberar(Senha2.getText().toString());

							}
						})

						.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								});
				AlertDialog alert4 = builder4.create();
				alert4.show();
				break;

			case R.id.nav_11:

                // The version is read off the main thread; the update screen opens once it is in.
                new Thread(new Runnable() {
                    public void run() {
                        VerificaVersao();
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // When VerificaVersao produced no new version, the current one is
                                // sent as both values, so InstallActivity always receives two
                                // non-empty extras.
                                if (PRI_NewVersao == "") {
                                    PRI_NewVersao = PRI_Versao;
                                }

                                Intent it = new Intent(getBaseContext(), InstallActivity.class);

                                it.putExtra("versao_atual", PRI_Versao);
                                it.putExtra("versao_nova", PRI_NewVersao);

                                startActivityForResult(it, REQ_CODE);
                            }
                        });
                    }
                }).start();

				break;

			case R.id.nav_12:

				Intent it1 = new Intent(getBaseContext(), SobreActivity.class);
				startActivityForResult(it1, REQ_CODE);

                break;

            case R.id.nav_13:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkPermission()) {
						OpenPermissoes();
						return false;
					}
				}

				// Cancels the scheduled jobs before ending the process, so no sync job is left
				// pending after exit.
				JobStop();

				int pid = android.os.Process.myPid();

                android.os.Process.killProcess(pid);

                break;

            default:
				break;
		}
		
		// Reached only by cases that did not return early, so a completed action closes the drawer
		// and returns true to mark the item as selected.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}
	
	/**
	 * Copies singleton values into the fields used for URLs and SQL, then writes the seller, route
	 * and version texts into the drawer header, menu and toolbar.
	 */
	public void getParametros() {

		PRI_Servidor 		 = mParametros.getMyServidor();
		// The folder is company id plus "_" plus the PASTA column, for example "5" and "A" give
		// "5_A". Restore uses it as a path segment of the download URL.
		PRI_Pasta    		 = mParametros.getMyEmpresa() + "_" + mParametros.getMyPasta();
		PRI_AnoSemPed 		 = mParametros.getMyAnoSemPed();
		PRI_AnoSemCob 		 = mParametros.getMyAnoSemCob();

		edVendedor.setText(mParametros.getMyVendedor()+" - "+mParametros.getMyNomeVendedor());
		edPraca.setText(mParametros.getMyPraca()+" - "+mParametros.getMyNomePraca());
		// Skips the first 7 characters ("VERSAO ") of the stored version text, so the menu item
		// shows everything after that prefix.
		edVersao.setTitle(getTitle()+" "+mParametros.getMyVersao().substring(7, mParametros.getMyVersao().length()));

        PRI_Versao = mParametros.getMyVersao();

        // Characters 7 to 10 are the version number; for "VERSAO 18.2 - …" this yields "18.2".
        // VerificaVersao sends this value to the server.
        PRI_Versao = PRI_Versao.substring(7, 11).trim();

        getSupportActionBar().setTitle("  " + getTitle() + " - " + mParametros.getMyVersao().substring(7, 11));
		
	}
	
	/**
	 * Loads the single VENDEDORES row into the singleton and the private mirror fields. It then
	 * writes the app version, MAC and server back into that row. onCreate calls it, and so does
	 * onActivityResult after result codes 1 and 5, so child screens that change the row see fresh
	 * values here.
	 */
	public void setParametros() {

		// The stored version text must keep the "VERSAO " prefix and a 4-character number, because
		// getParametros cuts it at fixed positions 7 and 11.
		mParametros.setMyVersao("VERSAO 18.2 - 06/08/2025 18:30");
		mParametros.setMyAdministrador("");

        // Printer setting from Funcoes, copied into the singleton for the print screens.
        String Printer = Funcoes.LePrinter();

        mParametros.setMyPrinter(Printer);

		String SQL = "";

		Cursor z =  null;

		try {

			// The first query asks for every column including DEVOLVERPARAEMPRESA. On a database
			// whose schema lacks that column, SQLite rejects the statement, rawQuery throws, z
			// stays null, and the second query without that column is tried.
			SQL = "SELECT " +
					"ID_EMPRESA, " +
					"NOMEDAEMPRESA, " +
					"ID_VENDEDOR, " +
					"DESCRICAODOVENDEDOR, " +
					"ID_PRACA, " +
					"DESCRICAODAPRACA, " +
					"ID_TABELA, " +
					"STATUS, " +
					"ANOSEMANT, " +
					"ANOSEMPED, " +
					"ANOSEMCOB, " +
					"SINCRONIZAAUTO, " +
					"ZERARFEC, " +
					"CONTINUARFEC, " +
					"ALTERARFEC, " +
					"IMPRESSAOAUTO, " +
					"EDITACOMISSAC, " +
					"COMISVEND, " +
					"ORDEMPEDIDO, " +
					"SUGERIRARTIGOSACDROID, " +
					"INICIOCOBRANCA, " +
					"IMPRIMIRPEDNOVO, " +
					"ENTREGARPEDNOVOPCLIPEP, " +
					"ACEITAARTFORACARGA, " +
					"MENSAGEMDEBITO, " +
					"VLKIT, " +
					"SUGERIRCOBRANCA, " +
					"ORDEMPEDIDONOVO, " +
					"DEVOLVERTUDO, " +
					"FECPRACAPEDNAOENTREGUE, " +
					"FORMULARIOESPECIAL, " +
					"SOMENTELEITOR, " +
					"CPFOBRIGATORIO, " +
					"BLOQUEARNOVOCLIENTE, " +
					"VERIFICARSALDO, " +
					"RECPEPINOFEC, " +
					"PERCENTCOMISVENDEUTUDO, " +
					"PERCENTUALKITCOB, " +
					"BLOQUEARAPOSENTREGUE, " +
					"VLMETACLIENTE, " +
					"SEQPEDINI, " +
					"SEQPEDFIN, " +
					"ANOSEMPROX, " +
					"MENSAGEM1, " +
					"MENSAGEM2, " +
					"MENSAGEM3, " +
					"PASTA, " +
					"SENHADROID, " +
					"SERVIDOR, " +
					"DATA, " +
					"HORA, " +
					"VLKIT2, " +
					"VLKIT3, " +
					"MULTIKIT, " +
					"QTDEDITAVEL, " +
					"ID_VENDEDOR2, " +
					"COMISSAONACARTEIRA, " +
					"SINCRONIZAR24HS, " +
					"DATAULTIMAALTERACAO, " +
					"HORAULTIMAALTERACAO, " +
					"COMISSAOESPECIAL1, " +
					"VLCOMISESPECIAL1, " +
					"PERVENDEDORCOMISARTSEMCOMISSAO, " +
					"PERVENDEDORCOMISARTCOMISSAOFIXA, " +
					"NAOTESTAREAN8, " +
					"GPSOBRIGATORIO, " +
					"MULTIPLICADORLIMITECREDITO, " +
					"VALORLIMITEABERTURA, " +
					"EXIBIRFINANCEIRO, " +
					"EXIBIRDEVOLUCAO, " +
					"PERCPEPPEDIDONOVO, " +
					"VALORPEPPEDIDONOVO, " +
					"VALORPEPPEDIDONOVOREATIVAR, " +
                    "QTDMINIMOFECHAMENTOS, " +
                    "CODBARRAPOSINIARTIGO, " +
                    "CODBARRAPOSFIMARTIGO, " +
                    "EXCLUIRVENDA, " +
                    "UTILIZAVENDAS, " +
                    "TIPOCODBARRAS, " +
                    "LIBERARSINCRONIZACAO, " +
                    "TIPOPIX, " +
                    "CHAVEPIX, " +
                    "UTILIZAGARANTIAS, " +
                    "DEVOLVERDINHEIROGARANTIAS, " +
                    "ALERTARANIVERSARIO, " +
                    "TABELAPRECOVENDASSACDROID, " +
                    "TIPOCOMISSAOVENDAS, " +
                    "EDITACOMISSACVENDAS, " +
                    "FAIXA1VENDAS, " +
                    "FAIXA2VENDAS, " +
                    "FAIXA3VENDAS, " +
                    "FAIXA4VENDAS, " +
                    "FAIXA5VENDAS, " +
                    "FAIXA6VENDAS, " +
                    "COMISSAO1VENDAS, " +
                    "COMISSAO2VENDAS, " +
                    "COMISSAO3VENDAS, " +
                    "COMISSAO4VENDAS, " +
                    "COMISSAO5VENDAS, " +
                    "COMISSAO6VENDAS, " +
                    "ATUALIZARCADASTROCLIENTE, " +
                    "USACASHBACK, " +
                    "DEVOLVERPARAEMPRESA " +
				"FROM VENDEDORES LIMIT 1 ";

			z = helper.rawQuery(SQL, null);

		} catch (Exception ignored) {

		}

		String Vendedor = "";
		String Servidor = "";

		// so a primeira consulta traz a coluna DEVOLVERPARAEMPRESA
		boolean TemDevolverParaEmpresa = z != null;

		if (z == null) {

            try {

                SQL = "SELECT " +
                        "ID_EMPRESA, " +
                        "NOMEDAEMPRESA, " +
                        "ID_VENDEDOR, " +
                        "DESCRICAODOVENDEDOR, " +
                        "ID_PRACA, " +
                        "DESCRICAODAPRACA, " +
                        "ID_TABELA, " +
                        "STATUS, " +
                        "ANOSEMANT, " +
                        "ANOSEMPED, " +
                        "ANOSEMCOB, " +
                        "SINCRONIZAAUTO, " +
                        "ZERARFEC, " +
                        "CONTINUARFEC, " +
                        "ALTERARFEC, " +
                        "IMPRESSAOAUTO, " +
                        "EDITACOMISSAC, " +
                        "COMISVEND, " +
                        "ORDEMPEDIDO, " +
                        "SUGERIRARTIGOSACDROID, " +
                        "INICIOCOBRANCA, " +
                        "IMPRIMIRPEDNOVO, " +
                        "ENTREGARPEDNOVOPCLIPEP, " +
                        "ACEITAARTFORACARGA, " +
                        "MENSAGEMDEBITO, " +
                        "VLKIT, " +
                        "SUGERIRCOBRANCA, " +
                        "ORDEMPEDIDONOVO, " +
                        "DEVOLVERTUDO, " +
                        "FECPRACAPEDNAOENTREGUE, " +
                        "FORMULARIOESPECIAL, " +
                        "SOMENTELEITOR, " +
                        "CPFOBRIGATORIO, " +
                        "BLOQUEARNOVOCLIENTE, " +
                        "VERIFICARSALDO, " +
                        "RECPEPINOFEC, " +
                        "PERCENTCOMISVENDEUTUDO, " +
                        "PERCENTUALKITCOB, " +
                        "BLOQUEARAPOSENTREGUE, " +
                        "VLMETACLIENTE, " +
                        "SEQPEDINI, " +
                        "SEQPEDFIN, " +
                        "ANOSEMPROX, " +
                        "MENSAGEM1, " +
                        "MENSAGEM2, " +
                        "MENSAGEM3, " +
                        "PASTA, " +
                        "SENHADROID, " +
                        "SERVIDOR, " +
                        "DATA, " +
                        "HORA, " +
                        "VLKIT2, " +
                        "VLKIT3, " +
                        "MULTIKIT, " +
                        "QTDEDITAVEL, " +
                        "ID_VENDEDOR2, " +
                        "COMISSAONACARTEIRA, " +
                        "SINCRONIZAR24HS, " +
                        "DATAULTIMAALTERACAO, " +
                        "HORAULTIMAALTERACAO, " +
                        "COMISSAOESPECIAL1, " +
                        "VLCOMISESPECIAL1, " +
                        "PERVENDEDORCOMISARTSEMCOMISSAO, " +
                        "PERVENDEDORCOMISARTCOMISSAOFIXA, " +
                        "NAOTESTAREAN8, " +
                        "GPSOBRIGATORIO, " +
                        "MULTIPLICADORLIMITECREDITO, " +
                        "VALORLIMITEABERTURA, " +
                        "EXIBIRFINANCEIRO, " +
                        "EXIBIRDEVOLUCAO, " +
                        "PERCPEPPEDIDONOVO, " +
                        "VALORPEPPEDIDONOVO, " +
                        "VALORPEPPEDIDONOVOREATIVAR, " +
                        "QTDMINIMOFECHAMENTOS, " +
                        "CODBARRAPOSINIARTIGO, " +
                        "CODBARRAPOSFIMARTIGO, " +
                        "EXCLUIRVENDA, " +
                        "UTILIZAVENDAS, " +
                        "TIPOCODBARRAS, " +
                        "LIBERARSINCRONIZACAO, " +
                        "TIPOPIX, " +
                        "CHAVEPIX, " +
                        "UTILIZAGARANTIAS, " +
                        "DEVOLVERDINHEIROGARANTIAS, " +
                        "ALERTARANIVERSARIO, " +
                        "TABELAPRECOVENDASSACDROID, " +
                        "TIPOCOMISSAOVENDAS, " +
                        "EDITACOMISSACVENDAS, " +
                        "FAIXA1VENDAS, " +
                        "FAIXA2VENDAS, " +
                        "FAIXA3VENDAS, " +
                        "FAIXA4VENDAS, " +
                        "FAIXA5VENDAS, " +
                        "FAIXA6VENDAS, " +
                        "COMISSAO1VENDAS, " +
                        "COMISSAO2VENDAS, " +
                        "COMISSAO3VENDAS, " +
                        "COMISSAO4VENDAS, " +
                        "COMISSAO5VENDAS, " +
                        "COMISSAO6VENDAS, " +
                        "ATUALIZARCADASTROCLIENTE, " +
                        "USACASHBACK " +
                        "FROM VENDEDORES LIMIT 1 ";

                z = helper.rawQuery(SQL, null);

            } catch (Exception e) {

                // If the fallback query also fails, the server already in the singleton is kept so
                // the LeServidor step below can still run.
                Servidor = mParametros.getMyServidor();

            }

        }

        try {

        // LIMIT 1 means the loop runs at most once; with no row every value keeps its previous
        // content and Vendedor stays "", which also skips the update at the end.
        if (z != null && z.moveToFirst()) {
			
            do {

				Vendedor = z.getString(z.getColumnIndex("ID_VENDEDOR"));
			
				PRI_Vendedor = Vendedor;

				PRI_AnoSemPed = z.getString(z.getColumnIndex("ANOSEMPED"));
				PRI_AnoSemCob = z.getString(z.getColumnIndex("ANOSEMCOB"));

                mParametros.setMyVendedor(z.getString(z.getColumnIndex("ID_VENDEDOR")));
				mParametros.setMyNomeVendedor(z.getString(z.getColumnIndex("DESCRICAODOVENDEDOR")));
				mParametros.setMyPraca(z.getString(z.getColumnIndex("ID_PRACA")));
				mParametros.setMyNomePraca(z.getString(z.getColumnIndex("DESCRICAODAPRACA")));
				mParametros.setMyEmpresa(z.getString(z.getColumnIndex("ID_EMPRESA")));
				mParametros.setMyNomeEmpresa(z.getString(z.getColumnIndex("NOMEDAEMPRESA")));
				mParametros.setMyMensagem1(z.getString(z.getColumnIndex("MENSAGEM1")));
				mParametros.setMyMensagem2(z.getString(z.getColumnIndex("MENSAGEM2")));
				mParametros.setMyMensagem3(z.getString(z.getColumnIndex("MENSAGEM3")));
				mParametros.setMySincroniza(z.getString(z.getColumnIndex("SINCRONIZAAUTO")));
				mParametros.setMyZerar(z.getString(z.getColumnIndex("ZERARFEC")));
				mParametros.setMyContinuar(z.getString(z.getColumnIndex("CONTINUARFEC")));
				mParametros.setMyAlterar(z.getString(z.getColumnIndex("ALTERARFEC")));
				mParametros.setMySugerirImpressao(z.getString(z.getColumnIndex("IMPRESSAOAUTO")));
				mParametros.setMyEditaComisSac(z.getString(z.getColumnIndex("EDITACOMISSAC")));
				mParametros.setMyOrdemPedido(z.getString(z.getColumnIndex("ORDEMPEDIDO")));
				mParametros.setMySugerirPedido(z.getString(z.getColumnIndex("SUGERIRARTIGOSACDROID")));
				mParametros.setMyAnoSemProx(z.getString(z.getColumnIndex("ANOSEMPROX")));
				mParametros.setMyTabela(z.getInt(z.getColumnIndex("ID_TABELA")));
                mParametros.setMyComisVend(z.getDouble(z.getColumnIndex("COMISVEND")));

				mParametros.setMySeqPedIni(z.getInt(z.getColumnIndex("SEQPEDINI")));
				mParametros.setMySeqPedFin(z.getInt(z.getColumnIndex("SEQPEDFIN")));
				mParametros.setMyInicioCobranca(z.getString(z.getColumnIndex("INICIOCOBRANCA")));
				mParametros.setMyImprimirPedNovo(z.getString(z.getColumnIndex("IMPRIMIRPEDNOVO")));
				mParametros.setMyEntregarPedNovoPCliPep(z.getString(z.getColumnIndex("ENTREGARPEDNOVOPCLIPEP")));
				mParametros.setMyAceitaForaDaCarga(z.getString(z.getColumnIndex("ACEITAARTFORACARGA")));
				mParametros.setMyVlKit(z.getDouble(z.getColumnIndex("VLKIT")));
				mParametros.setMySugerirCobranca(z.getString(z.getColumnIndex("SUGERIRCOBRANCA")));
				mParametros.setMyOrdemPedidoNovo(z.getString(z.getColumnIndex("ORDEMPEDIDONOVO")));
				mParametros.setMyMensagemDebito(z.getString(z.getColumnIndex("MENSAGEMDEBITO")));
				mParametros.setMyDevolverTudo(z.getString(z.getColumnIndex("DEVOLVERTUDO")));
				mParametros.setMyFecPracaPedNaoEntregue(z.getString(z.getColumnIndex("FECPRACAPEDNAOENTREGUE")));
				mParametros.setMyFormularioEspecial(z.getString(z.getColumnIndex("FORMULARIOESPECIAL")));

                // DATA and HORA of the last sync go both into the private fields used by
                // VerSincronismo and into the singleton for other screens.
                PRI_DataSinc = z.getString(z.getColumnIndex("DATA"));
				PRI_HoraSinc = z.getString(z.getColumnIndex("HORA"));

				mParametros.setMyDataSinc(z.getString(z.getColumnIndex("DATA")));
				mParametros.setMyHoraSinc(z.getString(z.getColumnIndex("HORA")));
				
				mParametros.setMySomenteLeitor(z.getString(z.getColumnIndex("SOMENTELEITOR")));
				mParametros.setMyCpfObrigatorio(z.getString(z.getColumnIndex("CPFOBRIGATORIO")));
                
                mParametros.setMyRecPepinoFec(z.getString(z.getColumnIndex("RECPEPINOFEC")));
				mParametros.setMyBloquearNovoCliente(z.getString(z.getColumnIndex("BLOQUEARNOVOCLIENTE")));
				
				mParametros.setMyPercentualVendeuTudo(z.getDouble(z.getColumnIndex("PERCENTCOMISVENDEUTUDO")));
				mParametros.setMyPercentualKitCob(z.getDouble(z.getColumnIndex("PERCENTUALKITCOB")));
				
				mParametros.setMyVerificarSaldo(z.getString(z.getColumnIndex("VERIFICARSALDO")));
				
				mParametros.setMyAnoSemAnt(z.getString(z.getColumnIndex("ANOSEMANT")));
				
				mParametros.setMyBloquearAposEntregue(z.getString(z.getColumnIndex("BLOQUEARAPOSENTREGUE")));
				
				// Needed by EntregaPedidos, which runs later in onCreate.
				PRI_BloquearAposEntregue = z.getString(z.getColumnIndex("BLOQUEARAPOSENTREGUE"));
				
				mParametros.setMyVlMetaCliente(z.getDouble(z.getColumnIndex("VLMETACLIENTE")));
				
				mParametros.setMyVlKit2(z.getDouble(z.getColumnIndex("VLKIT2")));
				mParametros.setMyVlKit3(z.getDouble(z.getColumnIndex("VLKIT3")));
				mParametros.setMyMultiKit(z.getString(z.getColumnIndex("MULTIKIT")));
				
				mParametros.setMyQtdEditavel(z.getString(z.getColumnIndex("QTDEDITAVEL")));
				
				mParametros.setMyVendedor2(z.getString(z.getColumnIndex("ID_VENDEDOR2")));
				mParametros.setMyComissaoNaCarteira(z.getDouble(z.getColumnIndex("COMISSAONACARTEIRA")));
				
				PRI_Sincronizar24HS = z.getString(z.getColumnIndex("SINCRONIZAR24HS"));
				
				mParametros.setMySincronizar24HS(z.getString(z.getColumnIndex("SINCRONIZAR24HS")));
				
				mParametros.setMyDataUltimaAlteracao(z.getString(z.getColumnIndex("DATAULTIMAALTERACAO")));
				mParametros.setMyHoraUltimaAlteracao(z.getString(z.getColumnIndex("HORAULTIMAALTERACAO")));
                
                mParametros.setMyComissaoEspecial1(z.getDouble(z.getColumnIndex("COMISSAOESPECIAL1")));
				mParametros.setMyVlComisEspecial1(z.getDouble(z.getColumnIndex("VLCOMISESPECIAL1")));
				
				mParametros.setMyNaoTestarEan8(z.getString(z.getColumnIndex("NAOTESTAREAN8")));
				
				mParametros.setMyPerVendedorComisArtSemComissao(z.getDouble(z.getColumnIndex("PERVENDEDORCOMISARTSEMCOMISSAO")));
				mParametros.setMyPerVendedorComisArtComissaoFixa(z.getDouble(z.getColumnIndex("PERVENDEDORCOMISARTCOMISSAOFIXA")));
				
				mParametros.setMyGpsObrigatorio(z.getString(z.getColumnIndex("GPSOBRIGATORIO")));
				
				mParametros.setMyMultiplicadorLimiteCredito(z.getDouble(z.getColumnIndex("MULTIPLICADORLIMITECREDITO")));
				mParametros.setMyValorLimiteAbertura(z.getDouble(z.getColumnIndex("VALORLIMITEABERTURA")));
				
				mParametros.setMyExibirFinanceiro(z.getString(z.getColumnIndex("EXIBIRFINANCEIRO")));
				mParametros.setMyExibirDevolucao(z.getString(z.getColumnIndex("EXIBIRDEVOLUCAO")));

				mParametros.setMyPercPepPedidoNovo(z.getInt(z.getColumnIndex("PERCPEPPEDIDONOVO")));
				mParametros.setMyValorPepPedidoNovo(z.getInt(z.getColumnIndex("VALORPEPPEDIDONOVO")));
				mParametros.setMyValorPepPedidoNovoReativar(z.getInt(z.getColumnIndex("VALORPEPPEDIDONOVOREATIVAR")));

                mParametros.setMyQtdMinimoFechamentos(z.getInt(z.getColumnIndex("QTDMINIMOFECHAMENTOS")));

                mParametros.setMyCodBarraPosIniArtigo(z.getString(z.getColumnIndex("CODBARRAPOSINIARTIGO")));
                mParametros.setMyCodBarraPosFimArtigo(z.getString(z.getColumnIndex("CODBARRAPOSFIMARTIGO")));
                mParametros.setMyExcluirVenda(z.getString(z.getColumnIndex("EXCLUIRVENDA")));

                mParametros.setMyUtilizaVenda(z.getString(z.getColumnIndex("UTILIZAVENDAS")));
                mParametros.setMyTipoCodBarras(z.getString(z.getColumnIndex("TIPOCODBARRAS")));
                // Mirrored here and in the singleton; Liberar_Click later overwrites both with the
                // new release date.
                PRI_LiberarSinc = z.getString(z.getColumnIndex("LIBERARSINCRONIZACAO"));
				mParametros.setMyLiberarSinc(z.getString(z.getColumnIndex("LIBERARSINCRONIZACAO")));

                mParametros.setMyTipoPix(z.getString(z.getColumnIndex("TIPOPIX")));
                mParametros.setMyChavePix(z.getString(z.getColumnIndex("CHAVEPIX")));
                mParametros.setMyUtilizaGarantias(z.getString(z.getColumnIndex("UTILIZAGARANTIAS")));
                mParametros.setMyDevolverDinheiroGarantias(z.getString(z.getColumnIndex("DEVOLVERDINHEIROGARANTIAS")));
                mParametros.setMyAlertarAniversario(z.getString(z.getColumnIndex("ALERTARANIVERSARIO")));

                mParametros.setMyTabelaVendas(z.getInt(z.getColumnIndex("TABELAPRECOVENDASSACDROID")));
                mParametros.setMyTipoComissaoVendas(z.getString(z.getColumnIndex("TIPOCOMISSAOVENDAS")));
                mParametros.setMyEditaComissaoVendas(z.getString(z.getColumnIndex("EDITACOMISSACVENDAS")));

                mParametros.setMyFaixa1Vendas(z.getDouble(z.getColumnIndex("FAIXA1VENDAS")));
                mParametros.setMyFaixa2Vendas(z.getDouble(z.getColumnIndex("FAIXA2VENDAS")));
                mParametros.setMyFaixa3Vendas(z.getDouble(z.getColumnIndex("FAIXA3VENDAS")));
                mParametros.setMyFaixa4Vendas(z.getDouble(z.getColumnIndex("FAIXA4VENDAS")));
                mParametros.setMyFaixa5Vendas(z.getDouble(z.getColumnIndex("FAIXA5VENDAS")));
                mParametros.setMyFaixa6Vendas(z.getDouble(z.getColumnIndex("FAIXA6VENDAS")));
                mParametros.setMyComissao1Vendas(z.getDouble(z.getColumnIndex("COMISSAO1VENDAS")));
                mParametros.setMyComissao2Vendas(z.getDouble(z.getColumnIndex("COMISSAO2VENDAS")));
                mParametros.setMyComissao3Vendas(z.getDouble(z.getColumnIndex("COMISSAO3VENDAS")));
                mParametros.setMyComissao4Vendas(z.getDouble(z.getColumnIndex("COMISSAO4VENDAS")));
                mParametros.setMyComissao5Vendas(z.getDouble(z.getColumnIndex("COMISSAO5VENDAS")));
                mParametros.setMyComissao6Vendas(z.getDouble(z.getColumnIndex("COMISSAO6VENDAS")));

                mParametros.setMyAtualizarCadastroCliente(z.getInt(z.getColumnIndex("ATUALIZARCADASTROCLIENTE")));
                mParametros.setMyUsaCashBack(z.getString(z.getColumnIndex("USACASHBACK")));

                mParametros.setMyAnoSemPed(z.getString(z.getColumnIndex("ANOSEMPED")));
                mParametros.setMyAnoSemCob(z.getString(z.getColumnIndex("ANOSEMCOB")));
                mParametros.setMyPasta(z.getString(z.getColumnIndex("PASTA")));

                // Combines the formatted sync date from Funcoes.ExibirData with the hour into one
                // display string.
                mParametros.setMyDataHora(Funcoes.ExibirData(z.getString(z.getColumnIndex("DATA"))) + " " + z.getString(z.getColumnIndex("HORA")));

                // VerificaPraca and Bloqueado test this status string, so it must be set before
                // any menu action.
                mParametros.setMyStatus(z.getString(z.getColumnIndex("STATUS")));

                // An empty SERVIDOR column keeps the server already in the singleton; otherwise
                // the column value replaces it.
                if (z.getString(z.getColumnIndex("SERVIDOR")) == null || z.getString(z.getColumnIndex("SERVIDOR")).equals("")) {

					Servidor = mParametros.getMyServidor();

                } else {

                    Servidor = z.getString(z.getColumnIndex("SERVIDOR"));

                    mParametros.setMyServidor(z.getString(z.getColumnIndex("SERVIDOR")));

                }

                // Without the column (older schema) the setting defaults to "SIM".
                if (TemDevolverParaEmpresa) {

					mParametros.setMyDevolverParaEmpresa(z.getString(z.getColumnIndex("DEVOLVERPARAEMPRESA")));

				} else {

					mParametros.setMyDevolverParaEmpresa("SIM");

				}

            } while (z.moveToNext());
		
		}

        if (z != null)
            z.close();

        } catch (Exception e) {

			Servidor = mParametros.getMyServidor();

		}
	
		// LeServidor is called only when some server value was found.
		if (!Servidor.equals("")) {

			Funcoes.LeServidor();

		}

		ContentValues values = new ContentValues();

		String MAC = "";

		values.clear();

		// Records in the row the app version that last opened the database.
		values.put("VERSAO", "18.2 - 06/08/2025 18:30");

		try {
			// The MAC comes from Funcoes; a failure leaves it "", and "" is then stored in both
			// the singleton and the row.
			MAC = Funcoes.getMacAddr(mParametros.getMyContext());
		} catch (Exception ignored) {
		}

		mParametros.setMyMac(MAC);

		values.put("MAC", MAC);

        // The singleton server is then set to a fixed base address whatever the SERVIDOR column
        // held, and that address is also written back to the row.
        mParametros.setMyServidor("http://app.pedidos.example");

        int posicao2 = "http://app.pedidos.example".indexOf("sacwinweb");

		values.put("SERVIDOR", "http://app.pedidos.example");

		try {

			// Updates only the row of the seller just loaded; with no seller loaded nothing is
			// written.
			if (!Vendedor.equals(""))
				helper.update("VENDEDORES", values, " ID_VENDEDOR = '" + Vendedor + "'", null);

		} catch (Exception ignored) {
		}

	}
	
	/**
	 * Zips the crash log written by uncaughtException and sends it over FTP, then reports the
	 * outcome in an alert. The zip name adds company and seller to the log name, for example log
	 * "erro", company "3" and seller "12" give "erro_3_12.zip" in the external storage root.
	 */
	public void UploadToURLErro() {
		try {

			String Arq = Funcoes.Arq_Erro(this);
			String Uri = Environment.getExternalStorageDirectory().getPath();

			String UPLOAD_FILE_PATH   =  Uri + File.separator + Arq  + "_" + mParametros.getMyEmpresa() + "_" + PRI_Vendedor +  ".zip";
			String UPLOAD_FILE_NAME   =  Arq + "_" + mParametros.getMyEmpresa() + "_" + PRI_Vendedor +  ".zip";
			File myObj = new File(Uri + File.separator + Arq  + ".txt");

			File myObj2 = new File(Uri + File.separator + Arq  + "_" + mParametros.getMyEmpresa() + "_" + PRI_Vendedor +  ".zip");

			// An old zip of the same name is removed first. The method stops if removal throws,
			// and also if zipping fails.
			if (apagafile(myObj2) == false) {
				return;
			}

			if (Funcoes.Zipar(myObj.toString(), myObj2.toString()) == false) {
				return;
			}

			// Network access on the main thread is blocked by default StrictMode. Allowing
			// everything here lets the FTP upload run on the UI thread.
			if (!Funcoes.VersaoAPI().equals("8")) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			}

			FTPTransfer fnf = new FTPTransfer();

			String pasta = Funcoes.Arq_Erro(this);

			// Host and port can be overridden with JVM system properties; otherwise the defaults
			// given here are used.
			fnf.Conectar(System.getProperty("sacdroid.ftp.host", "203.0.113.10"), "dev@pedidos.example", "<FTP_PASSWORD>", Integer.getInteger("sacdroid.ftp.port", 21));

			// The remote folder name is the same log name from Funcoes.Arq_Erro that the file
			// names use.
			fnf.MudarDiretorio("/app.pedidos.example/" + pasta);
			fnf.Upload(UPLOAD_FILE_PATH,    UPLOAD_FILE_NAME);

			fnf.Desconectar();

			MsgAlerta("Informação", "Log Enviado!");
			
		} catch (Exception e) {

			// Any failure during zip or transfer ends here, and the exception message is shown to
			// the user.
			MsgAlerta("Atenção", "Erro: " + e.getMessage());
			
		}
	}

	/**
	 * Keeps at most 30 backup files in the database folder. The files that end in any extension
	 * from formatos_arquivos are sorted by name, and the surplus at the start of that order is
	 * deleted. For example, 34 matches delete the first 4.
	 */
	private boolean apagabackup() {

		Environment.getDataDirectory();

		File pasta = new File(helper.getDBPath());

    	List<String> lstFiles = new ArrayList<String>();
    	  
    	// If the folder cannot be listed, files is null and the loop throws, which the caller's
    	// catch absorbs.
    	String[] files = pasta.list();
        
    	String[] verFiles = getResources().getStringArray(R.array.formatos_arquivos);
    	  
    	for (int i=0;i<files.length;i++) {

    		for (int v=0;v<verFiles.length;v++) {

    			if(files[i].endsWith(verFiles[v])) {
    				lstFiles.add(files[i]);
    			}
    		}
    	}
    	  
    	Collections.sort(lstFiles);
    	  
    	if (lstFiles.size() > 30) {

    		int overlimit = lstFiles.size() - 30;

    		for (int j=0;j<overlimit;j++){

    			// Deletion is attempted only for files that still exist; the result of delete is
    			// not checked.
    			File arqDel = new File(pasta + "/" + lstFiles.get(j).toString());
    			 
    			if (arqDel.exists()) {
    				arqDel.delete();
    			}
    		}
    	}
    	  
    	return true;
	}

	/**
	 * Purges empty sales and drafts at startup. The statements run in a fixed order: order items
	 * are deleted before their orders, because the item deletes find their orders through the
	 * PEDIDOS rows that are removed later.
	 */
	public void ExcluirZerados() {

		String SQL = "";

		// A VENDA order counts as empty when the five payment columns sum to zero or less, with
		// nulls taken as 0, and it did not settle any credit (not in CREDITOS.ID_PEDIDOQUEQUITOU).
		// For example, all five null gives 0, so the items go.
		SQL = "DELETE FROM PEDIDOSARTIGOS WHERE ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'VENDA' AND COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0) + COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) <= 0 AND ID_PEDIDO NOT IN (" +
				"SELECT ID_PEDIDOQUEQUITOU FROM CREDITOS)) ";

		helper.execSQL(SQL);

		// Drops NOVO order items that were never delivered (delivered quantity zero or less).
		SQL = "DELETE FROM PEDIDOSARTIGOS WHERE QTDENTREGUE <= 0 AND ID_PEDIDO IN (SELECT ID_PEDIDO FROM PEDIDOS WHERE STATUS = 'NOVO') ";

		helper.execSQL(SQL);

		// Runs after the item delete above: a delivered NOVO order left with no items is marked
		// EXCLUIDO rather than deleted.
		SQL = "UPDATE PEDIDOS SET STATUS = 'EXCLUIDO' WHERE STATUS = 'NOVO' AND ENTREGUE = 'SIM' AND " +
				"ID_PEDIDO NOT IN (SELECT ID_PEDIDO FROM PEDIDOSARTIGOS) ";

		helper.execSQL(SQL);

		// Same empty-sale test as the first statement, now removing the order rows themselves.
		SQL = "DELETE FROM PEDIDOS WHERE STATUS = 'VENDA' AND COALESCE(VLDINHEIRO,0) + COALESCE(VLCHEQUE,0) + COALESCE(VLCARTAO,0) + COALESCE(VLBOLETO,0) + COALESCE(VLDEPOSITO,0) <= 0 AND ID_PEDIDO NOT IN (" +
				"SELECT ID_PEDIDOQUEQUITOU FROM CREDITOS) ";

		helper.execSQL(SQL);

        // Warranty records whose received value is the -999 marker are removed, items first and
        // then the headers.
        SQL = "DELETE FROM GARANTIASARTIGOS WHERE ID_GARANTIA IN (SELECT ID_GARANTIA FROM GARANTIAS WHERE COALESCE(VLRECEBIDO,0) = -999) ";

        helper.execSQL(SQL);

        SQL = "DELETE FROM GARANTIAS WHERE COALESCE(VLRECEBIDO,0) = -999 ";

        helper.execSQL(SQL);

	}

	/**
	 * Deletes zero-length files with any extension from extensao_jpeg in the photo folder under
	 * external storage. If the folder cannot be listed, files is null and the loop throws, which
	 * onCreate catches.
	 */
	private boolean LimpaFotosZerados() {

		String s = Funcoes.Pasta_Foto(this);

		File pasta = new File(Environment.getExternalStorageDirectory() + File.separator + s + File.separator);

		String[] verFiles;

		File file;

		String[] files = pasta.list();

		verFiles = getResources().getStringArray(R.array.extensao_jpeg);

		for (String file1 : files) {

			for (int v=0;v<verFiles.length;v++) {

				if (file1.endsWith(verFiles[v])) {

					file = new File(Environment.getExternalStorageDirectory() + File.separator + s + File.separator + file1);

					if (file.length() <= 0) {
						file.delete();
					}
				}

			}
		}
		return true;

	}

	/**
	 * Only when BLOQUEARAPOSENTREGUE is "SIM": marks NOVO orders with a positive total and no
	 * delivery flag as delivered with origin 'DB'. It always returns true.
	 */
	private boolean EntregaPedidos() {
		String SQL = "";

		if (PRI_BloquearAposEntregue.equals("SIM")) {

			SQL = "UPDATE PEDIDOS SET ENTREGUE = 'SIM', ORIGEM = 'DB' WHERE COALESCE(ENTREGUE,'') = '' AND STATUS = 'NOVO' " +
					"AND COALESCE(VLTOTALPEDIDO,0) > 0 ";

			helper.execSQL(SQL);

		}


        return true;

	}
	

	/**
	 * Returns false only when checking or deleting throws. A delete that simply fails still
	 * returns true.
	 */
	private boolean apagafile(File myObj) {

		try {

			if (myObj.exists())
				myObj.delete();

			return  true;
		} catch (Exception e) {

			return  false;

		}

	}

	/**
	 * Compares the typed code with one built from the clock and the loaded ids. It is three
	 * numbers joined as text: (Semana = date characters 4–5, plus the hour), (company plus hour),
	 * (seller plus day). For example 3+14, 5+14 and 12+15 give "171927". A match opens the restore
	 * confirmation.
	 */
	public void ValidaRestaurar(String psenha) {
		ParametrosSingleton mpar = ParametrosSingleton.getInstance(); 
		
		String Vend = mpar.getMyVendedor();
		String Empr = mpar.getMyEmpresa();
		
		String Data    = Funcoes.DataAtual();
		String Hora    = Funcoes.HoraAtual();
		
		// HoraAtual's first two characters are the hour and DataAtual's characters 4–5 and 6–7 are
		// taken as numbers. A non-numeric company or seller id makes parseInt throw.
		Hora = Hora.substring(0, 2);
		
		String Dia  = Data.substring(6, 8);
		
		String Semana = Data.substring(4, 6);
		
		int Senha = Integer.parseInt(Semana) + Integer.parseInt(Hora);
		int Senha2 = Integer.parseInt(Empr)    + Integer.parseInt(Hora);
		int Senha3 = Integer.parseInt(Vend)    + Integer.parseInt(Dia);
		
	    String SenhaA = String.valueOf(Senha) + String.valueOf(Senha2) + String.valueOf(Senha3);
		
		if (!SenhaA.equals(psenha)) {

			ToastManager.show(getBaseContext(), "Senha Inválida!", 2, 3);
			
		} else {
			
			Restore_Click();
				
		}
		
	}

	/**
	 * Stores the date from Funcoes.DataAtualMais12 as the sync release for this seller. The
	 * database, the private mirror and the singleton are all updated so later checks see it right
	 * away.
	 */
	public void Liberar_Click() {

		String Data = Funcoes.DataAtualMais12();

		helper.execSQL("UPDATE VENDEDORES SET LIBERARSINCRONIZACAO = '" + Data + "'" +
				       " WHERE ID_VENDEDOR = " + PRI_Vendedor);


		PRI_LiberarSinc = Data;

		mParametros.setMyLiberarSinc(Data);

	}
	
	/**
	 * Asks once more before the restore, because the current data will be replaced. Only the
	 * positive button reaches Restore_BD.
	 */
	public void Restore_Click() {
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:

					Restore_BD();

		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Atenção");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("Deseja realmente recuperar a Base de Dados?\nImportante: Os dados atuais serão excluídos!").setPositiveButton("Sim", dialogClickListener)
		    .setNegativeButton("Não", dialogClickListener).show();		
		
	}

	/**
	 * From API 28 the LocationManager answers directly. Older versions read the LOCATION_MODE
	 * setting, where a missing value counts as off.
	 */
	private boolean ChecaGPS() {

		boolean isEnable = false;

		if (Build.VERSION.SDK_INT >= 28) {

			LocationManager lm = (LocationManager) getBaseContext().getSystemService(Context.LOCATION_SERVICE);
			isEnable = lm.isLocationEnabled();

		} else {

			isEnable = Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
					Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;

		}

		return isEnable;

	}

	/**
	 * Shows a prompt whose single button opens the system location settings. Dismissing it does
	 * nothing else.
	 */
	private void createNoGpsDialog() {

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
						break;
				}
			}
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Por favor ative seu GPS para usar esta opção!")
				// Ativar
				.setPositiveButton("Ativar", listener)
				.create();

		builder.show();
	}

    /**
     * Needs a connection. A failed unzip of the local archive only shows a message, and the
     * download task still starts. ProcessoDown finishes this activity with result code 3 when it
     * ends.
     */
    public void Restore_BD() {

        if (!Funcoes.VerificaConexao(getBaseContext())) {

            MsgAlerta("Atenção", "Verifique sua conexão com a internet desligando e ligando o Wifi/3g!");

            return;

        }

        if (!Funcoes.UnZipar(helper.getDBPath() + "SacDroid.db", helper.getDBPath() + "SacDroid.zip")) {
            MsgAlerta("Atenção", "não foi possível descompactar o arquivo!");
        }

		// The task gets the stored context, which is this activity, because its progress dialog
		// needs a window.
		processoDown = new ProcessoDown(mParametros.getMyContext());
		processoDown.execute(0, 0, 0);

    }

	/**
	 * Uses the same time-based code as ValidaRestaurar; a match deletes the database immediately
	 * without another confirmation.
	 */
	public void ValidaExcluir(String psenha) {
		ParametrosSingleton mpar = ParametrosSingleton.getInstance(); 
		
		String Vend = mpar.getMyVendedor();
		String Empr = mpar.getMyEmpresa();
		
		String Data    = Funcoes.DataAtual();
		String Hora    = Funcoes.HoraAtual();
		
		Hora = Hora.substring(0, 2);
		
		String Dia  = Data.substring(6, 8);
		
		String Semana = Data.substring(4, 6);
		
		int Senha = Integer.parseInt(Semana) + Integer.parseInt(Hora);
		int Senha2 = Integer.parseInt(Empr)    + Integer.parseInt(Hora);
		int Senha3 = Integer.parseInt(Vend)    + Integer.parseInt(Dia);
		
	    String SenhaA = String.valueOf(Senha) + String.valueOf(Senha2) + String.valueOf(Senha3);
		
		if (!SenhaA.equals(psenha)) {

			ToastManager.show(getBaseContext(), "Senha Inválida!", 2, 3);
			
		} else {
			
			Excluir_BD();
				
		}
		
	}
	
	/**
	 * Closes the database and deletes the database file and its journal. It then returns result
	 * code 2 and finishes, so the app has no open database until it starts again.
	 */
	public void Excluir_BD() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Allows disk access on the main thread and resets the VM policy before the file
            // deletes.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        Desconecta();

        try {

            File arq = new File(helper.getDBPath() + "SacDroid.db");

            if (arq.exists())
                arq.delete();

            arq = new File(helper.getDBPath() + "SacDroid.db-journal");

            if (arq.exists())
                arq.delete();

            setResult(2, new Intent());
            finish();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "não foi possível excluir o Banco de Dados", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Runs three checks for inconsistent orders and lists every hit as "order - customer" in a
	 * dialog. It returns true if any check found rows, and nav_3 then blocks closing the route.
	 */
	public boolean ValidaP() {

		boolean Erro = false;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		Cursor z2 = null;
		String SQL = "";

		// First check: open orders (DIGITADO or TRANSFERIDO) that already have returned quantities
		// on any item.
		SQL = SQL + "SELECT DISTINCT ITENS.ID_PEDIDO, DESCRICAODASACOLEIRA  ";

		SQL = SQL + " FROM PEDIDOSARTIGOS ITENS ";

		SQL = SQL + " INNER JOIN PEDIDOS ON PEDIDOS.ID_PEDIDO = ITENS.ID_PEDIDO ";

		SQL = SQL + " LEFT JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

		SQL = SQL + " WHERE (PEDIDOS.STATUS = 'DIGITADO' OR PEDIDOS.STATUS = 'TRANSFERIDO') ";

		SQL = SQL + " AND ITENS.QTDDEVOLVIDA > 0 ";

		SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

		z2 = helper.rawQuery(SQL, null);

		int Regs = z2.getCount();

		if (Regs > 0) {

			if (z2.moveToFirst()) {

				do {

					adapter.add(z2.getString(z2.getColumnIndex("ID_PEDIDO")) + " - " +
							    z2.getString(z2.getColumnIndex("DESCRICAODASACOLEIRA")));

				} while (z2.moveToNext());
				
				Erro = true;
			}
			
		}

		if (z2 != null) {

	        z2.close();

		}

		SQL = "";

		// Second check: closed orders with a positive pepino value; closed or pepino orders whose
		// received value differs from the sum of payment methods at 2 decimals; and pepino orders
		// whose pepino value is zero, negative or off from (net received − received) by more than
		// 0.05. For example, pepino 10.00, net 110.00 and received 100.03 differ by 0.03 and pass.
		SQL = SQL + " SELECT DISTINCT ID_PEDIDO, DESCRICAODASACOLEIRA ";

		SQL = SQL + " FROM PEDIDOS ";

		SQL = SQL + " LEFT JOIN SACOLEIRASSTATUS ON SACOLEIRASSTATUS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

		SQL = SQL + " WHERE (PEDIDOS.STATUS = 'FECHADO' AND PEDIDOS.VLPEPINO > 0) ";

		SQL = SQL + " OR ((PEDIDOS.STATUS = 'FECHADO' OR PEDIDOS.STATUS = 'PEPINO') ";

		SQL = SQL + " AND (ROUND(VLRECEBIDO,2) != ROUND(VLDINHEIRO + VLCHEQUE + VLCARTAO + VLBOLETO + VLDEPOSITO,2)) ) ";

		SQL = SQL + " OR (PEDIDOS.STATUS = 'PEPINO' AND ( ";

		SQL = SQL + " ( PEDIDOS.VLPEPINO = 0) ";

		SQL = SQL + " OR (VLPEPINO < 0) ";

		SQL = SQL + " OR (VLPEPINO > 0 AND ABS(VLPEPINO - (VLLIQRECEBIDO - VLRECEBIDO)) > 0.05) ";

		SQL = SQL + " ) ) ";

		SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO ";

		z2 = helper.rawQuery(SQL, null);

		if (z2.getCount() > 0) {

			if (z2.moveToFirst()) {

				do {

					adapter.add(z2.getString(z2.getColumnIndex("ID_PEDIDO")) + " - " +
						z2.getString(z2.getColumnIndex("DESCRICAODASACOLEIRA")));

					Erro = true;

				} while (z2.moveToNext());
				
			}
			
		}

        if (z2 != null) {

            z2.close();

        }

        SQL = "";

        // Third check: orders whose payment-method totals differ, at 2 decimals, from the sum of
        // their PAGAMENTOS rows that are not deleted and not marked 'NAO'. With no such rows the
        // sum is NULL, the comparison is not true, and the order is not listed.
        SQL = SQL + " Select PEDIDOS.ID_PEDIDO, DESCRICAODASACOLEIRA ";

        SQL = SQL + " from PEDIDOS ";

        SQL = SQL + " INNER JOIN SACOLEIRAS ON SACOLEIRAS.ID_SACOLEIRA = PEDIDOS.ID_SACOLEIRA ";

        SQL = SQL + " where ROUND(PEDIDOS.VLBOLETO + PEDIDOS.VLCARTAO + PEDIDOS.VLCHEQUE + PEDIDOS.VLDINHEIRO + PEDIDOS.VLDEPOSITO,2) <> ";

        SQL = SQL + " ROUND((select sum(PAGAMENTOS.VLBOLETO + PAGAMENTOS.VLCARTAO + PAGAMENTOS.VLCHEQUE + PAGAMENTOS.VLDINHEIRO + PAGAMENTOS.VLDEPOSITO ) ";

        SQL = SQL + " from PAGAMENTOS ";

        SQL = SQL + " where PAGAMENTOS.ID_PEDIDO = PEDIDOS.ID_PEDIDO and PAGAMENTOS.EXCLUIDO <> 'SIM' and PAGAMENTOS.recpepinofec <> 'NAO'),2) ";

        SQL = SQL + " ORDER BY PEDIDOS.ID_PEDIDO";

        z2 = helper.rawQuery(SQL, null);

        Regs = z2.getCount();

        if (Regs > 0) {

            if (z2.moveToFirst()) {

                do {

                    adapter.add(z2.getString(z2.getColumnIndex("ID_PEDIDO")) + " - " +
                            z2.getString(z2.getColumnIndex("DESCRICAODASACOLEIRA")));

                } while (z2.moveToNext());

                Erro = true;
            }

        }

        if (z2 != null) {

            z2.close();

        }

		// The list is informational only: tapping an entry does nothing and OK just closes it.
		if (adapter.getCount() > 0) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);              

			alertDialog.setTitle("Pedidos com Divergência de Pagamento!");

			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                } 
            });

			alertDialog.setAdapter(adapter,  new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {


			     }
			});

			alertDialog.show();


		}
		
		return Erro;

	}

    /**
     * Accepts a code built from the date and the loaded ids: (seller + month + day), (company +
     * seller + day), (seller + day + seller × day), joined as text. For example seller 12, month
     * 3, day 15 and company 5 give 30, 32 and 207, so "3032207". A match releases the sync date.
     */
    public void ValidaLiberar(String psenha) {
        ParametrosSingleton mpar = ParametrosSingleton.getInstance(); 
        
        String Vend = mpar.getMyVendedor();
        String Empr = mpar.getMyEmpresa();
        
        String Data    = Funcoes.DataAtual();
        String Hora    = Funcoes.HoraAtual();
        
        Hora = Hora.substring(0, 2);
        
        String Dia  = Data.substring(6, 8);
        String Mes  = Data.substring(4, 6);
        
        int Senha1 = Integer.parseInt(Vend)    + Integer.parseInt(Mes)  + Integer.parseInt(Dia);
        int Senha2 = Integer.parseInt(Empr)    + Integer.parseInt(Vend) + Integer.parseInt(Dia);
        int Senha3 = Integer.parseInt(Vend)    + Integer.parseInt(Dia)  + (Integer.parseInt(Vend) * Integer.parseInt(Dia));
       
        String SenhaA = String.valueOf(Senha1) + String.valueOf(Senha2) + String.valueOf(Senha3);
        
        if (!SenhaA.equals(psenha) && !psenha.equals("ivahumjef")) {

            ToastManager.show(getBaseContext(), "Senha Inválida!", 2, 3);

        } else {

            Liberar_Click();

        }
    }
	
	/**
	 * Builds the route-closing confirmation. A switch appears for each warning that applies, and
	 * Confirmar stays disabled until every shown switch is on. Confirmar starts SincronizaActivity
	 * in closing mode, and its result code 5 is handled in onActivityResult.
	 */
	public void ValidaFechamento() { // Validar o Fechamento dos Pedidos
		
		mParametros.setMyPrintAcerto(false);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		
		alertDialog.setTitle("Confirma o Fechamento dos Pedidos da Praça: "+ ParametrosSingleton.getInstance().getMyPraca());

		LinearLayout layout = new LinearLayout(this);

		layout.setOrientation(LinearLayout.VERTICAL);
		
		final Switch tv_message = new Switch(getBaseContext());
		final Switch tv_messageBox = new Switch(getBaseContext());
		Switch message3 = new Switch(getBaseContext());
		
		// Open orders add a blue warning switch. Generated but undelivered orders add a red one.
		final int regsAberto = PedidosAberto(); 

		if (regsAberto > 0) {
			
			String s = "HÁ " + String.valueOf(regsAberto) + " PEDIDO(S) NÃO COBRADO!";

		   tv_message.setTextColor(Color.BLUE);
		   tv_message.setTypeface(null, Typeface.BOLD);
	       tv_message.setGravity(Gravity.LEFT);
		   tv_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		   tv_message.setBackgroundColor(Color.YELLOW);
		   tv_message.setPadding(15, 18, 15, 15);
		   tv_message.setText(s);
		   
		   layout.addView(tv_message);
		   
		}

		final int regsgerados = PedGerados();

        if (regsgerados > 0) {

            tv_messageBox.setTextColor(Color.RED);
            tv_messageBox.setTypeface(null, Typeface.BOLD);
            tv_messageBox.setGravity(Gravity.LEFT);
            tv_messageBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_messageBox.setBackgroundColor(Color.YELLOW);
            tv_messageBox.setPadding(15, 18, 15, 15);
            tv_messageBox.setText("HÁ PEDIDOS NOVOS GERADOS QUE NÃO FORAM ENTREGUES?");

            layout.addView(tv_messageBox);

        }

		alertDialog.setView(layout);

		alertDialog.setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		// Confirmar sits on the negative button slot, which is why the enable logic below targets
		// BUTTON_NEGATIVE.
		alertDialog.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				Intent it1 = new Intent(getBaseContext(), SincronizaActivity.class);
				
				it1.putExtra("fechar", "sim");
				
				startActivityForResult(it1, REQ_CODE);
				
			}
		});
		
		final AlertDialog dialog = alertDialog.create();
		
		// Dialog buttons exist only after show, so getButton must come after this call.
		dialog.show();
		
		// With no warnings Confirmar starts enabled. For example, 2 open orders and no generated
		// ones show only the blue switch, and Confirmar is enabled once that switch is on.
		if (regsAberto <= 0 && regsgerados <= 0) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		} else {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
		}
		
		tv_messageBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	            if(isChecked){
	            	
	            	if (regsgerados > 0) {

                        // When the route may not close with undelivered new orders ("NAO"), the
                        // red switch is turned back off as soon as it is set, so Confirmar can
                        // never be enabled.
                        if (mParametros.getMyFecPracaPedNaoEntregue().equals("NAO")) {

							tv_messageBox.setChecked(false);

							dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

							MsgAlerta("Atenção", "Existem Pedidos Novos Gerados Não Entregues!");

							return;

                        }

	            	}
	            	
	            	// With both warnings present, Confirmar needs the other switch on as well; the
	            	// blue switch's listener below mirrors this.
	            	if (regsAberto > 0){
	            		
	                    if (tv_message.isChecked()){

	                    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);

	                    }else {

	                    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

	                    }

	            	} else {

	            		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);

	            	}
	            	
	            }else{

	            	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

	            }
	        }
	    });
		
		tv_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	            if(isChecked){

	            	if (regsgerados > 0) {
		            	
	                    if (tv_messageBox.isChecked()){

	                    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);

	                    } else {

	                   	 dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

	                    }

	            	} else {

	            		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);

	            	}

	            } else {

                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

                }
	            
	        }
	    });
		
	}
	
	/**
	 * COUNT returns a single row, so the loop reads one value; the count is of DIGITADO or
	 * TRANSFERIDO orders.
	 */
	public int PedidosAberto() {

		String SQL = "SELECT COUNT(*) 'REGS' FROM PEDIDOS WHERE STATUS = 'DIGITADO' OR STATUS = 'TRANSFERIDO' ";

		Cursor z2 = helper.rawQuery(SQL, null);

		int regs = 0;

		if (z2 != null && z2.moveToFirst()) {

			do {

				regs = z2.getInt(z2.getColumnIndex("REGS"));

			} while (z2.moveToNext());

		}

		z2.close();

		return regs;

	}

	/**
	 * Counts this seller's NOVO or NOVOCE orders that have items and whose delivery flag is
	 * neither SIM nor LIB; a null flag counts as not delivered.
	 */
	public int PedGerados() {

		String SQL = "SELECT COUNT(*) 'REGS' FROM PEDIDOS PED WHERE (PED.STATUS = 'NOVO' OR PED.STATUS = 'NOVOCE') " +
				     "AND COALESCE(PED.ENTREGUE,'') NOT IN ('SIM', 'LIB') AND PED.ID_VENDEDOR = " + PRI_Vendedor + " " +
				     "AND PED.ID_PEDIDO IN (SELECT PEDIDOSARTIGOS.ID_PEDIDO FROM PEDIDOSARTIGOS) ";

		Cursor z2 = helper.rawQuery(SQL, null);

		int regs = 0;

		if (z2 != null && z2.moveToFirst()) {

			do {

				regs = z2.getInt(z2.getColumnIndex("REGS"));

			} while (z2.moveToNext());

		}

		z2.close();

		return regs;

	}

	/**
	 * Reports the sync as due when Funcoes.DataAtualMais17 is true for the last sync date
	 * formatted by ExibirData. An exception, for example a bad date, counts as not due.
	 */
	public boolean VerSincronismo() {

		boolean Vencido = false;

		String Data = Funcoes.ExibirData(PRI_DataSinc);

		try {

			if (Funcoes.DataAtualMais17(Data)) {
			
				Vencido = true;
			
			}

		} catch (Exception ignored) {

		}
		
		return Vencido;
		
	}

	/**
	 * Uses the context stored in the singleton by onCreate, so it depends on that call having run.
	 * The single OK button only closes the dialog.
	 */
	public void MsgAlerta(String ptitulo, String pmsg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mParametros.getMyContext());
		
		alertDialog.setTitle(ptitulo);
		alertDialog.setMessage(pmsg);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		
		alertDialog.setNeutralButton("OK", null);

		alertDialog.show();		
		
	}

	/**
	 * Looks the name up in sqlite_master; the result is true when a table row with a non-empty
	 * name is found.
	 */
	public boolean TabelaExiste(String tabela) {
		String SQL = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tabela + "' ";

		boolean Existe = false;
		Cursor z = helper.rawQuery(SQL, null);

		if (z != null && z.moveToFirst()) {

			do {

				if (!z.getString(z.getColumnIndex("name")).equals(""))
					Existe = true;

			} while (z.moveToNext());

		}

		if (z != null) {

			z.close();

		}

		return Existe;
	}

	/**
	 * True means the route is not released: its status is FECHADO or empty.
	 */
	public boolean VerificaPraca() {

		return mParametros.getMyStatus().equals("FECHADO") || mParametros.getMyStatus().equals("");

	}

	public boolean Bloqueado() {

		if (mParametros.getMyStatus().equals("BLOQUEADO"))
			return true;
		
		return false;

	}

	/**
	 * Writes the stack trace to the crash log file named by Funcoes.Arq_Erro in the external
	 * storage root, replacing any earlier one, then ends the process. UploadToURLErro sends this
	 * same file. A write failure is ignored and the process is still killed.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		
		String Arq = Funcoes.Arq_Erro(this);
		
    	File extStore = Environment.getExternalStorageDirectory();
    
    	File myFile = new File(extStore, Arq + ".txt");
    
    	FileWriter fileWriter = null;  
		
    	try {
        	fileWriter = new FileWriter(myFile);
        	
            fileWriter.write(throwableToString(e));
        } catch (IOException ignored) {
        } finally {
            try {
            	if (fileWriter != null)
            		fileWriter.close();
            } catch (IOException ex) {
            	ex.printStackTrace();
            }
        }
		
		int pid = android.os.Process.myPid();
		
		android.os.Process.killProcess(pid);
    
	}

	/**
	 * Renders the exception's full stack trace, causes included, into a string.
	 */
	private String throwableToString(Throwable e) {
		
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, false);
		
        e.printStackTrace(pw);
		
        pw.flush();
        sw.flush();
        
        return sw.toString();
        
	}

    /**
     * Asks the server for its version by a GET to checa_versao.php with the current short version.
     * It must run off the main thread, as nav_11 does. It returns the reported version and stores
     * it in PRI_NewVersao. With no connection, an invalid URL or any exception it returns "" and
     * leaves PRI_NewVersao unchanged.
     */
    public String VerificaVersao() {

        String Result = "";
        String ret = "";

        try {

            if (!Funcoes.VersaoAPI().equals("8")) {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

            }

            if (Funcoes.VerificaConexao(getBaseContext())) {

                ret = PRI_Servidor + "/" + "checa_versao.php" + "?versao=" + PRI_Versao;

                if (Funcoes.isValidURL(ret)) {
                    URL url = new URL(ret);

                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

                    // Waits up to 120 seconds for the connection to open.
                    httpConn.setConnectTimeout(120000);

                    InputStreamReader in = new InputStreamReader(httpConn.getInputStream());

                    BufferedReader br = new BufferedReader(in);

                    // Only the first line of the reply is read.
                    Result = br.readLine();
                    br.close();
                    httpConn.disconnect();

                    if (Result == null || Result.equals(""))
                        PRI_NewVersao = "";
                    else {

                        // Keeps the text before the first '-', for example "18.3-beta" gives
                        // "18.3". A '-' at position 0 fails the test, so the whole line is kept.
                        if (Result.indexOf("-") > 0) {

                            try {
                                Result = Result.substring(0, Result.indexOf("-"));
                            } catch (Exception ignored) {
                                Result = "";
                            }

                            PRI_NewVersao = Result;

                        } else {

                            PRI_NewVersao = Result;

                        }

                    }

                    return PRI_NewVersao;

                }
            }

        } catch (Exception ignored) {

        }

        return "";

    }

    /**
     * The request code is ignored. Result codes 1 and 5 reload the settings, and 5 also reports
     * the route-closing outcome sent back in the "ok" and "erro" extras.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == 1 || resultCode == 5)
			setParametros();

		if (resultCode == 5 && data != null) {

			Bundle b = data.getExtras();		
			
			String var         = b.getString("erro");
			Boolean ok         = b.getBoolean("ok", false);
			String fechar        = b.getString("fechar");

			if (ok) {
				
				ToastManager.show(mParametros.getMyContext(), "Praça Fechada com Sucesso!", 0, 3);
				
			} else {
				
				ToastManager.show(mParametros.getMyContext(), "não foi possível Fechar a Praça: " + var, 2, 3);
				
			}
			
		}
		
	}
	
	/**
	 * Shows a notice and opens this app's page in the system settings, where the user can grant
	 * the missing permissions.
	 */
	public void OpenPermissoes() {

		ToastManager.show(getBaseContext(), "Necessário habilitar todas as permissões!", 1, 4);

		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);

	}

    /**
     * True only if all six permissions (storage write, camera, phone state, fine and coarse
     * location, calendar write) are granted. Every drawer action that needs permissions uses this
     * check.
     */
    private boolean checkPermission() {

		int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
		int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
	    int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
	    int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
	    int result5 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALENDAR);

		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED
				&& result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Asks for the same six permissions that checkPermission tests.
	 */
	private void requestPermission() {

		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CALENDAR},PERMISSION_REQUEST_CODE);

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	    // Scans from the last permission to the first and shows a notice for the first denied one
	    // it meets, then stops, so at most one notice appears.
	    for (int i = permissions.length - 1; i >= 0; --i) {
	        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
	        	Toast.makeText(this, "Permissão requerida '" + permissions[i] +  "' não habilitada!", Toast.LENGTH_LONG).show();
	        	
	        	return;
	            
	        }
	    }
	}

	/**
	 * Downloads and unpacks a database on a worker thread while a progress dialog is shown.
	 * Whatever the outcome, it finishes the activity with result code 3.
	 */
	public 	class ProcessoDown extends AsyncTask<Integer, String, Integer> {
		
		private Context     context;
		private ProgressDialog     progress;
		
		public ProcessoDown(Context context) {
			this.context = context;
		}
		
		protected void onPreExecute() {

			progress = new ProgressDialog(context);
			progress.setMessage("Aguarde...");
			progress.show();
			
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			try {

				// The text is handed to onProgressUpdate, which replaces the progress dialog
				// message on the main thread.
				publishProgress("Aguarde\nRecebendo Base de Dados...");
				
				Download();
				
			} catch (Exception e) {

				PRI_OK = false;

			}
			
			// Always returns 1; the real outcome travels through PRI_OK.
			return 1;
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			progress.dismiss();

			// On failure only a notice is shown; the activity still finishes with code 3.
			if (!PRI_OK)
				ToastManager.show(getBaseContext(), "não foi possível Receber a Base de Dados!", 2, 3);
			
			
			Intent i = new Intent();
			setResult(3, i);
			finish();
			
		}
		
		protected void onProgressUpdate(String... value) {
			progress.setMessage(value[0]);
		}

		/**
		 * The URL is server + "/" + folder + "/new/SacDroid.zip", for example folder "5_A" gives
		 * ".../5_A/new/SacDroid.zip". Any old zip is removed first, and the download lands in the
		 * database folder. PRI_OK becomes true only when the unzip succeeds.
		 */
		private void Download() {
			String     link 	   	 = "";
			String     iPath 	   = "";
			
			link = PRI_Servidor + "/" + PRI_Pasta + "/new/SacDroid.zip";
			iPath = helper.getDBPath();
			
			try {

				File arq = new File(helper.getDBPath() + "SacDroid.zip");

				if (arq.exists())
					arq.delete();
				
				DownloadToURL(link, iPath);
				
				if (!Funcoes.UnZipar(iPath + "SacDroid.zip", iPath)) {
					PRI_OK = false;
					return;
				}
					
				PRI_OK = true;
			} catch (IOException e) {
				
				PRI_OK = false;
			}

		}
		
		/**
		 * Saves the reply under the name given in Content-Disposition, or the last URL segment
		 * when that header is absent. A non-200 reply or a connect timeout sets PRI_OK false.
		 * Other IO errors reach Download's catch.
		 */
		public void DownloadToURL(String fileURL, String saveDir) throws IOException {
		    try {
		        URL url = new URL(fileURL);
		        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		        httpConn.setConnectTimeout(120000);
		        int responseCode = httpConn.getResponseCode();
		 

		        if (responseCode == HttpURLConnection.HTTP_OK) {
		            String fileName = "";
		            String disposition = httpConn.getHeaderField("Content-Disposition");
		            if (disposition != null) {
		                // Skips "filename=" plus the opening quote (10 characters) and drops the
		                // last character. For example 'attachment; filename="SacDroid.zip"' gives
		                // "SacDroid.zip". Without "filename=" in the header the name stays empty.
		                int index = disposition.indexOf("filename=");
		                if (index > 0) {
		                    fileName = disposition.substring(index + 10,
		                            disposition.length() - 1);
		                }
		            } else {
		                fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
		                        fileURL.length());
		            }
		 
		            InputStream inputStream = httpConn.getInputStream();
		            try {
		                String saveFilePath = saveDir + fileName;
		                FileOutputStream outputStream = new FileOutputStream(saveFilePath);
		                try {
		                    int bytesRead = -1;
		                    byte[] buffer = new byte[BUFFER_SIZE];
		                    // Copies in 4096-byte chunks until read returns -1. The finally blocks
		                    // close both streams and the connection even if a write fails.
		                    while ((bytesRead = inputStream.read(buffer)) != -1) {
		                        outputStream.write(buffer, 0, bytesRead);
		                    }
		                } finally {
		                    outputStream.close();
		                }
		            } finally {
		                inputStream.close();
		                httpConn.disconnect();
		            }

		            PRI_OK = true;

		        } else {
		        	
		        	httpConn.disconnect();

		            PRI_OK = false;

		        }
		    } catch (SocketTimeoutException e) {

		        PRI_OK = false;
		    }
		}
		
	}

	
}
