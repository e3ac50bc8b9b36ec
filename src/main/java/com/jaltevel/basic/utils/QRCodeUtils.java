/*
 * Reads and writes 2D barcodes. scan hands off to a scanning activity with a request code. extract
 * turns a Bitmap into grayscale bytes through the nested BitmapLuminanceSource, binarizes them
 * with HybridBinarizer and decodes with a MultiFormatReader limited to three formats. create
 * encodes a non-empty string as a QR BitMatrix of the exact requested size, paints it black on
 * white, and passes it to addLogo when a logo is given. Missing input and the exceptions each
 * method catches give null.
 */
package com.jaltevel.basic.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jaltevel.basic.activity.NaScanActivity;
import com.jaltevel.basic.activity.base.BaseActivity;

import java.util.Hashtable;
import java.util.Vector;

/** * 二维码工具类 * */
public class QRCodeUtils{  
	
	public static void scan(BaseActivity activity, int requestCode) {
		NaScanActivity.Jump(activity, requestCode);
	}

	/**
	 * 从图片识别二维码
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String extract(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 解析转换类型UTF-8
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		// 二维码的格式参数
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		if (decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			// Only these three formats are tried; an image holding another barcode type yields
			// null.
			decodeFormats.add(BarcodeFormat.CODABAR);
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.DATA_MATRIX);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// 设置二维码的格式参数
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

		multiFormatReader.setHints(hints);
		try {
			// The pipeline runs from pixels to luminance bytes, then through HybridBinarizer's
			// local thresholding to black and white, then into the reader with the hints set
			// above.
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
			// 开始对图像资源解码
			Result rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			return rawResult.getText();
		} catch (NotFoundException e) {
			// Reached when no code is found in the image; the method then returns null.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Gives ZXing a grayscale view of a Bitmap, one byte per pixel in row-major order, computed
	 * once in the constructor so getMatrix and getRow only hand out the array.
	 */
	private static class BitmapLuminanceSource extends LuminanceSource {
		private byte bitmapPixels[];

		protected BitmapLuminanceSource(Bitmap bitmap) {
			super(bitmap.getWidth(), bitmap.getHeight());
			int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
			this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
			// Example: pixel 0xFF8040C0 has R 128, G 64, B 192, giving (128 + 128 + 192) / 4 =
			// 112; alpha is ignored and the byte cast keeps the low 8 bits.
			for (int i = 0; i < data.length; i++) {
				// Luminance of each ARGB pixel, (R + 2G + B) / 4.
				this.bitmapPixels[i] = (byte) ((((data[i] >> 16) & 0xff) + 2 * ((data[i] >> 8) & 0xff) + (data[i] & 0xff)) / 4);
			}
		}
		@Override
		public byte[] getMatrix() {
			// Returns the internal array itself, not a copy.
			return bitmapPixels;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// Row y begins at y * width; for width 100 and y 3 it copies indices 300 to 399 into
			// the caller's buffer, which must hold at least width bytes.
			System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
			return row;
		}

	}
	
	/** * 生成二维码 * 要转换的地址或字符串,可以是中文 * */  
	public static Bitmap create(String url, Bitmap logo,int width,int height) {  
		try { 
			// Null or empty input returns null before any encoding.
			if(TextUtils.isEmpty(url)){
				return null;
			}
			// 需要引入core包  
			QRCodeWriter writer = new QRCodeWriter();  
			//配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

			// UTF-8 lets Chinese and other non-ASCII text encode.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// Level H can recover about 30% of damaged codewords, which lets the centred logo from
			// addLogo cover part of the code while it still scans.
			hints.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.H);

			// Quiet zone of 2 modules around the code, inside the requested width x height.
			hints.put(EncodeHintType.MARGIN, 2);
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width,height, hints);
			//二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height]; 

			// The matrix has the requested width and height, so each cell maps to one pixel; with
			// width 200, cell (5, 2) lands at index 2 * 200 + 5 = 405.
			for (int y = 0; y < height; y++) {  
				for (int x = 0; x < width; x++) {  
					if (matrix.get(x, y)) {  
						pixels[y * width + x] = Color.BLACK;  
					}else{
						pixels[y * width  + x] = Color.WHITE;
					}

				}  
			}  
			Bitmap bitmap = Bitmap.createBitmap(width, height,  
					Bitmap.Config.ARGB_8888);  
			// 通过像素数组生成bitmap,具体参考api  
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
			if(logo != null){
				bitmap = addLogo(bitmap, logo);
			}

			return bitmap;  
		} catch (Exception e) {  
			// Encoding failures such as WriterException end here and the method returns null.
			e.printStackTrace();  
		}  

		return null;  
	} 

	/**
	 * 
	 * @param qrBitmap  原始二维码bitmap
	 * @param logo logo 的bitmap
	 * @return
	 */
	private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
		try {
			if (null == qrBitmap) {
				return null;
			}
			if (null == logo) {
				return qrBitmap;
			}
			//二维码的宽高
			int qrHeight = qrBitmap.getHeight();
			int qrWidth = qrBitmap.getWidth();
			//logo的宽高
			int logoHeight = logo.getHeight();
			int logoWidth = logo.getWidth();
			//避免后续相乘为0
			if (qrHeight == 0 || qrWidth == 0) {
				// A zero-sized code gives null, while a zero-sized logo leaves the code unchanged.
				return null;
			} else if (logoHeight == 0 || logoWidth == 0) {
				return qrBitmap;
			}
			//设置logo相对二维码的缩放比例
			float scaleFactor = qrWidth * 1.0f / 5 / logoWidth;
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,  
              Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The code is copied onto a new bitmap so qrBitmap stays unchanged. The canvas is then
			// scaled about its centre, so a logo placed at its unscaled centred position stays
			// centred: with a 500 px code and a 200 px logo it is placed at 150 to 350, and
			// scaling by 0.5 about 250 maps that to 200 to 300.
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			//以中心缩放画布
			canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);
			//二维码中间画logo
			canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
			return bitmap;
		} catch (Exception e) {
			e.getStackTrace();
		}
		return null;
	}

	
}
