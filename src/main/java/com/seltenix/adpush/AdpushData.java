/*
 * Record for one ad: an id, a target url, a vertical and a horizontal image kept as PNG bytes, a
 * checksum string for each image and a last-modified time. The @Id and @Property annotations map
 * it to database columns, with the two image arrays stored as blobs in columns named bitmap and
 * horizontalBitmap. The bitmap getters decode the stored bytes on every call and the bitmap
 * setters encode to PNG, so callers handle Bitmap objects while the store keeps bytes.
 */
package com.seltenix.adpush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltenix.frame.database.annotate.Id;
import com.seltenix.frame.database.annotate.Property;

import java.io.ByteArrayOutputStream;

public class AdpushData {
	
	@Id
	private String id;
	
	private String url;
	@Property(column = "bitmap", storageType = "Blob")
	private byte[] bitmapByteArray;
	private String verticallImageCrc;
	@Property(column = "horizontalBitmap", storageType = "Blob")
	private byte[] horizontalBitmapByteArray;
	private String horizontalImageCrc;
	
	private long lastModifyTime;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getBitmapByteArray() {
		return bitmapByteArray;
	}

	public void setBitmapByteArray(byte[] bitmapByteArray) {
		this.bitmapByteArray = bitmapByteArray;
	}
	
	public byte[] getHorizontalBitmapByteArray() {
		return horizontalBitmapByteArray;
	}

	public void setHorizontalBitmapByteArray(byte[] bitmapByteArray) {
		this.horizontalBitmapByteArray = bitmapByteArray;
	}

	public Bitmap getBitmap() {
		
		// A null or empty array gives null without decoding; BitmapFactory also returns null for
		// bytes it cannot decode, so callers have to handle null.
		if(bitmapByteArray !=null && bitmapByteArray.length > 0){
			return BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length);
		} else {
			return null;
		}
	}
	
	public Bitmap getHorizontalBitmap() {
		
		if(horizontalBitmapByteArray !=null && horizontalBitmapByteArray.length > 0){
			return BitmapFactory.decodeByteArray(horizontalBitmapByteArray, 0, horizontalBitmapByteArray.length);
		} else {
			return null;
		}
	}
	 
	/**
	 * PNG is lossless, so the quality value 100 has no effect; a null bitmap throws
	 * NullPointerException.
	 */
	public void setBitmap(Bitmap bitmap){
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		
		bitmapByteArray = os.toByteArray();
	}
	
	/**
	 * Replaces the horizontal bytes with a fresh PNG encoding; the horizontal CRC is not updated
	 * here and has to be set separately.
	 */
	public void setHorizontalBitmap(Bitmap bitmap){
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		
		horizontalBitmapByteArray = os.toByteArray();
	}

	public String getVerticallImageCrc() {
		return verticallImageCrc;
	}

	public void setVerticallImageCrc(String sVerticallImageCrc) {
		verticallImageCrc = sVerticallImageCrc;
	}

	public String getHorizontalImageCrc() {
		return horizontalImageCrc;
	}

	public void setHorizontalImageCrc(String sHorizontalImageCrc) {
		horizontalImageCrc = sHorizontalImageCrc;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
}
