/*
 * Keeps the login token and a cache of avatar images as plain files. The token parts go to
 * name.txt, token.txt and password.txt under CHInit.storeTokenPath. Images go under
 * CHInit.storeImagePath, with a file name hashed from their URL. Each public method holds one
 * static lock and rereads its directory path from CHInit, so a path set later by setContext
 * applies from the next call on.
 */
package com.syvovio.ipp.chuser.store;

import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.UserToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class StoreFiles {

	private static String imagepath;
	private static File idirectory;

	private static String tokenpath;
	private static File tdirectory;

	private static final String TAIL = ".txt";

	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";

	/**
	 * Guards the static path fields as well as the files, since every public method rewrites
	 * imagepath or tokenpath.
	 */
	private static Object lock = new Object();
	
	public  static boolean storeToken(String username, String token, String password) {
		synchronized (lock) {
		if (username == null || token == null || password == null){
			return false;
		}
		
		tokenpath=CHInit.storeTokenPath;
		tdirectory = new File(tokenpath);
		if (!tdirectory.exists()) {
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			tdirectory.mkdir();
		}

		// The && chain stops at the first failed write, so the later parts are not written, while
		// parts written before the failure stay on disk.
		if (storeString(NAME + TAIL, username)
				&& storeString(TOKEN + TAIL, token)
				&& storeString(PASSWORD + TAIL, password)) {
			return true;
		}

		return false;
		}
	}

	public static boolean deleteToken() {
		synchronized (lock) {
		tokenpath = CHInit.storeTokenPath;
		File file = new File(tokenpath);
		if (file.exists()) {
			File[] files = file.listFiles();
			boolean flag = false;
			// Matches by substring, so any file whose name contains name, token or password is
			// removed; the result reflects only the last matching delete and is false when no file
			// matches.
			for (File f : files) {
				if (f.getName().contains(NAME) || f.getName().contains(TOKEN)
						|| f.getName().contains(PASSWORD)) {
					flag = f.delete();
				}
			}
			return flag;
		} else {
			// A missing token directory counts as already deleted.
			return true;
		}
		}
	}

	public static UserToken optToken() {
		synchronized (lock) {
		UserToken userToken = new UserToken();
		userToken.setPassword(optString(PASSWORD));
		userToken.setUserName(optString(NAME));
		userToken.setUserToken(optString(TOKEN));
		return userToken;
		}
	}
	
	private static String optString(String Name) {
		
		try {
			tokenpath=CHInit.storeTokenPath;
			File file = new File(tokenpath + Name + TAIL);
			
			if(file.exists()){
				StringBuilder sb = new StringBuilder();
				String line = "";
				BufferedReader reader = new BufferedReader(
						new FileReader(file));
				
				// Each line is trimmed and appended with no separator, so a file holding "ab \n
				// cd" yields "abcd".
				while (line != null) {
					line = reader.readLine();
					if (line == null)
						break;
					sb.append(line.trim());
				}
				reader.close();
				return sb.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or reading it fails.
		return null;
	}

	private static boolean storeString(String Name, String value) {
		
		// Relies on storeToken having set tokenpath just before this call; called on its own, it
		// would use whatever path the last public call left behind.
		File file = new File(tokenpath, Name);
		FileWriter fw = null;

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		try {
			// A FileWriter opened without append replaces any earlier content.
			fw = new FileWriter(file);
			fw.write(value);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteImgDir() {
		
			synchronized (lock) {
			imagepath=CHInit.storeImagePath;
			File file = new File(imagepath);
			
			if(file.exists()){
				File[] files = file.listFiles();	
				for(File f:files){
					// Only plain files are removed; subdirectories are left in place.
					if(f.isFile() && f.exists()){
						f.delete();
					}
				}
			}	
			}
		
	}
	 /**
	  * True when an image for this URL is already cached, found by checking for its hashed file
	  * name.
	  */
	 public static boolean compare(String IconUrl){
		 synchronized (lock) {
		   imagepath=CHInit.storeImagePath;
		   String fallBackPath = mixHashStr(IconUrl);
		   String path = imagepath+fallBackPath;
		  
		   File file = new File(path);	
		 return file.exists();
		 }
	 }
	
	public static void saveImage(String iconUrl, byte[] data) throws IOException {
		synchronized (lock) {
		String path = mixHashStr(iconUrl);
       
		imagepath=CHInit.storeImagePath;
		idirectory = new File(imagepath);
		if(!idirectory.exists()){
			idirectory.mkdir();
		}
		
		saveData(imagepath, path, data);
		}
	}

	public static byte[] readImage(String filename) throws IOException {
		synchronized (lock) {
		String path = mixHashStr(filename);
		
		imagepath=CHInit.storeImagePath;   
		return readData(imagepath+ path);
		}
	}

	private static byte[] readData(String filename) throws IOException {

		ByteArrayBuffer bab = new ByteArrayBuffer(1024);
		byte[] bb = null;
		File file = new File(filename);     
		if (!file.exists()) {
			// Returns null, not an empty array, when no cached file exists.
			return bb;
		}

		InputStream ins = new FileInputStream(file);
		byte[] buf = new byte[1024];
		int len = 0;
		try {
			while ((len = ins.read(buf)) != -1) {
				bab.append(buf, 0, len);
			}
			bb = bab.toByteArray();
		} finally {
			ins.close();
		}

		return bb;
	}

	private static void saveData(String path, String name, byte[] data)
			throws IOException {

		File file = new File(path +name);
		if (!file.exists()) {
			file.createNewFile();
		}
		// Opening the stream truncates an existing file, so a new image fully replaces the old
		// one.
		FileOutputStream fout = new FileOutputStream(file);
		try {
			fout.write(data);
		} finally {
			fout.close();
		}
	}

	// 文件名由字符串的hashCode(高32位)与FNV哈希(低位)组合而成
	private static String mixHashStr(String str) {
		// Builds the cache file name as a lowercase hex string with no leading zeros and no
		// extension; the same string always maps to the same name.
		int hashCode = str.hashCode();
		long high = (long) hashCode << 32;
		long mixed = FNVHash1(str) | high;
		String ret = Long.toHexString(mixed);
		return ret;
	}

	/**
	 * Runs an xor-multiply loop over each UTF-16 char, then mixes the result with shift-add and
	 * shift-xor steps; all arithmetic is 32-bit and wraps on overflow before the int result is
	 * widened to long.
	 */
	private static long FNVHash1(String data) {
		final int p = 16777619;
		int hash = (int) 2166136261L;
		for (int i = 0; i < data.length(); i++)
			hash = (hash ^ data.charAt(i)) * p;
		hash += hash << 13;
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return hash;
	}
}
