/*
 * Describes MPEG-4 audio: its handler links the extensions m4a and aac to new Mpeg4AudioFormat
 * documents.
 */
package com.k;

/**
 * The MPEG-4 audio format.
 */
public class Mpeg4AudioFormat extends AudioExtensions {

	public static FormatHandler getHandler() {
		return new FormatHandler() {
			public String[] getExtensions() {
				return new String[] { "m4a", "aac" };
			}

			public AudioExtensions createDocument() {
				return new Mpeg4AudioFormat();
			}
		};
	}

	@Override
	public String getFormatName() {
		return "MPEG-4 audio";
	}
}
