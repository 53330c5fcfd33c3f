/*
 * Describes MP3 audio: its handler links the extension mp3 to new Mp3Format documents.
 */
package com.k;

/**
 * The MP3 audio format.
 */
public class Mp3Format extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "mp3" };
			}

			public AudioExtensions createDocument() {
				return new Mp3Format();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "MP3";
	}
}
