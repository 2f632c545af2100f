package br.com.melrotra.sacdroid;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns ClientesSingleton's photo-name list into absolute paths, keeping only names whose file
 * exists, so positions match the Gallery items.
 */
public class GalleryImageAdapter extends BaseAdapter {
	ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
	ClientesSingleton mDados = ClientesSingleton.getInstance();
    public ArrayList<String> mImageIds = new ArrayList<String>();
    File sdImageMainDirectory;
    /** The parent context */
    private Context mContext;
    
    // Builds the list of existing image files from the client's photo list
    public GalleryImageAdapter(Context c) {

		// Expects CarregaFotosDB to have filled this first; a null list would throw when the
		// folder exists.
		List<String> allFiles = mDados.getFotos();
		mImageIds.clear();
		
		String PhotoDir = Funcoes.Pasta_Foto(mParametros.getMyContext());

		// folder stores all the images
		File Foto = new File (Environment.getExternalStorageDirectory()+File.separator+PhotoDir + File.separator); 	

		if (Foto.exists()){
            for (int i=0;i<allFiles.size();i++) {

                //Get the path of the image file
                File dirExists = new File(Foto + "/" + allFiles.get(i).toString());

                if (dirExists.exists()) {
                    mImageIds.add(dirExists.toString());
                }
            }
		}
	 // allows context to be set
	 mContext = c; 	 
	 }
	 
	 public int getCount() {
	 // returns the number of images
	 return mImageIds.size(); 
	 } 	
	 
	 public Object getItem(int position) {
	 // returns the position of an item
	 return position; 	
	 }
	      	 
	 public long getItemId(int position) {
	 // returns the ID of an item
	 return position; 	
	 }
	      	 
	 /**
	  * A new 250x250 ImageView is made every time and convertView is not reused, so each call
	  * decodes the file again.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {
	 // returns an ImageView view 	 
	 ImageView imageView = new ImageView(mContext);
	 imageView.setImageURI(Uri.parse(mImageIds.get(position)));
	 imageView.setLayoutParams(new Gallery.LayoutParams(250, 250));
	 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	 return imageView; 	} 	 }
