/*
 * Opens audio files by their extension and fingerprints them. At class load a static table maps
 * each lowercase extension to the handler that declares it. open takes the text after the last
 * dot, has that handler create a document, and gives it the listener and the file. The base
 * document answers every query with a neutral value such as 0, null or "Unknown". computeDigest
 * hashes up to ten byte regions, taken from getOffsets and getLengths, with MD5 and returns the
 * hash as lowercase hex.
 */
package com.k;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioExtensions {

	static FormatHandler[] handlers = new FormatHandler[] {
		Mp3Format.getHandler(),
		WavFormat.getHandler(),
		OggFormat.getHandler(),
		Mpeg4AudioFormat.getHandler()
	};
	
	static ArrayList<String> extensionList = new ArrayList<String>();
	static HashMap<String, FormatHandler> handlerByExtension = new HashMap<String, FormatHandler>();
	
	static {
		for (FormatHandler handler : handlers) {
			for (String ext : handler.getExtensions()) {
				extensionList.add(ext);
				// put replaces any earlier entry, so if two handlers claim the same extension, the
				// later one in handlers wins, while extensionList keeps both copies.
				handlerByExtension.put(ext, handler);
			}
		}
	}
	
	public static interface ProgressListener {
		public boolean onProgress(double completed);
	}
	
	public static AudioExtensions open(String fileName, ProgressListener listener) throws FileNotFoundException, IOException {
		AudioExtensions doc = null;
		File file = new File(fileName);
		if (!file.exists()) {
			throw new FileNotFoundException(fileName);
		}
		
		// split drops trailing empty strings, so "Song.MP3" gives ["song","mp3"] and finds "mp3",
		// but "README" and "track." each give a single segment and open returns null.
		String[] segments = file.getName().toLowerCase().split("\\.");

		if (segments.length < 2) {
			return null;
		}
		
		FormatHandler handler = handlerByExtension.get(segments[segments.length-1]);
		if (handler == null) {
			return null;
		}
		
		doc = handler.createDocument();
		doc.setProgressListener(listener);
		doc.setFile(file);
		
		return doc;
	}
	
	public static boolean isSupported(String fileName) {
		String[] segments = fileName.toLowerCase().split("\\.");
		if (segments.length < 2) {
			return false;
		}
		return handlerByExtension.containsKey(segments[segments.length-1]);
	}
	
	public static String[] getSupportedExtensions() {
		return extensionList.toArray(new String[extensionList.size()]);
	}
	
	public static interface FormatHandler {
		public String[] getExtensions();
		public AudioExtensions createDocument();
	}
	
	protected ProgressListener progressListener = null;
	protected File file = null;
	
	protected AudioExtensions() {
	}

	public void setFile(File file) throws FileNotFoundException, IOException {
		this.file = file;
	}
	
	public void setProgressListener(ProgressListener pl) {
		progressListener = pl;
	}
	
	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public int[] getOffsets() {
		return null;
	}

	public int[] getLengths() {
		return null;
	}
	
	public int[] getSizes() {
		return null;
	}

	public int getDpiX() {
		return 0;
	}

	public int getDpiY() {
		return 0;
	}

	public int getRotation() {
		return 0;
	}

	public int getPageSize() {
		return 0;
	}
	
	public String getFormatName(){
		return "Unknown";
	}
	
	public int findPage(int img_width){
		return -1;
	}
	
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Turns array of bytes into string representing each byte as unsigned hex number.
     * 
     * @param hash
     *            Array of bytes to convert to hex-string
     * @return Generated hex string
     */
    public static String toHex(byte[] hash) {
        char buf[] = new char[hash.length * 2];
        for (int i = 0, x = 0; i < hash.length; i++) {
            // The byte is widened to a sign-extended int before the shift, and the mask keeps just
            // the high nibble; for example 0xFF becomes "ff" and 0x3C becomes "3c".
            buf[x++] = HEX_DIGITS[(hash[i] >>> 4) & 0xf];
            buf[x++] = HEX_DIGITS[hash[i] & 0xf];
        }
        return new String(buf);
    }

	/**
	 * Requires getOffsets and getLengths to return arrays, with offsets at least as long as the
	 * regions used and in ascending order; the base versions return null.
	 */
	public String computeDigest() throws FileNotFoundException, IOException, NoSuchAlgorithmException {
		int stopAt = 10;
		int[] offsets = getOffsets();
		int[] lengths = getLengths();
		
		int pages = Math.min(lengths.length, stopAt);
		
		MessageDigest digest = MessageDigest.getInstance("MD5");
		
		FileInputStream is = new FileInputStream(file);
		
		try {
			int offsetAvailable = 0;
			for (int i=0; i<pages; i++) {
				// offsetAvailable is the stream position reached so far, so each offset becomes a
				// relative skip. For offsets {10,50} and lengths {20,5}, it skips 10, reads 20
				// (position 30), then skips 20 and reads 5.
				int offset = offsets[i] - offsetAvailable;
				int length = lengths[i];
				
				if (offset > 0) {
					is.skip(offset);
					offsetAvailable += offset;
				}
				
				byte[] data = new byte[length];
				is.read(data, 0, length);
				digest.update(data);
				
				offsetAvailable += length;
			}
		} finally {
			is.close();
		}
		
		byte[] result = digest.digest();
		
		return toHex(result);
	}

	public void prepare(File file, int requestedWidth, int requestedHeight) throws IOException {		
	}

	
}
