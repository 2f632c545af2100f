package br.com.melrotra.sacdroid;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth serial (SPP/RFCOMM) link to the printer. A connect thread opens the socket and a
 * connected thread sends, in order, whatever write() queues, so write can be called from the UI
 * thread. Everything is reported to the Handler given to the constructor:
 * what=1 state change in arg1 (0 none, 1 listen, 2 connecting, 3 connected, 4 disconnected),
 * what=2 bytes read (obj byte[], arg1 length), what=3 bytes written (obj byte[]),
 * what=4 device name in "device_name", what=5 message in "toast".
 */
public class btPrintFile {

	private static final String TAG = "btPrintFile";

	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Estados enviados em arg1 de what=1 (1, listen, não é usado: o serviço não aceita conexões)
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	private static final int STATE_DISCONNECTED = 4;

	// Marca, na fila de escrita, o fim da conexão
	private static final byte[] FIM = new byte[0];

	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState = STATE_NONE;

	/**
	 * The context is not kept: everything goes back through the handler.
	 */
	public btPrintFile(Context context, Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * Drops any connection (pending writes still go out) and connects to the device on a worker
	 * thread; state 2 now, then 3 once the socket is open, or a "toast" and state 0 if it fails.
	 */
	public synchronized void connect(BluetoothDevice device) {
		encerraConexoes();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** Cancels a pending connect and ends the open connection (its queued bytes still go out). */
	private void encerraConexoes() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.encerrar();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, ConnectThread origem) {
		if (mConnectThread != origem) {
			// stop() ou outro connect() chegou antes
			fechar(socket);
			return;
		}
		mConnectThread = null;
		final ConnectedThread conexao = new ConnectedThread(socket);
		mConnectedThread = conexao;
		conexao.start();

		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		// PrinterActivity prints on the device name message as well as on state 3, each time only
		// if getState() is 3. State 3 is therefore set from the handler's queue, after the name
		// message has been handled, so that the document is printed once.
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (btPrintFile.this) {
					if (mConnectedThread == conexao) setState(STATE_CONNECTED);
				}
			}
		});
	}

	/**
	 * Ends the connection. Bytes already passed to write are still sent before the socket closes,
	 * so the activity can finish right after printing.
	 */
	public synchronized void stop() {
		encerraConexoes();
		setState(STATE_NONE);
	}

	/**
	 * Queues the bytes for the printer; returns at once. Ignored unless connected.
	 */
	public void write(byte[] out) {
		ConnectedThread conexao;
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			conexao = mConnectedThread;
		}
		conexao.enviar(out);
	}

	private void toast(String texto) {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", texto);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private synchronized void connectionFailed(ConnectThread origem) {
		if (mConnectThread != origem) return;
		mConnectThread = null;
		toast("Não foi possível conectar à impressora");
		setState(STATE_NONE);
	}

	private synchronized void connectionLost(ConnectedThread origem) {
		if (mConnectedThread != origem) return;
		mConnectedThread = null;
		toast("A conexão com a impressora foi perdida");
		setState(STATE_DISCONNECTED);
	}

	private static void fechar(BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close() do socket falhou", e);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private volatile BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		public void run() {
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (IOException | SecurityException e) {
				// SecurityException: sem a permissão BLUETOOTH_CONNECT (Android 12 ou superior)
				Log.e(TAG, "conexão falhou", e);
				if (mSocket != null) fechar(mSocket);
				connectionFailed(this);
				return;
			}
			connected(mSocket, mDevice, this);
		}

		void cancel() {
			if (mSocket != null) fechar(mSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final LinkedBlockingQueue<byte[]> mFila = new LinkedBlockingQueue<byte[]>();

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
		}

		void enviar(byte[] dados) {
			mFila.add(dados);
		}

		void encerrar() {
			mFila.add(FIM);
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mSocket.getInputStream();
				OutputStream out = mSocket.getOutputStream();
				while (true) {
					byte[] dados = mFila.poll(100, TimeUnit.MILLISECONDS);
					if (dados == FIM) break;
					if (dados != null) {
						out.write(dados);
						mHandler.obtainMessage(3, -1, -1, dados).sendToTarget();
					}
					if (in.available() > 0) {
						int lidos = in.read(buffer);
						if (lidos > 0) {
							mHandler.obtainMessage(2, lidos, -1, buffer.clone()).sendToTarget();
						}
					}
				}
				out.flush();
				// Give the printer time to receive the last bytes before the link is closed.
				Thread.sleep(500);
			} catch (IOException e) {
				Log.e(TAG, "conexão perdida", e);
				connectionLost(this);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			fechar(mSocket);
		}
	}
}
