package br.com.melrotra.sacdroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The printer of the print tests: a paired device of Robolectric's Bluetooth shadows. The shadow
 * hands every device the same socket, so what the app writes to it lands in {@code impresso}.
 */
class Impressora {

	static final String MAC = "00:11:22:AA:BB:CC";

	final ByteArrayOutputStream impresso = new ByteArrayOutputStream();
	final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
	final BluetoothSocket socket;

	Impressora() throws Exception {
		shadowOf(bt).setEnabled(true);
		BluetoothDevice impressora = bt.getRemoteDevice(MAC);
		shadowOf(impressora).setName("IMPRESSORA");
		shadowOf(bt).setBondedDevices(Collections.singleton(impressora));
		socket = impressora.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override
			public synchronized void write(int b) {
				impresso.write(b);
			}

			@Override
			public synchronized void write(byte[] b, int off, int len) {
				impresso.write(b, off, len);
			}
		});
	}

	/** Lets the printer screen connect, print and close itself, then waits for the link to send all and close. */
	String termina(ActivityController<PrinterActivity> c) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (!c.get().isFinishing() && System.currentTimeMillis() < fim) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("a impressão não terminou", c.get().isFinishing());
		c.pause().stop().destroy();
		while (socket.isConnected() && System.currentTimeMillis() < fim) Thread.sleep(10);
		assertFalse(socket.isConnected());
		return impresso.toString("UTF-8");
	}
}
