package br.com.melrotra.sacdroid;

/**
 * Target size, in pixels, for PrinterActivity.scaleAndGenerateBmpWithNewSize.
 */
public class SizeManager {

	public float width;
	public float height;
}
