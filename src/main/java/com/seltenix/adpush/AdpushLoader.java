package com.seltenix.adpush;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.seltenix.frame.database.TableStore;
import com.seltenix.frame.utils.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * Loads the cross-promotion ad in the background and keeps it as the one stored AdpushData row.
 * The adpush server (the string resource adpush_server_url) describes the ad as a JSON object:
 * its "url", its "image" and, when it has one, its landscape "horizontalImage" (addresses relative
 * to the description's). The images are downloaded and the ad is stored with its url, images,
 * the images' CRC32s and the time it was loaded. A failed load keeps the stored ad.
 */
public class AdpushLoader {
	private static final String TAG = "AdpushLoader";
	/** The id of the one stored ad. */
	private static final String AD_ID = "adpush";
	private static AdpushLoader instance;

	public static synchronized AdpushLoader getInstance() {
		if (instance == null) {
			instance = new AdpushLoader();
		}
		return instance;
	}

	/** Loads the ad on a background thread; on success it replaces the stored ad. */
	public void load() {
		// The application context outlives the activity, and the background thread keeps it.
		final Context context = Cocos2dxHelper.getActivity().getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				try {
					AdpushData data = fetch(context);
					TableStore.getInstance(context).save(data);
					Log.d(TAG, "ad loaded: " + data.getUrl());
				} catch (Exception e) {
					Log.e(TAG, "load failed, the stored ad is kept: " + e);
				}
			}
		}, TAG).start();
	}

	/** The stored ad, or null before one was loaded. */
	public AdpushData getAdpushData() {
		return TableStore.getInstance(Cocos2dxHelper.getActivity()).findById(AdpushData.class, AD_ID);
	}

	private static AdpushData fetch(Context context) throws Exception {
		// getIdentifier returns 0 when the resource is missing; getString(0) then throws and the
		// load fails.
		int resId = context.getResources().getIdentifier("adpush_server_url", "string", context.getPackageName());
		URL address = new URL(context.getString(resId));
		JSONObject description = new JSONObject(new String(download(address), "UTF-8"));
		AdpushData data = new AdpushData();
		data.setId(AD_ID);
		data.setUrl(description.getString("url"));
		// The image address is resolved against the description's address. For example, a relative
		// "img/a.png" is read from the description's own directory.
		byte[] image = downloadImage(new URL(address, description.getString("image")));
		data.setBitmapByteArray(image);
		data.setVerticallImageCrc(crc(image));
		// An absent or empty "horizontalImage" leaves both horizontal fields null, so save stores
		// NULL in them.
		String horizontal = description.optString("horizontalImage", "");
		if (horizontal.length() > 0) {
			byte[] horizontalImage = downloadImage(new URL(address, horizontal));
			data.setHorizontalBitmapByteArray(horizontalImage);
			data.setHorizontalImageCrc(crc(horizontalImage));
		}
		data.setLastModifyTime(System.currentTimeMillis());
		return data;
	}

	private static byte[] downloadImage(URL url) throws IOException {
		byte[] bytes = download(url);
		// Decoding only checks that the bytes are an image. The bitmap is dropped, and just the
		// bytes are stored.
		if (BitmapFactory.decodeByteArray(bytes, 0, bytes.length) == null) {
			throw new IOException("not an image: " + url);
		}
		return bytes;
	}

	private static byte[] download(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Each limit is 10 s: one for connecting and one for each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 fails the whole load.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static String crc(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes);
		// The unsigned 32-bit value is written in hex without leading zeros. For example,
		// 0x0000abcd becomes "abcd".
		return Long.toHexString(crc.getValue());
	}
}
