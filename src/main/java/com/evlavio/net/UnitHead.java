/*
 * Moves picture files to and from an HTTP file server at the host and port given to the
 * constructor. upHead reads a local file whole, Base64-encodes it and posts it with its name and
 * lengths as form fields. downHead fetches a named picture, checks that it decodes as a bitmap and
 * writes it back as a JPEG under a local directory. Each call builds its own HttpClient, so host
 * and port are the only state shared between calls.
 */
package com.evlavio.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evlavio.alix.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UnitHead {
	
	private String host;
	private int port;
		
	public UnitHead(String hostname,int iFileserverPort)
	{
		host = hostname;
		port = iFileserverPort;
	}
	
	/**
	 * Holds no socket, so there is nothing to close; every request creates and uses its own
	 * client.
	 */
	public void CloseSocket(){}
	
	/**
	 * Copies the file into memory in 4096-byte chunks, so the whole file must fit in one byte
	 * array. Both streams are closed in finally even when a read fails. Closing a
	 * ByteArrayOutputStream does not discard its bytes, so toByteArray still works afterwards.
	 */
	public byte[] readFileAsBytes(File file) throws IOException {
		ByteArrayOutputStream ous = null;
		InputStream ios = null;
		try {
			byte[] buffer = new byte[4096];
			ous = new ByteArrayOutputStream();
			ios = new FileInputStream(file);

			int read = 0;
			while ((read = ios.read(buffer)) != -1) {
				ous.write(buffer, 0, read);
			}
		} finally {
			if (ous != null) {
				try {
					ous.close();
				} catch (IOException e) {
				}
			}

			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
				}
			}
		}
		return ous.toByteArray();
	}

	/**
	 * Returns true only on an HTTP 200 reply. An empty path, or any caught protocol, host or I/O
	 * error, gives false. A null path throws NullPointerException at the equals check.
	 */
	public boolean upHead(String pathstring) {
		
		if(pathstring.equals(""))
			return false;
		
		try {
			File file = new File(pathstring);
			// len is the raw file size cast to int, taken before encoding, so it differs from the
			// length of the encoded text sent as filedata.
			int len = (int) file.length();
			String filename = file.getName();

			byte[] fileContent = readFileAsBytes(file);
			String encodedData = Base64.encode(fileContent);

			Log.e("uphead", "filename=" + filename + "len==" + len);

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost("http://" + host + ":" + port
					+ "/pokerimage/upload.php");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Derived from the encoded text length: 4000 Base64 characters give 4000*2+13 = 8013,
			// sent as a decimal string.
			Integer checkvalue = encodedData.length() * 2 + 13;

			nameValuePairs.add(new BasicNameValuePair("key", "UPLOAD_KEY_PLACEHOLDER"));

			nameValuePairs.add(new BasicNameValuePair("filename", filename));

			nameValuePairs.add(new BasicNameValuePair("checkvalue", checkvalue
					.toString()));

			nameValuePairs.add(new BasicNameValuePair("filelen", Integer
					.valueOf(len).toString()));

			nameValuePairs.add(new BasicNameValuePair("filedata", encodedData));

			// All five fields are URL-encoded as UTF-8 into the POST body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

			HttpResponse response = httpclient.execute(httppost);
			// The status line is already held in response, so checking it after the connection
			// manager shuts down still works.
			httpclient.getConnectionManager().shutdown();
			if (response.getStatusLine().getStatusCode() == 200)
				return true;

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * Synchronized so downloads on one instance run one at a time. Returns the saved path, or ""
	 * on a non-200 reply, an empty body, a body that is no picture or a caught I/O error.
	 */
	public synchronized String downHead(String filedir, String filename,
			String requestname) {
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpGet httpg = new HttpGet("http://" + host + ":" + port
					+ "/pokerimage/data/" + requestname);

			HttpResponse response = httpclient.execute(httpg);

			// Any status other than 200 skips the save and falls through to return "".
			if (response.getStatusLine().getStatusCode() == 200) {

				InputStream webcontent = response.getEntity().getContent();

				BufferedInputStream in = new BufferedInputStream(webcontent);

				DataInputStream dis = new DataInputStream(in);

				ByteArrayOutputStream out = new ByteArrayOutputStream();

				byte[] bs = new byte[1024];

				int n, size = 0;
				// Reads the body in 1024-byte chunks and counts the bytes, so an empty body can be
				// told apart and returns "".
				while ((n = dis.read(bs)) != -1) {
					out.write(bs, 0, n);
					size += n;
				}

				if (size > 0) {

					byte[] content = out.toByteArray(); // 图片保存
					// A failed mkdirs is only logged. If the directory is still missing, the
					// FileOutputStream below throws IOException, which leads to "".
					File dirFile = new File(filedir);
					if (!dirFile.exists()) {
						try {
							dirFile.mkdirs();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String path = filedir + "/" + filename;

					File picturefile = new File(path);

					if (!picturefile.exists()) {
						try {
							picturefile.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Opening the stream creates or truncates the file before decoding, so a body
					// that is no picture still leaves an empty file at path.
					FileOutputStream fileOutputStream = new FileOutputStream(
							picturefile);

					// Decoding checks that the bytes form a picture. The file written is a
					// re-encoded JPEG at quality 100, not the downloaded bytes, so a PNG download
					// is stored as JPEG data under filename.
					Bitmap bit = BitmapFactory.decodeByteArray(content, 0,
							content.length);
					// 不是图片
					if (bit == null) {
						fileOutputStream.close();
						return "";
					}

					bit.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);

					// Frees the bitmap's pixel memory as soon as it has been compressed into the
					// file.
					bit.recycle();

					fileOutputStream.flush();

					fileOutputStream.close();

					picturefile.exists();
					return path;
				}
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return "";
	}
}
