/*
 * Installs itself as the default handler for uncaught exceptions in the process. On a crash it
 * writes the exception's stack trace to a text file in external storage, with the file name taken
 * from Funcoes.Arq_Erro, and then passes the same exception to the handler that was installed
 * before. onCreate must run first, because it captures both the file name and that earlier
 * handler.
 */
package br.com.melrotra.sacdroid;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Application extends android.app.Application implements Thread.UncaughtExceptionHandler {

	/**
	 * The handler that was the default before onCreate; when it is null the crash is only written
	 * to the file.
	 */
	private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
	private String PRI_Arq_Erro = "";
	@Override
	public void onCreate() {
		super.onCreate();
		PRI_Arq_Erro = Funcoes.Arq_Erro(this);
		// Armazenar o manipulador exceção do sistema default
		mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// instalação manipulador
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	/**
	 * The file is written on its own thread, and join makes the crashing thread wait until that
	 * write ends or fails. Only then is the exception passed on. If the wait is interrupted, it
	 * goes straight to the earlier handler.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// Criando uma nova Thread
		Thread t = new Thread() {
			public void run() {
				// Gravar o log da exceção em arquivo
				File outFile = new File(Environment.getExternalStorageDirectory(), PRI_Arq_Erro+".txt");
				FileWriter fw = null;
				try {
					fw = new FileWriter(outFile);
					fw.write(throwableToString(ex));
				} catch (IOException e) {
					// falha ao gravar é ignorada
				} finally {
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		};
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			// segue para o manipulador padrão
		}
		if (mDefaultExceptionHandler != null) {
			mDefaultExceptionHandler.uncaughtException(thread, ex);
		}
	}
	/**
	 * Renders the whole printed stack trace, causes included, into a string through a PrintWriter
	 * over a StringWriter.
	 */
	private String throwableToString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw, false);
		t.printStackTrace(writer);
		writer.flush();
		sw.flush();
		return sw.toString();
	}
}
