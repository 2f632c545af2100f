/*
 * Manages the current client's photos. It shows them in a gallery, takes new ones through the
 * camera app and deletes the tapped photo after a confirmation. A capture starts from an empty
 * file in the photo folder on external storage. When the camera returns, rotateBitmapOrientation
 * samples the image, rotates it by its EXIF orientation and scales it, then SaveImage overwrites
 * the file and SaveBDImage inserts a FOTOS row with the JPEG bytes. CarregaFotosDB fills the
 * shared client photo list, which GalleryImageAdapter turns into full paths, and PRI_ID and
 * PRI_File track the image shown in the large view.
 */
package br.com.melrotra.sacdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fotos_Activity extends Activity {
	private DBHelper helper;

	private String PRI_Cliente = "";
	private String PRI_NomeCliente = "";
	private String PRI_Empresa = "";
	private String PRI_Praca = "";
	private String PRI_Vendedor = "";
	/**
	 * Defaults to "0", and getParametros puts "0" back when the shared value is null or empty, so
	 * the ID_VENDEDOR2 column always gets a value.
	 */
	private String PRI_Vendedor2 = "0";
	/**
	 * Gallery index of the image in the large view. CarregarImagens reads mImageIds at this index
	 * and falls back to 0 when the read throws.
	 */
	private int PRI_ID = 0;
	/**
	 * Path of the shown image as a plain string; the delete dialog opens it directly as a File.
	 */
	private String PRI_File = "";

	private TextView lbCliente;
	private String fileName;

	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	ClientesSingleton mDados = ClientesSingleton.getInstance();
	static String mCurrentPhotoPath;

	static final int REQUEST_TAKE_PHOTO = 1;
	static final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fotos_activity);
		// The activity can be recreated while the camera app is in front. Restoring PhotoPath and
		// fileName lets onActivityResult still find the file the camera was told to write.
		if (savedInstanceState != null) {
			PhotoPath = savedInstanceState.getString("PhotoPath");
			fileName = savedInstanceState.getString("fileName");
		}

		helper = DBHelper.getInstance(mParametros.getMyContext());
		helper.openDataBase();

		this.lbCliente = (TextView) findViewById(R.id.lbCliente);

		// Must run before CarregarImagens, because CarregaFotosDB queries FOTOS by PRI_Cliente.
		getParametros();

		CarregarImagens();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PhotoPath", PhotoPath);
		outState.putString("fileName", fileName);
	}

	public void getParametros() {
		PRI_Cliente = mDados.getCod();
		PRI_NomeCliente = mDados.getDescricaoSacoleira();
		PRI_Empresa = mParametros.getMyEmpresa();
		PRI_Praca = mParametros.getMyPraca();
		PRI_Vendedor = mParametros.getMyVendedor();
		PRI_Vendedor2 = mParametros.getMyVendedor2();
		if (PRI_Vendedor2 == null || PRI_Vendedor2.isEmpty()) {
			PRI_Vendedor2 = "0";
		}

		this.lbCliente.setText(PRI_Cliente + " - " + PRI_NomeCliente);
	}

	public void Sair_Click(View view) {
		// Clears the shared client before leaving; onBackPressed does the same.
		mDados.DestroyCliente();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mDados.DestroyCliente();
		finish();
	}

	public void Novo_Click(View view) {
		dispatchTakePictureIntent();
	}

	private String PhotoPath;

	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Nothing happens when no installed app can handle the capture intent.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go

			String PhotoDir;

			try {
				PhotoDir = Funcoes.Pasta_Foto(this);

				// Create an image file name
				String path = Environment.getExternalStorageDirectory().getPath() + File.separator
						+ PhotoDir;

				// For company "01" and client "123" this gives "Photo_01_123_" plus the timestamp
				// and ".jpeg". The "01_123" part is the substring that CarregaFotosDB and
				// PosicionaJPEG look for.
				fileName = "Photo_" +
						this.PRI_Empresa + "_" +
						this.PRI_Cliente + "_" +
						Funcoes.DataHoraBackup() + ".jpeg";

				File dirExists = new File(path);
				if (!dirExists.exists()) {
					dirExists.mkdirs();
				}

				File photo = new File(path + File.separator + fileName);
				// Creates an empty file for the camera to write into. If the capture is cancelled,
				// onActivityResult deletes it while it is still zero bytes long.
				photo.createNewFile();

				PhotoPath = path + File.separator + fileName;

				mCurrentPhotoPath = "file:" + photo.getAbsolutePath();

				if (!Funcoes.VersaoAPI().equals("8")) {

					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);

					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

				}

				// With EXTRA_OUTPUT the camera writes the full image into this file instead of
				// returning a thumbnail in the result intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photo));

				try {
					startActivityForResult(takePictureIntent,
							REQUEST_TAKE_PHOTO);
				} catch (Exception err) {
					ToastManager.show(getBaseContext(), "Erro ao tirar a Foto!"
							+ err.getMessage(), 2, 4);
				}

			} catch (IOException ex) {
				// Error occurred while creating the File
				ToastManager.show(getBaseContext(), "Erro ao tirar a Foto!"
						+ ex.toString(), 2, 3);
			}
		}
	}

	ImageView selectedImage;

	/**
	 * Runs on create, after each capture and after each delete. Each run rebuilds the photo list,
	 * builds a new adapter from it and registers both listeners again.
	 */
	private void CarregarImagens() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		selectedImage = (ImageView) findViewById(R.id.imageView);
		gallery.setSpacing(1);

		// Carrega lista de Fotos do Banco de Dados (ou dos Arquivos, caso nao exista no BD)
		CarregaFotosDB();

		// set the gallery adapter
		final GalleryImageAdapter galleryImageAdapter = new GalleryImageAdapter(
				this);
		gallery.setAdapter(galleryImageAdapter);
		// If PRI_ID is out of range, get throws and the view is cleared. Examples are an empty
		// list, or -1 after PosicionaJPEG finds no file.
		try {
			// set the image at the current position as selected image in image view
			selectedImage.setImageURI(Uri.parse(galleryImageAdapter.mImageIds
					.get(PRI_ID)));
			PRI_File = Uri.parse(galleryImageAdapter.mImageIds.get(PRI_ID))
					.toString();
		} catch (Exception ex) {// Not Image's
			selectedImage.setImageDrawable(null);
			PRI_ID = 0;
		}

		// set the click listener for the gallery
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {
				// Keeps PRI_ID and PRI_File in step with the tapped thumbnail, so the delete
				// dialog removes the image being shown.
				PRI_ID = position;
				selectedImage.setImageURI(Uri
						.parse(galleryImageAdapter.mImageIds.get(position)));
				PRI_File = Uri
						.parse(galleryImageAdapter.mImageIds.get(position))
						.toString();
			}
		});

		// set the click listener for the selectedImageView
		selectedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A single listener serves both buttons, and "which" tells them apart. On "Sim" it
				// deletes the file first and removes the database row only if that delete
				// succeeds.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Yes button clicked

								try {
									File fdelete;
									fdelete = new File(PRI_File);
									// Only the bare name is kept, because the FOTO column stores
									// names without the folder.
									fileName = fdelete.getName();
									if (!fdelete.delete()) {
										ToastManager.show(
												getBaseContext(),
												"não foi possivel excluir a Foto!",
												2, 3);
									} else {
										// This value is soon replaced, because PosicionaJPEG
										// resets PRI_ID from the files left in the folder.
										PRI_ID = PRI_ID - 1;
										ExcluiBDImage(fileName);
										CarregaFotosDB(); // Recarrega
										// Fotos do BD
									}
								} catch (Exception e) {
									ToastManager.show(getBaseContext(),
											"não foi possivel excluir a Foto!",
											2, 3);
								}

								// Posiciona no Ultimo JPEG encontrado
								PosicionaJPEG();

								// Atualiza Galeria de Fotos
								CarregarImagens();
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// No button clicked
								break;
						}
					}
				};

				// Tapping the large image always asks for confirmation before anything is deleted.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Fotos_Activity.this);
				builder.setTitle("Atenção");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("Deseja realmente excluir a Foto?")
						.setPositiveButton("Sim", dialogClickListener)
						.setNegativeButton("não", dialogClickListener).show();

			}
		});
	}

	private void CarregaFotosDB() {
		List<String> nomArqBD = null;
		Cursor rs = null;

		// Limpa Lista de Arquivos
		this.mDados.setFotos(null);

		String PhotoDir = Funcoes.Pasta_Foto(this);

		File Foto = new File(Environment.getExternalStorageDirectory()
				+ File.separator + PhotoDir + File.separator);

		// Seleciona Fotos Gravadas no Banco de Dados
		String SQL = "SELECT DISTINCT FOTO "
				+ "FROM FOTOS WHERE ID_SACOLEIRA = ? ";

		// DISTINCT merges rows that share a file name, so each photo appears once even if it was
		// inserted more than once.
		rs = helper.rawQuery(SQL, new String[] { String.valueOf(PRI_Cliente) });
		nomArqBD = new ArrayList<String>();
		if (rs != null && rs.moveToFirst())
			do {
				String VFoto = rs.getString(rs.getColumnIndex("FOTO"));
				File dirExists = new File(Foto + "/" + VFoto);
				// A row whose file is gone from the folder is skipped, so the gallery never lists
				// a missing file.
				if (dirExists.exists()) {
					nomArqBD.add(VFoto.toString());
				}
			} while (rs.moveToNext());
		if (rs != null) {
			rs.close();
		}

		// Seleciona Fotos Gravadas nos Arquivos
		if (nomArqBD.size() <= 0) {
			// The folder scan runs only when no database name survived. It keeps names that end in
			// ".jpeg" and contain company, "_" and client code, e.g. "01_123".
			if (Foto.exists()) {

				String[] allFilesArray = Foto.list();

				List<String> nomArquivosJPG = new ArrayList<String>();

				for (String cur : allFilesArray) {
					{
						// custom Java filter code
						for (String ext : new String[] { ".jpeg" }) {

							if (cur.endsWith(ext)) {

								if (cur
										.toString()
										.trim()
										.contains(
												mParametros.getMyEmpresa()
														.toString()
														+ "_"
														+ mDados.getCod()
														.toString())) {

									nomArquivosJPG.add(cur);

								}
							}
						}
					}
				}
				// If the folder does not exist, nomArqBD stays the empty list from the query step.
				nomArqBD = nomArquivosJPG;
			}
		}

		// Atribui Lista de Arquivos
		this.mDados.setFotos(nomArqBD);
	}

	/**
	 * Counts the folder files that end in an extension from R.array.extensao_jpeg and contain the
	 * company_client text, then subtracts one. With three matches PRI_ID becomes 2, the last index
	 * of a three-item list. With none it becomes -1, which CarregarImagens turns into an empty
	 * view and 0.
	 */
	private void PosicionaJPEG() {
		String PhotoDir = Funcoes.Pasta_Foto(this);

		File Foto = new File(Environment.getExternalStorageDirectory()
				+ File.separator + PhotoDir + File.separator);
		// A missing folder returns here, leaving PRI_ID at 0.
		PRI_ID = 0;

		if (!Foto.exists()) {
			return;
		}

		String[] allFilesArray = Foto.list();
		String[] extns = null;
		extns = getResources().getStringArray(R.array.extensao_jpeg);

		for (String cur : allFilesArray) {
			{
				// custom Java filter code
				for (String ext : extns) {

					if (cur.endsWith(ext)) {

						if (cur.toString().trim()
								.contains(mParametros.getMyEmpresa().toString()
										+ "_" + mDados.getCod().toString())) {

							PRI_ID = PRI_ID + 1;
						}
					}
				}
			}
		}
		PRI_ID = PRI_ID - 1;

	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The capture succeeded. The file is rotated, shrunk and saved to the database before the
		// gallery is rebuilt. CarregarImagens then shows the item at PRI_ID, which may replace the
		// bitmap set just below.
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

			// Both PhotoPath and fileName come from the last dispatchTakePictureIntent, restored
			// from the saved state when the activity was recreated.
			Bitmap imageRotate = rotateBitmapOrientation(PhotoPath, fileName);
			selectedImage.setImageBitmap(imageRotate);
			CarregarImagens();
		} else if (requestCode == REQUEST_TAKE_PHOTO && PhotoPath != null) {
			File photo = new File(PhotoPath);
			if (photo.exists() && photo.length() <= 0) {
				photo.delete();
			}
		}

	}

	/**
	 * First decodes only the bounds, then samples by the smaller of the two size ratios. For
	 * 4000x3000 into 1000x1000, the ratios are 4 and 3, so inSampleSize is 3. The decoder works in
	 * powers of two, so it samples by 2 in that case.
	 */
	public Bitmap resizeBitmap(String photoPath, int DesiredWidth,
							   int DesiredHeight, String fileName) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;

		int inSampleSize = 1;

		if (DesiredWidth > 0 || DesiredHeight > 0) {
			inSampleSize = Math.min(srcWidth / DesiredWidth, srcHeight
					/ DesiredHeight);
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;

		File sourceBitmap = new File(photoPath);
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

		return bitmap;
	}

	/**
	 * Decodes the photo sampled down, rotates it by its EXIF tag, scales it so the long side is
	 * 500 pixels and overwrites the file through SaveImage. The scaled bitmap is returned for
	 * display.
	 */
	public Bitmap rotateBitmapOrientation(String photoFilePath, String fileName) {
		// Create and configure BitmapFactory
		File fileToDeletePhoto = new File(photoFilePath);

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoFilePath, bounds);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sample = 1;
		// Doubles the sample while the long side divided by twice the sample is still at least
		// 500. For 4000x3000: 2000, 1000 and 500 all pass, and 250 stops, so sample is 8 and the
		// decode gives 500x375.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 500) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		Bitmap bitmapor = BitmapFactory.decodeFile(photoFilePath, opts);
		// Read EXIF Data
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photoFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing orientation tag counts as normal, giving no rotation.
		String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		int orientation = orientString != null ? Integer.parseInt(orientString)
				: ExifInterface.ORIENTATION_NORMAL;
		// Rotate Bitmap
		int rotationAngle = 0;
		// Only the three plain rotations are handled; any other tag value leaves the angle at 0.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
			rotationAngle = 90;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
			rotationAngle = 180;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
			rotationAngle = 270;

		Matrix matrix = new Matrix();
		// Rotates around the centre. createBitmap sizes the result to the rotated bounds, so 90
		// and 270 swap width and height.
		matrix.setRotate(rotationAngle, (float) bitmapor.getWidth() / 2,
				(float) bitmapor.getHeight() / 2);
		// Uses the size of bitmapor itself, which is smaller than bounds when opts samples.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapor, 0, 0,
				bitmapor.getWidth(), bitmapor.getHeight(), matrix, true);
		///////////////////////////////////////////////////
		int width = rotatedBitmap.getWidth();
		int height = rotatedBitmap.getHeight();
		int newWidth = 500;
		int newHeight = 500;

		// keep the aspect ratio, longest side = 500
		if (width > height) {
			newHeight = (height * newWidth) / width;
		} else {
			newWidth = (width * newHeight) / height;
		}
		Bitmap bMapScaled = Bitmap.createScaledBitmap(rotatedBitmap, newWidth, newHeight, false);

		// The original full-size file is replaced by this 500-pixel version before the database
		// row is written.
		SaveImage(bMapScaled, fileToDeletePhoto, fileName);
		return bMapScaled;
	}

	@SuppressWarnings("unused")
	private Bitmap PicSize(String photoFilePath, String fileName) {
		File fileToDeletePhoto = new File(photoFilePath);
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(fileToDeletePhoto);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			double scale = 1;

			if (o.outHeight > 1000 || o.outWidth > 1000) {

				scale = (int) Math.pow(
						2,
						(int) Math.ceil((Math.log(1000
								/ (double) Math.max(o.outHeight, o.outWidth)) / Math
								.log(0.5))));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();

			o2.inSampleSize = (int) scale;
			FileInputStream fis2 = new FileInputStream(fileToDeletePhoto);
			bitmap = BitmapFactory.decodeStream(fis2, null, o2);
			fis2.close();

		} catch (Exception e) {

		}
		return bitmap;

	}

	/**
	 * Deletes the file and writes the bitmap back as a quality-100 JPEG. Any exception is only
	 * printed, and the database insert is then skipped.
	 */
	private void SaveImage(Bitmap finalBitmap, File fileToDeletePhoto,
						   String fileName) {

		if (fileToDeletePhoto.exists()) {
			fileToDeletePhoto.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(fileToDeletePhoto);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			SaveBDImage(finalBitmap, fileToDeletePhoto, fileName);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Writes the photo row for the current client. It returns early when the saved file is empty
	 * or missing, because File.length gives 0 for both. Otherwise it redraws the image on a white
	 * ARGB_8888 canvas, rewrites the file and stores the same JPEG bytes in IMAGEM.
	 */
	@SuppressWarnings("unused")
	private void SaveBDImage(Bitmap imagem, File fileToDeletePhoto,
							 String fileName) {
		String PhotoDir = Funcoes.Pasta_Foto(this);
		File fFoto = new File(Environment.getExternalStorageDirectory()
				+ File.separator + PhotoDir + File.separator + fileName);
		if (fFoto.length() <= 0) {
			return;
		}

		if (!Funcoes.VersaoAPI().equals("8")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		try {
			byte[] arrayFoto = null;

			if (imagem != null) {
				Bitmap icone = Bitmap.createBitmap(imagem.getWidth(),
						imagem.getHeight(), Bitmap.Config.ARGB_8888);

				Bitmap bmpIcone = imagem;
				Canvas canvasBitmap = new Canvas(icone);
				// JPEG has no alpha, so any transparent pixel is painted over white rather than
				// left to the encoder.
				canvasBitmap.drawColor(Color.WHITE);
				canvasBitmap.drawBitmap(bmpIcone, 0, 0, null);

				FileOutputStream fileOutputStream = new FileOutputStream(
						fileToDeletePhoto);

				icone.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutputStream);
				fileOutputStream.close();

				arrayFoto = getBitmapAsByteArray(icone);

			}

			// Grava Foto em Banco de dados
			ContentValues values = new ContentValues();
			// Limpa Dados
			values.clear();
			values.put("ID_SACOLEIRA", this.PRI_Cliente);
			values.put("ID_PRACA", this.PRI_Praca);
			values.put("ID_VENDEDOR", this.PRI_Vendedor);
			values.put("ID_VENDEDOR2", this.PRI_Vendedor2);
			values.put("FOTO", fileName);
			if (arrayFoto != null) {
				values.put("IMAGEM",
						arrayFoto);
			}
			values.put("DATA", Funcoes.DataAtual());
			values.put("HORA", Funcoes.HoraAtual());

			try {
				// insert returns the new row id. A failed insert also deletes the file, so the
				// folder scan will not show a photo that has no row.
				if (helper.insert("FOTOS", "_id", values) > 0) {
					ToastManager.show(getBaseContext(),
							"Foto Incluido com Sucesso!", 0, 3);

				} else {
					Funcoes.BeepErro(getBaseContext());
					ToastManager.show(getBaseContext(),
							"não foi possivel Incluir a Foto!", 2,
							3);
					if (fileToDeletePhoto.exists()) {
						fileToDeletePhoto.delete();
					}

				}

			} catch (Exception e) {
				// The exception message is shown as it is.
				ToastManager.show(getBaseContext(), e.getMessage().toString(),
						2, 3);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Encodes the bitmap as a quality-100 JPEG into memory; SaveBDImage stores these bytes in the
	 * IMAGEM column.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * Removes every FOTOS row with this file name, whatever the client. sqlEscapeString quotes the
	 * name for the SQL literal, and errors are only printed.
	 */
	private void ExcluiBDImage(String fileName) {
		try {

			String SQL = "DELETE FROM FOTOS WHERE FOTO = "
					+ DatabaseUtils.sqlEscapeString(fileName.toString()) + " ";
			helper.execSQL(SQL);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
