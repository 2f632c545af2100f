package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @anotation Essa classe é responsável pela tela de Listar os arquivos.
 *
 */
public class ListaArquivos extends Activity {
	/**
	 * Request code for Arquivos_AcaoActivity; the results are handled by resultCode in
	 * onActivityResult.
	 */
	static final int REQ_CODE = 1;
	DBHelper helper ;
	private static File sdcard;
	private static ListView lista;
	// Parâmetros do Singleton
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listar_arquivos);

		helper = DBHelper.getInstance(mParametros.getMyContext());

		lista = findViewById(android.R.id.list);
		// The listed folder is the database folder from DBHelper, the same place backups are read
		// from.
		sdcard = new File(helper.getDBPath());
		//Evento disparado ao clicar no item, mostra as opções
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The full path is passed along with the bare name; "secondary" is empty to mark
				// the main folder.
				String file =sdcard + "/" + (String) parent.getAdapter().getItem(position);
				String nomefile =(String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getBaseContext(), Arquivos_AcaoActivity.class);
				intent.putExtra("file", file);
				intent.putExtra("nomefile", nomefile);
				intent.putExtra("secondary", "");

				startActivityForResult(intent, REQ_CODE);
			}
		});
		
		//Evento disparado ao clicar no item com click longo, mostra as opções
		lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String file =sdcard + "/" + (String) parent.getAdapter().getItem(position);
				String nomefile =(String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getBaseContext(), Arquivos_AcaoActivity.class);
				intent.putExtra("file", file);
				intent.putExtra("nomefile", nomefile);
				intent.putExtra("secondary", "");

				startActivityForResult(intent, REQ_CODE);
				return true;
			}
		});
		alimentarLista();
	}

	/**
	 * Lists only names ending in one of the extensions in formatos_arquivos, sorted by name.
	 */
	private final void alimentarLista() {
		// list() gives null if the folder is missing or can't be read; that is treated as no
		// files.
		String[] arrString = sdcard.list();
		String[] arrExtensoes = getResources().getStringArray(R.array.formatos_arquivos);
		List<String> listaArquivos = new ArrayList<String>();
		Integer iX = arrExtensoes.length;
		Integer iY = arrString == null ? 0 : arrString.length;
		for (int i = 0; i < iY; i++) {
			for (int x = 0; x < iX; x++) {
				if (arrString[i].endsWith(arrExtensoes[x])) {
					// A name matching more than one extension is added once per match.
					listaArquivos.add(arrString[i]);
				}
			}
		}

		if(listaArquivos.size() > 0){
			Collections.sort(listaArquivos);
			ArrayAdapter<String> adaLista = new ArrayAdapter<String>(ListaArquivos.this, android.R.layout.simple_list_item_1, listaArquivos);
			lista.setAdapter(adaLista);
		}else {
			// With no matches the adapter is cleared, so a rebuild after a delete shows no old
			// entries.
			lista.setAdapter(null);
			ToastManager.show(getBaseContext(),"Nenhum Backup encontrado!", 1, 3);
		}
	}
	//Ao clicar em sair fecha a tela
	public void Sair_Click(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1 rebuilds the list; result 2 closes this screen as well.
		if (resultCode == 1) {
			alimentarLista();
		}

		if (resultCode == 2) {
			finish();
		}
	}

}
