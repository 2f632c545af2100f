/*
 * Provides one shared SQLite helper for the app's database file and wraps its own database handle
 * with pass-through query and write methods. getInstance builds the helper once from the
 * application context, and the constructor fills the static DB_PATH from the app's data directory.
 * createDataBase checks whether the file exists and, if not, asks the base helper for a writable
 * database so the file gets created. openDataBase then opens that path directly and keeps the
 * handle in mDataBase, which createTable, rawQuery, execSQL, insert, update and delete all use, so
 * it must have succeeded before any of them. close releases both that handle and the base helper's
 * own.
 */
package br.com.melrotra.sacdroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * The one shared instance, created lazily by getInstance and never reset in this class.
	 */
	private static DBHelper mInstance = null;

	private static String DB_NAME = "SacDroid.db"; 
	private static String TAG = "DBHelper";

	/**
	 * Empty until the first DBHelper is constructed, so checkDataBase and openDataBase rely on
	 * getInstance having run first.
	 */
	private static String DB_PATH = "";
	/**
	 * Handle opened by openDataBase, separate from the one the base helper manages; null before
	 * opening and after close.
	 */
	private SQLiteDatabase mDataBase;
	private Context mContext;
	
	public static DBHelper getInstance(Context ctx) {
		// Use o Application Context, o que garante que você não esteja
		// acidentalmente vazando uma Activity.
		if (mInstance == null) 
		{
			// Only the first call builds the helper; later calls return it and ignore their ctx
			// argument.
			mInstance = new DBHelper(ctx.getApplicationContext());
		}
		return mInstance;
		}
	
	DBHelper(Context context) 
	{
		// Version 1 with empty onCreate and onUpgrade, so the base helper only creates an empty
		// file and the tables come from createTable.
		super(context, DB_NAME, null, 1);
		// The file used everywhere below is this directory plus DB_NAME, that is
		// "<dataDir>/databases/SacDroid.db".
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		this.mContext = context;
	}

	public void createDataBase(){
		boolean existeBD = false;

		//Cria a base
		existeBD = checkDataBase();

		if(!existeBD)
		{
			// Creates the file at the helper's default location; the returned database is not
			// kept, so mDataBase stays null until openDataBase.
			this.getWritableDatabase();
		}
	}

   public void createTable(){
		
		// IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
		// columns, so columns added to this statement never reach a database that already has the
		// table.
		String vQryVendedor = "CREATE TABLE IF NOT EXISTS [VENDEDORES]("+
					"[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"ID_VENDEDOR INTEGER,"+
					"ID_VENDEDOR2 INTEGER,"+
					"ID_EMPRESA INTEGER,"+
					"NOMEDAEMPRESA VARCHAR(30),"+					
					"DESCRICAODOVENDEDOR VARCHAR(40),"+
					"ID_PRACA INTEGER,"+
					"DESCRICAODAPRACA VARCHAR(40),"+
					"ID_TABELA INTEGER,"+
					"STATUS VARCHAR(10),"+
					"ANOSEMANT VARCHAR(5),"+
					"ANOSEMPED VARCHAR(5),"+
					"ANOSEMCOB VARCHAR(5),"+
					"ANOSEMPROX VARCHAR(5),"+
					"FAIXAINICIO1 REAL,"+
					"FAIXAFIM1 REAL,"+
					"FAIXAINICIO2 REAL,"+
					"FAIXAFIM2 REAL,"+
					"FAIXAINICIO3 REAL,"+
					"FAIXAFIM3 REAL,"+
					"FAIXAINICIO4 REAL,"+
					"FAIXAFIM4 REAL,"+
					"FAIXAINICIO5 REAL,"+
					"FAIXAFIM5 REAL,"+
					"FAIXAINICIO6 REAL,"+
					"FAIXAFIM6 REAL,"+
					"COMISSAO1 REAL,"+
					"COMISSAO2 REAL,"+
					"COMISSAO3 REAL,"+
					"COMISSAO4 REAL,"+
					"COMISSAO5 REAL,"+
					"COMISSAO6 REAL,"+
					"TIPOCOMISSAO VARCHAR(10),"+
					"PERCENTCOMISVENDEUTUDO REAL,"+
					"PERVENDEDORCOMISARTSEMCOMISSAO REAL,"+			    
					"PERVENDEDORCOMISARTCOMISSAOFIXA REAL,"+		    
					"COMISVEND REAL,"+
					"COMISSAONACARTEIRA REAL,"+
					"COMISSAOESPECIAL1 REAL,"+
					"VLCOMISESPECIAL1 REAL,"+
					"EMAIL VARCHAR(40),"+
					"SINCRONIZAAUTO VARCHAR(3),"+
					"CONTINUARFEC VARCHAR(3),"+
					"ALTERARFEC VARCHAR(3),"+
					"ZERARFEC VARCHAR(3),"+
					"IMPRESSAOAUTO VARCHAR(3),"+
					"EDITACOMISSAC VARCHAR(3),"+
					"ORDEMPEDIDO VARCHAR(25),"+
					"ORDEMPEDIDONOVO VARCHAR(25),"+
					"SUGERIRARTIGOSACDROID VARCHAR(15),"+
					"INICIOCOBRANCA VARCHAR(3),"+
					"IMPRIMIRPEDNOVO VARCHAR(3),"+
					"ENTREGARPEDNOVOPCLIPEP VARCHAR(15),"+
					"ACEITAARTFORACARGA VARCHAR(3),"+
					"VLKIT REAL,"+
					"VLKIT2 REAL,"+
					"VLKIT3 REAL,"+
					"MULTIKIT VARCHAR(3),"+
					"SUGERIRCOBRANCA VARCHAR(3),"+
					"FECPRACAPEDNAOENTREGUE VARCHAR(3),"+
					"FORMULARIOESPECIAL VARCHAR(15),"+
					"SOMENTELEITOR VARCHAR(3),"+
					"CPFOBRIGATORIO VARCHAR(3),"+
					"RECPEPINOFEC VARCHAR(3),"+
					"BLOQUEARNOVOCLIENTE VARCHAR(3),"+
					"VERIFICARSALDO VARCHAR(3),"+
					"BLOQUEARAPOSENTREGUE VARCHAR(3),"+
					"SINCRONIZAR24HS VARCHAR(3),"+
					"DATAULTIMAALTERACAO VARCHAR(8)," +
					"HORAULTIMAALTERACAO VARCHAR(5)," +
					"QTDEDITAVEL VARCHAR(3),"+
					"NAOTESTAREAN8 VARCHAR(3),"+
					"GPSOBRIGATORIO VARCHAR(3),"+
					"EXIBIRFINANCEIRO VARCHAR(15),"+
					"EXIBIRDEVOLUCAO VARCHAR(15),"+
					"PERCENTUALKITCOB REAL,"+
					"VLMETACLIENTE REAL,"+
					"MULTIPLICADORLIMITECREDITO REAL,"+ 	
					"VALORLIMITEABERTURA INTEGER,"+				
					"PERCPEPPEDIDONOVO INTEGER,"+				
					"VALORPEPPEDIDONOVO INTEGER,"+				
					"VALORPEPPEDIDONOVOREATIVAR INTEGER,"+			
					"QTDMINIMOFECHAMENTOS INTEGER,"+	
					"CODBARRAPOSINIARTIGO VARCHAR(2),"+
					"CODBARRAPOSFIMARTIGO VARCHAR(2),"+
					"EXCLUIRVENDA VARCHAR(3),"+
					"UTILIZAVENDAS VARCHAR(3),"+
					"TIPOCODBARRAS VARCHAR(10),"+
					"LIBERARSINCRONIZACAO VARCHAR(20),"+
					"TIPOPIX VARCHAR(10),"+
					"CHAVEPIX VARCHAR(32),"+
					"UTILIZAGARANTIAS VARCHAR(3),"+
					"DEVOLVERDINHEIROGARANTIAS VARCHAR(10),"+
					"ALERTARANIVERSARIO VARCHAR(3),"+
					"USACASHBACK VARCHAR(3),"+
					"TABELAPRECOVENDASSACDROID INTEGER,"+
					"TIPOCOMISSAOVENDAS VARCHAR(10),"+
					"EDITACOMISSACVENDAS VARCHAR(3),"+
					"FAIXA1VENDAS REAL,"+
					"FAIXA2VENDAS REAL,"+
					"FAIXA3VENDAS REAL,"+
					"FAIXA4VENDAS REAL,"+
					"FAIXA5VENDAS REAL,"+
					"FAIXA6VENDAS REAL,"+
					"COMISSAO1VENDAS REAL,"+
					"COMISSAO2VENDAS REAL,"+
					"COMISSAO3VENDAS REAL,"+
					"COMISSAO4VENDAS REAL,"+
					"COMISSAO5VENDAS REAL,"+
					"COMISSAO6VENDAS REAL,"+
					"ATUALIZARCADASTROCLIENTE INTEGER,"+
					"SEQPEDINI INTEGER,"+
					"SEQPEDFIN INTEGER,"+
					"MENSAGEM1 VARCHAR(67),"+
					"MENSAGEM2 VARCHAR(67),"+
					"MENSAGEM3 VARCHAR(67),"+
					"MENSAGEMDEBITO VARCHAR(255),"+	
					"DEVOLVERTUDO VARCHAR(3),"+
					"DEVOLVERPARAEMPRESA VARCHAR(10),"+
					"SENHADROID VARCHAR(6), " +
					"PASTA VARCHAR(10), " +
					"VERSAO VARCHAR(40), " +
					"MAC VARCHAR(20), " +
					"SERVIDOR VARCHAR(40), " + 
					"DATA DATE, " +
					"HORA VARCHAR(5)); ";
		
		// Runs on mDataBase, so openDataBase must be called before this.
		mDataBase.execSQL(vQryVendedor);

   }



   public boolean checkDataBase()
   {

		// Only checks that the file is present, not that any table exists in it.
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
   }
   
 //Abre a base de dados
   public boolean openDataBase() throws SQLException
   {
	   String myPath = DB_PATH + DB_NAME;
	   boolean existe = false;

	   try 
	   {
		   // Without the create flag this throws when the file is missing; NO_LOCALIZED_COLLATORS
		   // skips the locale metadata setup.
		   mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		   Cursor c = mDataBase.rawQuery( "PRAGMA journal_mode = DELETE", null);
		   c.moveToFirst();
		   c.close();
		   mDataBase.disableWriteAheadLogging();
       } catch (Exception ex){}
	   
	   //Se mDataBase não for null, a base foi inicializada
	   existe = mDataBase != null;

	   // Any exception above is swallowed, so this flag is the only signal; a handle left from an
	   // earlier successful call also yields true.
	   return existe;
	   
   }
   
   
   /**
    * On an exception the message is logged at verbose level and null is returned, so callers
    * receive null rather than an exception.
    */
   public Cursor rawQuery(String query, String[] selectionArgs)
   {
	     Cursor c=null;
	  
		 try
		 {
			c = mDataBase.rawQuery(query, selectionArgs);
		 }
		 catch(Exception e)
		 { 
			Log.v(TAG,e.getMessage());
		 }

		 return c;
   }

   public void execSQL(String sql)
   {
	   mDataBase.execSQL(sql.toString());
   }

   public void execSQL(String sql, Object[] args)
   {
	   mDataBase.execSQL(sql, args);
   }

   public long insert(String tabela, String nulos, ContentValues valores)
   {
	   // Returns the new row id, or -1 when SQLite reports an error.
	   return mDataBase.insert(tabela, nulos, valores);
   }
   
   public long update(String tabela, ContentValues valores, String where, String [] args)
   {
	   // The affected row count is returned as an int and widened to long.
	   return mDataBase.update(tabela, valores, where,args );
   }

   public long delete(String tabela, String where, String [] args)
   {
	   return mDataBase.delete(tabela , where ,args );
   }
   
   public String getDBPath()
   {
	   return DB_PATH;
   }
   
   @Override
	public synchronized void close() 
   {
	    // Closes the handle from openDataBase first, then super.close releases the one from
	    // getWritableDatabase; since the instance is shared, this affects every caller.
	    if(mDataBase != null)
	    {
		    mDataBase.close();
		    mDataBase = null;
	    }

	    super.close();

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
}
