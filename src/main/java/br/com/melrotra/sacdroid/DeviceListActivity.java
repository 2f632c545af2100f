/*
 * Fills a list with the paired Bluetooth devices and returns the one the user taps. On Android 12
 * and later, it first asks for BLUETOOTH_CONNECT and builds the list only after the grant; on
 * older versions it builds the list right away. Row labels and addresses are filled in the same
 * loop, so one position indexes both. One TextView serves as both the list's empty view and the
 * status line, so each message set on it shows only while the list has no rows.
 */
package br.com.melrotra.sacdroid;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices so the user can pick the printer. The pick is saved where
 * PrinterActivity and MainActivity read it (ParametrosSingleton and the impr_sacdroid.txt file of
 * Funcoes.FilePrinter) and returned as RESULT_OK with the MAC address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

	/**
	 * Key of the result extra that carries the picked device's MAC address.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Request code that onRequestPermissionsResult checks to recognise this screen's permission
	 * request.
	 */
	private static final int REQUEST_PERMISSAO = 1;

	private ListView lstDispositivos;
	private TextView txtMensagem;
	/**
	 * Parallel to the adapter's rows: index i holds the address of row i, which the click handler
	 * reads back.
	 */
	private List<String> enderecos = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else, so that backing out, or any exit before a pick, reports
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		lstDispositivos = (ListView) findViewById(R.id.lstDispositivos);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		// With txtMensagem as the empty view, every message set on it below is visible while the
		// list is empty.
		lstDispositivos.setEmptyView(txtMensagem);

		lstDispositivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This relies on enderecos having been filled in the same order as the adapter's
				// rows in ListaPareados.
				String address = enderecos.get(position);

				ParametrosSingleton.getInstance().setMyPrinter(address);
				Funcoes.FilePrinter(address, getBaseContext());

				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// A partir do Android 12 a lista de pareados exige a permissão BLUETOOTH_CONNECT
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives later in onRequestPermissionsResult, and the list stays empty
			// until then.
			requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSAO);
		} else {
			ListaPareados();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSAO) {
			// An empty grantResults array, which means the request was interrupted, is handled the
			// same way as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ListaPareados();
			} else {
				txtMensagem.setText("Sem permissão para usar o Bluetooth.");
			}
		}
	}

	private void ListaPareados() {
		// getDefaultAdapter returns null when the device has no Bluetooth hardware.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			txtMensagem.setText("Bluetooth não disponível neste aparelho.");
			return;
		}
		if (!adapter.isEnabled()) {
			txtMensagem.setText("Bluetooth desligado. Ligue o Bluetooth e abra esta tela novamente.");
			return;
		}

		List<String> nomes = new ArrayList<String>();
		// Cleared so that a repeat call cannot leave old addresses out of step with the new rows.
		enderecos.clear();
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			String nome = device.getName();
			// A device name can be null, so the row then shows an empty first line followed by the
			// address on the second.
			nomes.add((nome == null ? "" : nome) + "\n" + device.getAddress());
			enderecos.add(device.getAddress());
		}
		// Set unconditionally, because as the empty view it appears only when the adapter set
		// below has no rows.
		txtMensagem.setText("Nenhum dispositivo pareado. Pareie a impressora nas configurações de Bluetooth do aparelho.");
		lstDispositivos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomes));
	}
}
