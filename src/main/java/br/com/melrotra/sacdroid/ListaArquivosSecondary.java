/*
 * Lists the backup files on a second storage volume and opens Arquivos_AcaoActivity for the one
 * chosen, passing SIM as secondary. Only names that end in an extension from formatos_arquivos are
 * listed, sorted. getDirectorySDCardSecondy finds the folder by probing candidate paths with
 * canCreateFile; if none qualifies, the screen stays empty and has no click handlers. sdcard and
 * lista are static and shared by all instances; onCreate sets them before alimentarLista and the
 * handlers use them. A result code of 1 from the action screen rebuilds the list, and 2 closes
 * this screen.
 */
package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @anotation Essa classe é responsável pela tela de Listar os arquivos.
 *
 */
public class ListaArquivosSecondary extends Activity {

	static final int REQ_CODE = 1;
	DBHelper helper;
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

		// Each call to getDirectorySDCardSecondy writes and deletes a probe file, so this check
		// and the next line each probe again.
		if (getDirectorySDCardSecondy() != null) {

			sdcard = new File(getDirectorySDCardSecondy());

			//Evento disparado ao clicar no item, mostra as opções
			lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The full path and the bare name go to the action screen, and SIM marks the
					// secondary location.
					String file = sdcard + File.separator + (String) parent.getAdapter().getItem(position);
					String nomefile = (String) parent.getAdapter().getItem(position);
					Intent intent = new Intent(getBaseContext(), Arquivos_AcaoActivity.class);
					intent.putExtra("file", file);
					intent.putExtra("nomefile", nomefile);
					intent.putExtra("secondary", "SIM");

					startActivityForResult(intent, REQ_CODE);
				}
			});

			// Evento disparado ao clicar no item com o click longo, mostra as opções
			lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					String file = sdcard + File.separator + (String) parent.getAdapter().getItem(position);
					String nomefile = (String) parent.getAdapter().getItem(position);
					Intent intent = new Intent(getBaseContext(), Arquivos_AcaoActivity.class);
					intent.putExtra("file", file);
					intent.putExtra("nomefile", nomefile);
					intent.putExtra("secondary", "SIM");

					startActivityForResult(intent, REQ_CODE);
					return true;
				}
			});
			alimentarLista();
		}
	}

	@SuppressLint("NewApi")
	private final void alimentarLista() {
		String[] arrString = sdcard.list();
		String[] arrExtensoes = getResources().getStringArray(R.array.formatos_arquivos);
		List<String> listaArquivos = new ArrayList<String>();
		Integer iX = arrExtensoes.length;
		// list() gives null for a missing or unreadable folder, which is treated as no files. A
		// name that matches two extensions is added twice.
		Integer iY = arrString == null ? 0 : arrString.length;
		for (int i = 0; i < iY; i++) {
			for (int x = 0; x < iX; x++) {
				if (arrString[i].endsWith(arrExtensoes[x])) {
					listaArquivos.add(arrString[i]);
				}
			}
		}

		if (listaArquivos.size() > 0) {
			Collections.sort(listaArquivos);
			ArrayAdapter<String> adaLista = new ArrayAdapter<String>(ListaArquivosSecondary.this, android.R.layout.simple_list_item_1, listaArquivos);
			lista.setAdapter(adaLista);
		} else {
			// Clearing the adapter means a rebuild after a delete shows no old names.
			lista.setAdapter(null);
			ToastManager.show(getBaseContext(), "Nenhum Backup encontrado!", 1, 3);
		}
	}

	public String getDirectorySDCardSecondy() {
		String tempo = "";

		String sECLDir = System.getenv("SECONDARY_STORAGE");
		String sCASDir = System.getenv("EXTERNAL_STORAGE_DOCOMO");
		String sFirstExtSdCardDir1 = System.getenv("EXTERNAL_SDCARD_STORAGE");
		String sFirstExtSdCardDir2 = System.getenv("EXTERNAL_SD_STORAGE");
		String sSndExtSdCardDir = System.getenv("EXTERNAL_STORAGE");

		Map<Integer, String> envVar = new HashMap<Integer, String>();
		envVar.put(0, sECLDir);
		envVar.put(1, sCASDir);
		envVar.put(2, sFirstExtSdCardDir1);
		envVar.put(3, sFirstExtSdCardDir2);
		envVar.put(4, sSndExtSdCardDir);

		File[] listSDFiles = null;
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// The second entry of getExternalFilesDirs, when present and not null, is taken in
			// preference to the environment variables.
			listSDFiles = getBaseContext().getExternalFilesDirs(null);
		}

		// Prefere o segundo diretório externo do app, se existir; senão, as variáveis de ambiente
		for (int i = 0, eLen = envVar.size(); i < eLen; i++) {
			// When that second entry exists it is tried on every pass, so it alone decides the
			// result. Otherwise, pass i tries environment variable i in the order they were put in
			// the map.
			String sdcardDir = (((listSDFiles != null && listSDFiles.length > 1) && listSDFiles[1] != null) ? listSDFiles[1].getAbsolutePath() : envVar.get(i));
			tempo = canCreateFile(sdcardDir);

			if (tempo != null && tempo.length() != 0) {
				// The last candidate, EXTERNAL_STORAGE, is accepted only if its path contains mnt;
				// earlier candidates are accepted as soon as they are writable. If none qualifies,
				// null is returned.
				if (i == eLen - 1) {
					if (tempo.contains("mnt")) {
						Log.e(getClass().getSimpleName(), "SD Card's directory: " + tempo);
						return tempo;
					} else {
						tempo = null;
					}
				} else {
					Log.e(getClass().getSimpleName(), "SD Card's directory: " + tempo);
					return tempo;
				}
			}
		}
		return null;
	}

	/**
	 * Returns dir if a 1024-byte sacdroid.txt can be written inside it, else null. The test file
	 * is deleted.
	 */
	public String canCreateFile(String dir) {
		File file = null;
		try {
			String newFile = dir + File.separator + "sacdroid.txt";
			try {
				file = new File(newFile);
				FileOutputStream stream = new FileOutputStream(file);
				try {
					stream.write(new byte[1024]);
					stream.flush();
				} finally {
					stream.close();
				}
				Log.e(getClass().getSimpleName(), "Can write file on this directory: " + newFile);
				return dir;
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Write file error: " + e.getMessage());
				return null;
			}
		} finally {
			// Runs after either return, so even a partly written probe file is removed.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	//Ao clicar em sair fecha a tela
	public void Sair_Click(View v) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			alimentarLista();
		}

		if (resultCode == 2) {
			finish();
		}
	}
}
